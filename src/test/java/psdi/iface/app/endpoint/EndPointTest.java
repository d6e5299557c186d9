/*
 * Tests end point records on a running test server through the MBO layer, checking results with
 * direct SQL. The first test saves and deletes an end point that no system uses, then expects a
 * refusal when deleting one that is in use. The second sets a handler so property rows are
 * generated, points the folder property at a temp directory, and saves. It then duplicates the
 * record under a new name and sends a test message both through the file handler and over HTTP
 * back to this server. The last test sends test data whose XML declaration names Latin-1. The HTTP
 * tests rewrite the URL row of the seeded MXHTTP end point before each use.
 */
package psdi.iface.app.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Choosing a handler builds the property rows of an end point, duplicating copies them,
 * and "test endpoint" routes a message through the handler to an XML file folder and to an HTTP
 * end point on this server (its own /meaweb entry).
 */
public class EndPointTest
{
    /**
     * A Sync message for the MXPROP object structure. When it reaches this server it creates or
     * updates the property mif.ep.test, whose description the tests then read back by SQL.
     */
    private static final String PROP_XML = "<SyncMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP>"
            + "<PROPNAME>mif.ep.test</PROPNAME><DESCRIPTION>From the end point test</DESCRIPTION></MAXPROP></MXPROPSet></SyncMXPROP>";

    @Test
    public void endPointNoSystemUsesIsDeletedOneInUseIsRefused() throws Exception
    {
        MXServer server = TestServer.get();
        MboSetRemote eps = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
        MboRemote ep = eps.add();
        ep.setValue("endpointname", "EPDEL");
        ep.setValue("handlername", "XMLFILE");
        eps.save();
        eps.setWhere("endpointname = 'EPDEL'");
        eps.getMbo(0).delete();
        eps.save();
        // Adds the detail count to the header count, so one assertion proves the delete removed
        // the generated property rows as well as the end point itself.
        assertEquals(0, ((Number) TestServer.sql("select count(*) from maxendpointdtl where endpointname = 'EPDEL'")).intValue()
                + ((Number) TestServer.sql("select count(*) from maxendpoint where endpointname = 'EPDEL'")).intValue());
        // The new where clause only takes effect after reset. MXXMLFILE is the end point of a
        // seeded external system, so its delete must throw with the deleteendpoint error key.
        eps.setWhere("endpointname = 'MXXMLFILE'");
        eps.reset();
        try
        {
            eps.getMbo(0).delete();
            fail("the end point of EXTSYS1 is deleted");
        }
        catch (MXApplicationException e)
        {
            assertEquals("deleteendpoint", e.getErrorKey());
        }
    }

    @Test
    public void handlerBuildsPropertiesDuplicateCopiesThemAndTestRoutes() throws Exception
    {
        MXServer server = TestServer.get();
        File dir = Files.createTempDirectory("mifep").toFile();
        MboSetRemote eps = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
        MboRemote ep = eps.add();
        ep.setValue("endpointname", "EPTEST");
        ep.setValue("handlername", "XMLFILE");
        MboSetRemote dtl = ep.getMboSet("MAXENDPOINTDTL");
        // Setting the XMLFILE handler on the unsaved row added exactly two property rows, counted
        // as additions, and defaulted usewith to INTEGRATION.
        assertEquals(2, dtl.count(psdi.mbo.MboConstants.COUNT_ADDITIONS));
        assertEquals("INTEGRATION", ep.getString("usewith"));
        // getMbo returns null past the last row, which ends the loop. Only the FILEDIR row gets
        // the temp folder, so the file handler writes where the test can list it.
        for (int i = 0; dtl.getMbo(i) != null; i++)
        {
            if (dtl.getMbo(i).getString("property").equals("FILEDIR"))
                dtl.getMbo(i).setValue("value", dir.getAbsolutePath());
        }
        eps.save();

        // A fresh set reads the saved end point back, so duplicate works from stored rows rather
        // than from the earlier in-memory additions.
        eps = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
        eps.setWhere("endpointname = 'EPTEST'");
        // The copy is added to the same set and renamed before the save. The save must write both
        // copied property rows, including the FILEDIR value.
        MboRemote copy = ((MaxEndPoint) eps.getMbo(0)).duplicate();
        copy.setValue("endpointname", "EPTEST2");
        eps.save();
        assertEquals(2, ((Number) TestServer.sql("select count(*) from maxendpointdtl where endpointname = 'EPTEST2'")).intValue());
        assertEquals(dir.getAbsolutePath(), TestServer.sql("select value from maxendpointdtl where endpointname = 'EPTEST2' and property = 'FILEDIR'"));

        // the XML file end point writes the message into its folder
        eps.reset();
        // After reset, row 0 is EPTEST again. setup creates the test row whose testdata execute
        // sends through the end point's handler.
        MaxEndPointTestSet test = (MaxEndPointTestSet) eps.getMbo(0).getMboSet("MAXENDPOINTTEST");
        test.setup().setValue("testdata", PROP_XML);
        test.execute();
        File[] files = dir.listFiles();
        // The folder was new and empty, so exactly one file means exactly one message was written.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("mif.ep.test"));

        // the HTTP end point posts it to this server's /meaweb/os/MXPROP, which makes the property
        String base = server.getProperty("mxe.oslc.webappurl").replace("/maximo/oslc/", "");
        // Points the seeded HTTP end point at this server's own object structure entry, so the
        // test call creates the property and the response echoes the record.
        TestServer.sql("update maxendpointdtl set value = ? where endpointname = 'MXHTTP' and property = 'URL'", base + "/meaweb/os/MXPROP");
        MboSetRemote http = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
        http.setWhere("endpointname = 'MXHTTP'");
        test = (MaxEndPointTestSet) http.getMbo(0).getMboSet("MAXENDPOINTTEST");
        MboRemote row = test.setup();
        row.setValue("testdata", PROP_XML);
        test.execute();
        // The response is passed as the assertion message, so a failure shows what the server
        // answered.
        assertTrue(row.getString("response"), row.getString("response").contains("<PROPNAME>mif.ep.test</PROPNAME>"));
        assertEquals("From the end point test", TestServer.sql("select description from maxprop where propname = 'mif.ep.test'"));
    }

    @Test
    public void testDataIsSentInTheEncodingItsXmlDeclares() throws Exception
    {
        MXServer server = TestServer.get();
        String base = server.getProperty("mxe.oslc.webappurl").replace("/maximo/oslc/", "");
        TestServer.sql("update maxendpointdtl set value = ? where endpointname = 'MXHTTP' and property = 'URL'", base + "/meaweb/os/MXPROP");
        MboSetRemote http = server.getMboSet("MAXENDPOINT", server.getSystemUserInfo());
        http.setWhere("endpointname = 'MXHTTP'");
        MaxEndPointTestSet test = (MaxEndPointTestSet) http.getMbo(0).getMboSet("MAXENDPOINTTEST");
        MboRemote row = test.setup();
        // The declaration names ISO-8859-1 while the description holds an accented character. The
        // stored value equals the original only if the body reaches the server in the encoding it
        // declares.
        row.setValue("testdata", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"
                + PROP_XML.replace("mif.ep.test", "mif.ep.latin").replace("From the end point test", "Caf\u00e9"));
        test.execute();
        assertEquals(row.getString("response"), "Caf\u00e9", TestServer.sql("select description from maxprop where propname = 'mif.ep.latin'"));
    }
}
