/*
 * Builds its rows as MatRecTrans objects and can approve, as of one date, each row whose internal
 * receipt status is WINSP. Rows waiting for their assets (WASSET) are left as they are.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of material receipts (MATRECTRANS).
 */
public class MatRecTransSet extends MboSet implements MatRecTransSetRemote
{
	public MatRecTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MatRecTrans(ms);
	}

	public void approveReceipts(Date asOfDate) throws MXException, RemoteException
	{
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote receipt = getMbo(i);
			// The status is translated to its internal value through the RECEIPTSTATUS domain
			// first, so an external synonym of WINSP also matches.
			if (getTranslator().toInternalString("RECEIPTSTATUS", receipt.getString("status"), receipt).equals("WINSP"))
				((MatRecTrans) receipt).approve(asOfDate);
		}
	}
}
