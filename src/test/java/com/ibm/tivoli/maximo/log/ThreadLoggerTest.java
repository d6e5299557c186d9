package com.ibm.tivoli.maximo.log;

import static org.junit.Assert.assertEquals;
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
 * Job 7: the THREADLOG cache loads the enabled contexts; the context-name list offers the
 * components, cron task instances and non-sequential queues, and CONTEXTNAME is checked against it.
 */
public class ThreadLoggerTest
{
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
            assertNotNull(cache.getLogInfo("OSLC.jsmith"));
            assertNull(cache.getLogInfo("UI.jsmith"));

            ThreadLoggerListSet list = (ThreadLoggerListSet) server.getMboSet("MAXTHREADLOGGERLIST", server.getSystemUserInfo());
            list.setup();
            assertTrue(list.passValidationList().toString(), list.passValidationList().contains("CRON.KPIHISTORYCLEANUP.KPIHISTCLEAN01"));
            assertTrue(list.passValidationList().contains("MDBMIF.jms_maximo_int_queues_cqin"));
            assertTrue(!list.passValidationList().contains("MDBMIF.jms_maximo_int_queues_sqin"));
            assertNotNull(list.getMbo(3));

            MboSetRemote contexts = server.getMboSet("MAXTHREADLOGGER", server.getSystemUserInfo());
            MboRemote ctx = contexts.add();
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
            server.reloadMaximoCache("THREADLOG", false);
        }
    }
}
