/*
 * Reports maxattribute rows marked persistent whose owning maxobject is marked non-persistent,
 * meaning columns that expect a database column under an object with no table. checkPerConnection
 * builds one query, adds a tenant filter when multi-tenancy is enabled, and reads
 * objectname/attributename pairs. It gathers them into a single ERROR message of OBJECT.ATTRIBUTE
 * names and hands it to reportProblem. conditionsCheck limits the check to databases that are not
 * pre-Merlin.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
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

public class AllPersistentColumnsHaveTables extends CheckTenantData {

    public AllPersistentColumnsHaveTables(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc)throws Exception{
        StringBuffer query = new StringBuffer();
        // List all persistent columns that have a non-persistent object
        query.append("select objectname, attributename from maxattribute where persistent = 1 and ")
            .append("\texists (select 1 from maxobject where maxattribute.objectname = objectname and persistent = 0) ");
        
        // The unqualified tenantid lands in the outer where clause after the exists subquery, so
        // it narrows maxattribute rows; currentTenant must be set whenever multi-tenancy is
        // enabled.
        if(di.isMTEnabled()){
            query.append(" and tenantid = ").append(currentTenant.getTenantID());
        }
        
        // The order by is appended last so it follows any tenant filter, listing columns grouped
        // by object in attribute order.
        query.append(" order by objectname, attributeno ");
        
        AttributeStorageDefinition asd = new AttributeStorageDefinition("objectname", "attributename");
        
        List<AttributeStorage> list = SQLUtility.selectAll(dc, query.toString(), asd);

        // An empty result produces no report at all; otherwise every bad column goes into one
        // message rather than one message per column.
        if (!list.isEmpty()){
            ICMessage icm = new ICMessage(Level.ERROR, "PERSISTENTCOLUMNWOTABLE");
            for(AttributeStorage as: list){
                // add fully qualified column name
                icm.addToList(as.getString("objectname") + "." + as.getString("attributename"));
            }
            Report report = new Report(icm, di);
            reportProblem(report);
        }
    }
   
    @Override
    public MXException getTitle() {
        return new MXApplicationException("configdb", "chkmxcols");
    }

    @Override
    public boolean conditionsCheck() throws SQLException {
        return !di.isPreMerlin();
    }

    @Override
    public boolean prerequisitesCheck() {
        return true;
    }
}
