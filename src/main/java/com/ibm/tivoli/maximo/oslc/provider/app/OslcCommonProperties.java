/*
 * Row for a common OSLC property, guarded so that only user-defined properties can be edited or
 * deleted. Saved rows that are not user-defined become read-only on load. Deletion is refused for
 * those rows and for any property still referenced by an object structure mapping.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcCommonProperties extends Mbo implements MboRemote
{

	public OslcCommonProperties(MboSet ms) throws MXException,
			RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
		if (!toBeAdded())
		{
			try
			{
				if (!getBoolean("userdefined"))
				{
					setFlag(Mbo.READONLY, true);
				}
			}
			catch (RemoteException re)
			{
				throw new MXSystemException("system", "unknownobject");
			}
		}
	}

	@Override
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		if(!getBoolean("userdefined"))
		{
			throw new MXApplicationException("oslc", "cannotdeletenprop");
		}
		else//check relations, error out if need be
		{
			MboSetRemote set = getMboServer().getMboSet("OSOSLCMAP", getUserInfo());
			// A mapping refers to this property when both its name and its namespace match. The
			// first matching row, if any, supplies the object structure named in the error.
			SqlFormat sqf1 = new SqlFormat(getUserInfo(), "oslcpropname = :1 and oslcpropns = :2");
			sqf1.setObject(1, "OSOSLCMAP", "OSLCPROPNAME", getString("oslcpropname"));
			sqf1.setObject(2, "OSOSLCMAP", "OSLCPROPNS", getString("oslcpropns"));
			try
			{
			set.setWhere(sqf1.format());
			MboRemote mbo = set.getMbo(0);
			if (mbo != null)
			{
				String [] params = {mbo.getString("intobjectname")};
				throw new MXApplicationException("oslc", "cannotdeletepropsinuse", params);
			}
			}
			finally
			{
				// Closed in finally so the lookup set is released whether or not the in-use error
				// is thrown.
				set.close();
			}
		}

	}



}
