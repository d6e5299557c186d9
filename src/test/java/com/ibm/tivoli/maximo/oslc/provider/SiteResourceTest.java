/*
 * Creates an organization over HTTP, posts a site as its child to the organization's member URI,
 * and then checks in the database that the site belongs to the organization, has a HOLDING
 * location named after itself and has at least one settings row in maxvars.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Sites over HTTP: a site added to an organization through MXORGANIZATION gets its HOLDING
 * location and its settings, as SiteSet makes them.
 */
public class SiteResourceTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void aSiteAddedOverRestGetsItsLocationAndSettings() throws Exception
	{
		Http org = Http.call("POST", "os/mxorganization", "{\"spi:orgid\":\"EAGLE\",\"spi:description\":\"Eagle\",\"spi:active\":true,"
			+ "\"spi:itemsetid\":\"ITEMS1\",\"spi:companysetid\":\"COMP1\"}", BODY);
		assertEquals(org.body, 201, org.status);
		String uri = org.header("Location").substring(Http.base().length());
		// A POST to the member URI changes the organization and answers 204 with no body, where a
		// create answers 201.
		Http site = Http.call("POST", uri, "{\"spi:site\":[{\"spi:siteid\":\"NEST\",\"spi:description\":\"Nest\",\"spi:active\":true}]}", BODY);
		assertEquals(site.body, 204, site.status);
		assertEquals("EAGLE", TestServer.sql("select orgid from site where siteid = 'NEST'"));
		assertEquals("HOLDING", TestServer.sql("select type from locations where siteid = 'NEST' and location = 'NEST'"));
		assertTrue(((Number) TestServer.sql("select count(*) from maxvars where siteid = 'NEST'")).longValue() > 0);
	}
}
