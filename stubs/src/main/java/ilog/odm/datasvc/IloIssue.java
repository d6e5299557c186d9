/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.text.MessageFormat;

/** One issue found in a scenario's data. */
public class IloIssue {
    public enum IssueType { ERROR, WARNING }

    private final String category;
    private final IssueType type;
    private final String message;
    private final IloDataLocation location;

    public IloIssue(String category, IssueType type, String message, Object[] params, IloDataLocation location) {
        this.category = category;
        this.type = type;
        this.message = params == null ? message : MessageFormat.format(message, params);
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public IssueType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public IloDataLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return type + " " + location + ": " + message;
    }
}
