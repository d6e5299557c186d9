/*
 * Ties an OSLC query's script name to automation scripts, and hands rule processing, usage URI
 * generation and validation to OSLCQueryStrategy.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldScriptnameOslcQuery extends MAXTableDomain {

	public FldScriptnameOslcQuery(MboValue mbv) throws RemoteException {
		super(mbv);
		setRelationship("AUTOSCRIPT", ":SCRIPTNAME not in (select autoscript from scriptlaunchpoint)");
		// A pick copies the AUTOSCRIPT column into SCRIPTNAME.
		setLookupKeyMapInOrder(new String[] { "SCRIPTNAME" }, new String[] { "AUTOSCRIPT" });
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// Only a real change runs the strategy's rules and rewrites USAGE with the URI generated
		// from the new script name.
		if (!this.isSameValue()) {
			OSLCQueryStrategy.processRules(this.getMboValue().getMbo());
			this.getMboValue("USAGE").setValue(OSLCQueryStrategy.generateURI(this.getMboValue().getString()),
					11L);
		}
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		OSLCQueryStrategy.checkValidation(this.getMboValue().getMbo());
	}

	/**
	 * True when the current and previous values are both null or empty, or when their strings are
	 * equal. For example, null before and "" now counts as the same.
	 */
	private boolean isSameValue() throws MXException {
		return (this.getMboValue().isNull() || this.getMboValue().getString().length() == 0)
				&& (this.getMboValue().getPreviousValue().isNull()
						|| this.getMboValue().getPreviousValue().asString().length() == 0)
				|| this.getMboValue().getString().equals(this.getMboValue().getPreviousValue().asString());
	}
}
