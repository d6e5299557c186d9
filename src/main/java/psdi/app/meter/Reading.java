package psdi.app.meter;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Base of the meter readings (of asset or location meters): a new reading is read on the server's
 * date unless a date is given, and is an ACTUAL reading unless a type is given.
 */
public class Reading extends Mbo implements ReadingRemote
{
	public Reading(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		if (isNull("readingtype"))
			setValue("readingtype", getTranslator().toExternalDefaultValue("READINGTYPE", "ACTUAL", this), NOACCESSCHECK);
	}
}
