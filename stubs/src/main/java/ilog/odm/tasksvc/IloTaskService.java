/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.tasksvc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs tasks one after another on a background thread and keeps each task's progress messages. */
public class IloTaskService {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "studio-tasks");
        t.setDaemon(true);
        return t;
    });
    private final List<String> log = new ArrayList<String>();

    public Future<?> submit(IloTask task) {
        return executor.submit(() -> {
            try {
                runTask(task);
            } catch (RuntimeException e) {
                synchronized (log) {
                    log.add(task.getName() + ": failed: " + e);
                }
                throw e;
            }
        });
    }

    private void runTask(IloTask task) {
        task.run(new IloProgressMonitor() {
            private int total, worked;

            public void begin(int totalWork) {
                total = totalWork;
            }

            public void setMessage(String message) {
                synchronized (log) {
                    log.add(task.getName() + ": " + message);
                }
            }

            public void worked(int work) {
                worked += work;
            }

            public void done() {
                synchronized (log) {
                    log.add(task.getName() + ": done (" + worked + "/" + total + ")");
                }
            }
        });
    }

    /** Host side: waits until every task submitted so far has finished. */
    public void awaitIdle() throws Exception {
        executor.submit(() -> { }).get();
    }

    /** The progress messages so far. */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }
}
