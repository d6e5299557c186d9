/*
 * Set of scheduler project records that builds each record as an SKDProject. It keeps a baseline
 * id in memory and finds a project's default scenario id by name.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SKDProjectSet extends MboSet implements SKDProjectSetRemote
{
	/**
	 * Held only in this set object; it is 0 until setBaseLineUniqueId is called.
	 */
	long baseLineId = 0;

   public SKDProjectSet(MboServerInterface mboserverinterface) throws RemoteException
   {
      super(mboserverinterface);
   }

   protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
   {
      //
      // Create and return the custom SKDProject MBO instance.
      //
      return new SKDProject(mboset);
   }

   public long getBaseLineUniqueId() throws RemoteException, MXException
   {
      return baseLineId;
   }

	public void setBaseLineUniqueId(long currentBaseLineId) throws RemoteException, MXException
	{
	   baseLineId = currentBaseLineId;
	}

	public long getDefaultScenarioUniqueId(String SKDProjectName) throws RemoteException, MXException
	{
		SqlFormat q = new SqlFormat("name=:1 and dfltscenario=:yes");
		q.setObject(1,"SKDPROJECT","name", SKDProjectName);   

		// Replaces this set's own where clause and reloads it, so the set keeps this filter
		// afterward, and the id comes from the first record found.
		setWhere(q.format());
		reset();

      return getMbo(0).getLong("skdprojectid");
	}
}
