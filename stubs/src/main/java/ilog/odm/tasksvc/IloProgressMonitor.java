/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.tasksvc;

/** Progress of a running task. */
public interface IloProgressMonitor {
    void begin(int totalWork);

    void setMessage(String message);

    void worked(int work);

    void done();
}
