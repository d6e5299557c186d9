/*
 * Non-persistent row that, when added, fills app and objectname from the owner's first related
 * resource. The text of describedby after '#' names an OSLC resource; its integration object gives
 * the authorizing app, and that object's top-level detail row gives the object name. The owner
 * must be set, and each of the three lookups expects a matching row. Nothing is filled when there
 * is no resource or describedby is empty.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AnywhereQuery extends NonPersistentMbo implements NonPersistentMboRemote {

	public AnywhereQuery(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		
		MboSetRemote anywhereResourceSet = getOwner().getMboSet("ANYWHERERESOURCE");
		String oslcName = "";
		if (anywhereResourceSet != null && anywhereResourceSet.count() >0)
		{
			MboRemote anywhereResource = anywhereResourceSet.getMbo(0);
			String descrivedBy = anywhereResource.getString("describedby");
			if (descrivedBy != null && descrivedBy.length()>0)
			{
				// Takes the text after the first '#': "a#wo" gives "wo", and with no '#' indexOf
				// returns -1, so the whole string is kept.
				oslcName = descrivedBy.substring(descrivedBy.indexOf('#')+1,descrivedBy.length());
				
				MboSetRemote oslcresourceSet = MXServer.getMXServer().getMboSet("OSLCRESOURCE", anywhereResource.getUserInfo());
				SqlFormat sqf = new SqlFormat(anywhereResource.getUserInfo(),"oslcname=:1");
				sqf.setObject(1,"OSLCRESOURCE",  "oslcname", oslcName);
				oslcresourceSet.setWhere(sqf.format());
				oslcresourceSet.setFlag(39L, true);
				String intobjectname = oslcresourceSet.getMbo(0).getString("intobjectname");
				oslcresourceSet.close();
				
				MboSetRemote maxintobjectSet = MXServer.getMXServer().getMboSet("MAXINTOBJECT", anywhereResource.getUserInfo());
				SqlFormat sqf2 = new SqlFormat(anywhereResource.getUserInfo(),"intobjectname=:1");
				sqf2.setObject(1,"MAXINTOBJECT",  "intobjectname", intobjectname);
				maxintobjectSet.setWhere(sqf2.format());
				maxintobjectSet.setFlag(39L, true);
				String authapp = maxintobjectSet.getMbo(0).getString("authapp");
				maxintobjectSet.close();
				
				MboSetRemote maxIntObjDetailSet = MXServer.getMXServer().getMboSet("MAXINTOBJDETAIL", anywhereResource.getUserInfo());
				// The parentobjid is null condition selects the top-level object of the
				// integration object.
				SqlFormat sqf4 = new SqlFormat(anywhereResource.getUserInfo(),"intobjectname=:1 and parentobjid is null");
				sqf4.setObject(1,"MAXINTOBJDETAIL",  "intobjectname", intobjectname);
				maxIntObjDetailSet.setWhere(sqf4.format());
				maxIntObjDetailSet.setFlag(39L, true);
				String objectname = maxIntObjDetailSet.getMbo(0).getString("objectname");
				maxIntObjDetailSet.close();
				
				setValue("app",authapp);
				if (authapp.equals("MAXANYWH") && oslcName.equalsIgnoreCase("INVBALANCESVIEW")) {
					objectname = "INVBALANCESVIEW";
				}
				setValue("objectname",objectname);
			}
		}
	}
}
