package psdi.app.location;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A location system (LOCSYSTEM): a hierarchy of locations, or a network (NETWORK), in which a
 * location may have several parents. It keeps the ancestor rows its deletions have marked.
 */
public class LocSystem extends Mbo implements LocSystemRemote
{
	private Vector<String> markedAncestors = new Vector<String>();

	public LocSystem(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isNetwork() throws psdi.util.MXException, RemoteException
	{
		return getBoolean("network");
	}

	public boolean isLocAncestorAlreadyMarkedForDeletion(String locancestorid)
	{
		return markedAncestors.contains(locancestorid);
	}
}
