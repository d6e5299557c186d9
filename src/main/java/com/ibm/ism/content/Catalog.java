package com.ibm.ism.content;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * One content catalogue record (CATALOG) of a CatalogSet; it adds nothing to Mbo.
 */
public class Catalog extends Mbo implements CatalogRemote {

    public Catalog(MboSet ms) throws RemoteException {
        super(ms);
    }
}
