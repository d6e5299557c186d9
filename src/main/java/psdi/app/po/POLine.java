/*
 * Purchase order line that tells whether it orders a service, judged by the internal value of its
 * line type.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.PurchasingLineMbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A line of a purchase order (POLINE).
 */
public class POLine extends PurchasingLineMbo implements POLineRemote
{
	public POLine(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isServiceType() throws MXException, RemoteException
	{
		// The external LINETYPE value is translated first, so any value the domain maps to SERVICE
		// or STDSERVICE counts.
		String type = getTranslator().toInternalString("LINETYPE", getString("linetype"), this);
		return type.equals("SERVICE") || type.equals("STDSERVICE");
	}
}
