/*
 * Validates a new property order value. A cleared value is accepted, and a value of zero or below
 * is rejected. Otherwise every SKDPROPERTY row with the same object name is read, and the order is
 * rejected if any of them already holds it.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDPropertyPropertyOrder extends MboValueAdapter
{
	public FldSKDPropertyPropertyOrder(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		// Clearing the field skips both checks, so an empty order is allowed.
		if (getMboValue().isNull())
		{
                        return;
		}

		MboValue Mbv = getMboValue();
		String title = Mbv.getColumnTitle();

                // The column title is passed so the message names the field; for example 0 or -3
                // fails here before any query runs.
                if (Mbv.getInt() <= 0)
                {
                	Object[] params = {title};
                    throw new MXApplicationException("scheduler", "mustbepositive", params);
                }

		MboRemote thisMbo = Mbv.getMbo();
		// The set holds every property of the same scheduler object, read under the $skdproperty
		// relationship name with the object name bound as :1.
		SqlFormat sqlformat = new SqlFormat(thisMbo, "skdobjectname=:1");
		sqlformat.setObject(1,"SKDPROPERTY","skdobjectname", thisMbo.getString("skdobjectname"));

		MboSetRemote skdPropSet = thisMbo.getMboSet("$skdproperty", "SKDPROPERTY", sqlformat.format());

		if (skdPropSet.isEmpty() == false)
		{
			String proporder = thisMbo.getString("propertyorder");
			String skdobject = thisMbo.getString("skdobjectname");
			int i = 0;

			MboRemote skdProperty = null;

			// Reject an order already used by another property of the same object
			while ((skdProperty = skdPropSet.getMbo(i)) != null)
			{
				// The object name test repeats the query's filter; a match on both raises
				// duplicate_proporder with the order as its parameter.
				if (proporder.equalsIgnoreCase(skdProperty.getString("propertyorder")) && skdobject.equalsIgnoreCase(skdProperty.getString("skdobjectname")))
                {
                    Object[] params = { proporder };

                    // With bidirectional text enabled, the parameter is prepared for display in
                    // the user's language before the message is built.
                    if (BidiUtils.isBidiEnabled())
                    {
                        params[0] = BidiUtils.buildAndPush(thisMbo.getName(), 
                                "propertyorder", (String) params[0], 
                                thisMbo.getUserInfo().getLangCode());
                    }

                    throw new MXApplicationException("scheduler", "duplicate_proporder", params);
                }

				i++;
			}
		}

		return;
	}
}
