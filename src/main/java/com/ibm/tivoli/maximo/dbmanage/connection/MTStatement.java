package com.ibm.tivoli.maximo.dbmanage.connection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A statement of a multi-tenant connection: a query runs in the context the connection gives
 * for it, an update in each context the connection maps it to (see
 * MTConnection.getContextForSql), each on that context's connection. What the tools do not use
 * is not supported.
 */
public class MTStatement implements Statement {
	protected final MTConnection mtc;
	/** resultSetType, resultSetConcurrency and resultSetHoldability as given, if given. */
	private final int[] options;
	private final List<String> batch = new ArrayList<String>();
	private Statement last;
	private ResultSet resultSet;
	private int updateCount = -1;

	public MTStatement( MTConnection mtc, int... options ) {
		this.mtc = mtc;
		this.options = options;
	}

	/** A plain statement on the connection of context c. */
	protected Statement createStatement( MTContext c ) throws SQLException {
		Connection con = mtc.getContextConnection( c );
		switch ( options.length ) {
		case 2:
			return con.createStatement( options[0], options[1] );
		case 3:
			return con.createStatement( options[0], options[1], options[2] );
		default:
			return con.createStatement();
		}
	}

	static boolean isQuery( String sql ) {
		String s = sql.trim().toLowerCase();
		return s.startsWith( "select" ) || s.startsWith( "with" ) || s.startsWith( "values" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void addBatch(String arg0) throws SQLException {
		batch.add( arg0 );
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("cancel");
	}

	@Override
	public void clearBatch() throws SQLException {
		batch.clear();
	}

	@Override
	public void clearWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException("clearWarnings");
	}

	@Override
	public void close() throws SQLException {
		if ( last != null ) {
			last.close();
			last = null;
		}
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException("closeOnCompletion");
	}

	@Override
	public boolean execute(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("execute");
	}

	@Override
	public boolean execute(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("execute");
	}

	@Override
	public boolean execute(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("execute");
	}

	@Override
	public boolean execute(String arg0) throws SQLException {
		if ( isQuery( arg0 ) ) {
			executeQuery( arg0 );
			return true;
		}
		executeUpdate( arg0 );
		return false;
	}

	@Override
	public int[] executeBatch() throws SQLException {
		int[] counts = new int[batch.size()];
		for ( int i = 0; i < counts.length; i++ ) {
			counts[i] = executeUpdate( batch.get( i ) );
		}
		batch.clear();
		return counts;
	}

	@Override
	public ResultSet executeQuery(String arg0) throws SQLException {
		MTContext c = mtc.getContextForQuery( arg0 );
		mtc.setContext( c );
		close();
		last = createStatement( c );
		resultSet = last.executeQuery( arg0 );
		updateCount = -1;
		return resultSet;
	}

	@Override
	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("executeUpdate");
	}

	@Override
	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("executeUpdate");
	}

	@Override
	public int executeUpdate(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException("executeUpdate");
	}

	@Override
	public int executeUpdate(String arg0) throws SQLException {
		int count = 0;
		MTSQLException failed = null;
		for ( ContextSql cs : mtc.getContextForSql( arg0 ) ) {
			mtc.setContext( cs.getContext() );
			Statement s = createStatement( cs.getContext() );
			try {
				count += s.executeUpdate( cs.getSql() );
				mtc.addUncommitted( cs.getContext() );
			} catch ( SQLException e ) {
				if ( failed == null ) {
					failed = new MTSQLException( arg0 );
				}
				failed.add( cs.getContext(), e );
			} finally {
				s.close();
			}
		}
		if ( failed != null ) {
			throw failed;
		}
		resultSet = null;
		updateCount = count;
		return count;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return mtc;
	}

	@Override
	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException("getFetchDirection");
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLFeatureNotSupportedException("getFetchSize");
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException("getGeneratedKeys");
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		throw new SQLFeatureNotSupportedException("getMaxFieldSize");
	}

	@Override
	public int getMaxRows() throws SQLException {
		throw new SQLFeatureNotSupportedException("getMaxRows");
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		throw new SQLFeatureNotSupportedException("getMoreResults");
	}

	@Override
	public boolean getMoreResults(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("getMoreResults");
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException("getQueryTimeout");
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		throw new SQLFeatureNotSupportedException("getResultSetConcurrency");
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException("getResultSetHoldability");
	}

	@Override
	public int getResultSetType() throws SQLException {
		throw new SQLFeatureNotSupportedException("getResultSetType");
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException("getWarnings");
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException("isCloseOnCompletion");
	}

	@Override
	public boolean isClosed() throws SQLException {
		throw new SQLFeatureNotSupportedException("isClosed");
	}

	@Override
	public boolean isPoolable() throws SQLException {
		throw new SQLFeatureNotSupportedException("isPoolable");
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("isWrapperFor");
	}

	@Override
	public void setCursorName(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setCursorName");
	}

	@Override
	public void setEscapeProcessing(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setEscapeProcessing");
	}

	@Override
	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setFetchDirection");
	}

	@Override
	public void setFetchSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setFetchSize");
	}

	@Override
	public void setMaxFieldSize(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setMaxFieldSize");
	}

	@Override
	public void setMaxRows(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setMaxRows");
	}

	@Override
	public void setPoolable(boolean arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setPoolable");
	}

	@Override
	public void setQueryTimeout(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("setQueryTimeout");
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException("unwrap");
	}

}
