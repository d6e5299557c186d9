package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Anywhere admin and content catalogue over HTTP: an app with a resource, a resource value and a
 * property value is created through MXANYWHEREAPP (stamped, sequenced), also with values of two
 * properties without group in one request; a property value outside the property's range and a
 * second value without group are refused; catalogue records are served at MXCATALOG.
 */
public class AnywhereResourceTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void anAppIsCreatedWithItsResourcesAndPropertyValues() throws Exception
	{
		Http prop = Http.call("POST", "os/mxanywhereprop", "{\"spi:propid\":\"pagesize\",\"spi:maxtype\":\"INTEGER\",\"spi:minvalue\":1,\"spi:maxvalue\":10,\"spi:propdefaultvalue\":\"5\"}", BODY);
		assertEquals(prop.body, 201, prop.status);
		Http app = Http.call("POST", "os/mxanywhereapp", "{\"spi:appid\":\"RESTAPP\",\"spi:description\":\"A mobile app\","
			+ "\"spi:anywhereresource\":[{\"spi:resourceid\":\"CATALOGS\",\"spi:type\":\"LOOKUP\",\"spi:describedby\":\"http://localhost/shapes#Catalog\"}],"
			+ "\"spi:anywherepropvalue\":[{\"spi:propid\":\"pagesize\",\"spi:propvalue\":\"7\"}]}", BODY);
		assertEquals(app.body, 201, app.status);
		assertEquals("MAXADMIN", TestServer.sql("select changeby from anywherepropvalue where appid = 'RESTAPP' and propid = 'pagesize'"));

		// values of a saved resource take its app, id and type
		String uri = app.header("Location").substring(Http.base().length());
		Http value = Http.call("POST", uri, "{\"spi:anywhereresource\":[{\"spi:resourceid\":\"CATALOGS\",\"spi:anywhereresourcevalue\":[{\"spi:description\":\"All\"}]}]}", BODY);
		assertEquals(value.body, 204, value.status);
		assertEquals("LOOKUP", TestServer.sql("select type from anywhereresourcevalue where appid = 'RESTAPP' and resourceid = 'CATALOGS'"));
		Http big = Http.call("POST", uri, "{\"spi:anywherepropvalue\":[{\"spi:propid\":\"pagesize\",\"spi:maxgroupid\":\"MAXADMIN\",\"spi:propvalue\":\"50\"}]}", BODY);
		assertEquals(400, big.status);
		assertTrue(big.body, big.body.contains("at most 10"));
		Http second = Http.call("POST", uri, "{\"spi:anywherepropvalue\":[{\"spi:propid\":\"pagesize\",\"spi:propvalue\":\"3\"}]}", BODY);
		assertEquals(400, second.status);
		assertTrue(second.body, second.body.contains("already has a value without a group"));
	}

	@Test
	public void valuesOfTwoPropertiesArePostedTogether() throws Exception
	{
		TestServer.sql("insert into anywhereproperty (propid, maxtype, anywherepropertyid) values ('test.minutes', 'INTEGER', 27901), ('test.offline', 'YORN', 27902)");
		Http app = Http.call("POST", "os/mxanywhereapp", "{\"spi:appid\":\"TESTAPP\",\"spi:anywherepropvalue\":[{\"spi:propid\":\"test.minutes\",\"spi:propvalue\":\"5\"},"
			+ "{\"spi:propid\":\"test.offline\",\"spi:propvalue\":\"true\"}]}", BODY);
		assertEquals(app.body, 201, app.status);
	}

	@Test
	public void catalogRecordsAreServed() throws Exception
	{
		Http created = Http.call("POST", "os/mxcatalog", "{\"spi:catalogname\":\"Asset templates\",\"spi:version\":\"1.2\"}", BODY);
		assertEquals(created.body, 201, created.status);
		Http list = Http.get("os/mxcatalog?oslc.select=*&oslc.where=spi:catalogname=%22Asset%20templates%22", "Accept:application/json");
		assertEquals(list.body, 200, list.status);
		assertTrue(list.body, list.body.contains("1.2"));
	}
}
