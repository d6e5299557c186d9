/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/** Maps action ids to a plug-in's methods: the action method, and the state method taking the Action. */
public class IloMessageMapper {
    private final Object target;
    private final Map<String, String> actionMethods = new HashMap<String, String>();
    private final Map<String, String> stateMethods = new HashMap<String, String>();

    public IloMessageMapper(Object target) {
        this.target = target;
    }

    public void registerActionMethod(String actionId, String methodName) {
        actionMethods.put(actionId, methodName);
    }

    public void registerActionStateMethod(String actionId, String methodName) {
        stateMethods.put(actionId, methodName);
    }

    public boolean hasAction(String actionId) {
        return actionMethods.containsKey(actionId);
    }

    public boolean hasState(String actionId) {
        return stateMethods.containsKey(actionId);
    }

    /** Calls the no-argument method mapped to the action. */
    public void invokeAction(String actionId) {
        call(actionMethods.get(actionId), null);
    }

    /** Calls the state method mapped to the action with the Action, which sets its enabled state. */
    public void updateState(String actionId, Action action) {
        call(stateMethods.get(actionId), action);
    }

    private void call(String method, Action action) {
        try {
            if (action == null)
                target.getClass().getMethod(method).invoke(target);
            else
                target.getClass().getMethod(method, Action.class).invoke(target, action);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException(method + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no method " + method + " on " + target.getClass().getName(), e);
        }
    }
}
