package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A set of a non-persistent object: it fetches nothing and writes nothing; setup() prepares its
 * working row and execute() does its work (the subclasses override both).
 */
public class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote
{
	static final long serialVersionUID = 1L;

	public NonPersistentMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new NonPersistentMbo(ms);
	}

	/** Adds the working row when there is none; returns it. */
	public MboRemote setup() throws MXException, RemoteException
	{
		MboRemote m = getMbo(0);
		return m != null ? m : add();
	}

	public void execute() throws MXException, RemoteException
	{
	}
}
