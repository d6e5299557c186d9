package com.ibm.tivoli.maximo.dbmanage.connection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the target table of an insert, update or delete statement and adds conditions to its
 * where clause. Any other statement has no target table.
 */
public class AnalyzeSql {
	private static final Pattern TARGET = Pattern.compile(
			"(?is)\\s*(insert\\s+into|update|delete\\s+from)\\s+([\\w.$#]+).*" ); //$NON-NLS-1$
	private static final Pattern WHERE = Pattern.compile( "(?i)\\swhere\\s" ); //$NON-NLS-1$

	private final String sql;
	private String targetTable;
	private String kind;

	public AnalyzeSql( String sql ) {
		this.sql = sql;
		Matcher m = TARGET.matcher( sql );
		if ( m.matches() ) {
			kind = m.group( 1 ).substring( 0, 6 ).toLowerCase();
			targetTable = m.group( 2 ).toLowerCase();
			int dot = targetTable.lastIndexOf( '.' );
			if ( dot >= 0 ) {
				targetTable = targetTable.substring( dot + 1 );
			}
		}
	}

	public String getTargetTable() {
		return targetTable;
	}

	public boolean isInsert() {
		return "insert".equals( kind ); //$NON-NLS-1$
	}

	public boolean isUpdate() {
		return "update".equals( kind ); //$NON-NLS-1$
	}

	/** The where clause of the statement (without "where"), or null when it has none. */
	public String getUpdateWhere() {
		Matcher m = WHERE.matcher( sql );
		return m.find() ? sql.substring( m.end() ).trim() : null;
	}

	/** The statement with condition added to its where clause. */
	public String appendWhere( String condition ) {
		Matcher m = WHERE.matcher( sql );
		if ( m.find() ) {
			return sql.substring( 0, m.end() ) + "(" + sql.substring( m.end() ).trim() + ") and " + condition; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sql.trim() + " where " + condition; //$NON-NLS-1$
	}
}
