/*
 * Plain business object with only base Mbo behaviour; RuleSet creates its instances.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Rule extends Mbo
    implements RuleRemote
{

    public Rule(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }
}
