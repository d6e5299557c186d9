/*
 * Non-persistent set of shipment rows; its one override makes every row it creates an AWShipment,
 * and it adds no other behavior.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class AWShipmentSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {

	public AWShipmentSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AWShipment(ms);
	}
}
