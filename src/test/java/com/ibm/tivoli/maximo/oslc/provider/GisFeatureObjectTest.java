/*
 * Checks over the REST API that creating and deleting a feature object keeps its security options
 * and grants in step. After each call it reads sigoption and applicationauth with SQL. The second
 * test posts an object with no spatial relationship and checks that nothing is stored.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * A new feature object over REST gets its option PLUSS-GISADMIN-<id>,
 * granted to MAXADMIN, in each application on the feature's parent object (ASSET) and its spatial
 * clone (PLUSSASSET); deleting it removes them. A feature object with no SPATIAL_ relationship is
 * refused.
 */
public class GisFeatureObjectTest
{
	static final String BODY = "Content-Type:application/json";

	/**
	 * Runs a single-value query such as count(*) through TestServer.sql and returns the Number it
	 * yields as an int; params fill the ? markers in order.
	 */
	static int count(String sql, Object... params) throws Exception
	{
		return ((Number) TestServer.sql(sql, params)).intValue();
	}

	@Test
	public void featureObjectKeepsItsOptionsInStep() throws Exception
	{
		Http created = Http.call("POST", "os/mxplussfeatureobject", "{\"spi:objectname\":\"GISPOLE\",\"spi:description\":\"Poles\"}", BODY);
		assertEquals(created.body, 201, created.status);
		// The option name ends in the generated key of the new row, e.g. key 12 gives
		// PLUSS-GISADMIN-12, so the key is read back after the POST.
		String option = "PLUSS-GISADMIN-" + TestServer.sql("select plussfeatureobjectid from plussfeatureobject where objectname = 'GISPOLE'");
		// Two rows, one for ASSET and one for PLUSSASSET.
		assertEquals(2, count("select count(*) from sigoption where optionname = ? and app in ('ASSET', 'PLUSSASSET')", option));
		assertEquals("GIS administration of GISPOLE", TestServer.sql("select description from sigoption where optionname = ? and app = 'ASSET'", option));
		// One MAXADMIN grant per application, hence 2 again.
		assertEquals(2, count("select count(*) from applicationauth where optionname = ? and groupname = 'MAXADMIN'", option));

		// A DELETE sends no body; the path is the Location of the create with the base cut off.
		Http deleted = Http.call("DELETE", created.header("Location").substring(Http.base().length()), null);
		assertEquals(deleted.body, 204, deleted.status);
		assertEquals(0, count("select count(*) from sigoption where optionname = ?", option));
		assertEquals(0, count("select count(*) from applicationauth where optionname = ?", option));
		assertEquals(0, count("select count(*) from plussfeatureobject where objectname = 'GISPOLE'"));
	}

	@Test
	public void featureObjectWithoutRelationshipIsRefused() throws Exception
	{
		Http refused = Http.call("POST", "os/mxplussfeatureobject", "{\"spi:objectname\":\"NOFEATURE\"}", BODY);
		assertEquals(400, refused.status);
		assertTrue(refused.body, refused.body.contains("No SPATIAL_ relationship"));
		// The refusal must also leave no row behind.
		assertEquals(0, count("select count(*) from plussfeatureobject where objectname = 'NOFEATURE'"));
	}
}
