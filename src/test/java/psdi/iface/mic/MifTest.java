/*
 * Tests the integration framework end to end on a running server. Messages posted to the /meaweb
 * object structure and enterprise service entries create, update, query and delete property
 * records. Outbound publishing writes files through the MXXMLFILE end point into temp folders.
 * Results are checked in the database with TestServer.sql. Several tests change seeded rows,
 * scripts or cache tables and undo them in finally blocks, reloading the affected caches because
 * the caches keep what they loaded until reloaded. The static post helper is also used by the end
 * point and web services tests.
 */
package psdi.iface.mic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The integration apps, and the integration exits of the scripts: the MIF
 * HTTP entry creates and updates records, 6.x messages are converted in and out, the landlord
 * conditions hold as named on a single-tenant server, a property's value given in the message is
 * stored, the integration caches load and reload,
 * and a script exit changes a message on its way in and out.
 */
public class MifTest
{
    /**
     * The Base64 of user:password, sent as the MAXAUTH header when post is asked to authenticate.
     */
    private static final String MAXAUTH = Base64.getEncoder().encodeToString("maxadmin:maxadmin".getBytes(StandardCharsets.UTF_8));

    /**
     * Posts body as UTF-8 XML to a path under the server root and returns {status, body}. For a
     * status of 400 or more it reads the error stream, since getInputStream would throw. A null
     * stream gives an empty body, so an unauthenticated post returns {"401", ""} at most.
     */
    public static String[] post(String path, String body, boolean auth) throws Exception
    {
        // Removing the OSLC suffix from the web app URL gives the server root that every /meaweb
        // path is appended to.
        String base = TestServer.get().getProperty("mxe.oslc.webappurl").replace("/maximo/oslc/", "");
        HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/xml");
        if (auth)
            con.setRequestProperty("MAXAUTH", MAXAUTH);
        OutputStream out = con.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        int status = con.getResponseCode();
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        if (in != null)
            in.transferTo(reply);
        return new String[] { String.valueOf(status), reply.toString("UTF-8") };
    }

    private static String prop(String root, String name, String description)
    {
        // Builds a message with the given root element that holds one MAXPROP with a name and a
        // description. The values are inserted as they are, so they must be plain text.
        return "<" + root + " xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP><PROPNAME>" + name + "</PROPNAME><DESCRIPTION>" + description
                + "</DESCRIPTION></MAXPROP></MXPROPSet></" + root + ">";
    }

    @Test
    public void meawebCreatesAndUpdatesRecords() throws Exception
    {
        // Without MAXAUTH the entry answers 401; the same message with it creates the record.
        assertEquals("401", post("/meaweb/os/MXPROP", prop("SyncMXPROP", "mif.os.a", "one"), false)[0]);
        String[] made = post("/meaweb/os/MXPROP", prop("SyncMXPROP", "mif.os.a", "one"), true);
        assertEquals(made[1], "200", made[0]);
        assertTrue(made[1], made[1].contains("SyncMXPROPResponse") && made[1].contains("<PROPNAME>mif.os.a</PROPNAME>"));
        // A second Sync with the same name updates the existing record, and its description
        // becomes "two".
        assertEquals("200", post("/meaweb/os/MXPROP", prop("SyncMXPROP", "mif.os.a", "two"), true)[0]);
        assertEquals("two", TestServer.sql("select description from maxprop where propname = 'mif.os.a'"));
        // a message of another structure is refused
        assertEquals("400", post("/meaweb/os/MXLOGGER", prop("SyncMXPROP", "mif.os.b", "x"), true)[0]);
    }

    @Test
    public void eachVerbDoesItsOwnWork() throws Exception
    {
        assertEquals("200", post("/meaweb/os/MXPROP", prop("CreateMXPROP", "mif.verb.a", "made"), true)[0]);
        // Create works once and then fails with 400 on the existing name. Update of a missing name
        // also fails and, as the count shows, creates nothing.
        assertEquals("400", post("/meaweb/os/MXPROP", prop("CreateMXPROP", "mif.verb.a", "again"), true)[0]);
        assertEquals("400", post("/meaweb/os/MXPROP", prop("UpdateMXPROP", "mif.verb.b", "none"), true)[0]);
        assertEquals(0L, ((Number) TestServer.sql("select count(*) from maxprop where propname in ('mif.verb.b')")).longValue());
        // A Query names the key inside MXPROPQuery, and the reply lists the matching record with
        // its description.
        String[] found = post("/meaweb/os/MXPROP", "<QueryMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPQuery><MAXPROP><PROPNAME>mif.verb.a"
                + "</PROPNAME></MAXPROP></MXPROPQuery></QueryMXPROP>", true);
        assertTrue(found[1], found[1].contains("QueryMXPROPResponse") && found[1].contains("<DESCRIPTION>made</DESCRIPTION>"));
        assertEquals("200", post("/meaweb/os/MXPROP", prop("UpdateMXPROP", "mif.verb.a", "changed"), true)[0]);
        assertEquals("changed", TestServer.sql("select description from maxprop where propname = 'mif.verb.a'"));
        // Delete needs only the key, so the description it carries does not matter.
        assertEquals("200", post("/meaweb/os/MXPROP", prop("DeleteMXPROP", "mif.verb.a", "changed"), true)[0]);
        assertEquals(0L, ((Number) TestServer.sql("select count(*) from maxprop where propname = 'mif.verb.a'")).longValue());
    }

    @Test
    public void valueGivenWithAPropertyIsStored() throws Exception
    {
        // a property without a value (as the seeded mxe.antivirus.icap.host), one with an empty value row, and a new one
        TestServer.sql("insert into maxprop (propname, description, maxtype, maxpropid) values ('mif.val.a', 'no value yet', 'ALN', 14901)");
        // mif.val.a has a header row but no value row, and mif.val.c has a value row with no
        // value. mif.val.b does not exist yet, so its message must create it.
        TestServer.sql("insert into maxprop (propname, maxtype, maxpropid) values ('mif.val.c', 'ALN', 14903)");
        TestServer.sql("insert into maxpropvalue (propname, servername, maxpropvalueid) values ('mif.val.c', 'COMMON', 14903)");
        // %2$s repeats the second argument as the closing tag. For example, format(msg,
        // "mif.val.a", "PROPVALUE", "host1") gives <PROPVALUE>host1</PROPVALUE>.
        String msg = "<SyncMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP><PROPNAME>%s</PROPNAME><MAXPROPVALUE><%s>%s</%2$s></MAXPROPVALUE>"
                + "</MAXPROP></MXPROPSet></SyncMXPROP>";
        assertEquals("200", post("/meaweb/os/MXPROP", String.format(msg, "mif.val.a", "PROPVALUE", "host1"), true)[0]);
        assertEquals("200", post("/meaweb/os/MXPROP", String.format(msg, "mif.val.b", "DISPPROPVALUE", "host2"), true)[0]);
        // Whether sent as PROPVALUE or as DISPPROPVALUE, the value ends up as propvalue in the
        // COMMON server row.
        assertEquals("host1", TestServer.sql("select propvalue from maxpropvalue where propname = 'mif.val.a' and servername = 'COMMON'"));
        assertEquals("host2", TestServer.sql("select propvalue from maxpropvalue where propname = 'mif.val.b' and servername = 'COMMON'"));
        // a value changed by a second message, and one given to the empty row
        assertEquals("200", post("/meaweb/os/MXPROP", String.format(msg, "mif.val.a", "PROPVALUE", "host3"), true)[0]);
        assertEquals("200", post("/meaweb/os/MXPROP", String.format(msg, "mif.val.c", "DISPPROPVALUE", "host4"), true)[0]);
        assertEquals("host3", TestServer.sql("select propvalue from maxpropvalue where propname = 'mif.val.a' and servername = 'COMMON'"));
        assertEquals("host4", TestServer.sql("select propvalue from maxpropvalue where propname = 'mif.val.c' and servername = 'COMMON'"));
    }

    @Test
    public void inboundServicesOfSystemsReloadBeforeAnyMessage() throws Exception
    {
        MXServer server = TestServer.get();
        // Adds an enabled inbound service for a new system directly in the table. Only the cache
        // reload makes isInterfaceEnabled see it, and finally removes the row and reloads again.
        TestServer.sql("insert into maxextifacein (extsysname, ifacename, iscontinuousqueue, enabled, maxextifaceinid) values ('MIFRELOAD', 'MXPROPInterface', 0, 1, 14902)");
        try
        {
            server.reloadMaximoCache("MAXEXTIFACEIN", false);
            assertTrue(MaxExtIfaceIn.getMaxExtIfaceIn().isInterfaceEnabled("MIFRELOAD", "MXPROPInterface"));
        }
        finally
        {
            TestServer.sql("delete from maxextifacein where maxextifaceinid = 14902");
            server.reloadMaximoCache("MAXEXTIFACEIN", false);
        }
    }

    @Test
    public void mx6xMessagesAreConvertedInAndOut() throws Exception
    {
        // A message in the 6.x layout: its own namespace, a Header whose operation is Notify, and
        // the record under Content.
        String in6x = "<MXPROPInterface xmlns=\"http://www.mro.com/mx/integration\"><Header operation=\"Notify\"><SenderID>EXT</SenderID>"
                + "<CreationDateTime>2026-12-17T08:00:00+00:00</CreationDateTime></Header><Content><MXPROP><MAXPROP>"
                + "<PROPNAME>mif.6x.a</PROPNAME><DESCRIPTION>from 6.x</DESCRIPTION></MAXPROP></MXPROP></Content></MXPROPInterface>";
        // Posted to EXTSYS1's enterprise service entry, the message is converted in and stored,
        // and the reply comes back in the same layout with operation Response.
        String[] reply = post("/meaweb/es/EXTSYS1/MXPROPInterface", in6x, true);
        assertEquals(reply[1], "200", reply[0]);
        assertTrue(reply[1], reply[1].contains("MXPROPInterfaceResponse") && reply[1].contains("operation=\"Response\"")
                && reply[1].contains("mif.6x.a"));
        assertEquals("from 6.x", TestServer.sql("select description from maxprop where propname = 'mif.6x.a'"));

        // a system that takes the 6.x layout gets the published record so
        File dir = Files.createTempDirectory("mif6x").toFile();
        MXServer server = TestServer.get();
        // With mx6x set on EXTSYS1 and its file end point writing to a temp folder, the published
        // record is expected in the 6.x layout. The MAXEXTSYSTEM reload makes the flag take
        // effect.
        TestServer.sql("update maxextsystem set mx6x = 1 where extsysname = 'EXTSYS1'");
        TestServer.sql("update maxendpointdtl set value = ? where endpointname = 'MXXMLFILE' and property = 'FILEDIR'", dir.getAbsolutePath());
        server.reloadMaximoCache("MAXEXTSYSTEM", false);
        try
        {
            String text = publish(server, "mif.6x.a", dir);
            assertTrue(text, text.contains("http://www.mro.com/mx/integration") && text.contains("<Header operation=\"Notify\"")
                    && text.contains("mif.6x.a"));
        }
        finally
        {
            TestServer.sql("update maxextsystem set mx6x = 0 where extsysname = 'EXTSYS1'");
            server.reloadMaximoCache("MAXEXTSYSTEM", false);
        }
    }

    /** Publishes the property through MXPROPInterface and returns the file the end point wrote. */
    private static String publish(MXServer server, String propName, File dir) throws Exception
    {
        MboSetRemote props = server.getMboSet("MAXPROP", server.getSystemUserInfo());
        props.setWhere("propname = '" + propName + "'");
        MboRemote prop = props.getMbo(0);
        ((MicServiceRemote) server.lookup("MIC")).publish("MXPROPInterface", prop);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Deleting the file leaves the folder empty, so a later publish into it again finds
        // exactly one file.
        files[0].delete();
        return text;
    }

    @Test
    public void scriptExitsChangeMessagesInAndOut() throws Exception
    {
        MXServer server = TestServer.get();
        // The test expects the first script to overwrite DESCRIPTION on the incoming Sync and the
        // second to overwrite it on the published message. Neither runs until the SCRIPT cache
        // reloads.
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values ('SYNC.MXPROPINTERFACE.USEREXIT.IN.BEFORE', 'javascript', "
                + "'erData.setCurrentData(\"DESCRIPTION\", \"set by the exit\")', 14901)");
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values ('PUBLISH.MXPROPINTERFACE.USEREXIT.OUT.BEFORE', 'javascript', "
                + "'irData.setCurrentData(\"DESCRIPTION\", \"published by the exit\")', 14902)");
        server.reloadMaximoCache("SCRIPT", false);
        File dir = Files.createTempDirectory("mifexit").toFile();
        TestServer.sql("update maxendpointdtl set value = ? where endpointname = 'MXXMLFILE' and property = 'FILEDIR'", dir.getAbsolutePath());
        try
        {
            // The message says "as sent", so a stored "set by the exit" shows the inbound script
            // ran before the record was saved.
            String[] reply = post("/meaweb/es/EXTSYS1/MXPROPInterface", prop("SyncMXPROP", "mif.exit.a", "as sent"), true);
            assertEquals(reply[1], "200", reply[0]);
            assertEquals("set by the exit", TestServer.sql("select description from maxprop where propname = 'mif.exit.a'"));
            String text = publish(server, "mif.exit.a", dir);
            assertTrue(text, text.contains("<DESCRIPTION>published by the exit</DESCRIPTION>"));
        }
        finally
        {
            // Removes both scripts and reloads, so later messages on this interface pass
            // unchanged.
            TestServer.sql("delete from autoscript where autoscriptid in (14901, 14902)");
            server.reloadMaximoCache("SCRIPT", false);
        }
    }

    @Test
    public void landlordConditionsOnASingleTenantServer() throws Exception
    {
        MXServer server = TestServer.get();
        MboSetRemote props = server.getMboSet("MAXPROP", server.getSystemUserInfo());
        MboRemote any = props.getMbo(0);
        // The conditions are evaluated on the first MAXPROP record. On a single-tenant server
        // LANDLORDNONMT holds and LANDLORDONLY does not.
        assertTrue(any.evaluateCondition("LANDLORDNONMT"));
        assertFalse(any.evaluateCondition("LANDLORDONLY"));
    }

    @Test
    public void integrationCachesLoadAndReload() throws Exception
    {
        MXServer server = TestServer.get();
        // First reads the seeded configuration from each integration cache, before any table
        // changes.
        assertEquals("MXPROP", EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo("MXPROPInterface").getMosName());
        assertEquals("MXPROP", PublishChannelCache.getInstance().getPublishInfo("MXPROPInterface").getMosName());
        assertEquals("MXXMLFILE", ExtSystemCache.getInstance().getExtSystemInfo("EXTSYS1").getEndPointName());
        assertTrue(MaxExtIfaceIn.getMaxExtIfaceIn().isInterfaceEnabled("EXTSYS1", "MXPROPInterface"));
        assertTrue(MaxExtIfaceOut.getMaxExtIfaceOut().isInterfaceOutEnabled("EXTSYS1", "MXPROPInterface"));
        assertEquals("HTTP", EndPointCache.getInstance().getEndPointInfo("MXHTTP").getHandlerName());
        // Each insert or update feeds a different cache, and its fixed id lets finally remove
        // exactly that row.
        TestServer.sql("insert into maxifaceinvoke (ifacename, intobjectname, endpointname, maxifaceinvokeid) values ('MIFINV', 'MXPROP', 'MXHTTP', 14901)");
        TestServer.sql("insert into maxendpoint (endpointname, handlername, maxendpointid) values ('MIFCACHE', 'XMLFILE', 14901)");
        TestServer.sql("update maxextifacein set enabled = 0 where extsysname = 'EXTSYS1'");
        TestServer.sql("insert into objectappauth (context, objectname, authapp, objectappauthid) values ('MIFCTX', 'MAXPROP', 'PROPMAINT', 14901)");
        psdi.iface.mos.ObjectAppAuthCache.getInstance();
        try
        {
            // Reloading each cache by name makes the new rows, and EXTSYS1's disabled inbound
            // service, visible to the lookups that follow.
            for (String cache : new String[] { "INVKENGINE", "MAXENDPOINT", "MAXEXTIFACEIN", "MAXEXTIFACEOUT", "OBJECTAPPAUTH", "MAXIFACEIN" })
                server.reloadMaximoCache(cache, false);
            assertEquals("MXHTTP", InvokeChannelCache.getInstance().getInvokeInfo("MIFINV").getEndPointName());
            assertEquals("XMLFILE", EndPointCache.getInstance().getEndPointInfo("MIFCACHE").getHandlerName());
            assertFalse(MaxExtIfaceIn.getMaxExtIfaceIn().isInterfaceEnabled("EXTSYS1", "MXPROPInterface"));
            assertEquals("PROPMAINT", psdi.iface.mos.ObjectAppAuthCache.getInstance().getAuthApp("MIFCTX", "MAXPROP"));
        }
        finally
        {
            // Undoes the inserts, re-enables EXTSYS1's inbound services, then reloads those caches
            // so the seeded state holds again.
            TestServer.sql("delete from maxifaceinvoke where maxifaceinvokeid = 14901");
            TestServer.sql("delete from maxendpoint where maxendpointid = 14901");
            TestServer.sql("delete from objectappauth where objectappauthid = 14901");
            TestServer.sql("update maxextifacein set enabled = 1 where extsysname = 'EXTSYS1'");
            for (String cache : new String[] { "INVKENGINE", "MAXENDPOINT", "MAXEXTIFACEIN" })
                server.reloadMaximoCache(cache, false);
        }
    }
}
