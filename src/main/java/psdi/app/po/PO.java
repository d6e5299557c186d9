/*
 * Builds receipt and return transactions (MATRECTRANS) for one line of this purchase order, and
 * copies contract references onto the order. createReceipt and createReturn both find the line by
 * number through getLine, which throws invalidpoline when none matches. Both then let
 * newTransaction fill the fields they share from the order and the line. Each then sets its own
 * quantity or status on the row it gets back.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.app.common.purchasing.PurchasingMboRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A purchase order (PO): the receipts and returns of its lines (MATRECTRANS).
 */
public class PO extends Mbo implements PORemote, PurchasingMboRemote
{
	public PO(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The order refers to the contract its terms come from (number, revision, id). */
	public void copyContarctTerm(MboRemote contract) throws MXException, RemoteException
	{
		setValue("contractrefnum", contract.getString("contractnum"), NOACCESSCHECK);
		setValue("contractrefrev", contract.getInt("revisionnum"), NOACCESSCHECK);
		setValue("contractrefid", contract.getLong("contractid"), NOACCESSCHECK);
	}

	public MboRemote createReceipt(MboSetRemote receiptSet, long polinenum, String ownersysid) throws MXException, RemoteException
	{
		// The line is looked up first, so an unknown line number throws before any row is added to
		// the receipt set.
		MboRemote line = getLine(polinenum);
		MboRemote receipt = newTransaction(receiptSet, line, "RECEIPT", ownersysid);
		receipt.setValue("receiptquantity", line.getDouble("orderqty"), NOACCESSCHECK);
		// The whole ordered quantity is received; status is the external RECEIPTSTATUS value of
		// WINSP when the line requires inspection, else of COMP.
		receipt.setValue("status", getTranslator().toExternalDefaultValue("RECEIPTSTATUS",
				line.getBoolean("inspectionrequired") ? "WINSP" : "COMP", this), NOACCESSCHECK);
		return receipt;
	}

	public MboRemote createReturn(MboSetRemote receiptSet, long polinenum, String ownersysid) throws MXException, RemoteException
	{
		MboRemote line = getLine(polinenum);
		MboRemote receipt = newTransaction(receiptSet, line, "RETURN", ownersysid);
		// A return gets no quantity here, only the external value of COMP as its status.
		receipt.setValue("status", getTranslator().toExternalDefaultValue("RECEIPTSTATUS", "COMP", this), NOACCESSCHECK);
		return receipt;
	}

	/**
	 * Scans the loaded POLINE rows in order and returns the first with the number given; the error
	 * carries the PO number and the line number as message parameters.
	 */
	private MboRemote getLine(long polinenum) throws MXException, RemoteException
	{
		MboSetRemote lines = getMboSet("POLINE");
		for (int i = 0; lines.getMbo(i) != null; i++)
		{
			if (lines.getMbo(i).getLong("polinenum") == polinenum)
				return lines.getMbo(i);
		}
		String[] params = { getString("ponum"), Long.toString(polinenum) };
		throw new MXApplicationException("po", "invalidpoline", params);
	}

	/** A new transaction of the line of the issue type (internal), with the line's item, cost and site. */
	private MboRemote newTransaction(MboSetRemote receiptSet, MboRemote line, String issueType, String ownersysid)
			throws MXException, RemoteException
	{
		if (receiptSet == null)
			receiptSet = getMboServer().getMboSet("MATRECTRANS", getUserInfo());
		MboRemote receipt = receiptSet.add(NOACCESSCHECK);
		receipt.setValue("ponum", getString("ponum"), NOACCESSCHECK);
		receipt.setValue("porevisionnum", getInt("revisionnum"), NOACCESSCHECK);
		receipt.setValue("polinenum", line.getLong("polinenum"), NOACCESSCHECK);
		receipt.setValue("siteid", getString("siteid"), NOACCESSCHECK);
		// SITEID and POSITEID both take the order's site.
		receipt.setValue("positeid", getString("siteid"), NOACCESSCHECK);
		receipt.setValue("orgid", getString("orgid"), NOACCESSCHECK);
		receipt.setValue("itemnum", line.getString("itemnum"), NOACCESSCHECK);
		receipt.setValue("itemsetid", line.getString("itemsetid"), NOACCESSCHECK);
		receipt.setValue("unitcost", line.getDouble("unitcost"), NOACCESSCHECK);
		receipt.setValue("refwo", line.getString("refwo"), NOACCESSCHECK);
		// ISSUETYPE holds the external ISSUETYP value of RECEIPT or RETURN, the only field
		// newTransaction sets differently for the two kinds of row.
		receipt.setValue("issuetype", getTranslator().toExternalDefaultValue("ISSUETYP", issueType, this), NOACCESSCHECK);
		receipt.setValue("ownersysid", ownersysid, NOACCESSCHECK);
		// The transaction date is the server's current date, and ENTERBY is the calling user's
		// name.
		receipt.setValue("transdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		receipt.setValue("enterby", getUserInfo().getUserName(), NOACCESSCHECK);
		return receipt;
	}
}
