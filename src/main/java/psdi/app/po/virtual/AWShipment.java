/*
 * Non-persistent shipment row that adds no behavior of its own to the base row.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class AWShipment extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public AWShipment(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
