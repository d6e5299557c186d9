/*
 * Drives the OSLC object-structure endpoint for MXDOMAIN records through the Http helper. Each
 * test first makes its own domain with create, keeps the relative URI it returns, and then reads,
 * patches, replaces or deletes the record by that URI. Changes are sent as a POST with an
 * X-Method-Override:PATCH header. Results are checked in the JSON answer or straight in the
 * database with TestServer.sql. Each test uses its own domain id, so no two tests touch the same
 * record.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.server.TestServer;

/**
 * One record over HTTP: read with its ETag, create, change, delete, a field class's refusal, the
 * root's ROWSTAMP renewed when only a child changes, and attachments.
 */
public class OslcResourceTest
{
	/**
	 * Headers are passed to Http as "Name:value" strings; this one asks for a JSON answer.
	 */
	private static final String JSON = "Accept:application/json";
	/**
	 * Marks a request body as JSON.
	 */
	private static final String BODY = "Content-Type:application/json";

	/**
	 * Posts an ALN, UPPER domain of length 10 whose id and title are both domainId; children is
	 * spliced in raw before the closing brace, so it must be empty or start with a comma, e.g.
	 * ",\"spi:alndomain\":[...]".
	 */
	private static String create(String domainId, String children) throws Exception
	{
		Http created = Http.call("POST", "os/mxdomain", "{\"spi:domainid\":\"" + domainId + "\",\"dcterms:title\":\"" + domainId
			+ "\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"UPPER\",\"spi:length\":10" + children + "}", BODY);
		// The answer body is the assertion message, so a refused create shows the server's error.
		assertEquals(created.body, 201, created.status);
		// Cutting Http.base() off the Location header leaves a relative path such as
		// "os/mxdomain/..." that Http.get and Http.call take as they take other paths.
		return created.header("Location").substring(Http.base().length());
	}

	@Test
	public void readsAMemberAndAnswers304WhileItIsUnchanged() throws Exception
	{
		String uri = create("SIZE", "");
		Http read = Http.get(uri, JSON);
		assertEquals(200, read.status);
		assertEquals("SIZE", read.json().get("spi:domainid"));
		String etag = read.header("ETag");
		assertNotNull(etag);
		// While the record is unchanged, sending back the ETag of the first read gives 304 and no
		// body.
		assertEquals(304, Http.get(uri, JSON, "If-None-Match:" + etag).status);

		// Changing the title changes the record, so the old ETag no longer matches and the next
		// conditional read gets 200 with the new value.
		Http.call("POST", uri, "{\"dcterms:title\":\"Sizes\"}", BODY, "X-Method-Override:PATCH");
		Http changed = Http.get(uri, JSON, "If-None-Match:" + etag);
		assertEquals(200, changed.status);
		assertEquals("Sizes", changed.json().get("dcterms:title"));
	}

	@Test
	public void createsChangesAndDeletesAndPassesOnAFieldError() throws Exception
	{
		String uri = create("COLOUR", ",\"spi:alndomain\":[{\"spi:value\":\"RED\",\"spi:description\":\"Red\"}]");
		// oslc.select=* asks for the spi:alndomain children as well as the domain's own fields.
		JSONObject read = Http.get(uri + "?oslc.select=*", JSON).json();
		Map red = (Map) ((JSONArray) read.get("spi:alndomain")).get(0);
		// The child carries the parent's domainid even though the create body gave it only a value
		// and a description.
		assertEquals("COLOUR", red.get("spi:domainid"));
		assertEquals("RED", red.get("spi:value"));

		// The "properties:dcterms:title" header asks for the changed record back, so this patch
		// answers 200 with a body where the other patches answer 204.
		Http patched = Http.call("POST", uri, "{\"dcterms:title\":\"Colours\"}", BODY, JSON, "X-Method-Override:PATCH",
			"properties:dcterms:title");
		assertEquals(200, patched.status);
		assertEquals("Colours", patched.json().get("dcterms:title"));

		// A length of 255 is refused by the field class, and the 400 body carries its message
		// naming LENGTH.
		Http refused = Http.call("POST", uri, "{\"spi:length\":255}", BODY, "X-Method-Override:PATCH");
		assertEquals(400, refused.status);
		assertTrue(refused.body, refused.body.contains("LENGTH: the value 255 is not valid."));
		// The length is still 10, so the refused patch stored nothing; JSON numbers come back as
		// Long, hence 10L.
		assertEquals(10L, Http.get(uri, JSON).json().get("spi:length"));

		assertEquals(204, Http.call("DELETE", uri, null).status);
		assertEquals(404, Http.get(uri, JSON).status);
	}

	@Test
	public void patchesInRdfAChildThatHasNoType() throws Exception
	{
		String uri = create("TEXTURE", "");
		// rdf:about must be the full URI, so Http.base() is put back in front of the relative
		// path; rdf:parseType="Resource" makes the child a blank node with no rdf:type.
		String rdf = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:spi=\"http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#\">"
			+ "<rdf:Description rdf:about=\"" + Http.base() + uri + "\"><spi:alndomain rdf:parseType=\"Resource\"><spi:value>ROUGH</spi:value>"
			+ "<spi:description>Rough</spi:description></spi:alndomain></rdf:Description></rdf:RDF>";
		Http patched = Http.call("POST", uri, rdf, "Content-Type:application/rdf+xml", "X-Method-Override:PATCH");
		assertEquals(patched.body, 204, patched.status);
		// The patch answers 204 with no body, so the new child is looked up in the alndomain
		// table.
		assertEquals("Rough", TestServer.sql("select description from alndomain where domainid = ?", "TEXTURE"));
	}

	@Test
	public void putReplacesTheRecordWhilePatchKeepsWhatItLeavesOut() throws Exception
	{
		String uri = create("WEIGHT", "");
		Http.call("POST", uri, "{\"spi:length\":12}", BODY, "X-Method-Override:PATCH");
		JSONObject patched = Http.get(uri, JSON).json();
		assertEquals(12L, patched.get("spi:length"));
		// PATCH leaves the title alone, and it is still WEIGHT as create set it.
		assertEquals("WEIGHT", patched.get("dcterms:title"));

		// The PUT body has no dcterms:title, so replacing the record clears it and the read gives
		// null.
		assertEquals(204, Http.call("PUT", uri, "{\"spi:domainid\":\"WEIGHT\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"UPPER\",\"spi:length\":8}", BODY).status);
		JSONObject put = Http.get(uri, JSON).json();
		assertEquals(8L, put.get("spi:length"));
		assertEquals(null, put.get("dcterms:title"));
	}

	@Test
	public void renewsTheRootRowStampWhenOnlyAChildChanges() throws Exception
	{
		String uri = create("SHAPE", ",\"spi:alndomain\":[{\"spi:value\":\"ROUND\",\"spi:description\":\"Round\"}]");
		// The root's rowstamp is read before the change so it can be compared afterwards.
		Object before = TestServer.sql("select rowstamp from maxdomain where domainid = ?", "SHAPE");
		Map child = (Map) ((JSONArray) Http.get(uri + "?oslc.select=spi:alndomain", JSON).json().get("spi:alndomain")).get(0);
		// Sending back the child's spi:alndomainid makes the patch update the existing ROUND row
		// instead of adding a second one.
		Http patched = Http.call("POST", uri, "{\"spi:alndomain\":[{\"spi:alndomainid\":" + child.get("spi:alndomainid")
			+ ",\"spi:value\":\"ROUND\",\"spi:description\":\"Circular\"}]}", BODY, "X-Method-Override:PATCH");
		assertEquals(patched.body, 204, patched.status);
		assertEquals("Circular", TestServer.sql("select description from alndomain where domainid = ?", "SHAPE"));
		// The domain's own description is still SHAPE, so no root field changed, yet its rowstamp
		// below must differ.
		assertEquals("SHAPE", TestServer.sql("select description from maxdomain where domainid = ?", "SHAPE"));
		assertNotEquals(before, TestServer.sql("select rowstamp from maxdomain where domainid = ?", "SHAPE"));
	}
}
