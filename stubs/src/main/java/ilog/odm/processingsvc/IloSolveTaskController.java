/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A solve task on a scenario. Once submitted it runs on its own thread: started, the phases "model"
 * (completion 0.5) and "solve" (1.0), then its result rules fill the result tables of the scenario
 * from its input tables, and it completes with a solution. An abort before the end cancels it.
 * A result rule is "result TO FROM toColumn=fromColumn ...": each row of table FROM gives a row of
 * table TO with the columns named.
 */
public class IloSolveTaskController {
    private final IloExecutionScope scope;
    private final List<String[]> rules;
    private final IloSolveInputOutput io = new IloSolveInputOutput();
    private final List<IloTaskListener> listeners = new ArrayList<IloTaskListener>();
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile boolean aborted;
    private volatile boolean feasible;

    public IloSolveTaskController(IloExecutionScope scope, List<String[]> rules) {
        this.scope = scope;
        this.rules = rules;
    }

    public IloSolveInputOutput getInputOutput() {
        return io;
    }

    public void addTaskListener(IloTaskListener listener) {
        listeners.add(listener);
    }

    /** Waits at most millis for the task to end. */
    public void waitForCompletion(long millis) throws InterruptedException {
        done.await(millis, TimeUnit.MILLISECONDS);
    }

    public void abort() {
        aborted = true;
    }

    public boolean hasFeasibleSolution() {
        return feasible;
    }

    /** Host side: the processing service starts the task. */
    public void submit() {
        for (IloTaskListener l : listeners)
            l.taskSubmitted(new IloTaskEvent(this));
        Thread t = new Thread(this::run, "IloSolveTask");
        t.setDaemon(true);
        t.start();
    }

    private void run() {
        try {
            for (IloTaskListener l : listeners)
                l.taskStarted(new IloTaskEvent(this));
            progress("model", 0.5);
            for (String[] rule : rules)
                apply(rule);
            feasible = true;
            progress("solve", 1.0);
            if (aborted) {
                for (IloTaskListener l : listeners)
                    l.taskCancelled(new IloTaskEvent(this));
                return;
            }
            io.setOutcome(true, true);
            for (IloTaskListener l : listeners)
                l.taskCompleted(new IloTaskEvent(this));
        } finally {
            done.countDown();
        }
    }

    private void progress(String phase, double completion) {
        for (IloTaskListener l : listeners)
            l.completionChanged(new IloTaskCompletionEvent(this, phase, completion));
    }

    private void apply(String[] rule) {
        IloTable to = scope.getScenario().getTable(rule[1]);
        IloTable from = scope.getScenario().getTable(rule[2]);
        for (IloRow source : new ArrayList<IloRow>(from.getRows())) {
            IloRow row = to.makeNewRow();
            for (int i = 3; i < rule.length; i++) {
                String[] map = rule[i].split("=");
                int fromCol = source.getTableSchema().getColumnIndex(map[1]);
                row.setValue(row.getTableSchema().getColumnIndex(map[0]), source.getValue(fromCol));
            }
            to.addRow(row);
        }
    }
}
