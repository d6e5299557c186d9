/*
 * Steps through a set by position from zero, asking the set for each mbo by index. hasMoreElements
 * only peeks at the current index. nextMbo returns that mbo and then advances.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Walks the mbos of a set from the first.
 */
public class MboSetEnumeration
{
	private MboSetRemote mboSet;
	private int index = 0;

	public MboSetEnumeration(MboSetRemote ms)
	{
		mboSet = ms;
	}

	public boolean hasMoreElements() throws MXException, RemoteException
	{
		// A null mbo at the current index marks the end of the set.
		return mboSet.getMbo(index) != null;
	}

	public MboRemote nextMbo() throws MXException, RemoteException
	{
		return mboSet.getMbo(index++);
	}
}
