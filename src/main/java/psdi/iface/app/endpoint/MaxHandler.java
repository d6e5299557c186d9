/*
 * Business object for a router handler definition. Handler names are fixed once saved, and records
 * whose userdefined is false get record flag 2L and cannot be deleted. canDelete() also refuses
 * while end points or MAXIM records still refer to the handler.
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

@SuppressWarnings("serial")
public class MaxHandler extends Mbo {
	public MaxHandler(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		// add() sets "userdefined" to true for new records, and users cannot edit it.
		setFieldFlag("userdefined", READONLY, true);
		if (!toBeAdded()) {
			setFieldFlag("handlername", READONLY, true);
			try {
				if (!getBoolean("userdefined")) {
					// Records whose userdefined is false get record flag 2L set.
					setFlag(2L, true);
				}
			} catch (RemoteException re) {
				throw new MXSystemException("system", "remoteexception", re);
			}
		}
	}

	public void add() throws MXException, RemoteException {
		setValue("userdefined", true, 11L);
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	public void modify() throws MXException, java.rmi.RemoteException {
		// Every modification restamps both audit fields, even ones already set in this
		// transaction.
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	public void canDelete() throws MXException, RemoteException {
		//Can delete only user defined handlers
		if (!getBoolean("userdefined")) {
			throw new MXApplicationException("iface", "cannotdeletenuhandler", new String[] { getString("handlername") });
		}
		//Making sure there is no endpoints associated with this handler
		MboSetRemote endPointSet = getMboSet("MAXENDPOINT");
		if (!endPointSet.isEmpty()) {
			throw new MXApplicationException("iface", "cannotdeletehandler", new String[] { getString("handlername") });
		}
		//Making sure there is no integration modules associated with this handler
		if (!getMboSet("MAXIM").isEmpty()) {
			throw new MXApplicationException("iface", "deletehandim");
		}
		super.canDelete();
	}

}
