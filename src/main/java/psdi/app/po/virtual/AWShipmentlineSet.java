/*
 * Non-persistent set whose rows are AWShipmentline objects; execute is overridden only to pass
 * straight to the base execute, so running this set behaves like the base set.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class AWShipmentlineSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public AWShipmentlineSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void execute() throws MXException, RemoteException {
		super.execute();
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AWShipmentline(ms);
	}
}
