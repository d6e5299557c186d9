/*
 * initValue runs the default initialisation and then, every time the record initialises,
 * overwrites the field with a rate read from the same record.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Initializes the effective rate from OSTANDARDRATE when it is set,
 * otherwise from STANDARDRATE.
 */
public class FldAmCrewTypeEffRate extends MboValueAdapter{
	
	public FldAmCrewTypeEffRate(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {

		super.initValue();
		MboRemote mboR = getMboValue().getMbo();
		// When OSTANDARDRATE is null, STANDARDRATE is used, so an override rate of 0 still wins
		// because only null falls back.
		if (!mboR.isNull("OSTANDARDRATE")) {
			getMboValue().setValue(mboR.getDouble("OSTANDARDRATE"));
		} else {
			getMboValue().setValue(mboR.getDouble("STANDARDRATE"));
		}
	}

}
