/*
 * Drives automation scripts through each way they are launched: the script cron task, object and
 * attribute launch points, the SCRIPT end point handler, and direct runs through
 * ScriptDriverFactory that use the service object. Scripts report back by setting JVM system
 * properties or variables in the context map, which the tests then read. Each test inserts its
 * rows, reloads the SCRIPT cache (and INVKENGINE for the channel) before anything runs, and
 * deletes its rows again in finally.
 */
package com.ibm.tivoli.maximo.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import psdi.iface.router.Router;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * Jobs of the automation scripts: the script cron task, object and attribute launch points, the
 * script end point handler and the service scripts call.
 */
public class ScriptJobsTest
{
    /**
     * Deletes any earlier row of the same name first, so reruns replace the source instead of
     * adding a duplicate. The cache reload for that name makes the new source the one the drivers
     * run.
     */
    static void script(String name, String source) throws Exception
    {
        TestServer.sql("delete from autoscript where autoscript = ?", name);
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values (?, 'javascript', ?, next value for maxseq)", name, source);
        MXServer.getMXServer().reloadMaximoCache("SCRIPT", name, false);
    }

    /**
     * Inserts only the launch point row. Callers reload the SCRIPT cache afterwards, before the
     * first record event.
     */
    static void launchPoint(String name, String script, String type, String object, int event, String attribute, int active) throws Exception
    {
        TestServer.sql("insert into scriptlaunchpoint (launchpointname, autoscript, launchpointtype, objectname, objectevent, attributename, active, scriptlaunchpointid)"
                + " values (?, ?, ?, ?, ?, ?, ?, next value for maxseq)", name, script, type, object, event, attribute, active);
    }

    /**
     * Launch points are removed before their script, and the whole SCRIPT cache is reloaded once
     * after all names are gone.
     */
    static void dropScripts(String... names) throws Exception
    {
        for (String name : names)
        {
            TestServer.sql("delete from scriptlaunchpoint where autoscript = ?", name);
            TestServer.sql("delete from autoscript where autoscript = ?", name);
        }
        MXServer.getMXServer().reloadMaximoCache("SCRIPT", false);
    }

    @Test
    public void cronTaskRunsTheScriptWithItsArgument() throws Exception
    {
        TestServer.get();
        // The script joins the instance name, the SCRIPTARG value and the run-as user into one
        // property, so a single assertion covers all three inputs.
        script("CRONSCRIPT", "java.lang.System.setProperty('scripttest.cron', instanceName + ':' + arg + ':' + runAsUserInfo.getUserName())");
        TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values ('SCRIPTCRONTASK', 'TESTRUN', 'SCRIPTNAME', 'CRONSCRIPT', 7901)");
        TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values ('SCRIPTCRONTASK', 'TESTRUN', 'SCRIPTARG', 'hello', 7902)");
        TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid) values ('SCRIPTCRONTASK', 'TESTRUN', '1s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 7901)");
        try
        {
            // Polls every 250 ms for up to 15 s. If the task never runs, the assertion below fails
            // on a null value.
            long until = System.currentTimeMillis() + 15000;
            while (System.getProperty("scripttest.cron") == null && System.currentTimeMillis() < until)
                Thread.sleep(250);
            // The instance name comes through as the cron task name and the instance joined by a
            // dot.
            assertEquals("SCRIPTCRONTASK.TESTRUN:hello:MAXADMIN", System.getProperty("scripttest.cron"));
        }
        finally
        {
            // The instance goes first, so the task stops being scheduled before its parameters and
            // script disappear.
            TestServer.sql("delete from crontaskinstance where instancename = 'TESTRUN'");
            TestServer.sql("delete from crontaskparam where instancename = 'TESTRUN'");
            dropScripts("CRONSCRIPT");
        }
    }

    @Test
    public void objectLaunchPointsRunOnTheirEvents() throws Exception
    {
        MXServer server = TestServer.get();
        // Each launch point counts its own runs in a property keyed by its name, starting from 0
        // when the property is absent.
        script("COUNTLP", "var k = 'scripttest.' + launchPoint; java.lang.System.setProperty(k, '' + (parseInt(java.lang.System.getProperty(k, '0')) + 1))");
        String[] names = { "TLINIT", "TLADD", "TLUPD", "TLDEL", "TLADDSAVE", "TLADDCOMMIT", "TLVALID", "TLOFF" };
        // Events pair with names by position. TLOFF uses the same event as TLADD but is inserted
        // inactive.
        int[] events = { 1, 2, 4, 8, 16, 128, 1024, 2 };
        for (int i = 0; i < names.length; i++)
            launchPoint(names[i], "COUNTLP", "OBJECT", "MAXTHREADLOGGERDET", events[i], null, names[i].equals("TLOFF") ? 0 : 1);
        server.reloadMaximoCache("SCRIPT", false);
        try
        {
            MboSetRemote set = server.getMboSet("MAXTHREADLOGGERDET", server.getSystemUserInfo());
            MboRemote mbo = set.add();
            mbo.setValue("CONTEXTNAME", "OLP");
            mbo.setValue("LOGGER", "maximo.sql");
            mbo.setValue("LOGLEVEL", "INFO");
            set.save();
            // One add and save ran init, add, add-save, add-commit and validate once each. Update
            // did not run, and the inactive launch point never did.
            assertEquals("1", System.getProperty("scripttest.TLINIT"));
            for (String n : new String[] { "TLADD", "TLADDSAVE", "TLADDCOMMIT", "TLVALID" })
                assertEquals(n, "1", System.getProperty("scripttest." + n));
            assertNull(System.getProperty("scripttest.TLUPD"));
            assertNull(System.getProperty("scripttest.TLOFF"));

            // A fresh set reloads the record, so init runs a second time while the update runs
            // once.
            set = server.getMboSet("MAXTHREADLOGGERDET", server.getSystemUserInfo());
            set.setWhere("contextname = 'OLP'");
            set.reset();
            set.getMbo(0).setValue("LOGLEVEL", "WARN");
            set.save();
            assertEquals("1", System.getProperty("scripttest.TLUPD"));
            assertEquals("2", System.getProperty("scripttest.TLINIT"));
            set.getMbo(0).delete();
            set.save();
            assertEquals("1", System.getProperty("scripttest.TLDEL"));
            // TLADD is still 1, so neither the update nor the delete fires the add event.
            assertEquals("1", System.getProperty("scripttest.TLADD"));
        }
        finally
        {
            dropScripts("COUNTLP");
        }
    }

    @Test
    public void attributeLaunchPointsValidateActInitAndList() throws Exception
    {
        MXServer server = TestServer.get();
        // Setting errorgroup and errorkey is how the validate script refuses a value.
        script("ATVALID", "if (thisvalue == 'bad') { errorgroup = 'system'; errorkey = 'notvalid'; }");
        script("ATACTION", "mbo.setValue('LOGLEVEL', 'DEBUG')");
        script("ATINIT", "thisvalue = 'MAXADMIN'");
        script("ATLIST", "listWhere = \"objectname = 'AUTOSCRIPT'\"");
        launchPoint("ATVALID", "ATVALID", "ATTRIBUTE", "MAXTHREADLOGGERDET", 0, "LOGGER", 1);
        launchPoint("ATACTION", "ATACTION", "ATTRIBUTE", "MAXTHREADLOGGERDET", 1, "LOGGER", 1);
        launchPoint("ATINIT", "ATINIT", "ATTRIBUTE", "MAXTHREADLOGGERDET", 2, "CONTEXTUSER", 1);
        // A list script on SCRIPTLAUNCHPOINT.OBJECTNAME narrows the value list through listWhere.
        launchPoint("ATLIST", "ATLIST", "ATTRIBUTE", "SCRIPTLAUNCHPOINT", 64, "OBJECTNAME", 1);
        server.reloadMaximoCache("SCRIPT", false);
        try
        {
            MboSetRemote set = server.getMboSet("MAXTHREADLOGGERDET", server.getSystemUserInfo());
            MboRemote mbo = set.add();
            assertEquals("MAXADMIN", mbo.getString("CONTEXTUSER"));
            try
            {
                mbo.setValue("LOGGER", "bad");
                fail("the validate script refuses bad");
            }
            catch (MXApplicationException e)
            {
                // The error key set by the script comes back unchanged in the exception.
                assertEquals("notvalid", e.getErrorKey());
            }
            mbo.setValue("LOGGER", "maximo.sql");
            // Only the accepted LOGGER value runs the action script, which sets LOGLEVEL.
            assertEquals("DEBUG", mbo.getString("LOGLEVEL"));

            MboRemote lp = server.getMboSet("SCRIPTLAUNCHPOINT", server.getSystemUserInfo()).add();
            // The cast reaches getMboValue through the Mbo class to ask for the attribute's value
            // list.
            MboSetRemote list = ((Mbo) lp).getMboValue("OBJECTNAME").getList();
            // The listWhere filter leaves the single row whose object name is AUTOSCRIPT.
            assertEquals(1, list.count());
            assertEquals("AUTOSCRIPT", list.getMbo(0).getString("OBJECTNAME"));
        }
        finally
        {
            dropScripts("ATVALID", "ATACTION", "ATINIT", "ATLIST");
        }
    }

    @Test
    public void endPointHandlerRunsTheScriptAndReturnsItsResponse() throws Exception
    {
        TestServer.get();
        // The script sees the request as the bytes requestData and the metadata key INTERFACE as a
        // variable, and answers through responseData.
        script("EPSCRIPT", "responseData = new java.lang.String('echo:' + new java.lang.String(requestData, 'UTF-8') + ':' + INTERFACE).getBytes('UTF-8')");
        // The endpoint uses the SCRIPT handler, and its SCRIPT property names the script to run.
        TestServer.sql("insert into maxendpoint (endpointname, handlername, maxendpointid) values ('SCRIPTEP', 'SCRIPT', 7901)");
        TestServer.sql("insert into maxendpointdtl (endpointname, property, value, maxendpointdtlid) values ('SCRIPTEP', 'SCRIPT', 'EPSCRIPT', 7901)");
        try
        {
            Map<String, Object> meta = new HashMap<String, Object>();
            meta.put("INTERFACE", "TEST");
            // Sending "hi" with INTERFACE TEST should come back as echo:hi:TEST.
            byte[] answer = Router.getHandler("SCRIPTEP").invoke(meta, "hi".getBytes(StandardCharsets.UTF_8));
            assertEquals("echo:hi:TEST", new String(answer, StandardCharsets.UTF_8));
        }
        finally
        {
            TestServer.sql("delete from maxendpointdtl where endpointname = 'SCRIPTEP'");
            TestServer.sql("delete from maxendpoint where endpointname = 'SCRIPTEP'");
            dropScripts("EPSCRIPT");
        }
    }

    @Test
    public void serviceLogsReadsPropertiesInvokesScriptsAndChannelsAndRaisesErrors() throws Exception
    {
        MXServer server = TestServer.get();
        script("HELPERSCRIPT", "answer = 'forty-two'");
        script("CHANNELEP", "java.lang.System.setProperty('scripttest.channel', new java.lang.String(requestData, 'UTF-8'))");
        // The arg variable picks a branch. For any other value, such as plain, the script only
        // logs and sets result.
        script("SVCSCRIPT", "service.log('running'); "
                + "if (arg == 'error') service.error('system', 'notvalid'); "
                + "if (arg == 'skip') service.raiseSkipTransaction(); "
                + "if (arg == 'ask') service.yncerror('system', 'notvalid'); "
                + "if (arg == 'channel') service.invokeChannel('SCRIPTCHANNEL'); "
                + "result = service.getProperty('mxe.name') + ':' + service.invokeScript('HELPERSCRIPT').get('answer')");
        TestServer.sql("insert into maxendpoint (endpointname, handlername, maxendpointid) values ('CHANNELEP', 'SCRIPT', 7902)");
        TestServer.sql("insert into maxendpointdtl (endpointname, property, value, maxendpointdtlid) values ('CHANNELEP', 'SCRIPT', 'CHANNELEP', 7902)");
        // The channel SCRIPTCHANNEL publishes MXSCRIPT data to CHANNELEP, whose script stores the
        // request it receives in a property.
        TestServer.sql("insert into maxifaceinvoke (ifacename, intobjectname, endpointname, maxifaceinvokeid) values ('SCRIPTCHANNEL', 'MXSCRIPT', 'CHANNELEP', 7901)");
        // The invocation cache is reloaded so the new channel can be found.
        server.reloadMaximoCache("INVKENGINE", false);
        try
        {
            // Result is mxe.name, a colon, and the answer variable read from the context returned
            // by invokeScript.
            assertEquals(server.getProperty("mxe.name") + ":forty-two", run("SVCSCRIPT", "plain", null).get("result"));
            assertEquals("notvalid", error("SVCSCRIPT", "error").getErrorKey());
            // Raising skip-transaction shows up as an MXApplicationException with the key
            // SKIP_TRANSACTION.
            assertEquals("SKIP_TRANSACTION", error("SVCSCRIPT", "skip").getErrorKey());
            assertTrue(error("SVCSCRIPT", "ask") instanceof MXApplicationYesNoCancelException);

            MboSetRemote scripts = server.getMboSet("AUTOSCRIPT", server.getSystemUserInfo());
            scripts.setWhere("autoscript = 'HELPERSCRIPT'");
            // The channel branch publishes the record passed as mbo, here the HELPERSCRIPT script
            // row.
            run("SVCSCRIPT", "channel", scripts.getMbo(0));
            assertTrue(System.getProperty("scripttest.channel"),
                    System.getProperty("scripttest.channel").startsWith("<MXSCRIPT><AUTOSCRIPT><AUTOSCRIPT>HELPERSCRIPT</AUTOSCRIPT>"));
        }
        finally
        {
            // Rows go in reverse order of their references: the invocation, then the endpoint
            // detail, then the endpoint, then the scripts.
            TestServer.sql("delete from maxifaceinvoke where ifacename = 'SCRIPTCHANNEL'");
            TestServer.sql("delete from maxendpointdtl where endpointname = 'CHANNELEP'");
            TestServer.sql("delete from maxendpoint where endpointname = 'CHANNELEP'");
            dropScripts("HELPERSCRIPT", "CHANNELEP", "SVCSCRIPT");
        }
    }

    /**
     * The context map carries arg and, when given, mbo into the script. The callers then read the
     * script's variables, such as result, from the same map.
     */
    private static Map<String, Object> run(String name, String arg, MboRemote mbo) throws Exception
    {
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("arg", arg);
        if (mbo != null)
            context.put("mbo", mbo);
        ScriptDriverFactory.getInstance().getScriptDriver(name).runScript(name, context);
        return context;
    }

    /**
     * Returns the MXApplicationException the script throws for this arg. fail throws when none
     * comes, so the final return only meets Java's need for a return value.
     */
    private static MXApplicationException error(String name, String arg) throws Exception
    {
        try
        {
            run(name, arg, null);
        }
        catch (MXApplicationException e)
        {
            return e;
        }
        fail("no error for " + arg);
        return null;
    }
}
