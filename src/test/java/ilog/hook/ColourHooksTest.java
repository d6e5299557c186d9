/*
 * Binds four colour and check-box hooks to one three-nurse scenario and a shared set of
 * properties. It calls their renderer and conversion methods directly with hand-built cell data
 * and checks the colours, components and text they return.
 */
package ilog.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import customView.Studio;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableInteractor;
import ilog.odm.studio.views.hook.IloTableInteractor;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;

public class ColourHooksTest {
    @Test
    public void stripesRowsColoursPayRatesAndShowsCheckBoxes() throws Exception {
        // Carl's OFF value is left empty, giving the null cell used for the blank check-box case.
        Studio s = new Studio("scenario w\ntable app.NURSES NAME* PAYRATE:int OFF:bool\nAnne;21;true\nBob;16;false\nCarl;29;\n");
        IloTable nurses = s.table("app.NURSES");
        List<IloRow> rows = new ArrayList<IloRow>(nurses.getRows());
        // Properties in the null group: two stripe colours and pay-rate thresholds of 12, 20 and
        // 25.
        IloPropertiesAccessor props = new IloPropertiesAccessor().set(null, "color1", "#e0e0ff").set(null, "color2", "white")
                .set(null, "lowPayrate", "12").set(null, "ordinaryPayrate", "20").set(null, "highPayrate", "25");
        // A one-cell JTable is enough for the hooks that need a table to render against.
        JTable jtable = new JTable(1, 1);
        IloBiColorHook stripes = new IloBiColorHook();
        // Each hook is bound to the application, the properties and an interactor, then init is
        // called before any rendering.
        stripes.bind(s.app, props, new IloTableInteractor(s.app, jtable), new IloViewInteractor());
        stripes.init();
        IloPivotTableViewBicolorHook pivotStripes = new IloPivotTableViewBicolorHook();
        IloPivotTableColorHook pay = new IloPivotTableColorHook();
        IloPivotTableCheckBoxHook boxes = new IloPivotTableCheckBoxHook();
        for (ilog.odm.studio.views.hook.IloPivotTableViewHook h : List.of(pivotStripes, pay, boxes)) {
            h.bind(s.app, props, new IloPivotTableInteractor(), new IloViewInteractor());
            h.init();
        }
        // Row 0 gets color2 (white) and row 1 gets color1, so the stripes alternate, starting with
        // color2.
        assertEquals(Color.WHITE, stripes.updateRendererComponent(new JLabel(), FreezeHooksTest.cell(nurses, rows.get(0), 0), false, false, null, null).getBackground());
        assertEquals(new Color(0xe0e0ff), stripes.updateRendererComponent(new JLabel(), FreezeHooksTest.cell(nurses, rows.get(1), 0), false, false, null, null).getBackground());
        // The pivot stripe hook returns a JPanel in place of the label it was given.
        assertTrue(pivotStripes.updateDataRendererComponent(new JLabel(), pivot(rows.get(1), 1), jtable, null, false, false, 1, 0, null, null) instanceof JPanel);

        // Pay rates 21, 16 and 29 against thresholds 12, 20 and 25: 21 is drawn in green, 16 in
        // blue and 29 in red.
        Color[] bands = { Color.GREEN, Color.BLUE, Color.RED };
        for (int i = 0; i < 3; i++)
            assertEquals(bands[i], pay.updateDataRendererComponent(new JLabel(), pivot(rows.get(i), 1), jtable, null, false, false, i, 0, null, null).getForeground());

        // A true boolean renders as a selected, disabled JCheckBox in place of the label.
        Component box = boxes.updateDataRendererComponent(new JLabel("x"), pivot(rows.get(0), 2), jtable, null, false, false, 0, 0, null, null);
        assertTrue(((JCheckBox) box).isSelected() && !box.isEnabled());
        // A null value keeps the JLabel but blanks its text.
        assertEquals("", ((JLabel) boxes.updateDataRendererComponent(new JLabel("x"), pivot(rows.get(2), 2), jtable, null, false, false, 0, 0, null, null)).getText());
        // The hook converts in both directions between boolean cells and the strings "true" and
        // "false".
        assertEquals("false", boxes.getDataAsString(pivot(rows.get(1), 2)));
        assertEquals(Boolean.TRUE, boxes.getStringAsData(pivot(rows.get(1), 2), "true"));
    }

    /**
     * Builds pivot cell data for one cell of app.NURSES; a null cell gets an empty value list,
     * since List.of rejects null elements.
     */
    static IloPivotTableCellData pivot(IloRow row, int col) {
        return new IloPivotTableCellData(List.of(new IloDataLocation("app.NURSES", col, row.getRowKey())),
                row.getValue(col) == null ? List.of() : List.of(row.getValue(col)), false);
    }
}
