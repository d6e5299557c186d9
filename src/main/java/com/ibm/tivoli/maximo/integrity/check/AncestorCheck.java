package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.RefillAncestorTable;

import java.sql.Connection;
import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.StringUtility;

/**
 * AncestorCheck.java
 * ---------------
 * Purpose: The purpose of the AncestorCheck is to ensure that an installed table's
 *          values are filled correctly.
 * 
 * Approach: Check to see if the _ANCESTOR table is empty, if it is then...
 *            1) If the base table is empty then everything is ok
 *            2) If the base table contains data but the ancestor table is empty it must be refilled. 
 *           If the _ANCESTOR table has data, its rows must be unique per key and ancestor,
 *           and per key and hierarchy level.
 */
public class AncestorCheck extends CheckTenantData {
    
    public AncestorCheck(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc) throws Exception {

        // Each call checks one base table and its ancestor table. The trailing arguments are the
        // columns that qualify the key, siteid and orgid here, and they are grouped on along with
        // the key.
        checkTable(dc, "workorder", "woancestor", "wonum", "parent", "haschildren", "siteid", "orgid");

        checkTable(dc, "pm", "pmancestor", "pmnum", "parent", "haschildren", "siteid", "orgid");

        checkTable(dc, "asset", "assetancestor", "assetnum", "parent", "children", "siteid", "orgid");

        //Check Person table
        checkTable(dc, "person", "personancestor", "personid", "supervisor", null);
    }

    /**
     * keyCol may be empty, as for person, and hasChildrenFlag may be null. Both are passed
     * unchanged to the repair. A base table whose ancestor table does not exist is skipped
     * silently.
     */
    private void checkTable(Connection dc, String baseTable, String ancTable, String key, String parent, String hasChildrenFlag, String... keyCol) throws Exception {

        //Check to see if the ancTable exists first, if not, then nothing to do...
        if (!di.hasTable(ancTable)) {
            return;
        }

        //Check the Ancestor table here
        if (!validAncestorTable(dc, baseTable, ancTable, key, keyCol)) {
            //Only report the corruption to the client, they can decide whether they should 
            //run the table refill.
            MXException mxe = new MXApplicationException("configdb", "CORRUPTANC", new Object[] { ancTable.toUpperCase() });
            ICMessage icm = new ICMessage(mxe);
            // The repair is built on this same connection, so a refill acts on the data source
            // that showed the corruption.
            RefillAncestorTable repair = new RefillAncestorTable(rc, di, dc, baseTable, ancTable, key, parent, hasChildrenFlag, keyCol); 
            Report report = new Report(icm, di, repair);
            reportProblem(report);
        }
    }

    private boolean validAncestorTable(Connection dc, String baseTable, String ancTable, String key, String... keyCol) throws SQLException {

        // An empty ancestor table is valid only when the base table is empty too. In that case the
        // uniqueness checks are never run.
        if (!SQLUtility.exists(dc, "select 1 from " + ancTable.toLowerCase())) {
            //If the ancestor table is empty then make sure the main table is empty as well...

            //If the ancTable is empty and the main table is not empty then the table is invalid
            //in this case, otherwise the table is in a valid state...
            return !SQLUtility.exists(dc, "select 1 from " + baseTable.toLowerCase());
        }

        int numKeys = keyCol.length;
        // ar holds the qualifying columns, then the key, then one last slot that is reused by both
        // checks. For workorder, the first check groups on [siteid, orgid, wonum, ancestor] and
        // the second on [siteid, orgid, wonum, hierarchylevels].
        String[] ar = new String[numKeys + 2];
        for (int i = 0; i < numKeys; i++) {
            ar[i] = keyCol[i];
        }
        ar[numKeys] = key;
        ar[numKeys + 1] = "ancestor";

        //Check ancTable for unique key, Ancestor
        if (!checkUniqueness(dc, ancTable, ar)) {
            return false;
        }

        //Ensure that the ancTable has a unique row for each key 
        ar[numKeys + 1] = "hierarchylevels";
        if (!checkUniqueness(dc, ancTable, ar)) {
            return false;
        }

        //Everything is ok..
        return true;
    }

    //Ensure that the ancTable has a unique row for each key 
    private boolean checkUniqueness(Connection dc, String ancTable, String... keyColumns) throws SQLException {
        String colStr = StringUtility.createListString(",", keyColumns).toLowerCase();
        // For example: select siteid,orgid,wonum,ancestor from woancestor group by
        // siteid,orgid,wonum,ancestor having count(*) > 1. Any returned row means a duplicate
        // combination. Column names are pasted into the SQL, so they must be plain column names.
        String query = "select " + colStr + " from " + ancTable.toLowerCase() + " group by " + colStr + " having count(*) > 1 ";

        return !SQLUtility.exists(dc, query);
    }

    @Override
    public MXException getTitle() {
        return new MXApplicationException("configdb", "CHECKINGANCESTORTABLES");
    }

    @Override
    public boolean conditionsCheck() throws SQLException {

        //The WOANCESTOR table must be verified. 
        return !di.isPreMerlin();
    }

    @Override
    public boolean prerequisitesCheck() {
        return true;
    }
}
