package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Resolves the where of a query term against a record: each :attribute (a colon not inside a
 * prefixed name) becomes the record's value as a quoted string. The term can run only when every attribute it names has a value.
 */
public class SPARQLFormatter {

	private static final Pattern BIND = Pattern.compile("(?<![A-Za-z0-9_]):([A-Za-z_][A-Za-z0-9_]*)");

	private String resolvedWhere;
	private boolean executable = true;

	public SPARQLFormatter(QueryInfo queryInfo, MboRemote mbo, Map<String, String> nsPrefixMap, OslcInteractionInfo interactionInfo) throws MXException, RemoteException {
		String where = queryInfo.getWhere();
		if (where == null) {
			return;
		}
		Matcher m = BIND.matcher(where);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String attribute = m.group(1);
			if (mbo == null || mbo.isNull(attribute)) {
				executable = false;
				return;
			}
			m.appendReplacement(sb, Matcher.quoteReplacement("\"" + mbo.getString(attribute).replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
		}
		m.appendTail(sb);
		resolvedWhere = sb.toString();
	}

	public boolean canExecute() {
		return executable;
	}

	public String getResolvedWhere() {
		return resolvedWhere;
	}
}
