package psdi.app.asset.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Downtime reports of the asset of the owner (an asset, or a record with ASSETNUM and SITEID).
 * execute() records each report in the asset's up/down history (ASSETSTATUS): a status change
 * flips the asset's ISRUNNING as of its date; a downtime adds the down row at STARTDATE and the up
 * row at ENDDATE with the hours down. The rows are saved with the owner's transaction.
 */
public class DowntimeReportSet extends NonPersistentMboSet
{
	public DowntimeReportSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new DowntimeReport(ms);
	}

	public void execute() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		MboRemote asset = owner.isBasedOn("ASSET") ? owner : null;
		if (asset == null)
		{
			SqlFormat sqf = new SqlFormat("assetnum = :1 and siteid = :2");
			sqf.setObject(1, "ASSET", "ASSETNUM", owner.getString("assetnum"));
			sqf.setObject(2, "ASSET", "SITEID", owner.getString("siteid"));
			asset = owner.getMboSet("$DOWNTIMEASSET", "ASSET", sqf.format()).getMbo(0);
		}
		if (asset == null)
		{
			String[] params = { owner.getString("assetnum") };
			throw new MXApplicationException("asset", "invalidasset", params);
		}
		MboSetRemote history = asset.getMboSet("ASSETSTATUS");
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote report = getMbo(i);
			if (report.toBeDeleted())
				continue;
			if ("0".equals(report.getString("isdowntimereport")))
			{
				boolean running = !asset.getBoolean("isrunning");
				addHistory(history, asset, running, report.getString("statuschangecode"), report.getDate("statuschangedate"), 0);
				asset.setValue("isrunning", running, MboConstants.NOACCESSCHECK);
			}
			else
			{
				Date start = report.getDate("startdate");
				Date end = report.getDate("enddate");
				addHistory(history, asset, false, report.getString("code"), start, 0);
				addHistory(history, asset, true, report.getString("code"), end, start == null || end == null ? 0 : (end.getTime() - start.getTime()) / 3600000.0);
			}
		}
	}

	private void addHistory(MboSetRemote history, MboRemote asset, boolean running, String code, Date date, double downtime)
			throws MXException, RemoteException
	{
		MboRemote row = history.add(MboConstants.NOACCESSCHECK);
		row.setValue("assetnum", asset.getString("assetnum"), MboConstants.NOACCESSCHECK);
		row.setValue("siteid", asset.getString("siteid"), MboConstants.NOACCESSCHECK);
		row.setValue("orgid", asset.getString("orgid"), MboConstants.NOACCESSCHECK);
		row.setValue("location", asset.getString("location"), MboConstants.NOACCESSCHECK);
		row.setValue("status", asset.getString("status"), MboConstants.NOACCESSCHECK);
		row.setValue("isrunning", running, MboConstants.NOACCESSCHECK);
		row.setValue("code", code, MboConstants.NOACCESSCHECK);
		row.setValue("changedate", date, MboConstants.NOACCESSCHECK);
		row.setValue("downtime", downtime, MboConstants.NOACCESSCHECK);
	}
}
