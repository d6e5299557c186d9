/*
 * Business object for an OSLC extension media type record, with no behaviour beyond the base Mbo.
 */
package com.ibm.tivoli.maximo.oslc.provider.app.provider;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class OslcExtensionMediatype extends Mbo implements OslcExtensionMediatypeRemote {
    public OslcExtensionMediatype(MboSet ms) throws RemoteException {
        super(ms);
    }
}
