/*
 * Validates a thread-logger context name against the maxthreadloggerlist relationship, matched on
 * CONTEXTNAME. When the set from getMboSet() is a ThreadLoggerListSet, a value already in that
 * set's validation list is accepted without the standard table-domain check. Any other value, or
 * any other set type, goes through the normal MAXTableDomain validation.
 */
package com.ibm.tivoli.maximo.log;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMaxContextName extends MAXTableDomain {

	public FldMaxContextName(MboValue mbv) throws MXException {

		super(mbv);
		setRelationship("maxthreadloggerlist", "1=1");
		final String[] target = { "CONTEXTNAME" };
		final String[] source = { "CONTEXTNAME" };
		setLookupKeyMapInOrder(target, source);
	}

	public void validate() throws psdi.util.MXException, java.rmi.RemoteException {

		final MboSetRemote validateMboSet = getMboSet();

		if (validateMboSet instanceof ThreadLoggerListSet) {

			final ThreadLoggerListSet tllSet = (ThreadLoggerListSet) validateMboSet;
			final HashSet<String> validateAgainst = tllSet.passValidationList();
			final String value = getMboValue("contextname").getString();

			// Only names missing from the prebuilt list fall back to the table lookup.
			if (!validateAgainst.contains(value)) {

				super.validate();
			}
		}

		else {

			super.validate();
		}
	}

}
