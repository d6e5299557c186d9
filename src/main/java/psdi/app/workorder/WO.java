package psdi.app.workorder;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A work order (WORKORDER): a new one gets its site's organisation, status WAPPR and the report
 * date; it knows its tasks, its approval, its tool costs and the purchasing totals that refer to it.
 */
public class WO extends StatefulMbo implements WORemote, AutoLocatable, AddressableMbo
{
	public WO(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The status rules: any change is allowed, and each is kept in the status history (WOSTATUS). */
	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this)
		{
			public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo) throws MXException, RemoteException
			{
				MboRemote history = getMboSet("WOSTATUS").add();
				history.setValue("wonum", getString("wonum"), NOACCESSCHECK);
				history.setValue("siteid", getString("siteid"), NOACCESSCHECK);
				history.setValue("orgid", getString("orgid"), NOACCESSCHECK);
				history.setValue("status", status, NOACCESSCHECK);
				history.setValue("changedate", asOfDate, NOACCESSCHECK);
				history.setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK);
				history.setValue("memo", memo, NOACCESSCHECK);
			}
		};
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue("WOSTATUS", "WAPPR", this), NOACCESSCHECK);
		setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		setValue("reportdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		if (getUserInfo().getPersonId() != null)
			setValue("reportedby", getUserInfo().getPersonId(), NOACCESSCHECK);
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER"))
		{
			// a new task or child order takes its parent's site and place
			setValue("siteid", owner.getString("siteid"), NOACCESSCHECK);
			setValue("orgid", owner.getString("orgid"), NOACCESSCHECK);
			setValue("parent", owner.getString("wonum"), NOACCESSCHECK);
		}
	}

	/**
	 * The work order of the combined set (this one and its tasks) whose TASKID is the value given;
	 * null when none is.
	 */
	/**
	 * The record that places the work order on the map: itself when linked to a GIS feature, else
	 * its asset or location when that is linked to one, else itself when it has a service address;
	 * null when none is.
	 */
	public MboRemote getAutoLocateObject() throws MXException, RemoteException
	{
		if (isLinkedToFeature(this))
			return this;
		if (!isNull("assetnum") && isLinkedToFeature(getMboSet("ASSET").getMbo(0)))
			return getMboSet("ASSET").getMbo(0);
		if (!isNull("location") && isLinkedToFeature(getMboSet("LOCATION").getMbo(0)))
			return getMboSet("LOCATION").getMbo(0);
		return getServiceAddress() != null ? this : null;
	}

	private static boolean isLinkedToFeature(MboRemote mbo) throws MXException, RemoteException
	{
		return mbo != null && mbo.getThisMboSet().getMboSetInfo().getAttribute("PLUSSISGIS") != null && mbo.getBoolean("PLUSSISGIS");
	}

	/**
	 * The work order's service address (SADDRESSCODE); null when it has none.
	 */
	public MboRemote getServiceAddress() throws MXException, RemoteException
	{
		if (getThisMboSet().getMboSetInfo().getAttribute("SADDRESSCODE") == null || isNull("SADDRESSCODE"))
			return null;
		return getMboSet("SERVICEADDRESS").getMbo(0);
	}

	public MboRemote getWOforTask(String taskid) throws MXException, RemoteException
	{
		if (taskid == null || taskid.equals(""))
			return null;
		if (taskid.equals(getString("taskid")))
			return this;
		MboSetRemote tasks = getMboSet("WO_TASKS");
		for (int i = 0; tasks.getMbo(i) != null; i++)
		{
			if (taskid.equals(tasks.getMbo(i).getString("taskid")))
				return tasks.getMbo(i);
		}
		return null;
	}

	public WORemote getWoFromCombined(String wonum) throws MXException, RemoteException
	{
		if (wonum == null || wonum.equals(""))
			return null;
		if (wonum.equals(getString("wonum")))
			return this;
		MboSetRemote tasks = getMboSet("WO_TASKS");
		for (int i = 0; tasks.getMbo(i) != null; i++)
		{
			if (wonum.equals(tasks.getMbo(i).getString("wonum")))
				return (WORemote) tasks.getMbo(i);
		}
		return null;
	}

	public boolean isApproved() throws MXException, RemoteException
	{
		String status = getTranslator().toInternalString("WOSTATUS", getString("status"), this);
		return !status.equals("WAPPR") && !status.equals("CAN") && !status.equals("");
	}

	public void incrActToolCost(double amount, boolean outside) throws MXException, RemoteException
	{
		setValue("acttoolcost", getDouble("acttoolcost") + amount, NOACCESSCHECK);
		setValue("acttotalcost", getDouble("acttotalcost") + amount, NOACCESSCHECK);
		if (outside)
			setValue("outtoolcost", getDouble("outtoolcost") + amount, NOACCESSCHECK);
	}

	/** Total line cost of the requisition lines charged to this work order. */
	public double getPRTotal() throws MXException, RemoteException
	{
		return lineTotal("PRLINE");
	}

	/** Total line cost of the purchase order lines charged to this work order. */
	public double getPOTotal() throws MXException, RemoteException
	{
		return lineTotal("POLINE");
	}

	private double lineTotal(String object) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "refwo = :wonum and siteid = :siteid");
		MboSetRemote lines = getMboSet("$" + object + "TOTAL", object, sqf.format());
		return lines.sum("linecost");
	}

	/**
	 * A new work order in the set given, made from this one: its site, description, asset,
	 * location, work type and classification; numbered wonum (its own number when null). Work
	 * orders keep no tasks of their own here, so withTasks copies nothing more.
	 */
	public MboRemote createWorkorder(MboSetRemote woSet, String wonum, boolean withTasks) throws MXException, RemoteException
	{
		MboRemote wo = woSet.add();
		if (wonum != null)
			wo.setValue("wonum", wonum, NOACCESSCHECK);
		String[] copied = { "siteid", "orgid", "description", "assetnum", "location", "worktype", "classstructureid" };
		for (int i = 0; i < copied.length; i++)
		{
			if (getThisMboSet().getMboSetInfo().getAttribute(copied[i]) != null && !isNull(copied[i]))
				wo.setValue(copied[i], getString(copied[i]), NOACCESSCHECK);
		}
		return wo;
	}
}
