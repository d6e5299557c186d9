/*
 * Colors the text of pivot table cells that hold a whole number by comparing that number with
 * three thresholds read from view properties. The constructor sets default colors (blue, green,
 * red, black) and zero thresholds. init then replaces any of them given as properties, so it must
 * run before rendering for configured values to take effect. updateDataRendererComponent picks a
 * foreground color for each cell and returns the same component it was given.
 */
package ilog.hook;

import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.text.html.StyleSheet;

/**
 * @~japanese Pivot テーブルビューの文字色をカスタマイズするサンプルです。
 *            当サンプルは、給与フィールドの数値大きさに応じたテキストの色の切り替えを行う例です。
 * 
 */
public class IloPivotTableColorHook extends IloPivotTableViewHook {
	
	/**
	 * Property keys read in init: three integer thresholds and three color names.
	 */
	static final String LOWPAYRATE = "lowPayrate";
	static final String ORDINARYPAYRATE = "ordinaryPayrate";
	static final String HIGHPAYRATE = "highPayrate";
	static final String COLOR1_NAME = "lowRateColor";
	static final String COLOR2_NAME = "ordinaryRateColor";
	static final String COLOR3_NAME = "highRateColor";
	private Color lowRateColor;
	private Color ordinaryRateColor;
	private Color highRateColor;
	/**
	 * Colors values at or below lowPayrate; no property sets it.
	 */
	private final Color defaultColor;
	
	/**
	 * Band limits, compared with strict greater-than below and less-or-equal above.
	 */
	int lowPayrate;
	int ordinaryPayrate;
	int highPayrate;
	
	public IloPivotTableColorHook() {
		lowRateColor = Color.blue;
		ordinaryRateColor = Color.green;
		highRateColor = Color.red;
		defaultColor = Color.black;
		lowPayrate = 0;
		ordinaryPayrate = 0;
		highPayrate = 0;
	}
	
	/**
	 * @~japanese
	 * <p>
	 * 給与額の異なる色の設定を読み込みます。
	 * <p>
	 */
	@Override
	public void init() throws Exception {
		IloPropertiesAccessor propertiesAccessor = getPropertiesAccessor();
		
		String lPayrateStr = propertiesAccessor.getProperty(IloPivotTableColorHook.LOWPAYRATE);
		String oPayrateStr = propertiesAccessor.getProperty(IloPivotTableColorHook.ORDINARYPAYRATE);
		String hPayrateStr = propertiesAccessor.getProperty(IloPivotTableColorHook.HIGHPAYRATE);
		
		if(lPayrateStr != null)	{
			// Integer.parseInt throws NumberFormatException on non-numeric text, which propagates
			// out of init.
			lowPayrate = Integer.parseInt(lPayrateStr);
		}
		if(oPayrateStr != null)	{
			ordinaryPayrate = Integer.parseInt(oPayrateStr);
		}
		if(hPayrateStr != null)	{
			highPayrate = Integer.parseInt(hPayrateStr);
		}
		
		
		String colorName1 = propertiesAccessor.getProperty(IloPivotTableColorHook.COLOR1_NAME);
		String colorName2 = propertiesAccessor.getProperty(IloPivotTableColorHook.COLOR2_NAME);
		String colorName3 = propertiesAccessor.getProperty(IloPivotTableColorHook.COLOR3_NAME);
		// StyleSheet.stringToColor accepts HTML color names or hex such as "#ff0000"; a null
		// result keeps the current color.
		StyleSheet ss = new StyleSheet();
		
		if(colorName1 != null) {
			Color result = ss.stringToColor(colorName1);
			if(result != null) {
				lowRateColor = result;
			}
		}
		if(colorName2 != null) {
			Color result = ss.stringToColor(colorName2);
			if(result != null) {
				ordinaryRateColor = result;
			}
		}
		if(colorName3 != null) {
			Color result = ss.stringToColor(colorName3);
			if(result != null) {
				highRateColor = result;
			}
		}
	}

	/**
	 * @~japanese
	 * <p>
	 * 文字色を変えての表示用コンポーネントを更新します。ここでは例として、次のように処理を実装しています。
	 * <p>
	 * セルの値の給与額に応じての文字色を設定します。
	 * <p>
	 */
	@Override
	public Component updateDataRendererComponent(Component component,
			IloPivotTableCellData cellDataLocation, JTable table, Object value,
			boolean isSelected, boolean hasFocus, int rowinex, int columnindex,
			MessageFormat mformat, Serializable serializable) {
		// テーブル内容からのセルの値の取り出し
	    List<Serializable> cellValues = cellDataLocation.getCellValues();
		int valSize = cellValues == null ? 0 : cellValues.size();
	    // A null or empty list yields 0, which lands in the default band; more than one value
	    // falls back to getCellValue().
	    Object cellValue = valSize == 0 ? Integer.valueOf(0) : 
	    	              (valSize == 1 ? cellValues.get(0) : cellDataLocation.getCellValue());
		// Non-Integer values leave the foreground as it was.
		if (cellValue instanceof Integer) {
			int payrate = ((Integer)cellValue).intValue();
			// 給与額の数値の値域に応じての色変え（十分に例として）
			if(payrate > highPayrate) {
				component.setForeground(highRateColor);
			}
			if(payrate > ordinaryPayrate && payrate <= highPayrate) {
				component.setForeground(ordinaryRateColor);
			}
			
			if(payrate > lowPayrate && payrate <= ordinaryPayrate) {
				component.setForeground(lowRateColor);
			}
			
			if(payrate <= lowPayrate) {
				component.setForeground(defaultColor);
			}
		 
		}
		return component;
	}

}
