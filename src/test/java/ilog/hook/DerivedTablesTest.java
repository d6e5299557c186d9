/*
 * Attaches two content managers to tables of one scenario, naming the tables each reads from, and
 * checks the rows they compute. It then adds a vacation through the edit factory and checks that
 * both derived tables follow it.
 */
package ilog.hook;

import static org.junit.Assert.assertEquals;

import customView.Studio;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.studio.views.IloSelectionDescription;

import java.io.Serializable;

import org.junit.Test;

public class DerivedTablesTest {
    @Test
    public void countsDaysOffAndAvailableNursesAndFollowsTheMasterTables() throws Exception {
        Studio s = new Studio("scenario w\n"
                + "table app.NURSES NAME*\nAnne\nBob\nCarl\n"
                + "table app.WEEKDAYS DAY*\nMon\nTue\n"
                + "table app.SHIFTS DEPARTMENT* DAY* START:int* END:int* MIN:int MAX:int\nEmergency;Mon;8;16;2;4\nSurgery;Mon;8;16;1;2\n"
                + "table app.VACATIONS NURSE* DAY* OFF:bool\nAnne;Mon;true\nAnne;Tue;true\nCarl;Tue;false\n"
                + "table app.SHIFTS_OFF nurse* DAY* START:int* END:int* OFF:bool\nCarl;Mon;8;16;true\n"
                + "table app.NURSE_DAYS_OFF NURSE* NUMBER_OF_DAYS_OFF:int\nAnne;\nBob;\n"
                + "table app.SHIFT_DEMAND DAY* START:int* END:int* DEMAND:int AVAILABLE:int\n");
        // NURSE_DAYS_OFF is filled from VACATIONS, and each of its nurse rows gets a count of days
        // off.
        s.scenarios.get(0).setContentManager("app.NURSE_DAYS_OFF", new IloDerivedColumnHook(), "app.VACATIONS");
        s.scenarios.get(0).setContentManager("app.SHIFT_DEMAND", new IloDerivedTableHook(),
                "app.NURSES", "app.SHIFTS", "app.VACATIONS", "app.SHIFTS_OFF", "app.WEEKDAYS");
        // Anne has two true vacation rows and Bob none; Carl's false row is not counted, and Carl
        // has no row in this table.
        assertEquals("[[Anne, 2], [Bob, 0]]", s.rows("app.NURSE_DAYS_OFF"));
        // For Monday 8-16 the demand of 3 is the two shifts' minimums, 2 + 1. Available is 1: Anne
        // is on vacation Monday and Carl has that shift off, which leaves Bob. Tuesday has no
        // shift, so no row.
        assertEquals("[[Mon, 8, 16, 3, 1]]", s.rows("app.SHIFT_DEMAND"));

        IloTable vacations = s.table("app.VACATIONS");
        // The row goes in as a registered edit, and the derived tables then recompute from it.
        s.app.getEditFactory().registerEditEvent(new IloAddRowEvent(this, "app.VACATIONS", vacations.getTableSchema(),
                vacations.makeNewRow(new Serializable[] { "Bob", "Mon", Boolean.TRUE }), -1),
                IloSelectionDescription.NoSelection(), IloSelectionDescription.NoSelection(), "vacation");
        // Bob now has one day off, and Monday has no nurse available.
        assertEquals("[[Anne, 2], [Bob, 1]]", s.rows("app.NURSE_DAYS_OFF"));
        assertEquals("[[Mon, 8, 16, 3, 0]]", s.rows("app.SHIFT_DEMAND"));
    }
}
