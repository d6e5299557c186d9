/*
 * Fills the CALCULATEDX and CALCULATEDY fields of work orders selected by the WO_WHERECLAUSE cron
 * parameter. Each point comes either from a GIS feature linked to the order's auto-locate object
 * or from that object's service address, and stale values are blanked on orders whose auto-locate
 * object is missing. The scheduler's init must run before isOKToRun, which reads the run-as user's
 * sites, the parameters and two size limits; cronAction then runs. cronAction queries the orders
 * and hands them to WoAutoLocateManageGroupSize, which fills three per-run maps in batches;
 * WoAutoLocateGroupedObjects then posts ArcGIS layer queries, matches the returned features back
 * to orders by column values and saves their centers, and it also saves the queued service-address
 * points. Layer metadata built from the map configuration is cached in allMapServices for the life
 * of the instance.
 */
package psdi.appng.workorder;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;
import com.ibm.tivoli.maximo.map.mapman.app.SpatialMapConfServiceRemote;
import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.app.configure.MaxRelationshipSetRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.appng.mbo.IterableMboSet;
import psdi.appng.plussgis.SpatialConfHelper;
import psdi.appng.plussgis.helper.AutoCreateException;
import psdi.appng.plussgis.helper.JSONStream;
import psdi.appng.plussgis.helper.LinkUtil;
import psdi.appng.plussgis.helper.MapUtil;
import psdi.appng.plussmngr.autocreate.AutoCreateUtils;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.MXUnknownObjectException;
import psdi.util.logging.MXLogger;

/**
 * Implements MboConstants so flags such as NOACCESSCHECK can be used unqualified in the setValue
 * calls.
 */
public class WoAutoLocateCronTask extends SimpleCronTask implements MboConstants {

    /**
     * Set in init from the cron task logger; every method logs through it, so init has to run
     * before any other method here.
     */
    private MXLogger myLogger;

    /**
     * Filled by isOKToRun on every check: woWhereclauseParam from WO_WHERECLAUSE, timeInMinParam
     * from EMERG_WO_TIME (null when blank), and allowedSiteIds as a quoted, comma-separated list
     * of the run-as user's sites; getWoMboSet reads all three.
     */
    private String woWhereclauseParam;
    private Integer timeInMinParam;
    private String allowedSiteIds;

    /**
     * Built once in the static initializer below and returned as is by getParameters.
     */
    private static CrontaskParamInfo[] params;
    /**
     * Run-as user taken in init; every mbo set opened here uses it, so queries, site filtering and
     * saves run as that user.
     */
    private UserInfo userInfo;

    /**
     * Static, so a value read from mxe.plussng.max.recs.returned.arcgis.server in isOKToRun
     * changes it for every instance in the JVM; it caps how many distinct where clauses go into
     * one layer query bucket.
     */
    protected static int MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL = 1000;
    /**
     * Overridden from mxe.plussng.cron.max.autoloc.grp.objects; once this many orders in a batch
     * have an auto-locate object, the batch is sent to GIS before further orders are read.
     */
    protected static int MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME = 20000;

    /**
     * Keyed by WONUM, holding layerID, where, linkableCols, mboCols, linkedMboName, one
     * linkedMbo_<column> value per mbo column, and the order's unique id, number and workorderid;
     * entries are removed as features are matched.
     */
    private HashMap<String, HashMap<String, Object>> woMaps;
    /**
     * Keyed by layer query URL, holding where0..whereN buckets, potentialNumRecToRec (the count of
     * distinct clauses), a comma list of order numbers in wonumList, outFields, returnGeometry and
     * optionally outSR.
     */
    private HashMap<String, HashMap<String, Object>> layerIDMaps;
    /**
     * Keyed by WONUM, holding a coordinates object with lat_y and lng_x plus the order's unique
     * id, number and workorderid.
     */
    private HashMap<String, HashMap<String, Object>> serviceAddressIDMaps;

    /**
     * Per map service: url, serviceName and a layers array of layerId, parent, child,
     * linkableColumns and mboColumns; built lazily and not reset by cronAction.
     */
    private JSONArray allMapServices;

    /**
     * When true, layer queries ask for outSR 4326 and service-address points are converted to
     * WGS84 through the spatial service; when false, raw LATITUDEY/LONGITUDEX and the layer's own
     * coordinates are used.
     */
    private boolean enable4326CoordinateOutPut = false;

    /**
     * Read once at class load; it picks the default where clause and the EMERG_WO_TIME window
     * syntax, and any value other than 1, 2 or 3 leaves WO_WHERECLAUSE without a default and adds
     * no time window.
     */
    final static int dbPlatform = DBManager.getDBPlatform();

    static {

        // Two parameters are declared, and only WO_WHERECLAUSE gets a default, on the three
        // recognised platforms only.
        params = new CrontaskParamInfo[2];
        params[0] = new CrontaskParamInfo();
        params[1] = new CrontaskParamInfo();

        params[0].setName("WO_WHERECLAUSE");
        params[0].setDescription("woautolocatecron", "whereclause");

        params[1].setName("EMERG_WO_TIME");
        params[1].setDescription("woautolocatecron", "emerg_wo_time");

        // 1 = Oracle, 2 = SQL Server, 3 = DB2
        if (dbPlatform == 1) {
            // Selects work-class orders that aren't tasks, whose status doesn't map to CAN, CLOSE,
            // COMP or INPRG, and whose target or scheduled start compares as on or after today and
            // before today plus one day.
            params[0].setDefault("woclass in (select value from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('WORKORDER')) and istask = 0 and " +
                    "(status not in (select value from synonymdomain where (domainid='WOSTATUS') and maxvalue in('CAN','CLOSE','COMP','INPRG'))) and " +
                    "((to_date(targstartdate) >= to_date(sysdate) and to_date(targstartdate) < to_date(sysdate + 1)) or (to_date(schedstart) >= to_date(sysdate) and to_date(schedstart) < to_date(sysdate + 1)))");
        } else if (dbPlatform == 2) {
            // Same filter for SQL Server; DATEADD(Day, Datediff(Day,0,GetDate()), n) gives
            // midnight n days after today's, so with n = 0 and 2 the window covers today and
            // tomorrow.
            params[0].setDefault("woclass in (select value from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('WORKORDER')) and istask = 0 and " +
                    "(status not in (select value from synonymdomain where (domainid='WOSTATUS') and maxvalue in('CAN','CLOSE','COMP','INPRG'))) and " +
                    "(( targstartdate >= DATEADD(Day, Datediff(Day,0, GetDate()), 0) and targstartdate < DATEADD(Day, Datediff(Day,0, GetDate()), 2)) or (schedstart >= DATEADD(Day, Datediff(Day,0, GetDate()), 0) and schedstart < DATEADD(Day, Datediff(Day,0, GetDate()), 2)))");
        } else if (dbPlatform == 3) {
            // DB2 form; date() compares whole days, so the window is the current day only.
            params[0].setDefault("woclass in (select value from synonymdomain where domainid = 'WOCLASS' and maxvalue in ('WORKORDER')) and istask = 0 and " +
                    "(status not in (select value from synonymdomain where (domainid='WOSTATUS') and maxvalue in('CAN','CLOSE','COMP','INPRG'))) and " +
                    "((date(targstartdate) >= date(current date) and date(targstartdate) < date(current date + 1 days)) or (date(schedstart) >= date(current date) and date(schedstart) < date(current date + 1 days)))");
        }

    }

    public WoAutoLocateCronTask() {
        super();

    }

    /**
     * Captures the cron logger and the run-as user; getSiteIdsForCurrentUser, reached from
     * isOKToRun, needs userInfo, so this has to run first.
     */
    @Override
    public void init() throws MXException {

        super.init();
        myLogger = super.getCronTaskLogger();

        myLogger.info("WoAutoLocateCronTask init() called");

        userInfo = getRunasUserInfo();

    }

    /**
     * Returns false, which skips the run, when EMERG_WO_TIME isn't a positive integer,
     * WO_WHERECLAUSE is blank, the site lookup throws, or either size property doesn't parse as an
     * integer.
     */
    @Override
    public boolean isOKToRun(MXServerRemote server) {
        try {

            // Re-read on each check, so changes to the run-as user's sites apply from the next
            // run.
            allowedSiteIds = getSiteIdsForCurrentUser();

            // EMERG_WO_TIME cron task attribute is optional and if missing will not be used by the cron task
            timeInMinParam = null;
            // timeInMinParam is reset to null just above, so clearing the parameter drops the time
            // window on the next run instead of keeping the last value.
            String checkString = super.getParamAsString("EMERG_WO_TIME");
            if (!(checkString == null || checkString.trim().length() == 0.0)) {
                // A value of 0 or -5 fails the check below; a value like "abc" throws
                // NumberFormatException, which is caught further down.
                timeInMinParam = Integer.parseInt(super.getParamAsString("EMERG_WO_TIME"));
                if (timeInMinParam <= 0) {
                    myLogger.error("WoAutoLocate cron task WO_TIME_IN_MIN_CHECK attribute value must be greater than 0");
                    myLogger.error("WoAutoLocateCronTask isOKToRun() error ");
                    return false;
                }
            }

            // Only presence is checked here; a clause with bad SQL shows up when getWoMboSet
            // resets the set.
            woWhereclauseParam = super.getParamAsString("WO_WHERECLAUSE");

            if (woWhereclauseParam == null || woWhereclauseParam.trim().length() == 0.0) {
                myLogger.error("WoAutoLocate cron task WO_WHERECLAUSE attribute value missing");
                myLogger.error("WoAutoLocateCronTask isOKToRun() error ");
                return false;
            }

        }

        catch (NumberFormatException e) {
            myLogger.error("WoAutoLocate cron task WO_TIME_IN_MIN_CHECK attribute string value does not contain a parsable integer.");
            myLogger.error("WoAutoLocateCronTask isOKToRun() error ", e);
            return false;
        }

        catch (Exception e) {
            myLogger.error("WoAutoLocateCronTask isOKToRun() error ", e);
            return false;
        }

        try {
            // A missing or empty property keeps the current value, which starts at 1000 but may
            // hold an earlier override; a value such as "x" fails the parse and the run is
            // skipped.
            String maxRecordsReturnedByArcGisServer = MXServer.getMXServer().getConfig()
                    .getProperty("mxe.plussng.max.recs.returned.arcgis.server");
            if (maxRecordsReturnedByArcGisServer != null && !maxRecordsReturnedByArcGisServer.equals("")) {
                MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL = Integer.parseInt(maxRecordsReturnedByArcGisServer);
            }
            myLogger.debug(
                    "MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL : mxe.plussng.max.recs.returned.arcgis.server = "
                            + MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL);
        } catch (Exception e) {
            myLogger.error("Failed to set MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL " + e, e);
            myLogger.error("WoAutoLocateCronTask isOKToRun() error ", e);
            return false;
        }

        try {
            // Same rule as above for the batch size, which starts at 20000.
            String MaxAutoLocatableWOtoWorkWithAtATime = MXServer.getMXServer().getConfig()
                    .getProperty("mxe.plussng.cron.max.autoloc.grp.objects");
            if (MaxAutoLocatableWOtoWorkWithAtATime != null && !MaxAutoLocatableWOtoWorkWithAtATime.equals("")) {
                MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME = Integer
                        .parseInt(MaxAutoLocatableWOtoWorkWithAtATime);
            }
            myLogger.debug(
                    "MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME : mxe.plussng.cron.max.autoloc.grp.objects = "
                            + MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME);
        } catch (Exception e) {
            myLogger.error("Failed to set MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME " + e, e);
            myLogger.error("WoAutoLocateCronTask isOKToRun() error ", e);
            return false;
        }

        myLogger.debug("WoAutoLocateCronTask.isOKToRun = TRUE");
        return true;
    }

    @Override
    public void cronAction() {

        long cronTaskStartTimer = System.currentTimeMillis();

        // Fresh maps each run, so entries left from the last run are dropped, while allMapServices
        // keeps its cached layer list.
        woMaps = new HashMap<String, HashMap<String, Object>>();
        layerIDMaps = new HashMap<String, HashMap<String, Object>>();
        serviceAddressIDMaps = new HashMap<String, HashMap<String, Object>>();

        myLogger.info("WoAutoLocate cronAction method started");
        try {
            MboSetRemote woObjectSet;
            // getWoMboSet returns null when the query failed, and then nothing is located this
            // run.
            if ((woObjectSet = getWoMboSet()) != null) {
                WoAutoLocateManageGroupSize(woObjectSet);
            }
        } catch (MXException e) {
            // Exceptions end the run without rethrowing; orders saved before the failure keep
            // their new values, since each was saved in its own set.
            myLogger.error(e.getMessage(), e);
        } catch (IOException e) {
            myLogger.error(e.getMessage(), e);
        }
        myLogger.debug("WoAutoLocate cronAction method end");
        myLogger.info("WoAutoLocate CRON task took: " + (System.currentTimeMillis() - cronTaskStartTimer) + "msec");
    }

    // Builds the lists of autolocatable objects in batches and resolves their locations grouped per GIS layer.
    // mboSet: set of autolocatable objects to iterate through and find linked mboSet Object (if any)
    private void WoAutoLocateManageGroupSize(MboSetRemote woObjectSet) throws MXException, IOException {

        long cronTaskStartTimer = -1; // Only used if debug enabled

        myLogger.info("WoAutoLocate : WoAutoLocateManageGroupSize method start");

        if (myLogger.isDebugEnabled()) {
            cronTaskStartTimer = System.currentTimeMillis();
            myLogger.info("WoAutoLocate (grouped queries) CRON task start");
        }

        // An empty set skips both locating and clearing.
        if (!woObjectSet.isEmpty()) {

            // HashMap to keep tab of WO that should be checked if X and Y are linked to same objects as the WO.
            // Objects that are not linked but have values will have these values removed as part of the autolocate
            // process
            HashMap<String, Long> woCleanCalcXYfields = new HashMap<String, Long>();

            // The count is taken once and refreshed only after a batch re-query; index i keeps
            // running over the re-queried set, so positions are taken to line up with those in the
            // earlier set.
            int woMbosCount = woObjectSet.count(); // Total number of WOs retrieved

            myLogger.info("Number of Work Orders queried =" + woMbosCount);

            long buildAutoLocateListStartTimer = System.currentTimeMillis();
            myLogger.info("Build Auto-Locate list started...");

            // autlocatableXYObjects counts the current batch and is reset after each batch;
            // autlocatableXYObjectsCount counts the whole run and is used only in the log.
            int autlocatableXYObjects = 0;
            int autlocatableXYObjectsCount = 0;
            for (int i = 0; i < woMbosCount; i++) {
                MboRemote mbo = woObjectSet.getMbo(i);
                // Orders whose mbo doesn't implement AutoLocatable are passed over, with no
                // queueing and no clearing.
                if (mbo instanceof AutoLocatable) {

                    AutoLocatable autoLocatableMbo = (AutoLocatable) mbo;
                    MboRemote mboWithXY = autoLocatableMbo.getAutoLocateObject(); // Look for Location
                                                                                  // (SR,Service Address,Object Linked to
                                                                                  // Feature)
                    MboRemote woMbo = mbo;

                    // Queues the order in woMaps and layerIDMaps, or in serviceAddressIDMaps,
                    // depending on what the object is; a null object queues nothing.
                    buildListFromAddressableMbo(woMbo, mboWithXY);

                    // Note: Should only increase count if Autolocable Objects are found for a WORKORDER and not loop
                    // through them,
                    // only geometry will be fetched when list is fetched from GIS Layer per linked object/feature
                    // class.

                    if (mboWithXY != null) {
                        autlocatableXYObjectsCount++;
                        autlocatableXYObjects++;
                    } else {
                        // An order without an auto-locate object but with any text in CALCULATEDX
                        // or CALCULATEDY, even all blanks, is kept for clearing after all batches.
                        if (!woMbo.getString("CALCULATEDX").isEmpty() || !woMbo.getString("CALCULATEDY").isEmpty()
                                || (woMbo.getString("CALCULATEDX").trim().length() != 0
                                        || woMbo.getString("CALCULATEDY").trim().length() != 0)) {

                            woCleanCalcXYfields.put(woMbo.getString("WONUM"), woMbo.getUniqueIDValue()); // Add WO with
                                                                                                         // Data in
                                                                                                         // calculatedx or
                                                                                                         // calculatedy
                                                                                                         // to clean
                        }
                    }

                    // Check if object/feature class Object count goes beyond what can be sent through query,
                    // if query is too big do build the maps, so they can be processed for Esri server in batch
                    if (autlocatableXYObjects >= MAX_NUM_AUTOLOCATABLE_RECS_TO_WORK_WITH_AT_A_TIME
                            || i >= woMbosCount - 1) {
                        // Once the set is closed, the remaining orders have to be read from a new
                        // query, which is done below.
                        woObjectSet.close();
                        myLogger.info("Gone through " + (i + 1) + " out of " + woMbosCount + " work Orders" +
                                " and found a total of " + autlocatableXYObjectsCount
                                + " objects with location information.");
                        myLogger.info("Build Auto-Locate list task took: "
                                + (System.currentTimeMillis() - buildAutoLocateListStartTimer) + "msec"
                                + " to find and build the current batch of " + autlocatableXYObjects
                                + " autolocatable object(s).");
                        // Sends the queued layer queries and service-address saves for this batch;
                        // processed layer entries are removed inside, while woMaps keeps any
                        // orders left unmatched.
                        WoAutoLocateGroupedObjects();

                        if (i < woMbosCount - 1) {
                            myLogger.info("Analyzing the next set of Work Orders");
                            // Runs the same where clause again; if the count differs, the new
                            // count bounds the loop.
                            woObjectSet = getWoMboSet(); // start with new remaining WO list
                            int catchWoMbosCount = woObjectSet.count();
                            if (catchWoMbosCount != woMbosCount) {
                                myLogger.warn("Work Order Mbo count changed, going with new count of: "
                                        + catchWoMbosCount);
                                woMbosCount = catchWoMbosCount; // Update WO total count if new one found
                            }
                        }
                        // Only the per-batch count resets, so the next batch fills up to the limit
                        // again.
                        autlocatableXYObjects = 0; // Reset Object Count
                        buildAutoLocateListStartTimer = System.currentTimeMillis(); // Reset timer for next search
                    }

                }
            }

            // Clean-up work order list in calcx, calcy to remove WO not found or locations with no values

            if (!woCleanCalcXYfields.isEmpty()) {
                // Runs once after all batches; each order is fetched alone by unique id, blanked
                // with NOACCESSCHECK, saved, and its set closed.
                Iterator itWo = woCleanCalcXYfields.entrySet().iterator();
                myLogger.info("clearing X and Y coordinates on " + woCleanCalcXYfields.size() + " work order(s)");
                while (itWo.hasNext()) {
                    Map.Entry pairs = (Map.Entry) itWo.next();
                    long woMboLocIDValue = Long.parseLong(pairs.getValue().toString());
                    MboSetRemote saveWoMboSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
                    MboRemote saveWoMbo = saveWoMboSet.getMboForUniqueId(woMboLocIDValue);
                    saveWoMbo.setValue("calculatedX", "", NOACCESSCHECK);
                    saveWoMbo.setValue("calculatedY", "", NOACCESSCHECK);
                    saveWoMboSet.save();
                    saveWoMboSet.close();
                    itWo.remove(); // avoids a ConcurrentModificationException
                }
            }

        }

        // cronTaskStartTimer holds a real start time only when debug was already enabled at the
        // start.
        if (myLogger.isDebugEnabled()) {
            myLogger.info("WoAutoLocate (grouped queries) CRON task took: "
                    + (System.currentTimeMillis() - cronTaskStartTimer) + "msec");
        }
    }

    /**
     * For each layer URL, sends one POST per where bucket, retries with joined field names if the
     * reply holds an error, and matches features to the orders listed for that URL; then it
     * reports leftover orders and saves service-address points.
     */
    private void WoAutoLocateGroupedObjects() throws MXException, IOException {
        myLogger.info("WoAutoLocate : WoAutoLocateGroupedObjects method start");

        myLogger.debug("all WO List [" + woMaps + "]");
        myLogger.debug("all Layer List [" + layerIDMaps + "]");

        // Querying the GIS layers for the collected WOs if the layer list has content
        if (!(woMaps.isEmpty()) && !layerIDMaps.isEmpty()) {
            // Debug dump of every queued order, one block per WONUM.
            if (myLogger.isDebugEnabled()) {
                for (Iterator itWoMap = woMaps.entrySet().iterator(); itWoMap.hasNext();) {
                    Map.Entry pairs = (Map.Entry) itWoMap.next();
                    HashMap<String, Object> woMapParms = (HashMap<String, Object>) pairs.getValue();
                    myLogger.debug("-----------------------WONUM----------------------------------");
                    myLogger.debug("WONUM = " + pairs.getKey());
                    myLogger.debug("linkedMbo = " + woMapParms.get("linkedMboName"));
                    myLogger.debug("layerID = " + woMapParms.get("layerID"));
                    myLogger.debug("where = " + woMapParms.get("where"));
                    myLogger.debug("woMbo = " + woMapParms.get("woMboNUM"));
                    myLogger.debug("--------------------end WONUM-------------------------------------");
                }
            }

            // Each layer entry is removed after processing, so layerIDMaps is empty when the next
            // batch starts filling it.
            for (Iterator itLayerIdMap = layerIDMaps.entrySet().iterator(); itLayerIdMap.hasNext();) {
                Map.Entry pairs = (Map.Entry) itLayerIdMap.next();
                HashMap<String, Object> layerIdMapParms = (HashMap<String, Object>) pairs.getValue();

                // bucket is the last where index: with 2500 potential records and 1000 per call it
                // is (2500-1)/1000 = 2, so where0, where1 and where2 are sent; with exactly 1000
                // it is 0 and one call is made.
                int potNumRec = Integer.parseInt(layerIdMapParms.get("potentialNumRecToRec").toString());
                int bucket = (potNumRec - 1) / MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL;

                if (myLogger.isDebugEnabled()) {
                    myLogger.debug("--------------------Layer ID-------------------------------------");
                    myLogger.debug("queryUrl = " + pairs.getKey());
                    for (int whereSet = 0; whereSet <= bucket; whereSet++) {
                        myLogger.debug("where" + whereSet + " = " + layerIdMapParms.get("where" + whereSet));
                    }
                    myLogger.debug("wonumList = " + layerIdMapParms.get("wonumList"));
                    myLogger.debug("outFields = " + layerIdMapParms.get("outFields"));
                    myLogger.debug("layerID = " + layerIdMapParms.get("layerID"));
                    myLogger.debug("returnGeometry = " + layerIdMapParms.get("returnGeometry"));
                    if (enable4326CoordinateOutPut) {
                        myLogger.debug("outSR = " + layerIdMapParms.get("outSR"));
                    }
                    myLogger.debug("------------------end Layer ID---------------------------------------");
                }

                // wonumList was joined with ", ", so splitting on commas with optional spaces
                // gives back the order numbers; matched orders leave this list, which is shared by
                // all buckets of the layer.
                ArrayList<String> woList = new ArrayList<String>(
                        Arrays.asList(layerIdMapParms.get("wonumList").toString().split("\\s*,\\s*")));
                String queryUrl = pairs.getKey().toString();
                // One params map is reused across buckets; where and outFields are put again for
                // each bucket, so names rewritten by a join retry don't carry into the next
                // bucket.
                Map<String, String> urlParams = new HashMap<String, String>();

                myLogger.info("Need to retreive a total of " + potNumRec + " Feature Object(s) from url:\n "
                        + queryUrl);

                // Breaking up the potential number of record into buckets, as determined by
                // MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL
                for (int whereSet = 0; whereSet <= bucket; whereSet++) {

                    urlParams.put("where", layerIdMapParms.get("where" + whereSet).toString());
                    urlParams.put("returnGeometry", "true");

                    if (enable4326CoordinateOutPut) {
                        urlParams.put("outSR", "4326");
                    }

                    urlParams.put("outFields", layerIdMapParms.get("outFields").toString());

                    int numOfFeatureObjectRequested;
                    // Only for logging: with 2500 potential records, buckets 0 and 1 report 1000
                    // and bucket 2 reports 2500 - 2000 = 500.
                    if ((potNumRec - (MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL * whereSet)) > MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL) {
                        numOfFeatureObjectRequested = MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL;
                    } else {
                        numOfFeatureObjectRequested = potNumRec
                                - (MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL * whereSet);
                    }

                    long esriQueryUrlStartTimer = System.currentTimeMillis();
                    myLogger.info("Esri URL query task started for " + numOfFeatureObjectRequested
                            + " feature objects on url:\n " + queryUrl);
                    // The reply text is passed through JSONStream.clean4Json4J before it is parsed
                    // into a JSONObject.
                    JSONObject response = JSONObject.parse(
                            JSONStream.clean4Json4J(MapUtil.getContentFromURLbyPOST(queryUrl, urlParams).toString()));

                    // Reset for each bucket; null means feature attributes are read under the
                    // plain column names.
                    String fieldPrefix = null;

                    myLogger.info("Esri URL feature objects query for " + numOfFeatureObjectRequested
                            + " Work Orders task took: " + (System.currentTimeMillis() - esriQueryUrlStartTimer)
                            + "msec");

                    myLogger.debug("Response from ArcGIS Server: \n" + response.toString());

                    // check for errors if fields are incorrect might mean they are valid and need object name pre-pended
                    JSONObject checkForError = (JSONObject) response.get("error");
                    // An error reply is treated as a layer that uses joins: the layer's metadata
                    // is read, columns are renamed to their joined names, and the query is sent
                    // once more.
                    if (checkForError != null) {
                        myLogger.debug("Error code:" + checkForError.get("code"));
                        myLogger.debug("Error Message: " + checkForError.get("message"));

                        myLogger.debug(
                                "A possible cause for this error could be do to the use of Joins for this Layer defined in the GIS Server.");
                        myLogger.debug(
                                "Where the fields are now redefined with a prefix of (database name).(table name).(attribute) vs just attributes as defined in Maximo whereclause of the feature/layer");
                        myLogger.info(
                                "Could not retreive... retry URL query,  but this time try to retreive the new join field names instead");

                        // Every queryUrl is built in buildListOfLinkedFeatures ending in "/query",
                        // so dropping those six characters gives the layer URL, e.g. ".../7/query"
                        // becomes ".../7".
                        String mapServerLayerURL = queryUrl.substring(0,
                                (queryUrl.length() - ("/" + "query").length()));
                        myLogger.debug("Querying mapServerLayerURL to get join information: " + mapServerLayerURL);
                        response = MapUtil.getJsonFromUrl(mapServerLayerURL, null);
                        myLogger.debug("Response from ArcGIS Server: \n" + response.toString());

                        checkForError = (JSONObject) response.get("error");

                        if (checkForError != null) {
                            myLogger.error("Error Again after asking for map server information using: "
                                    + mapServerLayerURL);
                            myLogger.error("Do not continue for this layer and go to the next one");

                            myLogger.error("Error code:" + checkForError.get("code"));
                            myLogger.error("Error Message: " + checkForError.get("message"));

                            // A null response skips matching for this bucket only; the next bucket
                            // is still sent.
                            response = null;
                        } else {
                            JSONArray fields = (JSONArray) response.get("fields");
                            String outFields = urlParams.get("outFields");
                            String whereClause = urlParams.get("where");

                            // outFields was built as column names joined by commas without spaces,
                            // so a plain comma split yields each name.
                            ArrayList<String> outFieldsList = new ArrayList<String>(
                                    Arrays.asList(outFields.split("[,]")));
                            myLogger.debug("outFieldsList.size(): " + outFieldsList.size());
                            // A column with no layer field ending in "." plus its name is left
                            // unchanged in both outFields and the where clause.
                            for (int i = 0; i < outFieldsList.size(); i++) {
                                myLogger.debug("outFieldsList.get(" + i + "): " + outFieldsList.get(i));

                                for (Iterator<JSONObject> jfieldIter = fields.iterator(); jfieldIter.hasNext();) {
                                    JSONObject fieldJson = jfieldIter.next();
                                    myLogger.debug("Current feature: \n" + fieldJson.toString());

                                    String fName = (String) fieldJson.get("name");
                                    myLogger.debug("fName: " + fName);
                                    // A layer field whose name ends with "." plus the column is
                                    // taken as the joined form. For column COL and field A.B.COL,
                                    // the prefix is "A.B.". The first matching field wins, and the
                                    // prefix of the last matched column is applied to every
                                    // linkable column when features are matched.
                                    if (fName.endsWith("." + outFieldsList.get(i))) {
                                        // Every occurrence of the column name as a whole name
                                        // outside quoted values, in outFields and in the where
                                        // clause, is replaced with the prefixed name.
                                        outFields = replaceColumnName(outFields, outFieldsList.get(i), fName);
                                        whereClause = replaceColumnName(whereClause, outFieldsList.get(i), fName);
                                        fieldPrefix = fName.substring(0, (fName.length() - outFieldsList.get(i).length()));
                                        myLogger.debug("outFields after Replace All: " + outFields);
                                        myLogger.debug("whereClause after Replace All: " + whereClause);
                                        myLogger.debug("fieldPrefix: " + fieldPrefix);
                                        break;
                                    }
                                }
                            }

                            // The rewritten strings go only into urlParams for this retry;
                            // layerIdMapParms keeps the originals.
                            urlParams.put("where", whereClause);
                            urlParams.put("outFields", outFields);

                            myLogger.debug("where in urlParams: " + urlParams.get("where"));
                            myLogger.debug("outFields in urlParams: " + urlParams.get("outFields"));

                            esriQueryUrlStartTimer = System.currentTimeMillis();
                            myLogger.info(
                                    "Esri URL query task started for url again (joins are assumed to be used this time around):\n "
                                            + queryUrl);
                            response = JSONObject.parse(
                                    JSONStream.clean4Json4J(MapUtil.getContentFromURLbyPOST(queryUrl, urlParams).toString()));
                            myLogger.info("Esri repeated URL query (joins are assumed to be used this time) for "
                                    + numOfFeatureObjectRequested + " feature objects task took: "
                                    + (System.currentTimeMillis() - esriQueryUrlStartTimer) + "msec");

                            myLogger.debug("Response from ArcGIS Server: \n" + response.toString());

                            checkForError = (JSONObject) response.get("error");

                            // A second error gives up on this bucket, and response stays null so
                            // matching is skipped.
                            if (checkForError != null) {
                                myLogger.error(
                                        "Error Again after a retry with updated where clause and field names");
                                myLogger.error("do not continue for this layer and go to the next one");
                                myLogger.error("Error code:" + checkForError.get("code"));
                                myLogger.error("Error Message: " + checkForError.get("message"));

                                response = null;
                            }
                        }

                    }

                    if (response != null) {

                        myLogger.debug("new resolve final resposne from ArcGIS Server: [" + response + "]");

                        long matchWoToLocStartTimer = System.currentTimeMillis();
                        // geometryType is passed with each feature to getCenter, which works out
                        // the point from the geometry.
                        JSONArray features = (JSONArray) response.get("features");
                        String geometryType = (String) response.get("geometryType");

                        myLogger.info("\n Matching a current total of " + woList.size()
                                + " WO(s) to GIS features, currently " + features.size()
                                + " Feature Object(s) location information were retreived from url for matching:\n "
                                + queryUrl);

                        // Every returned feature is compared with every order still in woList, so
                        // 1000 features against 1000 orders can mean up to a million comparisons.
                        for (Iterator<JSONObject> jfeatureIter = features.iterator(); jfeatureIter.hasNext();) {
                            JSONObject featureJson = jfeatureIter.next();
                            myLogger.debug("Current feature: \n" + featureJson.toString());

                            JSONObject fAttr = (JSONObject) featureJson.get("attributes");

                            if (myLogger.isDebugEnabled()) {
                                myLogger.debug("-------wo size----------");
                                myLogger.debug("woList.size(): " + woList.size());
                                myLogger.debug("-------end wo size----------");
                                myLogger.debug(" ");
                            }

                            // Matched order numbers are gathered here and removed after the scan,
                            // so woList indices don't shift during the loop.
                            List<String> woRemoveList = new ArrayList<String>();
                            for (int i = 0; i < woList.size(); i++) {
                                // Null when the order was matched earlier, through this layer or
                                // another, and removed from woMaps.
                                HashMap<String, Object> woMapParms = woMaps.get(woList.get(i));
                                if (woMapParms != null) {

                                    JSONArray linkableCols = (JSONArray) woMapParms.get("linkableCols");
                                    JSONArray mboCols = (JSONArray) woMapParms.get("mboCols");
                                    // All linkable columns must match, and the first mismatch
                                    // stops the check; values are compared as text ignoring case,
                                    // so a feature value "abc" matches a stored "ABC".
                                    Boolean mboFound = true;
                                    for (int lc = 0; lc < linkableCols.size(); lc++) {
                                        String layerKey = (String) linkableCols.get(lc);
                                        String mboKey = (String) mboCols.get(lc);
                                        // The value stored by buildListOfLinkedFeatures under
                                        // linkedMbo_ plus the mbo column name.
                                        String value = (String) woMapParms.get("linkedMbo_" + mboKey);

                                        if (fieldPrefix != null) {
                                            layerKey = fieldPrefix + layerKey;
                                        }

                                        if (!(fAttr.get(layerKey).toString().equalsIgnoreCase(value))) {
                                            mboFound = false;
                                            break;
                                        }
                                    }

                                    // The first matching feature wins; the order is then removed,
                                    // so later features can't overwrite its point.
                                    if (mboFound) {
                                        long woMboLocIDValue = Long
                                                .parseLong(woMapParms.get("woMboUIDValue").toString());
                                        // Each order is saved in a set of its own, opened by
                                        // unique id and closed in the finally block.
                                        MboSetRemote saveWoMboSet = MXServer.getMXServer().getMboSet("WORKORDER",
                                                userInfo);
                                        MboRemote saveWoMbo = saveWoMboSet.getMboForUniqueId(woMboLocIDValue);
                                        myLogger.debug("feature linked mbo found for work Order: "
                                                + saveWoMbo.getString("WONUM"));

                                        try {
                                            // Index 0 of the returned point is stored as X and
                                            // index 1 as Y.
                                            double[] coordsarray = AutoCreateUtils.getCenter(featureJson, geometryType);

                                            if (myLogger.isDebugEnabled()) {
                                                myLogger.debug("WONUM =" + saveWoMbo.getString("WONUM"));
                                                myLogger.debug("woID =" + saveWoMbo.getLong("workorderid"));
                                                myLogger.debug("longitude-X =" + Double.valueOf(coordsarray[0]));
                                                myLogger.debug("latitude-Y =" + Double.valueOf(coordsarray[1]));
                                            }

                                            saveWoMbo.setValue("calculatedX", Double.valueOf(coordsarray[0]).doubleValue(),
                                                    NOACCESSCHECK);
                                            saveWoMbo.setValue("calculatedY", Double.valueOf(coordsarray[1]).doubleValue(),
                                                    NOACCESSCHECK);

                                            saveWoMboSet.save();

                                        } catch (AutoCreateException e) {
                                            myLogger.error("Cannot convert geometry type " + geometryType);
                                            myLogger.error(e.getMessage(), e);
                                        } finally {
                                            saveWoMboSet.close();
                                        }
                                        // Removal also happens when getCenter failed, so such an
                                        // order isn't listed among the unmatched orders below.
                                        woMaps.remove(woList.get(i));
                                        woRemoveList.add(woList.get(i));

                                    }
                                }
                            }

                            for (Iterator<String> myWoListIterator = woRemoveList.iterator(); myWoListIterator
                                    .hasNext();) {
                                woList.remove(myWoListIterator.next());
                            }

                        }

                        myLogger.info("\n Matching " + numOfFeatureObjectRequested
                                + " WO(s) to GIS(s) " + features.size()
                                + " Feature Object(s) retrieved location information task took: "
                                + (System.currentTimeMillis() - matchWoToLocStartTimer) + "msec");
                    }

                }
                itLayerIdMap.remove(); // avoids a ConcurrentModificationException
            }

        }

        // Orders still in woMaps had no matching feature; up to 20 are logged with their linked
        // object, followed by one total line when more remain.
        if (!woMaps.isEmpty()) {
            int countNumToDisplay = 0;
            Iterator woMapNotPaired = woMaps.entrySet().iterator();
            int sizeOfWoListNotPaired = woMaps.size();
            int maxDisplayed = 20;
            while (woMapNotPaired.hasNext() && countNumToDisplay < maxDisplayed) {
                Map.Entry woPairs = (Map.Entry) woMapNotPaired.next();
                HashMap<String, Object> woMapParms = (HashMap<String, Object>) woPairs.getValue();
                myLogger.error("No Location Information was found for work Order: " + woMapParms.get("woMboNUM")
                        + " with the linkable object: " + woMapParms.get("linkedMboName"));
                countNumToDisplay++;
            }
            if (woMapNotPaired.hasNext()) {
                myLogger.error(" There are " + sizeOfWoListNotPaired + "with this issue, only the first "
                        + maxDisplayed + " is shown");
            }
        }

        // Saving the coordinates for all Service Address matches

        if (!serviceAddressIDMaps.isEmpty()) {
            // Each queued service-address point is saved directly, with no GIS call and one set
            // per order opened by unique id: lng_x goes to CALCULATEDX and lat_y to CALCULATEDY.
            myLogger.debug("-----serviceAddressIDMaps----------");

            long matchWoToSAStartTimer = System.currentTimeMillis();
            myLogger.debug("Matching WO to Service Address Location Information started");
            int nunOfWoToMatch = 0;
            Iterator itSaMap = serviceAddressIDMaps.entrySet().iterator();
            while (itSaMap.hasNext()) {
                Map.Entry saMap = (Map.Entry) itSaMap.next();
                HashMap<String, Object> saMapParms = (HashMap<String, Object>) saMap.getValue();
                long woMboLocIDValue = Long.parseLong(saMapParms.get("woMboUIDValue").toString());
                MboSetRemote saveWoMboSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
                MboRemote saveWoMbo = saveWoMboSet.getMboForUniqueId(woMboLocIDValue);
                JSONObject coordinates = (JSONObject) saMapParms.get("coordinates");

                if (myLogger.isDebugEnabled()) {
                    myLogger.debug("-----------------------WONUM SA----------------------------------");
                    myLogger.debug("WONUM = " + saMap.getKey());
                    myLogger.debug("woMbo = " + saveWoMbo.getString("WONUM"));
                    myLogger.debug("coordinates = " + coordinates.toString());
                    myLogger.debug("--------------------end WONUM SA-------------------------------------");
                }
                saveWoMbo.setValue("calculatedX", ((Double) coordinates.get("lng_x")).doubleValue(), NOACCESSCHECK);
                saveWoMbo.setValue("calculatedY", ((Double) coordinates.get("lat_y")).doubleValue(), NOACCESSCHECK);
                saveWoMboSet.save();
                saveWoMboSet.close();
                nunOfWoToMatch++;
            }

            myLogger.info("Matching " + nunOfWoToMatch + " WO to Service Address Location Information task took: "
                    + (System.currentTimeMillis() - matchWoToSAStartTimer) + "msec");

            myLogger.debug("-----end serviceAddressIDMaps----------");
        }

    }

    /**
     * A feature-class link takes precedence over a service address, and a service address counts
     * only when its LATITUDEY is set; a null object, or neither case, queues nothing.
     */
    private void buildListFromAddressableMbo(MboRemote woMbo, MboRemote mboWithXY) throws MXException, IOException {
        if (mboWithXY != null) {
            if (isMboLinkedToFeatureClass(mboWithXY)) { // linked Mbo is an Object that is linked to a feature class
                // Getting the list of all Map service directly from Map Service if cache has not been set
                if (allMapServices == null) {
                    // Double-checked, so the map configuration is read once; the result stays
                    // cached on this instance across runs.
                    synchronized (this) {
                        if (allMapServices == null) {
                            allMapServices = resolveAllMapServicesMetaInfo();
                        }
                    }
                }
                // allMapServices is filled by now, as buildListOfLinkedFeatures iterates it.
                buildListOfLinkedFeatures(woMbo, mboWithXY);
            }

            else if (mboWithXY instanceof AddressableMbo) {
                if (((AddressableMbo) mboWithXY).getServiceAddress() != null) {
                    if (!(((AddressableMbo) mboWithXY).getServiceAddress().isNull("LATITUDEY"))) {
                        buildListFromServiceAddress(woMbo, mboWithXY);
                    }
                }
            }

        }
    }

    /**
     * Queues the service address's point under the order number; a later order with the same WONUM
     * replaces the earlier entry.
     */
    private void buildListFromServiceAddress(MboRemote woMbo, MboRemote mboWithXY)
            throws MXException, RemoteException {
        JSONObject coordinates = new JSONObject();
        MboRemote mbo = ((AddressableMbo) mboWithXY).getServiceAddress();

        // With the spatial service registered, the point is converted to WGS84 when
        // enable4326CoordinateOutPut is set, and a conversion IOException is logged and leaves the
        // order unqueued; without the service, the raw values are queued.
        if (isSpatialInstalled()) {
            SpatialMapConfServiceRemote svc = (SpatialMapConfServiceRemote) MXServer.getMXServer()
                    .lookup("PLUSSGIS");

            // x and y are used only as input to the WGS84 conversion.
            Double y = (Double) mbo.getDouble("LATITUDEY");
            Double x = (Double) mbo.getDouble("LONGITUDEX");

            try {
                if (enable4326CoordinateOutPut) {
                    JSONObject xycoords = svc.getXYConvertedToWGS84(userInfo, x, y);
                    coordinates.put("lat_y", xycoords.get("y"));
                    coordinates.put("lng_x", xycoords.get("x"));
                } else {
                    coordinates.put("lat_y", mbo.getDouble("LATITUDEY"));
                    coordinates.put("lng_x", mbo.getDouble("LONGITUDEX"));
                }

                HashMap<String, Object> srvAddParms = new HashMap<String, Object>();
                srvAddParms.put("coordinates", coordinates);
                srvAddParms.put("woMboUIDValue", woMbo.getUniqueIDValue());
                srvAddParms.put("woMboNUM", woMbo.getString("WONUM"));
                srvAddParms.put("woMboID", woMbo.getLong("workorderid"));

                serviceAddressIDMaps.put(woMbo.getString("WONUM"), srvAddParms);
            } catch (IOException e) {
                myLogger.error("The coordinate system transformation could not be run");
                myLogger.error(e.getMessage(), e);
            }

        } else {
            // Same entry shape as the spatial branch, so WoAutoLocateGroupedObjects handles both
            // branches alike.
            coordinates.put("lat_y", mbo.getDouble("LATITUDEY"));
            coordinates.put("lng_x", mbo.getDouble("LONGITUDEX"));

            HashMap<String, Object> srvAddParms = new HashMap<String, Object>();
            srvAddParms.put("coordinates", coordinates);
            srvAddParms.put("woMboUIDValue", woMbo.getUniqueIDValue());
            srvAddParms.put("woMboNUM", woMbo.getString("WONUM"));
            srvAddParms.put("woMboID", woMbo.getLong("workorderid"));

            serviceAddressIDMaps.put(woMbo.getString("WONUM"), srvAddParms);
        }
    }

    /**
     * Adds one order to woMaps and to every layer entry whose relationship parent is the linked
     * object's name and whose child is its PLUSSFEATURECLASS value, building the layer where
     * clause from the linked object's column values.
     */
    private void buildListOfLinkedFeatures(MboRemote woMbo, MboRemote linkedMbo)
            throws MXException, IOException {
        myLogger.debug("Building List: wonum=[" + woMbo.getString("wonum") + "], woMbo = [" + woMbo + "], linkedMbo=["
                + linkedMbo + "]");
        String linkedMboName = linkedMbo.getName();
        String fcMboName = linkedMbo.getString("PLUSSFEATURECLASS");

        Iterator<JSONObject> iterator = allMapServices.iterator();
        while (iterator.hasNext()) {
            final JSONObject layerToObject = iterator.next();
            JSONArray layers = (JSONArray) layerToObject.get("layers");

            for (Iterator<JSONObject> layerIter = layers.iterator(); layerIter.hasNext();) {
                JSONObject layerJson = layerIter.next();
                Integer layerId = (Integer) layerJson.get("layerId");

                // Layers are matched across all cached map services, so the same object can be
                // queued against several layer URLs.
                if (layerJson.get("parent").equals(linkedMboName) &&
                        layerJson.get("child").equals(fcMboName)) {
                    JSONArray linkableCols = (JSONArray) layerJson.get("linkableColumns");
                    JSONArray mboCols = (JSONArray) layerJson.get("mboColumns");

                    StringBuilder sb = new StringBuilder();
                    StringBuilder outFields = new StringBuilder();

                    HashMap<String, Object> woParms = new HashMap<String, Object>();

                    // Example: linkable columns COLA and COLB with mbo values 7 and S1 give the
                    // where clause COLA='7' AND COLB='S1' and outFields COLA,COLB; index i pairs a
                    // layer column with its mbo column.
                    for (int i = 0; i < linkableCols.size(); i++) {
                        String layerKey = (String) linkableCols.get(i);
                        String mboKey = (String) mboCols.get(i);
                        String value = linkedMbo.getString(mboKey);
                        // quotes inside the value are doubled so they stay within the SQL literal
                        sb.append(layerKey).append("='").append(value.replace("'", "''")).append("' AND ");
                        outFields.append(layerKey).append(",");
                        woParms.put("linkedMbo_" + mboKey, value);
                    }
                    // With no linkable columns both strings stay empty, giving a where clause of
                    // "()" for a new layer entry.
                    if (sb.length() > 0) {
                        sb.setLength(sb.length() - 5); // remove last ' AND '
                        outFields.setLength(outFields.length() - 1); // remove last ','
                    }

                    // The key under which this layer's clauses and order numbers are gathered; the
                    // matching code strips the trailing "/query" again.
                    String queryUrl = layerToObject.get("url") + "/" + layerId.toString() + "/query";

                    woParms.put("layerID", layerId.toString());
                    woParms.put("where", sb.toString());
                    woParms.put("linkableCols", linkableCols);
                    woParms.put("mboCols", mboCols);
                    woParms.put("linkedMboName", linkedMbo.getName());
                    woParms.put("woMboUIDValue", woMbo.getUniqueIDValue());
                    woParms.put("woMboNUM", woMbo.getString("WONUM"));
                    woParms.put("woMboID", woMbo.getLong("workorderid"));

                    // Keyed by order number; when more than one layer matches, the last layer's
                    // parameters replace the earlier ones, while the order number stays listed
                    // under each layer.
                    woMaps.put(woMbo.getString("WONUM"), woParms);

                    if (layerIDMaps.containsKey(queryUrl)) {
                        HashMap<String, Object> layerParms = layerIDMaps.get(queryUrl);
                        // All where buckets are joined, so a clause already present in any of them
                        // is found.
                        String findMatch = (String) layerParms.get("where0");
                        // With potentialNumRecToRec at 1000 and 1000 per call, the new clause goes
                        // to where1 and the count becomes 1001, which WoAutoLocateGroupedObjects
                        // maps back to bucket (1001-1)/1000 = 1.
                        int bucket = Integer.parseInt(layerParms.get("potentialNumRecToRec").toString())
                                / MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL;
                        for (int fm = 1; fm <= bucket; fm++) {
                            findMatch = findMatch + " or " + (String) layerParms.get("where" + fm);
                        }

                        // Orders linked to the same feature share one clause: the count and the
                        // buckets grow only for a clause not seen yet, but the order number is
                        // still appended to wonumList so the shared feature is matched to each
                        // order.
                        if (!findMatch.matches(".*(" + Pattern.quote(sb.toString()) + ").*")) {
                            layerParms.put("potentialNumRecToRec",
                                    Long.parseLong(layerParms.get("potentialNumRecToRec").toString()) + 1);
                            if (layerParms.containsKey("where" + bucket)) {
                                layerParms.put("where" + bucket,
                                        layerParms.get("where" + bucket).toString() + " or (" + sb.toString() + ")");
                            } else {
                                layerParms.put("where" + bucket, "(" + sb.toString() + ")");
                            }
                        }
                        layerParms.put("wonumList",
                                layerParms.get("wonumList").toString() + ", " + woMbo.getString("WONUM"));
                    } else {
                        // First order for this URL: the count starts at 1 and its clause opens
                        // where0.
                        HashMap<String, Object> layerParms = new HashMap<String, Object>();
                        layerParms.put("layerID", layerId.toString());
                        layerParms.put("where0", "(" + sb.toString() + ")");
                        layerParms.put("potentialNumRecToRec", 1);
                        layerParms.put("wonumList", woMbo.getString("WONUM"));
                        layerParms.put("outFields", outFields.toString());
                        layerParms.put("returnGeometry", "true");
                        if (enable4326CoordinateOutPut) {
                            layerParms.put("outSR", "4326");
                        }

                        layerIDMaps.put(queryUrl, layerParms);
                    }
                }

            }
        }

    }

    /**
     * Walks the map's PLUSSMAPSERVICE records and their PLUSSMAPSERVICELAYER children, keeping for
     * each layer the SPATIAL_ relationship's parent and child and the column pairs parsed from its
     * where clause.
     */
    private JSONArray resolveAllMapServicesMetaInfo() throws RemoteException, MXException {
        MboRemote map = new SpatialConfHelper(userInfo).getMap();
        MboSetRemote plussMapServices = map.getMboSet("PLUSSMAPSERVICE");
        JSONArray mapservices = new JSONArray(plussMapServices.count());
        for (MboRemote mapServiceMbo : new IterableMboSet(plussMapServices)) {
            JSONObject serviceObject = new JSONObject();
            String url = mapServiceMbo.getString("URL");
            String servicename = mapServiceMbo.getString("servicename");
            MboSetRemote plussMapServiceLayerSet = mapServiceMbo.getMboSet("PLUSSMAPSERVICELAYER");
            JSONArray layersList = new JSONArray(plussMapServiceLayerSet.count());
            for (MboRemote layer : new IterableMboSet(plussMapServiceLayerSet)) {
                int layerId = layer.getInt("ID");
                JSONObject layerJson = new JSONObject();
                // Finds the relationship whose child is the layer's object, which supplies the
                // parent, the child and the join columns.
                MboRemote mxRel = getLinkedMaxRelationship(map.getUserInfo(), layer.getString("OBJECTNAME"));
                if (mxRel != null) {
                    String whereClause = mxRel.getString("WHERECLAUSE");
                    // Keys become mbo columns and values become layer columns; taking keySet and
                    // values from the same map keeps position i paired.
                    Map<String, String> mapping = LinkUtil.extractColumnMapping(whereClause);
                    JSONArray mbocolumns = new JSONArray();
                    JSONArray fccolumns = new JSONArray();
                    // Layers without a relationship or a mapping are left out, so no order can be
                    // queued against them.
                    if (mapping != null) {
                        mbocolumns.addAll(mapping.keySet());
                        fccolumns.addAll(mapping.values());
                        layerJson.put("layerId", layerId);
                        layerJson.put("parent", mxRel.getString("PARENT"));
                        layerJson.put("child", mxRel.getString("CHILD"));
                        layerJson.put("linkableColumns", fccolumns);
                        layerJson.put("mboColumns", mbocolumns);
                        layersList.add(layerJson);
                    }
                    // Closes the relationship set that getLinkedMaxRelationship left open when it
                    // found a match.
                    mxRel.getThisMboSet().close();
                }
            }
            serviceObject.put("url", url);
            serviceObject.put("serviceName", servicename);
            serviceObject.put("layers", layersList);
            mapservices.add(serviceObject);
        }
        return mapservices;
    }

    /**
     * Filters by NAME like SPATIAL_% and by exact CHILD, then takes the first row; when nothing is
     * found the set is closed here, otherwise the caller closes it.
     */
    private MboRemote getLinkedMaxRelationship(UserInfo userInfo, String maximoChildObject)
            throws RemoteException, MXException {
        MaxRelationshipSetRemote mxRelSet = (MaxRelationshipSetRemote) MXServer.getMXServer()
                .getMboSet("MAXRELATIONSHIP", userInfo);
        mxRelSet.setQbe(new String[] { "NAME", "CHILD" }, new String[] { "SPATIAL_%", "=" + maximoChildObject });
        mxRelSet.reset();
        MboRemote mxRel = mxRelSet.moveFirst();
        if (mxRel == null) {
            mxRelSet.close();
        }
        return mxRel;
    }

    /**
     * Builds the order query from the parameter, the optional EMERG_WO_TIME window and the site
     * list; returns null on RemoteException or MXException.
     */
    private MboSetRemote getWoMboSet() {

        // Upper-casing applies to the whole clause, quoted literals included.
        String woWhereclause = woWhereclauseParam.toUpperCase();
        String woTimeInMinAddWhereClause = null;

        // For example, an EMERG_WO_TIME of 15 limits orders to those whose statusdate or
        // changedate lies within the last 30 minutes, twice the parameter.
        if (!(timeInMinParam == null || timeInMinParam == 0.0)) {

            // EMERG_WO_TIME cron task attribute value exists > 0, so we need to add to the WO retrieval where clause
            if (timeInMinParam > 0) {
                if (dbPlatform == 1) {
                    woTimeInMinAddWhereClause = " and ((statusdate <= sysdate and statusdate >= sysdate - interval '"
                            + timeInMinParam * 2 + "' minute) "
                            + "or (changedate <= sysdate and changedate >= sysdate - interval '"
                            + timeInMinParam * 2 + "' minute))";

                } else if (dbPlatform == 2) {
                    woTimeInMinAddWhereClause = " and ((statusdate <= DATEADD(Minute, 0, GetDate()) and statusdate >= DATEADD(Minute,"
                            + timeInMinParam * -2 + ", GetDate())) "
                            + "or (changedate <= DATEADD(Minute,0, GetDate()) and changedate >= DATEADD(Minute,"
                            + timeInMinParam * -2 + ", GetDate())))";

                } else if (dbPlatform == 3) {
                    woTimeInMinAddWhereClause = " and (((statusdate <= current timestamp ) and (statusdate >= current timestamp - "
                            + timeInMinParam * 2 + " minutes)) "
                            + "or ((changedate <= current timestamp) and (changedate >= current timestamp - "
                            + timeInMinParam * 2 + " minutes)))";

                }

            }

        }

        MboSetRemote returnWoObjectSet;

        try {
            SqlFormat sql;
            long woQueryStartTimer = System.currentTimeMillis();
            String concatWhereClause = null;

            returnWoObjectSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);

            returnWoObjectSet.setFlag(39L, true);

            myLogger.debug("WoAutoLocate Cron Task Allowed Sites are: " + allowedSiteIds);

            concatWhereClause = woWhereclause;
            if (woTimeInMinAddWhereClause != null) {
                concatWhereClause = concatWhereClause + woTimeInMinAddWhereClause;
            }

            // A profile whose only site entry is &ALL& yields exactly '&ALL&' from
            // getListInSQLFormat, and then no site filter is added.
            if (allowedSiteIds.equals("'&ALL&'")) {
                sql = new SqlFormat(concatWhereClause);
            } else {

                // For sites A and B this appends " and ( SITEID in ('A','B') or SITEID is null)",
                // so orders without a site are kept too.
                sql = new SqlFormat(concatWhereClause + " and ( SITEID in (" + allowedSiteIds + ") or SITEID is null)");
            }

            returnWoObjectSet.setWhere(sql.format());

            myLogger.debug("WorkOrder WhereClause Task: \n" + sql.format());

            myLogger.debug("WorkOrder WhereClause task started");
            // The query runs here; count below then reports how many orders matched.
            returnWoObjectSet.reset();

            myLogger.info("WorkOrder WhereClause task took: " + (System.currentTimeMillis() - woQueryStartTimer)
                    + "msec" + " to retrieve " + returnWoObjectSet.count() + " work orders");
            return returnWoObjectSet;
        }

        catch (RemoteException e) {
            myLogger.error(e.getMessage(), e);
        } catch (MXException e) {
            myLogger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * True only when the PLUSSGIS service is registered, the object's set defines PLUSSISGIS, and
     * the value is non-null and true; an MXException during any check counts as false.
     */
    private boolean isMboLinkedToFeatureClass(MboRemote mbo) throws RemoteException {
        try {
            if (MXServer.getMXServer().lookup("PLUSSGIS") == null || mbo.getThisMboSet().getMboSetInfo()
                    .getAttribute("PLUSSISGIS") == null
                    || mbo.isNull("PLUSSISGIS")
                    || !mbo.getBoolean("PLUSSISGIS")) {
                return false;
            }
            return true;
        } catch (MXUnknownObjectException e) {
            myLogger.debug("MXUnknownObjectException: Spatial not installed... continue");
            return false;
        } catch (MXException e) {
            myLogger.debug("MXException: Spatial not installed... continue");
            return false;
        }
    }

    /**
     * Lookup result alone decides; an MXException from the lookup is treated as not installed.
     */
    private boolean isSpatialInstalled() throws RemoteException {
        try {
            if (MXServer.getMXServer().lookup("PLUSSGIS") == null) {
                return false;
            }
            return true;
        } catch (MXUnknownObjectException e) {
            myLogger.debug("isSpatialInstalled() - MXUnknownObjectException: Spatial not installed... continue");
            return false;
        } catch (MXException e) {
            myLogger.debug("isSpatialInstalled() - MXException: Spatial not installed... continue");
            return false;
        }
    }

    /**
     * The static two-entry array built at class load is returned every time.
     */
    @Override
    public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
        return params;
    }

    /**
     * Delegates to the data dictionary's translator to map an internal default value to its
     * external form for the given list.
     */
    protected String toExternalDefaultValue(String listName, String value, MboRemote mbo) throws RemoteException,
            MXException {
        return MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(listName, value, mbo);
    }

    /**
     * Opens a work order set only to read the run-as user's profile sites, and closes it before
     * formatting them.
     */
    protected String getSiteIdsForCurrentUser() throws RemoteException, MXException {
        MboSetRemote profileWoSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);
        List<String> sites = new ArrayList<String>(profileWoSet.getProfile().getSites());
        profileWoSet.close();
        return getListInSQLFormat(sites);
    }

    /**
     * Example: ["A", "B"] gives 'A','B'; an empty list gives an empty string, as the trailing
     * comma is trimmed only when something was appended.
     */
    private String getListInSQLFormat(List<String> values) {
        StringBuilder valList = new StringBuilder();

        for (String valName : values) {
            valList.append("'").append(SqlFormat.getSQLString(valName)).append("'").append(",");
        }

        if (valList.length() > 0) {
            valList.deleteCharAt(valList.length() - 1);
        }

        return valList.toString();
    }

    /**
     * Replaces the column name where it stands as a whole name outside quoted values.
     */
    private static String replaceColumnName(String text, String column, String newName) {
        // The lookarounds reject a neighbouring word character or dot, so COL is replaced in "COL
        // = 1" but not in "COL2" or "T.COL".
        Pattern namePattern = Pattern.compile("(?<![\\w.])" + Pattern.quote(column) + "(?![\\w.])");
        // With limit -1 even a trailing quote keeps its empty part, so even indices are outside
        // quotes; in C='O''B' the parts are C=, O, empty, B, empty, and only C= and the empty
        // parts are searched.
        String[] parts = text.split("'", -1);
        for (int p = 0; p < parts.length; p += 2) {
            parts[p] = namePattern.matcher(parts[p]).replaceAll(Matcher.quoteReplacement(newName));
        }
        // Rejoins the parts with the quotes that split removed, so quoted values come back
        // unchanged.
        StringBuilder sb = new StringBuilder(parts[0]);
        for (int p = 1; p < parts.length; p++) {
            sb.append("'").append(parts[p]);
        }
        return sb.toString();
    }
}
