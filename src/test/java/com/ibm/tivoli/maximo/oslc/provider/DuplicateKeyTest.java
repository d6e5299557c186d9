/*
 * Drives the REST API through Http to check key handling in one sequence. It creates a domain with
 * one ALN value, merges a change into that value, then tries a create with a repeated child value
 * and a repeated report, reading the database through TestServer.sql between steps. All steps sit
 * in one test method, so a later step runs only if the earlier assertions pass.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Key columns of the dictionary: a merge changes the child value it names (ALNDOMAIN: DOMAINID,
 * VALUE), and a second record with the key of another is refused, as MAXDOMAIN's is.
 */
public class DuplicateKeyTest
{
	/**
	 * A header in the Name:value form that Http splits at the first colon; it marks the request
	 * bodies as JSON.
	 */
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void aMergeChangesTheNamedChildAndADuplicateKeyIsRefused() throws Exception
	{
		Http created = Http.call("POST", "os/MXDOMAIN", "{\"spi:domainid\":\"DKQ1\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"ALN\",\"spi:length\":10,"
			+ "\"spi:alndomain\":[{\"spi:value\":\"RED\",\"spi:description\":\"one\"}]}", BODY);
		assertEquals(created.body, 201, created.status);
		// The Location header carries the full URL; the base is cut off because Http.call puts
		// base() in front of the path again.
		String uri = created.header("Location").substring(Http.base().length());
		Http merged = Http.call("POST", uri, "{\"spi:alndomain\":[{\"spi:value\":\"RED\",\"spi:description\":\"two\"}]}", BODY, "X-Method-Override:PATCH");
		assertEquals(merged.body, 204, merged.status);
		// One row, not two, shows that the merge matched the existing RED value by its key instead
		// of adding a child.
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from alndomain where domainid = 'DKQ1'")).longValue());
		assertEquals("two", TestServer.sql("select description from alndomain where domainid = 'DKQ1'"));

		// Both children carry value RED under the same new domain, so the second collides with the
		// first on DOMAINID and VALUE.
		Http twice = Http.call("POST", "os/MXDOMAIN", "{\"spi:domainid\":\"DKQ2\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"ALN\",\"spi:length\":10,"
			+ "\"spi:alndomain\":[{\"spi:value\":\"RED\"},{\"spi:value\":\"RED\"}]}", BODY);
		assertEquals(400, twice.status);
		assertTrue(twice.body, twice.body.contains("A record of ALNDOMAIN with this key already exists."));

		String report = "{\"spi:reportname\":\"dkq.rptdesign\",\"spi:appname\":\"CATALOG\"}";
		assertEquals(201, Http.call("POST", "os/mxreport", report, BODY).status);
		// The same body posted a second time collides with the record that the first POST created.
		Http again = Http.call("POST", "os/mxreport", report, BODY);
		assertEquals(400, again.status);
		assertTrue(again.body, again.body.contains("A record of REPORT with this key already exists."));
	}
}
