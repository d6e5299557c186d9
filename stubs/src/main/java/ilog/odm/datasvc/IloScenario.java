/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** A scenario: a named set of tables, with its issues report and batched modifications. */
public interface IloScenario extends IloTableContainer {
    IloIssuesReport getIssuesReport();

    /** Opens a batch: data listeners hear of the changes when the outermost batch ends. */
    void beginModifications();

    void endModifications();

    /** A lock on this scenario (2: write); the stand-in keeps no other client out. */
    IloLock addLock(int mode);

    void removeLock(IloLock lock);

    void setName(String name);

    /** Stores the scenario in the engine's repository; the stand-in keeps it in memory. */
    void save();
}
