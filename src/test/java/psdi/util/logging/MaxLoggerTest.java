/*
 * Works on MAXLOGGER through the Mbo layer of the shared server: adds a child logger under
 * maximo.crontask and tries to delete two built-in loggers. It then formats a log4j event with the
 * layout of the maximo logger's Console appender and with a MaxPatternLayout of its own.
 */
package psdi.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Logger maintenance on MAXLOGGER through MaxLogger, and the MaxPatternLayout of log lines.
 */
public class MaxLoggerTest
{
	private static MboRemote logger(MboSetRemote set, String key) throws Exception
	{
		// reset re-runs the query with the new where clause, so one set can be reused for each
		// key; getMbo(0) is the first match.
		set.setWhere("logkey = '" + key + "'");
		set.reset();
		return set.getMbo(0);
	}

	@Test
	public void newLoggerInheritsAndInternalOrActiveCannotBeDeleted() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboSetRemote set = server.getMboSet("MAXLOGGER", ui);

		MboRemote parent = logger(set, "log4j.logger.maximo.crontask");
		// A logger added through the parent's CHILDLOGGERS relation starts at level ERROR, points
		// at the parent's id and lists Console,Rolling,CronTask as inherited appenders.
		MboRemote child = parent.getMboSet("CHILDLOGGERS").add();
		assertEquals("ERROR", child.getString("loglevel"));
		assertEquals(parent.getLong("maxloggerid"), child.getLong("parentloggerid"));
		assertEquals("Console,Rolling,CronTask", child.getString("inheritedappenders"));

		assertRefused(logger(set, "log4j.logger.maximo"), "internalLogger");
		assertRefused(logger(set, "log4j.logger.maximo.service"), "activeLogger");
	}

	private static void assertRefused(MboRemote logger, String key) throws Exception
	{
		try
		{
			logger.delete();
			// fail throws an AssertionError, which the catch below does not take, so a delete that
			// goes through fails the test.
			fail(logger.getString("logkey") + " was deleted");
		}
		catch (MXApplicationException e)
		{
			assertEquals(key, e.getErrorKey());
		}
	}

	@Test
	public void serverLogLinesCarryTheMaxPatternLayout() throws Exception
	{
		TestServer.get();
		Layout layout = Logger.getLogger("maximo").getAppender("Console").getLayout();
		assertTrue(layout instanceof MaxPatternLayout);
		LoggingEvent event = new LoggingEvent(Logger.class.getName(), Logger.getLogger("maximo"), Level.WARN, "hello", null);
		String line = layout.format(event);
		assertTrue(line, line.contains("[WARN] [MXServer] [") && line.contains("hello"));
		assertEquals("[0] x\n", new MaxPatternLayout("[%z] %m\n").format(event).replace("hello", "x"));
	}
}
