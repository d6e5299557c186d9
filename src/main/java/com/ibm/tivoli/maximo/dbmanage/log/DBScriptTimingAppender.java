package com.ibm.tivoli.maximo.dbmanage.log;

import com.ibm.tivoli.maximo.dbmanage.AppenderAdapter;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.integrity.ICConstants;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * this class is similar to the ScriptTimingAppender class
 * except it does the same things with a DB2 table instead of
 * plain text logfiles.
 *
 * setup 
 *    db2 "create table TIMEDRUN (runnum integer not null, starttime timestamp not null, elapsedtime integer, description varchar(50)) "
 *	  db2 "create unique index RUNNUMUNIQUE on TIMEDRUN (runnum)"
 *    db2 "create table TIMEDSCRIPT (runnum integer not null, ordering integer not null, product varchar(20), scriptname varchar(132), executiontime integer)"
 *	  db2 "create unique index TIMEDSCRIPTUNIQUE on TIMEDSCRIPT (runnum, ordering)"
 *	  db2 "create table TIMEDSQL (runnum integer not null, ordering integer not null, product varchar(20), scriptname varchar(132), executiontime integer not null, sqlstatement varchar(8000))"
 *	  db2 "create unique index TIMEDSQLUNIQUE on TIMEDSQL (runnum, ordering) 
 *
 * results queries
 * select * from timedrun order by runnum
 * select * from timedscript order by runnum, ordering
 * select * from timedsql order by runnum, ordering
 */
public class DBScriptTimingAppender extends AppenderAdapter implements Appender, ICConstants {

	private static final int SQLLENGTH = 8000;
	private static final int SCRIPTNAMELENGTH = 132;
	
	private String productDir = null;
	private String currentScript = null; // if the operation is a script or IC
	private Date startTime = null; // start time for an operation (only applies during a single execution :)
	
	private String lastSql = null;
	private Date lastSqlExecuted = null;
	
	private int scriptLineCount = 0; // incremented each time a script timing is stored, keeps things in order.
	private int sqlLineCount = 0;
	
	private Connection con;
	private PreparedStatement scriptTiming;
	private PreparedStatement sqlTiming;
	private Integer runNum;
	private boolean closed;
	private long runStartTime;
	
	/**
	 * connects to the timings database described by the SCRIPTTIMINGS.* environment variables.
	 * @throws Exception if anything goes wrong
	 */
	public DBScriptTimingAppender() throws Exception {
		// do we run or not?
		String scriptTimingsVar = System.getenv("SCRIPTTIMINGS");
		// Matching is case-insensitive and by substring, so "script,sql" turns on both and "SQL"
		// turns on statement timings only. setup() constructs this only when the variable is set.
		scriptTimingsVar = scriptTimingsVar.toLowerCase();
		boolean scriptTimings = scriptTimingsVar.contains("script");
		boolean sqlTimings = scriptTimingsVar.contains("sql");
		if ((! scriptTimings) && (!sqlTimings)) {
			throw new Exception("ScriptTimings - nothing to time: SCRIPTTIMINGS variable");
		}
		
		String url = System.getenv("SCRIPTTIMINGS.URL");
		String user = System.getenv("SCRIPTTIMINGS.USER");
		String password = System.getenv("SCRIPTTIMINGS.PASSWORD");
		String driverClassName = System.getenv("SCRIPTTIMINGS.DRIVER");
		if ((url==null) || (user==null) || (password==null) || (driverClassName==null)) {
			throw new Exception("Can't connect to timings database, missing information.");
		}
		// perform a DriverManager Connect to the database using the given data points
		Driver driver = (Driver) Class.forName(driverClassName).newInstance();
		DriverManager.registerDriver(driver);
		con = DriverManager.getConnection(url, user, password);		
		try {
		// Each timing row is committed as soon as it is inserted.
		con.setAutoCommit(true);
		// A failing select is taken to mean the tables are missing. They are created only on DB2.
		try {
			runNum = SQLUtility.selectFirstInteger(con, "select max(runnum) from timedrun");
		} catch (SQLException se) {
			// table doesn't exist.
			createTimingTables();
			runNum = 1;
		}
		// we know we can do this at this point.
		runNum = createTimingRun();
		runStartTime = new Date().getTime();
		scriptTiming = null;
		if (scriptTimings) {
			// runNum is fixed for the life of this appender, so it is written into the statement.
			// Only the ordering and timing values are bound per row.
			String ins = "insert into timedscript (runnum, ordering, product, scriptname, executiontime) values (" + runNum + ", ?, ?, ?, ?)";
			scriptTiming = con.prepareStatement(ins);		
		}
		sqlTiming = null;
		if (sqlTimings) {
			String ins = "insert into timedsql (runnum, ordering, product, scriptname, executiontime, sqlstatement) values (" + runNum + ", ?, ?, ?, ?, ?)";
			sqlTiming = con.prepareStatement(ins);				
		}
		} catch (SQLException e) {
			con.close();
			throw e;
		}
		closed = false;
	}
	
	/**
	 * creates a timing run for our use, the number is stored on the run
	 * @return 
	 */
	private Integer createTimingRun() throws SQLException {
		// The next run number is max+1, or 1 on an empty table.
		SQLUtility.doSql(con, "insert into timedrun (runnum, starttime) \n" +
				"	select case when max(runnum) is null then 1 else max(runnum)+1 end, current timestamp from timedrun");
		return SQLUtility.selectFirstInteger(con, "select max(runnum) from timedrun");
	}
		
	/**
	 * creates tables for timing information
	 * @throws SQLException
	 */
	private void createTimingTables() throws SQLException {
		ServerType st = ServerType.findServerType(con);
		if (st.equals(ServerType.DB2)) {
			SQLUtility.doSql(con, "create table timedrun (runnum integer not null, starttime timestamp not null, elapsedtime integer, description varchar(50)) ");
			SQLUtility.doSql(con, "create unique index runnumunique on timedrun(runnum) ");
			SQLUtility.doSql(con, "create table timedscript (runnum integer not null, ordering integer not null, product varchar(20), scriptname varchar(132), executiontime integer)");
			SQLUtility.doSql(con, "create unique index timedscriptunique on timedscript (runnum, ordering) ");
			SQLUtility.doSql(con, "create table timedsql (runnum integer not null, ordering integer not null, product varchar(20), scriptname varchar(132), executiontime integer not null, sqlstatement varchar(8000)) ");
			SQLUtility.doSql(con, "create unique index timedsqlunique on timedsql (runnum, ordering) ");
		}
	}
	/**
	 * this is called when logging is complete.
	 * closes the db connection and all prepared statements
	 */
	public void close() {
		try {
			// Wall-clock milliseconds since construction, measured on the client.
			Long elapsedTime = (new Date().getTime()) - runStartTime; // not necessarily the same as the sql to the server!
			SQLUtility.doSql(con, "update timedrun set elapsedtime = " + elapsedTime + " where runnum = " + runNum);
			if (scriptTiming!=null) { scriptTiming.close(); }
			if (sqlTiming!=null) { sqlTiming.close(); }
			con.close();
			// Set only when every step above succeeded.
			closed = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * do nothing if we're closed
	 */
	public void doAppend(LoggingEvent event) {
		// After close, including a close triggered by a scriptapp.close event, further events are
		// ignored.
		if (closed) { return; }
		try {
			_doAppend(event);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void _doAppend(LoggingEvent event) throws SQLException {
		String loggerName = event.getLoggerName();
		Object msg = event.getMessage();
		
		if ("script.start".equals(loggerName)) {
			// mark the start of a script to be executed
			if (msg instanceof String[]) {
				// For a String[] message, the first element is the script name.
				currentScript = ((String[]) msg)[0];
			} else {
				currentScript = msg.toString();
			}
			startTime = new Date();
		} else if ("script.complete".equals(loggerName)) {
			// a script's done, let's save that puppy
			if (scriptTiming==null) { return; } // don't timme scripts, so don't time them!
			Date endTime = new Date();
			// Relies on a preceding script.start or IC.check having set startTime.
			long elapsed = endTime.getTime() - startTime.getTime();
			// The counter is incremented before use, so the first row is 1. Scripts and integrity
			// checks share it, which keeps (runnum, ordering) unique.
			scriptLineCount++;
			scriptTiming.setLong(1, scriptLineCount);
			scriptTiming.setString(2, productDir);
			// Cut to fit the varchar(132) column; a 200-character name keeps its first 132
			// characters.
			scriptTiming.setString(3, currentScript.substring(0, Math.min(SCRIPTNAMELENGTH, currentScript.length())));
			scriptTiming.setLong(4, elapsed);
			scriptTiming.execute();
		} else if ("IC.check".equals(loggerName)) {
			// an integrity check start marker, so note that time
			IntegrityCheck ic = (IntegrityCheck) msg;
			// An integrity check is recorded under its class's simple name.
			currentScript = ic.getClass().getSimpleName();
			startTime = new Date();
		} else if ("IC.checkdone".equals(loggerName)) {
			if (scriptTiming==null) { return; } // don't timme scripts, so don't time them!
			// an integrity check is complete, so note this.
			Date endTime = new Date();
			long elapsed = endTime.getTime() - startTime.getTime();
			scriptLineCount++;
			scriptTiming.setLong(1, scriptLineCount);
			scriptTiming.setString(2, productDir);
			scriptTiming.setString(3, currentScript.substring(0, Math.min(SCRIPTNAMELENGTH, currentScript.length())));
			scriptTiming.setLong(4, elapsed);
			scriptTiming.execute();
		} else if (ScriptApp.ScriptAppClose.equals(loggerName)) {
			// we can close this up :)
			this.close();
		} else if ("product.start".equals(loggerName)) {
			Object[] params = (Object[]) msg;
			// The sixth element is the product directory, and it is stored with every later row.
			productDir = params[5].toString();			
		} else if ("SQLlog.execute".equals(loggerName)) {
			if (sqlTiming==null) { return; }
			// Execute and query events only mark the start. The row is written on SQLlog.result.
			lastSql = (String) msg;
			lastSqlExecuted = new Date();
		} else if ("SQLlog.query".equals(loggerName)) {
			if (sqlTiming==null) { return; }
			lastSql = (String) msg;
			lastSqlExecuted = new Date();
		} else if ("SQLlog.result".equals(loggerName)) {
			if (sqlTiming==null) { return; }
			Date finishTime = new Date();
			// Measured from the most recent execute or query event.
			long elapsed = finishTime.getTime() - lastSqlExecuted.getTime();
			sqlLineCount++;
			// save this
			try {
				sqlTiming.setLong(1, sqlLineCount);
				sqlTiming.setString(2, productDir);
				sqlTiming.setString(3, currentScript == null ? null : currentScript.substring(0, Math.min(SCRIPTNAMELENGTH, currentScript.length())));
				sqlTiming.setLong(4, elapsed);
				// Cut to fit the varchar(8000) sqlstatement column.
				sqlTiming.setString(5, lastSql.substring(0, Math.min(SQLLENGTH, lastSql.length())));
				sqlTiming.execute();
			} catch (SQLException se) {
				System.out.println("timed sql insert error with");
				System.out.println("\t sqlLineCount = " + sqlLineCount);
				System.out.println("\t productDir = " + productDir);
				System.out.println("\t currentScript = " + currentScript);
				System.out.println("\t elapsed = " + elapsed);
				System.out.println("\t lastSql = " + lastSql);
				System.out.println("\t error = " + se.getMessage());
			}
		}
	}

	/**
	 * this is the static call that is used to ensure this class exists and is logging timings
	 * @throws Exception
	 */
	public static void setup() throws Exception {
		String scriptTimingsVar = System.getenv("SCRIPTTIMINGS");
		// Without the variable, no appender is added and no connection is opened.
		if (scriptTimingsVar == null) { return; }
		DBScriptTimingAppender sta = new DBScriptTimingAppender();
		// Attached to the root logger so it receives events from every logger name it matches.
		Logger.getRootLogger().addAppender(sta);
	}

}
