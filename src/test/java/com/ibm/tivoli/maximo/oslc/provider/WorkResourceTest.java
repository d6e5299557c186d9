package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Work orders and PMs over HTTP: MXWO creates an order with its assignment, MXPM refuses what the
 * PM field classes refuse.
 */
public class WorkResourceTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void workOrderAndPMOverRest() throws Exception
	{
		Http wo = Http.call("POST", "os/mxwo", "{\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:description\":\"Pump check\","
			+ "\"spi:assignment\":[{\"spi:craft\":\"MECH\"}]}", BODY);
		assertEquals(wo.body, 201, wo.status);
		assertEquals("MECH", TestServer.sql("select a.craft from assignment a join workorder w on w.wonum = a.wonum where w.description = 'Pump check'"));

		Http pm = Http.call("POST", "os/mxpm", "{\"spi:pmnum\":\"PMREST\",\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:frequency\":30,\"spi:alertlead\":5}", BODY);
		assertEquals(pm.body, 201, pm.status);
		pm = Http.call("POST", "os/mxpm", "{\"spi:pmnum\":\"PMREST2\",\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:alertlead\":-1}", BODY);
		assertEquals(pm.body, 400, pm.status);
		assertTrue(pm.body, pm.body.contains("alert lead"));
	}
}
