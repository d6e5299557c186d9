package com.ibm.tivoli.maximo.dbmanage.connection;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * One statement of a multi-tenant connection bound to the context that runs it.
 */
public class ContextSql {
	private final MTContext context;
	private final String sql;

	public ContextSql( MTContext context, String sql ) {
		this.context = context;
		this.sql = sql;
	}

	public MTContext getContext() {
		return context;
	}

	public String getSql() {
		return sql;
	}

	/** The same statement for each of the contexts. */
	public static List<ContextSql> createContexts( Collection<MTContext> contexts, String sql ) {
		List<ContextSql> ret = new LinkedList<ContextSql>();
		for ( MTContext c : contexts ) {
			ret.add( new ContextSql( c, sql ) );
		}
		return ret;
	}
}
