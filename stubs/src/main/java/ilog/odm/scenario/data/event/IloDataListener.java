/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

/** Hears of data changes: notificationStart, one call an event, then notificationEnd. */
public interface IloDataListener {
    void valueChanged(IloValueChangeEvent evt);

    void rowAdded(IloAddRowEvent evt);

    void rowRemoved(IloDeleteRowEvent evt);

    void tableChanged(IloTableChangeEvent evt);

    void notificationStart();

    void notificationEnd();
}
