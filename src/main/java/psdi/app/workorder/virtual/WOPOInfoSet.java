/*
 * Supplies WOPOInfo rows and adds one on the first getMbo call. Because of that first call, a new
 * set holds a single row with the owner's PR and PO totals before any caller adds a row.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class WOPOInfoSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
    public WOPOInfoSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new WOPOInfo(ms);
    }

    /**
     * Per instance, so the set adds its row at most once in its lifetime.
     */
    private boolean firstCall = true;
	public MboRemote getMbo(int pos) throws MXException, RemoteException
	{
		if(firstCall)
		{
			firstCall = false;
			this.add();
		}
		return super.getMbo(pos);
	}
}
