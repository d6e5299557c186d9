/*
 * Runs two scenario templates on a small nurse-scheduling scenario. The period template rebuilds
 * the days, shifts and vacations for a chosen date range and clears the required assignments. The
 * random-nurse template then adds numbered nurses, gives each one the only skill, and adds
 * vacation rows for them. The second template runs on the scenario the first one left.
 */
package nurse.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import customView.Studio;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTemplateInstance;

import java.util.Map;

import org.junit.Test;

public class TemplatesTest {
    @Test
    public void buildsANewPeriodAndAddsRandomNurses() throws Exception {
        // The required assignment for Anne names the day "x", which is no day of the new period,
        // and the assertion below expects the table to be emptied.
        Studio s = new Studio("scenario p\ntable app.MONTHS NAME*\nJanuary\nFebruary\nMarch\nApril\nMay\n"
                + "table app.DEPARTMENTS NAME*\nEmergency\nSurgery\n"
                + "table app.NURSES NAME* SENIORITY:int QUALIFICATION:int PAYRATE:int\nAnne;5;2;21\n"
                + "table app.SKILLS NAME*\ntriage\n"
                + "table app.NURSE_SKILLS NURSE* SKILL* ACTIVE:bool\n"
                + "table app.WEEKDAYS DAY*\ntable app.SHIFTS DEPARTMENT* DAY* START:int* END:int* MIN:int MAX:int\n"
                + "table app.VACATIONS NURSE* DAY* OFF:bool\n"
                + "table app.REQUIRED_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* REQUIRED:bool\nAnne;Surgery;x;8;16;true\n");
        // An empty anonymous context is passed to both templates.
        IloDataServiceContext ctx = new IloDataServiceContext() { };
        // Friday 10 to Sunday 12 May 2024: a period shorter than a week
        new PeriodScenarioUpdater().updateScenario(s.app.getCurrentScenario(), new IloTemplateInstance(Map.of(
                "Month 1", "May", "Day 1", "10", "Year 1", "2024", "Month 2", "May", "Day 2", "12", "Year 2", "2024")), ctx);
        // Each weekday row pairs the day name with its ISO date, one row per day from the 10th to
        // the 12th.
        assertEquals("[[Friday 2024-05-10], [Saturday 2024-05-11], [Sunday 2024-05-12]]", s.rows("app.WEEKDAYS"));
        // Three days give twelve shifts.
        assertEquals(6 + 3 + 3, s.table("app.SHIFTS").getRows().size());
        for (IloRow vacation : s.table("app.VACATIONS").getRows())
            assertNotNull(vacation.getValue(1));
        assertEquals("[]", s.rows("app.REQUIRED_ASSIGNMENTS"));

        // The vacation count is taken before the second template runs, so the growth it causes can
        // be checked.
        int vacations = s.table("app.VACATIONS").getRows().size();
        new RandomNurseGenerator().updateScenario(s.app.getCurrentScenario(), new IloTemplateInstance(Map.of("count", "2")), ctx);
        // The new nurses are named "nurse #1" and "nurse #2", counting from one, and come after
        // the existing nurse.
        assertEquals("[Anne, nurse #1, nurse #2]", s.table("app.NURSES").getRows().stream().map(r -> r.getStringValue(0)).toList().toString());
        // The one skill, triage, is given to each new nurse as active, and Anne gets no new skill
        // row.
        assertEquals("[[nurse #1, triage, true], [nurse #2, triage, true]]", s.rows("app.NURSE_SKILLS"));
        assertEquals(vacations + 2, s.table("app.VACATIONS").getRows().size());
    }
}
