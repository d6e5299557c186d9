/*
 * Fills the NUMBER_OF_DAYS_OFF column of each derived-table row with a count of app.VACATIONS rows
 * that name that row's nurse in their first column and are marked true in their third. Every
 * master-table event triggers the same full recount, whatever its kind.
 */
package ilog.hook;

import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;

public class IloDerivedColumnHook extends IloDerivedTableContentManager {

    protected void initialize() {
    }

    protected void masterTableContentChanged(IloTableEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowAdded(IloRowAddedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowChanged(IloRowChangedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowDeleted(IloRowDeletedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTablesChanged() {
        IloTable derivedTable = getTable();

        IloTable masterTable = getMasterTable("app.VACATIONS");
        try {
            // Updates are batched between beginModifications and endModifications, and the finally
            // block closes the batch even if a row access throws.
            derivedTable.beginModifications(false);

            for (IloRow derivedRow : derivedTable.getRows()) {
                if (derivedRow.getValue(0) != null) {
                    String nurseName = derivedRow.getStringValue(0);

                    int dayOffCount = 0;                        
                    for (IloRow masterRow : masterTable.getRows()) {
                        // Null cells are skipped before the string and boolean reads; three true
                        // rows and one false row for the same nurse give a count of 3.
                        if (masterRow.getValue(0) != null && masterRow.getValue(2) != null && (nurseName.equals(masterRow.getStringValue(0)) && masterRow.getBooleanValue(2))) {
                            dayOffCount++;
                        }                        
                    }

                    derivedRow.setIntValue("NUMBER_OF_DAYS_OFF", dayOffCount);                     
                }
            }
       } finally {
            derivedTable.endModifications();
        }
    }
    
}
