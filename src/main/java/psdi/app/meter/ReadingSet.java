package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Base of the sets of meter readings. A deployed meter hands it the readings that follow a new or
 * changed reading, so that they are recomputed from it (the subclasses say how).
 */
public abstract class ReadingSet extends MboSet
{
	public ReadingSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/** The readings of this set follow a new reading of the owning meter (PREVIOUSREADING). */
	protected abstract void updateReadingsAfterNewReading() throws MXException, RemoteException;

	/** The readings of this set follow a changed reading (the owning meter's NEWREADING). */
	protected abstract void updateReadingsAfterReadingUpdate() throws MXException, RemoteException;
}
