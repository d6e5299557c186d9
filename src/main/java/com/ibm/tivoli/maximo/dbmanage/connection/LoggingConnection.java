/*
 * Wraps a JDBC connection so that every statement it hands out is a dynamic proxy. The proxy's
 * handler logs the SQL, the bound parameters and the outcome around each call it forwards to the
 * real statement. The statement factories pass the prepared SQL, or null for plain statements,
 * into wrap, and each LoggingHandler keeps the parameters set since its last execute. Commit and
 * the full rollback are also logged on the execute logger, and every other connection method
 * forwards to the wrapped connection unchanged.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * A connection that logs every statement it runs to log4j: the SQL of an update on
 * "SQLlog.execute", of a query on "SQLlog.query", the parameters of a prepared statement on
 * "SQLLog.parameters" (before the SQL), and the outcome (row count or Boolean) on "SQLlog.result".
 */
public class LoggingConnection implements Connection {
	private final Connection con;

	/**
	 * The connection is not checked for null, so a null one fails only on the first forwarded
	 * call.
	 */
	public LoggingConnection( Connection con ) {
		this.con = con;
	}

	/** The statement st, logging what it runs; sql is the SQL it was prepared with, if any. */
	private Object wrap( Statement st, Class<?> type, String sql ) {
		// The proxy implements only the one interface passed as type, so callers can cast it to
		// that interface and no further. Driver-specific statement methods are reachable only
		// through the real statement.
		return Proxy.newProxyInstance( LoggingConnection.class.getClassLoader(), new Class<?>[] { type },
				new LoggingHandler( st, sql ) );
	}

	/**
	 * There is one handler per proxied statement, so the recorded parameters of two statements
	 * never mix.
	 */
	private class LoggingHandler implements InvocationHandler {
		private final Statement st;
		private final String sql;
		/**
		 * Keyed by parameter index, so values() logs in index order whatever order the setters ran
		 * in. For example, setString(2, "b") followed by setInt(1, 5) logs [5, b].
		 */
		private Map<Integer, Object> parameters = new TreeMap<Integer, Object>();

		LoggingHandler( Statement st, String sql ) {
			this.st = st;
			this.sql = sql;
		}

		/**
		 * Logging happens before the forwarded call so the SQL appears even if the call throws;
		 * the result is logged after it. The parameter map is reset last.
		 */
		public Object invoke( Object proxy, Method m, Object[] args ) throws Throwable {
			String name = m.getName();
			// Returning the logging connection instead of the driver's own keeps statements
			// created through getConnection() logged as well.
			if ( name.equals( "getConnection" ) ) { //$NON-NLS-1$
				return LoggingConnection.this;
			}
			// Records only indexed setters with at least two arguments on statements prepared with
			// SQL. Named setters (String first argument) and one-argument setters such as
			// setFetchSize are left out. setNull is stored as null, which the TreeMap accepts and
			// logs as "null".
			if ( name.startsWith( "set" ) && args != null && args.length >= 2 && args[0] instanceof Integer && sql != null ) { //$NON-NLS-1$
				parameters.put( (Integer) args[0], name.equals( "setNull" ) ? null : args[1] ); //$NON-NLS-1$
			}
			// executeQuery goes to the query logger. Every other execute* method and addBatch
			// counts as an execute, so it gets a result line.
			boolean query = name.equals( "executeQuery" ); //$NON-NLS-1$
			boolean execute = !query && (name.startsWith( "execute" ) || name.equals( "addBatch" )); //$NON-NLS-1$ //$NON-NLS-2$
			// A String first argument, as in execute(String) or addBatch(String), wins over the
			// prepared SQL. This gives plain statements, whose sql is null, something to log.
			String text = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : sql;
			// executeBatch logs no SQL because each batched row was already logged at its addBatch
			// call, together with its parameters.
			if ( (query || execute) && text != null && !name.equals( "executeBatch" ) ) { //$NON-NLS-1$
				if ( !parameters.isEmpty() ) {
					Logger.getLogger( "SQLLog.parameters" ).info( parameters.values() ); //$NON-NLS-1$
				}
				Logger.getLogger( query ? "SQLlog.query" : "SQLlog.execute" ).info( text ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Object result;
			try {
				// The real statement does the work with the same arguments. Its return value is
				// handed back to the caller unchanged, except for getConnection, which returned
				// earlier.
				result = m.invoke( st, args );
			} catch ( InvocationTargetException e ) {
				// A failed execute logs false as its result before the driver's own exception is
				// rethrown. The unwrapped cause keeps a SQLException's type visible to callers
				// instead of the reflection wrapper.
				if ( execute ) {
					Logger.getLogger( "SQLlog.result" ).info( Boolean.FALSE ); //$NON-NLS-1$
				}
				throw e.getCause();
			}
			// executeUpdate returning 3 logs 3. Any other outcome logs TRUE, meaning the call
			// completed: execute's boolean, executeBatch's int[], or addBatch's null.
			if ( execute && result instanceof Integer ) {
				Logger.getLogger( "SQLlog.result" ).info( result ); //$NON-NLS-1$
			} else if ( execute ) {
				Logger.getLogger( "SQLlog.result" ).info( Boolean.TRUE ); //$NON-NLS-1$
			}
			// Cleared after each execute or addBatch, so the next row's values start empty. A call
			// that threw has already left by the rethrow above, so its parameters stay recorded.
			if ( name.equals( "clearParameters" ) || execute ) { //$NON-NLS-1$
				parameters = new TreeMap<Integer, Object>();
			}
			return result;
		}
	}

	@Override
	public void abort(java.util.concurrent.Executor executor) throws SQLException {
		con.abort(executor);
	}

	@Override
	public void clearWarnings() throws SQLException {
		con.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		con.close();
	}

	@Override
	public void commit() throws SQLException {
		// Logged before delegating, so a commit that then fails still appears in the log.
		Logger.getLogger( "SQLlog.execute" ).info( "commit" ); //$NON-NLS-1$ //$NON-NLS-2$
		con.commit();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return con.createArrayOf(typeName, elements);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return con.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return con.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return con.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return con.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		// Plain statements get null SQL, so their setters are not recorded and only SQL passed as
		// a string argument is logged.
		return (Statement) wrap( con.createStatement(), Statement.class, null );
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return (Statement) wrap( con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability), Statement.class, null );
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return (Statement) wrap( con.createStatement(resultSetType, resultSetConcurrency), Statement.class, null );
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return con.createStruct(typeName, attributes);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return con.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		return con.getCatalog();
	}

	@Override
	public java.util.Properties getClientInfo() throws SQLException {
		return con.getClientInfo();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return con.getClientInfo(name);
	}

	@Override
	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		// Returned unwrapped; nothing obtained through it passes through this class.
		return con.getMetaData();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return con.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return con.getSchema();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return con.getTransactionIsolation();
	}

	@Override
	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException {
		return con.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return con.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return con.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return con.isReadOnly();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return con.isValid(timeout);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return con.isWrapperFor(iface);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		return con.nativeSQL(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// Callable statements are wrapped with their SQL, so their indexed setters are recorded
		// like a prepared statement's.
		return (CallableStatement) wrap( con.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability), CallableStatement.class, sql );
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return (CallableStatement) wrap( con.prepareCall(sql, resultSetType, resultSetConcurrency), CallableStatement.class, sql );
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return (CallableStatement) wrap( con.prepareCall(sql), CallableStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql, columnIndexes), PreparedStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql, columnNames), PreparedStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability), PreparedStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql, resultSetType, resultSetConcurrency), PreparedStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql, autoGeneratedKeys), PreparedStatement.class, sql );
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(sql), PreparedStatement.class, sql );
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		con.releaseSavepoint(savepoint);
	}

	@Override
	public void rollback() throws SQLException {
		// Only this full rollback is logged, ahead of the call; rollback to a savepoint below
		// delegates without a log line.
		Logger.getLogger( "SQLlog.execute" ).info( "rollback" ); //$NON-NLS-1$ //$NON-NLS-2$
		con.rollback();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		con.rollback(savepoint);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Not logged, so commits the driver makes itself under auto-commit never show as "commit"
		// lines.
		con.setAutoCommit(autoCommit);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		con.setCatalog(catalog);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		con.setClientInfo(name, value);
	}

	@Override
	public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException {
		con.setClientInfo(properties);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		con.setHoldability(holdability);
	}

	@Override
	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException {
		con.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		con.setReadOnly(readOnly);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return con.setSavepoint(name);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		con.setSchema(schema);
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		con.setTransactionIsolation(level);
	}

	@Override
	public void setTypeMap(java.util.Map<String, Class<?>> map) throws SQLException {
		con.setTypeMap(map);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Answered by the wrapped connection, so whatever it returns is not this wrapper.
		// Statements created on that object are not logged here.
		return con.unwrap(iface);
	}

}
