/*
 * Checks that attachment uploads to a cron task's DOCLINKS collection go through an ICAP scan set
 * by the mxe.antivirus.icap.host and .port server properties. Class setup inserts a cron task
 * definition with id 6090. Teardown deletes that definition, the doclinks stored on it and both
 * properties, so the tests share that row and its attachments. Each test opens a listener on a
 * free port and points the properties at it, through upload or directly. It then checks the HTTP
 * status or the exception the doclink service raises.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.json.java.JSONArray;

import icapstub.IcapServer;
import psdi.app.doclink.DoclinkServiceRemote;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Attachments uploaded over HTTP are scanned on the ICAP server named by mxe.antivirus.icap.host
 * and .port (here the stand-in) before they are stored.
 */
public class OslcAttachmentScanTest
{
	/**
	 * Attachment collection of one mxcrontask resource; the uploads and the final listing both use
	 * this path.
	 */
	private static final String DOCLINKS = "os/mxcrontask/_QVZTQ0FOVEVTVA--/DOCLINKS";

	@BeforeClass
	public static void addCronTask() throws Exception
	{
		TestServer.sql("insert into crontaskdef (crontaskname, classname, crontaskdefid) values ('AVSCANTEST', 'none', 6090)");
	}

	@AfterClass
	public static void removeCronTask() throws Exception
	{
		TestServer.properties().remove("mxe.antivirus.icap.host");
		TestServer.properties().remove("mxe.antivirus.icap.port");
		// Doclinks owned by CRONTASKDEF 6090 are deleted before the definition they hang on.
		TestServer.sql("delete from doclinks where ownertable = 'CRONTASKDEF' and ownerid = 6090");
		TestServer.sql("delete from crontaskdef where crontaskname = 'AVSCANTEST'");
	}

	private static Http upload(int port, String name, String content) throws Exception
	{
		TestServer.properties().setProperty("mxe.antivirus.icap.host", "127.0.0.1");
		TestServer.properties().setProperty("mxe.antivirus.icap.port", String.valueOf(port));
		try
		{
			return Http.call("POST", DOCLINKS, content, "Content-Type:text/plain", "Slug:" + name, "x-document-meta:FILE/Attachments");
		}
		finally
		{
			TestServer.properties().remove("mxe.antivirus.icap.host");
		}
	}

	@Test(timeout = 60000)
	public void cleanFileIsStoredAndInfectedOneRefused() throws Exception
	{
		// IcapServer(0) binds a free port, and try-with-resources closes it before the listing
		// below.
		try (IcapServer icap = new IcapServer(0))
		{
			Http clean = upload(icap.getPort(), "clean.txt", "nothing to see here");
			// The body is the assertion message, so a wrong status shows the server's error text.
			assertEquals(clean.body, 201, clean.status);
			Http infected = upload(icap.getPort(), "eicar.txt", IcapServer.EICAR);
			assertEquals(infected.body, 400, infected.status);
		}
		JSONArray list = (JSONArray) Http.get(DOCLINKS, "Accept:application/json").json().get("rdfs:member");
		// Only the clean upload became a doclink; the refused one left nothing to list.
		assertEquals(1, list.size());
	}

	@Test(timeout = 60000)
	public void refusalNamesTheThreat() throws Exception
	{
		try (IcapServer icap = new IcapServer(0))
		{
			TestServer.properties().setProperty("mxe.antivirus.icap.host", "127.0.0.1");
			TestServer.properties().setProperty("mxe.antivirus.icap.port", String.valueOf(icap.getPort()));
			((DoclinkServiceRemote) TestServer.get().lookup("DOCLINK")).scanDocument("eicar.txt", IcapServer.EICAR.getBytes("US-ASCII"));
			fail("not refused");
		}
		catch (MXApplicationException e)
		{
			assertEquals("virusfound", e.getErrorKey());
			// The second parameter must be the threat name the ICAP stub reports.
			assertEquals(IcapServer.THREAT, e.getParameters()[1]);
		}
		finally
		{
			TestServer.properties().remove("mxe.antivirus.icap.host");
		}
	}

	/**
	 * The 60 second timeout turns an endless wait on the silent socket into a test failure.
	 */
	@Test(timeout = 60000)
	public void silentScanServerGivesAnErrorNotAHang() throws Exception
	{
		// accepts connections (the backlog) but never answers
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			Http late = upload(silent.getLocalPort(), "late.txt", "some text");
			// A 400 means the upload was refused instead of waiting for a reply that never comes.
			assertEquals(late.body, 400, late.status);
		}
	}
}
