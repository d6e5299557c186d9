/*
 * Tests OSLC configuration through the mxoslcresource, mxoslcbusres and mxoslcextmediatype
 * collections. Object structures are inserted with SQL, and ObjectStructureCache is reloaded so
 * the server reads them before any POST names them. A created resource's Location is reused for
 * further POSTs that add attribute mappings or saved queries. Results are checked over HTTP or by
 * reading tables back through TestServer.sql. Ids 15901 to 15903 keep the inserted rows apart.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;

import psdi.iface.mos.ObjectStructureCache;
import psdi.server.TestServer;

/**
 * OSLC configuration over HTTP: a resource made for a new object structure gets its objects from
 * the structure and its attribute properties, and is served at once; saved queries are a clause or
 * a script with unique usage URIs, and run through savedQuery.
 */
public class OslcConfigTest
{
	private static final String JSON = "Accept:application/json";
	private static final String BODY = "Content-Type:application/json";

	/**
	 * Asserts a 400 whose body contains the expected message; the body is also the failure message
	 * of the status check.
	 */
	private static void refused(Http answer, String message)
	{
		assertEquals(answer.body, 400, answer.status);
		assertTrue(answer.body, answer.body.contains(message));
	}

	@Test
	public void resourceOfANewStructureIsConfiguredAndServed() throws Exception
	{
		TestServer.get();
		// The two structures cover the same MAXAPPS object and differ only in name and usewith,
		// OSLC versus INTEGRATION, so the refusal below rests on usewith alone.
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, queryonly, maxintobjectid) values ('MXTESTAPPS', 'Apps', 'OSLC', 0, 15901)");
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, queryonly, maxintobjectid) values ('MXTESTINT', 'Apps', 'INTEGRATION', 0, 15902)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTAPPS', 'MAXAPPS', 1, 0, 1, 15901)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTINT', 'MAXAPPS', 1, 0, 1, 15902)");
		// Reload after the inserts, or the new structures are unknown to the posts that follow.
		ObjectStructureCache.getInstance().reload();

		// only structures used with OSLC
		refused(Http.call("POST", "os/mxoslcresource", "{\"spi:oslcname\":\"TestInt\",\"spi:intobjectname\":\"MXTESTINT\"}", BODY),
			"The object structure is for INTEGRATION, not for OSLC.");
		Http created = Http.call("POST", "os/mxoslcresource", "{\"spi:oslcname\":\"TestApp\",\"spi:intobjectname\":\"MXTESTAPPS\","
			+ "\"spi:dfltnsuri\":\"http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#\"}", BODY);
		assertEquals(created.body, 201, created.status);
		// Relative URI of the new resource, used for the detail read and the mapping posts.
		String uri = created.header("Location").substring(Http.base().length());
		// the structure's objects became the resource's rows
		JSONArray details = (JSONArray) Http.get(uri + "?oslc.select=*", JSON).json().get("spi:oslcresourcedetail");
		// The structure has one object, so the first detail row's hierarchypath is MAXAPPS.
		assertEquals("MAXAPPS", ((Map) details.get(0)).get("spi:hierarchypath"));

		// DESCRIPTION as the common property title: its namespace comes from OSLCCOMMONPROPS
		Http mapped = Http.call("POST", uri, "{\"spi:oslcresourcedetail\":[{\"spi:hierarchypath\":\"MAXAPPS\","
			+ "\"spi:ososlcmap\":[{\"spi:attributename\":\"DESCRIPTION\",\"spi:oslcpropname\":\"title\"}]}]}", BODY);
		// status / 100 == 2 accepts any 2xx code rather than one particular success status.
		assertEquals(mapped.body, 2, mapped.status / 100);
		// The same mapping with an attribute MAXAPPS lacks must be refused, with the attribute
		// named in the message.
		refused(Http.call("POST", uri, "{\"spi:oslcresourcedetail\":[{\"spi:hierarchypath\":\"MAXAPPS\","
			+ "\"spi:ososlcmap\":[{\"spi:attributename\":\"NOSUCH\",\"spi:oslcpropname\":\"title\"}]}]}", BODY), "NOSUCH is not a valid attribute.");

		// the saved resource is served with its property
		Http served = Http.get("os/mxtestapps?oslc.select=spi:app,dcterms:title&oslc.where=spi:app=%22CRONTASK%22", JSON);
		assertEquals(served.body, 200, served.status);
		Map member = (Map) ((JSONArray) served.json().get("rdfs:member")).get(0);
		assertEquals("Cron Task Setup", member.get("dcterms:title"));
	}

	@Test
	public void busResourceTakesItsPropertyFromTheContext() throws Exception
	{
		// Posts a bus resource for context jvmcopy with no property name. The stored property name
		// is derived from the context by prefixing spi:, so jvmcopy becomes spi:jvmcopy.
		Http created = Http.call("POST", "os/mxoslcbusres", "{\"spi:rescontext\":\"jvmcopy\",\"spi:classname\":"
			+ "\"com.ibm.tivoli.maximo.oslc.provider.bus.JVMResourceHandler\",\"spi:optionname\":\"READ\"}", BODY);
		assertEquals(created.body, 201, created.status);
		assertEquals("spi:jvmcopy", TestServer.sql("select propertyname from oslcbusres where rescontext = 'jvmcopy'"));
		// A media type for extension xyz must also be created on its own.
		Http media = Http.call("POST", "os/mxoslcextmediatype", "{\"spi:extension\":\"xyz\",\"spi:mediatype\":\"text/x-xyz\"}", BODY);
		assertEquals(media.body, 201, media.status);
	}

	@Test
	public void savedQueryIsAClauseOrAScriptAndRuns() throws Exception
	{
		TestServer.get();
		// Saved clause for cron tasks whose names start with OSLCLINK; the doubled quotes are SQL
		// escapes inside the literal.
		TestServer.sql("insert into query (app, clausename, description, clause, ispublic, queryid) values ('CRONTASK', 'OSLCLINKTASKS', 'Link clean-up', 'crontaskname like ''OSLCLINK%''', 1, 15901)");
		// saved queries run on structures with an application
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, authapp, queryonly, maxintobjectid) values ('MXTESTCRON', 'Cron', 'OSLC', 'CRONTASK', 0, 15903)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTCRON', 'CRONTASKDEF', 1, 0, 1, 15903)");
		ObjectStructureCache.getInstance().reload();
		Http created = Http.call("POST", "os/mxoslcresource", "{\"spi:oslcname\":\"TestCron\",\"spi:intobjectname\":\"MXTESTCRON\","
			+ "\"spi:dfltnsuri\":\"http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#\"}", BODY);
		assertEquals(created.body, 201, created.status);
		// Later posts add oslcquery rows to this resource.
		String uri = created.header("Location").substring(Http.base().length());

		// both a clause and a script: the clause locks the script
		refused(Http.call("POST", uri, "{\"spi:oslcquery\":[{\"spi:app\":\"CRONTASK\",\"spi:clausename\":\"OSLCLINKTASKS\",\"spi:scriptname\":\"X\"}]}", BODY),
			"SCRIPTNAME of OSLCQUERY is read only.");
		// the same usage URI twice: refused
		refused(Http.call("POST", uri, "{\"spi:oslcquery\":[{\"spi:app\":\"CRONTASK\",\"spi:clausename\":\"OSLCLINKTASKS\",\"spi:usage\":\"a,b,a\"}]}", BODY),
			"is used more than once");
		Http saved = Http.call("POST", uri, "{\"spi:oslcquery\":[{\"spi:app\":\"CRONTASK\",\"spi:clausename\":\"OSLCLINKTASKS\"}]}", BODY);
		// Only app and clause name are given here, so the stored usage is the default read back
		// below.
		assertEquals(saved.body, 2, saved.status / 100);
		// the usage defaults to the URI of the clause name
		assertEquals("http://jazz.net/ns/ism/smarter_physical_infrastructure#oslclinktasks",
			TestServer.sql("select usage from oslcquery where clausename = 'OSLCLINKTASKS'"));

		// savedQuery runs the saved clause on the new structure. OSLCLINKDELETE is the only
		// expected row, so the test data holds one cron task starting with OSLCLINK.
		Http run = Http.get("os/mxtestcron?savedQuery=OSLCLINKTASKS&oslc.select=spi:crontaskname", JSON);
		assertEquals(run.body, 200, run.status);
		// Reuses OslcQueryTest.ids to collect crontaskname from each member in page order.
		assertEquals(List.of("OSLCLINKDELETE"), OslcQueryTest.ids(run.json(), "spi:crontaskname"));
	}
}
