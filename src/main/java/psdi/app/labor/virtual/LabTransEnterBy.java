package psdi.app.labor.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * A labor entry by crew (LABTRANSENTERBY): for the crew (AMCREW) and work date (WORKDATE) of a
 * work order it lists the crew's labor (AMCREWWOLAB), tools (AMCREWWOTL) and the work order's
 * assignments of the crew (WMASSIGNTMP), from which the set's saveScreen makes the transactions.
 */
public class LabTransEnterBy extends NonPersistentMbo implements LabTransEnterByRemote
{
	public LabTransEnterBy(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Fills the crew's labor and tools in effect on the work date, and one assignment row per
	 * assignment of the crew on the work order (one row for the work order when it has none).
	 */
	public void fillTemporaryMbos(WORemote wo) throws MXException, RemoteException
	{
		setValue("SITEID", wo.getString("SITEID"), 11L);
		Calendar cal = Calendar.getInstance();
		cal.setTime(isNull("WORKDATE") ? new Date() : getDate("WORKDATE"));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date dayStart = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date dayEnd = cal.getTime();

		MboSetRemote crewLabor = getMboSet("AMCREWWOLAB");
		crewLabor.deleteAndRemoveAll(NOACCESSCHECK);
		MboSetRemote members = crewRows("AMCREWLABOR", dayStart, dayEnd);
		for (int i = 0; members.getMbo(i) != null; i++)
		{
			MboRemote member = members.getMbo(i);
			MboRemote row = crewLabor.add();
			String[] attrs = { "LABORCODE", "POSITION", "CRAFT", "SKILLLEVEL", "VENDOR", "CONTRACTNUM" };
			for (int j = 0; j < attrs.length; j++)
			{
				if (!member.isNull(attrs[j]))
					row.setValue(attrs[j], member.getString(attrs[j]), 11L);
			}
		}
		members.close();

		MboSetRemote crewTools = getMboSet("AMCREWWOTL");
		crewTools.deleteAndRemoveAll(NOACCESSCHECK);
		MboSetRemote tools = crewRows("AMCREWTOOL", dayStart, dayEnd);
		for (int i = 0; tools.getMbo(i) != null; i++)
		{
			MboRemote tool = tools.getMbo(i);
			MboRemote row = crewTools.add();
			row.setValue("TOOLSEQ", tool.getString("TOOLSEQ"), 11L);
			row.setValue("ITEMNUM", tool.getString("ITEMNUM"), 11L);
			row.setValue("ITEMSETID", tool.getString("ITEMSETID"), 11L);
		}
		tools.close();

		MboSetRemote assignTmp = getMboSet("WMASSIGNTMP");
		assignTmp.deleteAndRemoveAll(NOACCESSCHECK);
		SqlFormat sqf = new SqlFormat(this, "wonum = :1 and siteid = :2 and amcrew = :3");
		sqf.setObject(1, "ASSIGNMENT", "WONUM", wo.getString("WONUM"));
		sqf.setObject(2, "ASSIGNMENT", "SITEID", wo.getString("SITEID"));
		sqf.setObject(3, "ASSIGNMENT", "AMCREW", getString("AMCREW"));
		MboSetRemote assignments = getMboServer().getMboSet("ASSIGNMENT", getUserInfo());
		assignments.setWhere(sqf.format());
		assignments.reset();
		int count = 0;
		for (int i = 0; assignments.getMbo(i) != null; i++, count++)
		{
			MboRemote row = assignTmp.add();
			row.setValue("WONUM", assignments.getMbo(i).getString("WONUM"), 11L);
		}
		assignments.close();
		if (count == 0)
		{
			MboRemote row = assignTmp.add();
			row.setValue("WONUM", wo.getString("WONUM"), 11L);
		}
	}

	/** The rows of the crew in the given crew table that are in effect on the day. */
	private MboSetRemote crewRows(String objectName, Date dayStart, Date dayEnd) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "amcrew = :1 and orgid = :2 and (effectivedate is null or effectivedate < :3)"
				+ " and (enddate is null or enddate >= :4)");
		sqf.setObject(1, objectName, "AMCREW", getString("AMCREW"));
		sqf.setObject(2, objectName, "ORGID", getString("ORGID"));
		sqf.setTimestamp(3, new java.sql.Timestamp(dayEnd.getTime()));
		sqf.setTimestamp(4, new java.sql.Timestamp(dayStart.getTime()));
		MboSetRemote set = getMboServer().getMboSet(objectName, getUserInfo());
		set.setWhere(sqf.format());
		set.reset();
		return set;
	}
}
