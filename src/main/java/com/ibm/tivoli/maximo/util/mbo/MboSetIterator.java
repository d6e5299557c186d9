package com.ibm.tivoli.maximo.util.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Walks the rows of a set in order, fetching them as it goes.
 */
public class MboSetIterator
{
	private MboSetRemote mboSet;
	private int pos = 0;

	public MboSetIterator(MboSetRemote mboSet)
	{
		this.mboSet = mboSet;
	}

	public boolean hasNext() throws MXException, RemoteException
	{
		return mboSet.getMbo(pos) != null;
	}

	/** The next row, or null after the last. */
	public MboRemote next() throws MXException, RemoteException
	{
		MboRemote mbo = mboSet.getMbo(pos);
		if (mbo != null)
			pos++;
		return mbo;
	}
}
