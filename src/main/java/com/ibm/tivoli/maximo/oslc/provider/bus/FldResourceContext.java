/*
 * Field listener that, when its field's value is acted on, copies that value into propname on the
 * same record. It does so only if propname is still null, so a propname already set is kept.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldResourceContext extends MboValueAdapter
{

	public FldResourceContext(MboValue mbv)
			throws MXException
	{
		super(mbv);
	}

	@Override
	public void action() throws MXException, RemoteException
	{
        MboRemote thisMbo = getMboValue().getMbo();
        if (thisMbo.isNull("propname")) {
        	thisMbo.setValue("propname", getMboValue().getString(), NOACCESSCHECK);
        }
	}

}
