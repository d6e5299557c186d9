/*
 * Non-persistent shipment line row that adds no behavior of its own to the base row.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class AWShipmentline extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public AWShipmentline(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
