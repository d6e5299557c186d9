/*
 * Builds each record of this set as an SKDEmWoAvailRes through the getMboInstance factory that the
 * MboSet base class uses.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SKDEmWoAvailResSet extends MboSet implements SKDEmWoAvailResSetRemote {

    public SKDEmWoAvailResSet(MboServerInterface mboserverinterface) throws RemoteException {
        super(mboserverinterface);
    }

    /**
     * Every record this set creates is an SKDEmWoAvailRes.
     */
    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        //
        // Create and return the custom SKDEmWoAvailRes MBO instance.
        //
        return new SKDEmWoAvailRes(mboset);
    }
}
