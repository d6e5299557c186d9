/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The table view a table hook works in: its JTable's colours and font, its frame, its selected
 * cells, and the cell being edited (stopCellEditing stores the hook editor's value as an edit).
 */
public class IloTableInteractor {
    private final IloODMApplication application;
    private final JTable table;
    private IloTableCellData[][] selection = new IloTableCellData[0][0];
    private IloSelectionDescription selectionDescription = IloSelectionDescription.NoSelection();
    private IloTableCellData editedCell;
    private IloTableEditorHolder editorHolder;

    public IloTableInteractor(IloODMApplication application, JTable table) {
        this.application = application;
        this.table = table;
    }

    /** Host side: the user's selection, row by row. */
    public void setSelection(IloTableCellData[][] cells, IloSelectionDescription description) {
        selection = cells;
        selectionDescription = description;
    }

    /** Host side: editing of a cell starts with the editor the hook put in the holder. */
    public void startEditing(IloTableCellData cell, IloTableEditorHolder holder) {
        editedCell = cell;
        editorHolder = holder;
    }

    public IloTableSelectionInterface getSelection() {
        return new IloTableSelectionInterface() {
            public boolean isEmpty() {
                return selection.length == 0 || selection[0].length == 0;
            }

            public int getRowCount() {
                return selection.length;
            }

            public int getColumnCount() {
                return selection.length == 0 ? 0 : selection[0].length;
            }

            public IloTableCellData getCellDataLocation(int row, int col) {
                return selection[row][col];
            }

            public IloSelectionDescription getSelectionDescription() {
                return selectionDescription;
            }
        };
    }

    public Color getSelectionBackground() {
        return table.getSelectionBackground();
    }

    public Color getSelectionForeground() {
        return table.getSelectionForeground();
    }

    public Color getBackground() {
        return table.getBackground();
    }

    public Color getForeground() {
        return table.getForeground();
    }

    public Font getFont() {
        return table.getFont();
    }

    public Frame getFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, table);
    }

    /** Ends editing: the editor's value is stored in the edited cell, as one edit. */
    public void stopCellEditing() {
        if (editedCell == null || !editorHolder.getEditor().stopCellEditing())
            return;
        Serializable value = (Serializable) editorHolder.getEditor().getCellEditorValue();
        IloDataLocation location = editedCell.getDataLocation();
        editedCell = null;
        IloScenario scenario = application.getCurrentScenario();
        IloTable t = scenario.getTable(location.getTable());
        IloRow row = location.getRow(scenario);
        application.getEditFactory().registerEditEvent(
                new IloValueChangeEvent(this, location.getTable(), t.getTableSchema(), IloTableEventUtil.getIndexInTable(row, t),
                        location.getColIndex(), value, row.getValue(location.getColIndex())),
                selectionDescription, selectionDescription, "Edit");
    }

    public void cancelCellEditing() {
        if (editedCell != null)
            editorHolder.getEditor().cancelCellEditing();
        editedCell = null;
    }

    public void selectCell(IloTableCellData cell) {
        if (cell.getRow() < table.getRowCount() && cell.getCol() < table.getColumnCount())
            table.changeSelection(cell.getRow(), cell.getCol(), false, false);
    }
}
