/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** Column data types. */
public enum IloDataType {
    STRING, INTEGER, FLOAT, BOOLEAN;

    /** Turns a text cell of an input file into a value of this type; "" gives null. */
    public java.io.Serializable parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        switch (this) {
        case INTEGER: return Integer.valueOf(text);
        case FLOAT: return Double.valueOf(text);
        case BOOLEAN: return Boolean.valueOf(text);
        default: return text;
        }
    }
}
