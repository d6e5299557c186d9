/*
 * Warns when the same two nurses are both required to work together and forbidden to. A first pass
 * collects every active association row that names both nurses into a set of unordered pairs, so
 * duplicates and reversed rows collapse into one entry. A second pass looks up each active
 * incompatibility row's pair in that set, in either order. Each match adds one warning to the
 * scenario's issues report, placed on the incompatibility row. Rows with a null nurse in either
 * column are skipped in both passes.
 */
package nurse.check;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioDataChecker;
import ilog.odm.datasvc.IloTable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PairingRulesChecker implements IloScenarioDataChecker {

    @Override
    public void check(IloScenario scenario, IloDataServiceContext context) throws Exception {
        IloTable workingTogetherTable = scenario.getTable("app.NURSE_ASSOCIATIONS");
        IloTable notWorkingTogetherTable = scenario.getTable("app.NURSE_INCOMPATIBILITIES");

        int nurse1Index = workingTogetherTable.getTableSchema().getColumnIndex("NURSE1");
        int nurse2Index = workingTogetherTable.getTableSchema().getColumnIndex("NURSE2");
        int ruleActiveIndex = workingTogetherTable.getTableSchema().getColumnIndex("ruleActive");

        // Holds only active association pairs; the second pass reads it but never adds to it.
        Set<Pair> allPairs = new HashSet<>();

        // iterate over all table rows
        Iterator<IloRow> rowIterator = workingTogetherTable.getRows().iterator();
        while (rowIterator.hasNext()) {
            IloRow row = rowIterator.next();

            String nurse1 = row.getStringValue(nurse1Index);
            String nurse2 = row.getStringValue(nurse2Index);

            // Inactive association rules are left out, so they can never cause a conflict warning.
            if ((nurse1 != null) && (nurse2 != null) && row.getBooleanValue(ruleActiveIndex)) {
                allPairs.add(new Pair(nurse1, nurse2));
            }
        }

        rowIterator = notWorkingTogetherTable.getRows().iterator();
        while (rowIterator.hasNext()) {
            IloRow row = rowIterator.next();

            String nurse1 = row.getStringValue(nurse1Index);
            String nurse2 = row.getStringValue(nurse2Index);

            if ((nurse1 != null) && (nurse2 != null)) {
                if (row.getBooleanValue(ruleActiveIndex)) {
                    // Pair equality ignores order, so an association (A, B) matches an
                    // incompatibility (B, A).
                    if (allPairs.contains(new Pair(nurse1, nurse2))) {
                        scenario.getIssuesReport().addIssue(
                                "check",
                                IloIssue.IssueType.WARNING,
                                "Two Pairing Rules are making \"{0}\" and \"{1}\" work and not work together at the same time",
                                new Object[] { nurse1, nurse2},
                                new IloDataLocation(row.getTableSchema().getId(), -1, row.getRowId()));
                    }
                }
            }
        }
    }

    /**
     * Two-nurse key that compares equal whatever the order of its nurses; nulls are allowed and
     * compare equal only to null.
     */
    private static class Pair {
        final String nurse1;
        final String nurse2;

        public Pair(String nurse1, String nurse2) {
            this.nurse1 = nurse1;
            this.nurse2 = nurse2;
        }

        @Override
        public boolean equals(Object obj) {
            Pair other = (Pair)obj;

            // The pair matches if the nurses agree in the same order or crosswise.
            return (areEqual(this.nurse1, other.nurse1) && areEqual(this.nurse2, other.nurse2)) ||
                    (areEqual(this.nurse1, other.nurse2) && areEqual(this.nurse2, other.nurse1));
        }

        @Override
        public int hashCode() {
            // Taking the larger of the two hashes gives the same result for (A, B) and (B, A), as
            // equals requires; a null nurse counts as hash 0.
            return Math.max((this.nurse1 == null) ? 0 : this.nurse1.hashCode(), (this.nurse2 == null) ? 0 : this.nurse2.hashCode());
        }
    }

    private static boolean areEqual(String string1, String string2) {
        // Identity covers two nulls and the same string instance; otherwise a null first argument
        // means not equal.
        if (string1 == string2) return true;

        return (string1 != null) && string1.equals(string2);
    }
}
