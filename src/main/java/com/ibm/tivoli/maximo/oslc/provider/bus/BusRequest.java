package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.oslc.query.parser.symbols.IOslcTerm;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class BusRequest implements Serializable {
	
	/**
	 * Stays null when there is no OSLC query; with a query but no terms it is an empty map.
	 */
	private Map<String,String[]> where = null;
	private UserInfo userInfo;
	
	public BusRequest(OslcRequest request){
		if (request != null){
			if (request.getOslcQuery() != null) {
				List<IOslcTerm> whereTerms = request.getOslcQuery().getOslcWhere();
				where = getWhereMap(whereTerms);
			}
			userInfo = request.getUserInfo();
		} else {
	        try {
	 			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
	            userInfo = secServ.getSystemUserInfo();        	
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	void setUserInfo(UserInfo userInfo) {  // package access, we only want MTContext to change this.
		this.userInfo = userInfo;
	}
	
	public Map<String,String[]> getWhere(){
		return where;
	}
	
	private String stripQuotes(String value){
		if (value == null){
			return null;
		} else {
			// Quotes are removed only when present at both ends, so a value written as "abc"
			// becomes abc, and one with only a trailing quote is unchanged.
			if (value.startsWith("\"") && value.endsWith("\"")){
				return value.substring(1,value.length()-1);
			} else {
				return value;
			}
		}
	}
	
	private String [] stripQuotes(String[] values){
		if (values == null)
			return null;
		
		String strippedValues[] = new String[values.length];
		for (int i = 0; i < values.length; i++){
			strippedValues[i] = stripQuotes(values[i]);
		}
		return strippedValues;
	}
	
	protected Map<String,String[]>  getWhereMap(List<IOslcTerm> where){
		Map<String,String[]> mapQuery = new HashMap<String,String[]>();
		if (where != null && where.size() > 0) {
			for (IOslcTerm term : where) {
				String identifier = term.getIdentifierWildcard();
				String inValues[] = term.getInValues();
				String value = null;
				// A term without in-values maps to a one-element array holding its single value;
				// if an identifier repeats in the where clause, only its last term is kept.
				if (inValues == null || inValues.length == 0) {
					value =	term.getValue();
					mapQuery.put(identifier, new String[]{stripQuotes(value)});
				} else {
					mapQuery.put(identifier, stripQuotes(inValues));
				}
			}
		}
		return mapQuery;
	}
	
}
