/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.Component;
import java.io.Serializable;
import java.text.MessageFormat;

/**
 * A hook of a table view, configured by hook parameters. The studio makes it with its no-argument
 * constructor, binds it, calls init() and then asks it about each cell it renders, edits or converts.
 */
public abstract class IloTableViewHook {
    private IloODMApplication application;
    private IloPropertiesAccessor propertiesAccessor;
    private IloTableInteractor tableInteractor;
    private IloViewInteractor viewInteractor;

    /** Host side: binds the hook to the application, its parameters and its view. */
    public void bind(IloODMApplication application, IloPropertiesAccessor properties, IloTableInteractor table, IloViewInteractor view) {
        this.application = application;
        this.propertiesAccessor = properties;
        this.tableInteractor = table;
        this.viewInteractor = view;
    }

    public IloODMApplication getODMApplication() {
        return application;
    }

    public IloPropertiesAccessor getPropertiesAccessor() {
        return propertiesAccessor;
    }

    public IloTableInteractor getTableInteractor() {
        return tableInteractor;
    }

    public IloViewInteractor getViewInteractor() {
        return viewInteractor;
    }

    public void init() throws Exception {
    }

    /** Ids of the tables the hook reads besides the view's own. */
    public String[] getDependencies() {
        return new String[0];
    }

    public String[] getSettingsFiles() {
        return new String[0];
    }

    public String[] getResourceFiles() {
        return new String[0];
    }

    public void registerMappings(IloMessageMapper mapper) {
    }

    /** Action ids to add to the table's popup menu. */
    public String[] getPopupMenuActions() {
        return new String[0];
    }

    public Component updateRendererComponent(Component component, IloTableCellData cellData, boolean isSelected,
            boolean hasFocus, MessageFormat format, Serializable difference) {
        return component;
    }

    public Component updateEditorComponent(Component component, IloTableCellData cellData, boolean isSelected,
            IloTableEditorHolder editorHolder) {
        return component;
    }

    /** Imported text as a cell value; null leaves the conversion to the view. */
    public Serializable getStringAsData(IloTableCellData cellData, String text) throws Exception {
        return null;
    }

    /** A cell value as exported text; null leaves the conversion to the view. */
    public String getDataAsString(IloTableCellData cellData) throws Exception {
        return null;
    }
}
