/*
 * Exercises attachments over HTTP. A POST with a Slug file name and an x-document-meta header
 * creates an attachment and returns its Location. A JSON GET of the collection lists it, and a GET
 * of that Location returns the stored text. The service-request tests first create an MXSR record
 * and build its DOCLINKS path from the returned Location.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;

/**
 * Attachments (doclinks) of a cron task definition and of a service request over HTTP: upload, list, download.
 */
public class OslcAttachmentTest
{
	@Test
	public void uploadsListsAndDownloadsAnAttachment() throws Exception
	{
		// One cron task's attachment collection; the test asserts exactly one member afterwards,
		// so it expects no other attachment on this record.
		String doclinks = "os/mxcrontask/_S1BJSElTVE9SWUNMRUFOVVA-/DOCLINKS";
		Http uploaded = Http.call("POST", doclinks, "keep a year of history", "Content-Type:text/plain", "Slug:notes.txt",
			"x-document-meta:FILE/Attachments", "x-document-description:Why");
		assertEquals(uploaded.body, 201, uploaded.status);
		// Location is absolute; cutting off Http.base() leaves the relative path that Http.get and
		// Http.call take.
		String file = uploaded.header("Location").substring(Http.base().length());

		JSONArray list = (JSONArray) Http.get(doclinks, "Accept:application/json").json().get("rdfs:member");
		assertEquals(1, list.size());
		// The member must contain the last path segment of the Location, e.g. for a Location
		// ending in /DOCLINKS/42 it must contain 42.
		assertTrue(list.toString(), ((Map) list.get(0)).toString().contains(file.substring(file.lastIndexOf('/') + 1)));

		Http download = Http.get(file);
		assertEquals(200, download.status);
		assertEquals("keep a year of history", download.body);
		// startsWith, since a charset parameter may follow text/plain.
		assertTrue(download.header("Content-Type"), download.header("Content-Type").startsWith("text/plain"));
	}

	@Test
	public void listsTheAttachmentsOfAServiceRequest() throws Exception
	{
		Http sr = Http.call("POST", "os/MXSR", "{\"spi:description\":\"Broken door\"}", "Content-Type:application/json");
		// The new record's own URI plus /DOCLINKS, so the listing holds this record's attachments
		// only.
		String doclinks = sr.header("Location").substring(Http.base().length()) + "/DOCLINKS";
		Http uploaded = Http.call("POST", doclinks, "hinge is loose", "Content-Type:text/plain", "Slug:door.txt", "x-document-meta:FILE/Attachments");
		assertEquals(uploaded.body, 201, uploaded.status);
		Http list = Http.get(doclinks, "Accept:application/json");
		assertEquals(list.body, 200, list.status);
		assertTrue(list.body, list.body.contains("door.txt"));
	}

	@Test
	public void takesADocumentTypeFollowedByASlash() throws Exception
	{
		Http sr = Http.call("POST", "os/MXSR", "{\"spi:description\":\"Dusty window\"}", "Content-Type:application/json");
		Http uploaded = Http.call("POST", sr.header("Location").substring(Http.base().length()) + "/DOCLINKS", "clean it", "Content-Type:text/plain",
			"Slug:window.txt", "x-document-meta:Attachments/");
		assertEquals(uploaded.body, 201, uploaded.status);
	}
}
