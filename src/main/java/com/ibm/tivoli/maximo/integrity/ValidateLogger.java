/*
 * A log4j appender on the root logger that turns events into console and file output, choosing
 * what to do by logger name. Script and integrity-check events are formatted and written to the
 * console, the log stream and the listing stream. An IC.tenant event only stores a tenant context,
 * which is printed as a header before the next report. Events from any other logger go to LogSQL,
 * which is given only the log stream.
 */
package com.ibm.tivoli.maximo.integrity;

import com.ibm.tivoli.maximo.dbmanage.AppenderAdapter;
import com.ibm.tivoli.maximo.dbmanage.LogSQL;
import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;

import java.io.PrintStream;
import java.util.Date;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import psdi.util.MXException;

public class ValidateLogger extends AppenderAdapter implements Appender, ICConstants {

	private PrintStream logStream;
	private PrintStream listStream;
	private MaximoMessage mm;

	/**
	 * Set by an IC.tenant event and cleared by the next IC.report event, so the tenant header is
	 * printed once, before the first report after each tenant switch.
	 */
	private MTContext context = null;

	private LogSQL logSQL;
	
	private ValidateLogger(PrintStream logStream,PrintStream listStream) {
		super();
		
		this.logStream = logStream;
		this.listStream = listStream;
		mm = MaximoMessage.getMaximoMessage();
		logSQL = new LogSQL(this.logStream,true);
	}

	public static void setup(PrintStream logStream,PrintStream listStream) {
		// The constructor is private, so this is the only way to create the appender, and each
		// call adds another copy to the root logger.
		ValidateLogger icl = new ValidateLogger(logStream,listStream);
		Logger.getRootLogger().addAppender(icl);
	}

	@Override
	public void doAppend(LoggingEvent event) {
		String loggerName = event.getLoggerName();
		Level level = event.getLevel();

		Object msg = event.getMessage();

		// Logger names are tested in order and the first match wins; only names matched by no
		// branch reach LogSQL.
		if ("scriptapp.close".equals(loggerName)) {
			close();
		}
		else if ("scriptapp".equals(loggerName)) {
			// Events on scriptapp and scriptapp.comment must carry an MXException, or this cast
			// throws ClassCastException.
			MXException mxe = (MXException)msg;
			String comment = mm.getMessage(mxe);
			printlnToBoth(comment);
		}
		else if ("scriptapp.comment".equals(loggerName)) {
			MXException mxe = (MXException)msg;

			String comment = mm.getMessage(mxe);
			printlnToBoth(comment);
		}
		else if ("IC.notapply".equals(loggerName)) {
			// checks that do not apply to this database type are not reported
		}
		else if ("IC.cancel".equals(loggerName)) {

			// IC.cancel and IC.check events carry the IntegrityCheck itself, whose title is looked
			// up as message text.
			IntegrityCheck ic = (IntegrityCheck)msg;
			MXException m = ic.getTitle();
			String title = mm.getMessage(m);
			printlnToBoth(title+" "+new Date());
			String cancelMsg = mm.getMessage(new MXExceptionWithDefault("integrity","cancelCheck","Unable to perform this check at this time."));
			printlnToBoth(cancelMsg);
		}
		else if ("IC.check".equals(loggerName)) {

			IntegrityCheck ic = (IntegrityCheck)msg;
			MXException m = ic.getTitle();
			String title = mm.getMessage(m);
			appendToBoth(title);
			appendToBoth(" ");
			Date date = new Date();
			appendToBoth(date.toString());
			printlnToBoth();
		}
		else if ("IC.report".equals(loggerName)) {

			if (context!=null) {
				printlnToBoth("Report for tenant "+context.getTenantCode());
				context = null;
			}

			// IC.report events must carry an ICMessage; its top line is printed with the level
			// text and a timestamp, and each detail follows on its own line indented three spaces.
			ICMessage icm = (ICMessage) msg;
			String topLine = icm.getTopLine();
			appendToBoth(getLevelText(level, topLine));
			appendToBoth(" ");
			printlnToBoth(new Date().toString());
			for (String detail : icm.getDetailList()) {
				appendToBoth("   ");
				printlnToBoth(detail);
			}
		}
		else if ("IC.tenant".equals(loggerName)) {
			context = (MTContext) msg;	
		}
		else if (logSQL.doAppend(event)) {
			return;
		}
	}

	/**
	 * Appends without a newline to the listing stream, the console and the log stream, in that
	 * order.
	 */
	private void appendToBoth(String title) {
		listStream.append(title);
		System.out.append(title);
		logStream.append(title);
	}

	private void printlnToBoth() {
		listStream.println();
		System.out.println();
		logStream.println();
	}

	private void printlnToBoth(String title) {
		listStream.println(title);
		System.out.println(title);
		logStream.println(title);
	}

	/**
	 * ERROR or higher wraps the text in the configdb valerror message, and WARN wraps it in the
	 * configdb warning message. Lower levels return text[0] unchanged; for example, an INFO report
	 * prints its top line as is.
	 */
	private String getLevelText(Level level, Object... text) {
		if (level.isGreaterOrEqual(Level.ERROR))
			return mm.getMessage("configdb", "valerror", text);
		if (level.isGreaterOrEqual(Level.WARN))
			return mm.getMessage("configdb", "warning", text);
		return text[0].toString();
	}
}
