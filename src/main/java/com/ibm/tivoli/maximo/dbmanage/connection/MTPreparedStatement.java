/*
 * Records each parameter as a small setter keyed by its index instead of setting it on a driver
 * statement, because the SQL may run in several contexts, each needing its own statement on its
 * own connection. prepare replays the recorded setters on a freshly prepared statement.
 * executeQuery does this once, in the single context chosen for the query, while executeUpdate
 * does it for every context the SQL maps to and sums the counts. Stream and reader values are
 * drained into memory when set, so every replay can hand out a new stream. Batches are kept as
 * whole parameter maps and run one after another through executeUpdate.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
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
		/**
		 * Runs once per prepared statement, so one recorded value may be applied many times; an
		 * implementation must not consume anything that can only be read once.
		 */
		void set( PreparedStatement p ) throws SQLException;
	}

	/**
	 * The statement text as given; executeQuery prepares it unchanged, while executeUpdate
	 * prepares the per-context text that getContextForSql returns for it.
	 */
	private final String sql;
	/**
	 * Ordered by index, so setters replay in ascending order, and setting an index again replaces
	 * its entry. Not final because addBatch and executeBatch swap other maps in.
	 */
	private Map<Integer, Parameter> parameters = new TreeMap<Integer, Parameter>();
	/**
	 * One map per addBatch call, in call order; each entry becomes one element of the executeBatch
	 * result.
	 */
	private final List<Map<Integer, Parameter>> batchParameters = new ArrayList<Map<Integer, Parameter>>();
	/**
	 * The statement behind the last query's result set, left open so that result set stays
	 * readable; closed by close or by the next executeQuery.
	 */
	private PreparedStatement last;

	public MTPreparedStatement( MTConnection mtc, String sql, int... options ) {
		// The options go to MTStatement unchanged.
		super( mtc, options );
		this.sql = sql;
	}

	public MTPreparedStatement( MTConnection mtc, String sql, String[] columnNames ) {
		this( mtc, sql );
	}

	/** The statement prepared on the connection of context c, with the parameters set. */
	private PreparedStatement prepare( MTContext c, String text ) throws SQLException {
		// text may differ from sql, because executeUpdate passes the text rewritten for the
		// context.
		PreparedStatement ps = mtc.getContextConnection( c ).prepareStatement( text );
		try {
			for ( Parameter p : parameters.values() ) {
				p.set( ps );
			}
		} catch ( SQLException | RuntimeException e ) {
			// Closes the statement if any setter fails, so a failed replay leaves nothing open
			// before the exception goes on to the caller.
			ps.close();
			throw e;
		}
		return ps;
	}

	/** A stream parameter is read once (length bytes, or all when -1) so each context gets all of it. */
	private static byte[] bytes( InputStream x, long length ) throws SQLException {
		if ( x == null ) {
			return null;
		}
		try {
			// readNBytes stops early if the stream ends, so a length of 4 on a 10-byte stream
			// gives 4 bytes and on a 2-byte stream gives 2.
			return length < 0 ? x.readAllBytes() : x.readNBytes( (int) length );
		} catch ( IOException e ) {
			throw new SQLException( e );
		}
	}

	/** A reader parameter is read once (length chars, or all when -1) so each context gets all of it. */
	private static String chars( Reader x, long length ) throws SQLException {
		if ( x == null ) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		try {
			// With length -1 the length test never fails, so reading runs to the end; with length
			// 3 over the text abcde the loop stops after abc.
			for ( int c; s.length() != length && ( c = x.read() ) != -1; ) {
				s.append( (char) c );
			}
		} catch ( IOException e ) {
			throw new SQLException( e );
		}
		return s.toString();
	}

	/** A new stream over the bytes read, or null (an SQL NULL) when the parameter was null. */
	private static InputStream stream( byte[] b ) {
		return b == null ? null : new ByteArrayInputStream( b );
	}

	/** A new reader over the characters read, or null (an SQL NULL) when the parameter was null. */
	private static Reader reader( String s ) {
		return s == null ? null : new StringReader( s );
	}

	@Override
	public int[] executeBatch() throws SQLException {
		// One count per batch entry, each already summed over contexts: two entries that each
		// update one row in three contexts give {3, 3}.
		int[] counts = new int[batchParameters.size()];
		for ( int i = 0; i < counts.length; i++ ) {
			// executeUpdate reads the parameters field, so each entry is swapped in before the
			// call.
			parameters = batchParameters.get( i );
			counts[i] = executeUpdate();
		}
		// Afterward the batch is emptied and a fresh map installed, so values set after the last
		// addBatch are dropped rather than kept for the next execute.
		batchParameters.clear();
		parameters = new TreeMap<Integer, Parameter>();
		return counts;
	}

	@Override
	public void close() throws SQLException {
		// Forgets the inherited result set; closing last also ends the result set it produced,
		// since JDBC ties a result set to its statement.
		resultSet = null;
		if ( last != null ) {
			last.close();
			last = null;
		}
	}

	@Override
	public void addBatch() throws SQLException {
		// The map itself goes into the batch, not a copy, so a new map must replace it; otherwise
		// later setters and clearParameters would change the entry already queued.
		batchParameters.add( parameters );
		parameters = new TreeMap<Integer, Parameter>();
	}

	@Override
	public void clearParameters() throws SQLException {
		parameters.clear();
	}

	@Override
	public boolean execute() throws SQLException {
		// isQuery decides the route: a query runs in one context and keeps its result set in the
		// inherited field, anything else runs in every context and leaves no result set.
		if ( isQuery( sql ) ) {
			resultSet = executeQuery();
			return true;
		}
		resultSet = null;
		executeUpdate();
		return false;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// A query runs in just one context, the one getContextForQuery picks for the text.
		MTContext c = mtc.getContextForQuery( sql );
		mtc.setContext( c );
		// Closes the previous query's statement before preparing a new one, since last tracks only
		// one.
		close();
		PreparedStatement ps = prepare( c, sql );
		// Kept open rather than closed here, because closing it would close the result set
		// returned below.
		last = ps;
		return ps.executeQuery();
	}

	@Override
	public int executeUpdate() throws SQLException {
		int count = 0;
		MTSQLException failed = null;
		// Each ContextSql pairs a context with the SQL text to run there.
		for ( ContextSql cs : mtc.getContextForSql( sql ) ) {
			mtc.setContext( cs.getContext() );
			PreparedStatement ps = prepare( cs.getContext(), cs.getSql() );
			try {
				// Counts add across contexts: 2 rows in one context and 5 in another return 7.
				count += ps.executeUpdate();
				// Only contexts whose update succeeded are marked as holding uncommitted work.
				mtc.addUncommitted( cs.getContext() );
			} catch ( SQLException e ) {
				if ( failed == null ) {
					failed = new MTSQLException( sql );
				}
				failed.add( cs.getContext(), e );
			} finally {
				// Each per-context statement is closed after use, whether or not it failed.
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
	public void setArray(int parameterIndex, Array x) throws SQLException {
		// Values like this one are held by reference, and the same object is set on each
		// statement.
		parameters.put(parameterIndex, p -> p.setArray(parameterIndex, x));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// The stream is drained here, at set time, into bytes that each replay wraps in a new
		// stream; the given length is still passed on unchanged.
		byte[] b = bytes(x, length);
		parameters.put(parameterIndex, p -> p.setAsciiStream(parameterIndex, stream(b), length));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		byte[] b = bytes(x, length);
		parameters.put(parameterIndex, p -> p.setAsciiStream(parameterIndex, stream(b), length));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		// Without a length, -1 makes bytes read to the end of the stream.
		byte[] b = bytes(x, -1);
		parameters.put(parameterIndex, p -> p.setAsciiStream(parameterIndex, stream(b)));
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setBigDecimal(parameterIndex, x));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		byte[] b = bytes(x, length);
		parameters.put(parameterIndex, p -> p.setBinaryStream(parameterIndex, stream(b), length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		byte[] b = bytes(x, length);
		parameters.put(parameterIndex, p -> p.setBinaryStream(parameterIndex, stream(b), length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		byte[] b = bytes(x, -1);
		parameters.put(parameterIndex, p -> p.setBinaryStream(parameterIndex, stream(b)));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		byte[] b = bytes(inputStream, length);
		parameters.put(parameterIndex, p -> p.setBlob(parameterIndex, stream(b), length));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		byte[] b = bytes(inputStream, -1);
		parameters.put(parameterIndex, p -> p.setBlob(parameterIndex, stream(b)));
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setBlob(parameterIndex, x));
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setBoolean(parameterIndex, x));
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setByte(parameterIndex, x));
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setBytes(parameterIndex, x));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		// Reader values follow the same pattern as streams: they are read once into a string, and
		// each replay gets a new reader over it.
		String s = chars(reader, length);
		parameters.put(parameterIndex, p -> p.setCharacterStream(parameterIndex, reader(s), length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		String s = chars(reader, length);
		parameters.put(parameterIndex, p -> p.setCharacterStream(parameterIndex, reader(s), length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		String s = chars(reader, -1);
		parameters.put(parameterIndex, p -> p.setCharacterStream(parameterIndex, reader(s)));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		String s = chars(reader, length);
		parameters.put(parameterIndex, p -> p.setClob(parameterIndex, reader(s), length));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		String s = chars(reader, -1);
		parameters.put(parameterIndex, p -> p.setClob(parameterIndex, reader(s)));
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setClob(parameterIndex, x));
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		parameters.put(parameterIndex, p -> p.setDate(parameterIndex, x, cal));
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setDate(parameterIndex, x));
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setDouble(parameterIndex, x));
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setFloat(parameterIndex, x));
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setInt(parameterIndex, x));
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setLong(parameterIndex, x));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		String s = chars(value, length);
		parameters.put(parameterIndex, p -> p.setNCharacterStream(parameterIndex, reader(s), length));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		String s = chars(value, -1);
		parameters.put(parameterIndex, p -> p.setNCharacterStream(parameterIndex, reader(s)));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		String s = chars(reader, length);
		parameters.put(parameterIndex, p -> p.setNClob(parameterIndex, reader(s), length));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		String s = chars(reader, -1);
		parameters.put(parameterIndex, p -> p.setNClob(parameterIndex, reader(s)));
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		parameters.put(parameterIndex, p -> p.setNClob(parameterIndex, value));
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		parameters.put(parameterIndex, p -> p.setNString(parameterIndex, value));
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		parameters.put(parameterIndex, p -> p.setNull(parameterIndex, sqlType, typeName));
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		parameters.put(parameterIndex, p -> p.setNull(parameterIndex, sqlType));
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		parameters.put(parameterIndex, p -> p.setObject(parameterIndex, x, targetSqlType, scaleOrLength));
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		parameters.put(parameterIndex, p -> p.setObject(parameterIndex, x, targetSqlType));
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setObject(parameterIndex, x));
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setRef(parameterIndex, x));
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setRowId(parameterIndex, x));
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		parameters.put(parameterIndex, p -> p.setSQLXML(parameterIndex, xmlObject));
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setShort(parameterIndex, x));
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setString(parameterIndex, x));
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		parameters.put(parameterIndex, p -> p.setTime(parameterIndex, x, cal));
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setTime(parameterIndex, x));
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		parameters.put(parameterIndex, p -> p.setTimestamp(parameterIndex, x, cal));
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setTimestamp(parameterIndex, x));
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		parameters.put(parameterIndex, p -> p.setURL(parameterIndex, x));
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		byte[] b = bytes(x, length);
		// The unicode stream is buffered like the other streams, so it too can be replayed in each
		// context.
		parameters.put(parameterIndex, p -> p.setUnicodeStream(parameterIndex, stream(b), length));
	}

}
