/*
 * Checks a scheduler query's where clause by opening a set of its object, applying the clause and
 * fetching the first row. Any exception becomes a NotValidExpression error carrying the clause.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * This class validates the where clause of a scheduler query against its object
 * 
 */
public class FldSKDQueryWhereClause extends MboValueAdapter
{
	public FldSKDQueryWhereClause(MboValue mbv)
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		// An empty clause is not tested.
		if (getMboValue().isNull())
		{
			return;
		}

		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();

		String objectname = "";
		objectname = mbo.getString("OBJECTNAME");

		String where = "";
		where = mbo.getString("WHERECLAUSE");

		MboSetRemote msr = null;
		try
		{
			// Running the clause once shows whether it is valid for the object
			msr = MXServer.getMXServer().getMboSet(objectname, mbo.getUserInfo());
			msr.setWhere(where);
			// A bad object name or malformed SQL makes one of these three calls throw, which the
			// catch below turns into the message.
			msr.getMbo(0);
		}

		catch (Exception ex)
		{
			Object[] params = { where };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(mbo.getName(), 
                        "WHERECLAUSE", (String) params[0], 
                        mbo.getUserInfo().getLangCode());
            }

			throw new MXApplicationException("scheduler","NotValidExpression", params);
		}
		finally
		{
			// The set is closed whether or not the clause passed; it stays null if getMboSet
			// itself failed.
			if (msr != null)
			{
				msr.close();
			}
		}
	}
}
