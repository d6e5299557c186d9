/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** A data error found at run time. */
public class IloRuntimeDataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IloRuntimeDataException(String message) {
        super(message);
    }
}
