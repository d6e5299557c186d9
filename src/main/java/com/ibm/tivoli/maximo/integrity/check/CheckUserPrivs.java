/*
 * Runs two independent queries on each connection. Each query yields at most one error report,
 * which lists the affected user ids in sorted order and carries its own repair. Orphan groupuser
 * ids are handled first with DropUserFromMaximo. maxuser ids with no group membership come second
 * and get DropUserFromMaxUser; users whose status maps to DELETED are left out of this second
 * query.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.DropUserFromMaxUser;
import com.ibm.tivoli.maximo.integrity.repair.DropUserFromMaximo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Check to see if there are security group memberships for users that are
 * not in the maxuser table.
 * 
 * Check to see if there are users in the maxuser table who do not have
 * any security groups.
 */
public class CheckUserPrivs extends CheckTenantData
{
    public CheckUserPrivs(DatabaseInformation mdi, ReportCollector ic)
    {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc) throws Exception
    {
    	// distinct lists a user who belongs to several groups only once, and "order by 1" sorts
    	// the list by userid.
    	String sql = "Select Distinct userid From groupuser Where userid not in (Select userid from maxuser) order by 1";
        List<String> badUserIDs = SQLUtility.listAllStrings(dc, sql);
        if (!badUserIDs.isEmpty())
        {
        	// The single message parameter names groupuser as the table holding the orphaned rows.
        	MXException mxe = new MXSystemException("configdb", "MAXPRIVSWOUSER",new Object[] { "groupuser" });
        	ICMessage icm = new ICMessage(Level.ERROR, mxe);
        	for (String badID : badUserIDs)
        		icm.addToList(badID);
        	// One repair receives the whole list, together with di and this connection.
        	Repair repair = new DropUserFromMaximo(badUserIDs, di, dc);
        	reportProblem(new Report(icm, di, repair));
        }
        // Leaves out every status value that the MAXUSERSTATUS synonym domain maps to DELETED; a
        // deleted user with no groups is therefore not reported.
        String query = "Select userid From maxuser " +
        		"Where userid not in (Select distinct userid from groupuser) " + 
        		"and status not in (select value from synonymdomain where domainid='MAXUSERSTATUS' and maxvalue='DELETED') " +
        		"order by 1";
        List<String> missGroupUser = SQLUtility.listAllStrings(dc, query);        
        if (!missGroupUser.isEmpty())
        {
        	ICMessage icm = new ICMessage(Level.ERROR, "USERWOMAXPRIVS");
        	for (String badID : missGroupUser)
        		icm.addToList(badID);
        	// This repair is built from the list and the connection only, without di.
        	Repair repair = new DropUserFromMaxUser(missGroupUser, dc);
        	reportProblem(new Report(icm, di, repair));
        }
    }

    @Override
    public boolean conditionsCheck() throws SQLException
    {
        return true;
    }

    @Override
    public MXException getTitle()
    {
        return new MXApplicationException("configdb", "secureusers");
    }

    @Override
    public boolean prerequisitesCheck() 
    {
        return true;
    }
}
