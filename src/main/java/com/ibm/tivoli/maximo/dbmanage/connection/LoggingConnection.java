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

	public LoggingConnection( Connection con ) {
		this.con = con;
	}

	/** The statement st, logging what it runs; sql is the SQL it was prepared with, if any. */
	private Object wrap( Statement st, Class<?> type, String sql ) {
		return Proxy.newProxyInstance( LoggingConnection.class.getClassLoader(), new Class<?>[] { type },
				new LoggingHandler( st, sql ) );
	}

	private class LoggingHandler implements InvocationHandler {
		private final Statement st;
		private final String sql;
		private Map<Integer, Object> parameters = new TreeMap<Integer, Object>();

		LoggingHandler( Statement st, String sql ) {
			this.st = st;
			this.sql = sql;
		}

		public Object invoke( Object proxy, Method m, Object[] args ) throws Throwable {
			String name = m.getName();
			if ( name.equals( "getConnection" ) ) { //$NON-NLS-1$
				return LoggingConnection.this;
			}
			if ( name.startsWith( "set" ) && args != null && args.length >= 2 && args[0] instanceof Integer && sql != null ) { //$NON-NLS-1$
				parameters.put( (Integer) args[0], name.equals( "setNull" ) ? null : args[1] ); //$NON-NLS-1$
			}
			boolean query = name.equals( "executeQuery" ); //$NON-NLS-1$
			boolean execute = !query && (name.startsWith( "execute" ) || name.equals( "addBatch" )); //$NON-NLS-1$ //$NON-NLS-2$
			String text = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : sql;
			if ( (query || execute) && text != null && !name.equals( "executeBatch" ) ) { //$NON-NLS-1$
				if ( !parameters.isEmpty() ) {
					Logger.getLogger( "SQLLog.parameters" ).info( parameters.values() ); //$NON-NLS-1$
				}
				Logger.getLogger( query ? "SQLlog.query" : "SQLlog.execute" ).info( text ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Object result;
			try {
				result = m.invoke( st, args );
			} catch ( InvocationTargetException e ) {
				if ( execute ) {
					Logger.getLogger( "SQLlog.result" ).info( Boolean.FALSE ); //$NON-NLS-1$
				}
				throw e.getCause();
			}
			if ( execute && result instanceof Integer ) {
				Logger.getLogger( "SQLlog.result" ).info( result ); //$NON-NLS-1$
			} else if ( execute ) {
				Logger.getLogger( "SQLlog.result" ).info( Boolean.TRUE ); //$NON-NLS-1$
			}
			if ( name.equals( "clearParameters" ) || execute ) { //$NON-NLS-1$
				parameters = new TreeMap<Integer, Object>();
			}
			return result;
		}
	}

	@Override
	public void abort(java.util.concurrent.Executor arg0) throws SQLException {
		con.abort(arg0);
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
		Logger.getLogger( "SQLlog.execute" ).info( "commit" ); //$NON-NLS-1$ //$NON-NLS-2$
		con.commit();
	}

	@Override
	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return con.createArrayOf(arg0, arg1);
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
		return (Statement) wrap( con.createStatement(), Statement.class, null );
	}

	@Override
	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
		return (Statement) wrap( con.createStatement(arg0, arg1, arg2), Statement.class, null );
	}

	@Override
	public Statement createStatement(int arg0, int arg1) throws SQLException {
		return (Statement) wrap( con.createStatement(arg0, arg1), Statement.class, null );
	}

	@Override
	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return con.createStruct(arg0, arg1);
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
	public String getClientInfo(String arg0) throws SQLException {
		return con.getClientInfo(arg0);
	}

	@Override
	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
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
	public boolean isValid(int arg0) throws SQLException {
		return con.isValid(arg0);
	}

	@Override
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return con.isWrapperFor(arg0);
	}

	@Override
	public String nativeSQL(String arg0) throws SQLException {
		return con.nativeSQL(arg0);
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return (CallableStatement) wrap( con.prepareCall(arg0, arg1, arg2, arg3), CallableStatement.class, arg0 );
	}

	@Override
	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
		return (CallableStatement) wrap( con.prepareCall(arg0, arg1, arg2), CallableStatement.class, arg0 );
	}

	@Override
	public CallableStatement prepareCall(String arg0) throws SQLException {
		return (CallableStatement) wrap( con.prepareCall(arg0), CallableStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0, arg1), PreparedStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0, arg1), PreparedStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0, arg1, arg2, arg3), PreparedStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0, arg1, arg2), PreparedStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0, arg1), PreparedStatement.class, arg0 );
	}

	@Override
	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		return (PreparedStatement) wrap( con.prepareStatement(arg0), PreparedStatement.class, arg0 );
	}

	@Override
	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		con.releaseSavepoint(arg0);
	}

	@Override
	public void rollback() throws SQLException {
		Logger.getLogger( "SQLlog.execute" ).info( "rollback" ); //$NON-NLS-1$ //$NON-NLS-2$
		con.rollback();
	}

	@Override
	public void rollback(Savepoint arg0) throws SQLException {
		con.rollback(arg0);
	}

	@Override
	public void setAutoCommit(boolean arg0) throws SQLException {
		con.setAutoCommit(arg0);
	}

	@Override
	public void setCatalog(String arg0) throws SQLException {
		con.setCatalog(arg0);
	}

	@Override
	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
		con.setClientInfo(arg0, arg1);
	}

	@Override
	public void setClientInfo(java.util.Properties arg0) throws SQLClientInfoException {
		con.setClientInfo(arg0);
	}

	@Override
	public void setHoldability(int arg0) throws SQLException {
		con.setHoldability(arg0);
	}

	@Override
	public void setNetworkTimeout(java.util.concurrent.Executor arg0, int arg1) throws SQLException {
		con.setNetworkTimeout(arg0, arg1);
	}

	@Override
	public void setReadOnly(boolean arg0) throws SQLException {
		con.setReadOnly(arg0);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String arg0) throws SQLException {
		return con.setSavepoint(arg0);
	}

	@Override
	public void setSchema(String arg0) throws SQLException {
		con.setSchema(arg0);
	}

	@Override
	public void setTransactionIsolation(int arg0) throws SQLException {
		con.setTransactionIsolation(arg0);
	}

	@Override
	public void setTypeMap(java.util.Map<String, Class<?>> arg0) throws SQLException {
		con.setTypeMap(arg0);
	}

	@Override
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return con.unwrap(arg0);
	}

}
