/*
 * Set of OSLC resource detail rows that builds OslcResourceDetail objects and, after saving, may
 * reload the OSLC resource cache.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OslcResourceDetailSet extends MboSet implements OslcResourceDetailSetRemote {

    public OslcResourceDetailSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new OslcResourceDetail(ms);
    }

    @Override
    public void commit() throws MXException, RemoteException {
        super.commit();

        // The cache is reloaded only when the set has no owner, or an owner other than
        // OSLCRESOURCE. Saves made under an OSLCRESOURCE owner skip the reload here.
        if (getOwner() == null || !getOwner().getName().equals("OSLCRESOURCE")) {
            MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
        }
    }
}
