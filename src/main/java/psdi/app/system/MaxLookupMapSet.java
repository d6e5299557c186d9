/*
 * Set of lookup map records; the framework calls getMboInstance to create each member, which is
 * always a MaxLookupMap tied to this set.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxLookupMapSet extends MboSet implements MboSetRemote {

	static final long serialVersionUID = 1381865630461623231L;

	public MaxLookupMapSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
	    return new MaxLookupMap(ms);
	}

}
