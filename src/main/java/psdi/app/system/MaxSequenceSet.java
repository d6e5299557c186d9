/*
 * Set for sequence rows. The base set calls getMboInstance to build each member as a MaxSequence,
 * and nothing else is overridden.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxSequenceSet extends MboSet implements MaxSequenceSetRemote
{
	static final long serialVersionUID = -8413664525255157166L;

	public MaxSequenceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxSequence(ms);
	}
}
