/*
 * Compares each table's column definitions in the Maximo repository (persistent maxattribute rows
 * for entities listed in maxtable) with the native catalog columns read from DB2, Oracle or SQL
 * Server. check() groups both sides per table in TableData keyed by name, then sorts every column
 * into repository-only, database-only or present-on-both. Database-only columns go into one
 * combined report. Each repository-only column gets its own report with a drop repair. Columns on
 * both sides go to compareColumnDefinition, which checks type, length and scale and, when it can
 * derive a matching repository definition, attaches a repair built by matchDbType.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.DatabaseType;
import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.DropColumnFromMaximo;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;
import com.ibm.tivoli.maximo.integrity.repair.RepairSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import psdi.util.DoubleUcaseKey;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Check that there are no columns in the repository that are not in the database and vice versa. 
 * If multi-tenanted, ignore tenantid column for tables using tenant storage, and ignore setupflag
 * for tables using setup storage.
 *
 */
public class VerifyMaximoColumns extends IntegrityCheck {
    
    /**
     * Only hands the database information and the report collector to the superclass; the instance
     * fields below are set before this body runs.
     */
    public VerifyMaximoColumns(DatabaseInformation mdi, ReportCollector ic) {
        super(mdi, ic);
    }
    
    @Override
    public void check() throws Exception {
        
        // The same connection serves the repository query and is handed to every
        // DropColumnFromMaximo repair created at the end of this method.
        Connection dc = di.getConnection();

        // Keyed by entity name, so the comparison loop visits tables in sorted name order and each
        // table is reported in one place.
        TreeMap<String, TableData> tableData = new TreeMap<String, TableData>();
        // The selected column list comes from TableData.MAXTYPEDEF, so the same definition fixes
        // both the SQL column list and the row layout read back by selectAll.
        String query = "select " + TableData.MAXTYPEDEF.getSelectColumns() + " " + 
            "from maxattribute where entityname in (select tablename from maxtable) and persistent = 1";
        List<AttributeStorage> maximoList = SQLUtility.selectAll(dc, query, TableData.MAXTYPEDEF);
        for (AttributeStorage as: maximoList) {
            String entityName = as.getString("entityname");
            TableData td = tableData.get(entityName);
            // A TableData is created on the first attribute seen for an entity and reused for its
            // later attributes.
            if (td == null) {
                td = new TableData(entityName);
                tableData.put(entityName, td);
            }
            td.addMaximoDefinition(
                as.getString("columnname"), 
                as.getString("maxtype"), 
                as.getInt("length"), 
                as.getInt("scale"), 
                as.getBoolean("required"), 
                as.getInt("attributeno"));
        }
        
        List<AttributeStorage> databaseList = getDatabaseDefinitions();
        for (AttributeStorage as: databaseList) {
            String entityName = as.getString("tabname");
            TableData cd = tableData.get(entityName);
            // Catalog rows are matched by exact table name; a table with no persistent repository
            // attribute has no TableData and its database columns are never compared.
            if (cd == null) {
                continue;
            }
            cd.addDatabaseDefinition(
                as.getString("colname"), 
                as.getString("typename"), 
                as.getInt("length"), 
                as.getInt("scale"), 
                as.getBoolean("required"), 
                as.getInt("colno"));
        }
        
        // Despite the names, columnNotMaxColumn collects columns found only in the database, and
        // columnNotDbColumn collects columns found only in the repository.
        List<DoubleUcaseKey> columnNotMaxColumn = new LinkedList<DoubleUcaseKey>(); 
        List<DoubleUcaseKey> columnNotDbColumn = new LinkedList<DoubleUcaseKey>();
        
        for (TableData td: tableData.values()) {
            for (ColumnData colDef: td.getColumnData()) {
                if (!colDef.hasDatabaseDef()) {
                    columnNotDbColumn.add(new DoubleUcaseKey(td.getTableName(), colDef.getColumnName()));
                } else if (!colDef.hasMaximoDef()) {
                    boolean ignore = false;
                    // In multi-tenant mode TENANTID is tolerated when the table's storage type is
                    // not system, and MAXSETUPFLAG when the storage type has a setup flag; because
                    // && binds tighter than ||, each name is paired only with its own storage
                    // test.
                    if (di.isMTEnabled()) {
                        ignore = colDef.getColumnName().equals("TENANTID")
                            && di.getMTStorageType(td.getTableName()).isNotSystem();
                        ignore = ignore || colDef.getColumnName().equals("MAXSETUPFLAG")
                            && di.getMTStorageType(td.getTableName()).hasSetupFlag();
                    }
                    if (!ignore) {
                        columnNotMaxColumn.add(new DoubleUcaseKey(td.getTableName(), colDef.getColumnName()));
                    }
                } else {
                    // Only columns defined on both sides reach the type, length and scale
                    // comparison.
                    compareColumnDefinition(colDef);
                }
            }
            if (td.columnDataPaired()) {
                TreeMap<Integer,String> maxOrder = new TreeMap<Integer,String>();
                TreeMap<Integer,String> dbOrder = new TreeMap<Integer,String>();
                for (ColumnData colDef: td.getColumnData()) {
                    maxOrder.put(colDef.getMaxOrdering(), colDef.getColumnName());
                    dbOrder.put(colDef.getDbOrdering(), colDef.getColumnName());
                }
                List<String> dbColumns = new LinkedList<String>(dbOrder.values());
                for (String maxCol: maxOrder.values()) {
                    String dbCol = dbColumns.remove(0);
                    if (!maxCol.equals(dbCol)) {
                        break;
                    }
                }
            }
        }
        // All database-only columns share one message that lists them as TABLE.COLUMN, and no
        // repair is attached.
        if (!columnNotMaxColumn.isEmpty()) {
            ICMessage icm = new ICMessage(new MXApplicationException("configdb", "COLUMNNOTMAXCOLUMN"));
            for (DoubleUcaseKey as: columnNotMaxColumn) {
                String objectName = as.getFirstKey();
                String attr = as.getSecondKey();
                icm.addToList(objectName + "." + attr);
            }
            reportProblem(new Report(icm, di));
        }
        if (!columnNotDbColumn.isEmpty()) {
            // Each repository-only column is reported separately so that each gets its own
            // DropColumnFromMaximo repair bound to that table and attribute.
            for (DoubleUcaseKey as: columnNotDbColumn) {
                String objectName = as.getFirstKey();
                String attr = as.getSecondKey();
                ICMessage icm = new ICMessage(new MXApplicationException("configdb", "COLUMNNOTDBCOLUMN", new Object[] { objectName + "." + attr }));
                Repair r = new DropColumnFromMaximo(objectName, attr, di, dc);
                reportProblem(new Report(icm, di, r));
            }
        }
    }
    
    /**
     * Check that the native type matches the Maximo type.
     */
    private boolean compatibleTypes(String maxType, String nativeType, int length) throws Exception {

        // The repository type and length are mapped to the native type name for the current
        // database. The checks below accept an exact case-insensitive match or a pair where the
        // catalog reports a shorter spelling; for example, a mapped "double precision" accepts a
        // native "DOUBLE" or "FLOAT". The mapped name is compared case-sensitively, while the
        // native name is compared ignoring case.
        String maxEquiv = DatabaseType.getDatabaseTypeOnly(maxType, length, di);
                
        boolean compatible = nativeType.equalsIgnoreCase(maxEquiv);
        compatible = compatible || (maxEquiv.equals("long varchar") && nativeType.equalsIgnoreCase("long"));
        compatible = compatible || (maxEquiv.equals("integer") && nativeType.equalsIgnoreCase("int"));
        compatible = compatible || (maxEquiv.equals("double precision") && nativeType.equalsIgnoreCase("double"));
        compatible = compatible || (maxEquiv.equals("clob (1G) logged") && nativeType.equalsIgnoreCase("clob"));
        compatible = compatible || (maxEquiv.equals("blob (1G) logged") && nativeType.equalsIgnoreCase("blob"));
        compatible = compatible || (maxEquiv.equals("varchar for bit data") && nativeType.equalsIgnoreCase("varchar"));
        compatible = compatible || (maxEquiv.equals("double precision") && nativeType.equalsIgnoreCase("float"));
        // The schema scripts make YORN columns SMALLINT 0/1.
        compatible = compatible || (maxType.equals("YORN") && nativeType.equalsIgnoreCase("smallint"));
        return compatible;
    }

    /**
     * Exactly one branch runs. If the types are incompatible, a type mismatch is reported.
     * Otherwise, types that need a scale compare length and scale, and types that need only a
     * length compare length. Types needing neither are checked by type alone.
     */
    private void compareColumnDefinition(ColumnData colDef) throws Exception {

        String key = colDef.getTableName() + "." + colDef.getColumnName();
        
        String maxtype = colDef.getMaxType();
        Integer length = colDef.getMaxLength();
        if (!compatibleTypes(maxtype, colDef.getDbType(), length)) {
            // Read through De Morgan's law, the only tolerated incompatibility is an imported
            // table whose repository type is INTEGER while the database column is BIGINT.
            if (!di.isImportedTable(colDef.getTableName()) || !maxtype.equals("INTEGER") || !colDef.getDbType().equalsIgnoreCase("BIGINT")) {
                MXException mxe = new MXSystemException("configdb", "COLUMNMISDEFINED");
                ICMessage icm = new ICMessage(mxe);
                MXException info = new MXExceptionWithDefault("system", "validate05", "{0}, Maximo definition is {1}, Databasecolumn is {2}",
                        key, maxtype, colDef.getDbType());
                icm.addToList(info); 
                Repair msr = null;
                // getMaxDef derives a repository definition from the database type, length and
                // scale. When it returns null, the problem is reported with no repair. Here its
                // maxtype is kept, so the repair makes the repository type follow the database.
                AttributeStorage maxDef = DatabaseType.getMaxDef(di, colDef.getDbType(), colDef.getDbLength(), colDef.getDbScale());
                if (maxDef != null) {
                    msr = matchDbType(colDef.getTableName(), colDef.getColumnName(), maxDef);
                }
                reportProblem(new Report(icm, di, msr));
            }
        } else if (DatabaseType.needScale(maxtype)) {
            // For example, a repository length of 10 and scale of 2 against a database length of
            // 12 and scale of 2 fails on length, so both sides are reported as maxtype(10.2) and
            // maxtype(12.2).
            boolean matched = colDef.getMaxLength().equals(colDef.getDbLength()) && colDef.getMaxScale().equals(colDef.getDbScale());
            if (!matched) { 
                MXException mxe = new MXSystemException("configdb", "COLUMNMISDEFINED");
                ICMessage icm = new ICMessage(mxe);
                String maxDefStr = format(maxtype, length, colDef.getMaxScale());
                // The database side is formatted with the repository type name, because this
                // branch is reached only after the types were found compatible.
                String dbDefStr = format(maxtype, colDef.getDbLength(), colDef.getDbScale());
                MXException info = new MXExceptionWithDefault("system", "validate05", "{0}, Maximo definition is {1}, Databasecolumn is {2}",
                        key, maxDefStr, dbDefStr);
                icm.addToList(info);
                Repair msr = null;
                AttributeStorage maxDef = DatabaseType.getMaxDef(di, colDef.getDbType(), colDef.getDbLength(), colDef.getDbScale());
                if (maxDef != null) {
                    // The repository type is put back over the derived one, so the repair changes
                    // only length and scale.
                    maxDef.set("maxtype", maxtype);
                    msr = matchDbType(colDef.getTableName(), colDef.getColumnName(), maxDef);
                }
                reportProblem(new Report(icm, di, msr));
            }
        } else if (DatabaseType.needLength(maxtype)) {
            int expectedColLength = colDef.getMaxLength();
            // For native types that DatabaseType flags as affected, the expected database length
            // is recomputed from the repository length and the database information before the
            // exact integer comparison.
            if (DatabaseType.varCharMultipleAffected(colDef.getDbType())) {
                expectedColLength = DatabaseType.getVarCharColumnLength(expectedColLength, di);
            }
            boolean matched = expectedColLength == colDef.getDbLength().intValue();
            if (!matched) { 
                MXException mxe = new MXSystemException("configdb", "COLUMNMISDEFINED");
                ICMessage icm = new ICMessage(mxe);
                String maxDefStr = format(maxtype, length, colDef.getMaxScale());
                String dbDefStr = format(maxtype, colDef.getDbLength(), colDef.getDbScale());
                MXException info = new MXExceptionWithDefault("system", "validate05", "{0}, Maximo definition is {1}, Databasecolumn is {2}",
                        key, maxDefStr, dbDefStr);
                icm.addToList(info);
                AttributeStorage maxDef = DatabaseType.getMaxDef(di, colDef.getDbType(), colDef.getDbLength(), colDef.getDbScale());
                Repair msr = null;
                if (maxDef != null) {
                    // As in the scale branch, the repository type is restored so that only length
                    // and scale are rewritten.
                    maxDef.set("maxtype", maxtype);
                    msr = matchDbType(colDef.getTableName(), colDef.getColumnName(), maxDef);
                }
                reportProblem(new Report(icm, di, msr));
            }
        }
    }
    
    /**
     * Match maxtype to DB type
     * Don't bother to check that maxcolumnscfg exists
     */
    private Repair matchDbType(String tbname, String colname, AttributeStorage maxDef) throws SQLException {
        
        MultiStepRepair msr = new MultiStepRepair();
        Connection dc = di.getConnection();
        if (di.isPreMerlin()) {
            String upd = "Update maxsyscolscfg Set maxtype = '<maxtype>', length=<length>, scale=<scale> Where tbname = '<tbname>' And name = '<colname>' ";
            upd = upd.replaceFirst("<maxtype>", maxDef.getString("maxtype"));
            upd = upd.replaceFirst("<length>", maxDef.getInt("length").toString());
            upd = upd.replaceFirst("<scale>", maxDef.getInt("scale").toString());
            upd = upd.replaceFirst("<tbname>", tbname);
            upd = upd.replaceFirst("<colname>", colname);
            msr.add(new RepairSQL(dc, upd));
            // The second statement is derived from the fully filled first one by renaming only its
            // table, so both updates carry identical values and conditions.
            upd = upd.replaceFirst("maxsyscolscfg", "maxsyscolumns");
            msr.add(new RepairSQL(dc, upd));
        } else {
            String upd = "Update maxattributecfg Set maxtype = '<maxtype>', length=<length>, scale=<scale> Where objectname = '<tbname>' And attributename = '<colname>' ";
            upd = upd.replaceFirst("<maxtype>", maxDef.getString("maxtype"));
            upd = upd.replaceFirst("<length>", maxDef.getInt("length").toString());
            upd = upd.replaceFirst("<scale>", maxDef.getInt("scale").toString());
            upd = upd.replaceFirst("<tbname>", tbname);
            upd = upd.replaceFirst("<colname>", colname);
            msr.add(new RepairSQL(dc, upd));
            upd = upd.replaceFirst("maxattributecfg", "maxattribute");
            msr.add(new RepairSQL(dc, upd));
        }
        return msr;
    }

    /**
     * Builds the text for a mismatch message: a scale type with length 10 and scale 2 gives
     * maxtype(10.2), a length type with 20 gives maxtype(20), and any other type gives the bare
     * name.
     */
    private String format(String maxtype, Integer length, Integer scale) {
        
        if (DatabaseType.needScale(maxtype)) {
            return maxtype + "(" + length + "." + scale + ")";
        } else if (DatabaseType.needLength(maxtype)) {
            return maxtype + "(" + length + ")";
        } else {
            return maxtype;
        }
    }

    /**
     * names and storage are parallel arrays of seven entries, paired by index into the row layout
     * dbDef. Every catalog query aliases its columns to these names, which check() reads back as
     * tabname, colname, typename, length, scale, required and colno.
     */
    String[] names = new String[] {
            "tabname", "colname", "colno", "typename", 
            "length", "scale", "required" };
    AttributeClass [] storage = new AttributeClass[] {
            AttributeClass.String, AttributeClass.String, AttributeClass.Integer, AttributeClass.String,
            AttributeClass.Integer, AttributeClass.Integer, AttributeClass.Boolean };
    AttributeStorageDefinition dbDef = new AttributeStorageDefinition(names, storage);

    /**
     * Each query lists columns of tables named in maxtable that belong to the current schema,
     * leaving out the ROWSTAMP column. It yields required as 1 for NOT NULL columns and 0
     * otherwise.
     */
    private List<AttributeStorage> getDatabaseDefinitions() throws SQLException {
        
        ServerType st = di.getServerType();

        if (st.equals(ServerType.DB2)) {
            String query = "Select tabname, colname, colno, typename, length, scale, " +
                    "case when nulls = 'Y' then 0 else 1 end as required " +
                    "From syscat.columns " +
                    "Where upper(colname) <> 'ROWSTAMP' and tabschema = current schema "  +
                    "and tabname In (Select tablename From maxtable)";

            return SQLUtility.selectAll(di.getConnection(), query, dbDef);
        } else if (st.equals(ServerType.Oracle)) {
            // On Oracle, length is char_length when char_used is 'C'; otherwise it is
            // DATA_PRECISION, falling back to DATA_LENGTH when the precision is null.
            String query = "Select C.TABLE_NAME as tabname, COLUMN_NAME as colname, COLUMN_ID as colno, DATA_TYPE as typename, \n" + 
                    "case when char_used = 'C' then char_length when DATA_PRECISION is null then DATA_LENGTH else DATA_PRECISION end as length,\n" + 
                    "DATA_SCALE as scale, case when NULLABLE = 'N' then 1 else 0 end as required \n" + 
                    "From ALL_TAB_COLUMNS C, ALL_TABLES O \n" + 
                    "Where C.OWNER = (select sys_context('userenv','current_schema') x from dual) And C.OWNER = O.OWNER And C.TABLE_NAME = O.TABLE_NAME \n" + 
                    "And C.COLUMN_NAME != 'ROWSTAMP' \n" +
                    "and c.table_name in (Select tablename From maxtable) ";

            return SQLUtility.selectAll(di.getConnection(), query, dbDef);
        } else if (st.equals(ServerType.SQLServer)) {
            // Only dbo-owned user tables are read. Table and column names are upper-cased so they
            // match maxtable and the repository names, and length prefers prec over the stored
            // byte length.
            String query = "Select upper(O.name) as tabname, upper(C.name) as colname, C.colid as colno, T.name as typename, " +
                    "case when c.prec is not null then c.prec else C.length end as length, " +
                    "C.scale as scale, " +
                    "(1 - C.isnullable) as required " +
                    "From dbo.syscolumns C, dbo.sysobjects O, dbo.systypes T " +
                    "Where O.type = 'U' And user_name(O.uid) = 'dbo' And C.id = O.id And C.xtype = T.xtype And C.usertype = T.usertype " +
                    "And C.name <> 'rowstamp' " +
                    "and upper(O.name) in (Select tablename From maxtable)";

            return SQLUtility.selectAll(di.getConnection(), query, dbDef);
        }
        // Any other server type yields no list.
        return null;
    }

    @Override
    public MXException getTitle() {
        // Supplies the title for this check, with default text carried alongside the message key.
        return new MXExceptionWithDefault("integrity", "VerifyMaxColumns", "The integrity checker is comparing the definitions of the table columns.");
    }
    
    @Override
    public boolean conditionsCheck() throws SQLException {
        // No condition is imposed on running this check.
        return true;
    }
    
    @Override
    public boolean prerequisitesCheck() {
        // No prerequisite check has to run before this one.
        return true;
    }
}
