/*
 * Exercises the scheduler object structures over HTTP with one project, scheduler properties and
 * an optimisation application. Creates are checked in the database; refusals are checked by
 * refused, which wants a 400 whose body contains a given message fragment. A calendar row is
 * inserted first so the project's calnum resolves, and the project's member URI from Location is
 * then the target of the later POSTs that change it.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Scheduler over HTTP: a scheduling project with its calendar, shift and resource query is
 * created; the field classes refuse a calendar end before its start, an activity query on
 * WORKORDER (no scheduler licence), a where clause the object can't run, a non-positive or taken
 * property order and a non-numeric optimisation database port.
 */
public class SchedulerProjectTest
{
	private static final String JSON = "Accept:application/json";
	private static final String BODY = "Content-Type:application/json";

	/**
	 * The fragment is matched as a substring, and the answer body is the assertion message so a
	 * mismatch shows the full answer.
	 */
	private static void refused(Http answer, String message)
	{
		assertEquals(answer.body, 400, answer.status);
		assertTrue(answer.body, answer.body.contains(message));
	}

	@Test
	public void projectObjectsAndTheirFieldChecks() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into calendar (calnum, orgid, description, calendarid) values ('SKDCAL', 'SKDORG', 'Scheduler calendar', 21901)");
		Http created = Http.call("POST", "os/mxskdproject", "{\"spi:name\":\"SKDP1\",\"spi:scenarioname\":\"BASE\",\"spi:description\":\"Week plan\","
			+ "\"spi:orgid\":\"SKDORG\",\"spi:calnum\":\"SKDCAL\",\"spi:shiftnum\":\"DAY\",\"spi:calstartdate\":\"2027-01-04T00:00:00\",\"spi:calenddate\":\"2027-01-31T00:00:00\","
			+ "\"spi:skdprojectshifts\":[{\"spi:shiftnum\":\"DAY\"}],"
			+ "\"spi:skdquery\":[{\"spi:objectname\":\"CRAFT\",\"spi:whereclause\":\"orgid='SKDORG'\"}]}", BODY);
		assertEquals(created.body, 201, created.status);
		String uri = created.header("Location").substring(Http.base().length());
		// The body gave no status, so DRAFT is set by the server.
		assertEquals("DRAFT", TestServer.sql("select status from skdproject where name = 'SKDP1'"));
		// The shift and query children carry the project's name, and the query's object is stored
		// as expobject.
		assertEquals("SKDP1", TestServer.sql("select name from skdprojectshifts where shiftnum = 'DAY'"));
		assertEquals("CRAFT", TestServer.sql("select expobject from skdquery where name = 'SKDP1'"));

		// An unknown calendar is refused with a message naming it.
		refused(Http.call("POST", "os/mxskdproject", "{\"spi:name\":\"SKDP2\",\"spi:orgid\":\"SKDORG\",\"spi:calnum\":\"NOCAL\"}", BODY), "NOCAL");
		// An end date before the start date of the existing project is refused.
		refused(Http.call("POST", uri, "{\"spi:calenddate\":\"2027-01-01T00:00:00\"}", BODY), "The end date cannot be before the start date.");
		// An activity query on WORKORDER is refused, and so is a where clause naming a column the
		// object lacks.
		refused(Http.call("POST", uri, "{\"spi:skdquery\":[{\"spi:objectname\":\"WORKORDER\"}]}", BODY), "WORKORDER");
		refused(Http.call("POST", uri, "{\"spi:skdquery\":[{\"spi:objectname\":\"CRAFT\",\"spi:whereclause\":\"nosuchcolumn = 1\"}]}", BODY),
			"is not valid for the object");

		// A property with no spi:skdpropertymap child is refused; the same post with a mapping to
		// WORKORDER is stored.
		refused(Http.call("POST", "os/mxskdproperty", "{\"spi:skdobjectname\":\"SKDACTIVITY\",\"spi:propertyname\":\"PRIORITY\",\"spi:propertyorder\":5}", BODY), "must be mapped");
		Http property = Http.call("POST", "os/mxskdproperty", "{\"spi:skdobjectname\":\"SKDACTIVITY\",\"spi:propertyname\":\"PRIORITY\",\"spi:propertyorder\":5,"
			+ "\"spi:skdpropertymap\":[{\"spi:objectname\":\"WORKORDER\",\"spi:attributename\":\"WOPRIORITY\"}]}", BODY);
		assertEquals(property.body, 201, property.status);
		// Order 0 is refused, and order 5 is refused for CREW because PRIORITY now holds it.
		refused(Http.call("POST", "os/mxskdproperty", "{\"spi:skdobjectname\":\"SKDACTIVITY\",\"spi:propertyname\":\"CREW\",\"spi:propertyorder\":0}", BODY), "must be greater than zero");
		refused(Http.call("POST", "os/mxskdproperty", "{\"spi:skdobjectname\":\"SKDACTIVITY\",\"spi:propertyname\":\"CREW\",\"spi:propertyorder\":5}", BODY), "already has the order 5");

		// The refused post stored nothing, so the same PLAN name can be created next with a
		// numeric port.
		refused(Http.call("POST", "os/mxmxodmapp", "{\"spi:odmappname\":\"PLAN\",\"spi:optsndbport\":\"50k\"}", BODY), "50k is not a valid number");
		assertEquals(201, Http.call("POST", "os/mxmxodmapp", "{\"spi:odmappname\":\"PLAN\",\"spi:optsndbport\":\"50000\"}", BODY).status);
	}
}
