/*
 * Set of domain records; the framework calls getMboInstance to create each member, which is always
 * a MaxDomain tied to this set.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxDomainSet extends MboSet implements MaxDomainSetRemote
{
	static final long serialVersionUID = 1158193445024168121L;

	public MaxDomainSet(final MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
        return new MaxDomain(ms);
    }
}
