/*
 * Collects parameter rows for one prepared SQL statement and runs all of them as a single JDBC
 * batch in doRepair. Each value is bound through the AttributeClass at the same position in
 * paramTypes.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedList;

/**
 * This class implements batches of repairs to Maximo that reuse the same
 * prepared SQL with different parameters.
 * 
 */
public class ParamBatchSQL implements Repair {

  private Connection dc;

  private String sql;

  private AttributeClass[] paramTypes;

  private LinkedList<Object[]> paramBatches;

  public ParamBatchSQL(Connection dc, String sql, AttributeClass... paramTypes) {
    this.dc = dc;
    this.sql = sql;
    this.paramTypes = paramTypes;
    paramBatches = new LinkedList<Object[]>();
  }

  /**
   * Rejects a row whose length differs from the type count; for example, two types with three
   * values throw. This keeps doRepair from indexing past paramTypes. Accepted rows are kept in the
   * order they were added.
   */
  public void addParamBatch(Object... params) throws Exception {
    if (params.length != paramTypes.length) {
      throw new Exception("number of parameters is not correct");
    }
    paramBatches.add(params);
  }

  @Override
  public void doRepair() throws Exception {
    // A new statement is prepared on each call, and parameters 1..n are set from
    // paramTypes[0..n-1].
    PreparedStatement ps = dc.prepareStatement(sql);
    for (Object[] params : paramBatches) {
      for (int i = 0; i < params.length; i++) {
        paramTypes[i].setPreparedParam(ps, i + 1, params[i]);
      }
      ps.addBatch();
    }
    ps.executeBatch();
    ps.close();
  }

}
