/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** The data service's context, handed to checkers and updaters (they read nothing from it). */
public interface IloDataServiceContext {
}
