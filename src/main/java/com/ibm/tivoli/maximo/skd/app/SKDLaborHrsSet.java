/*
 * Builds per-project summaries of planned and available labor hours, by craft and by crew type,
 * for a scheduling project. populate clears the staging table skdlaborhrstemp and the result table
 * skdlaborhrs, then fills staging with daily rows. It derives weekly and monthly rows from those,
 * zeroes null hour columns, and stops early if staging is still empty. Otherwise it copies the
 * rolled-up rows into skdlaborhrs, maps their time-period codes through the synonym domain and
 * clears staging again. Planned hours from work-order reservations are spread over shift windows
 * in Java using Shift, WOActivity and the shared shiftDatesList; every other figure is computed by
 * INSERT ... SELECT statements whose date expressions are built per database platform. Each
 * statement commits on its own through executeStatement, which removes the owner's staging rows
 * when a statement fails.
 */
package com.ibm.tivoli.maximo.skd.app;

import com.ibm.tivoli.maximo.skd.common.SKDCommon;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Set of SKDLaborHrs members owned by a project record; the no-argument entry points read
 * STARTWEEKDAY and SKDPROJECTID from that owner, so they need an owner to be set before they are
 * called.
 */
public class SKDLaborHrsSet extends MboSet implements SKDLaborHrsSetRemote {
    
    /**
     * Reassigned on every populatePlannedAvblHrs call: "+" when the platform is
     * DBManager.SQLSERVER, "||" otherwise.
     */
    String STRING_CONCATENATION_CHAR = "||";
    /**
     * Calendar weekday constant that starts a week for the Java-built daily rows.
     * populatePlannedAvblHrs sets it from the same start-weekday code it uses for the SQL week
     * expressions, and addSKDLaborHrsTemp reads it; until the first call it is Monday.
     */
    int startWeekday = Calendar.MONDAY;
    
    public SKDLaborHrsSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * Factory the MboSet framework calls to create each member, so every member of this set is an
     * SKDLaborHrs.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new SKDLaborHrs(ms);
    }
    
    /**
     * Server and database manager are captured once per set instance; each method borrows a
     * connection with the current user's connection key and returns it through freeConnection in
     * its finally block.
     */
    MXServer mxServer = MXServer.getMXServer();
    DBManager dbManager = mxServer.getDBManager();
    
    /**
     * Entry point that uses the owner's start-weekday code and project id. Any failure, MX or SQL
     * alike, is printed and rethrown as a SchedulerException with the key
     * failedtopopulatelaborhrs, so callers see one error type.
     */
    public void populate() throws MXException , RemoteException {
        try {
            MboRemote owner = this.getOwner();
            String startWeekDay = owner.getString("STARTWEEKDAY");
            long SKDProjectId = owner.getLong("SKDPROJECTID");
            populate(startWeekDay, SKDProjectId);
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SchedulerException("failedtopopulatelaborhrs", ex);
        }
    }
    
    /**
     * Full rebuild for one project. Both tables are cleared first so a rerun does not add to rows
     * from an earlier run.
     */
    public void populate(String startWeekDay, long SKDProjectId) throws Exception, RemoteException {
        // Staging is cleared here and again inside deleteSKDLaborHrs, so staging is empty before
        // any insert even if the first delete is skipped in a later change.
        deleteSKDLaborHrsTemp(SKDProjectId);
        deleteSKDLaborHrs(SKDProjectId);
        populatePlannedAvblHrs(startWeekDay, SKDProjectId);
        // This no-argument form zeroes nulls for the owner's project id, not for the SKDProjectId
        // parameter; the two match only when the parameter came from the owner, as it does in
        // populate().
        updateSKDTemp();
        // To check if skdTemp is Empty
        boolean skdTempEmpty = isSKDTempEmpty(SKDProjectId);
        // With no staging rows nothing is copied, and the method returns with skdlaborhrs already
        // emptied for the project.
        if(skdTempEmpty)
            return;
        populateSKDLaborHrs(SKDProjectId);
        // Updates Timeperiod values in skdlaborhrs depending on the default for time period set in synonyms
        updateTimePeriod(SKDProjectId);
        // When the set holds a first member, it is flagged modified so the framework treats the
        // set as changed; the rows themselves were written by direct SQL, not through members.
        if (this.getMbo(0) != null)
            this.getMbo(0).setModified(true);
        // Staging rows are only an intermediate step and are removed once skdlaborhrs holds the
        // rolled-up copy.
        deleteSKDLaborHrsTemp(SKDProjectId);
    }
    
    /**
     * Clears both tables for the owner's project; deleteSKDLaborHrs also clears staging.
     */
    public void deleteSKDLaborHours() throws MXException, RemoteException {
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        deleteSKDLaborHrs(SKDProjectId);
    }
    
    /**
     * The project id is concatenated as a numeric literal. Each delete commits on its own, so the
     * result rows are gone even if the staging delete that follows fails.
     */
    public void deleteSKDLaborHrs(long SKDProjectId) throws MXException, RemoteException {
        String deleteSKDCost = "delete from skdlaborhrs where skdprojectid=" + SKDProjectId;
        executeStatement(deleteSKDCost);
        deleteSKDLaborHrsTemp(SKDProjectId);
    }
    
    /**
     * Clears staging for the owner's project; executeStatement calls this on any failed statement.
     */
    public void deleteSKDLaborHrsTemp() throws MXException, RemoteException {
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        deleteSKDLaborHrsTemp(SKDProjectId);
        
    }
    
    /**
     * The statement text starts with "delete from skdlaborhrstemp", which executeStatement checks
     * so that a failure here does not call back into this method.
     */
    public void deleteSKDLaborHrsTemp(long SKDProjectId) throws MXException, RemoteException {
        String deleteLaborHrsTemp = "delete from skdlaborhrstemp where skdprojectid=" +
                SKDProjectId;
        executeStatement(deleteLaborHrsTemp);
    }
    
    /**
     * Fills staging for the owner's project only. It does not clear staging first, does not copy
     * into skdlaborhrs and does not remove staging afterwards.
     */
    public void populateLaborHrs() throws Exception, RemoteException {
        MboRemote owner = this.getOwner();
        String startWeekDay = owner.getString("STARTWEEKDAY");
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        
        populatePlannedAvblHrs(startWeekDay, SKDProjectId);
    }
    
    
    /**
     * Builds SQL date fragments for the database platform and the week-start code, then runs every
     * staging insert in a fixed order. The fragments are plain SQL expressions over a column named
     * starttime; they are later rewritten to other column names and spliced into the queries of
     * the methods called below. startWeekDay "01" and "07" pick two fixed week starts and any
     * other value picks the third, both here and in the Java-side startWeekday.
     */
    public void populatePlannedAvblHrs(String startWeekDay, long SKDProjectId) throws Exception, RemoteException {
        
        MXServer mxServer = MXServer.getMXServer();
        int dbType = mxServer.getDBPlatform();
        
        
        // Only the concatenation character changes here; the date fragments for each platform are
        // chosen further down.
        if ( dbType == DBManager.SQLSERVER )
        {
            STRING_CONCATENATION_CHAR = "+";
        }
        else
        {
            STRING_CONCATENATION_CHAR = "||";
        }
        
        
        // Default fragments, used unless the platform is SQLSERVER or DB2. Names ending in P are
        // the variants used as period or grouping values.
        String yearDate = "to_char(starttime,'YYYY')";
        String monthDate = "to_number(to_char(starttime, 'MM'))";
        String monthDateP = monthDate;
        String weekDateP = "to_char(starttime, 'WW')";
        String dayDate = "to_number(to_char(starttime, 'DD'))";
        String actDateP ="trunc(starttime)";
        // actDate rebuilds a date from the yearp, monthp and dayp columns of the available-hours
        // subqueries: year*10000 + month*100 + day gives one eight-digit number, so month 3 and
        // day 7 contribute 307, and to_date parses it back into a date.
        String actDate = "to_date(to_number(yearp)*10000+monthp*100+dayp, 'YYYY_MM_DD')";
        // Same construction over the x.year, x.month and x.day columns. It is compared with the
        // current date to choose which work-period day supplies the available hours.
        String workDate = "to_date(to_number(x.year)*10000+x.month*100+x.day, 'YYYY_MM_DD')";
        String startWeekDate = null;
        // Week start for code "01": moves starttime back by (D - 1) days, where D is the weekday
        // number from to_char(...,'D'). For D=4 it moves back 3 days, and a day with D=1 stays
        // put.
        if (startWeekDay.equalsIgnoreCase("01")) {
            startWeekDate = "to_char(starttime+ (1-to_char(starttime,'D')))";
        }
        else if (startWeekDay.equalsIgnoreCase("07")) {
            // Week start for code "07": moves back mod(D,7) days, so D=7 stays put, D=1 moves back
            // 1 day and D=3 moves back 3 days.
            startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D')),7))";
        }
        else {
            // Week start for any other code: moves back mod(D+5,7) days, so D=2 stays put, D=1
            // moves back 6 days and D=4 moves back 2 days.
            startWeekDate = "to_char(starttime- mod(to_number(to_char(starttime,'D'))+5,7))";
        }
        // SQLSERVER replaces every fragment with datepart or convert forms that follow the same
        // arithmetic as the default branch.
        if ( dbType == DBManager.SQLSERVER )
        {
            yearDate = "datepart(year, starttime)";
            monthDate = "datepart(month, starttime)";
            monthDateP = monthDate;
            weekDateP = "datepart(week, starttime)";
            dayDate = "datepart(day, starttime)";
            // Style 110 formats only the date part as text, so the cast back to datetime drops the
            // time of day and rows group by calendar day.
            actDateP = "cast(convert(varchar(10), starttime, 110) as datetime)";
            // rtrim turns the eight-digit year*10000+month*100+day number into text that the cast
            // parses as a date.
            actDate = "cast(rtrim(yearp*10000+monthp*100+dayp) as datetime)";
            
            workDate = "cast(rtrim(x.year*10000+x.month*100+x.day) as datetime)";
            
            // The dateadd offsets use the same arithmetic as the default branch, with DATEPART(dw)
            // as the weekday number: 1-dw for "01", -(dw % 7) for "07" and -((dw+5) % 7)
            // otherwise.
            if (startWeekDay.equalsIgnoreCase("01")) {
                startWeekDate = " convert(datetime, convert(int, (dateadd(dd, 1-(DATEPART(dw, starttime)), starttime))))";
            } else if (startWeekDay.equalsIgnoreCase("07")) {
                startWeekDate = "  convert(datetime, convert(int, (dateadd(dd, -(DATEPART(dw, starttime) % 7), starttime))))";
            } else {
                startWeekDate = " convert(datetime, convert(int, (dateadd(dd, -((DATEPART(dw, starttime) + 5) % 7), starttime))))";
            }
        }
        else if ( dbType == DBManager.DB2 )
        {
            yearDate = "year(starttime)";
            monthDate = "char(month(starttime))";
            monthDateP = "month(starttime)";
            weekDateP = "week(starttime)";
            dayDate = "day(starttime)";
            actDateP = "date(starttime)";
            // Builds a 'year-month-day' string from the trimmed parts and parses it with
            // timestamp().
            actDate = "timestamp(rtrim(yearp) || '-' || rtrim(monthp) || '-' || rtrim(dayp))";
            
            workDate = "timestamp(rtrim(x.year) || '-' || rtrim(x.month) || '-' || rtrim(x.day))";
            if (startWeekDay.equalsIgnoreCase("01")) {
                // Integer division rounds the day count since the anchor date(7) down to whole
                // weeks, so every result falls on the anchor's weekday; 17 days after the anchor
                // gives 14. The other two branches use the anchors date(6) and date(1) in the same
                // way.
                startWeekDate = "(date(7) + (((days(starttime) - days(date(7)))/7)*7) days)";
            } else if (startWeekDay.equalsIgnoreCase("07")) {
                startWeekDate = "(date(6) + (((days(starttime) - days(date(6)))/7)*7) days)";
            } else {
                startWeekDate = "(date(1) + (((days(starttime) - days(date(1)))/7)*7) days)";
            }
            
        }
        
        // Must agree with the SQL week-start branches above: the Java-built daily rows get their
        // startweekdate from startweekDay here, while the SQL-built rows use the fragments.
        if (startWeekDay.equalsIgnoreCase("01"))
            startWeekday = Calendar.SUNDAY;
        else if (startWeekDay.equalsIgnoreCase("07"))
            startWeekday = Calendar.SATURDAY;
        else
            startWeekday = Calendar.MONDAY;
        
        // PM forecasts are dated by forecastdate. replaceAll swaps every occurrence of the column
        // name, so each fragment keeps its platform form. actDate and workDate are not rewritten
        // because they read derived year, month and day columns.
        String dayPMDate = dayDate.replaceAll("starttime", "forecastdate");
        String yearPMDate = yearDate.replaceAll("starttime", "forecastdate");
        String monthPMDate = monthDate.replaceAll("starttime", "forecastdate");
        String weekPMDateP = weekDateP.replaceAll("starttime", "forecastdate");
        String monthPMDateP = monthDateP.replaceAll("starttime", "forecastdate");
        String startPMWeekDate = startWeekDate.replaceAll("starttime","forecastdate");
        String actPMDateP = actDateP.replaceAll("starttime", "forecastdate");
        
        // The two filters split PM forecast rows: rows without a newdate are dated by forecastdate
        // and rows with one are dated by newdate, so each forecast row is counted once under one
        // date.
        String newdatenullsql = " and newdate is null";
        
        // Same fragments rewritten to read newdate, for forecast rows that carry a rescheduled
        // date.
        String dayPMNewDateDate = dayDate.replaceAll("starttime", "newdate");
        String yearPMNewDateDate = yearDate.replaceAll("starttime", "newdate");
        String monthPMNewDateDate = monthDate.replaceAll("starttime", "newdate");
        String weekPMNewDateDateP = weekDateP.replaceAll("starttime", "newdate");
        String monthPMNewDateDateP = monthDateP.replaceAll("starttime", "newdate");
        String startPMNewDateWeekDate = startWeekDate.replaceAll("starttime","newdate");
        String actPMNewDateDateP = actDateP.replaceAll("starttime", "newdate");
        
        String newdatesql = " and newdate is not null";
        
        
        // loadShiftData returns at once when the set is non-empty, so clearing it forces the shift
        // windows to be reloaded before the planned daily rows are split over them.
        shiftDatesList.clear();
        
        // Insert Planned labor hours data to skdlaborhrstemp table, 
        // aggregated for daily and craft
        populatePlannedLaborHrsDaily(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDateP);
        
        // Insert Planned crew hours data to skdlaborhrstemp table, 
        // aggregated for daily and crew
        populatePlannedCrewHrsDaily(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDateP);
        
        // Emptied again after the two Java-built passes, so any later loadShiftData call
        // re-queries the shifts.
        shiftDatesList.clear();
        // Use the data from daily planned labor and crew hour records to aggregate the 
        // data for period = week(13) and month
        populatePlannedHrsWeeklyMonthy(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDateP);
        
        // Insert Avbl labor hours data to skdlaborhrstemp table, 
        // aggregated for daily and craft
        populateAvblLaborHrsDaily(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDate, workDate);
        
        // Insert Avbl hours data to skdlaborhrstemp table,
        // aggregated for weekly and monthly
        populateAvblHrsWeeklyMonthly(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDate, workDate);
        
        
        
        // Each PM method is called twice, once per date filter. The weekly and monthly sums built
        // above cover only the daily rows that were in staging when they ran.
        populatePMPlannedLaborHrsDaily(SKDProjectId, yearPMDate, monthPMDate, monthPMDateP,
                weekPMDateP, dayPMDate, startPMWeekDate, actPMDateP,newdatenullsql);
        
        populatePMPlannedLaborHrsDaily(SKDProjectId, yearPMNewDateDate, monthPMNewDateDate, monthPMNewDateDateP,
                weekPMNewDateDateP, dayPMNewDateDate, startPMNewDateWeekDate, actPMNewDateDateP,newdatesql);
        
        populatePMPlannedCrewHrsDaily(SKDProjectId, yearPMDate, monthPMDate, monthPMDateP,
                weekPMDateP, dayPMDate, startPMWeekDate, actPMDateP,newdatenullsql);
        
        populatePMPlannedCrewHrsDaily(SKDProjectId, yearPMNewDateDate, monthPMNewDateDate, monthPMNewDateDateP,
                weekPMNewDateDateP, dayPMNewDateDate, startPMNewDateWeekDate, actPMNewDateDateP,newdatesql);
        
        
        // PM available hours for the forecast dates, in two passes for forecastdate and newdate.
        // These pass the unrewritten actDate and workDate because those read the derived columns,
        // not a date column.
        populatePMAvblLaborHrsDaily(SKDProjectId, yearPMDate, monthPMDate, monthPMDateP,
                weekPMDateP, dayPMDate, startPMWeekDate, actDate, workDate,newdatenullsql);
        
        populatePMAvblLaborHrsDaily(SKDProjectId, yearPMNewDateDate, monthPMNewDateDate, monthPMNewDateDateP,
                weekPMNewDateDateP, dayPMNewDateDate, startPMNewDateWeekDate, actDate, workDate,newdatesql);
        
        // Crew availability reads the craft and day pairs already in staging, including the PM
        // rows inserted above, so this call must follow the planned inserts.
        populateAvblCrewHrsDaily(SKDProjectId, yearDate, monthDate, monthDateP,
                weekDateP, dayDate, startWeekDate, actDate, workDate);
        
        populatePMAvblCrewHrsDaily(SKDProjectId, yearPMDate, monthPMDate, monthPMDateP,
                weekPMDateP, dayPMDate, startPMWeekDate, actDate, workDate,newdatenullsql);
        
        populatePMAvblCrewHrsDaily(SKDProjectId, yearPMNewDateDate, monthPMNewDateDate, monthPMNewDateDateP,
                weekPMNewDateDateP, dayPMNewDateDate, startPMNewDateWeekDate, actDate, workDate,newdatesql);
        
    }
    
    /**
     * Planned hours for work-order activities by craft. The query returns one row per scheduled
     * activity and craft, with planned hours equal to the sum of laborhrs*quantity over the
     * matching wplabor rows. The rows are grouped into WOActivity lists keyed by craft code, and
     * addSKDLaborHrsTemp splits each activity's hours over the shift windows it overlaps and
     * writes one daily staging row per shift.
     */
    public void populatePlannedLaborHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String workDate) throws MXException, RemoteException {
        
        StringBuffer plannedLabHrs = new StringBuffer();
        String cond3 = "_DAILY_PLANLAB_HRS";
        
        UserInfo userInfo = getUserInfo();
        Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
        PreparedStatement ps = null;
        
        ResultSet rs1 = null;
        
        try {
            // Shift windows must be loaded before addSKDLaborHrsTemp, which only iterates
            // shiftDatesList.
            loadShiftData(SKDProjectId);
            
            plannedLabHrs.setLength(0);
            // Grouping by the activity's times, duration, interruptible flag, craft and work-order
            // id gives one row per activity and craft, with the wplabor hours summed.
            plannedLabHrs.append(" select act.starttime as starttime, act.endtime as endtime, act.duration as duration, act.interruptible as interruptible , cft.craft as craft, cft.craftid as craftid, sum(wp.laborhrs * wp.quantity) as plannedhrs, act.objectid as objectid");
            plannedLabHrs.append(" from skdactivity act");
            plannedLabHrs.append(" inner join skdreservation rev on ");
            plannedLabHrs.append(" rev.skdactivityid =act.id and rev.skdprojectid =act.skdprojectid and rev.skdresourceid like 'CRAFT%'");
            plannedLabHrs.append(" inner join skdresource res ON res.id = rev.skdresourceid and res.skdprojectid=act.skdprojectid and res.objectname = 'CRAFT' ");
            plannedLabHrs.append(" inner join craft cft ON cft.craftid=res.objectid ");
            plannedLabHrs.append(" inner join wplabor wp on wp.craft=cft.craft and wp.orgid=cft.orgid and wp.wplaboruid = rev.objectid ");
            // The subquery limits wplabor rows to the work order behind the activity, since the
            // reservation join alone matches on wplaboruid. Activities without a start time are
            // left out.
            plannedLabHrs.append(" where act.skdprojectid = ? and act.starttime is not null and wp.wonum in (select wonum from workorder where workorderid=act.objectid)  ");
            plannedLabHrs.append(" group by  act.starttime, act.endtime, act.duration, act.interruptible, cft.craft, cft.craftid , act.objectid");
            
            ps = connection.prepareStatement(plannedLabHrs.toString());
            
            ps.setLong(1, SKDProjectId);
            rs1 = ps.executeQuery();
            
            // Each craft's list keeps result-set order; addSKDLaborHrsTemp re-sorts by shift start
            // through its TreeMap.
            HashMap<String, ArrayList<WOActivity>> craftActivityListMap = new HashMap<String, ArrayList<WOActivity>>();
            while (rs1.next()) {
                Date actStartDate = rs1.getTimestamp("starttime");
                Date actEndDate = rs1.getTimestamp("endtime");
                double actDuration = rs1.getDouble("duration");
                boolean interruptible = rs1.getBoolean("interruptible");
                String craft = rs1.getString("craft");
                double plannedHrs = rs1.getDouble("plannedhrs");
                
                Calendar planCal = Calendar.getInstance();
                planCal.setTime(actStartDate);
                
                double plandurlaborhrs = actDuration;
                double planwplaborhrs = plannedHrs;
                
                // Get-or-create: the first row for a craft starts a new list, and later rows
                // append to it.
                ArrayList<WOActivity> activityList = craftActivityListMap.get(craft);
                if (activityList == null) activityList = new ArrayList<WOActivity>();
                activityList.add(new WOActivity(actStartDate, actEndDate, plandurlaborhrs, planwplaborhrs, craft, interruptible));
                craftActivityListMap.put(craft, activityList);
                
            }
            
            // The suffix is passed without SQL quotes because addSKDLaborHrsTemp binds the full
            // key as a string parameter. The SQL-built methods quote their suffix so it can be
            // spliced into the statement as a literal.
            addSKDLaborHrsTemp(SKDProjectId, craftActivityListMap, cond3);
            
        } catch (Exception ex) {
            // Rolls back uncommitted work on the shared connection. addSKDLaborHrsTemp commits
            // after each craft, so rows for crafts that finished before the failure stay in
            // staging.
            ex.printStackTrace();
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (rs1 != null) {
                try {
                    rs1.close();
                    rs1 = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
        
    }
    
    
    
    /**
     * Writes one daily staging row (timeperiod '15') per craft and shift window with positive
     * planned hours. For each craft it matches every activity against every loaded shift, groups
     * the activities by the start of each overlapping shift, and sums their hour shares and
     * durations per shift. A row is written only when its hour share is positive, and the craft's
     * rows are committed together.
     */
    public void addSKDLaborHrsTemp(long SKDProjectId, HashMap<String, ArrayList<WOActivity>> craftActivityListMap, String cond) throws MXException, RemoteException {
        
        StringBuffer insertskdlaborhrstemp = new StringBuffer();
        
        UserInfo userInfo = getUserInfo();
        Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
        PreparedStatement ps = null;
        
        ResultSet rs1 = null;
        Date prevShiftDate = null;
        String prevCraft = null;
        
        String project = SKDProjectId+"";
        String primaryKey = getPrimaryKey(project,"year","daily", "craft");
        // A null or empty map returns before the try block, so the connection borrowed above is
        // freed here rather than in finally.
        if(craftActivityListMap == null || (craftActivityListMap != null && craftActivityListMap.isEmpty())) {
            dbManager.freeConnection(userInfo.getConnectionKey());
            return;
        }
        try {
            insertskdlaborhrstemp.setLength(0);
            // Unlike the SQL-built daily rows, these rows also store starttime, which the
            // available-hours queries later read to find each craft's days.
            insertskdlaborhrstemp.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, daily, startweekdate, weekdayp, plandurlaborhrs, planwplaborhrs, craft, contentuid, starttime) ");
            insertskdlaborhrstemp.append(" values ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            
            ps = connection.prepareStatement(insertskdlaborhrstemp.toString());
            
           
            for(String craft: craftActivityListMap.keySet()){
                
                ArrayList<WOActivity> activityList = craftActivityListMap.get(craft);
                
                // Keyed by shift start and sorted ascending, so a craft's rows are written in time
                // order and rows for the same day come one after another.
                TreeMap<Date, ArrayList<WOActivity>> activityHoursMap = new TreeMap<Date, ArrayList<WOActivity>>();
                
                
                for(WOActivity act : activityList){
                    
                    // shiftDatesList is a TreeSet ordered by shift start, so each activity
                    // collects its overlapping shifts in ascending order. getFractionOverlap
                    // relies on that order when it reads the next shift.
                    for(Shift shiftDate : shiftDatesList){
                        
                        // Shifts the activity does not touch are skipped; see isOverlaping for the
                        // strict bounds.
                        if(!isOverlaping(act, shiftDate))
                            continue;
                        // The activity records the shift so that getHoursInShift and
                        // getFractionOverlap can later compute its share of that shift.
                        act.addOverlappingShifts(shiftDate);
                        
                        // The first activity for a shift start creates that start's list, and
                        // later ones append to it.
                        Date newStartDate = shiftDate.getShiftStartDate();
                        if(activityHoursMap.get(newStartDate) == null){
                            ArrayList<WOActivity> activityListNew = new ArrayList<WOActivity>();
                            activityListNew.add(act);
                            activityHoursMap.put(newStartDate, activityListNew);
                            
                        }else{
                            activityHoursMap.get(newStartDate).add(act);
                        }
                        if(act.activityEndDate.before(shiftDate.shiftStartDate))
                            break;
                    }
                }
                
                
                // Counts written rows within one craft and becomes part of contentuid, so two rows
                // with the same start instant and craft still get different keys; it restarts at
                // zero for each craft.
                int count = 0;
                for(Date stDate : activityHoursMap.keySet()){
                    Shift shift = null;
                    Double lhrs = 0.0;
                    Double actDuration =0.0;
                    // Every activity overlapping this shift adds its share of hours and its full
                    // duration. An activity spanning three shifts adds its duration to all three.
                    for(WOActivity activity: activityHoursMap.get(stDate)){
                        
                        // The share is the activity's planned hours times its normalised overlap
                        // fraction. With hours 10 and a 0.4 share, 4 hours go to this shift.
                        lhrs =lhrs+  activity.getHoursInShift(stDate); 
                        actDuration = actDuration + activity.getDuration();
                        if(shift == null)
                            shift = activity.getShift(stDate);
                    }
                    
                    
                    
                    
                    // Shifts whose summed share is zero write no row and do not advance count.
                    if(lhrs>0.0){
                        count++;
                        
                        Date startShiftDate = stDate;
                        ps.setLong(1, new Long(SKDProjectId));
                        // Timeperiod '15' tags the daily rows; the weekly, monthly and final copy
                        // steps all select on this value.
                        ps.setInt(2, 15);
                        // Calendar.getInstance uses the JVM's default zone and locale, so the day,
                        // month, year and week are those of the shift start in that zone.
                        Calendar caltemp = Calendar.getInstance();
                        caltemp.setTime(startShiftDate);
                        int dayDate1 = caltemp.get(Calendar.DATE);
                        int monthDate1 = caltemp.get(Calendar.MONTH) + 1;
                        int yearDate1 = caltemp.get(Calendar.YEAR);
                        // The week number is taken with the calendar's default week rules;
                        // startWeekday is applied only to calWeektemp below.
                        int weekDate1 = caltemp.get(Calendar.WEEK_OF_YEAR);
                        
                        // The period column takes the day of the month, the same value as dayp.
                        ps.setInt(3, dayDate1);
                        ps.setInt(4, yearDate1);
                        ps.setInt(5, monthDate1);
                        ps.setInt(6, dayDate1);
                        
                        // The daily column holds the shift start as a java.sql.Date, and the final
                        // copy groups on it, so all shifts of one day merge into a single result
                        // row.
                        ps.setDate(7, new java.sql.Date(startShiftDate.getTime()));
                        
                        // Setting the first day of the week and then DAY_OF_WEEK to that day moves
                        // the date back to the start of its week. With Monday as the start, a
                        // Thursday becomes the Monday three days earlier, and the time of day
                        // stays.
                        Calendar calWeektemp = Calendar.getInstance();
                        calWeektemp.setTime(startShiftDate);
                        calWeektemp.setFirstDayOfWeek(startWeekday);
                        calWeektemp.set(Calendar.DAY_OF_WEEK, calWeektemp.getFirstDayOfWeek());
                        
                        Date startWeekDate1 = calWeektemp.getTime();
                        
                        
                        ps.setDate(8, new java.sql.Date(startWeekDate1.getTime()));
                        ps.setInt(9, weekDate1);
                        // Duration is counted only once per day and craft
                        if(prevShiftDate != null && (prevShiftDate == null || prevShiftDate.compareTo(MXFormat.getDateOnly(startShiftDate)) == 0)
                                && prevCraft != null && (prevCraft == null || prevCraft.equalsIgnoreCase(craft)))
                            ps.setDouble(10, 0.0);
                        else{
                            // The full summed duration is written here for the first row of a day
                            // and craft. When the row just before had the same date-only value and
                            // the same craft (ignoring case), duration 0 was written instead; two
                            // shifts on one day for one craft therefore carry the duration once
                            // and zero.
                            ps.setDouble(10, actDuration);
                        }
                        // Column 11 receives the planned hours share for the shift.
                        ps.setDouble(11, lhrs);
                        
                        ps.setString(12, craft);
                        // A new formatter per row; the key string uses the JVM default zone, the
                        // same as the Calendar fields above.
                        DateFormat df = new SimpleDateFormat("MMddyyyy-HH:mm:ss");
                        String keyDate =  df.format(startShiftDate);
                        // Key is project id, start instant, craft, count and the suffix: project
                        // 12, craft MECH, count 3 gives 12, then the formatted instant, then
                        // MECH3_DAILY_PLANLAB_HRS. The value from getPrimaryKey above is replaced
                        // here because this path binds a value instead of splicing SQL.
                        primaryKey = SKDProjectId+""+keyDate+craft+count+cond;
                        ps.setString(13,primaryKey);
                        // starttime keeps the shift start date; populateAvblLaborHrsDaily and
                        // populateAvblCrewHrsDaily derive the craft's days from this column.
                        ps.setDate(14, new java.sql.Date(startShiftDate.getTime()));
                        // Logs each row's values at info level before the insert runs.
                        final MXLogger myLogger =           	
                                MXLoggerFactory.getLogger("maximo.scheduler.sql");
                        myLogger.info("PlannedData  : "+SKDProjectId+", "+dayDate1+", "+yearDate1+", "+monthDate1+", "+
                                dayDate1+", "+ startShiftDate);
                        myLogger.info(", "+startWeekDate1+","+weekDate1+", "+actDuration+", "+lhrs+", "+craft);
                        ps.executeUpdate();
                        prevShiftDate =  MXFormat.getDateOnly(startShiftDate);
                        prevCraft = craft;
                    }
                    
                }
                // One commit per craft. If a later craft fails, the rollback removes only that
                // craft's uncommitted rows, and executeStatement is not involved to clear staging.
                connection.commit();
                
            }
            
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (rs1 != null) {
                try {
                    rs1.close();
                    rs1 = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
    }
    
    /**
     * One INSERT ... SELECT for planned PM hours by craft. The inner select finds the PM forecast
     * job plans of each scheduled PM activity and their joblabor rows, with the date columns
     * computed from the passed fragments. The outer select sums the job plan durations and the
     * quantity*laborhrs values per day and craft. The skdpmforecast row used is the one whose
     * pmnum is the ancestor with the most hierarchy levels for the forecast's PM and site.
     */
    public void populatePMPlannedLaborHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String workDate,String newdatesql) throws MXException, RemoteException {
        
        String project = SKDProjectId+"";
        String primaryKey = getPrimaryKey(project,"year","daily", "craft");
        // Quoted as an SQL literal because it is appended after the trailing concatenation
        // operator of the getPrimaryKey expression, finishing the contentuid expression inside the
        // statement.
        String cond3 = "\'_DAILY_PLANLAB_HRS\'";
        StringBuffer plannedPMLabHrs = new StringBuffer();
        
        plannedPMLabHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, daily, startweekdate, weekdayp, plandurlaborhrs, planwplaborhrs, craft, contentuid) ");
        
        plannedPMLabHrs.append(" select skd.skdprojectid, skd.timeperiod, skd.period, skd.year,  skd.monthp, skd.dayp, skd.daily, skd.startweekdate, weekdayp, "
                + " sum(skd.duration), sum(skd.laborHrs), skd.craft, "+primaryKey + cond3
                + " from ");
        // The ":1" marker is substituted by SqlFormat with the project id at every occurrence,
        // including those in the joins and filters below.
        plannedPMLabHrs.append(" (select skdfjp.pmnum, :1 as skdprojectid, \'15\' as timeperiod, " + dayDate + " as period, " + yearDate + " as year, " + monthDate + " as monthp, "+ dayDate + " as dayp, "+ workDate + " as daily, " + startWeekDate + " as startweekdate, "+weekDate+" as weekdayp, ");
        
        // Each job-plan row adds its duration and quantity*laborhrs; the outer query sums them per
        // day.
        plannedPMLabHrs.append("  jp.jpduration as duration, jl.quantity*jl.laborhrs as laborHrs, cft.craft, cft.craftid ");
        
        // Comma joins mixed with ANSI joins: the inner joins attach only to rev, and the remaining
        // tables are linked through the WHERE conditions.
        plannedPMLabHrs.append(" from skdactivity act, jobplan jp, joblabor jl, skdpmforecast skdf, skdpmforecastjp skdfjp, skdreservation rev");
        plannedPMLabHrs.append(" inner join skdresource res ON res.id = rev.skdresourceid and res.skdprojectid= :1 and res.objectname = 'CRAFT' ");
        plannedPMLabHrs.append(" inner join craft cft ON cft.craftid=res.objectid ");
        // Only PM activities with a start time take part, but the hours are dated by the forecast
        // date fragments, not by the activity start.
        plannedPMLabHrs.append(" where act.skdprojectid = :1 and act.starttime is not null and act.objectname = 'PM' and rev.skdprojectid = skdf.skdprojectid and rev.skdresourceid like 'CRAFT%' and rev.skdprojectid = skdfjp.skdprojectid  and skdfjp.orgid = skdf.orgid and skdfjp.siteid = skdf.siteid ");
        // Job plans must have status ACTIVE. Site filters accept rows with no site or with the
        // forecast's site.
        plannedPMLabHrs.append(" and skdfjp.forecastseqno = skdf.forecastseqno and skdfjp.jpnum = jp.jpnum  and jp.status in ( 'ACTIVE' ) and ((jp.siteid is null) or (jp.siteid=skdfjp.siteid))  and ((jl.siteid is null) or (jl.siteid=skdfjp.siteid)) and jl.orgid=skdfjp.orgid and rev.objectid = jl.joblaborid ");
        // The joblabor row must be the reserved one (rev.objectid), with the same craft and job
        // plan, and the forecast PM must belong to the activity's PM record.
        plannedPMLabHrs.append(" and skdfjp.jpnum = jl.jpnum and jl.craft = (select craft from joblabor where joblaborid = rev.objectid)  and skdfjp.pmnum in (select pmnum from pm where pm.pmuid = act.objectid) and  ");
        // Picks the ancestor at the highest hierarchy level for this PM and site; a forecast of
        // another PM in the hierarchy does not match.
        plannedPMLabHrs.append("skdf.pmnum =  (select ancestor  from pmancestor where pmnum = skdfjp.pmnum  and ");
        plannedPMLabHrs.append("siteid = skdfjp.siteid  and hierarchylevels =  (select max(hierarchylevels) from pmancestor ");
        plannedPMLabHrs.append("where  pmnum = skdfjp.pmnum and siteid = skdfjp.siteid)) "+newdatesql+" and skdfjp.skdprojectid = :1 ");
        
        // Grouping on pmnum, forecastdate and newdate keeps separate forecast dates apart while
        // collapsing rows repeated by the joins into one per forecast, job plan and craft.
        plannedPMLabHrs.append(" group by skdfjp.pmnum,forecastdate,newdate,jp.jpduration, jl.quantity, jl.laborhrs, cft.craft, cft.craftid ");
        
        plannedPMLabHrs.append(" ) skd ");
        
        // Outer grouping folds all PMs and job plans that fall on the same day and craft into one
        // row.
        plannedPMLabHrs.append(" group by skd.skdprojectid, skd.timeperiod, skd.year, skd.monthp, skd.dayp, skd.period, skd.startweekdate, skd.weekdayp, skd.daily, skd.craft, skd.craftid ");
        plannedPMLabHrs.append(" order by skd.skdprojectid, skd.period");
        
        // format() returns the finished SQL with :1 replaced, and executeStatement runs and
        // commits it.
        SqlFormat sqf1 = new SqlFormat(plannedPMLabHrs.toString());
        sqf1.setLong(1, SKDProjectId);
        executeStatement(sqf1.format());
        
    }
    
    /**
     * Crew-type version of populatePlannedLaborHrsDaily: reservations on AMCREWT resources are
     * summed the same way and the crew type code is put in the craft column. That lets all later
     * steps treat crafts and crew types alike.
     */
    public void populatePlannedCrewHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String workDate) throws MXException, RemoteException {
        String cond3 = "_DAILY_PLANCREW_HRS";
        StringBuffer plannedCrewHrs = new StringBuffer();
        PreparedStatement ps = null;
        
        UserInfo userInfo = getUserInfo();
        Connection connection = dbManager.getConnection(userInfo.getConnectionKey());
        
        
        ResultSet rs1 = null;
        
        try {
            // The labor pass has normally loaded the shifts already, so this call returns at once
            // and both passes use the same windows.
            loadShiftData(SKDProjectId);
            plannedCrewHrs.setLength(0);
            // amcrewtype is aliased as craft so the row reading below and addSKDLaborHrsTemp work
            // unchanged.
            plannedCrewHrs.append(" select act.starttime as starttime, act.endtime as endtime, act.duration as duration, act.interruptible as interruptible , crewtype.amcrewtype as craft,  crewtype.amcrewtid as craftid, sum(wp.laborhrs * wp.quantity) as plannedhrs, act.objectid as objectid");
            plannedCrewHrs.append(" from skdactivity act");
            plannedCrewHrs.append(" inner join skdreservation rev on ");
            // Only reservations on crew-type resources are read; labor reservations are handled by
            // populatePlannedLaborHrsDaily.
            plannedCrewHrs.append(" rev.skdactivityid =act.id and rev.skdprojectid =act.skdprojectid and rev.skdresourceid like 'AMCREWT%'");
            plannedCrewHrs.append(" inner join skdresource res ON res.id = rev.skdresourceid and res.skdprojectid=act.skdprojectid");
            plannedCrewHrs.append(" inner JOIN amcrewt crewtype ON crewtype.amcrewtid=res.objectid and res.objectname = 'AMCREWT' ");
            // wplabor rows are matched by crew type and organisation as well as by the reserved
            // wplaboruid.
            plannedCrewHrs.append(" inner join wplabor wp on  wp.amcrewtype=crewtype.amcrewtype and wp.orgid=crewtype.orgid and wp.wplaboruid = rev.objectid ");
            plannedCrewHrs.append(" where act.skdprojectid = ? and act.starttime is not null and wp.wonum in (select wonum from workorder where workorderid=act.objectid)  ");
            plannedCrewHrs.append(" group by  act.starttime, act.endtime, act.duration, act.interruptible, crewtype.amcrewtype, crewtype.amcrewtid, act.objectid");
            
            
            ps = connection.prepareStatement(plannedCrewHrs.toString());
            
            ps.setLong(1, SKDProjectId);
            
            HashMap<String, ArrayList<WOActivity>> craftActivityListMap = new HashMap<String, ArrayList<WOActivity>>();
            rs1 = ps.executeQuery();
            while ( rs1.next() ) {
                Date actStartDate = rs1.getTimestamp("starttime");
                Date actEndDate = rs1.getTimestamp("endtime");
                double actDuration = rs1.getDouble("duration");
                
                
                boolean interruptible = rs1.getBoolean("interruptible");
                String craft = rs1.getString("craft");
                double plannedHrs = rs1.getDouble("plannedhrs");
                
                Calendar planCal = Calendar.getInstance();
                planCal.setTime(actStartDate);
                
                
                double plandurlaborhrs = actDuration;
                double planwplaborhrs = plannedHrs;
                
                ArrayList<WOActivity> activityList = craftActivityListMap.get(craft);
                
                if(activityList == null)
                    activityList = new ArrayList<WOActivity>();
                activityList.add(new WOActivity(actStartDate, actEndDate, plandurlaborhrs, planwplaborhrs, craft, interruptible));
                craftActivityListMap.put(craft, activityList);
                
                
            }
            // The suffix _DAILY_PLANCREW_HRS keeps crew contentuid values apart from the labor
            // ones for the same day and code.
            addSKDLaborHrsTemp(SKDProjectId, craftActivityListMap, cond3);
            
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (rs1 != null) {
                try {
                    rs1.close();
                    rs1 = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
        
    }
    
    /**
     * Crew-type version of populatePMPlannedLaborHrsDaily: same forecast and ancestor rules, with
     * joblabor matched on amcrewtype and the crew type code stored in the craft column.
     */
    public void populatePMPlannedCrewHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String workDate,String newdatesql) throws MXException, RemoteException {
        String project = SKDProjectId+"";
        // The key reads the amcrewtype column of the derived table skd, which stands in the
        // position the craft column takes in the labor version.
        String primaryKey = getPrimaryKey(project,"year","daily", "amcrewtype");
        String cond3 = "\'_DAILY_PLANCREW_HRS\'";
        StringBuffer plannedPMCrewHrs = new StringBuffer();
        plannedPMCrewHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, daily, startweekdate, weekdayp, plandurlaborhrs, planwplaborhrs, craft, contentuid) ");
        // Outer sums per day and crew type; skd.amcrewtype fills the craft column.
        plannedPMCrewHrs.append(" select skd.skdprojectid, skd.timeperiod, skd.period, skd.year,  skd.monthp, skd.dayp, skd.daily, skd.startweekdate, weekdayp, "
                + " sum(skd.duration), sum(skd.laborHrs), skd.amcrewtype, "+primaryKey + cond3 +"  from ");
        plannedPMCrewHrs.append(" (select skdfjp.pmnum, :1 as skdprojectid, \'15\' as timeperiod, " + dayDate + " as period, " + yearDate + " as year, " + monthDate + " as monthp, "+ dayDate + " as dayp, "+ workDate + " as daily, " + startWeekDate + " as startweekdate, "+weekDate+" as weekdayp, ");
        plannedPMCrewHrs.append("  jp.jpduration as duration, jl.quantity*jl.laborhrs as laborHrs, crewtype.amcrewtype, crewtype.amcrewtid ");
        
        plannedPMCrewHrs.append(" from skdactivity act, jobplan jp, joblabor jl, skdpmforecast skdf, skdpmforecastjp skdfjp, skdreservation rev");
        plannedPMCrewHrs.append(" inner join skdresource res ON res.id = rev.skdresourceid and res.skdprojectid= :1 and res.objectname = 'AMCREWT' ");
        plannedPMCrewHrs.append(" inner join amcrewt crewtype ON crewtype.amcrewtid=res.objectid and res.objectname = 'AMCREWT'");
        plannedPMCrewHrs.append(" where act.skdprojectid = :1 and act.starttime is not null and act.objectname = 'PM' and rev.skdprojectid = skdf.skdprojectid and rev.skdresourceid like 'AMCREWT%' and rev.skdprojectid = skdfjp.skdprojectid  and skdfjp.orgid = skdf.orgid and skdfjp.siteid = skdf.siteid ");
        plannedPMCrewHrs.append(" and skdfjp.forecastseqno = skdf.forecastseqno and skdfjp.jpnum = jp.jpnum  and jp.status in ( 'ACTIVE' ) and ((jp.siteid is null) or (jp.siteid=skdfjp.siteid))  and ((jl.siteid is null) or (jl.siteid=skdfjp.siteid)) and jl.orgid=skdfjp.orgid and rev.objectid = jl.joblaborid ");
        plannedPMCrewHrs.append(" and skdfjp.jpnum = jl.jpnum and jl.amcrewtype = (select amcrewtype from joblabor where joblaborid = rev.objectid)  and skdfjp.pmnum in (select pmnum from pm where pm.pmuid = act.objectid) and  ");
        plannedPMCrewHrs.append("skdf.pmnum =  (select ancestor  from pmancestor where pmnum = skdfjp.pmnum  and ");
        plannedPMCrewHrs.append("siteid = skdfjp.siteid  and hierarchylevels =  (select max(hierarchylevels) from pmancestor ");
        plannedPMCrewHrs.append("where  pmnum = skdfjp.pmnum and siteid = skdfjp.siteid))  "+newdatesql+" and skdfjp.skdprojectid = :1 ");
        
        // Same grouping as the labor version, keeping forecast dates apart and collapsing join
        // duplicates.
        plannedPMCrewHrs.append(" group by skdfjp.pmnum,forecastdate,newdate, jl.quantity, jp.jpduration, jl.laborhrs, crewtype.amcrewtype, crewtype.amcrewtid ");
        
        plannedPMCrewHrs.append(" ) skd ");
        
        plannedPMCrewHrs.append(" group by skd.skdprojectid, skd.timeperiod, skd.year, skd.monthp, skd.dayp, skd.period, skd.startweekdate, skd.weekdayp, skd.daily, skd.amcrewtype, skd.amcrewtid ");
        
        plannedPMCrewHrs.append(" order by skd.year, skd.period");
        
        SqlFormat sqf = new SqlFormat(plannedPMCrewHrs.toString());
        sqf.setLong(1, SKDProjectId);
        executeStatement(sqf.format());
        
    }
    
    /**
     * Derives weekly and monthly planned rows from the daily '15' rows present at call time.
     * Weekly rows get timeperiod '13' and one row per year, week start and craft. Monthly rows use
     * the month number as both timeperiod and period. Three daily rows of one week and craft with
     * 2, 3 and 4 planned hours give one weekly row with 9.
     */
    public void populatePlannedHrsWeeklyMonthy(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String workDate) throws MXException, RemoteException {
        String project = SKDProjectId+"";
        String cond1 = "\'_WEEK_PLAN_HRS\'";
        String cond2 = "\'_MONTH_PLAN_HRS\'";
        
        // Zeroes null hour columns for the owner's project before summing.
        updateSKDTemp();
        
        
        // The key expression reads year, startweekdate and craft of each grouped row, so weekly
        // keys differ by week start.
        String primaryKey = getPrimaryKey(project,"year","startweekdate", "craft");
        StringBuffer weekQuery = new StringBuffer();
        // Weekly rows carry no period, monthp or daily value; the final copy groups them by
        // startweekdate.
        weekQuery.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod,  year, startweekdate, plandurlaborhrs, planwplaborhrs, craft, contentuid) ");
        weekQuery.append(" (select :1 as skdprojectid, \'13\' as timeperiod, year,  startweekdate, sum(plandurlaborhrs), sum(planwplaborhrs), craft, "+primaryKey + cond1
                + " from skdlaborhrstemp ");
        // Both sums read only timeperiod '15', so the weekly rows just inserted are not added into
        // the monthly ones.
        weekQuery.append(" where skdprojectid = :1 and timeperiod = \'15\' ");
        weekQuery.append(" group by skdprojectid, timeperiod, year, startweekdate,  craft )");
        
        SqlFormat sqf = new SqlFormat(weekQuery.toString());
        sqf.setLong(1, SKDProjectId);
        executeStatement(sqf.format());
        
        // Monthly keys use monthp in place of the week start.
        primaryKey = getPrimaryKey(project,"year","monthp", "craft");
        StringBuffer monthQuery = new StringBuffer();
        monthQuery.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, year, period, plandurlaborhrs, planwplaborhrs,craft, contentuid) ");
        // Grouping includes year, so a week crossing a year boundary gives two weekly rows with
        // the same startweekdate, and each month stays within its year.
        monthQuery.append(" (select :1 as skdprojectid, monthp as timeperiod, year,  monthp as period, sum(plandurlaborhrs), sum(planwplaborhrs), craft, "+primaryKey + cond2
                + "  from skdlaborhrstemp ");
        monthQuery.append(" where skdprojectid = :1 and timeperiod = \'15\'");
        monthQuery.append(" group by skdprojectid, timeperiod, year, monthp, craft )");
        
        sqf = new SqlFormat(monthQuery.toString());
        sqf.setLong(1, SKDProjectId);
        executeStatement(sqf.format());
        
    }
    
    
    /**
     * Available labor hours per craft and day, for the craft and day pairs already in the daily
     * staging rows. Laborers whose default craft matches and whose status maps to ACTIVE are
     * joined through personcal to the project's calendar and shifts. Their workperiod hours are
     * summed per craft and day and inserted as daily rows tagged _DAILY_ACTLABOR_HRS.
     */
    public void populateAvblLaborHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String actDate,String workDate) throws Exception , RemoteException {
        String project = SKDProjectId+"";
        String cond3 = "\'_DAILY_ACTLABOR_HRS\'";
        // The key reads yearp, the rebuilt date (actDate) and craft of the derived table skd.
        String primaryKey = getPrimaryKey(project,"yearp",actDate, "craft");
        StringBuffer laborQryBuf = new StringBuffer();
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote projectSetRemote = mxServer.getMboSet("SKDPROJECT", getUserInfo());
        MboRemote projectMbo = projectSetRemote.getMboForUniqueId(SKDProjectId);
        // The project record supplies an optional extra labor filter; the set is closed once the
        // filter text has been read.
        String laborQry = SKDCommon.getLaborQuery(projectMbo);
        projectSetRemote.close();
        // A non-empty filter is ANDed in parentheses inside the labor EXISTS subquery; an empty or
        // blank filter adds nothing.
        if(laborQry.trim().length()>0){
            laborQryBuf.append(" and (");
            laborQryBuf.append(laborQry);
            laborQryBuf.append(" )");
        }
        // The current server date, passed through SKDCommon.getCalendarTime, becomes parameter :2
        // for the work-date choice below.
        Date currentDate = MXServer.getMXServer().getDate();
        Calendar cal =SKDCommon.getCalendarTime(currentDate);
        long datelong = cal.getTimeInMillis();
        java.sql.Date curDate = new java.sql.Date(datelong);
        
        StringBuffer avblLabHrs = new StringBuffer();
        
        // Available rows fill availlaborhrs and leave the planned columns null until updateSKDTemp
        // zeroes them.
        avblLabHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, startweekdate, weekdayp, daily, availlaborhrs, craft, contentuid)");
        avblLabHrs.append(" (select :1 as skdprojectid, \'15\' as timeperiod, dayp, yearp, monthp, dayp, startweekdate, weekdayp, "+actDate+", workhrs, craft, "
                + primaryKey + cond3);
        avblLabHrs.append("  from ( ");
        // Outer level: sums workhours per craft and day across every matching laborer and work
        // period.
        avblLabHrs.append("   select x.skdprojectid as skdprojectid, x.orgid as orgid, x.year as yearp, x.month as monthp, x.day as dayp, x.startweekdate, x.weekday as weekdayp, x.craft as craft, sum(workhours) as workhrs ");
        avblLabHrs.append("   from ( ");
        avblLabHrs.append("      select z.craft as craft,z.skdprojectid,z.orgid as orgid,z.calnum,z.name, z.year, z.month, z.day, z.startweekdate, z.weekday ");
        avblLabHrs.append("      from ( ");
        // Innermost level: derives the year, month, day and week fields from the starttime of the
        // staging rows. Only rows that carry a starttime, which addSKDLaborHrsTemp writes, give a
        // usable date.
        avblLabHrs.append("            select s.craft,p.skdprojectid,p.orgid, p.calnum, p.name, " + yearDate + " as year," + monthDate + " as month, " + dayDate + " as day," + startWeekDate + " as startweekdate, " + weekDate + " as weekday");
        avblLabHrs.append("            from  skdlaborhrstemp s ");
        avblLabHrs.append("            inner join skdproject p on p.skdprojectid=s.skdprojectid and s.skdprojectid=:1 and timeperiod = \'15\'");
        
        avblLabHrs.append("            group by s.craft,p.skdprojectid,p.orgid, p.calnum, p.name, starttime ");
        avblLabHrs.append("       ) z ");
        avblLabHrs.append("       group by z.craft, z.skdprojectid, z.orgid,z.calnum, z.name, z.year, z.month, z.day, z.startweekdate, z.weekday");
        avblLabHrs.append("  ) x ");
        
        // Default-craft rates of active laborers, grouped so each laborer appears once per craft
        // and organisation.
        avblLabHrs.append("  inner join (select b.craft, b.laborcode, b.orgid from laborcraftrate b ");
        avblLabHrs.append("              where defaultcraft = 1 and exists (select 1 from labor  where laborcode=b.laborcode ");
        avblLabHrs.append("                           and status in  (select value from synonymdomain where domainid='LABORSTATUS' and maxvalue = 'ACTIVE') "+laborQryBuf+") ");
        avblLabHrs.append("              group by b.craft, b.laborcode, b.orgid ) y ");
        avblLabHrs.append("  on Y.craft=X.craft and Y.orgid=X.orgid ");
        
        // Links each laborer to the project's calendar, then to shifts in the project's shift set
        // and to that calendar's work periods.
        avblLabHrs.append("  inner join personcal a on a.personid=Y.laborcode and a.calnum=X.calnum and a.orgid=X.orgid ");
        avblLabHrs.append("  inner join skdprojectshifts e on a.shiftnum=e.shiftnum and e.name=X.name and e.orgid=X.orgid ");
        avblLabHrs.append("  inner join workperiod w on w.shiftnum=e.shiftnum and w.calnum=X.calnum and w.orgid=X.orgid ");
        // Days after the current date take the work periods of that same day; days on or before it
        // take the current date's work periods instead.
        avblLabHrs.append("  where workdate = ");
        // Example: with the current date at day 10, a staged day 12 sums the workhours of day 12,
        // while a staged day 8 sums those of day 10.
        avblLabHrs.append("  case when "+workDate+" > :2 then "+workDate);
        avblLabHrs.append("       else :2 ");
        avblLabHrs.append("  end ");
        avblLabHrs.append("  group by  x.skdprojectid,x.craft,x.year,x.month,x.orgid,x.day,x.startweekdate, x.weekday ");
        avblLabHrs.append(" ) skd )");
        avblLabHrs.append(" order by skd.yearp, skd.monthp, skd.dayp");
        
        SqlFormat sqf = new SqlFormat(avblLabHrs.toString());
        sqf.setLong(1, SKDProjectId);
        sqf.setDate(2, curDate);
        executeStatement(sqf.format());
        
    }
    
    
    /**
     * Same as populateAvblLaborHrsDaily, except that the craft and day pairs come from PM
     * forecasts of the project's scheduled PM activities instead of from staging. They are dated
     * by forecastdate or newdate depending on the filter passed in.
     */
    public void populatePMAvblLaborHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String actDate,String workDate,String newdatesql) throws Exception , RemoteException {
        String project = SKDProjectId+"";
        String cond3 = "\'_DAILY_ACTLABOR_HRS\'";
        String primaryKey = getPrimaryKey(project,"yearp",actDate, "craft");
        StringBuffer laborQryBuf = new StringBuffer();
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote projectSetRemote = mxServer.getMboSet("SKDPROJECT", getUserInfo());
        MboRemote projectMbo = projectSetRemote.getMboForUniqueId(SKDProjectId);
        String laborQry = SKDCommon.getLaborQuery(projectMbo);
        projectSetRemote.close();
        if(laborQry.trim().length()>0){
            laborQryBuf.append(" and (");
            laborQryBuf.append(laborQry);
            laborQryBuf.append(" )");
        }
        Date currentDate = MXServer.getMXServer().getDate();
        Calendar cal =SKDCommon.getCalendarTime(currentDate);
        long datelong = cal.getTimeInMillis();
        java.sql.Date curDate = new java.sql.Date(datelong);
        
        StringBuffer avblLabHrs = new StringBuffer();
        
        avblLabHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, startweekdate, weekdayp, daily, availlaborhrs, craft, contentuid)");
        avblLabHrs.append(" (select :1 as skdprojectid, \'15\' as timeperiod, dayp, yearp, monthp, dayp, startweekdate, weekdayp, "+actDate+", workhrs, craft, "
                + primaryKey + cond3);
        avblLabHrs.append("  from ( ");
        avblLabHrs.append("   select x.skdprojectid as skdprojectid, x.orgid as orgid, x.year as yearp, x.month as monthp, x.day as dayp, x.startweekdate, x.weekday as weekdayp, x.craft as craft, sum(workhours) as workhrs ");
        avblLabHrs.append("   from ( ");
        avblLabHrs.append("      select z.craft as craft,z.skdprojectid,z.orgid as orgid,z.calnum,z.name, z.year, z.month, z.day, z.startweekdate, z.weekday ");
        avblLabHrs.append("      from ( ");
        // Craft comes from the forecast job plan's joblabor rows; rows without a craft are left
        // out.
        avblLabHrs.append("            select jl.craft,p.skdprojectid,p.orgid, p.calnum, p.name, " + yearDate + " as year," + monthDate + " as month, " + dayDate + " as day," + startWeekDate + " as startweekdate, " + weekDate + " as weekday");
        avblLabHrs.append("            from  skdactivity s ");
        avblLabHrs.append(" ,skdproject p, joblabor jl, skdpmforecast skdf, skdpmforecastjp skdfjp ");
        // Uses the same forecast, site and ancestor rules as the planned PM queries, but without
        // reservations.
        avblLabHrs.append(" where s.skdprojectid = :1 and s.objectname = 'PM' and skdfjp.skdprojectid =:1 and p.skdprojectid=s.skdprojectid and skdfjp.orgid = skdf.orgid and skdfjp.siteid = skdf.siteid ");
        avblLabHrs.append(" and skdfjp.forecastseqno = skdf.forecastseqno and ((jl.siteid is null) or (jl.siteid=skdfjp.siteid)) and jl.orgid=skdfjp.orgid ");
        avblLabHrs.append(" and skdfjp.jpnum = jl.jpnum and jl.craft is not null  and skdfjp.pmnum in (select pmnum from pm where pm.pmuid = s.objectid) and  ");
        avblLabHrs.append("skdf.pmnum =  (select ancestor  from pmancestor where pmnum = skdfjp.pmnum  and ");
        avblLabHrs.append("siteid = skdfjp.siteid  and hierarchylevels =  (select max(hierarchylevels) from pmancestor ");
        avblLabHrs.append("where  pmnum = skdfjp.pmnum and siteid = skdfjp.siteid)) "+newdatesql+" and skdfjp.skdprojectid = :1 ");
        
        // Grouping by forecastdate and newdate gives one row per craft and forecast date before
        // the day fields are grouped again.
        avblLabHrs.append("            group by jl.craft,p.skdprojectid,p.orgid, p.calnum, p.name, forecastdate,newdate ");
        
        avblLabHrs.append("       ) z ");
        avblLabHrs.append("       group by z.craft, z.skdprojectid, z.orgid,z.calnum, z.name, z.year, z.month, z.day, z.startweekdate, z.weekday");
        avblLabHrs.append("  ) x ");
        
        avblLabHrs.append("  inner join (select b.craft, b.laborcode, b.orgid from laborcraftrate b ");
        avblLabHrs.append("              where defaultcraft = 1 and exists (select 1 from labor  where laborcode=b.laborcode ");
        avblLabHrs.append("                           and status in  (select value from synonymdomain where domainid='LABORSTATUS' and maxvalue = 'ACTIVE') "+laborQryBuf+") ");
        avblLabHrs.append("              group by b.craft, b.laborcode, b.orgid ) y ");
        avblLabHrs.append("  on Y.craft=X.craft and Y.orgid=X.orgid ");
        
        avblLabHrs.append("  inner join personcal a on a.personid=Y.laborcode and a.calnum=X.calnum and a.orgid=X.orgid ");
        avblLabHrs.append("  inner join skdprojectshifts e on a.shiftnum=e.shiftnum and e.name=X.name and e.orgid=X.orgid ");
        avblLabHrs.append("  inner join workperiod w on w.shiftnum=e.shiftnum and w.calnum=X.calnum and w.orgid=X.orgid ");
        avblLabHrs.append("  where workdate = ");
        avblLabHrs.append("  case when "+workDate+" > :2 then "+workDate);
        avblLabHrs.append("       else :2 ");
        avblLabHrs.append("  end ");
        avblLabHrs.append("  group by x.skdprojectid,x.craft,x.year,x.month,x.orgid,x.day,x.startweekdate, x.weekday ");
        avblLabHrs.append(" ) skd )");
        avblLabHrs.append(" order by skd.yearp, skd.monthp, skd.dayp");
        
        SqlFormat sqf = new SqlFormat(avblLabHrs.toString());
        sqf.setLong(1, SKDProjectId);
        sqf.setDate(2, curDate);
        executeStatement(sqf.format());
        
    }
    
    
    /**
     * Available crew hours per crew type and day, for the codes already in daily staging rows.
     * Active crews of each type with the optional crew filter are joined through their calendar
     * shift to the project's shifts and work periods, using the same work-date rule as the labor
     * version. The rows are tagged _DAILY_AVLCREW_HRS.
     */
    public void populateAvblCrewHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String actDate,String workDate) throws Exception, RemoteException {
        String project = SKDProjectId+"";
        String cond3 = "\'_DAILY_AVLCREW_HRS\'";
        String primaryKey = getPrimaryKey(project,"yearp",actDate, "amcrewtype");
        StringBuffer crewQryBuf = new StringBuffer();
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote projectSetRemote = mxServer.getMboSet("SKDPROJECT", getUserInfo());
        MboRemote projectMbo = projectSetRemote.getMboForUniqueId(SKDProjectId);
        // The crew filter from the project record is ANDed after the crew status test when it is
        // not blank.
        String crewQry = SKDCommon.getCrewQuery(projectMbo);
        projectSetRemote.close();
        if(crewQry.trim().length()>0){
            crewQryBuf.append(" and (");
            crewQryBuf.append(crewQry);
            crewQryBuf.append(" )");
        }
        
        Date currentDate = MXServer.getMXServer().getDate();
        Calendar cal =SKDCommon.getCalendarTime(currentDate);
        long datelong = cal.getTimeInMillis();
        java.sql.Date curDate = new java.sql.Date(datelong);
        
        StringBuffer avblCrewHrs = new StringBuffer();
        
        // The crew type code goes into the craft column, matching the planned crew rows.
        avblCrewHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, startweekdate, weekdayp, daily, availlaborhrs, craft, contentuid)");
        avblCrewHrs.append(" (select :1 as skdprojectid, \'15\' as timeperiod, dayp, yearp, monthp, dayp, startweekdate, weekdayp, "+actDate+", workhrs, amcrewtype, "
                + primaryKey + cond3);
        avblCrewHrs.append("  from ( ");
        avblCrewHrs.append("   select x.skdprojectid as skdprojectid, x.orgid as orgid, x.year as yearp, x.month as monthp, x.day as dayp, x.startweekdate, x.weekday as weekdayp, x.amcrewtype as amcrewtype, sum(workhours) as workhrs ");
        avblCrewHrs.append("   from ( ");
        avblCrewHrs.append("      select z.amcrewtype as amcrewtype,z.skdprojectid,z.orgid as orgid,z.calnum,z.name, z.year, z.month, z.day, z.startweekdate, z.weekday ");
        avblCrewHrs.append("      from ( ");
        // The staging craft column holds both craft and crew type codes; codes with no matching
        // crew find no amcrew row and add nothing.
        avblCrewHrs.append("            select s.craft as amcrewtype,p.skdprojectid,p.orgid, p.calnum, p.name, " + yearDate + " as year," + monthDate + " as month, " + dayDate + " as day, " + startWeekDate + " as startweekdate, " + weekDate + " as weekday");
        avblCrewHrs.append("             from  skdlaborhrstemp s ");
        avblCrewHrs.append("            inner join skdproject p on p.skdprojectid=s.skdprojectid and s.skdprojectid=:1 and timeperiod = \'15\'");
        
        avblCrewHrs.append("            group by s.craft, p.skdprojectid,p.orgid, p.calnum, p.name, starttime ");
        
        avblCrewHrs.append("       ) z ");
        avblCrewHrs.append("       group by z.amcrewtype,z.skdprojectid,z.orgid,z.calnum,z.name,z.year,z.month,z.day, z.startweekdate, z.weekday");
        avblCrewHrs.append("  ) x ");
        
        // Active crews of each type, grouped to one row per crew, type and organisation.
        avblCrewHrs.append("  inner join  (select amcrewtype,amcrew, orgid from amcrew  ");
        avblCrewHrs.append("               where status in  (select value from synonymdomain ");
        avblCrewHrs.append("                               where domainid='CREWSTATUS' and maxvalue = 'ACTIVE' )"+crewQryBuf);
        avblCrewHrs.append("               group by amcrewtype, amcrew, orgid) y ");
        avblCrewHrs.append("  on y.amcrewtype=x.amcrewtype and y.orgid=x.orgid  ");
        
        // The crew's own calendar and shift replace the personcal link used for labor.
        avblCrewHrs.append("  inner join amcrew a on a.amcrew=y.amcrew and a.calnum=x.calnum and a.orgid=x.orgid  ");
        avblCrewHrs.append("  inner join skdprojectshifts e on a.shiftnum=e.shiftnum and e.name=X.name and e.orgid=X.orgid ");
        avblCrewHrs.append("  inner join workperiod w on w.shiftnum=e.shiftnum and w.calnum=X.calnum and w.orgid=X.orgid ");
        avblCrewHrs.append("  where workdate = ");
        avblCrewHrs.append("  case when "+workDate+" > :2 then "+workDate);
        avblCrewHrs.append("       else :2 ");
        avblCrewHrs.append("  end ");
        avblCrewHrs.append("  group by  x.skdprojectid,x.amcrewtype,x.year,x.month,x.orgid,x.day,x.startweekdate, x.weekday ");
        avblCrewHrs.append(" ) skd )");
        avblCrewHrs.append(" order by skd.yearp, skd.monthp, skd.dayp");
        SqlFormat sqf = new SqlFormat(avblCrewHrs.toString());
        sqf.setLong(1, SKDProjectId);
        sqf.setDate(2, curDate);
        executeStatement(sqf.format());
        // Zeroes the null planned columns of the new rows, for the owner's project.
        updateSKDTemp();
    }
    
    
    /**
     * PM variant of the crew availability query: crew type and day pairs come from PM forecast job
     * plans with a non-null amcrewtype instead of from staging.
     */
    public void populatePMAvblCrewHrsDaily(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String actDate,String workDate,String newdatesql) throws Exception, RemoteException {
        String project = SKDProjectId+"";
        String cond3 = "\'_DAILY_AVLCREW_HRS\'";
        String primaryKey = getPrimaryKey(project,"yearp",actDate, "amcrewtype");
        StringBuffer crewQryBuf = new StringBuffer();
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote projectSetRemote = mxServer.getMboSet("SKDPROJECT", getUserInfo());
        MboRemote projectMbo = projectSetRemote.getMboForUniqueId(SKDProjectId);
        String crewQry = SKDCommon.getCrewQuery(projectMbo);
        projectSetRemote.close();
        if(crewQry.trim().length()>0){
            crewQryBuf.append(" and (");
            crewQryBuf.append(crewQry);
            crewQryBuf.append(" )");
        }
        
        Date currentDate = MXServer.getMXServer().getDate();
        Calendar cal =SKDCommon.getCalendarTime(currentDate);
        long datelong = cal.getTimeInMillis();
        java.sql.Date curDate = new java.sql.Date(datelong);
        
        StringBuffer avblCrewHrs = new StringBuffer();
        
        avblCrewHrs.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, period, year, monthp, dayp, startweekdate, weekdayp, daily, availlaborhrs, craft, contentuid)");
        avblCrewHrs.append(" (select :1 as skdprojectid, \'15\' as timeperiod, dayp, yearp, monthp, dayp, startweekdate, weekdayp, "+actDate+", workhrs, amcrewtype, "
                + primaryKey + cond3);
        avblCrewHrs.append("  from ( ");
        avblCrewHrs.append("   select x.skdprojectid as skdprojectid, x.orgid as orgid, x.year as yearp, x.month as monthp, x.day as dayp, x.startweekdate, x.weekday as weekdayp, x.amcrewtype as amcrewtype, sum(workhours) as workhrs ");
        avblCrewHrs.append("   from ( ");
        avblCrewHrs.append("      select z.amcrewtype as amcrewtype,z.skdprojectid,z.orgid as orgid,z.calnum,z.name, z.year, z.month, z.day, z.startweekdate, z.weekday ");
        avblCrewHrs.append("      from ( ");
        // Crew type comes from the joblabor rows of the forecast's job plan.
        avblCrewHrs.append("            select jl.amcrewtype,p.skdprojectid,p.orgid, p.calnum, p.name, " + yearDate + " as year," + monthDate + " as month, " + dayDate + " as day, " + startWeekDate + " as startweekdate, " + weekDate + " as weekday");
        avblCrewHrs.append("            from  skdactivity s ");
        avblCrewHrs.append(" ,skdproject p, joblabor jl, skdpmforecast skdf, skdpmforecastjp skdfjp ");
        avblCrewHrs.append(" where s.skdprojectid = :1 and s.objectname = 'PM' and skdfjp.skdprojectid =:1 and p.skdprojectid=s.skdprojectid and skdfjp.orgid = skdf.orgid and skdfjp.siteid = skdf.siteid ");
        avblCrewHrs.append(" and skdfjp.forecastseqno = skdf.forecastseqno and ((jl.siteid is null) or (jl.siteid=skdfjp.siteid)) and jl.orgid=skdfjp.orgid ");
        avblCrewHrs.append(" and skdfjp.jpnum = jl.jpnum and jl.amcrewtype is not null  and skdfjp.pmnum in (select pmnum from pm where pm.pmuid = s.objectid) and  ");
        avblCrewHrs.append("skdf.pmnum =  (select ancestor  from pmancestor where pmnum = skdfjp.pmnum  and ");
        avblCrewHrs.append("siteid = skdfjp.siteid  and hierarchylevels =  (select max(hierarchylevels) from pmancestor ");
        avblCrewHrs.append("where  pmnum = skdfjp.pmnum and siteid = skdfjp.siteid)) "+newdatesql+" and skdfjp.skdprojectid = :1 ");
        avblCrewHrs.append("            group by jl.amcrewtype, p.skdprojectid,p.orgid, p.calnum, p.name, forecastdate,newdate ");
        
        avblCrewHrs.append("       ) z ");
        avblCrewHrs.append("       group by z.amcrewtype,z.skdprojectid,z.orgid,z.calnum,z.name,z.year,z.month,z.day, z.startweekdate, z.weekday");
        avblCrewHrs.append("  ) x ");
        
        avblCrewHrs.append("  inner join  (select amcrewtype,amcrew, orgid from amcrew  ");
        avblCrewHrs.append("               where status in  (select value from synonymdomain ");
        avblCrewHrs.append("                               where domainid='CREWSTATUS' and maxvalue = 'ACTIVE' )"+crewQryBuf);
        avblCrewHrs.append("               group by amcrewtype, amcrew, orgid) y ");
        avblCrewHrs.append("  on y.amcrewtype=x.amcrewtype and y.orgid=x.orgid  ");
        
        avblCrewHrs.append("  inner join amcrew a on a.amcrew=y.amcrew and a.calnum=x.calnum and a.orgid=x.orgid  ");
        avblCrewHrs.append("  inner join skdprojectshifts e on a.shiftnum=e.shiftnum and e.name=X.name and e.orgid=X.orgid ");
        avblCrewHrs.append("  inner join workperiod w on w.shiftnum=e.shiftnum and w.calnum=X.calnum and w.orgid=X.orgid ");
        avblCrewHrs.append("  where workdate = ");
        avblCrewHrs.append("  case when "+workDate+" > :2 then "+workDate);
        avblCrewHrs.append("       else :2 ");
        avblCrewHrs.append("  end ");
        avblCrewHrs.append("  group by  x.skdprojectid,x.amcrewtype,x.year,x.month,x.orgid,x.day,x.startweekdate, x.weekday ");
        avblCrewHrs.append(" ) skd )");
        avblCrewHrs.append(" order by skd.yearp, skd.monthp, skd.dayp");
        SqlFormat sqf = new SqlFormat(avblCrewHrs.toString());
        sqf.setLong(1, SKDProjectId);
        sqf.setDate(2, curDate);
        executeStatement(sqf.format());
        // Zeroes null planned columns after the insert, as the work-order crew pass does.
        updateSKDTemp();
    }
    
    /**
     * Weekly ('13') and monthly rows of available hours, built from the daily rows in the same way
     * as the planned ones. They sum availlaborhrs over every daily row present at call time, and
     * the null planned columns of these new rows are zeroed only by a later updateSKDTemp call.
     */
    public void populateAvblHrsWeeklyMonthly(long SKDProjectId, String yearDate, String monthDate, String monthDateP,
            String weekDate, String dayDate, String startWeekDate , String actDate,String workDate) throws Exception, RemoteException {
        String project = SKDProjectId+"";
        String cond1 = "\'_WEEK_AVAIL_HRS\'";
        String cond2 = "\'_MONTH_AVAIL_HRS\'";
        // Zeroes nulls first, so availlaborhrs is 0 rather than null on planned-only daily rows.
        updateSKDTemp();
        
        
        
        String primaryKey = getPrimaryKey(project,"year","startweekdate", "craft");
        StringBuffer weekQuery = new StringBuffer();
        // Weekly available rows are separate from the weekly planned rows; they differ in their
        // contentuid suffix and are merged by the grouping in populateSKDLaborHrs.
        weekQuery.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, year,  startweekdate, availlaborhrs, craft, contentuid) ");
        weekQuery.append(" (select :1 as skdprojectid, \'13\' as timeperiod, year, startweekdate, sum(availlaborhrs), craft, "+primaryKey + cond1
                + " from skdlaborhrstemp ");
        weekQuery.append(" where skdprojectid = :1 and timeperiod = \'15\' ");
        weekQuery.append(" group by skdprojectid, timeperiod, year, startweekdate,craft )");
        
        SqlFormat sqf = new SqlFormat(weekQuery.toString());
        sqf.setLong(1, SKDProjectId);
        executeStatement(sqf.format());
        
        primaryKey = getPrimaryKey(project,"year","monthp", "craft");
        StringBuffer monthQuery = new StringBuffer();
        // Monthly available rows use the month number as timeperiod and period, as the planned
        // ones do.
        monthQuery.append(" insert into skdlaborhrstemp (skdprojectid, timeperiod, year, period, availlaborhrs, craft, contentuid) ");
        monthQuery.append(" (select :1 as skdprojectid, monthp as timeperiod, year, monthp as period, sum(availlaborhrs), craft, "+primaryKey + cond2
                + " from skdlaborhrstemp ");
        monthQuery.append(" where skdprojectid = :1 and timeperiod = \'15\'");
        monthQuery.append(" group by skdprojectid, timeperiod, year, monthp, craft )");
        
        sqf = new SqlFormat(monthQuery.toString());
        sqf.setLong(1, SKDProjectId);
        executeStatement(sqf.format());
        
    }
    /**
     * This function changes any null data in skdlaborhrstemp table to 0.
     */
    public void updateSKDTemp() throws MXException , RemoteException {
        // Works on the owner's project id; each of the three updates commits separately through
        // executeStatement.
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        updateSKDTemp(SKDProjectId);
    }
    
    /**
     * Runs three updates, each with its own commit. A failure in the second leaves the first
     * committed and clears staging through executeStatement.
     */
    public void updateSKDTemp(long SKDProjectId) throws MXException , RemoteException {
        String updateNullFields1 = "update skdlaborhrstemp set plandurlaborhrs=0 where  plandurlaborhrs is null and skdprojectid=" + SKDProjectId;
        executeStatement(updateNullFields1);
        String updateNullFields2 = "update skdlaborhrstemp set planwplaborhrs=0 where  planwplaborhrs is null and skdprojectid=" + SKDProjectId;
        executeStatement(updateNullFields2);
        String updateNullFields3 = "update skdlaborhrstemp set availlaborhrs=0 where availlaborhrs is null and skdprojectid=" + SKDProjectId;
        executeStatement(updateNullFields3);
        
    }
    
    public boolean isSKDTempEmpty() throws MXException , RemoteException{
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        return isSKDTempEmpty(SKDProjectId);
    }
    
    /**
     * Reads every staging row of the project but only checks whether a first row exists. On
     * failure it rolls back and throws; the connection is freed in every case.
     */
    public boolean isSKDTempEmpty(long SKDProjectId) throws MXException , RemoteException {
        UserInfo userInfo = this.getUserInfo();
        Connection connection = dbManager.getConnection( userInfo.getConnectionKey());
        String selectCostTemp = "select * from skdlaborhrstemp where skdprojectid=" + SKDProjectId;
        try {
            Statement stmt1 = connection.createStatement();
            ResultSet temprs =stmt1.executeQuery(selectCostTemp);
            // next() returns false on an empty result, so empty is true only when the project has
            // no staging rows.
            boolean empty = !temprs.next();
            stmt1.close();
            stmt1 = null;
            temprs.close();
            return empty;
        }
        catch (Exception ex){
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
    }
    
    /**
     * Copies staging into skdlaborhrs for the owner's project.
     */
    public void populateSKDLaborHrs() throws MXException , RemoteException {
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        populateSKDLaborHrs(SKDProjectId);
    }
    
    /**
     * Copies staging into skdlaborhrs with three grouped inserts and then stamps createdate on all
     * of the project's result rows. Each insert sums the planned and available columns, so planned
     * and available rows with the same grouping key merge into one result row, and contentuid
     * becomes the largest of the merged keys.
     */
    public void populateSKDLaborHrs(long SKDProjectId) throws MXException , RemoteException {
        
        // Monthly rows: any timeperiod other than '13' and '15', grouped by year, month, week
        // start and craft.
        String insertHrs = "insert into skdlaborhrs (skdprojectid, timeperiod, year, period, startweekdate, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid ) select "
                + "skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, sum(plandurlaborhrs), sum(planwplaborhrs), sum(availlaborhrs), "
                + "craft, max(contentuid) from  (select skdprojectid, timeperiod, year, period, startweekdate, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid "
                + " from skdlaborhrstemp where timeperiod !=\'13\' and timeperiod !=\'15\' and skdprojectid=" + SKDProjectId + ") skd "
                + " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.period, skd.startweekdate, skd.craft"
                + " order by skd.year, skd.timeperiod";
        executeStatement(insertHrs);
        
        // Weekly rows grouped by week start. Planned and available weekly rows for one craft and
        // week merge, for example 9 planned and 40 available.
        insertHrs = "insert into skdlaborhrs (skdprojectid, timeperiod, year, startweekdate, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid ) select "
                + "skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate, sum(plandurlaborhrs), sum(planwplaborhrs), sum(availlaborhrs), craft,  max(contentuid) from  "
                + "(select skdprojectid, timeperiod, year, startweekdate, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid  from "
                + "skdlaborhrstemp where timeperiod =\'13\' and skdprojectid=" + SKDProjectId + ") skd "
                + " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.startweekdate, skd.craft "
                + " order by skd.year, skd.timeperiod";
        
        executeStatement(insertHrs);
        
        // Daily rows grouped by date. Two shift rows with 3 and 5 planned hours and an available
        // row with 16 for one craft and day give planwplaborhrs 8 and availlaborhrs 16.
        insertHrs = "insert into skdlaborhrs (skdprojectid, timeperiod,  year, daily, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid ) select "
                + "skd.skdprojectid, skd.timeperiod, skd.year,  skd.daily,  sum(plandurlaborhrs), sum(skd.planwplaborhrs), sum(availlaborhrs), craft,  max(contentuid) "
                + "from  (select skdprojectid, timeperiod, year,  daily, plandurlaborhrs, planwplaborhrs, availlaborhrs, craft, contentuid  from "
                + "skdlaborhrstemp where timeperiod =\'15\' and skdprojectid=" + SKDProjectId + " ) skd "
                + " group by skd.skdprojectid, skd.timeperiod, skd.year, skd.daily, skd.craft"
                + " order by skd.year, skd.timeperiod";
        executeStatement(insertHrs);
        
        // Every result row of the project, from all three inserts, gets the same server date.
        String updateDateStr = "update skdlaborhrs set createdate=:2 where skdprojectid=:1";
        SqlFormat sqf = new SqlFormat(updateDateStr);
        sqf.setLong(1, SKDProjectId);
        sqf.setDate(2,MXServer.getMXServer().getDate());
        executeStatement(sqf.format());
    }
    
    /**
     * This function updates the time period in skdlaborhrs table as per
     * default setting for time period in the synonyms domain table
     */
    public void updateTimePeriod() throws MXException , RemoteException {
        // Remaps time periods for the owner's project; the default-setting rule is in the comment
        // above.
        MboRemote owner = this.getOwner();
        long SKDProjectId = owner.getLong("SKDPROJECTID");
        updateTimePeriod(SKDProjectId);
    }
    
    /**
     * Reads each TIMEPERIOD synonym marked as default and, for every one, sets the project's
     * skdlaborhrs rows whose timeperiod equals that entry's maxvalue to the entry's value. All
     * updates share one commit at the end. Any failure rolls back, clears the owner's staging rows
     * and throws.
     */
    public void updateTimePeriod(long SKDProjectId) throws MXException , RemoteException {
        UserInfo userInfo = this.getUserInfo();
        Connection connection = dbManager.getConnection( userInfo.getConnectionKey());
        // Only synonyms with defaults=1 are used, so a stored code with no default entry keeps its
        // value.
        String selectSyn = "select maxvalue from synonymdomain where domainid='TIMEPERIOD' and defaults=1";
        ResultSet synrs = null;
        Statement stmt9 = null;
        Statement stmt10 = null;
        try {
            stmt9 = connection.createStatement();
            stmt10 = connection.createStatement();
            // :1 appears twice: it selects the rows to change and the synonym whose value replaces
            // them.
            String updateSKD = "update skdlaborhrs set timeperiod=(select value from synonymdomain " + " where domainid='TIMEPERIOD' and maxvalue=:1 and defaults=1) "
                    + "where timeperiod=:1 and skdprojectid=" +SKDProjectId;
            // Two statements share the connection: one is read from while the other runs the
            // updates.
            synrs = stmt9.executeQuery(selectSyn);
            while (synrs.next()) {
                SqlFormat sqf = new SqlFormat(updateSKD);
                // The value is formatted as the SYNONYMDOMAIN.MAXVALUE attribute, so SqlFormat
                // renders it as that attribute's type of literal in both places.
                sqf.setObject(1, "SYNONYMDOMAIN", "MAXVALUE", synrs.getString("MAXVALUE"));
                stmt10.executeUpdate(sqf.format());
            }
            stmt9.close();
            stmt9 = null;
            stmt10.close();
            stmt10 = null;
            synrs.close();
            // One commit covers every update of the loop, unlike the commit per statement in
            // executeStatement.
            connection.commit();
            
        } catch (Exception ex) {
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            // Clears the owner's staging rows; the result rows already inserted stay, since they
            // were committed earlier.
            deleteSKDLaborHrsTemp();
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            try {
                if (synrs != null)
                    synrs.close();
            } catch (Exception ex) {}
            try {
                if (stmt9 != null)
                    stmt9.close();
            } catch (Exception ex) {}
            try {
                if (stmt10 != null)
                    stmt10.close();
            } catch (Exception ex) {}
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
    }
    
    /**
     * Execute supplied SQL statement
     */
    public void executeStatement(String sqlStatement) throws MXException , RemoteException {
        
        // Runs one statement on the user's connection and commits it at once. On failure it rolls
        // back, deletes the owner project's temp rows (unless the failed statement was itself a
        // temp-row delete) and throws SchedulerException, even when the statement concerned
        // another project id.
        UserInfo userInfo = this.getUserInfo();
        Connection connection = dbManager.getConnection( userInfo.getConnectionKey());
        Statement stmt = null;
        
        
        try {
            stmt = connection.createStatement();
            stmt.executeUpdate(sqlStatement);
            stmt.close();
            stmt = null;
            // Every statement is durable once it returns. Rows written by earlier statements are
            // removed on failure by the staging delete below, not by the rollback.
            connection.commit();
            
        } catch (Exception ex) {
            try {
                if (connection != null)
                    connection.rollback();
            } catch (Exception ex1) {}
            // deleteSKDLaborHrsTemp itself runs through this method; skipping it when the failing
            // statement is already a staging delete stops the failure path from calling itself
            // again.
            if (!sqlStatement.startsWith("delete from skdlaborhrstemp"))
                deleteSKDLaborHrsTemp();
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception ex) {}
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
    }
    
    /**
     * Create primary key for the table data rows to be inserted
     * into skdlaborhrstemp table.
     */
    private String getPrimaryKey(String project, String year, String key, String tableID) 
    throws MXException, RemoteException {
        // Returns an SQL expression, not a value: the project id followed by three column
        // expressions cast to text, ending with a concatenation operator so the caller must append
        // one more operand, the quoted suffix. For project 12 with year, daily and craft, the
        // default form is 12||to_char(year)||to_char(daily)||to_char(craft)||.
        int dbType = mxServer.getDBPlatform();
        
        // Default form: to_char on each part joined with ||.
        String primaryKey = project + "||to_char(" + year + ")||to_char("
                + key + ")||to_char(" + tableID + ")||";
        // SQLSERVER form: each part is cast to varchar(20) and joined with +, which also ends the
        // string.
        if ( dbType == DBManager.SQLSERVER )
        {
            primaryKey = "cast("+ project + " as varchar(20))+cast("+year+" as varchar(20))+cast("+key+" as varchar(20))+cast("+tableID+" as varchar(20))+";
        }
        else if ( dbType == DBManager.DB2 )
        {
            // DB2 form: char() with strip() removes padding before concatenation.
            primaryKey = "strip(char(" + project + "))||strip(char(" + year + "))||strip(char("
                    + key + "))||strip(char(" + tableID + "))||";
        }
        return primaryKey;
    }
    
    /**
     * One shift window with absolute start and end instants. Ordering compares start times only,
     * so a TreeSet keeps one shift per start instant and drops later ones that start at the same
     * moment.
     */
    class Shift implements Comparable{
        Date shiftStartDate=null;
        Date shiftEndDate = null;
        
        public Shift(Date shiftStartDate, Date shiftEndDate){
            this.shiftStartDate = shiftStartDate;
            this.shiftEndDate = shiftEndDate;
        }
        public Date getShiftStartDate() {
            return shiftStartDate;
        }
        public void setShiftStartDate(Date shiftStartDate) {
            this.shiftStartDate = shiftStartDate;
        }
        public Date getShiftEndDate() {
            return shiftEndDate;
        }
        public void setShiftEndDate(Date shiftEndDate) {
            this.shiftEndDate = shiftEndDate;
        }
        
        public int compareTo(Object obj){
            //throws ClassCastException
            Shift s = (Shift)obj;
            // Sorts by start instant, the order that addSKDLaborHrsTemp and getFractionOverlap
            // depend on.
            return shiftStartDate.compareTo(s.getShiftStartDate());
        }
        
        
        
    }
    /**
     * One work-order activity for one craft or crew type: its time span, scheduled duration,
     * planned hours and interruptible flag. During addSKDLaborHrsTemp it also collects the shifts
     * it overlaps, which decide how its hours are shared out.
     */
    class WOActivity implements Comparable{
        
        Date activityStartDate;
        Date activityEndDate;
        double hours;
        boolean interruptible;
        double duration;
        String craft;
        /**
         * Filled in ascending shift-start order from shiftDatesList and read by index in
         * getFractionOverlap.
         */
        ArrayList<Shift> overlappingShifts = new ArrayList<Shift>();
        
        public ArrayList<Shift> getOverlappingShifts() {
            return overlappingShifts;
        }
        
        
        /**
         * duration and hours are stored as the activity's duration and the summed wplabor hours
         * from the planned query.
         */
        public WOActivity(Date activityStartDate, Date activityEndDate, double duration, double hours, String craft, boolean interruptibleFlag){
            
            this.activityStartDate= activityStartDate;
            this.activityEndDate = activityEndDate;
            this.hours = hours;
            this.interruptible = interruptibleFlag;
            this.duration=duration;
            this.craft = craft;
        }
        
        public boolean getInterruptible(){
            return interruptible;
        }
        
        public Date getActivityStartDate() {
            return activityStartDate;
        }
        public void setActivityStartDate(Date activityStartDate) {
            this.activityStartDate = activityStartDate;
        }
        public Date getActivityEndDate() {
            return activityEndDate;
        }
        public void setActivityEndDate(Date activityEndDate) {
            this.activityEndDate = activityEndDate;
        }
        public double getHours() {
            return hours;
        }
        public double getDuration() {
            return duration;
        }
        public String getCraft() {
            return craft;
        }
        /**
         * Returns the hours times this shift's normalised fraction, or 0.0 when no recorded
         * overlapping shift starts at the given instant. For example, 10 hours times 0.6 gives 6.
         */
        public double getHoursInShift(Date shiftStartDate){
            
            for(Shift shift : overlappingShifts){
                if(shift.getShiftStartDate().equals(shiftStartDate)){
                    return hours * getFractionOverlap(shiftStartDate);
                }
            }
            
            return 0.0;
        }
        
        public void setHours(double hours) {
            this.hours = hours;
        }
        
        /**
         * Appends without checking for duplicates; addSKDLaborHrsTemp adds each shift once per
         * activity.
         */
        public void addOverlappingShifts(Shift shift){
            overlappingShifts.add(shift);
        }
        
        public int compareTo(Object obj){
            //throws ClassCastException
            WOActivity s = (WOActivity)obj;
            return activityStartDate.compareTo(s.getActivityStartDate());
        }
        
        /**
         * Scans every recorded shift and keeps the last match; since shift starts are unique in
         * the TreeSet there is at most one.
         */
        public Shift getShift(Date shiftStartDate){
            Shift shift= null;
            for(int i=0; i< overlappingShifts.size(); i++){
                if(overlappingShifts.get(i).getShiftStartDate().equals(shiftStartDate))
                    shift =  overlappingShifts.get(i);
            }
            return shift;
        }
        
        /**
         * Share of this activity that belongs to the shift starting at shiftStartDate. With zero
         * or one overlapping shift the whole activity is assigned to it. Otherwise each shift's
         * raw fraction of the activity span is computed and divided by their total, so the shares
         * always add up to 1.
         */
        public double getFractionOverlap(Date shiftStartDate){
            
            // Each raw fraction is a time interval divided by the activity span (end minus start).
            // For the first shift it runs from the activity start to the shift end when the
            // activity is interruptible, otherwise to the next shift's start. Middle shifts count
            // their own length or the gap to the next start, and the last shift runs from its
            // start to the activity end.
            if(overlappingShifts.size()>1){
                HashMap<Shift, Double> shiftFractionMap = new HashMap<Shift, Double>();
                Shift shiftStart= null;
                Double sumOfFraction = 0.0;
                for(int i=0; i< overlappingShifts.size(); i++){
                    Double fraction = 0.0;
                    try{
                        if(i == 0)
                            if(getInterruptible())
                                fraction = Double.valueOf((overlappingShifts.get(i).getShiftEndDate().getTime() - getActivityStartDate().getTime()) )/Double.valueOf((activityEndDate.getTime() - activityStartDate.getTime()));
                            else
                                fraction = Double.valueOf((overlappingShifts.get(i+1).getShiftStartDate().getTime() - getActivityStartDate().getTime()) ) /Double.valueOf((activityEndDate.getTime() - activityStartDate.getTime()));
                        else if(i == overlappingShifts.size()-1)
                            fraction = Double.valueOf((activityEndDate.getTime()-overlappingShifts.get(i).getShiftStartDate().getTime()) )/Double.valueOf((activityEndDate.getTime() - activityStartDate.getTime()));
                        else
                            if(getInterruptible())
                                fraction = Double.valueOf((overlappingShifts.get(i).getShiftEndDate().getTime() - overlappingShifts.get(i).getShiftStartDate().getTime()) )/Double.valueOf((activityEndDate.getTime() - activityStartDate.getTime()));
                            else
                                fraction = Double.valueOf((overlappingShifts.get(i+1).getShiftStartDate().getTime()-overlappingShifts.get(i).getShiftStartDate().getTime()) )/Double.valueOf((activityEndDate.getTime() - activityStartDate.getTime()));
                        // Example: an interruptible activity from 08:00 to 20:00 over shifts
                        // 06:00–12:00 and 14:00–22:00 gives raw fractions 4/12 and 6/12, which sum
                        // to 5/6 and normalise to 0.4 and 0.6.
                        shiftFractionMap.put(overlappingShifts.get(i), fraction);
                        sumOfFraction = sumOfFraction+fraction;
                        if(overlappingShifts.get(i).getShiftStartDate().equals(shiftStartDate))
                            shiftStart=overlappingShifts.get(i);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // getHoursInShift calls this only with a start that matched a recorded shift, so
                // shiftStart is set on that path. A shift whose fraction threw is left out of both
                // the map and the sum.
                return shiftFractionMap.get(shiftStart) / sumOfFraction;
            }
            
            // A single overlapping shift takes the whole of the activity's hours.
            return 1.0;
            
        }
        
        
    }
    
    
    /**
     * Strict bounds: an activity that ends exactly when a shift starts, or starts exactly when it
     * ends, does not overlap it. So 08:00–14:00 does not touch a shift starting at 14:00.
     */
    public boolean isOverlaping(WOActivity activity, Shift shift){
        
        if( activity.getActivityStartDate().before(shift.getShiftEndDate())
                && activity.getActivityEndDate().after(shift.getShiftStartDate()))
            return true;
        return false;
    }
    
    
    /**
     * Shared cache of shift windows, sorted by start instant. It is not keyed by project:
     * loadShiftData reuses whatever it holds until populatePlannedAvblHrs clears it.
     */
    TreeSet<Shift> shiftDatesList = new TreeSet<Shift>();
    
    /**
     * Loads the work periods of the project's shift set and calendar from six months before today
     * onward and turns each into an absolute Shift window. It does nothing when the cache already
     * holds shifts, whatever project id is passed.
     */
    public void loadShiftData(Long SKDProjectId) throws MXException, RemoteException {
        
        if(shiftDatesList != null && !shiftDatesList.isEmpty())
            return;
        
        PreparedStatement ps = null;
        UserInfo userInfo = this.getUserInfo();
        Connection connection = dbManager.getConnection( userInfo.getConnectionKey());
        StringBuffer shiftDataQryBuf = new StringBuffer();
        ResultSet rs2 = null;
        try {
            shiftDataQryBuf.setLength(0);
            // Shifts come from skdprojectshifts matched by the project's name and organisation,
            // restricted to the project's calendar.
            shiftDataQryBuf.append(" select w.workdate as workdate, w.starttime as starttime, w.endtime as endtime, w.workhours as workhours from skdproject p ");
            shiftDataQryBuf.append(" inner join  skdprojectshifts e  on p.name = e.name and p.orgid= e.orgid ");
            shiftDataQryBuf.append(" inner join workperiod w on w.shiftnum=e.shiftnum and w.calnum=p.calnum and w.orgid=p.orgid ");
            shiftDataQryBuf.append(" where p.skdprojectid=? and  w.workdate >= ?");
            shiftDataQryBuf.append(" order by w.workdate, w.starttime");
            ps = connection.prepareStatement(shiftDataQryBuf.toString());
            ps.setLong(1,SKDProjectId);
            
            Locale lc = this.getUserInfo().getLocale();
            TimeZone tz = this.getUserInfo().getTimeZone();
            // The current date in the user's locale and time zone; six months before it is the
            // earliest work date read, so activities before that date find no shifts.
            Date currentDate = MXServer.getMXServer().getDate(lc, tz);
            Calendar calNew = Calendar.getInstance();
            calNew.setTime(currentDate);
            calNew.add(Calendar.MONTH, -6);
            Date newDate = calNew.getTime();
            
            ps.setDate(2, new java.sql.Date(newDate.getTime()));
            
            rs2 = ps.executeQuery();
            while ( rs2.next() ) {
                // getDate and getTime return the date part and the time part separately; the
                // Calendar code below joins them into one instant in the JVM's default zone.
                Date workDate1 = rs2.getDate("workdate");
                Date starttime1 = rs2.getTime("starttime");
                Date endtime1 = rs2.getTime("endtime");
                
                Calendar calDate = Calendar.getInstance();
                calDate.setTime(workDate1);
                
                Calendar calTime = Calendar.getInstance();
                calTime.setTime(starttime1);
                
                // The start time's hour, minute and second are copied onto the work date;
                // milliseconds keep the work date's value.
                calDate.set(Calendar.HOUR_OF_DAY,calTime.get(Calendar.HOUR_OF_DAY));
                calDate.set(Calendar.MINUTE,calTime.get(Calendar.MINUTE));
                calDate.set(Calendar.SECOND,calTime.get(Calendar.SECOND));
                
                Date startShiftDate = calDate.getTime();
                
                // The end time is laid onto the same work date as the start time, or onto the
                // next day when it falls before the start (a shift crossing midnight).
                calTime.setTime(endtime1);
                
                calDate.set(Calendar.HOUR_OF_DAY,calTime.get(Calendar.HOUR_OF_DAY));
                calDate.set(Calendar.MINUTE,calTime.get(Calendar.MINUTE));
                calDate.set(Calendar.SECOND,calTime.get(Calendar.SECOND));
                if (calDate.getTime().before(startShiftDate))
                    calDate.add(Calendar.DATE, 1);
                
                // Example: a work period from 22:00 to 06:00 becomes an eight-hour window that
                // ends at 06:00 on the next day.
                Date endShiftDate = calDate.getTime();
                // A work period with the same start instant as one already loaded is dropped by
                // the TreeSet.
                shiftDatesList.add(new Shift(startShiftDate,endShiftDate));
            }
            
            // Closed here on success; the finally block closes them again only if this point was
            // not reached.
            rs2.close();
            rs2 = null;
            
            ps.close();
            ps = null;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SchedulerException("failedtopopulateactivities", ex);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                    ps = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            
            if (rs2 != null) {
                try {
                    rs2.close();
                    rs2 = null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                dbManager.freeConnection(userInfo.getConnectionKey());
        }
    }
}
