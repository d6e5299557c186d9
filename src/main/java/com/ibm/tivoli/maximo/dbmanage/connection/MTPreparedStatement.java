package com.ibm.tivoli.maximo.dbmanage.connection;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A prepared statement of a multi-tenant connection: the parameters are kept and set again on
 * the statement prepared in each context the SQL runs in (see MTStatement).
 */
public class MTPreparedStatement extends MTStatement implements PreparedStatement {
	/** Sets one parameter on a statement. */
	private interface Parameter {
		void set( PreparedStatement p ) throws SQLException;
	}

	private final String sql;
	private Map<Integer, Parameter> parameters = new TreeMap<Integer, Parameter>();
	private final List<Map<Integer, Parameter>> batchParameters = new ArrayList<Map<Integer, Parameter>>();
	private PreparedStatement last;
	private ResultSet resultSet;

	public MTPreparedStatement( MTConnection mtc, String sql, int... options ) {
		super( mtc, options );
		this.sql = sql;
	}

	public MTPreparedStatement( MTConnection mtc, String sql, String[] columnNames ) {
		this( mtc, sql );
	}

	/** The statement prepared on the connection of context c, with the parameters set. */
	private PreparedStatement prepare( MTContext c, String text ) throws SQLException {
		PreparedStatement ps = mtc.getContextConnection( c ).prepareStatement( text );
		try {
			for ( Parameter p : parameters.values() ) {
				p.set( ps );
			}
		} catch ( SQLException | RuntimeException e ) {
			ps.close();
			throw e;
		}
		return ps;
	}

	@Override
	public int[] executeBatch() throws SQLException {
		int[] counts = new int[batchParameters.size()];
		for ( int i = 0; i < counts.length; i++ ) {
			parameters = batchParameters.get( i );
			counts[i] = executeUpdate();
		}
		batchParameters.clear();
		parameters = new TreeMap<Integer, Parameter>();
		return counts;
	}

	@Override
	public void close() throws SQLException {
		resultSet = null;
		if ( last != null ) {
			last.close();
			last = null;
		}
	}

	@Override
	public void addBatch() throws SQLException {
		batchParameters.add( parameters );
		parameters = new TreeMap<Integer, Parameter>();
	}

	@Override
	public void clearParameters() throws SQLException {
		parameters.clear();
	}

	@Override
	public boolean execute() throws SQLException {
		if ( isQuery( sql ) ) {
			ResultSet rs = executeQuery();
			resultSet = rs;
			return true;
		}
		resultSet = null;
		executeUpdate();
		return false;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		MTContext c = mtc.getContextForQuery( sql );
		mtc.setContext( c );
		close();
		PreparedStatement ps = prepare( c, sql );
		last = ps;
		return ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		int count = 0;
		MTSQLException failed = null;
		for ( ContextSql cs : mtc.getContextForSql( sql ) ) {
			mtc.setContext( cs.getContext() );
			PreparedStatement ps = prepare( cs.getContext(), cs.getSql() );
			try {
				count += ps.executeUpdate();
				mtc.addUncommitted( cs.getContext() );
			} catch ( SQLException e ) {
				if ( failed == null ) {
					failed = new MTSQLException( sql );
				}
				failed.add( cs.getContext(), e );
			} finally {
				ps.close();
			}
		}
		if ( failed != null ) {
			throw failed;
		}
		return count;
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("getMetaData");
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("getParameterMetaData");
	}

	@Override
	public void setArray(int arg0, Array arg1) throws SQLException {
		parameters.put(arg0, p -> p.setArray(arg0, arg1));
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		parameters.put(arg0, p -> p.setAsciiStream(arg0, arg1, arg2));
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setAsciiStream(arg0, arg1, arg2));
	}

	@Override
	public void setAsciiStream(int arg0, InputStream arg1) throws SQLException {
		parameters.put(arg0, p -> p.setAsciiStream(arg0, arg1));
	}

	@Override
	public void setBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBigDecimal(arg0, arg1));
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		parameters.put(arg0, p -> p.setBinaryStream(arg0, arg1, arg2));
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setBinaryStream(arg0, arg1, arg2));
	}

	@Override
	public void setBinaryStream(int arg0, InputStream arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBinaryStream(arg0, arg1));
	}

	@Override
	public void setBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setBlob(arg0, arg1, arg2));
	}

	@Override
	public void setBlob(int arg0, InputStream arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBlob(arg0, arg1));
	}

	@Override
	public void setBlob(int arg0, Blob arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBlob(arg0, arg1));
	}

	@Override
	public void setBoolean(int arg0, boolean arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBoolean(arg0, arg1));
	}

	@Override
	public void setByte(int arg0, byte arg1) throws SQLException {
		parameters.put(arg0, p -> p.setByte(arg0, arg1));
	}

	@Override
	public void setBytes(int arg0, byte[] arg1) throws SQLException {
		parameters.put(arg0, p -> p.setBytes(arg0, arg1));
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		parameters.put(arg0, p -> p.setCharacterStream(arg0, arg1, arg2));
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setCharacterStream(arg0, arg1, arg2));
	}

	@Override
	public void setCharacterStream(int arg0, Reader arg1) throws SQLException {
		parameters.put(arg0, p -> p.setCharacterStream(arg0, arg1));
	}

	@Override
	public void setClob(int arg0, Reader arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setClob(arg0, arg1, arg2));
	}

	@Override
	public void setClob(int arg0, Reader arg1) throws SQLException {
		parameters.put(arg0, p -> p.setClob(arg0, arg1));
	}

	@Override
	public void setClob(int arg0, Clob arg1) throws SQLException {
		parameters.put(arg0, p -> p.setClob(arg0, arg1));
	}

	@Override
	public void setDate(int arg0, Date arg1, Calendar arg2) throws SQLException {
		parameters.put(arg0, p -> p.setDate(arg0, arg1, arg2));
	}

	@Override
	public void setDate(int arg0, Date arg1) throws SQLException {
		parameters.put(arg0, p -> p.setDate(arg0, arg1));
	}

	@Override
	public void setDouble(int arg0, double arg1) throws SQLException {
		parameters.put(arg0, p -> p.setDouble(arg0, arg1));
	}

	@Override
	public void setFloat(int arg0, float arg1) throws SQLException {
		parameters.put(arg0, p -> p.setFloat(arg0, arg1));
	}

	@Override
	public void setInt(int arg0, int arg1) throws SQLException {
		parameters.put(arg0, p -> p.setInt(arg0, arg1));
	}

	@Override
	public void setLong(int arg0, long arg1) throws SQLException {
		parameters.put(arg0, p -> p.setLong(arg0, arg1));
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setNCharacterStream(arg0, arg1, arg2));
	}

	@Override
	public void setNCharacterStream(int arg0, Reader arg1) throws SQLException {
		parameters.put(arg0, p -> p.setNCharacterStream(arg0, arg1));
	}

	@Override
	public void setNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		parameters.put(arg0, p -> p.setNClob(arg0, arg1, arg2));
	}

	@Override
	public void setNClob(int arg0, Reader arg1) throws SQLException {
		parameters.put(arg0, p -> p.setNClob(arg0, arg1));
	}

	@Override
	public void setNClob(int arg0, NClob arg1) throws SQLException {
		parameters.put(arg0, p -> p.setNClob(arg0, arg1));
	}

	@Override
	public void setNString(int arg0, String arg1) throws SQLException {
		parameters.put(arg0, p -> p.setNString(arg0, arg1));
	}

	@Override
	public void setNull(int arg0, int arg1, String arg2) throws SQLException {
		parameters.put(arg0, p -> p.setNull(arg0, arg1, arg2));
	}

	@Override
	public void setNull(int arg0, int arg1) throws SQLException {
		parameters.put(arg0, p -> p.setNull(arg0, arg1));
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2, int arg3) throws SQLException {
		parameters.put(arg0, p -> p.setObject(arg0, arg1, arg2, arg3));
	}

	@Override
	public void setObject(int arg0, Object arg1, int arg2) throws SQLException {
		parameters.put(arg0, p -> p.setObject(arg0, arg1, arg2));
	}

	@Override
	public void setObject(int arg0, Object arg1) throws SQLException {
		parameters.put(arg0, p -> p.setObject(arg0, arg1));
	}

	@Override
	public void setRef(int arg0, Ref arg1) throws SQLException {
		parameters.put(arg0, p -> p.setRef(arg0, arg1));
	}

	@Override
	public void setRowId(int arg0, RowId arg1) throws SQLException {
		parameters.put(arg0, p -> p.setRowId(arg0, arg1));
	}

	@Override
	public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
		parameters.put(arg0, p -> p.setSQLXML(arg0, arg1));
	}

	@Override
	public void setShort(int arg0, short arg1) throws SQLException {
		parameters.put(arg0, p -> p.setShort(arg0, arg1));
	}

	@Override
	public void setString(int arg0, String arg1) throws SQLException {
		parameters.put(arg0, p -> p.setString(arg0, arg1));
	}

	@Override
	public void setTime(int arg0, Time arg1, Calendar arg2) throws SQLException {
		parameters.put(arg0, p -> p.setTime(arg0, arg1, arg2));
	}

	@Override
	public void setTime(int arg0, Time arg1) throws SQLException {
		parameters.put(arg0, p -> p.setTime(arg0, arg1));
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1, Calendar arg2) throws SQLException {
		parameters.put(arg0, p -> p.setTimestamp(arg0, arg1, arg2));
	}

	@Override
	public void setTimestamp(int arg0, Timestamp arg1) throws SQLException {
		parameters.put(arg0, p -> p.setTimestamp(arg0, arg1));
	}

	@Override
	public void setURL(int arg0, URL arg1) throws SQLException {
		parameters.put(arg0, p -> p.setURL(arg0, arg1));
	}

	@Override
	public void setUnicodeStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		parameters.put(arg0, p -> p.setUnicodeStream(arg0, arg1, arg2));
	}

}
