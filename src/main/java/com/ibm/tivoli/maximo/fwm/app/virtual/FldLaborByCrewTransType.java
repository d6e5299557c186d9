/*
 * Transaction-type field for the labor-by-crew record. It replaces the inherited init and action
 * behaviour with no-ops and keeps only validation. When the owner has a wonum, the value must
 * translate to the internal WORK value of the lttype domain; otherwise a notvalid error names the
 * field and the entered value.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import java.rmi.RemoteException;

import psdi.app.labor.FldLabTransType;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldLaborByCrewTransType extends FldLabTransType
{
	public FldLaborByCrewTransType(MboValue mbv)
	{
		super(mbv);
	}

	/**
	 * Left empty so the parent's init logic does not run for this record.
	 */
	public void init() throws MXException, RemoteException
	{
	}

	public void action() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			return;
	}
	
	public void validate() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			return;
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && !owner.isNull("wonum"))
		{
			String tranType = getMboValue().getString();
			// Compares the internal value, so any synonym of WORK passes.
			if (!getTranslator().toInternalString("lttype", tranType).equals("WORK"))
			{
				Object params[] = {
					getMboValue().getName(), tranType
				};
				throw new MXApplicationException("system", "notvalid", params);
			}
		}
	}
}
