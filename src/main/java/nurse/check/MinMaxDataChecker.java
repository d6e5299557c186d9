package nurse.check;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioDataChecker;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

import java.util.Iterator;
import java.util.Properties;

/**
 * Checks every row of one configured table: the min and max cells must be filled, not negative,
 * and min must not exceed max. Each failed test adds its own error, so one row can report several.
 */
public class MinMaxDataChecker implements IloScenarioDataChecker {
    private final String tableName;
    private final String minColumnName;
    private final String maxColumnName;

    /**
     * Property keys "table", "min" and "max" name the table and its two columns.
     */
    public MinMaxDataChecker(Properties properties) {
        this.tableName = properties.getProperty("table");
        this.minColumnName = properties.getProperty("min");
        this.maxColumnName = properties.getProperty("max");
    }

    @Override
    public void check(IloScenario scenario, IloDataServiceContext context) throws Exception {
        IloTable table = scenario.getTable(this.tableName);

        IloSchema schema = table.getTableSchema();

        int minColumnIndex = schema
                .getColumnIndex(this.minColumnName); // column index is 0 based (0 = first column, ...)
        int maxColumnIndex = schema
                .getColumnIndex(this.maxColumnName); // column index is 0 based (0 = first column, ...)

        // labels used in error messages
        String minLabel = schema.getColumnAtIndex(minColumnIndex).getId();
        String maxLabel = schema.getColumnAtIndex(maxColumnIndex).getId();

        // iterate over all table rows
        Iterator<IloRow> rowIterator = table.getRows().iterator();
        while (rowIterator.hasNext()) {
            IloRow row = rowIterator.next();

            // test if min value is empty
            if (row.getValue(minColumnIndex) == null)
                addErrorMessage(scenario, row, minColumnIndex, minLabel + " should not be empty");

            // test if max value is empty
            if (row.getValue(maxColumnIndex) == null)
                addErrorMessage(scenario, row, maxColumnIndex, maxLabel + " should not be empty");

            // get min and max numerical values
            int min = 0;
            // An empty cell counts as 0 so the later tests still run; with min 4 and max empty,
            // the row gets both the empty error and the order error.
            if (row.getValue(minColumnIndex) != null)
                min = row.getIntValue(minColumnIndex);

            int max = 0;
            if (row.getValue(maxColumnIndex) != null)
                max = row.getIntValue(maxColumnIndex);

            // test that min and max values are positive
            if (min < 0)
                addErrorMessage(scenario, row, minColumnIndex, minLabel + " must be positive");
            // Only values below zero fail; zero passes.
            if (max < 0)
                addErrorMessage(scenario, row, maxColumnIndex, maxLabel + " must be positive");

            // test that min value is less or equal to max value
            if (min > max)
                addErrorMessage(scenario, row, minColumnIndex, minLabel + " must be less than or equal to " + maxLabel);
        }
    }

    /**
     * The issue location names the row's table, the column index and the row id.
     */
    private void addErrorMessage(IloScenario scenario, IloRow row, int index, String message) {
        scenario.getIssuesReport().addIssue(
                "check",
                IloIssue.IssueType.ERROR,
                message, null,
                new IloDataLocation(row.getTableSchema().getId(), index, row.getRowId()));
    }
}
