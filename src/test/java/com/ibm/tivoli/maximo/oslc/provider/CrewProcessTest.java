/*
 * Creates two crew types by SQL and a crew over HTTP, then changes the crew's type twice with a
 * POST overridden to PATCH. The crew's path comes from the Location header of the create answer.
 * The first change is checked in the table, and the second must come back as 400 with the crew
 * named in the message while HCT1 stays stored.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Crews over HTTP (os/MXAMCREW) go through the crew inbound processing class
 * MaxAMCrewProcess: a crew type is set once, a change of it is refused.
 */
public class CrewProcessTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void crewTypeIsSetOnceOverHttp() throws Exception
	{
		// Reaches the test server before the SQL inserts run.
		TestServer.get();
		TestServer.sql("insert into amcrewt (amcrewtype, orgid, standardrate, amcrewtid) values ('HCT1', 'EAGLENA', 40, 22911)");
		TestServer.sql("insert into amcrewt (amcrewtype, orgid, standardrate, amcrewtid) values ('HCT2', 'EAGLENA', 40, 22912)");
		Http created = Http.call("POST", "os/mxamcrew", "{\"spi:amcrew\":\"HCREW\",\"spi:orgid\":\"EAGLENA\"}", BODY);
		assertEquals(created.body, 201, created.status);
		String uri = created.header("Location").substring(Http.base().length());

		// status / 100 * 100 rounds down, so any 2xx passes: 204 becomes 200.
		assertEquals(200, Http.call("POST", uri, "{\"spi:amcrewtype\":\"HCT1\"}", BODY, "X-Method-Override:PATCH").status / 100 * 100);
		assertEquals("HCT1", TestServer.sql("select amcrewtype from amcrew where amcrew = 'HCREW'"));

		Http refused = Http.call("POST", uri, "{\"spi:amcrewtype\":\"HCT2\"}", BODY, "X-Method-Override:PATCH");
		assertEquals(400, refused.status);
		assertTrue(refused.body, refused.body.contains("The crew type of crew HCREW can not be changed."));
		// The refused change leaves HCT1 in the table.
		assertEquals("HCT1", TestServer.sql("select amcrewtype from amcrew where amcrew = 'HCREW'"));
	}
}
