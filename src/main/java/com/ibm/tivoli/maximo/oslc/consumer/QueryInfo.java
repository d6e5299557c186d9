package com.ibm.tivoli.maximo.oslc.consumer;

/**
 * One query term of a query capability interaction (OSLCINTQUERY): an oslc.where with :attribute
 * placeholders bound from the record, and an oslc.orderBy.
 */
public class QueryInfo {

	private String where;
	private String orderBy;

	public QueryInfo(String where, String orderBy) {
		this.where = where;
		this.orderBy = orderBy;
	}

	public String getWhere() {
		return where;
	}

	public String getOrderBy() {
		return orderBy;
	}
}
