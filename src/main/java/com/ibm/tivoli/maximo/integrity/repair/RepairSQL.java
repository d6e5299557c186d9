/*
 * Wraps one SQL statement and the connection to run it on, both fixed at construction; each
 * doRepair call passes that same statement to SQLUtility.doSql.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;

/**
 * This repair fixes database integrity problems by executing SQL.
 */
public class RepairSQL implements Repair {
    private Connection dc;
    private String sql;

    public RepairSQL(Connection dc, String sql) {
        this.dc = dc;
        this.sql = sql;
    }

    @Override
    public void doRepair() throws Exception {
        SQLUtility.doSql(dc, sql);
    }

}
