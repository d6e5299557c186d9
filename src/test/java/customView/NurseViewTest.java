/*
 * Opens the nurse view on a ward scenario, with or without a reference scenario, and checks the
 * schedule table, the comparison fields and the day-off legend colour. WARD and open are shared
 * with ScheduleFreezerTest. open builds and shows the view on the event thread and must run before
 * any lookup on the panel.
 */
package customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ilog.odm.datasvc.IloTable;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;

public class NurseViewTest {
    /**
     * Current scenario: two nurses, two Monday Emergency shifts, Anne on Monday and Tuesday and
     * Bob on Monday, Anne's Wednesday vacation, and her worked hours and cost.
     */
    static final String WARD = "scenario now\n"
            + "table app.NURSES NAME* SENIORITY:int QUALIFICATION:int PAYRATE:int\nAnne;5;2;21\nBob;3;1;16\n"
            + "table app.DEPARTMENTS NAME*\nEmergency\nSurgery\n"
            + "table app.WEEKDAYS DAY*\nMon\nTue\nWed\n"
            + "table app.SHIFTS DEPARTMENT* DAY* START:int* END:int* MIN:int MAX:int\nEmergency;Mon;8;16;2;4\nEmergency;Mon;16;24;1;3\n"
            + "table app.NURSE_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* ASSIGNED:bool\n"
            + "Anne;Emergency;Mon;8;16;true\nAnne;Surgery;Tue;8;16;true\nBob;Emergency;Mon;16;24;true\n"
            + "table app.VACATIONS NURSE* DAY* OFF:bool\nAnne;Wed;true\n"
            + "table app.REQUIRED_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* REQUIRED:bool\n"
            + "table app.SHIFTS_OFF nurse* DAY* START:int* END:int* OFF:bool\n"
            + "table app.NURSE_WORK_TIME NURSE* HOURS:float\nAnne;16\n"
            + "table app.COSTS NURSE* COST:float\nAnne;336\n";
    /**
     * Reference scenario: Anne at pay rate 20 and assigned to Emergency on Monday 16-24. It has no
     * NURSE_WORK_TIME table.
     */
    static final String REFERENCE = "scenario before\n"
            + "table app.NURSES NAME* SENIORITY:int QUALIFICATION:int PAYRATE:int\nAnne;5;2;20\n"
            + "table app.DEPARTMENTS NAME*\nEmergency\n"
            + "table app.NURSE_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* ASSIGNED:bool\nAnne;Emergency;Mon;16;24;true\n";

    /** Opens the view in a window, as the studio does, and selects a nurse. */
    static NursePanel open(Studio s, String nurse) throws Exception {
        // One-slot array to carry the panel out of the event-thread lambda.
        NursePanel[] panel = new NursePanel[1];
        Studio.onEdt(() -> {
            NurseView view = new NurseView(new IloViewDescription("nurses"), s.app);
            s.app.install(view);
            // Registers the view's data listener with the application, so edits to the scenario
            // reach the view.
            s.app.addDataListener(view.getDataListener());
            panel[0] = (NursePanel) view.getPanel();
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(panel[0]);
            frame.pack();
            frame.setVisible(true);
            // The combo box choice decides whose schedule the table shows.
            panel[0].getNurseListCB().setSelectedItem(nurse);
            // Sets the comparison again to the reference scenario, this time with true where
            // Studio passed false, then refreshes the legend.
            s.app.getComparisonManager().setComparison(s.app.getComparisonManager().getReferenceScenario(), true);
            view.legendChanged();
        });
        return panel[0];
    }

    @Test
    public void showsShiftsByDayComparedWithTheReferenceAndTheChosenDayOffColour() throws Exception {
        Studio s = new Studio(WARD + REFERENCE);
        NursePanel panel = open(s, "Anne");
        JTable t = panel.getScheduleTable();
        // Column 4 carries the reference's 16-24 slot, the one Anne holds in REFERENCE.
        assertEquals("REF: 16 --> 24", t.getColumnName(4));
        // Row 0 is Monday and row 1 Tuesday: Monday shows Emergency both now and in the reference,
        // and Tuesday shows Surgery with nothing in column 2.
        assertEquals("Emergency", t.getValueAt(0, 1));
        assertEquals("Emergency", t.getValueAt(0, 4));
        assertEquals("Surgery", t.getValueAt(1, 1));
        assertEquals(null, t.getValueAt(1, 2));
        // Current pay 21, with the reference's 20 in brackets.
        assertEquals("21( 20 )", panel.getPayRateField().getText());
        // The reference has no worked-hours table, so its side shows <NA>.
        assertEquals("16 h( <NA> )", panel.getWorkedHoursField().getText());

        // Queued before the click, because the answer timer waits for the dialog that the click
        // opens.
        Studio.answer("Day off color", d -> {
            Studio.find(d, JColorChooser.class).setColor(Color.ORANGE);
            Studio.button(d, "OK").doClick();
        });
        Studio.onEdt(() -> {
            JPanel swatch = panel.getDayOffLegendColorPanel();
            swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            // Row 2 is Wednesday, Anne's vacation day, so its cell is painted in the colour just
            // picked.
            assertEquals(Color.ORANGE, t.prepareRenderer(t.getCellRenderer(2, 3), 2, 3).getBackground());
        });
    }

    @Test
    public void refillsTheNurseListWhenItOpensAndSkipsAMissingShiftsOffTable() throws Exception {
        // Renaming SHIFTS_OFF leaves the scenario without that table; the view must still open.
        Studio s = new Studio(WARD.replace("app.SHIFTS_OFF", "app.OTHER"));
        NursePanel panel = open(s, "Anne");
        Studio.onEdt(() -> {
            IloTable nurses = s.table("app.NURSES");
            // Cleo is added after the list was filled; opening the popup refills it, giving three
            // names.
            nurses.addRow(nurses.makeNewRow(new Serializable[] { "Cleo", 1, 1, 15 }));
            panel.getNurseListCB().setPopupVisible(true);
            assertEquals(3, panel.getNurseListCB().getItemCount());
            NurseScheduleTableModel m = (NurseScheduleTableModel) panel.getScheduleTable().getModel();
            // With no SHIFTS_OFF table no cell reads as frozen, and freezing Wednesday must not
            // throw.
            assertFalse(m.isCellFrozen(0, 1));
            m.freezeCell(2, 1);
        });
    }
}
