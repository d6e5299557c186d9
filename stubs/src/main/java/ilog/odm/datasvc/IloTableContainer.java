/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** Something that holds tables by id (a scenario). */
public interface IloTableContainer {
    /** The table with this id, or null if there is none. */
    IloTable getTable(String tableId);
}
