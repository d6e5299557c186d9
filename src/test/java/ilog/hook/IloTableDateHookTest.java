/*
 * Binds a date hook to the START column of a one-table scenario, so integer or float model times
 * are shown and edited as yyyy-MM-dd dates. Each hook is configured through a properties accessor,
 * then `init` and `install` are called on it before the renderer, the conversion methods and the
 * editor are used. The tests render and parse dates, commit edits with Enter, and reverse the time
 * axis. They also check that an empty cell shows as empty text and that a cell keeps its value
 * when the typed text does not parse.
 */
package ilog.hook;

import static org.junit.Assert.assertEquals;

import customView.Studio;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloTableInteractor;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class IloTableDateHookTest {
    @Test
    public void showsAndEditsModelTimeAsDates() throws Exception {
        // The scenario text declares a table with key NURSE and an int START column, holding one
        // row for Anne with model time 10.
        Studio s = new Studio("scenario t\ntable app.TRAININGS NURSE* START:int\nAnne;10\n");
        IloTable t = s.table("app.TRAININGS");
        IloRow anne = t.getRows().iterator().next();
        IloTableInteractor view = new IloTableInteractor(s.app, new JTable());
        IloTableDateHook hook = new IloTableDateHook();
        hook.bind(s.app, new IloPropertiesAccessor().set(null, "tableId", "app.TRAININGS").set(null, "columnId", "START")
                .set(null, "dateFormat", "yyyy-MM-dd").set(null, "dateOrigin", "2024-01-01").set(null, "modelTimeOrigin", "0")
                .set(null, "modelTimeStep", "1").set(null, "dayStep", "1"), view, new IloViewInteractor());
        hook.init();
        s.app.install(hook);
        // With origin 2024-01-01, model origin 0 and one day per step, model time 10 is ten days
        // on: 2024-01-11.
        assertEquals("2024-01-11", ((JLabel) hook.updateRendererComponent(new JLabel(), FreezeHooksTest.cell(t, anne, 1), false, false, null, null)).getText());
        // Parsing goes the other way: 31 days of January plus 29 of leap February make 2024-03-01
        // model time 60, boxed as an Integer because START is an int column.
        assertEquals(Integer.valueOf(60), hook.getStringAsData(FreezeHooksTest.cell(t, anne, 1), "2024-03-01"));

        IloTableEditorHolder holder = new IloTableEditorHolder();
        // The editor is a container that holds the text field, so the field is looked up inside it
        // rather than cast.
        Container editor = (Container) hook.updateEditorComponent(new JTextField(), FreezeHooksTest.cell(t, anne, 1), true, holder);
        // Editing is started with the same holder the hook filled, so the view and the hook share
        // one editor.
        view.startEditing(FreezeHooksTest.cell(t, anne, 1), holder);
        JTextField field = Studio.find(editor, JTextField.class);
        field.setText("2024-02-01");
        KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        // Enter is sent straight to the field's key listeners, with no event queue, so the commit
        // happens before the next assertion.
        for (KeyListener l : field.getKeyListeners())
            l.keyPressed(enter);
        // 2024-02-01 is 31 days after the origin, so the cell now holds 31.
        assertEquals(31, anne.getIntValue(1));
        assertEquals("2024-02-01", hook.getDataAsString(FreezeHooksTest.cell(t, anne, 1)));
    }

    /**
     * Builds a hook on app.TRAININGS.START with a chosen model origin, day step and axis
     * direction, each on its own table view, already initialised and installed.
     */
    static IloTableDateHook hook(Studio s, String origin, String dayStep, boolean revert) throws Exception {
        IloTableDateHook hook = new IloTableDateHook();
        hook.bind(s.app, new IloPropertiesAccessor().set(null, "tableId", "app.TRAININGS").set(null, "columnId", "START")
                .set(null, "dateFormat", "yyyy-MM-dd").set(null, "dateOrigin", "2024-01-01").set(null, "modelTimeOrigin", origin)
                .set(null, "modelTimeStep", "1").set(null, "dayStep", dayStep).set(null, "revertTimeAxis", "" + revert),
                new IloTableInteractor(s.app, new JTable()), new IloViewInteractor());
        hook.init();
        s.app.install(hook);
        return hook;
    }

    @Test
    public void readsDatesBackAsTheModelTimeTheyShowAndKeepsCellsOnBadText() throws Exception {
        // START is a float here, so values come back as Double. Bob's START is left empty.
        Studio s = new Studio("scenario t\ntable app.TRAININGS NURSE* START:float\nAnne;-15\nBob;\n");
        IloTable t = s.table("app.TRAININGS");
        Iterator<IloRow> rows = t.getRows().iterator();
        IloRow anne = rows.next();
        IloTableDateHook reverted = hook(s, "5", "1", true);
        // On the reversed axis with origin 5, model time -15 is shown as 2024-01-11, and that same
        // date parses back to -15.0.
        assertEquals("2024-01-11", reverted.getDataAsString(FreezeHooksTest.cell(t, anne, 1)));
        assertEquals(-15.0, reverted.getStringAsData(FreezeHooksTest.cell(t, anne, 1), "2024-01-11"));
        // An empty cell is shown as empty text rather than as a date.
        assertEquals("", reverted.getDataAsString(FreezeHooksTest.cell(t, rows.next(), 1)));
        // With origin 2 and a 365-day step, 2027-01-01 is 1096 days on, and it reads back as model
        // time 3.0.
        assertEquals(3.0, hook(s, "2", "365", false).getStringAsData(FreezeHooksTest.cell(t, anne, 1), "2027-01-01"));

        IloTableInteractor view = new IloTableInteractor(s.app, new JTable());
        IloTableEditorHolder holder = new IloTableEditorHolder();
        // "soon" is no yyyy-MM-dd date, so stopping the edit must leave Anne's cell unchanged.
        Studio.find((Container) reverted.updateEditorComponent(new JTextField(), FreezeHooksTest.cell(t, anne, 1), true, holder), JTextField.class).setText("soon");
        view.startEditing(FreezeHooksTest.cell(t, anne, 1), holder);
        view.stopCellEditing();
        assertEquals(-15.0, anne.getValue(1));
    }
}
