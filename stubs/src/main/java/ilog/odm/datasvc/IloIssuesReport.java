/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.ArrayList;
import java.util.List;

/** The issues found in a scenario, in the order they were reported. */
public class IloIssuesReport {
    private final List<IloIssue> issues = new ArrayList<IloIssue>();

    /** params fill the {0}, {1} ... of the message; location may be null. */
    public void addIssue(String category, IloIssue.IssueType type, String message, Object[] params, IloDataLocation location) {
        issues.add(new IloIssue(category, type, message, params, location));
    }

    public List<IloIssue> getIssues() {
        return issues;
    }

    public void clear() {
        issues.clear();
    }
}
