/*
 * Loads a ward of four nurses with rows naming them in six related tables and runs the
 * remove-nurse action through the studio host. Scripted answers handle its choice dialog and its
 * message dialog, and the test then checks the message text and the rows that remain.
 */
package customAction;

import static org.junit.Assert.assertEquals;

import customView.Studio;
import ilog.odm.viewconfig.IloActionDescription;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.Test;

public class RemoveNurseActionHandlerTest {
    @Test
    public void removesTheChosenNursesFromEveryTableThatNamesThem() throws Exception {
        Studio s = new Studio("scenario ward\n"
                + "table app.NURSES NAME* SENIORITY:int QUALIFICATION:int PAYRATE:int\nAnne;5;2;21\nBob;3;1;16\nCarl;8;3;29\nDora;2;0;12\n"
                + "table app.VACATIONS NURSE* DAY* OFF:bool\nBob;Tue;true\nAnne;Wed;true\n"
                + "table app.NURSE_SKILLS NURSE* SKILL* ACTIVE:bool\nCarl;triage;true\n"
                + "table app.REQUIRED_ASSIGNMENTS NURSE* DEPARTMENT* DAY* START:int* END:int* REQUIRED:bool\n"
                + "table app.NURSE_ASSOCIATIONS NURSE1* NURSE2* ruleActive:bool\nAnne;Bob;true\nBob;Carl;true\nDora;Carl;true\nAnne;Dora;true\n"
                + "table app.NURSE_INCOMPATIBILITIES NURSE1* NURSE2* ruleActive:bool\nCarl;Anne;true\nDora;Bob;true\n"
                + "table app.SHIFTS_OFF nurse* DAY* START:int* END:int* OFF:bool\nBob;Mon;8;16;true\nAnne;Tue;16;24;true\n");
        // The handler is installed in the application so the action can be run by name below.
        RemoveNurseActionHandler handler = new RemoveNurseActionHandler(s.app, new IloActionDescription("removeNurse"));
        s.app.install(handler);
        Studio.answer("Remove Nurses", d -> {
            // List indices 1 and 2 pick Bob and Carl, the two nurses the checks below expect gone.
            Studio.find(d, JList.class).setSelectedIndices(new int[] { 1, 2 });
            Studio.button(d, "OK").doClick();
        });
        // One-slot array, so the dialog callback running on the Swing timer can hand the message
        // text back to the test thread.
        String[] message = new String[1];
        Studio.answer("Message", d -> {
            message[0] = (String) Studio.find(d, JOptionPane.class).getMessage();
            d.dispose();
        });
        // The action runs on the event thread and awaitIdle waits for the task service. The loop
        // then polls up to 200 times at 50 ms, about ten seconds, for the message dialog.
        Studio.onEdt(() -> s.app.runAction("removeNurseAction"));
        s.tasks.awaitIdle();
        for (int i = 0; message[0] == null && i < 200; i++)
            Thread.sleep(50);
        assertEquals("2 nurse(s) removed.", message[0]);
        // Every row naming Bob or Carl in any name column is gone, whether in NURSE1, NURSE2 or
        // the lower-case nurse column of SHIFTS_OFF; Anne;Dora stays because neither nurse was
        // removed.
        assertEquals("[[Anne, 5, 2, 21], [Dora, 2, 0, 12]]", s.rows("app.NURSES"));
        assertEquals("[[Anne, Wed, true]]", s.rows("app.VACATIONS"));
        assertEquals("[]", s.rows("app.NURSE_SKILLS"));
        assertEquals("[[Anne, Dora, true]]", s.rows("app.NURSE_ASSOCIATIONS"));
        assertEquals("[]", s.rows("app.NURSE_INCOMPATIBILITIES"));
        assertEquals("[[Anne, Tue, 16, 24, true]]", s.rows("app.SHIFTS_OFF"));
    }
}
