/*
 * Set whose getMboInstance builds each element as a MaxUsrDBAuthInfo tied to the set passed in;
 * apart from that factory method it adds no behavior to MboSet.
 */
package psdi.security;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MaxUsrDBAuthInfoSet extends MboSet implements MboSetRemote   {
	static final long serialVersionUID = -3969003974173642980L;

	public MaxUsrDBAuthInfoSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
       return new MaxUsrDBAuthInfo(ms);
    }
}
