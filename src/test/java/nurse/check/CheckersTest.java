/*
 * Runs the min/max checker and the pairing-rules checker over scenarios built from text, then
 * flattens every reported issue into one "type row message" string, so a whole report can be
 * compared as one list. Good data must give an empty list. A shift whose MIN is above its MAX must
 * give an error. An incompatibility that reverses an active association must give a warning.
 */
package nurse.check;

import static org.junit.Assert.assertEquals;

import customView.Studio;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloScenario;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class CheckersTest {
    /**
     * Both checkers write to the same scenario's issues report, so the list holds their findings
     * in the order the report returns them.
     */
    static List<String> check(String text) throws Exception {
        IloScenario sc = new Studio(text).app.getCurrentScenario();
        Properties p = new Properties();
        p.setProperty("table", "app.SHIFTS");
        p.setProperty("min", "MIN");
        p.setProperty("max", "MAX");
        // An empty anonymous context is all the checkers are given here.
        IloDataServiceContext ctx = new IloDataServiceContext() { };
        new MinMaxDataChecker(p).check(sc, ctx);
        new PairingRulesChecker().check(sc, ctx);
        List<String> found = new ArrayList<String>();
        for (IloIssue i : sc.getIssuesReport().getIssues())
            found.add(i.getType() + " " + i.getLocation().getRow(sc) + " " + i.getMessage());
        return found;
    }

    /**
     * Two %s slots take the SHIFTS rows and the incompatibility rows. The associations are fixed:
     * Anne with Bob active, and Carl with Dora inactive.
     */
    static final String TABLES = "scenario w\ntable app.SHIFTS DAY* MIN:int MAX:int\n%s"
            + "table app.NURSE_ASSOCIATIONS NURSE1* NURSE2* ruleActive:bool\nAnne;Bob;true\nCarl;Dora;false\n"
            + "table app.NURSE_INCOMPATIBILITIES NURSE1* NURSE2* ruleActive:bool\n%s";

    @Test
    public void reportTheFaultyRowsAndNothingForGoodData() throws Exception {
        // Dora;Carl reverses only the inactive association, and Anne;Carl matches none, so neither
        // is reported. Tue 0;0 passes because equal bounds are allowed.
        assertEquals(List.of(), check(String.format(TABLES, "Mon;2;4\nTue;0;0\n", "Dora;Carl;true\nAnne;Carl;true\n")));
        // Mon has MIN 5 above MAX 3. Bob;Anne reverses the active Anne;Bob association, so it is
        // flagged even though the order is swapped.
        assertEquals(List.of("ERROR [Mon, 5, 3] MIN must be less than or equal to MAX",
                "WARNING [Bob, Anne, true] Two Pairing Rules are making \"Bob\" and \"Anne\" work and not work together at the same time"),
                check(String.format(TABLES, "Mon;5;3\nTue;1;2\n", "Bob;Anne;true\n")));
    }
}
