/*
 * Persistent MboSet over the extension-to-media-type rows, whose only behaviour is to build each
 * row as an OslcExtensionMediatype.
 */
package com.ibm.tivoli.maximo.oslc.provider.app.provider;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The media types of file extensions (OSLCEXTMEDIATYPE) of OSLC attachments.
 */
public class OslcExtensionMediatypeSet extends MboSet
{
	public OslcExtensionMediatypeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Called by the set for every row it fetches or adds.
		return new OslcExtensionMediatype(ms);
	}
}
