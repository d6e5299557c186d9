package ilog.hook;

import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.studio.views.hook.IloTableEditorHolder;

import java.awt.Component;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * @~japanese Pivot テーブルビューの特定の「値」に対してフックを定義した例です。 当サンプルは Boolean 値に対して、
 *            テーブル上のチェック表示とチェックボックスによる編集を行う例です。
 * 
 */
public class IloPivotTableCheckBoxHook extends IloPivotTableViewHook {

	/**
	 * @~japanese
	 * <p>
	 * 表示用コンポーネントを更新します。ここでは例として、次のように処理を実装しています。
	 * <p>
	 * セルの値が Boolean 型のときは Check Box 表示、それ以外は表示をクリアします。
	 * <p>
	 */
	@Override
	public Component updateDataRendererComponent(Component component, 
			IloPivotTableCellData cellDataLocation, JTable jtable,
			Object tableValue, boolean isSelected, boolean hasFocus, int row, int column,
			MessageFormat mformat, Serializable serializable) {
		// Returns a value only when the cell holds exactly one; empty or multi-value cells give
		// null and fall through to the blank display below.
		Object value = getValue(cellDataLocation);
	    if (value instanceof Boolean) {
	    	// JTable の TableCellRenderer を使用して Boolean 用の Renderer で描画
	    	TableCellRenderer ctr = jtable.getDefaultRenderer(Boolean.class);
	    	if(ctr != null) {
	    		// Selection is always passed as false, so the check box is drawn without selection
	    		// colours whatever isSelected says.
	    		Component c = ctr.getTableCellRendererComponent(jtable, (Boolean)value, false, hasFocus, row, column);
	            // Non-editable cells show a disabled check box.
	            c.setEnabled(cellDataLocation.isEditable());
	            return c;
	    	}
	    }
	    // Cells that are not a single Boolean, or have no Boolean renderer, show no text.
	    if(component instanceof JLabel) {
		    ((JLabel) component).setText("");			    	
	    }
		return component;
	}

	/**
	 * @~japanese
	 * <p>
	 * 編集モード用のエディタを返します。ここでは例として、次のように処理を実装しています。
	 * <p>
	 * Boolean 値に対し、Checke Box で編集します。
	 * <p>
	 */
	public TableCellEditor getCellEditor(IloPivotTableCellData cellDataLocation,
			JTable jtable, TableCellEditor tableedit, int row, int column) {
		// JTable の TableCellEditor を使用して Boolean 用の Editor で編集
		return jtable.getDefaultEditor(Boolean.class);
	}

	/**
	 * @~japanese
	 * <p>
	 * 編集コンポーネントを更新します。ここでは例として、次のように処理を実装しています。
	 * <p>
	 * Boolean 値に対し、Checke Box で編集します。
	 * <p>
	 */
	public Component updateDataEditorComponent(Component component,
			IloPivotTableCellData cellDataLocation, JTable jtable, Object editorValue,
			boolean isSelected, int row, int column,
			IloTableEditorHolder tableeditorholder) {
		// Returns null unless the editor is a JCheckBox and the cell holds exactly one Boolean.
		if(component instanceof JCheckBox) {
			Object value = getValue(cellDataLocation);
		    if (value instanceof Boolean) {
		    	((JCheckBox)component).setSelected((Boolean)value);
		    	return component;
		    }
		}
		return null;
	}

	/**
	 * @~japanese
	 * <p>
	 * 値（新しい値）を String 型で返します。ここでは例として、Boolean 値に対して String 値を返します。
	 * <p>
	 */
	@Override
	public String getDataAsString(IloPivotTableCellData cellDataLocation) throws Exception {
		Object value = getValue(cellDataLocation);
		if(value == null) {
			return null;
		}
		
		// Any non-null value other than Boolean.TRUE, including non-Boolean values, becomes
		// "false".
		return Boolean.TRUE.equals(value) ? "true" : "false";
	}

	/**
	 * @~japanese
	 * <p>
	 * 新しい String 値から、値（新しい Boolean 値）を返します。ここでは例として、次のように処理を実装しています。
	 * <p>
	 * String 値が、"true"のときは Boolean.TRUE を、 "false"のときは Boolean.FALSE を返します。
	 * それ以外は IllegalArgumentException を発生します。
	 * <p>
	 */
	@Override
	public Serializable getStringAsData(IloPivotTableCellData cellDataLocation, String newValue) throws Exception {
		// The match is case-sensitive: "TRUE", null or any other text throws.
		if("true".equals(newValue)) {
			return Boolean.TRUE;
		}
		if("false".equals(newValue)) {
			return Boolean.FALSE;
		}
		throw new IllegalArgumentException();
	}
	
	/**
	 * @~japanese
	 * <p>
	 * 単一値のみ値の取り出し
	 * <p>
	 */
	private Object getValue(IloPivotTableCellData cellDataLocation) {
	    List<Serializable> cellValues = cellDataLocation.getCellValues();
		int valSize = cellValues == null ? 0 : cellValues.size();
	    Object value = valSize == 0 ? null : 
	    	              (valSize == 1 ? cellValues.get(0) : null);
	    return value;
	}
}
