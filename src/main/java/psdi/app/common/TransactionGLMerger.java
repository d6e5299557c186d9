package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Works out the debit GL account of a transaction (of an item in an organisation, for a work
 * order): the work order's GL account; without one, the GL account of the item's inventory at the
 * transaction's site.
 */
public class TransactionGLMerger
{
	private Mbo mbo;
	private String itemnum = null;
	private String orgid = null;
	private MboRemote wo = null;
	private String wonum = null;

	public TransactionGLMerger(Mbo mbo)
	{
		this.mbo = mbo;
	}

	public void setItem(String itemnum)
	{
		this.itemnum = itemnum;
	}

	public void setOrgID(String orgid)
	{
		this.orgid = orgid;
	}

	public void setWO(MboRemote wo)
	{
		this.wo = wo;
	}

	public void setWonum(String wonum)
	{
		this.wonum = wonum;
	}

	public String getMergedDebitGLAccount() throws MXException, RemoteException
	{
		MboRemote order = wo;
		if (order == null && wonum != null && !wonum.equals(""))
		{
			SqlFormat sqf = new SqlFormat(mbo, "wonum = :1 and siteid = :siteid");
			sqf.setObject(1, "WORKORDER", "wonum", wonum);
			order = mbo.getMboSet("$GLMERGEWO", "WORKORDER", sqf.format()).getMbo(0);
		}
		if (order != null && !order.isNull("glaccount"))
			return order.getString("glaccount");
		if (itemnum == null)
			return null;
		SqlFormat sqf = new SqlFormat(mbo, "itemnum = :1 and siteid = :siteid and orgid = :2");
		sqf.setObject(1, "INVENTORY", "itemnum", itemnum);
		sqf.setObject(2, "INVENTORY", "orgid", orgid);
		MboRemote inv = mbo.getMboSet("$GLMERGEINV", "INVENTORY", sqf.format()).getMbo(0);
		return inv == null || inv.isNull("glaccount") ? null : inv.getString("glaccount");
	}
}
