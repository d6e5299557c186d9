/*
 * Resets a named sequence to one past the largest value returned for it. It drops the sequence,
 * stores that value in the matching maxsequence row's maxreserved, and recreates the sequence with
 * it, all on di's connection.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.connection.MaximoSequence;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

public class RebuildSequence implements Repair {
    private String sequenceName;
    private DatabaseInformation di;

    public RebuildSequence(DatabaseInformation di, String sequenceName) {
        this.di = di;
        this.sequenceName = sequenceName;
    }

    @Override
    public void doRepair() throws Exception {
        MaximoSequence ms = new MaximoSequence(di.getConnection());
        // Example: a largest value of 41 gives 42 for both maxreserved and the new sequence.
        Long seqVal = ms.getLargestTargetValue(sequenceName) + 1L;

        ms.dropSequence(sequenceName);
        String sql = "update maxsequence set maxreserved = " + seqVal + " where sequencename = '" + sequenceName + "' ";
        SQLUtility.doSql(di.getConnection(), sql);
        ms.createSequence(sequenceName, seqVal);
    }

}
