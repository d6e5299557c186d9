package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.server.TestServer;

/**
 * Database configuration over HTTP: the field checks of MAXATTRIBUTECFG, MAXOBJECTCFG,
 * MAXATTRIBUTESKIPCOPY and MAXDOMAINLINK let good values pass and refuse each rule's bad value.
 */
public class DbConfigFieldTest
{
	private static final String JSON = "Accept:application/json";
	private static final String BODY = "Content-Type:application/json";

	/** The KPIHISTORY object as configured, with its KPIVALUE column; returns its path. */
	private static String object() throws Exception
	{
		Http created = Http.call("POST", "os/mxobjectcfg", "{\"spi:objectname\":\"KPIHISTORY\",\"spi:entityname\":\"KPIHISTORY\","
			+ "\"spi:maxattributecfg\":[{\"spi:attributename\":\"KPIVALUE\",\"spi:entityname\":\"KPIHISTORY\",\"spi:columnname\":\"KPIVALUE\","
			+ "\"spi:maxtype\":\"AMOUNT\",\"spi:length\":15,\"spi:scale\":2},{\"spi:attributename\":\"KPICOPY\",\"spi:maxtype\":\"ALN\",\"spi:length\":10}]}", BODY);
		assertEquals(created.body, 201, created.status);
		return created.header("Location").substring(Http.base().length());
	}

	/** Changes one attribute (a merge) of the object's attribute row; returns the answer. */
	private static Http attribute(String uri, String attributeName, String json) throws Exception
	{
		return Http.call("POST", uri, "{\"spi:maxattributecfg\":[{\"spi:attributename\":\"" + attributeName + "\"," + json + "}]}", BODY);
	}

	private static void refused(Http answer, String message)
	{
		assertEquals(answer.body, 400, answer.status);
		assertTrue(answer.body, answer.body.contains(message));
	}

	private static JSONObject row(String uri, String attributeName) throws Exception
	{
		JSONArray rows = (JSONArray) Http.get(uri + "?oslc.select=*", JSON).json().get("spi:maxattributecfg");
		for (Object o : rows)
		{
			if (attributeName.equals(((JSONObject) o).get("spi:attributename")))
				return (JSONObject) o;
		}
		return null;
	}

	@Test
	public void checksAttributesObjectsSkipCopiesAndDomainLinks() throws Exception
	{
		String uri = object();
		// scale: at most 10; on DB2 it may grow only as much as the length grows
		assertEquals(200, attribute(uri, "KPIVALUE", "\"spi:scale\":1").status / 100 * 100);
		refused(attribute(uri, "KPIVALUE", "\"spi:scale\":12"), "The scale can not be more than 10.");
		refused(attribute(uri, "KPIVALUE", "\"spi:scale\":4"), "The scale can grow only as much as the length grows.");
		// sequence name: reserved, invalid, existing sequences refused
		refused(attribute(uri, "KPIVALUE", "\"spi:sequencename\":\"ROWSTAMP\""), "ROWSTAMP is a reserved word of the database.");
		refused(attribute(uri, "KPIVALUE", "\"spi:sequencename\":\"SELECT\""), "SELECT");
		refused(attribute(uri, "KPIVALUE", "\"spi:sequencename\":\"9SEQ\""), "A name must start with a letter");
		refused(attribute(uri, "KPIVALUE", "\"spi:sequencename\":\"MAXSEQ\""), "The sequence MAXSEQ already exists.");
		assertEquals(2, attribute(uri, "KPIVALUE", "\"spi:sequencename\":\"KPISEQ\"").status / 100);
		// translatable: the object has no language table
		refused(attribute(uri, "KPIVALUE", "\"spi:mlsupported\":true"), "The object has no language table");
		// same as: an attribute of a configured object, not itself, copied with its type
		assertEquals(2, attribute(uri, "KPICOPY", "\"spi:sameasobject\":\"KPIHISTORY\"").status / 100);
		refused(attribute(uri, "KPICOPY", "\"spi:sameasattribute\":\"KPICOPY\""), "the value KPICOPY is not valid.");
		refused(attribute(uri, "KPICOPY", "\"spi:sameasattribute\":\"NOSUCH\""), "the value NOSUCH is not valid.");
		assertEquals(2, attribute(uri, "KPICOPY", "\"spi:sameasattribute\":\"KPIVALUE\"").status / 100);
		assertEquals("AMOUNT", row(uri, "KPICOPY").get("spi:maxtype"));
		assertEquals(15L, row(uri, "KPICOPY").get("spi:length"));

		// alternate index: one of the table's indexes
		TestServer.sql("insert into maxsysindexes (name, tbname, changed, maxsysindexesid) values ('KPIHISTORY_NDX1', 'KPIHISTORY', 'N', 8901)");
		refused(Http.call("POST", uri, "{\"spi:altixname\":\"NOSUCHNDX\"}", BODY), "the value NOSUCHNDX is not valid.");
		assertEquals(2, Http.call("POST", uri, "{\"spi:altixname\":\"KPIHISTORY_NDX1\"}", BODY).status / 100);
		// auto select clears the view's select and from
		assertEquals(2, Http.call("POST", uri, "{\"spi:viewselect\":\"a\",\"spi:viewfrom\":\"b\"}", BODY).status / 100);
		assertEquals(2, Http.call("POST", uri, "{\"spi:autoselect\":true}", BODY).status / 100);
		JSONObject obj = Http.get(uri + "?oslc.select=*", JSON).json();
		assertEquals(null, obj.get("spi:viewselect"));
		assertEquals(null, obj.get("spi:viewfrom"));
		// e-audit: the audit table defaults to A_ + the table; not on an audit table
		assertEquals(2, Http.call("POST", uri, "{\"spi:eauditenabled\":true}", BODY).status / 100);
		assertEquals("A_KPIHISTORY", Http.get(uri + "?oslc.select=*", JSON).json().get("spi:eaudittbname"));
		Http.call("POST", uri, "{\"spi:eauditenabled\":false}", BODY);
		Http.call("POST", uri, "{\"spi:isaudittable\":true}", BODY);
		refused(Http.call("POST", uri, "{\"spi:eauditenabled\":true}", BODY), "An audit table or a view can not be audited.");

		// skip copy: user-defined attributes of the object only
		refused(Http.call("POST", uri, "{\"spi:maxattributeskipcopy\":[{\"spi:attributename\":\"NOSUCH\"}]}", BODY), "the value NOSUCH is not valid.");
		assertEquals(2, Http.call("POST", uri, "{\"spi:maxattributeskipcopy\":[{\"spi:attributename\":\"KPICOPY\"}]}", BODY).status / 100);

		// domain link: an attribute of the named object
		refused(Http.call("POST", "os/mxdomainlink", "{\"spi:domainid\":\"MAXTYPE\",\"spi:objectname\":\"KPIHISTORY\",\"spi:attributename\":\"NOSUCH\"}", BODY),
			"the value NOSUCH is not valid.");
		Http link = Http.call("POST", "os/mxdomainlink", "{\"spi:domainid\":\"MAXTYPE\",\"spi:objectname\":\"KPIHISTORY\",\"spi:attributename\":\"KPICOPY\"}", BODY);
		assertEquals(link.body, 201, link.status);
	}
}
