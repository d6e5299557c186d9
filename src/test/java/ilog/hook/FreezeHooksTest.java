/*
 * Drives the table, pivot and whole-line freeze hooks against scenarios built from text. Each test
 * selects cells through an interactor, invokes the hook's actions and checks the rows written to
 * the freeze tables. Each hook is bound to the application, its properties and an interactor, and
 * init is called before its actions are installed or run. For the cell hooks, group g pairs an
 * output table and column with a freeze table and column.
 */
package ilog.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import customView.Studio;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableInteractor;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableInteractor;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class FreezeHooksTest {
    /**
     * Cell data built from a row: a location made of the table id, column and row key, the row's
     * value, the row's index in iteration order as the view row, and the column.
     */
    static IloTableCellData cell(IloTable t, IloRow row, int col) {
        return new IloTableCellData(new IloDataLocation(t.getTableSchema().getId(), col, row.getRowKey()), row.getValue(col),
                new ArrayList<IloRow>(t.getRows()).indexOf(row), col, false);
    }

    @Test
    public void freezesCellsOfTablesAndPivotsAndWholeLines() throws Exception {
        Studio s = new Studio("scenario solved\n"
                + "table app.NURSE_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* ASSIGNED:bool\n"
                + "Anne;Emergency;Mon;8;16;true\nBob;Surgery;Tue;8;16;false\n"
                + "table app.REQUIRED_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* REQUIRED:bool\n"
                + "table app.FROZEN_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* ASSIGNED:bool\n");
        IloTable out = s.table("app.NURSE_ASSIGNMENTS");
        // Anne is the first row; column 5 is ASSIGNED.
        IloRow anne = out.getRows().iterator().next();
        IloPropertiesAccessor groups = new IloPropertiesAccessor()
                .set("g", "outputTableId", "app.NURSE_ASSIGNMENTS").set("g", "outputColumnId", "ASSIGNED")
                .set("g", "freezeTableId", "app.REQUIRED_ASSIGNMENTS").set("g", "freezeColumnId", "REQUIRED");
        IloTableInteractor view = new IloTableInteractor(s.app, new JTable());
        // One selected cell, Anne's ASSIGNED value.
        view.setSelection(new IloTableCellData[][] { { cell(out, anne, 5) } }, IloSelectionDescription.NoSelection());

        IloTableFreezeHook table = new IloTableFreezeHook();
        table.bind(s.app, groups, view, new IloViewInteractor());
        table.init();
        // install returns the message mapper through which the freeze action is invoked by name.
        s.app.install(table).invokeAction("freeze");
        // Anne's key columns are copied, and REQUIRED takes her ASSIGNED value, true.
        assertEquals("[[Anne, Emergency, Mon, 8, 16, true]]", s.rows("app.REQUIRED_ASSIGNMENTS"));
        JLabel label = new JLabel();
        // A frozen cell shows its frozen value as a tooltip and the legend's frozen colour as its
        // background.
        table.updateRendererComponent(label, cell(out, anne, 5), false, false, null, null);
        assertEquals("Frozen value: true", label.getToolTipText());
        assertEquals(s.app.getLegendManager().getFrozenColor(), label.getBackground());
        // Unfreezing through this hook removes the row, leaving the freeze table empty.
        table.doUnfreeze();
        assertEquals("[]", s.rows("app.REQUIRED_ASSIGNMENTS"));

        IloPivotTableInteractor pivotView = new IloPivotTableInteractor();
        List<IloDataLocation> both = new ArrayList<IloDataLocation>();
        List<Serializable> values = new ArrayList<Serializable>();
        // A single pivot cell covering both rows' ASSIGNED values, so one freeze writes both rows,
        // Bob's with false.
        for (IloRow row : out.getRows()) {
            both.add(new IloDataLocation("app.NURSE_ASSIGNMENTS", 5, row.getRowKey()));
            values.add(row.getValue(5));
        }
        pivotView.setSelection(List.of(new IloPivotTableCellData(both, values, false)), IloSelectionDescription.NoSelection());
        IloPivotTableFreezeHook pivot = new IloPivotTableFreezeHook();
        pivot.bind(s.app, groups, pivotView, new IloViewInteractor());
        pivot.init();
        s.app.install(pivot).invokeAction("freeze");
        assertEquals("[[Anne, Emergency, Mon, 8, 16, true], [Bob, Surgery, Tue, 8, 16, false]]", s.rows("app.REQUIRED_ASSIGNMENTS"));

        IloFreezeLinesHook lines = new IloFreezeLinesHook();
        // This hook copies whole selected lines into targetTableId and needs no column group.
        lines.bind(s.app, new IloPropertiesAccessor().set(null, "targetTableId", "app.FROZEN_ASSIGNMENTS"), view, new IloViewInteractor());
        lines.init();
        IloMessageMapper lineActions = s.app.install(lines);
        lineActions.invokeAction("freezeLines");
        // Anne's entire row is copied, since the selected cell belongs to her row.
        assertEquals("[[Anne, Emergency, Mon, 8, 16, true]]", s.rows("app.FROZEN_ASSIGNMENTS"));
        lineActions.invokeAction("unfreezeLines");
        assertEquals("[]", s.rows("app.FROZEN_ASSIGNMENTS"));
    }

    @Test
    public void freezesARowOnceWithKeysThatAreNotTheLeadingColumns() throws Exception {
        // OUT puts HOURS first, with its key columns NURSE and DAY after it.
        Studio s = new Studio("scenario k\ntable app.OUT HOURS:int NURSE* DAY*\n8;Anne;Mon\ntable app.FROZEN HOURS:int NURSE* DAY*\n");
        IloTable out = s.table("app.OUT");
        IloRow anne = out.getRows().iterator().next();
        IloPropertiesAccessor groups = new IloPropertiesAccessor().set("g", "outputTableId", "app.OUT").set("g", "outputColumnId", "HOURS")
                .set("g", "freezeTableId", "app.FROZEN").set("g", "freezeColumnId", "HOURS");
        IloTableInteractor view = new IloTableInteractor(s.app, new JTable());
        // Two cells of the same row are selected, yet the freeze table receives only one row.
        view.setSelection(new IloTableCellData[][] { { cell(out, anne, 0), cell(out, anne, 1) } }, IloSelectionDescription.NoSelection());
        IloTableFreezeHook table = new IloTableFreezeHook();
        table.bind(s.app, groups, view, new IloViewInteractor());
        table.init();
        s.app.install(table).invokeAction("freeze");
        // The row is written once, keyed on NURSE and DAY rather than on the leading columns.
        assertEquals("[[8, Anne, Mon]]", s.rows("app.FROZEN"));
        table.doUnfreeze();

        IloPivotTableInteractor pivotView = new IloPivotTableInteractor();
        // A pivot cell spanning two columns of the one row, with values 8 and Anne.
        List<IloDataLocation> row = List.of(new IloDataLocation("app.OUT", 0, anne.getRowKey()), new IloDataLocation("app.OUT", 1, anne.getRowKey()));
        pivotView.setSelection(List.of(new IloPivotTableCellData(row, List.of(8, "Anne"), false)), IloSelectionDescription.NoSelection());
        IloPivotTableFreezeHook pivot = new IloPivotTableFreezeHook();
        pivot.bind(s.app, groups, pivotView, new IloViewInteractor());
        pivot.init();
        s.app.install(pivot).invokeAction("freeze");
        assertEquals("[[8, Anne, Mon]]", s.rows("app.FROZEN"));
    }

    @Test
    public void freezesNoLinesIntoADifferentOrMissingTable() throws Exception {
        // TGT has the same column names as SRC, but Z is an int instead of a bool.
        Studio s = new Studio("scenario l\ntable app.SRC N* X:int Y:bool Z:bool\na;1;true;false\ntable app.TGT N* X:int Y:bool Z:int\n");
        IloTable src = s.table("app.SRC");
        IloTableCellData a = cell(src, src.getRows().iterator().next(), 0);
        IloTableInteractor view = new IloTableInteractor(s.app, new JTable());
        view.setSelection(new IloTableCellData[][] { { a } }, IloSelectionDescription.NoSelection());
        IloFreezeLinesHook lines = new IloFreezeLinesHook();
        lines.bind(s.app, new IloPropertiesAccessor().set(null, "targetTableId", "app.TGT"), view, new IloViewInteractor());
        lines.init();
        s.app.install(lines);
        // The freeze of mismatched lines ends in a Message dialog, answered with OK, and nothing
        // is copied.
        Studio.answer("Message", d -> Studio.button(d, "OK").doClick());
        lines.freezeLines();
        assertEquals("[]", s.rows("app.TGT"));

        IloFreezeLinesHook none = new IloFreezeLinesHook();
        // A target table that does not exist in the scenario.
        none.bind(s.app, new IloPropertiesAccessor().set(null, "targetTableId", "app.NONE"), view, new IloViewInteractor());
        none.init();
        Action freeze = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        };
        // With no target table, the freeze action is disabled.
        none.freezeLinesEnabled(freeze);
        assertFalse(freeze.isEnabled());
        // Rendering with a missing target table must not throw.
        none.updateRendererComponent(new JLabel(), a, false, false, null, null);
    }

    @Test
    public void rendersAFrozenCellOfAGroupNamingAMissingColumn() throws Exception {
        // FROZEN already holds Anne's row, but the group names FROZEN_HOURS, a column that FROZEN
        // does not have.
        Studio s = new Studio("scenario c\ntable app.OUT NURSE* HOURS:int\nAnne;8\ntable app.FROZEN NURSE* HOURS:int\nAnne;8\n");
        IloTable out = s.table("app.OUT");
        IloTableFreezeHook table = new IloTableFreezeHook();
        table.bind(s.app, new IloPropertiesAccessor().set("g", "outputTableId", "app.OUT").set("g", "outputColumnId", "HOURS")
                .set("g", "freezeTableId", "app.FROZEN").set("g", "freezeColumnId", "FROZEN_HOURS"), new IloTableInteractor(s.app, new JTable()), new IloViewInteractor());
        table.init();
        JLabel label = new JLabel();
        table.updateRendererComponent(label, cell(out, out.getRows().iterator().next(), 1), false, false, null, null);
        // No tooltip appears: no frozen value is shown when the freeze column is missing.
        assertEquals(null, label.getToolTipText());
    }
}
