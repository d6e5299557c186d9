package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.RepairSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * CheckMaxVars.java
 * ---------------
 * Purpose: The purpose of the CheckMaxVars is to verify whether or not
 *          the maxvartype is defined for all maxvars, and to report them
 *          when it is not. In addition, if the siteid or orgid is defined for a record
 *          and the associated vartype does not allow for the definition of said
 *          field, then it is reported with a repair that clears it. For example, vartype of SYSTEM is defined
 *          for a given varname, but there is an orgid for it. By definition
 *          SYSTEM vartypes can not be defined for an orgid, thus it 
 *          is cleared.
 *          
 * Algorithm
 * 
 * 1) Get a list of all maxvar varnames that are in maxvars that are 
 *    NOT in maxvartype
 *    
 *   Action: report these varnames
 * 
 * 2) Validate that the vartype matches the existence of an orgid or siteid value
 *     
 *   Cases: SYSTEM and SYSTNT vartype has an orgid or a siteid defined, in this case
 *             maxvars should drop the offending orgid,siteid
 *          ORG has a siteid value
 *             in this case maxvars should drop the offending siteid
 *          SITE has an orgid defined
 *             in this case maxvars should drop the offending orgid
 */
public class CheckMaxVars extends CheckTenantData {

    public CheckMaxVars(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc) throws Exception{
        missingMaxVarType(dc);
        
        checkMaxVarTypes(dc);
    }

    /**
     * Varnames in maxvars with no maxvartype row are listed together in one error message.
     */
    private void missingMaxVarType(Connection dc) throws Exception {
        StringBuilder query = new StringBuilder()
        .append("Select Distinct varname From maxvars ")
        .append("Where Not Exists (Select 1 From maxvartype Where varname = maxvars.varname)");

        // The tenant filter applies to the outer maxvars rows. It is added whenever a current
        // tenant is set.
        if(currentTenant != null){
            query.append(" and tenantid = ").append(currentTenant.getTenantID());
        }
        
        List<String> missingVarType = SQLUtility.listAllStrings(dc, query.toString());
        if(!missingVarType.isEmpty()){
            ICMessage icm = new ICMessage(Level.ERROR, new MXSystemException("system", "badVarType"));
            for (String varName : missingVarType) {
                icm.addToList(varName);
            }
            reportProblem(new Report(icm, di));
        }
    }

    private void checkMaxVarTypes(Connection dc) throws Exception {

        //Find all maxvars whose orgid or siteid values are not allowed by their vartype.

        String query = 
            "select vt.varname as varname, vt.vartype as vartype from maxvars v, maxvartype vt \n" +
            "\twhere v.varname = vt.varname and \n" +
            "\t(\n" +
            "\t\t(vt.vartype in ('SYSTEM','SYSTNT') and (siteid is not null or orgid is not null))\n" +
            "\t\tor\n" +
            "\t\t(vt.vartype = 'ORG' and (siteid is not null) )\n" +
            "\t\tor\n" +
            "\t\t(vt.vartype = 'SITE' and (orgid is not null) )\n" +
            "\t)\n" +
            "order by vt.varname";

        AttributeStorageDefinition asd = new AttributeStorageDefinition("varname","vartype");
        List<AttributeStorage> invMaxVars = SQLUtility.selectAll(dc, query, asd);
        // Each message is created on its first offender. A vartype with no offenders therefore
        // produces neither a report nor a repair.
        ICMessage systemVars = null;
        ICMessage orgVars = null;
        ICMessage siteVars = null;

        for(AttributeStorage as: invMaxVars){
            String varName = as.getString("varname");
            String varType = as.getString("vartype");

            // Only these four vartypes can appear, since the query returns no others.
            if (varType.equals("SYSTEM") || varType.equals("SYSTNT")) {
                
                if (systemVars == null) {
                    MXException mxe = new MXSystemException("system", "maxvarKeySystem");
                    systemVars = new ICMessage(Level.ERROR, mxe);
                }
                systemVars.addToList(varName);
                
            } else if (varType.equals("ORG")) {
                
                if (orgVars == null) {
                    MXException mxe = new MXSystemException("system", "maxvarKeyOrg");
                    orgVars = new ICMessage(Level.ERROR, mxe);
                }
                orgVars.addToList(varName);
                
            } else if (varType.equals("SITE")) {
                
                if (siteVars == null) {
                    MXException mxe = new MXSystemException("system", "maxvarKeySite");
                    siteVars = new ICMessage(Level.ERROR, mxe);
                }
                siteVars.addToList(varName);
            }
        }
        
        // The tenant clause is built once and appended to each repair update. When multitenancy is
        // off, the updates cover all matching rows.
        String appendClause = "";
        
        if(di.isMTEnabled()){
            appendClause = " and tenantid = " + currentTenant.getTenantID();
        }
        
        // Each repair updates by vartype. It clears every maxvars row of that vartype, not only
        // the varnames listed in the message.
        if (systemVars != null) {
            Repair repair = new RepairSQL(
                    dc, 
                    "Update maxvars Set orgid=null, siteid=null Where vartype in ('SYSTEM', 'SYSTNT') " + appendClause);
            reportProblem(new Report(systemVars, di, repair));
        }
        if (orgVars != null) {
            Repair repair = new RepairSQL(
                    dc, 
                    "Update maxvars Set siteid=null Where vartype = 'ORG' " + appendClause);
            reportProblem(new Report(orgVars, di, repair));
        }
        if (siteVars != null) {
            Repair repair = new RepairSQL(
                    dc, 
                    "Update maxvars Set orgid=null Where vartype = 'SITE'  " + appendClause);
            reportProblem(new Report(siteVars, di, repair));
        }
    }

    @Override
    public boolean conditionsCheck() throws SQLException {
        return true;
    }

    @Override
    public MXException getTitle() {
        return new MXExceptionWithDefault("configdb", "checkMaxVars","Checking MaxVars...");
    }

    @Override
    public boolean prerequisitesCheck() {
        return true;
    }
}
