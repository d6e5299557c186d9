/*
 * Reports security groups that hold authorizations but are not defined as groups. For pre-Merlin
 * databases it also reports groups that are defined but hold no authorizations. The version
 * decides the tables: maxuserauth and maxusergroups before Merlin, applicationauth and groupuser
 * otherwise. Each finding list is sent as one WARN message naming the groups, and an empty list
 * sends nothing.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CheckGroupPrivs extends CheckTenantData {

    public CheckGroupPrivs(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc) throws Exception{
        String sql;
        if(di.isPreMerlin()){
            //Get a list all of the groups that use maxuserauth that aren't there
            
            sql = "Select Distinct name From maxuserauth Where name not in (Select distinct grpname from maxusergroups) order by 1";
        }else{
            StringBuilder sb = new StringBuilder();
            //Get a list of all the groups that use applicationauth that aren't 
            // defined in the groupuser table
            
            sb.append("Select Distinct groupname From applicationauth ")
              .append("Where groupname Not In (Select Distinct groupname From groupuser) ")
              .append("And groupname <> (Select varvalue From maxvars Where varname='NEWUSERGROUP') ");
            sb.append("Order By 1");
            
            sql = sb.toString();
        }
        // Both branches select a single group-name column, so the same reporting code below serves
        // either version.
        List<String> authBadGrps = SQLUtility.listAllStrings(dc, sql);
        if(!authBadGrps.isEmpty()){
            ICMessage icm = new ICMessage(Level.WARN, "MAXPRIVSWOGRP");
            for(String badAuth: authBadGrps){
                icm.addToList(badAuth);
            }
            reportProblem(new Report(icm, di));
        }
        // The reverse check, groups without authorizations, runs only on pre-Merlin databases.
        if(di.isPreMerlin()){
            //Groups that have no authorizations in maxuserauth
            sql = "Select Distinct grpname From maxusergroups Where grpname Not In (Select distinct name From maxuserauth) Order By 1";
            List<String> noSecGrps = SQLUtility.listAllStrings(dc, sql);
            if(!noSecGrps.isEmpty()){
                ICMessage icm = new ICMessage(Level.WARN, "GRPWOMAXPRIVS");
                for(String noSec: noSecGrps){
                    icm.addToList(noSec);
                }
                reportProblem(new Report(icm, di));
            }
        }
    }

    @Override
    public boolean conditionsCheck() throws SQLException {
        return true;
    }

    @Override
    public MXException getTitle() {
        return new MXApplicationException("configdb", "securegroups");
    }

    @Override
    public boolean prerequisitesCheck() {
        return true;
    }
}
