package com.ibm.ism.content;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * 
 * This class is a Set of Catalog Mbos.
 * No special methods or data members needed here.
 */
public class CatalogSet extends MboSet implements CatalogSetRemote {
    /**
     * Fixed value so serialized forms of this set stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 
     * @param ms Sever reference
     * @throws RemoteException
     */
    public CatalogSet(MboServerInterface ms)
            throws RemoteException {
        super(ms);
    }

    /**
     * Creates a new Catalog mbo in this set.
     * 
     * @param mboSet
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet mboSet) throws MXException,
            RemoteException {
        // The set calls this factory for each member, so every Mbo it holds is a Catalog bound to
        // this set.
        return new Catalog(mboSet);
    }
}
