/*
 * Inserts MAXPROP and MAXPROPVALUE rows, reloads the MAXPROP cache and reads getProperty, checking
 * which of the global row, the server's own row and the properties file wins.
 */
package psdi.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * getProperty: maximo.properties first, then this server's MAXPROPVALUE row, then the global
 * (COMMON) one; a changed row is seen after the MAXPROP cache reloads that property.
 */
public class MaxPropCacheTest
{
	@Test
	public void fileThenInstanceThenGlobalValue() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into maxprop (propname, maxpropid) values (?, ?)", "mxe.test.prop", 90201);
		TestServer.sql("insert into maxpropvalue (propname, servername, propvalue, maxpropvalueid) values (?, ?, ?, ?)", "mxe.test.prop", "COMMON", "global", 90201);
		server.reloadMaximoCache("MAXPROP", "mxe.test.prop", true);
		assertEquals("global", server.getProperty("mxe.test.prop"));

		// A row keyed by this server's name now stands beside the COMMON one and replaces its
		// value after the single-property reload.
		TestServer.sql("insert into maxpropvalue (propname, servername, propvalue, maxpropvalueid) values (?, ?, ?, ?)", "mxe.test.prop", server.getName(), "mine", 90202);
		server.reloadMaximoCache("MAXPROP", "mxe.test.prop", true);
		assertEquals("mine", server.getProperty("mxe.test.prop"));

		// mxe.name comes from the properties file, so even after a full cache reload the database
		// value "other" must not win.
		TestServer.sql("insert into maxprop (propname, maxpropid) values (?, ?)", "mxe.name", 90203);
		TestServer.sql("insert into maxpropvalue (propname, servername, propvalue, maxpropvalueid) values (?, ?, ?, ?)", "mxe.name", "COMMON", "other", 90203);
		server.reloadMaximoCache("MAXPROP", true);
		assertEquals("MXServer", server.getProperty("mxe.name"));
	}
}
