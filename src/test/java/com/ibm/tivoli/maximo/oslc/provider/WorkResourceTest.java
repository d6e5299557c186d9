package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Work orders and PMs over HTTP: MXWO creates an order with its assignment and tool transactions
 * (their line cost posted to the order), MXPM refuses what the PM field classes refuse.
 */
public class WorkResourceTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void workOrderAndPMOverRest() throws Exception
	{
		Http wo = Http.call("POST", "os/mxwo", "{\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:description\":\"Pump check\","
			+ "\"spi:assignment\":[{\"spi:craft\":\"MECH\"}],\"spi:tooltrans\":[{\"spi:itemsetid\":\"SET1\",\"spi:itemnum\":\"DRILL\",\"spi:toolqty\":2,\"spi:toolhrs\":3}]}", BODY);
		assertEquals(wo.body, 201, wo.status);
		assertEquals("MECH", TestServer.sql("select a.craft from assignment a join workorder w on w.wonum = a.wonum where w.description = 'Pump check'"));
		// the tool transaction's line cost (12.5 x 2 x 3) is posted to its REFWO, the order
		assertEquals(75.0, ((Number) TestServer.sql("select w.acttoolcost from workorder w join tooltrans t on t.refwo = w.wonum and t.linecost = 75 where w.description = 'Pump check'")).doubleValue(), 0.001);

		Http pm = Http.call("POST", "os/mxpm", "{\"spi:pmnum\":\"PMREST\",\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:frequency\":30,\"spi:alertlead\":5}", BODY);
		assertEquals(pm.body, 201, pm.status);
		pm = Http.call("POST", "os/mxpm", "{\"spi:pmnum\":\"PMREST2\",\"spi:siteid\":\"BEDFORD\",\"spi:orgid\":\"EAGLENA\",\"spi:alertlead\":-1}", BODY);
		assertEquals(pm.body, 400, pm.status);
		assertTrue(pm.body, pm.body.contains("alert lead"));
	}
}
