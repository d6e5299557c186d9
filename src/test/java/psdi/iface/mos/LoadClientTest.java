/*
 * Runs the MIF and OSLC load clients against the started server and watches their output for
 * timing lines. The MXPROP record is posted once, and the same XML goes to a temp file that the
 * MIF client reposts. System.out is swapped for a buffer, and a polling helper counts "::" markers
 * until each client has printed enough of them. The finally block restores stdout and clears every
 * client property, and the test fails if any output contains "Exception".
 */
package psdi.iface.mos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.ibm.tivoli.maximo.oslc.provider.OSLCTestClient;

import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The two load clients, pointed by their arguments and settings at the started server,
 * run their threads and print a timing for each.
 */
public class LoadClientTest
{
    @Test
    public void loadClientsRunAgainstTheServerAndPrintTimings() throws Exception
    {
        MXServer server = TestServer.get();
        // Removing the "/maximo/oslc/" part of the OSLC URL leaves the server root, so both the
        // /meaweb and /maximo paths can be appended to it.
        String base = server.getProperty("mxe.oslc.webappurl").replace("/maximo/oslc/", "");
        String xml = "<SyncMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP><PROPNAME>mif.load.a</PROPNAME>"
                + "<DESCRIPTION>Load client</DESCRIPTION></MAXPROP></MXPROPSet></SyncMXPROP>";
        // The MIF client reads its payload from this file through the -postfile argument.
        File file = File.createTempFile("mifload", ".xml");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // made first, so that the threads only update it
        assertEquals("200", psdi.iface.mic.MifTest.post("/meaweb/os/MXPROP", xml, true)[0]);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stream flushes on each write, so lines reach the buffer while the client threads run
        // and the poll can see them.
        System.setOut(new PrintStream(printed, true));
        try
        {
            System.setProperty("mif.testclient.user", "maxadmin");
            System.setProperty("mif.testclient.password", "maxadmin");
            TestMIFClient.main(new String[] { "-postfile:" + file.getAbsolutePath(), "-urlpath:" + base + "/meaweb/os/MXPROP" });
            // The count runs over the whole buffer, so the later target of 14 means at least 10
            // markers on top of these 4.
            waitForTimings(printed, 4);
            System.setProperty("oslc.testclient.url", base + "/maximo/oslc/os/mxprop?oslc.pageSize=5&oslc.select=spi:propname");
            System.setProperty("oslc.testclient.user", "maxadmin");
            System.setProperty("oslc.testclient.password", "maxadmin");
            OSLCTestClient.main(new String[0]);
            waitForTimings(printed, 14);
        }
        finally
        {
            // Stdout is restored before the assertions, so a failure and any later test print
            // normally again.
            System.setOut(out);
            for (String p : new String[] { "mif.testclient.user", "mif.testclient.password", "oslc.testclient.url", "oslc.testclient.user", "oslc.testclient.password" })
                System.clearProperty(p);
        }
        String text = printed.toString("UTF-8");
        // The captured output is the assertion message, so a failure shows what the clients
        // printed.
        assertFalse(text, text.contains("Exception"));
    }

    /** Waits (at most 60 s) until the threads have printed that many "id::seconds" lines. */
    private static void waitForTimings(ByteArrayOutputStream printed, int lines) throws Exception
    {
        // 600 tries with 100 ms sleeps give the 60 s bound.
        for (int i = 0; i < 600; i++)
        {
            String text = printed.toString("UTF-8");
            // With limit -1 the split keeps trailing empty pieces, so the piece count minus one
            // equals the number of "::" markers. For example, "a::1\nb::2\n" splits into 3 pieces,
            // which gives 2.
            if (text.split("::", -1).length - 1 >= lines)
                return;
            Thread.sleep(100);
        }
        // After a timeout the error carries everything printed so far.
        throw new AssertionError("the clients printed: " + printed.toString("UTF-8"));
    }
}
