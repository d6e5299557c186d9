/*
 * Rebuilds an ancestor table from a base table whose rows point to a parent key, so each record
 * reached from a top-level record gets one row per ancestor, including itself at level 0. doRepair
 * empties the ancestor table, looks up its unique column and sequence, and trains couldBeParent
 * with every key that appears as a parent. It then walks down from each record with a null parent,
 * adding batched inserts as the walk descends. Afterwards it reports base records still lacking
 * ancestor rows and, when a flag column is named, marks records that have direct children. The
 * hierarchyPath list and the ancInsert batch are shared across the recursive walk.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import psdi.util.MXException;
import psdi.util.MaxSequenceProvider;
import psdi.util.StringUtility;

public class RefillAncestorTable implements Repair {
    /**
     * Rows allowed to pend before the batch is executed and committed; with 12,000 rows that means
     * flushes of 5,000 at the 5,001st and 10,001st rows and a final 2,000 in
     * createAncestorRecords.
     */
    private static final int MAX_INSERTS = 5000;
    private ReportCollector rc;
    private DatabaseInformation di;
    private Connection dc;
    private String baseTable;
    private String ancTable;
    private String key;
    private String parent;
    private String hasChildrenFlag;
    private String[] otherCols;
    private String uniqueID;
    private String seqName;
    /**
     * Chain from the record being visited up to its top-level record; push puts the newest child
     * at index 0, so an entry's index equals its distance in levels from that child.
     */
    private LinkedList<List<Object>> hierarchyPath;
    private PreparedStatement ancInsert = null;
    /**
     * Rows added to the current ancInsert batch since it was last executed.
     */
    private int useCount = 0;
    private String compareCols;
    private MaxSequenceProvider msp;
    private boolean isSqlServer;
    /**
     * SQL Server only: parameter position of the unique id, which comes from msp instead of a
     * sequence expression in the SQL.
     */
    private int uidPos;
    private int numQueryParam;
    /**
     * Transformed insert text, kept so executeAncInsert can prepare a fresh statement after each
     * batch.
     */
    private String ancInsertSQLstr;
    /**
     * Trained in fillFilter with (parent, other columns) values; a record it rejects is not
     * queried for children.
     */
    private PossibilityFilter couldBeParent;

    public RefillAncestorTable(ReportCollector rc, DatabaseInformation di, Connection dc, String baseTable, String ancTable,
            String key, String parent, String hasChildrenFlag, String... otherCols) {
        this.rc = rc;
        this.di = di;
        this.dc = dc;
        this.baseTable = baseTable;
        this.ancTable = ancTable;
        this.key = key;
        this.parent = parent;
        this.hasChildrenFlag = hasChildrenFlag;
        this.otherCols = otherCols;

        // Key first, then the other columns lowercased; for example, key personid with otherCols
        // siteid, orgid gives "personid, siteid, orgid". Used for the top-level select and for
        // badRecordCheck.
        compareCols = (otherCols.length == 0) ? key : key + ", "
                + StringUtility.createListString(", ", otherCols).toLowerCase();

        isSqlServer = di.getServerType().equals(ServerType.SQLServer);

        couldBeParent = new PossibilityFilter(4 * 1024 * 1024);
    }

    @Override
    public void doRepair() throws Exception {
        // On DB2 the table switches to table-level locking for the bulk refill and goes back to
        // row locking after the inserts.
        if (di.isDB2()) {
            SQLUtility.doSql(dc, "alter table " + ancTable.toLowerCase() + " locksize table ");
        }
        // Every existing ancestor row is removed, so the table ends up holding only rows produced
        // by this walk.
        SQLUtility.doSql(dc, "delete from " + ancTable.toLowerCase());

        // Both lookups must come before the walk, because prepareAncestorInsert builds the insert
        // from uniqueID and seqName.
        uniqueID = getTableUniqueColumn(ancTable).toLowerCase();
        seqName = getSequenceName(ancTable, uniqueID).toLowerCase();

        // The filter has to be trained before createAncestorRecords, because recursiveBuild
        // consults it for every record.
        fillFilter();
        createAncestorRecords();

        if (di.isDB2()) {
            SQLUtility.doSql(dc, "alter table " + ancTable.toLowerCase() + " locksize row ");
        }

        // These steps read the rows just inserted, so they run after the walk and after the DB2
        // lock change.
        badRecordCheck();
        setHasChildrenFlag();
    }

    /*
     * Fill the possibility filter with records extracted from the subset of
     * baseRecords that are potential parents/supervisors.
     */
    private void fillFilter() throws SQLException {
        // Mirrors compareCols with parent in place of key, so each trained row lists values in the
        // same order as a record's key and other columns.
        String superCols = (otherCols.length == 0) ? parent : parent + ", "
                + StringUtility.createListString(", ", otherCols).toLowerCase();

        String query = "select distinct <superCols> from <baseTable> where <parent> is not null".replaceFirst(
                "<superCols>", superCols).replaceFirst("<baseTable>", baseTable).replaceFirst("<parent>", parent);
        PreparedStatement s = dc.prepareStatement(query);
        ResultSet rs = s.executeQuery();
        // We got the rows, fill the filter
        while (rs.next()) {
            List<Object> supervisor = fetchRowData(rs);
            couldBeParent.train(supervisor);
        }

        rs.close();
        s.close();
    }

    /**
     * Finds base records with no ancestor row that has the same key and other columns. Every
     * reached record gets at least its level-0 row, so any hit was not reached by the walk.
     */
    private void badRecordCheck() throws Exception {
        int numHeaders = 2 + otherCols.length;
        String[] names = new String[numHeaders];
        names[0] = key;
        names[1] = parent;
        for (int i = 2; i < numHeaders; i++)
            names[i] = otherCols[i - 2];
        AttributeStorageDefinition asd = new AttributeStorageDefinition(names);
        StringBuilder query = new StringBuilder();
        // SQL Server gets a correlated not exists; other servers compare the (key, other columns)
        // tuple with not in.
        if (isSqlServer) {
            query.append("select ").append(asd.getSelectColumns()).append(" from ").append(baseTable)
                    .append(" where not exists (").append("select 1 from ").append(ancTable).append(" where ")
                    .append(key).append(" = ").append(baseTable).append(".").append(key);
            for (String col : otherCols) {
                query.append(" and ").append(col).append(" = ").append(baseTable).append(".").append(col);
            }
            query.append(")");
        } else {
            query.append("select ").append(asd.getSelectColumns()).append(" from ").append(baseTable).append(" where (")
                    .append(compareCols).append(") not in ").append("(select ").append(compareCols).append(" from ")
                    .append(ancTable).append(")");
        }
        List<AttributeStorage> badList = SQLUtility.selectAll(dc, query.toString(), asd);
        // The report is sent only when at least one record is found; it lists a header of column
        // names, then one comma line per unmatched record.
        if (!badList.isEmpty()) {
            // Found some.
            MXException mxe = new MXExceptionWithDefault("configdb", "CannotBuildAncestorRecords",
                "Unable to create ancestor records for the following records.");
            ICMessage icm = new ICMessage(mxe);
            String headers = StringUtility.createListString(", ", asd.getNames());
            icm.addToList(headers);
            for (AttributeStorage as : badList) {
                String identifiers = as.getCommaLine();
                icm.addToList(identifiers);
            }
            Report report = new Report(icm, di);
            rc.report(report);
        }
    }

    /**
     * Starts the walk at each record whose parent is null, giving it a level-0 row for itself and
     * a fresh path; after the loop it flushes whatever remains in the batch.
     */
    private void createAncestorRecords() throws Exception {
        // Get top level records
        String query = "select <compareCols> from <baseTable> where <parent> is null".replaceFirst("<compareCols>", compareCols)
                .replaceFirst("<baseTable>", baseTable).replaceFirst("<parent>", parent);
        PreparedStatement s = dc.prepareStatement(query);
        ResultSet rs = s.executeQuery();
        // We got the rows
        while (rs.next()) {
            List<Object> topLevel = fetchRowData(rs);
            Object topPerson = topLevel.get(0);
            insertAncestorRecord(0, topPerson, topLevel);
            // hierarchyPath is recreated for each top-level record, so paths from different trees
            // never mix.
            hierarchyPath = new LinkedList<List<Object>>();
            hierarchyPath.add(topLevel);
            recursiveBuild(topLevel);
        }
        s.close();
        executeAncInsert();
        // No insert statement is prepared when there are no top level records
        if (ancInsert != null)
            ancInsert.close();
    }

    /**
     * Copies the current row into a list in column order. Only VARCHAR (12) and INTEGER (4)
     * columns, per java.sql.Types, are added; columns of other types are left out of the list.
     */
    private List<Object> fetchRowData(ResultSet rs) throws SQLException {
        List<Object> ret = new LinkedList<Object>();
        ResultSetMetaData data = rs.getMetaData();
        int numCols = data.getColumnCount();
        // Add each column, with the proper type.
        for (int i = 1; i <= numCols; i++)
            switch (data.getColumnType(i)) {
            case 12:
                ret.add(rs.getString(i));
                break;
            case 4:
                ret.add(Integer.valueOf(rs.getInt(i)));
                break;
            }
        return ret;
    }

    /**
     * Builds a literal select of a record's children. The parent column must equal the record's
     * key, and each other column must equal the record's value, except a trailing orgid when there
     * are at least two other columns. Example: otherCols siteid, orgid and record ["P1", "S1",
     * "O1"] give select key, siteid, orgid from baseTable where parent = 'P1' and siteid = 'S1'.
     */
    private String getSelectChildrenQuery(List<Object> parentRec) {
        numQueryParam = otherCols.length;
        if (numQueryParam > 1 && otherCols[numQueryParam - 1].equals("orgid"))
            numQueryParam--;
        StringBuilder sb = new StringBuilder().append("select ").append(key);

        for (String col : otherCols)
            sb.append(", ").append(col);
        sb.append(" from ").append(baseTable).append(" where ").append(parent).append(" = ");
        sb.append(setQueryParameter(parentRec.get(0)));
        // If there is an orgid param (the last param, if any, is orgid), we
        // don't want to throw parameter for the subsequent records.
        for (int i = 0; i < numQueryParam; i++)
            sb.append(" and ").append(otherCols[i]).append(" = ").append(setQueryParameter(parentRec.get(i + 1)));

        numQueryParam++;
        return sb.toString();
    }

    /**
     * Integers go in unquoted; any other value is wrapped in single quotes after its text passes
     * through singleToDoubleQuotes.
     */
    private String setQueryParameter(Object value) {
        if (value instanceof Integer)
            return value.toString();
        else
            return '\'' + StringUtility.singleToDoubleQuotes(value.toString()) + '\'';
    }

    /**
     * Works depth-first: for each child it writes one row per entry on hierarchyPath, then
     * descends before moving to the next child. Each level keeps its own Statement and ResultSet
     * open until its children are done.
     */
    private void recursiveBuild(List<Object> parentRec) throws SQLException {
        // A record the filter rejects is treated as a leaf and costs no query.
        if (!couldBeParent.isPossible(parentRec)) {
            return;
        }

        String query = getSelectChildrenQuery(parentRec);
        Statement childQuery = dc.createStatement();

        ResultSet rs = childQuery.executeQuery(query);

        while (rs.next()) {
            List<Object> child = fetchRowData(rs);
            hierarchyPath.push(child);
            int hierSize = hierarchyPath.size();
            // Goes from the top-level entry down to the child itself. Example: path [G, C, T]
            // gives rows (T, G, 2), (C, G, 1) and (G, G, 0) as ancestor, record, level.
            for (int i = 1; i <= hierSize; i++) {
                int hierLvl = hierSize - i;
                List<Object> ancestor = hierarchyPath.get(hierLvl);
                insertAncestorRecord(hierLvl, child.get(0), ancestor);
            }
            recursiveBuild(child);
            // Drops the child once its subtree is done; the child sits at index 0, so removal by
            // equality takes that entry.
            hierarchyPath.remove(child);
        }
        rs.close();
        childQuery.close();
    }

    private void setParameter(PreparedStatement ps, int pos, Object value) throws SQLException {
        if (value instanceof Integer)
            ps.setInt(pos, (Integer) value);
        else
            ps.setString(pos, value.toString());
    }

    /**
     * Adds one row to the batch: ancestor key at 1, the record at 2, level at 3, then the
     * ancestor's other column values from 4 on. It flushes first when 5,000 rows are pending and
     * prepares the statement on first use.
     */
    private void insertAncestorRecord(int hierarchyLevel, Object ident, List<Object> ancestor) throws SQLException {
        if (useCount >= MAX_INSERTS)
            executeAncInsert();

        if (ancInsert == null)
            prepareAncestorInsert(ancestor.size());

        setParameter(ancInsert, 1, ancestor.get(0));
        setParameter(ancInsert, 2, ident);
        ancInsert.setInt(3, hierarchyLevel);

        for (int i = 1; i < ancestor.size(); i++) {
            setParameter(ancInsert, i + 3, ancestor.get(i));
        }

        // On SQL Server the unique id is drawn from msp for each row; elsewhere the SQL itself
        // calls the sequence.
        if (isSqlServer)
            ancInsert.setLong(uidPos, msp.getUniqueID(dc, seqName));

        ancInsert.addBatch();
        useCount++;
    }

    /**
     * numAdditCols is the ancestor list size, key plus other columns. Example: two other columns
     * give size 3, so uidPos is 6, after ancestor, key, level and the two others.
     */
    private void prepareAncestorInsert(int numAdditCols) throws SQLException {
        StringBuilder ancInsertSQL = new StringBuilder().append("insert into ").append(ancTable).append(" (ancestor, ")
                .append(key).append(", hierarchylevels, ");
        for (String col : otherCols) {
            ancInsertSQL.append(col).append(", ");
        }
        ancInsertSQL.append(uniqueID);
        ancInsertSQL.append(") values (?, ?, ?, ");
        for (int i = 0; i < otherCols.length; i++) {
            ancInsertSQL.append("?, ");
        }
        if (isSqlServer) {
            ancInsertSQL.append("?");
            uidPos = 3 + numAdditCols;
            msp = new MaxSequenceProvider();
        } else {
            ancInsertSQL.append(seqName).append(".nextval");
        }
        ancInsertSQL.append(")");
        // The text passes through the server's SQL transform before it is prepared.
        ancInsertSQLstr = di.getSQLTransform().transform(ancInsertSQL.toString());
        ancInsert = dc.prepareStatement(ancInsertSQLstr);

        // The new statement starts with an empty batch.
        useCount = 0;
    }

    /**
     * Runs and commits the pending batch, then prepares a fresh statement from ancInsertSQLstr so
     * later inserts can continue. With nothing pending it does nothing, which
     * createAncestorRecords relies on when no rows were added.
     */
    private void executeAncInsert() throws SQLException {
        if (useCount > 0) {
            ancInsert.executeBatch();
            ancInsert.close();
            ancInsert = dc.prepareStatement(ancInsertSQLstr);
            useCount = 0;
            dc.commit();
        }
    }

    /**
     * Finds the sequence for the ancestor table's unique column in maxsequence, matching
     * upper-cased names; the table name comes from ancTable, not from tbname.
     */
    private String getSequenceName(String tbname, String colname) throws SQLException {
        String querySeq = "select sequencename from maxsequence " + "where tbname = '<ancTable>' and name = '<uniqueID>' "
                .replaceAll("<ancTable>", ancTable.toUpperCase()).replaceAll("<uniqueID>", colname.toUpperCase());
        return SQLUtility.selectFirstString(dc, querySeq);
    }

    /**
     * Reads ancTable's unique column name from maxtable, matching the upper-cased name; tbname is
     * not used.
     */
    private String getTableUniqueColumn(String tbname) throws SQLException {
        String queryUID = "select uniquecolumnname from maxtable " + "where tablename = '<ancTable>' "
                .replaceAll("<ancTable>", ancTable.toUpperCase());
        return SQLUtility.selectFirstString(dc, queryUID);
    }

    /**
     * When a flag column is named, this first sets it to 0 on every base row. It then sets it to 1
     * where a level-1 ancestor row names the record as ancestor with the same other columns,
     * meaning the record has a direct child. Clearing first is what resets records that no longer
     * have children.
     */
    private void setHasChildrenFlag() throws SQLException {
        if (hasChildrenFlag != null) {
            // Reset up all flags, make them down
            String clearUpd = "update " + baseTable + " set " + hasChildrenFlag + " = 0";
            SQLUtility.doSql(dc, clearUpd);

            StringBuilder hasChildUpdate = new StringBuilder();
            hasChildUpdate.append("update <base> set ").append(hasChildrenFlag).append(" = 1 where exists (");
            hasChildUpdate.append("select 1 from <anc> where ancestor = <base>.<key> ");
            for (String col : otherCols)
                hasChildUpdate.append("and ").append(col).append(" = <base>.").append(col).append(" ");
            hasChildUpdate.append("and hierarchylevels = 1)");
            String hasChildUpdateSql = hasChildUpdate.toString().replaceAll("<base>", baseTable).replaceAll("<key>", key)
                    .replaceAll("<anc>", ancTable);
            SQLUtility.doSql(dc, hasChildUpdateSql);
        }
    }
}
