/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/** Applies the plug-ins' edits to the current scenario, on the event thread. */
public class IloEditFactory {
    private final IloODMApplication application;

    IloEditFactory(IloODMApplication application) {
        this.application = application;
    }

    /** Applies the edit's events in order and notifies the data listeners. */
    public void registerEditEvent(IloDataEvent event, IloSelectionDescription afterSelection,
            IloSelectionDescription beforeSelection, String description) {
        Runnable apply = () -> application.getCurrentScenarioImpl().apply(event);
        if (EventQueue.isDispatchThread()) {
            apply.run();
        } else {
            try {
                EventQueue.invokeAndWait(apply);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    /** As registerEditEvent, for an edit made by a background task. */
    public void registerCancellableEdit(IloCompositeEvent event, IloSelectionDescription afterSelection,
            IloSelectionDescription beforeSelection, String description) {
        registerEditEvent(event, afterSelection, beforeSelection, description);
    }

    /** A table can be edited when the current scenario has it. */
    public boolean isEditable(String tableId) {
        return application.getCurrentScenario() != null && application.getCurrentScenario().getTable(tableId) != null;
    }
}
