/*
 * Drops each trigger named in the list given at construction. It turns every name into a drop
 * trigger statement, runs them together through one SQLUtility.doSql call, then commits on the
 * same connection.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

public class ZTriggerCleanup implements Repair {
    Connection con;
    List<String> zTriggerList;

    public ZTriggerCleanup(List<String> zTriggerList, Connection con) {
        this.zTriggerList = zTriggerList;
        this.con = con;
    }

    @Override
    public void doRepair() throws Exception {
        LinkedList<String> list = new LinkedList<String>();
        for (String trig : zTriggerList) {
            list.add("drop trigger " + trig);
        }
        SQLUtility.doSql(con, list);
        con.commit();
    }
}
