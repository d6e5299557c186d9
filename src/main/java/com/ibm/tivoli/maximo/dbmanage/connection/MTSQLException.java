package com.ibm.tivoli.maximo.dbmanage.connection;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import psdi.util.DoubleKey;

/**
 * The failures of one statement that a multi-tenant connection ran in several contexts, each
 * with the context it failed in.
 */
public class MTSQLException extends SQLException {
	private static final long serialVersionUID = 1L;
	private final List<DoubleKey<MTContext, SQLException>> exceptions = new LinkedList<DoubleKey<MTContext, SQLException>>();

	public MTSQLException( String sql ) {
		super( sql );
	}

	public void add( MTContext context, SQLException e ) {
		exceptions.add( new DoubleKey<MTContext, SQLException>( context, e ) );
	}

	public List<DoubleKey<MTContext, SQLException>> getExceptionsWithContext() {
		return exceptions;
	}
}
