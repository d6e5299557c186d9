package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * The received quantity of a receipt (RECEIPTQUANTITY, in order units): sets the quantity in issue
 * units (QUANTITY = RECEIPTQUANTITY x CONVERSION, a conversion of 0 or none counting as 1) and the
 * line cost at the unit cost of the order unit (LINECOST = RECEIPTQUANTITY x UNITCOST).
 */
public class FldMatRecTransReceiptQty extends MboValueAdapter
{
	public FldMatRecTransReceiptQty(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote receipt = getMboValue().getMbo();
		double conversion = receipt.isNull("conversion") || receipt.getDouble("conversion") == 0 ? 1 : receipt.getDouble("conversion");
		receipt.setValue("quantity", getMboValue().getDouble() * conversion, MboConstants.NOACCESSCHECK);
		receipt.setValue("linecost", getMboValue().getDouble() * receipt.getDouble("unitcost"), MboConstants.NOACCESSCHECK);
	}
}
