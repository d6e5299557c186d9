/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** A column of a schema: its id and data type. */
public class IloColumn {
    private final String id;
    private final IloDataType dataType;

    public IloColumn(String id, IloDataType dataType) {
        this.id = id;
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public IloDataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return id + ":" + dataType;
    }
}
