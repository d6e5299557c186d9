/*
 * Builds an application around scenarios parsed from the test's text and supplies helpers that
 * tests use to drive Swing. answer scripts a modal dialog that has not opened yet through a
 * polling timer. find and button search a component tree. onEdt runs work on the event thread and
 * rethrows its failure on the caller's thread.
 */
package customView;

import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.tasksvc.IloTaskService;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.Timer;

/** Test host: the studio stand-in with scenarios read from text (first current, second reference). */
public class Studio {
    public final IloODMApplication app = new IloODMApplication();
    public final IloTaskService tasks = new IloTaskService();
    public final List<IloScenario> scenarios;

    public Studio(String text) throws Exception {
        // The first parsed scenario becomes current and a second one, if present, becomes the
        // comparison with false as its flag; any further scenarios are only added.
        scenarios = IloScenario.read(new BufferedReader(new StringReader(text)));
        scenarios.forEach(app::addScenario);
        app.setCurrentScenario(scenarios.get(0));
        if (scenarios.size() > 1)
            app.getComparisonManager().setComparison(scenarios.get(1), false);
        // Registers this one task service, so the application's tasks and tests calling
        // tasks.awaitIdle share it.
        app.addService(IloTaskService.class, tasks);
    }

    public IloTable table(String id) {
        return app.getCurrentScenario().getTable(id);
    }

    /** The rows of a table, as text. */
    public String rows(String id) {
        // Text is the toString of the row collection, which tests compare against strings like
        // "[[Anne, Wed, true]]".
        return table(id).getRows().toString();
    }

    /** Answers the next modal dialog with this title, as a user would. */
    public static void answer(String title, Consumer<JDialog> answer) {
        // Must be called before the action that opens the dialog, since a modal dialog blocks its
        // caller. The timer fires every 50 ms on the event thread until a showing dialog with
        // exactly this title appears, then stops before answering, so each call handles one
        // dialog. If no such dialog appears, the timer keeps running.
        Timer t = new Timer(50, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    t.stop();
                    answer.accept((JDialog) w);
                    return;
                }
        });
        t.start();
    }

    public static <T> T find(Container c, Class<T> type) {
        List<T> all = new ArrayList<T>();
        collect(c, type, all);
        // The search is depth-first and checks c itself first; it throws IndexOutOfBoundsException
        // when nothing matches.
        return all.get(0);
    }

    public static AbstractButton button(Container c, String text) {
        List<AbstractButton> all = new ArrayList<AbstractButton>();
        collect(c, AbstractButton.class, all);
        // Returns the first button whose text equals the given text exactly; get throws
        // NoSuchElementException when there is none.
        return all.stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    private static <T> void collect(Container c, Class<T> type, List<T> into) {
        // Children that are not Containers are skipped; every Swing JComponent is a Container, so
        // the walk reaches all of them.
        if (type.isInstance(c))
            into.add(type.cast(c));
        for (Component child : c.getComponents())
            if (child instanceof Container)
                collect((Container) child, type, into);
    }

    /**
     * Lets test lambdas throw checked exceptions, which Runnable does not allow.
     */
    public interface Work {
        void run() throws Exception;
    }

    /** Runs on the event thread, as the studio runs its views. */
    public static void onEdt(Work work) throws Exception {
        // invokeAndWait blocks until the work is done, and any Exception is stored and rethrown
        // below on the calling thread. An Error such as a failed assertion is not caught here, and
        // invokeAndWait reports it wrapped in an InvocationTargetException. This must not be
        // called from the event thread itself, where invokeAndWait throws an Error.
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }
}
