/*
 * Log4j appender that turns events from certain logger names into a plain-text report in IC.log,
 * and ignores every other logger name. SQL statements are written as they run, each ended by ";"
 * and a blank line, and then followed by a "//" line summarising their result. Check start,
 * not-applicable and cancel events print the check's translated title with a timestamp, and report
 * events print an ICMessage with a severity prefix. Two fields carry state between events: lastSql
 * pairs a statement with the result event that follows it, and context holds a tenant named by
 * IC.tenant until the next report prints it.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.dbmanage.AppenderAdapter;
import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import psdi.util.MXException;

/** Log4J appender which takes specially named Loggers and translates them into a formatted report.
  * Ignores many logger names not associated with the integrity check process.
  *
  */
public class ICLogger extends AppenderAdapter implements Appender, ICConstants {
		/**
		 * Writer for the SQL statements and messages.
		 * Closed by the close method.
		 */
		private PrintWriter pw = null;

		// Used to determine if the message should be written.
		private String lastSql;
		/**
		 * Translates MXException titles and standard texts into readable messages.
		 */
		private MaximoMessage mm;
		/**
		 * Tenant waiting to be announced: it is set by an IC.tenant event and printed once, before
		 * the next report line.
		 */
		private MTContext context = null;
		/**
		 * Instantiate a ICLogger
		 * @param loggingDir The directory in which "IC.log" receives the logged output
		 * @throws IOException
		 */
		public ICLogger(File loggingDir) throws IOException {
			lastSql = null;
			File f = new File(loggingDir,"IC.log");
			// FileWriter is opened without append, so each new ICLogger truncates any existing
			// IC.log. Output is buffered and reaches the file only on flush or close.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));
			mm = MaximoMessage.getMaximoMessage();
			}
		/** Sets up the Logging object using the given directory for the "IC.log". 
		 * @param loggingDir
		 * @throws IOException
		 */
		public static void setup(File loggingDir) throws IOException {
			ICLogger icl = new ICLogger(loggingDir);
			// The root logger receives events from all loggers, so the name tests in doAppend
			// decide what is written.
			Logger.getRootLogger().addAppender(icl);
			}
		@Override
		public void doAppend(LoggingEvent event) {
			String loggerName = event.getLoggerName();
			Level level = event.getLevel();
			Object msg = event.getMessage();
			if ("close".equals(loggerName)) {
				close();
				}
			else if ("MTConnection.setContext".equals(loggerName)) {
				MTContext c = (MTContext) msg;
				pw.append("// Context changed to ").println(c.toString());
				}
			else if ("SQLlog.execute".equals(loggerName)) {
				// The statement is kept so that the next SQLlog.result event can say whether rows
				// were inserted, updated or deleted.
				lastSql = (String) msg;
				pw.println(lastSql);
				pw.println(";");
				pw.println();
				pw.flush();
				}
			else if ("SQLlog.query".equals(loggerName)) {
				lastSql = (String) msg;
				pw.println(lastSql);
				pw.println(";");
				pw.println();
				pw.flush();
				}
			else if ("SQLlog.result".equals(loggerName)) {
				// A result with no pending statement, or one for a commit, is dropped. Clearing
				// lastSql means each statement gets at most one result line.
				if ((lastSql == null) || (lastSql.equalsIgnoreCase("commit"))) {
					// Don't print a result for a commit or when no statement was logged.
					lastSql = null;
					return;
					}
				pw.append("// ");
				if (msg instanceof Boolean) {
					if (msg == Boolean.TRUE) {
						pw.println("Success.");
						}
					else {
						pw.println("Failed.");
						}
					}
				else {
					// Any non-Boolean result is treated as a row count. For example, 3 after
					// "update maxvars ..." prints "// Updated 3 records.", and 1 prints "1
					// record.".
					int count = (Integer) msg;
					String countRows;
					if (count == 1) {
						countRows = "1 record.";
						}
					else {
						countRows = count + " records.";
						}
					// Matching is on the lowercased statement, so "INSERT ..." and "insert ..."
					// both match.
					if (lastSql.toLowerCase().startsWith("insert ")) {
						pw.append("Inserted ").append(countRows).println();
						}
					else if (lastSql.toLowerCase().startsWith("update ")) {
						pw.append("Updated ").append(countRows).println();
						}
					else if (lastSql.toLowerCase().startsWith("delete")) {
						pw.append("Deleted ").append(countRows).println();
						}
					else {
						pw.println("Success.");
						}
					}
				lastSql = null;
				pw.println();
				pw.flush();
				}
			else if (IC_NOTAPPLY.equals(loggerName)) {
				// For the check loggers the message object is the IntegrityCheck itself, as passed
				// by doCheck.
				IntegrityCheck ic = (IntegrityCheck) msg;
				MXException m = ic.getTitle();
				String title = mm.getMessage(m);
				pw.print(title);
				pw.print(" ");
				pw.println(new Date());
				String notApplyMsg = mm.getMessage(new MXExceptionWithDefault("integrity","NotApply","The check does not apply to this database."));
				pw.println(notApplyMsg);
				}
			else if (IC_CANCEL.equals(loggerName)) {
				IntegrityCheck ic = (IntegrityCheck) msg;
				MXException m = ic.getTitle();
				String title = mm.getMessage(m);
				pw.print(title);
				pw.print(" ");
				pw.println(new Date());
				String cancelMsg = mm.getMessage(new MXExceptionWithDefault("integrity","cancelCheck","Unable to perform this check at this time."));
				pw.println(cancelMsg);
				}
			else if (IC_CHECK.equals(loggerName)) {
				IntegrityCheck ic = (IntegrityCheck) msg;
				MXException m = ic.getTitle();
				String title = mm.getMessage(m);
				pw.print(title);
				pw.print(" ");
				pw.println(new Date());
				}
			else if (IC_REPORT.equals(loggerName)) {
				// Printing the tenant and then clearing it gives one header per tenant change, not
				// one per report.
				if (context != null) {
					pw.println("Report for tenant " + context.getTenantCode());
					context = null;
					}
				ICMessage icm = (ICMessage) msg;
				String text = icm.toString();
				// ERROR and FATAL print as ERROR, WARN prints as WARN, and all lower levels print
				// as info.
				if (level.isGreaterOrEqual(Level.ERROR)) {
					pw.append("ERROR - ").print(text);
					}
				else if (level.isGreaterOrEqual(Level.WARN)) {
					pw.append("WARN  - ").print(text);
					}
				else {
					pw.append("info  - ").print(text);
					}
				pw.print(" ");
				pw.println(new Date());
				}
			else if (IC_TENANT.equals(loggerName)) {
				context = (MTContext) msg;
				}
			
			}
		@Override
		public void close() {
			pw.close();
			}
		}
