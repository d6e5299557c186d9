/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.Map;

/** The field values a user entered for a scenario template. */
public class IloTemplateInstance {
    private final Map<String, String> fields;

    public IloTemplateInstance(Map<String, String> fields) {
        this.fields = fields;
    }

    public String getStringValue(String field) {
        return fields.get(field);
    }

    public int getIntValue(String field) {
        return Integer.parseInt(fields.get(field).trim());
    }
}
