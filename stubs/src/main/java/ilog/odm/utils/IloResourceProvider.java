/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The message texts of the studio and its plug-ins. */
public class IloResourceProvider {
    private final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();

    /** Host side: adds a plug-in's message bundle, found in the package of its class. */
    public void addBundle(Class<?> owner, String name) {
        bundles.add(ResourceBundle.getBundle(owner.getPackageName() + "." + name));
    }

    /** The text for the key, with {0}, {1} ... filled from args when given; an unknown key gives the key. */
    public String getFormattedString(String key, Object[] args) {
        for (ResourceBundle b : bundles) {
            try {
                String text = b.getString(key);
                return args == null ? text : MessageFormat.format(text, args);
            } catch (MissingResourceException e) {
                // not in this bundle
            }
        }
        return key;
    }
}
