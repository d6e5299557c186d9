/*
 * Runs a fixed sequence of configuration sub-checks, each built with the same DatabaseInformation
 * and ReportCollector and run through doCheck. Column configuration is always checked. Pre-Merlin
 * databases then get only the table check; others get the max table, object, view column, view and
 * language column class checks. prerequisitesCheck blocks the run while pending changes exist.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CheckConfigurations extends IntegrityCheck {
    /**
     * Kept so each sub-check reports into the same collector as this check.
     */
    private ReportCollector rc;
    
    public CheckConfigurations(DatabaseInformation di, ReportCollector rc){
        super(di, rc);
        this.rc = rc;
    }
    
    @Override
    public MXException getTitle() {        
        return new MXApplicationException("configdb", "verifyconfig");
    }

    @Override
    public boolean conditionsCheck() throws SQLException {        
        return true;
    }
    
    @Override
    public boolean prerequisitesCheck() {    
        return !di.hasPendingChanges();
    }

    @Override
    protected void check() throws Exception {
        new CheckColumnConfig(di, rc).doCheck();
        if(di.isPreMerlin()){
            new CheckTableConfig(di, rc).doCheck();
        }else{
            new CheckMaxTableConfig(di, rc).doCheck();
            new CheckObjectConfig(di, rc).doCheck();
            new CheckMaxViewColumnConfig(di, rc).doCheck();
            new CheckMaxViewConfig(di, rc).doCheck();
            new VerifyLangColumnClass(di, rc).doCheck();
        }
    }
}
