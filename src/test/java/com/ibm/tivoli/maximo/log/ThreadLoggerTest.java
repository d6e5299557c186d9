/*
 * Each of the two tests has its own try/finally that deletes the rows it inserted and reloads the
 * THREADLOG cache, so no context outlives its test. The first adds an automation script and an
 * inactive script cron instance, then saves a context for that instance with a DEBUG logger. It
 * reloads the cache and only then activates the instance, so the script runs under the new
 * context. The script records the debug state it saw in a system property, which the test polls.
 * The second inserts enabled and disabled contexts and a sequential and a non-sequential queue,
 * reloads both caches, and checks the cache, the list set and a new context row.
 */
package com.ibm.tivoli.maximo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * The THREADLOG cache loads the enabled contexts; the context-name list offers the
 * components, cron task instances and non-sequential queues, and CONTEXTNAME is checked against it.
 */
public class ThreadLoggerTest
{
    @Test
    public void cronRunLogsAtItsContextsLevelOnItsThreadOnly() throws Exception
    {
        MXServer server = TestServer.get();
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values ('TLCHECK', 'javascript', "
                + "'java.lang.System.setProperty(\"tltest.debug\", \"\" + Java.type(\"psdi.util.logging.MXLoggerFactory\").getLogger(\"maximo.tltest.x\").isDebugEnabled())', 7911)");
        // The SCRIPT cache is reloaded after the insert so that the new script row is in it.
        server.reloadMaximoCache("SCRIPT", false);
        TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values ('SCRIPTCRONTASK', 'TLRUN', 'SCRIPTNAME', 'TLCHECK', 7911)");
        // The instance is inserted inactive (active 0), so it cannot run before its context
        // exists.
        TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid) values ('SCRIPTCRONTASK', 'TLRUN', '1s,*,*,*,*,*,*,*,*,*', 0, 'MAXADMIN', 7911)");
        try
        {
            // a context saved without a user, with a logger at DEBUG
            MboSetRemote contexts = server.getMboSet("MAXTHREADLOGGER", server.getSystemUserInfo());
            MboRemote ctx = contexts.add();
            ctx.setValue("CONTEXTNAME", "CRON.SCRIPTCRONTASK.TLRUN");
            ctx.setValue("ENABLED", true);
            MboRemote det = ctx.getMboSet("MAXTHREADLOGGERDET").add();
            // maximo.tltest is the parent of maximo.tltest.x in the logger hierarchy, so DEBUG
            // here covers the logger the script checks.
            det.setValue("LOGGER", "log4j.logger.maximo.tltest");
            det.setValue("LOGLEVEL", "DEBUG");
            contexts.save();
            // Reloading THREADLOG after the save puts the new context into effect before the cron
            // is activated.
            server.reloadMaximoCache("THREADLOG", false);
            TestServer.sql("update crontaskinstance set active = 1 where crontaskinstanceid = 7911");
            // The loop polls every 250 ms for up to 15 seconds. The assertion after it fails if
            // the script has not run in time.
            long until = System.currentTimeMillis() + 15000;
            while (System.getProperty("tltest.debug") == null && System.currentTimeMillis() < until)
                Thread.sleep(250);
            assertEquals("true", System.getProperty("tltest.debug"));
            // The same logger is not at DEBUG on the test's own thread, because the level applies
            // only on the cron's thread.
            assertFalse(psdi.util.logging.MXLoggerFactory.getLogger("maximo.tltest.x").isDebugEnabled());
        }
        finally
        {
            // The cron rows are deleted first, so the instance is gone before the script and the
            // context it uses.
            TestServer.sql("delete from crontaskinstance where crontaskinstanceid = 7911");
            TestServer.sql("delete from crontaskparam where crontaskparamid = 7911");
            TestServer.sql("delete from autoscript where autoscriptid = 7911");
            TestServer.sql("delete from maxthreadloggerdet where contextname = 'CRON.SCRIPTCRONTASK.TLRUN'");
            TestServer.sql("delete from maxthreadlogger where contextname = 'CRON.SCRIPTCRONTASK.TLRUN'");
            server.reloadMaximoCache("THREADLOG", false);
        }
    }

    @Test
    public void cacheLoadsEnabledContextsAndTheListChecksContextNames() throws Exception
    {
        MXServer server = TestServer.get();
        TestServer.sql("insert into maxthreadlogger (contextname, contextuser, enabled, maxthreadloggerid) values ('OSLC', 'JSMITH', 1, 7901)");
        TestServer.sql("insert into maxthreadlogger (contextname, contextuser, enabled, maxthreadloggerid) values ('UI', 'JSMITH', 0, 7902)");
        TestServer.sql("insert into maxthreadloggerdet (contextname, contextuser, logger, loglevel, maxthreadloggerdetid) values ('OSLC', 'JSMITH', 'log4j.logger.maximo.sql', 'DEBUG', 7901)");
        TestServer.sql("insert into maxqueue (queuename, sequential, maxqueueid) values ('jms/maximo/int/queues/cqin', 0, 7901)");
        TestServer.sql("insert into maxqueue (queuename, sequential, maxqueueid) values ('jms/maximo/int/queues/sqin', 1, 7902)");
        try
        {
            server.reloadMaximoCache("THREADLOG", false);
            server.reloadMaximoCache("MAXQUEUE", false);
            ThreadLoggerCacheImpl cache = (ThreadLoggerCacheImpl) server.getFromMaximoCache("THREADLOG");
            // Lookups use the context name and the user joined by a dot, with the user in lower
            // case. The disabled UI context is absent from the cache.
            assertNotNull(cache.getLogInfo("OSLC.jsmith"));
            assertNull(cache.getLogInfo("UI.jsmith"));

            ThreadLoggerListSet list = (ThreadLoggerListSet) server.getMboSet("MAXTHREADLOGGERLIST", server.getSystemUserInfo());
            list.setup();
            // KPIHISTCLEAN01 is expected to come from cron instances already in the test data. The
            // list's text serves as the assertion message.
            assertTrue(list.passValidationList().toString(), list.passValidationList().contains("CRON.KPIHISTORYCLEANUP.KPIHISTCLEAN01"));
            // Queue names become context names after MDBMIF., with slashes turned into
            // underscores: jms/maximo/int/queues/cqin gives MDBMIF.jms_maximo_int_queues_cqin. The
            // sequential sqin queue is left out.
            assertTrue(list.passValidationList().contains("MDBMIF.jms_maximo_int_queues_cqin"));
            assertTrue(!list.passValidationList().contains("MDBMIF.jms_maximo_int_queues_sqin"));
            // The list set must hold at least four rows.
            assertNotNull(list.getMbo(3));

            MboSetRemote contexts = server.getMboSet("MAXTHREADLOGGER", server.getSystemUserInfo());
            MboRemote ctx = contexts.add();
            // A name the list offers is kept unchanged.
            ctx.setValue("CONTEXTNAME", "CRON.KPIHISTORYCLEANUP.KPIHISTCLEAN01");
            assertEquals("CRON.KPIHISTORYCLEANUP.KPIHISTCLEAN01", ctx.getString("CONTEXTNAME"));
            try
            {
                ctx.setValue("CONTEXTNAME", "NOSUCHCONTEXT");
                fail("a name the list does not offer is refused");
            }
            catch (MXApplicationException e)
            {
                assertEquals("notvalid", e.getErrorKey());
            }
        }
        finally
        {
            TestServer.sql("delete from maxthreadloggerdet where maxthreadloggerdetid = 7901");
            TestServer.sql("delete from maxthreadlogger where maxthreadloggerid in (7901, 7902)");
            TestServer.sql("delete from maxqueue where maxqueueid in (7901, 7902)");
            // THREADLOG is reloaded after the deletes so the inserted contexts leave the cache.
            server.reloadMaximoCache("THREADLOG", false);
        }
    }
}
