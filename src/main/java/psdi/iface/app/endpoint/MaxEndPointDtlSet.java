package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of the properties of end points (MAXENDPOINTDTL): makes MaxEndPointDtl records.
 */
@SuppressWarnings("serial")
public class MaxEndPointDtlSet extends MboSet {
	public MaxEndPointDtlSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new MaxEndPointDtl(ms);
	}
}
