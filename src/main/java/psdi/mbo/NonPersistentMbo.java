package psdi.mbo;

import java.rmi.RemoteException;

/**
 * An mbo of a non-persistent object: it has values, field classes and domains, but no row.
 */
public class NonPersistentMbo extends Mbo implements NonPersistentMboRemote
{
	static final long serialVersionUID = 1L;

	public NonPersistentMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
