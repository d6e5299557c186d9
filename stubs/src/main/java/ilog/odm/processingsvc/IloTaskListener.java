/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

/** Hears a task's progress and end. */
public interface IloTaskListener {
    void completionChanged(IloTaskCompletionEvent evt);

    void taskCancelled(IloTaskEvent event);

    void taskCancelledbyOtherUser(IloTaskEvent event);

    void taskCompleted(IloTaskEvent event);

    void taskStarted(IloTaskEvent event);

    void taskSubmitted(IloTaskEvent event);
}
