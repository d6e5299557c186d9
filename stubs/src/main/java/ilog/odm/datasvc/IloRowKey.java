/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.io.Serializable;
import java.util.Arrays;

/** The primary-key values of a row; equal when the values are equal. */
public class IloRowKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Serializable[] items;

    public IloRowKey(Serializable[] items) {
        this.items = items.clone();
    }

    public Serializable getItem(int index) {
        return items[index];
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof IloRowKey && Arrays.equals(items, ((IloRowKey) obj).items);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(items);
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}
