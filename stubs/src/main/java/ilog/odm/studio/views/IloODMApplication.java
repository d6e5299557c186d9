/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.utils.IloResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * The studio application as its plug-ins see it: the current scenario, the managers and factories,
 * services, and the action mappings the plug-ins registered.
 */
public class IloODMApplication {
    private final List<ilog.odm.datasvc.internal.IloScenario> scenarios = new ArrayList<ilog.odm.datasvc.internal.IloScenario>();
    private final List<IloDataListener> dataListeners = new ArrayList<IloDataListener>();
    private final List<IloMessageMapper> mappers = new ArrayList<IloMessageMapper>();
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    private ilog.odm.datasvc.internal.IloScenario currentScenario;
    private final IloComparisonManager comparisonManager = new IloComparisonManager();
    private final IloLegendManager legendManager = new IloLegendManager();
    private final IloEditFactory editFactory = new IloEditFactory(this);
    private final IloResourceProvider resourceProvider = new IloResourceProvider();
    private final IloMenuFactory menuFactory = new IloMenuFactory(this);
    private final IloSchemaCatalog schemaCatalog = new IloSchemaCatalog(this);
    private final IloScenarioSelectionInteractor selectionInteractor = new IloScenarioSelectionInteractor(this);

    /** Host side: opens a scenario; its data events reach the data listeners of the views. */
    public void addScenario(ilog.odm.datasvc.internal.IloScenario scenario) {
        scenarios.add(scenario);
        for (IloDataListener l : dataListeners)
            scenario.addDataListener(l);
    }

    /** Host side: subscribes a view's data listener to every open scenario. */
    public void addDataListener(IloDataListener listener) {
        dataListeners.add(listener);
        for (ilog.odm.datasvc.internal.IloScenario s : scenarios)
            s.addDataListener(listener);
    }

    /** Host side: selects the current scenario (null for none). */
    public void setCurrentScenario(ilog.odm.datasvc.internal.IloScenario scenario) {
        currentScenario = scenario;
    }

    public IloScenario getCurrentScenario() {
        return currentScenario;
    }

    ilog.odm.datasvc.internal.IloScenario getCurrentScenarioImpl() {
        return currentScenario;
    }

    /**
     * Host side: loads a plug-in object's settings files and message bundles (found next to its
     * class) and registers its action mappings, as the studio does for each configured plug-in.
     */
    public IloMessageMapper install(Object plugin) {
        try {
            Class<?> c = plugin.getClass();
            for (String file : (String[]) c.getMethod("getSettingsFiles").invoke(plugin))
                menuFactory.loadSettings(c, file);
            for (String bundle : (String[]) c.getMethod("getResourceFiles").invoke(plugin))
                resourceProvider.addBundle(c, bundle);
            IloMessageMapper mapper = new IloMessageMapper(plugin);
            c.getMethod("registerMappings", IloMessageMapper.class).invoke(plugin, mapper);
            mappers.add(mapper);
            return mapper;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot install plug-in " + plugin, e);
        }
    }

    /** Host side: runs an action (a menu pick) through the first plug-in that maps it. */
    public void runAction(String actionId) {
        for (IloMessageMapper m : mappers)
            if (m.hasAction(actionId)) {
                m.invokeAction(actionId);
                return;
            }
    }

    /** Asks the plug-ins' state methods to update the enabled state of every known action. */
    public void updateActions() {
        for (Map.Entry<String, Action> e : menuFactory.getActions().entrySet())
            for (IloMessageMapper m : mappers)
                if (m.hasState(e.getKey())) {
                    m.updateState(e.getKey(), e.getValue());
                    break;
                }
    }

    /** Host side: makes a service available to the plug-ins. */
    public <T> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public IloComparisonManager getComparisonManager() {
        return comparisonManager;
    }

    public IloLegendManager getLegendManager() {
        return legendManager;
    }

    public IloEditFactory getEditFactory() {
        return editFactory;
    }

    public IloResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public IloMenuFactory getMenuFactory() {
        return menuFactory;
    }

    public IloSchemaCatalog getSchemaCatalog() {
        return schemaCatalog;
    }

    public IloScenarioSelectionInteractor getScenarioSelectionInteractor() {
        return selectionInteractor;
    }
}
