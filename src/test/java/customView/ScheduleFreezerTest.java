/*
 * Selects Anne's two Monday cells in the nurse view, then copies and freezes them through the
 * studio actions and checks the rows written. It then selects the cells again and unfreezes them.
 * Freezing an assigned shift writes a REQUIRED_ASSIGNMENTS row and freezing an empty one a
 * SHIFTS_OFF row; unfreezing keeps both rows with their flag set to false.
 */
package customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JTable;

import org.junit.Test;

public class ScheduleFreezerTest {
    @Test
    public void freezesUnfreezesAndCopiesTheSelectedCells() throws Exception {
        Studio s = new Studio(NurseViewTest.WARD);
        JTable t = NurseViewTest.open(s, "Anne").getScheduleTable();
        Studio.onEdt(() -> {
            // Mon 8-16 has an assignment (forced), Mon 16-24 none (marked off)
            t.changeSelection(0, 1, false, false);
            // With extend set to true, the second call widens the selection from column 1 to
            // column 2 of row 0.
            t.changeSelection(0, 2, false, true);
            // Recomputes the actions' enabled state from the new selection before freeze is
            // checked.
            s.app.updateActions();
            assertTrue(s.app.getMenuFactory().getAction("freeze").isEnabled());
            // Copy runs before freeze, because freeze's data change clears the selection.
            s.app.runAction("Copy");
            s.app.runAction("freeze");
            assertEquals("[[Anne, Emergency, Mon, 8, 16, true]]", s.rows("app.REQUIRED_ASSIGNMENTS"));
            assertEquals("[[Anne, Mon, 16, 24, true]]", s.rows("app.SHIFTS_OFF"));
            NurseScheduleTableModel m = (NurseScheduleTableModel) t.getModel();
            // Only the two selected Monday cells are frozen; Tuesday's column 1 is not.
            assertTrue(m.isCellFrozen(0, 1) && m.isCellFrozen(0, 2) && !m.isCellFrozen(1, 1));
        });
        // The clipboard holds the row's two cells: Emergency, then a tab and the empty 16-24 cell.
        assertEquals("Emergency\t", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        Studio.onEdt(() -> {
            // the edit's data change cleared the selection
            t.changeSelection(0, 1, false, false);
            t.changeSelection(0, 2, false, true);
            // Unfreeze keeps both rows and sets their flags to false.
            s.app.runAction("unfreeze");
            assertEquals("[[Anne, Emergency, Mon, 8, 16, false]]", s.rows("app.REQUIRED_ASSIGNMENTS"));
            assertEquals("[[Anne, Mon, 16, 24, false]]", s.rows("app.SHIFTS_OFF"));
        });
    }
}
