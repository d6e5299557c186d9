/*
 * Business object for one sequence row, adding nothing to the base Mbo behavior beyond its remote
 * interface.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class MaxSequence extends Mbo implements MaxSequenceRemote
{
	static final long serialVersionUID = -1821399116324693662L;

	public MaxSequence(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
