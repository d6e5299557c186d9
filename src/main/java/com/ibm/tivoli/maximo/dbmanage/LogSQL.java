/*
 * Turns log4j events from the SQL loggers into a readable SQL script on the given stream.
 * Parameter events and context-change events only store state, which is printed with the next
 * statement or query. An execute event prints the statement, a ";" line and its parameters. The
 * matching result event adds a comment line with the outcome. doAppend returns true when the
 * logger name was handled as SQL output, and false for context changes and for unknown loggers.
 */
package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;

import java.io.PrintStream;
import java.util.Collection;

import org.apache.log4j.spi.LoggingEvent;

public class LogSQL {
	
	private PrintStream outFile;
	private String lastSql;
	private MTContext lastContextChangedTo;
	/**
	 * Holds the last context actually printed before an execute. It is compared by identity, so
	 * the same context object is announced only once in a row.
	 */
	private MTContext lastPrintedContextChange = null;
	private Object lastParameters;
	private boolean includingQueries;

	public LogSQL( PrintStream outFile ) {
		this.outFile = outFile;
		this.lastSql = null;
		this.lastContextChangedTo = null;
		this.includingQueries = false;
	}
	
	public LogSQL( PrintStream logStream, boolean includingQueries ) {
		this(logStream);
		this.setIncludingQueries(includingQueries);
	}

	public boolean isIncludingQueries() {
		return includingQueries;
	}

	public void setIncludingQueries(boolean includingQueries) {
		this.includingQueries = includingQueries;
	}

	public boolean doAppend(LoggingEvent event) {
		String loggerName = event.getLoggerName();
		event.getLevel();
		Object msg = event.getMessage();
		
		// Parameters arrive before the statement they belong to. They stay here until
		// listParameters prints and clears them.
		if ("SQLLog.parameters".equals(loggerName)) {
			lastParameters = msg;
			
			return true;
		} else
		if ("SQLlog.execute".equals(loggerName)) {
			printContextChange();
			lastSql = (String) msg;
			outFile.println(lastSql);
			outFile.println(";");
			listParameters();

			outFile.println();
			return true;
			
		} else
		if ("SQLlog.query".equals(loggerName)) {
			if (includingQueries) {
				// Query output prints any pending context without checking or updating
				// lastPrintedContextChange.
				if ( lastContextChangedTo != null ) {
					outFile.append("// Context changed to ").println( lastContextChangedTo.toString());
					lastContextChangedTo = null;
				}
				outFile.println(msg);
				outFile.println(";");
				listParameters();
				
				outFile.println();
			}
			return true;
			
		} else
		if ("SQLlog.result".equals(loggerName)) {
			// No pending statement, or a pending "commit", prints nothing and just clears lastSql.
			if ( lastSql == null || lastSql.equalsIgnoreCase("commit")) { 
				lastSql = null;
				return true;
			}
				
			outFile.append("// ");
			if (msg instanceof Boolean) {
				if (msg==Boolean.TRUE) {
					outFile.println("Success.");
				} else {
					outFile.println("Failed.");
				}
			} else {
				// A non-Boolean result is taken as a row count. For example, lastSql "update t set
				// ..." with 3 gives "// Updated 3 records.", and with 1 gives "1 record.". The
				// delete test has no trailing space, unlike insert and update.
				int count = (Integer) msg;
					
				String countRows;
				if (count == 1 ) countRows = "1 record."; else countRows = count + " records.";
				
				if (lastSql.toLowerCase().startsWith("insert ")) {
					outFile.append("Inserted ").append(countRows).println();
				} else
				if (lastSql.toLowerCase().startsWith("update ")) {
					outFile.append("Updated ").append(countRows).println();
				} else
				if (lastSql.toLowerCase().startsWith("delete")) {
					outFile.append("Deleted ").append(countRows).println();
				} else {
					outFile.println("Success.");
				}
			}
			lastSql = null;
			outFile.println();
			return true;
			
		} else
		if ("MTConnection.setContext".equals(loggerName)) {
			
			lastContextChangedTo = (MTContext) msg;
			return false;
		}
		
		return false;
	}
	
	private void printContextChange() {
		if ( lastContextChangedTo != null ) {
			if ( lastContextChangedTo != lastPrintedContextChange ) {
				outFile.append("// Context changed to ").println( lastContextChangedTo.toString());
				lastPrintedContextChange = lastContextChangedTo;
			}
			lastContextChangedTo = null;
		}
	}

	@SuppressWarnings("unchecked")
	private void listParameters() {
		if ( lastParameters != null ) {
			
			// A Collection is one parameter list. Anything else is cast to an array of
			// collections, one per batch entry, with each printed on its own line.
			if (lastParameters instanceof Collection) {
				_listParameters( (Collection) lastParameters);
			} else {
				// batch update
				for (Object bp : (Object[]) lastParameters) {
					_listParameters( (Collection) bp);
					outFile.println();
				}
			}
			lastParameters = null;
		}
	}
	
	/**
	 * Writes the values comma-separated and shows nulls as "null". It writes no newline, so the
	 * callers end the line.
	 */
	private void _listParameters( Collection<Object> params ) {
		boolean needComma = false;
		for ( Object p : params ) {
			if ( needComma ) outFile.append(", ");
			needComma = true;
			if ( p == null ) {
				outFile.append("null");
			} else {
				outFile.append(p.toString());
			}
		}
	}

}
