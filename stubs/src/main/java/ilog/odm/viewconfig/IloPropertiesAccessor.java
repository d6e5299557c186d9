/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.viewconfig;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters a view configuration gives a hook: plain ones, and ones in named groups. */
public class IloPropertiesAccessor {
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();

    /** Host side: a parameter; group null for a plain one. */
    public IloPropertiesAccessor set(String group, String name, String value) {
        (group == null ? properties : groups.computeIfAbsent(group, g -> new LinkedHashMap<String, String>())).put(name, value);
        return this;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public String getProperty(String group, String name) {
        Map<String, String> g = groups.get(group);
        return g == null ? null : g.get(name);
    }

    public String[] getGroupsNames() {
        return groups.keySet().toArray(new String[0]);
    }
}
