package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.SQLException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Groups the configuration checks and runs them in sequence against the same collector. An
 * exception from one check stops the checks after it.
 */
public class CheckConfigurations extends IntegrityCheck {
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
        // The whole group is skipped while di reports pending changes.
        return !di.hasPendingChanges();
    }

    @Override
    protected void check() throws Exception {
        // The column check runs for every version. The remaining checks depend on whether the
        // database is pre-Merlin.
        new CheckColumnConfig(di, rc).check();
        if(di.isPreMerlin()){
            new CheckTableConfig(di, rc).check();
        }else{
            new CheckMaxTableConfig(di, rc).check();
            new CheckObjectConfig(di, rc).check();
            new CheckMaxViewColumnConfig(di, rc).check();
            new CheckMaxViewConfig(di, rc).check();
            new VerifyLangColumnClass(di, rc).check();
        }
    }
}
