package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of the end points (MAXENDPOINT): makes MaxEndPoint records.
 */
@SuppressWarnings("serial")
public class MaxEndPointSet extends MboSet {
	public MaxEndPointSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxEndPoint(ms);
	}
}
