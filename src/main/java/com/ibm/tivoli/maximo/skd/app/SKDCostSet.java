/*
 * Rebuilds the per-week, per-month and per-year cost summary of one scheduling project using
 * set-based SQL. populate clears the project's rows in skdcost and in the staging table
 * skdcosttemp. Eight steps then insert grouped estimate and actual costs into skdcosttemp, and
 * those rows are zeroed, pruned and merged into skdcost. Totals and the creation time are filled
 * in, timeperiod codes are remapped through synonymdomain, and the staging rows are cleared. Most
 * statements go through executeStatement, which commits each one separately, so a run is not one
 * transaction. SQL defaults to Oracle syntax, with SQL Server and DB2 overrides chosen by
 * platform.
 */
package com.ibm.tivoli.maximo.skd.app;

import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * An MboSet whose members are SKDCost objects. Its public methods mostly issue SQL keyed by
 * project id instead of editing member objects. They share the mxServer and dbManager fields for
 * platform checks and connections.
 */
public class SKDCostSet extends MboSet implements SKDCostSetRemote
{
	/**
	 * Passes the server interface to MboSet; the field initializers below run right after this
	 * super call returns.
	 */
	public SKDCostSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The MboSet framework calls this whenever it needs a member object, so rows loaded into this
	 * set become SKDCost instances.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDCost(ms);
	}

	/**
	 * Looked up once per set instance. getDBPlatform on mxServer picks the SQL dialect. dbManager,
	 * taken from it on the next line, hands out and takes back the connections used by
	 * executeStatement, isSKDTempEmpty and updateTimePeriod.
	 */
	MXServer mxServer = MXServer.getMXServer();
	DBManager dbManager = mxServer.getDBManager();

	// Set while executeStatement clears the staging rows after a failed statement.
	private boolean deletingTemp = false;
	
	/**
	 * The order of steps matters. Every populate step appends to skdcosttemp, so the old rows must
	 * go first. updateSKDTemp must run before the empty check because it deletes all-zero rows.
	 * populateSKDCost reads the cleaned staging rows, updateTotalCost needs the merged rows in
	 * skdcost, and updateTimePeriod then rewrites their codes. startWeekDay is only compared with
	 * "01" and "07", and every other value takes the third week-start rule. A null startWeekDay
	 * throws a NullPointerException in the first populate step.
	 */
	public void populate(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		// deleteSKDCost also clears skdcosttemp for the project, so staging rows left by an
		// earlier failed run are not summed a second time.
		deleteSKDCost(SKDProjectId);
		populateWAPPRCestCost(startWeekDay, SKDProjectId);
		populateAPPRCestCost(startWeekDay, SKDProjectId);
		populateWAPPRSestCost(startWeekDay, SKDProjectId);
		populateAPPRSestCost(startWeekDay, SKDProjectId);
		populateActLabCost(startWeekDay, SKDProjectId);
		populateActMatCost(startWeekDay, SKDProjectId);
		populateActServCost(startWeekDay, SKDProjectId);
		populateActToolCost(startWeekDay, SKDProjectId);
		// Replaces the null cost columns with 0 and drops rows whose costs add up to zero. A
		// project with no costs at all is left with no staging rows here.
		updateSKDTemp();

		// Nothing to aggregate when the temp table has no rows for this project
		if (isSKDTempEmpty(SKDProjectId))
			return;

		// Reached only when staged rows remain, so the early return above leaves nothing behind to
		// clean up.
		populateSKDCost(SKDProjectId);
		updateTotalCost(SKDProjectId);
		updateTimePeriod(SKDProjectId);

		// Mark the set as modified so that it gets saved
		if(getMbo(0) != null)
			getMbo(0).setModified(true);

		// Staging rows are removed only after skdcost has been built from them. If an earlier
		// statement fails, executeStatement attempts this cleanup itself and the exception skips
		// this line.
		deleteSKDCostTemp(SKDProjectId);
	}

	/**
	 * Reads STARTWEEKDAY and SKDPROJECTID from the owner Mbo, so this form needs the set to have
	 * an owner carrying both attributes.
	 */
	public void populate() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populate(startWeekDay,SKDProjectId);
	}

	public void deleteSKDCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		deleteSKDCost(SKDProjectId);
	}

	/**
	 * Removes the project's skdcost rows, then its staging rows, and each delete commits on its
	 * own. The id is a long, so the text spliced into the SQL is a plain number.
	 */
	public void deleteSKDCost(long SKDProjectId) throws MXException,RemoteException
	{
		String deleteSKDCost = "delete from skdcost where skdprojectid=" + SKDProjectId;
		executeStatement(deleteSKDCost);
		deleteSKDCostTemp(SKDProjectId);
	}

	public void deleteSKDCostTemp() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		deleteSKDCostTemp(SKDProjectId);
	}

	/**
	 * Only rows of the given project are deleted; staging rows of other projects stay as they are.
	 */
	public void deleteSKDCostTemp(long SKDProjectId) throws MXException,RemoteException
	{		
		String deleteCostTemp = "delete from skdcosttemp where skdprojectid=" + SKDProjectId;
		executeStatement(deleteCostTemp);
	}

	/**
	 * Like every no-argument form in this set, it reads its inputs from the owner and delegates.
	 * It clears nothing first, so calling it twice for one project stages that project's rows
	 * twice, and populateSKDCost would then add them twice.
	 */
	public void populateWAPPRCestCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateWAPPRCestCost(startWeekDay, SKDProjectId);
	}
	
	/**
	 * Stages the est*cost sums of the project's work orders whose status maps to the WAPPR synonym
	 * into the cest* columns. The rows are bucketed by schedstart into week, month and year rows.
	 * Three insert-select statements are built from shared fragments and run in that order, each
	 * committed on its own. Work orders with a null schedstart are left out of all three.
	 */
	public void populateWAPPRCestCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		// The id as text, which getPrimaryKey splices into the contentuid expression; the row
		// filters bind the id through the :1 marker instead.
		String project = SKDProjectId + "";
		// Oracle defaults, which the platform block below partly overrides. The P variants go into
		// period and the plain ones into year or timeperiod, so the two can differ in type: on
		// DB2, month rows get char(month(...)) as timeperiod and month(...) as period.
		String yearDate = "to_char(schedstart,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(schedstart, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(schedstart, 'WW')";
		String startWeekDate = null;
		
		// Oracle 'D' gives the weekday as 1 to 7, numbered by the session territory. Setting "01"
		// subtracts D-1 days and lands on day 1 of the week. "07" subtracts D mod 7 days and lands
		// on day 7, and any other setting subtracts (D+5) mod 7 days and lands on day 2, each on
		// or before the date. Example with D=4: "01" gives schedstart-3, "07" gives schedstart-4
		// and the default gives schedstart-2.
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(schedstart+ (1-to_char(schedstart,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(schedstart- mod(to_number(to_char(schedstart,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(schedstart- mod(to_number(to_char(schedstart,'D'))+5,7))";
		}
		
		// SQL prefix that makes each group's contentuid from the project id and the group's
		// largest workorderid. It ends with a concatenation operator so that the quoted tag in
		// cond1, cond2 or cond3 completes the expression.
		String primaryKey = getPrimaryKey(project,"workorderid");					
		// One literal tag per bucket size, appended to contentuid. Rows from different steps and
		// bucket sizes therefore get different contentuid text even when the project and the
		// largest id match.
		String cond1 = "'_WEEK_WAPPR_CEST'";
		String cond2 = "'_MONTH_WAPPR_CEST'";
		String cond3 = "'_YEAR_WAPPR_CEST'";
	
		// Only SQL Server and DB2 get overrides; any other platform keeps the Oracle expressions
		// set above.
		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{									
				
			yearDate = "datepart(year, schedstart)";
			yearDateP = yearDate;
			monthDate= "datepart(month, schedstart)";
			monthDateP = monthDate;
			weekDate = "datepart(week, schedstart)";
				
			// The SQL Server text puts schedstart itself ahead of the computed start date in the
			// inner select list. The day offsets follow the same three rules as the Oracle text,
			// with DATEPART(dw) numbered by the session's DATEFIRST setting. For dw=1, "01"
			// subtracts 0 days, "07" subtracts 1 and the default subtracts (1+5)%7 = 6.
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "schedstart, dateadd(dd, 1-(DATEPART(dw, schedstart)), schedstart)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "schedstart, dateadd(dd, -(DATEPART(dw, schedstart) % 7), schedstart)";
			else
				startWeekDate = "schedstart, dateadd(dd, -((DATEPART(dw, schedstart) + 5) % 7), schedstart)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			// DB2 keeps the Oracle yearDate text for the year column and overrides only the
			// period, month and week expressions.
			yearDateP = "year(schedstart)";
			monthDate= "char(month(schedstart))";
			monthDateP = "month(schedstart)";
			weekDate = "week(schedstart)";
			
			// DB2 rounds down to a 7-day grid anchored on date(n): the day gap to the anchor is
			// divided by 7 with integer division, then multiplied back by 7. For example, gaps of
			// 10 and 13 days both give 7, so both dates map to anchor+7, while a gap of 14 gives
			// anchor+14. Each setting uses its own anchor and therefore its own weekday for the
			// week start.
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(schedstart) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(schedstart) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(schedstart) - days(date(1)))/7)*7) days)";								
		}

		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		// Fragments are numbered in append order. Only the week insert writes startweekdate; the
		// month and year inserts use a shorter column list that is assigned further down.
		String wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String wapprWeekCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond1 + " from ";
		// Week rows carry the literal '13' as timeperiod and the week number as period, and
		// populateSKDCost later handles '13' rows on their own. The :1 here and the one in the
		// skdactivity filter both take the project id from the single setLong(1, ...) call.
		String wapprWeekCest3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String wapprCommon4 = " estlabcost, estmatcost, estservcost, esttoolcost, workorderid ";
		String wapprCommon5 = " from workorder where workorderid in "; 
		// Limits the rows to work orders that are activities of the project: skdactivity rows with
		// objectname WORKORDER whose objectid is the workorderid.
		String wapprCommon6 = " (select objectid from skdactivity where objectname='WORKORDER' and skdprojectid=:1) ";
		// Status is matched through synonymdomain, so every WOSTATUS value whose maxvalue is WAPPR
		// counts, not only the literal value WAPPR.
		String wapprCommon7 = " and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue in ('WAPPR')) ";
		String wapprCommon8 = " and schedstart is not null) skd ";
		// Grouping by startweekdate as well as the week number keeps apart rows that share a week
		// number but fall in different start-of-week blocks.
		String groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy10 = " order by skd.year, skd.period";

		queryBufWeek.append(wapprCommon1);
		queryBufWeek.append(wapprWeekCest2);
		queryBufWeek.append(wapprWeekCest3);
		queryBufWeek.append(wapprCommon4);
		queryBufWeek.append(wapprCommon5);
		queryBufWeek.append(wapprCommon6);
		queryBufWeek.append(wapprCommon7);
		queryBufWeek.append(wapprCommon8);
		queryBufWeek.append(groupBy9);
		queryBufWeek.append(orderBy10);

		// SqlFormat fills the :1 markers and returns plain SQL text, which executeStatement runs
		// and commits at once.
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
			// This reassigns the variable rather than declaring a new one. The month insert and
			// then the year insert reuse this shorter column list and the shorter group by below,
			// so the year block must stay after these reassignments.
			wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String wapprMonthCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond2 + " from ";
		// Month rows put the month number into both timeperiod and period. On Oracle, a March
		// schedstart gives timeperiod 3 and period 3; on SQL Server both come from
		// datepart(month).
		String wapprMonthCest3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";
	
		queryBufMonth.append(wapprCommon1);
		queryBufMonth.append(wapprMonthCest2);
		queryBufMonth.append(wapprMonthCest3);
		queryBufMonth.append(wapprCommon4);
		queryBufMonth.append(wapprCommon5);
		queryBufMonth.append(wapprCommon6);
		queryBufMonth.append(wapprCommon7);
		queryBufMonth.append(wapprCommon8);
		queryBufMonth.append(groupBy9);
		queryBufMonth.append(orderBy10);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());

		// Year rows carry '14' as timeperiod and the year again as period. With no startweekdate,
		// they group into one row per year.
		String wapprYearCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond3 + " from ";
		String wapprYearCest3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(wapprCommon1);
		queryBufYear.append(wapprYearCest2);
		queryBufYear.append(wapprYearCest3);
		queryBufYear.append(wapprCommon4);
		queryBufYear.append(wapprCommon5);
		queryBufYear.append(wapprCommon6);
		queryBufYear.append(wapprCommon7);
		queryBufYear.append(wapprCommon8);
		queryBufYear.append(groupBy9);
		queryBufYear.append(orderBy10);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void populateAPPRCestCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateAPPRCestCost(startWeekDay, SKDProjectId);
	}

	/**
	 * Runs the same three inserts as populateWAPPRCestCost, with two differences. The status
	 * filter takes every WOSTATUS synonym whose maxvalue is not WAPPR, and the summed columns are
	 * estatappr*cost instead of est*cost. Both methods write the same cest* staging columns, so
	 * populateSKDCost adds their amounts together per period.
	 */
	public void populateAPPRCestCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(schedstart,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(schedstart, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(schedstart, 'WW')";
		String startWeekDate = null;
		
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(schedstart+ (1-to_char(schedstart,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(schedstart- mod(to_number(to_char(schedstart,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(schedstart- mod(to_number(to_char(schedstart,'D'))+5,7))";
		}
				
		String primaryKey = getPrimaryKey(project,"workorderid");					
		String cond1 = "'_WEEK_APPR_CEST'";
		String cond2 = "'_MONTH_APPR_CEST'";
		String cond3 = "'_YEAR_APPR_CEST'";
		
		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, schedstart)";
			yearDateP = yearDate;
			monthDate= "datepart(month, schedstart)";
			monthDateP = monthDate;
			weekDate = "datepart(week, schedstart)";
					
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "schedstart, dateadd(dd, 1-(DATEPART(dw, schedstart)), schedstart)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "schedstart, dateadd(dd, -(DATEPART(dw, schedstart) % 7), schedstart)";
			else
				startWeekDate = "schedstart, dateadd(dd, -((DATEPART(dw, schedstart) + 5) % 7), schedstart)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			// As in the WAPPR method, DB2 overrides only the period, month and week expressions
			// and keeps the Oracle year text.
			yearDateP = "year(schedstart)";
			monthDate= "char(month(schedstart))";
			monthDateP = "month(schedstart)";
			weekDate = "week(schedstart)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(schedstart) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(schedstart) - days(date(6)))/7)*7) days)";				
			else
				startWeekDate = "(date(1) + (((days(schedstart) - days(date(1)))/7)*7) days)";								
		}
			
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
		
		String apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String apprWeekCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond1 + " from ";
		String apprWeekCest3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String apprCommon4 = " estatapprlabcost, estatapprmatcost, estatapprservcost, estatapprtoolcost, workorderid ";
		String apprCommon5 = " from workorder where workorderid in "; 
		String apprCommon6 = " (select objectid from skdactivity where objectname='WORKORDER' and skdprojectid=:1) ";
		// The mirror of the WAPPR filter: only statuses whose synonym maxvalue is something other
		// than WAPPR are summed here.
		String apprCommon7 = " and status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('WAPPR')) ";
		String apprCommon8 = " and schedstart is not null) skd ";
		String groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy10 = " order by skd.year, skd.period";
	
		queryBufWeek.append(apprCommon1);
		queryBufWeek.append(apprWeekCest2);
		queryBufWeek.append(apprWeekCest3);
		queryBufWeek.append(apprCommon4);
		queryBufWeek.append(apprCommon5);
		queryBufWeek.append(apprCommon6);
		queryBufWeek.append(apprCommon7);
		queryBufWeek.append(apprCommon8);
		queryBufWeek.append(groupBy9);
		queryBufWeek.append(orderBy10);
		
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, cestlabcost, cestmatcost, cestservcost, cesttoolcost, contentuid) ";
		String apprMonthCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond2 + " from ";
		String apprMonthCest3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy9 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(apprCommon1);
		queryBufMonth.append(apprMonthCest2);
		queryBufMonth.append(apprMonthCest3);
		queryBufMonth.append(apprCommon4);
		queryBufMonth.append(apprCommon5);
		queryBufMonth.append(apprCommon6);
		queryBufMonth.append(apprCommon7);
		queryBufMonth.append(apprCommon8);
		queryBufMonth.append(groupBy9);
		queryBufMonth.append(orderBy10);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String apprYearCest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond3 + " from ";
		String apprYearCest3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(apprCommon1);
		queryBufYear.append(apprYearCest2);
		queryBufYear.append(apprYearCest3);
		queryBufYear.append(apprCommon4);
		queryBufYear.append(apprCommon5);
		queryBufYear.append(apprCommon6);
		queryBufYear.append(apprCommon7);
		queryBufYear.append(apprCommon8);
		queryBufYear.append(groupBy9);
		queryBufYear.append(orderBy10);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void populateWAPPRSestCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateWAPPRSestCost(startWeekDay, SKDProjectId);
	}
	
	/**
	 * Works like populateWAPPRCestCost, but dates each work order by starttime instead of
	 * schedstart and writes the sest* staging columns. Work orders come from a join of workorder
	 * and skdactivity rather than an IN subquery. There is no starttime-is-not-null filter, so
	 * rows without a starttime still go in, with null year and period.
	 */
	public void populateWAPPRSestCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(starttime,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(starttime, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(starttime, 'WW')";
		String startWeekDate = null;
		
		// The week-start rules from populateWAPPRCestCost, applied to starttime.
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(starttime+ (1-to_char(starttime,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D'))+5,7))";
		}
			
		String primaryKey = getPrimaryKey(project,"workorderid");					
		String cond1 = "'_WEEK_WAPPR_SEST'";
		String cond2 = "'_MONTH_WAPPR_SEST'";
		String cond3 = "'_YEAR_WAPPR_SEST'";
	
		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, starttime)";
			yearDateP = yearDate;
			monthDate= "datepart(month, starttime)";
			monthDateP = monthDate;
			weekDate = "datepart(week, starttime)";
				
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "starttime, dateadd(dd, 1-(DATEPART(dw, starttime)), starttime)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "starttime, dateadd(dd, -(DATEPART(dw, starttime) % 7), starttime)";
			else
				startWeekDate = "starttime, dateadd(dd, -((DATEPART(dw, starttime) + 5) % 7), starttime)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			yearDateP = "year(starttime)";
			monthDate= "char(month(starttime))";
			monthDateP = "month(starttime)";
			weekDate = "week(starttime)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(starttime) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(starttime) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(starttime) - days(date(1)))/7)*7) days)";								
		}
			
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
		String wapprWeekSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond1 + " from ";
		String wapprWeekSest3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String wapprCommon4 = " estlabcost, estmatcost, estservcost, esttoolcost, workorderid ";
		// The join binds the project through :1, the same marker used for the skdprojectid column
		// in the select list.
		String wapprCommon5 = " from workorder w, skdactivity s where s.objectname = 'WORKORDER' and s.skdprojectid=:1 and s.objectid = w.workorderid ";
		String wapprCommon6 = " and w.status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue in ('WAPPR')) ";
		// Closes the inner select opened in fragment 3; unlike the CEST queries, it adds no date
		// filter.
		String wapprCommon7 = " ) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";
	
		queryBufWeek.append(wapprCommon1);
		queryBufWeek.append(wapprWeekSest2);
		queryBufWeek.append(wapprWeekSest3);
		queryBufWeek.append(wapprCommon4);
		queryBufWeek.append(wapprCommon5);
		queryBufWeek.append(wapprCommon6);
		queryBufWeek.append(wapprCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		wapprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
		String wapprMonthSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond2 + " from ";
		String wapprMonthSest3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";
	
		queryBufMonth.append(wapprCommon1);
		queryBufMonth.append(wapprMonthSest2);
		queryBufMonth.append(wapprMonthSest3);
		queryBufMonth.append(wapprCommon4);
		queryBufMonth.append(wapprCommon5);
		queryBufMonth.append(wapprCommon6);
		queryBufMonth.append(wapprCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String wapprYearSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estlabcost), sum(estmatcost), sum(estservcost), sum(esttoolcost), " + primaryKey + cond3 + " from ";
		String wapprYearSest3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(wapprCommon1);
		queryBufYear.append(wapprYearSest2);
		queryBufYear.append(wapprYearSest3);
		queryBufYear.append(wapprCommon4);
		queryBufYear.append(wapprCommon5);
		queryBufYear.append(wapprCommon6);
		queryBufYear.append(wapprCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void populateAPPRSestCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateAPPRSestCost(startWeekDay, SKDProjectId);
	}
	
	/**
	 * The starttime-dated counterpart of populateAPPRCestCost: it sums estatappr*cost for statuses
	 * whose maxvalue is not WAPPR into sest*. The two SEST steps therefore add up per period in
	 * the same way as the two CEST steps.
	 */
	public void populateAPPRSestCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(starttime,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(starttime, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(starttime, 'WW')";
		String startWeekDate = null;
	
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(starttime+ (1-to_char(starttime,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D'))+5,7))";
		}
			
		String primaryKey = getPrimaryKey(project,"workorderid");					
		String cond1 = "'_WEEK_APPR_SEST'";
		String cond2 = "'_MONTH_APPR_SEST'";
		String cond3 = "'_YEAR_APPR_SEST'";
		
		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, starttime)";
			yearDateP = yearDate;
			monthDate= "datepart(month, starttime)";
			monthDateP = monthDate;
			weekDate = "datepart(week, starttime)";
			
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "starttime, dateadd(dd, 1-(DATEPART(dw, starttime)), starttime)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "starttime, dateadd(dd, -(DATEPART(dw, starttime) % 7), starttime)";
			else
				startWeekDate = "starttime, dateadd(dd, -((DATEPART(dw, starttime) + 5) % 7), starttime)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			yearDateP = "year(starttime)";
			monthDate= "char(month(starttime))";
			monthDateP = "month(starttime)";
			weekDate = "week(starttime)";
			
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(starttime) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(starttime) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(starttime) - days(date(1)))/7)*7) days)";								
		}
	
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
		String apprWeekSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond1 + " from ";
		String apprWeekSest3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String apprCommon4 = " estatapprlabcost, estatapprmatcost, estatapprservcost, estatapprtoolcost, workorderid ";
		String apprCommon5 = " from workorder w, skdactivity s where s.objectname = 'WORKORDER' and s.skdprojectid=:1 and s.objectid = w.workorderid ";
		String apprCommon6 = " and w.status in (select value from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('WAPPR')) ";
		String apprCommon7 = " ) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";

		queryBufWeek.append(apprCommon1);
		queryBufWeek.append(apprWeekSest2);
		queryBufWeek.append(apprWeekSest3);
		queryBufWeek.append(apprCommon4);
		queryBufWeek.append(apprCommon5);
		queryBufWeek.append(apprCommon6);
		queryBufWeek.append(apprCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		apprCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, sestlabcost, sestmatcost, sestservcost, sesttoolcost, contentuid) ";
		String apprMonthSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond2 + " from ";
		String apprMonthSest3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(apprCommon1);
		queryBufMonth.append(apprMonthSest2);
		queryBufMonth.append(apprMonthSest3);
		queryBufMonth.append(apprCommon4);
		queryBufMonth.append(apprCommon5);
		queryBufMonth.append(apprCommon6);
		queryBufMonth.append(apprCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String apprYearSest2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(estatapprlabcost), sum(estatapprmatcost), sum(estatapprservcost), sum(estatapprtoolcost), " + primaryKey + cond3 + " from ";
		String apprYearSest3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(apprCommon1);
		queryBufYear.append(apprYearSest2);
		queryBufYear.append(apprYearSest3);
		queryBufYear.append(apprCommon4);
		queryBufYear.append(apprCommon5);
		queryBufYear.append(apprCommon6);
		queryBufYear.append(apprCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void populateActLabCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateActLabCost(startWeekDay, SKDProjectId);
	}

	/**
	 * Stages linecost sums from labtrans into alabcost, dated by startdate, for rows whose refwo
	 * is the wonum of one of the project's work orders. contentuid uses the largest labtransid in
	 * each group, and rows with a null startdate are left out.
	 */
	public void populateActLabCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(startdate,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(startdate, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(startdate, 'WW')";
		String startWeekDate = null;
	
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(startdate+ (1-to_char(startdate,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(startdate- mod(to_number(to_char(startdate,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(startdate- mod(to_number(to_char(startdate,'D'))+5,7))";
		}		
																	
		// contentuid here is built from labtransid, so its numeric part comes from the transaction
		// table rather than from workorder.
		String primaryKey = getPrimaryKey(project,"labtransid");					
		String cond1 = "'_WEEK_LAB'";
		String cond2 = "'_MONTH_LAB'";
		String cond3 = "'_YEAR_LAB'"; 
			
		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, startdate)";
			yearDateP = yearDate;
			monthDate= "datepart(month, startdate)";
			monthDateP = monthDate;
			weekDate = "datepart(week, startdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))				
				startWeekDate = "startdate, dateadd(dd, 1-(DATEPART(dw, startdate)), startdate)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "startdate, dateadd(dd, -(DATEPART(dw, startdate) % 7), startdate)";
			else
				startWeekDate = "startdate, dateadd(dd, -((DATEPART(dw, startdate) + 5) % 7), startdate)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			// Unlike the other DB2 branches, this one also replaces yearDate, with
			// char(year(startdate)), so year is produced as character text.
			yearDate = "char(year(startdate))";
			yearDateP = "year(startdate)";
			monthDate= "char(month(startdate))";
			monthDateP = "month(startdate)";
			weekDate = "week(startdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(startdate) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(startdate) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(startdate) - days(date(1)))/7)*7) days)";								
		}
	
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String labCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, alabcost, contentuid) ";
		String weekLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), " + primaryKey + cond1 + " from ";
		String weekLabCost3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String labCommon4 = " linecost, labtransid ";
		// Transactions are linked to work orders by matching refwo to wonum, not by workorderid.
		String labCommon5 = " from labtrans where refwo in "; 
		String labCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
		String labCommon7 = " and startdate is not null) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";

		queryBufWeek.append(labCommon1);
		queryBufWeek.append(weekLabCost2);
		queryBufWeek.append(weekLabCost3);
		queryBufWeek.append(labCommon4);
		queryBufWeek.append(labCommon5);
		queryBufWeek.append(labCommon6);
		queryBufWeek.append(labCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		labCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, alabcost, contentuid) ";
		String monthLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond2 + " from ";
		String monthLabCost3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(labCommon1);
		queryBufMonth.append(monthLabCost2);
		queryBufMonth.append(monthLabCost3);
		queryBufMonth.append(labCommon4);
		queryBufMonth.append(labCommon5);
		queryBufMonth.append(labCommon6);
		queryBufMonth.append(labCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String yearLabCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond3 + " from ";
		String yearLabCost3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(labCommon1);
		queryBufYear.append(yearLabCost2);
		queryBufYear.append(yearLabCost3);
		queryBufYear.append(labCommon4);
		queryBufYear.append(labCommon5);
		queryBufYear.append(labCommon6);
		queryBufYear.append(labCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void populateActMatCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateActMatCost(startWeekDay, SKDProjectId);
	}

	/**
	 * Same shape as populateActLabCost, applied to matusetrans: linecost is summed into amatcost
	 * by actualdate. contentuid uses the largest matusetransid per group, and rows with a null
	 * actualdate are left out.
	 */
	public void populateActMatCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(actualdate,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(actualdate, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(actualdate, 'WW')";
		String startWeekDate = null;
	
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(actualdate+ (1-to_char(actualdate,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(actualdate- mod(to_number(to_char(actualdate,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(actualdate- mod(to_number(to_char(actualdate,'D'))+5,7))";
		}
																		
		// Tags end in MAT, so contentuid values from this step differ from those of the labtrans
		// step for the same period.
		String primaryKey = getPrimaryKey(project,"matusetransid");					
		String cond1 = "'_WEEK_MAT'";
		String cond2 = "'_MONTH_MAT'";
		String cond3 = "'_YEAR_MAT'";

		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, actualdate)";
			yearDateP = yearDate;
			monthDate= "datepart(month, actualdate)";
			monthDateP = monthDate;
			weekDate = "datepart(week, actualdate)";
					
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "actualdate, dateadd(dd, 1-(DATEPART(dw, actualdate)), actualdate)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "actualdate, dateadd(dd, -(DATEPART(dw, actualdate) % 7), actualdate)";
			else
				startWeekDate = "actualdate, dateadd(dd, -((DATEPART(dw, actualdate) + 5) % 7), actualdate)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			yearDateP = "year(actualdate)";
			monthDate= "char(month(actualdate))";
			monthDateP = "month(actualdate)";
			weekDate = "week(actualdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(actualdate) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(actualdate) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(actualdate) - days(date(1)))/7)*7) days)";								
		}

		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String matCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, amatcost, contentuid) ";
		String weekMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), " + primaryKey + cond1 + " from ";
		String weekMatCost3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String matCommon4 = " linecost, matusetransid ";
		String matCommon5 = " from matusetrans where refwo in "; 
		String matCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
		String matCommon7 = " and actualdate is not null) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";
	
		queryBufWeek.append(matCommon1);
		queryBufWeek.append(weekMatCost2);
		queryBufWeek.append(weekMatCost3);
		queryBufWeek.append(matCommon4);
		queryBufWeek.append(matCommon5);
		queryBufWeek.append(matCommon6);
		queryBufWeek.append(matCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		matCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, amatcost, contentuid) ";
		String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond2 + " from ";
		String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(matCommon1);
		queryBufMonth.append(monthMatCost2);
		queryBufMonth.append(monthMatCost3);
		queryBufMonth.append(matCommon4);
		queryBufMonth.append(matCommon5);
		queryBufMonth.append(matCommon6);
		queryBufMonth.append(matCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond3 + " from ";
		String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(matCommon1);
		queryBufYear.append(yearMatCost2);
		queryBufYear.append(yearMatCost3);
		queryBufYear.append(matCommon4);
		queryBufYear.append(matCommon5);
		queryBufYear.append(matCommon6);
		queryBufYear.append(matCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);
	
		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());					 	
	}

	public void populateActServCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateActServCost(startWeekDay, SKDProjectId);
	}

	/**
	 * Same shape again for servrectrans, but it sums loadedcost rather than linecost into
	 * aservcost and dates rows by enterdate. contentuid uses the largest servrectransid per group.
	 */
	public void populateActServCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(enterdate,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(enterdate, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(enterdate, 'WW')";
		String startWeekDate = null;
	
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(enterdate+ (1-to_char(enterdate,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(enterdate- mod(to_number(to_char(enterdate,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(enterdate- mod(to_number(to_char(enterdate,'D'))+5,7))";
		}
				
		String primaryKey = getPrimaryKey(project,"servrectransid");					
		String cond1 = "'_WEEK_SERV'";
		String cond2 = "'_MONTH_SERV'";
		String cond3 = "'_YEAR_SERV'";

		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, enterdate)";
			yearDateP = yearDate;
			monthDate= "datepart(month, enterdate)";
			monthDateP = monthDate;
			weekDate = "datepart(week, enterdate)";
					
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "enterdate, dateadd(dd, 1-(DATEPART(dw, enterdate)), enterdate)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "enterdate, dateadd(dd, -(DATEPART(dw, enterdate) % 7), enterdate)";
			else
				startWeekDate = "enterdate, dateadd(dd, -((DATEPART(dw, enterdate) + 5) % 7), enterdate)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			yearDateP = "year(enterdate)";
			monthDate= "char(month(enterdate))";
			monthDateP = "month(enterdate)";
			weekDate = "week(enterdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(enterdate) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(enterdate) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(enterdate) - days(date(1)))/7)*7) days)";								
		}
	
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String servCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, aservcost, contentuid) ";
		// The week row sums loadedcost; the month and year queries below also sum loadedcost, even
		// though their variable names say Mat.
		String weekServCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(loadedcost), " + primaryKey + cond1 + " from ";
		String weekServCost3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String servCommon4 = " loadedcost, servrectransid ";
		String servCommon5 = " from servrectrans where refwo in "; 
		String servCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
		String servCommon7 = " and enterdate is not null) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";
	
		queryBufWeek.append(servCommon1);
		queryBufWeek.append(weekServCost2);
		queryBufWeek.append(weekServCost3);
		queryBufWeek.append(servCommon4);
		queryBufWeek.append(servCommon5);
		queryBufWeek.append(servCommon6);
		queryBufWeek.append(servCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		servCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, aservcost, contentuid) ";
		String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(loadedcost), " + primaryKey + cond2 + " from ";
		String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(servCommon1);
		queryBufMonth.append(monthMatCost2);
		queryBufMonth.append(monthMatCost3);
		queryBufMonth.append(servCommon4);
		queryBufMonth.append(servCommon5);
		queryBufMonth.append(servCommon6);
		queryBufMonth.append(servCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);

		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(loadedcost), " + primaryKey + cond3 + " from ";
		String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(servCommon1);
		queryBufYear.append(yearMatCost2);
		queryBufYear.append(yearMatCost3);
		queryBufYear.append(servCommon4);
		queryBufYear.append(servCommon5);
		queryBufYear.append(servCommon6);
		queryBufYear.append(servCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);

		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());					 	
	}

	public void populateActToolCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		String startWeekDay = owner.getString("STARTWEEKDAY");
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateActToolCost(startWeekDay, SKDProjectId);
	}
	
	/**
	 * The tooltrans version: linecost is summed into atoolcost, dated by enterdate, and contentuid
	 * uses the largest tooltransid per group. Rows with a null enterdate are left out.
	 */
	public void populateActToolCost(String startWeekDay, long SKDProjectId) throws MXException,RemoteException
	{
		String project = SKDProjectId + "";
		String yearDate = "to_char(enterdate,'YYYY')";
		String yearDateP = yearDate;
		String monthDate= "to_number(to_char(enterdate, 'MM'))";
		String monthDateP = monthDate;
		String weekDate = "to_char(enterdate, 'WW')";
		String startWeekDate = null;
	
		if(startWeekDay.equalsIgnoreCase("01"))
		{
			startWeekDate = "to_char(enterdate+ (1-to_char(enterdate,'D')))";
		} 
		else if(startWeekDay.equalsIgnoreCase("07"))
		{
			startWeekDate = "to_char(enterdate- mod(to_number(to_char(enterdate,'D')),7))";
		}
		else
		{
			startWeekDate = "to_char(enterdate- mod(to_number(to_char(enterdate,'D'))+5,7))";
		}
				
		String primaryKey = getPrimaryKey(project,"tooltransid");					
		String cond1 = "'_WEEK_TOOL'";
		String cond2 = "'_MONTH_TOOL'";
		String cond3 = "'_YEAR_TOOL'";

		int dbType = mxServer.getDBPlatform();
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			yearDate = "datepart(year, enterdate)";
			yearDateP = yearDate;
			monthDate= "datepart(month, enterdate)";
			monthDateP = monthDate;
			weekDate = "datepart(week, enterdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))			
				startWeekDate = "enterdate, dateadd(dd, 1-(DATEPART(dw, enterdate)), enterdate)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "enterdate, dateadd(dd, -(DATEPART(dw, enterdate) % 7), enterdate)";
			else
				startWeekDate = "enterdate, dateadd(dd, -((DATEPART(dw, enterdate) + 5) % 7), enterdate)";				
		}
		else if(dbType == DBManager.DB2) // DB2
		{			
			yearDateP = "year(enterdate)";
			monthDate= "char(month(enterdate))";
			monthDateP = "month(enterdate)";
			weekDate = "week(enterdate)";
				
			if(startWeekDay.equalsIgnoreCase("01"))
				startWeekDate ="(date(7) + (((days(enterdate) - days(date(7)))/7)*7) days)";
			else if(startWeekDay.equalsIgnoreCase("07"))
				startWeekDate = "(date(6) + (((days(enterdate) - days(date(6)))/7)*7) days)";			
			else
				startWeekDate = "(date(1) + (((days(enterdate) - days(date(1)))/7)*7) days)";								
		}
	
		StringBuffer queryBufWeek = new StringBuffer();
		StringBuffer queryBufMonth = new StringBuffer();
		StringBuffer queryBufYear = new StringBuffer();
	
		String toolCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, startweekdate, atoolcost, contentuid) ";
		// Despite their names, weekServCost2 and monthMatCost2 in this method hold parts of the
		// tooltrans queries.
		String weekServCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(linecost), " + primaryKey + cond1 + " from ";
		String weekServCost3 = " (select :1 as skdprojectid, '13' as timeperiod, " + yearDate + " as year, " + weekDate + " as period, " + startWeekDate + " as startweekdate, ";
		String toolCommon4 = " linecost, tooltransid ";
		String toolCommon5 = " from tooltrans where refwo in "; 
		String toolCommon6 = " (select wonum from workorder w, skdactivity s where s.objectname = 'WORKORDER' and skdprojectid=:1 and s.objectid = w.workorderid) ";
		String toolCommon7 = " and enterdate is not null) skd ";
		String groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate";
		String orderBy9 = " order by skd.year, skd.period";
	
		queryBufWeek.append(toolCommon1);
		queryBufWeek.append(weekServCost2);
		queryBufWeek.append(weekServCost3);
		queryBufWeek.append(toolCommon4);
		queryBufWeek.append(toolCommon5);
		queryBufWeek.append(toolCommon6);
		queryBufWeek.append(toolCommon7);
		queryBufWeek.append(groupBy8);
		queryBufWeek.append(orderBy9);
	
		SqlFormat sqf = new SqlFormat(queryBufWeek.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		toolCommon1 = " insert into skdcosttemp (skdprojectid, timeperiod, year, period, atoolcost, contentuid) ";
		String monthMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond2 + " from ";
		String monthMatCost3 = " (select :1 as skdprojectid, " + monthDate + " as timeperiod, " + yearDate + " as year, " + monthDateP + " as period, ";
		groupBy8 = " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period";

		queryBufMonth.append(toolCommon1);
		queryBufMonth.append(monthMatCost2);
		queryBufMonth.append(monthMatCost3);
		queryBufMonth.append(toolCommon4);
		queryBufMonth.append(toolCommon5);
		queryBufMonth.append(toolCommon6);
		queryBufMonth.append(toolCommon7);
		queryBufMonth.append(groupBy8);
		queryBufMonth.append(orderBy9);
	
		sqf = new SqlFormat(queryBufMonth.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	
		String yearMatCost2 = " select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, sum(linecost), " + primaryKey + cond3 + " from ";
		String yearMatCost3 = " (select :1 as skdprojectid, '14' as timeperiod, " + yearDate + " as year, " + yearDateP + " as period, ";

		queryBufYear.append(toolCommon1);
		queryBufYear.append(yearMatCost2);
		queryBufYear.append(yearMatCost3);
		queryBufYear.append(toolCommon4);
		queryBufYear.append(toolCommon5);
		queryBufYear.append(toolCommon6);
		queryBufYear.append(toolCommon7);
		queryBufYear.append(groupBy8);
		queryBufYear.append(orderBy9);

		sqf = new SqlFormat(queryBufYear.toString());
		sqf.setLong(1,SKDProjectId);
		executeStatement(sqf.format());
	}

	public void updateSKDTemp() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateSKDTemp(SKDProjectId);
	}

	/**
	 * Each populate step fills only its own cost columns and leaves the rest null, so most of a
	 * staging row's twelve cost columns start out null. The twelve updates set those nulls to 0,
	 * one column each. Without this, the addition in the final delete would yield null, the row
	 * would never match = 0, and the same nulls would reach skdcost.
	 */
	public void updateSKDTemp(long SKDProjectId) throws MXException,RemoteException
	{
		String updateNullFields = "update skdcosttemp set cestlabcost=0 where cestlabcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set sestlabcost=0 where sestlabcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set cestmatcost=0 where cestmatcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set sestmatcost=0 where sestmatcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set cestservcost=0 where cestservcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set sestservcost=0 where sestservcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set cesttoolcost=0 where cesttoolcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set sesttoolcost=0 where sesttoolcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set alabcost=0 where alabcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set amatcost=0 where amatcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set aservcost=0 where aservcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
		updateNullFields = "update skdcosttemp set atoolcost=0 where atoolcost is null and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);

		int dbType = mxServer.getDBPlatform();
		// SQL Server only: rewrites startweekdate as text in convert style 101, month/day/year.
		// This drops the time part, so rows with the same week start compare equal when
		// populateSKDCost groups by it.
		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			updateNullFields = "update skdcosttemp set startweekdate= convert(varchar(10), startweekdate, 101) where skdprojectid=" + SKDProjectId;
			executeStatement(updateNullFields);			
		}
	
		// Drops rows whose twelve costs add up to exactly 0; only the total is tested. For
		// example, a row with every cost at 0 is dropped, and so is a row with alabcost 25 and
		// amatcost -25.
		updateNullFields = "delete from skdcosttemp where cestlabcost+cestmatcost+cestservcost+cesttoolcost+sestlabcost+sestmatcost+sestservcost+sesttoolcost+alabcost+amatcost+aservcost+atoolcost=0 and skdprojectid=" + SKDProjectId;
		executeStatement(updateNullFields);
	}
	
	// Checks whether the SKD cost temp table has no rows for the project
	public boolean isSKDTempEmpty() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		return isSKDTempEmpty(SKDProjectId);
	}
	/**
	 * Takes the user's pooled connection and queries the project's staging rows. It returns true
	 * when the first next() finds no row and false otherwise; only whether a row exists matters,
	 * so the order by does not change the result. Any failure rolls back the connection and is
	 * rethrown as a SchedulerException keyed failedtopopulateactivities.
	 */
	public boolean isSKDTempEmpty(long SKDProjectId) throws MXException,RemoteException
	{
		UserInfo userInfo = getUserInfo();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());

		String selectCostTemp = "select * from skdcosttemp where skdprojectid=" + SKDProjectId + " order by year, timeperiod, period";
		ResultSet temprs = null;
		Statement stmt1 = null;
		try
		{
			stmt1 = connection.createStatement();

			temprs = stmt1.executeQuery(selectCostTemp);				

			//Check if there are records in SKD Cost Temp
			if (!(temprs.next()))
			{
				// Returning from inside the try still runs the finally block, so the result set
				// and statement are closed and the connection freed on this path too.
				return true;
			}
			
			// stmt1 is set to null after closing so the finally block does not close it again.
			// temprs is closed here and again in finally, which a JDBC ResultSet allows.
			stmt1.close();
			stmt1 = null;
			temprs.close();
		}
		catch (Exception ex)
		{
			try
			{
				if (connection != null)
					connection.rollback();
			}
			catch (Exception ex1) {}
			
			throw new SchedulerException("failedtopopulateactivities", ex);
		}

		finally
		{
			try
			{
				if (temprs != null)
					temprs.close();
				if (stmt1 != null)
					stmt1.close();
			}
			catch (Exception ex2) {}
			// Runs on every path and returns the connection under the same key it was taken with.
			dbManager.freeConnection(userInfo.getConnectionKey());
		}

		return false;
	}

	public void populateSKDCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		populateSKDCost(SKDProjectId);
	}

	/**
	 * Merges the staging rows into skdcost with two insert-selects, each summing all twelve cost
	 * columns. Month and year rows (timeperiod other than '13') are grouped by timeperiod, year,
	 * period and startweekdate. Week rows ('13') are grouped by year and startweekdate only and
	 * are inserted without period. Because each populate step stages its own rows, this grouping
	 * is what puts a period's cest*, sest* and a* amounts into one skdcost row.
	 */
	public void populateSKDCost(long SKDProjectId) throws MXException,RemoteException
	{
		// For example, two month rows with timeperiod 3, the same year and period 3 merge into one
		// row. If one came from the WAPPR CEST step with cestlabcost 100 and the other from the
		// labtrans step with alabcost 40, the result has cestlabcost 100, alabcost 40 and zeros
		// elsewhere. max(contentuid) keeps the greatest of the merged tags in string order.
		String insertCost = "insert into skdcost (skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, sestlabcost, alabcost, " + 
			 						   " cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost, " + 
			                           " cesttoolcost, sesttoolcost, atoolcost, contentuid) " + 
			                           "select skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(cestlabcost), sum(sestlabcost), sum(alabcost), " + 
			                           " sum(cestmatcost), sum(sestmatcost), sum(amatcost), sum(cestservcost), sum(sestservcost), sum(aservcost), " + 
			                           " sum(cesttoolcost), sum(sesttoolcost), sum(atoolcost), max(contentuid) from " + 
			                           " (select skdprojectid, timeperiod, year, period, startweekdate, cestlabcost, sestlabcost, alabcost, " + 
			                           " cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost, " + 
			                           " cesttoolcost, sesttoolcost, atoolcost, contentuid " + " from skdcosttemp where timeperiod !='13' and skdprojectid=" + SKDProjectId + ") skd "; 
		insertCost +=      " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate ";				                           			   	 
		insertCost +=      " order by skd.year, skd.timeperiod, skd.period";	
	
		executeStatement(insertCost);	
	
		// Week rows leave period out of the grouping, so staging rows with the same year and start
		// date but different week numbers fold into one skdcost row. This can happen because the
		// week number is computed separately from the start-day setting.
		insertCost = "insert into skdcost (skdprojectid, timeperiod, year, startweekdate, cestlabcost, sestlabcost, alabcost, " + 
										" cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost, " + 
										" cesttoolcost, sesttoolcost, atoolcost, contentuid) " + 
										"select skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate, sum(cestlabcost), sum(sestlabcost), sum(alabcost), " + 
										" sum(cestmatcost), sum(sestmatcost), sum(amatcost), sum(cestservcost), sum(sestservcost), sum(aservcost), " + 
										" sum(cesttoolcost), sum(sesttoolcost), sum(atoolcost), max(contentuid) from " + 
										" (select skdprojectid, timeperiod, year, startweekdate, cestlabcost, sestlabcost, alabcost, " + 
										" cestmatcost, sestmatcost, amatcost, cestservcost, sestservcost, aservcost, " + 
										" cesttoolcost, sesttoolcost, atoolcost, contentuid " + " from skdcosttemp where timeperiod ='13' and skdprojectid=" + SKDProjectId + ") skd "; 
		insertCost +=      " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate ";				                           			   	 
		insertCost +=      " order by skd.year, skd.timeperiod"; 
	
		executeStatement(insertCost);					
	}

	public void updateTotalCost() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateTotalCost(SKDProjectId);
	}

	/**
	 * Fills the three totals of each of the project's skdcost rows as the sum of the four matching
	 * cost columns, and stamps createdate with the database's current time. The sums are not null
	 * because updateSKDTemp zeroed the staging nulls before populateSKDCost summed them.
	 */
	public void updateTotalCost(long SKDProjectId) throws MXException,RemoteException
	{
		int dbType = mxServer.getDBPlatform();
		// The current-time expression per platform: sysdate on Oracle and any other default
		// platform, getdate() on SQL Server, current timestamp on DB2.
		String dateStr = "sysdate";
		if(dbType == DBManager.SQLSERVER) // SQL Server
			dateStr = "getdate()";
		else if (dbType == DBManager.DB2) // DB2
			dateStr = "current timestamp";
					
		// For example, a row with cestlabcost 100, cestmatcost 20 and the other two cest* columns
		// at 0 gets cesttotalcost 120.
		String updateCost = "update skdcost set cesttotalcost=cestlabcost+cestmatcost+cestservcost+cesttoolcost, "+
						"sesttotalcost=sestlabcost+sestmatcost+sestservcost+sesttoolcost, "+
						"atotalcost=alabcost+amatcost+aservcost+atoolcost," +
						"createdate="+dateStr+
						" where skdprojectid=" + SKDProjectId;
		executeStatement(updateCost);
	}

	public void updateTimePeriod() throws MXException,RemoteException
	{
		MboRemote owner = getOwner();
		long SKDProjectId = owner.getLong("SKDPROJECTID");
		updateTimePeriod(SKDProjectId);
	}

	/**
	 * Replaces the timeperiod codes in skdcost with TIMEPERIOD synonym values. For each default
	 * synonym's maxvalue, it rewrites the project's rows whose timeperiod equals that maxvalue to
	 * the synonym's value. Unlike the other steps, all of its updates run on one connection and
	 * are committed once at the end, so a failure part way rolls back the ones already issued.
	 */
	public void updateTimePeriod(long SKDProjectId) throws MXException,RemoteException
	{
		UserInfo userInfo = getUserInfo();
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
	
		// Both this query and the update's subquery filter on defaults=1, so the value written
		// belongs to a default synonym whose maxvalue matched.
		String selectSyn = "select maxvalue from synonymdomain where domainid='TIMEPERIOD' and defaults=1";
		ResultSet synrs = null;
		Statement stmt9 = null;
		Statement stmt10 = null;
		try
		{
			stmt9 = connection.createStatement();
			stmt10 = connection.createStatement();
			// The :1 marker appears twice, in the subquery and in the where clause, and both
			// receive the same maxvalue; the project id is spliced in as a number. If a default
			// synonym has maxvalue M and value V, rows with timeperiod M become V.
			String updateSKD = "update skdcost set timeperiod=(select value from synonymdomain "+ 
			 				" where domainid='TIMEPERIOD' and maxvalue=:1 and defaults=1) where timeperiod=:1" +
			 				" and skdprojectid=" + SKDProjectId;
	
			synrs = stmt9.executeQuery(selectSyn);
			// Two statements are needed because synrs stays open on stmt9 while stmt10 runs each
			// update. Executing another query on stmt9 would close the result set being read.
			while (synrs.next())
			{
				SqlFormat sqf = new SqlFormat(updateSKD);
				// setObject formats the text according to the SYNONYMDOMAIN.MAXVALUE attribute
				// before it replaces the markers.
				sqf.setObject(1,"SYNONYMDOMAIN","MAXVALUE",synrs.getString("MAXVALUE"));
				stmt10.executeUpdate(sqf.format());
			}
			
			stmt9.close();
			stmt9 = null;
			
			stmt10.close();
			stmt10 = null;
			synrs.close();
		
			// One commit covers every update issued in the loop above.
			connection.commit();			
		}
		catch (Exception ex)
		{
			try
			{
				if (connection != null)
					connection.rollback();
			}
			catch (Exception ex1) {}
				
			// On failure, the staging rows are cleared before rethrowing. This uses the
			// no-argument form, which reads SKDPROJECTID from the owner. If that delete throws,
			// its exception propagates in place of the one on the next line.
			deleteSKDCostTemp();
		
			throw new SchedulerException("failedtopopulateactivities", ex);
		}
		finally
		{
			try
			{
				if (synrs != null)
					synrs.close();
				if (stmt9 != null)
					stmt9.close();
				if (stmt10 != null)
					stmt10.close();
			}
			catch (Exception ex2) {}
			dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/**
	 * Runs one update-type SQL statement on the user's connection and commits it at once. On
	 * failure it rolls back, tries once to clear the owner project's staging rows, and rethrows as
	 * a SchedulerException keyed failedtopopulateactivities. The connection is freed in every
	 * case.
	 */
	public void executeStatement(String sqlStatement) throws MXException,RemoteException
	{
		UserInfo userInfo = getUserInfo();
		// The connection comes from dbManager under the user's connection key and must be returned
		// with freeConnection under the same key, which the finally block does.
		Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
		Statement stmt = null;
	
		try
		{		
			stmt = connection.createStatement();
			stmt.executeUpdate(sqlStatement);
			stmt.close();
			stmt = null;
			// Committing per statement makes each populate step's rows durable as soon as they are
			// inserted.
			connection.commit();
		}
		catch(Exception ex)
		{		
		    try 
		    {
		        if (connection != null) 
		            connection.rollback();
		    }
		    catch (Exception ex1){}		  		

			// Every statement commits at once, so when a later one fails, the earlier steps of
			// populate stay committed. The rollback covers only the failed statement. Removal of
			// the staging rows for the owner's project is attempted once before the failure is
			// rethrown.
			if (!deletingTemp)
			{
				// deleteSKDCostTemp runs through this same method, so without the flag a failing
				// delete would re-enter this cleanup again and again. With the flag set, the
				// nested call just throws, and the catch below swallows that throw.
				deletingTemp = true;
				try
				{
					deleteSKDCostTemp();
				}
				catch (Exception ex2) {}
				finally
				{
					deletingTemp = false;
				}
			}
	
			// The original exception is kept as the cause; a failure in the cleanup above does not
			// replace it.
			throw new SchedulerException("failedtopopulateactivities", ex);		
		}		
		finally
		{
			dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/**
	 * Returns SQL text, not a value: an expression that joins the project id to the largest
	 * tableID in the current group. It ends with the platform's string operator so the caller can
	 * append a quoted tag.
	 */
	public String getPrimaryKey(String project, String tableID) throws MXException,RemoteException
	{
		int dbType = mxServer.getDBPlatform();
		// Oracle example with project "42", tableID workorderid and a group whose largest id is
		// 1055: 42||to_char(max(workorderid))||'_WEEK_WAPPR_CEST' gives 421055_WEEK_WAPPR_CEST.
		String primaryKey = project + "||to_char(max(" + tableID + "))||";					

		if (dbType == DBManager.SQLSERVER) // SQL Server
		{												  
			// SQL Server joins strings with +, so both parts are cast to varchar(20) first; a
			// numeric + would add the values instead of joining them.
			primaryKey = "cast(" + project + " as varchar(20))+cast(max(" + tableID + ") as varchar(20))+";		
		}
		else if (dbType == DBManager.DB2) // DB2
		{		
			// DB2 turns the numbers into text with char(), and strip removes the padding blanks so
			// the parts join without spaces.
			primaryKey = "strip(char(" + project + "))||strip(char(max(" + tableID + ")))||";		
		}
	
		return primaryKey;	
	}
}
