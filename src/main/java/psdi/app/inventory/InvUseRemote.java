package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Remote view of an inventory usage (INVUSE).
 */
public interface InvUseRemote extends StatefulMboRemote
{
	/** The shipment of the usage's transfer lines, made now if there is none; null when no line is one. */
	public MboRemote setShipmentLines() throws MXException, RemoteException;
}
