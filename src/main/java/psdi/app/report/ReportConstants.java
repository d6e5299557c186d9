package psdi.app.report;

/**
 * Names shared by the report helpers (AggregationHelper, ExpressionHelper); they name none yet.
 */
public interface ReportConstants
{
}
