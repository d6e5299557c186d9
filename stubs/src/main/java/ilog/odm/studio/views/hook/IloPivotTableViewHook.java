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

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** A hook of a pivot table view; made, bound and asked as a table view hook is. */
public abstract class IloPivotTableViewHook {
    private IloODMApplication application;
    private IloPropertiesAccessor propertiesAccessor;
    private IloPivotTableInteractor pivotTableInteractor;
    private IloViewInteractor viewInteractor;

    /** Host side: binds the hook to the application, its parameters and its view. */
    public void bind(IloODMApplication application, IloPropertiesAccessor properties, IloPivotTableInteractor pivot, IloViewInteractor view) {
        this.application = application;
        this.propertiesAccessor = properties;
        this.pivotTableInteractor = pivot;
        this.viewInteractor = view;
    }

    public IloODMApplication getODMApplication() {
        return application;
    }

    public IloPropertiesAccessor getPropertiesAccessor() {
        return propertiesAccessor;
    }

    public IloPivotTableInteractor getPivotTableInteractor() {
        return pivotTableInteractor;
    }

    public IloViewInteractor getViewInteractor() {
        return viewInteractor;
    }

    public void init() throws Exception {
    }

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

    public String[] getPopupMenuActions() {
        return new String[0];
    }

    /** The view's own rendering: the component as it comes. */
    public Component updateDataRendererComponent(Component component, IloPivotTableCellData cellData, JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column, MessageFormat format, Serializable hookData) {
        return component;
    }

    /** The editor for a cell; the view's own editor by default. */
    public TableCellEditor getCellEditor(IloPivotTableCellData cellData, JTable table, TableCellEditor editor, int row, int column) {
        return editor;
    }

    public Component updateDataEditorComponent(Component component, IloPivotTableCellData cellData, JTable table, Object value,
            boolean isSelected, int row, int column, IloTableEditorHolder editorHolder) {
        return component;
    }

    public String getDataAsString(IloPivotTableCellData cellData) throws Exception {
        return null;
    }

    public Serializable getStringAsData(IloPivotTableCellData cellData, String text) throws Exception {
        return null;
    }
}
