package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Builds the resource a creation dialog is prefilled with from a record (RDF/XML).
 */
public interface PrefillMapper
{
	public byte[] generatePrefilledResource(String interactionName, String oslcProviderName, String creationDialogURI, MboRemote mbo) throws RemoteException, MXException;
}
