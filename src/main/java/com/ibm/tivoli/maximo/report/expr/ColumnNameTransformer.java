/*
 * Rewrites attribute references into database column names as an expression is turned back into
 * text. transform is called per node. A Literal whose value is in the allowed set, compared
 * ignoring case, is looked up in the object's data dictionary entry. It is replaced by the column
 * name from ReportUtil, prefixed with the lower-cased qualifier when one is given. Every other
 * node returns its own value.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;

import psdi.app.report.ReportUtil;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.logging.FixedLoggers;

/**
 * Convert all column references to the actual relational column name.
 */
public class ColumnNameTransformer implements ToStringVisitor.Transformer {
	private String objectName;
	/**
	 * Holds the allowed names upper-cased, so membership tests ignore case.
	 */
	private Set<String> validAttributes = new TreeSet<String>();
	private String qualifier;
	private MboSetInfo mboSetInfo;

	public ColumnNameTransformer(String objectName, Set<String> validAttributes, String qualifier) {
		this.objectName = objectName;
		this.qualifier = qualifier;
		
		// The parameter shadows the field, and addAttributes copies its entries into the field's
		// own set.
		addAttributes(validAttributes);
	}

	private void addAttributes(Set<String> attributes) {
		for (String s:attributes) {
			validAttributes.add(s.toUpperCase());
		}
	}
	
	private boolean hasAttribute(String val) {
		return val!=null && validAttributes.contains(val.toUpperCase());
	}
	
	public String transform(Node n) {
		try {
			// The dictionary entry is fetched on the first call and cached, and a RemoteException
			// is only logged at debug level.
			refreshMboSetInfo();
			
		} catch (RemoteException e) {
			FixedLoggers.APPLOGGER.debug("ColumnNameTransformer.transform()",e);
		}
		if (n.type == Node.Type.Literal && hasAttribute(n.value)) 
		{
			String col = getColumnName(getMboValueInfo(n.value));
			// Example: qualifier "WO" and attribute "wonum" give "wo." followed by the column
			// name.
			if (qualifier!=null) return qualifier.toLowerCase()+"."+col;
			return col;
		}

		return n.value;
	}
	
	MboValueInfo getMboValueInfo(String attr) {
		return mboSetInfo.getMboValueInfo(attr.trim());
	}
	
	void refreshMboSetInfo() throws RemoteException {
		if (mboSetInfo==null) {
			mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
		}
	}
	
	String getColumnName(MboValueInfo mvi) {
		return ReportUtil.getColumnName(mvi);
	}


}
