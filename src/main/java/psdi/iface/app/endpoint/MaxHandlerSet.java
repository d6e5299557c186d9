package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of the end point handlers (MAXHANDLER): makes MaxHandler records.
 */
@SuppressWarnings("serial")
public class MaxHandlerSet extends MboSet {
	public MaxHandlerSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxHandler(ms);
	}
}
