/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.Collection;

/** Thrown by a key lookup when several rows have the key. */
public class IloDuplicateRowException extends IloRuntimeDataException {
    private static final long serialVersionUID = 1L;
    private final Collection<IloRow> duplicates;

    public IloDuplicateRowException(IloRowKey key, Collection<IloRow> duplicates) {
        super("Several rows have the key " + key);
        this.duplicates = duplicates;
    }

    public Collection<IloRow> getDuplicates() {
        return duplicates;
    }
}
