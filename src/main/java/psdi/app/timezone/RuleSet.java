/*
 * Set of Rule records whose only custom step is the factory, so each record it creates is a Rule.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class RuleSet extends MboSet
    implements RuleSetRemote
{

    public RuleSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new Rule(ms);
    }
}
