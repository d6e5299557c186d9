/*
 * Checks the OSLC provider beyond single records: sign-in, the service-provider catalog parsed as
 * RDF with Jena, error statuses and the error/messages resource, the system-admin resources under
 * members/<id>, the return of database connections, concurrent requests on one session, and the
 * reload of the integration caches. Most tests call the server over HTTP through Http; some also
 * read or change the database with TestServer.sql or call MXServer directly. Member-scoped paths
 * come from member(), so those tests need the members list to have at least one entry.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.server.DbConnectionWatchDog;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The rest of the API: sign-in, service-provider documents, error responses and the message
 * resource, the system-admin resources, and the reload of the integration caches.
 */
public class OslcServiceTest
{
	private static final String JSON = "Accept:application/json";

	/** The path of the first member server, "members/<id>". */
	private static String member() throws Exception
	{
		// Takes whatever entry the server lists first; an empty list makes get(0) throw instead of
		// returning a path.
		return "members/" + ((Map) ((JSONArray) Http.get("members").json().get("rdfs:member")).get(0)).get("dcterms:identifier");
	}

	@Test
	public void refusesRequestsWithoutOrWithWrongCredentials() throws Exception
	{
		// An empty MAXAUTH header, Basic credentials with a wrong password and wrong query-string
		// credentials are each answered 401.
		assertEquals(401, Http.get("os/mxdomain", "MAXAUTH:").status);
		assertEquals(401, Http.get("os/mxdomain", "Authorization:Basic " + java.util.Base64.getEncoder().encodeToString("maxadmin:wrong".getBytes())).status);
		assertEquals(401, Http.get("os/mxdomain?_lid=maxadmin&_lpwd=wrong").status);
		// The right query-string credentials get 200; oslc.pageSize=1 keeps the answer small.
		assertEquals(200, Http.get("os/mxdomain?_lid=maxadmin&_lpwd=maxadmin&oslc.pageSize=1", JSON).status);
	}

	@Test
	public void describesTheServiceProviders() throws Exception
	{
		Model catalog = ModelFactory.createDefaultModel();
		// Jena reads the catalog as RDF/XML with no base URI, so the serviceProvider object must
		// be an absolute URI to equal Http.base() + "sp/SYSTEM".
		catalog.read(new StringReader(Http.get("sp").body), null);
		String oslc = "http://open-services.net/ns/core#";
		assertEquals(Http.base() + "sp/SYSTEM",
			catalog.listObjectsOfProperty(catalog.createProperty(oslc, "serviceProvider")).next().toString());

		Model provider = ModelFactory.createDefaultModel();
		provider.read(new StringReader(Http.get("sp/SYSTEM").body), null);
		List queryBases = provider.listObjectsOfProperty(provider.createProperty(oslc, "queryBase")).toList();
		// The queryBase values are joined into one string, so their order does not matter.
		assertTrue(queryBases.toString(), queryBases.toString().contains(Http.base() + "os/mxdomain"));
	}

	@Test
	public void answersErrorsWithTheirStatusAndTheMessageResource() throws Exception
	{
		Http missing = Http.get("os/mxdomain/_Tk9ORQ--", JSON);
		assertEquals(404, missing.status);
		assertTrue(missing.body, missing.body.contains("The resource"));
		// A negative page size is answered 400 here; reloadsTheIntegrationCaches maps this same
		// error to 416 in the shared database and reloads it.
		assertEquals(400, Http.get("os/mxdomain?oslc.pageSize=-2", JSON).status);

		// The message resource answers a message id with its group and key.
		JSONObject message = Http.get("error/messages/BMXAA0001E", JSON).json();
		assertEquals("access", message.get("spi:msggroup"));
		assertEquals("invaliduser", message.get("spi:msgkey"));
	}

	@Test
	public void refusesEveryMethodWithItsMessageAndUnknownResourcesWith404() throws Exception
	{
		String domain = "{\"spi:domainid\":\"RODOM\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"ALN\",\"spi:length\":5}";
		assertEquals(201, Http.call("POST", "os/mxdomain", domain, "Content-Type:application/json").status);
		// A PUT on the domain just created is answered 400 with "read only" in its body.
		Http put = Http.call("PUT", "os/mxdomain/_Uk9ET00-", "{\"spi:maxtype\":\"INTEGER\"}", "Content-Type:application/json", JSON);
		assertEquals(400, put.status);
		assertTrue(put.body, put.body.contains("read only"));
		// base64 of RODOM with trailing characters names no record
		Http delete = Http.call("DELETE", "os/mxdomain/_Uk9ET00-ZZZ", null, JSON);
		assertEquals(404, delete.status);
		assertTrue(delete.body, delete.body.contains("was not found"));
		// The record still reads with 200 after the refused PUT and DELETE.
		assertEquals(200, Http.get("os/mxdomain/_Uk9ET00-", JSON).status);

		String member = member();
		// Each path must give 404: an unknown provider, an unknown message, an unknown member
		// resource, an id that is not base64, the domain's id with an extra trailing character,
		// and a child path under the record.
		for (String path : new String[] { "sp/NOSUCH", "error/messages/NOSUCH", member + "/nosuch", "os/mxdomain/notbase64", "os/mxdomain/_Uk9ET00--", "os/mxdomain/_Uk9ET00-/ALNDOMAINVALUE/x" })
			assertEquals(path, 404, Http.get(path, JSON).status);
	}

	@Test
	public void listsEventTopicsAndLiveMboCountsAndRefusesOtherFilters() throws Exception
	{
		String member = member();
		Http topics = Http.get(member + "/eventtopics");
		assertEquals(topics.body, 200, topics.status);
		assertTrue(topics.body, topics.body.contains("spi:listenerClass"));

		// A MAXDOMAIN set is opened and its first row fetched, and the set is not closed, so
		// mbocounts has a live set of that name to report.
		psdi.mbo.MboSetRemote live = TestServer.get().getMboSet("MAXDOMAIN", TestServer.get().getSystemUserInfo());
		assertTrue(live.getMbo(0) != null);
		boolean counted = false;
		for (Object o : (JSONArray) Http.get(member + "/mbocounts").json().get("rdfs:member"))
			counted |= "MAXDOMAIN".equals(((Map) o).get("spi:mboSetName")) && Integer.parseInt((String) ((Map) o).get("spi:mboCount")) > 0;
		assertTrue("no live MAXDOMAIN records counted", counted);

		for (String context : new String[] { "crons", "classinfo" })
		{
			// %22 is an encoded double quote; filtering crons or classinfo by oslc:shortId is
			// answered 400 with a message naming the context.
			Http refused = Http.get(member + "/" + context + "?oslc.where=oslc:shortId=%22x%22");
			assertEquals(400, refused.status);
			assertTrue(refused.body, refused.body.contains("is not a property of " + context));
		}
	}

	/** A request without a query (a POST with no properties header) is answered as one without a filter. */
	@Test
	public void answersSystemResourcesRequestedWithoutAQuery() throws Exception
	{
		String member = member();
		for (String context : new String[] { "caches", "classinfo", "loggers", "crons", "eventtopics", "threads/threadinfo", "webservices", "jvm/sysprops" })
		{
			// An empty JSON object and no properties header make a POST that carries no query.
			Http answer = Http.call("POST", member + "/" + context, "{}", "Content-Type:application/json");
			assertEquals(context + ": " + answer.body, 200, answer.status);
		}
	}

	/** One thread comes with its stack; a thread that does not run is not found. */
	@Test
	public void showsAThreadWithItsStack() throws Exception
	{
		String threads = member() + "/threads/threadinfo/";
		// The test thread's own id is asked for; its stack must show this method, since the thread
		// is inside this call while the server reads it.
		Http thread = Http.get(threads + Thread.currentThread().getId());
		assertEquals(thread.body, 200, thread.status);
		assertTrue(thread.body, ((String) thread.json().get("spi:stackTrace")).contains(getClass().getName() + ".showsAThreadWithItsStack"));
		// No running thread has Long.MAX_VALUE as its id, so the answer is 404.
		assertEquals(404, Http.get(threads + Long.MAX_VALUE).status);
	}

	@Test
	public void listsVersionProductsLicencesAndMembers() throws Exception
	{
		assertEquals("V7600-000", ((Map) ((JSONArray) Http.get("version").json().get("rdfs:member")).get(0)).get("spi:versionKey"));
		// Both the licence and the product lists come back empty, and the first member is flagged
		// as this server.
		assertEquals(0, ((JSONArray) Http.get("license").json().get("rdfs:member")).size());
		assertEquals(0, ((JSONArray) Http.get("products").json().get("rdfs:member")).size());
		Map member = (Map) ((JSONArray) Http.get("members").json().get("rdfs:member")).get(0);
		assertEquals(Boolean.TRUE, member.get("spi:thisServer"));

		String id = "members/" + member.get("dcterms:identifier");
		assertEquals("MXServer", Http.get(id).json().get("spi:serverName"));
		// shortId filters narrow sysprops to one Java system property and loggers to the
		// maximo.crontask logger.
		Map version = (Map) ((JSONArray) Http.get(id + "/jvm/sysprops?oslc.where=oslc:shortId=%22java.specification.version%22")
			.json().get("rdfs:member")).get(0);
		assertEquals("17", version.get("spi:value"));
		Map logger = (Map) ((JSONArray) Http.get(id + "/loggers?oslc.where=oslc:shortId=%22maximo.crontask%22").json().get("rdfs:member")).get(0);
		assertEquals("ERROR", logger.get("spi:logLevel"));
	}

	@Test
	public void knowsThisServerWhenItHasARegistryPort() throws Exception
	{
		Object port = TestServer.sql("select registryport from serversession");
		// The stored registry port is kept and set back in finally, so later tests see the old
		// value even when the assertion fails.
		TestServer.sql("update serversession set registryport = 1099");
		try
		{
			Map member = (Map) ((JSONArray) Http.get("members").json().get("rdfs:member")).get(0);
			assertEquals(Boolean.TRUE, member.get("spi:thisServer"));
		}
		finally
		{
			TestServer.sql("update serversession set registryport = ?", port);
		}
	}

	@Test
	public void reportsCronRunsAndDatabaseConnections() throws Exception
	{
		String id = member();
		Object lastRun = null;
		// Polls every 500 ms for up to 15 s, since the cron instance may have no last run when the
		// test starts.
		for (long end = System.currentTimeMillis() + 15000; lastRun == null && System.currentTimeMillis() < end; Thread.sleep(500))
		{
			for (Object o : (JSONArray) Http.get(id + "/crons?oslc.where=spi:taskName=%22KPIHISTORYCLEANUP%22").json().get("rdfs:member"))
			{
				if ("KPIHISTCLEAN01".equals(((Map) o).get("spi:instanceName")))
					lastRun = ((Map) o).get("spi:lastRun");
			}
		}
		assertTrue("KPIHISTCLEAN01 has no last run", lastRun != null);
		// The dbmanager resource must report at least one connection in total.
		assertTrue(((Number) Http.get(id + "/dbmanager").json().get("spi:dbConnenctionTotal")).intValue() > 0);
	}

	/** A request (REST or the integration entry) gives back the database connection its sets took when it ends. */
	@Test
	public void requestsGiveBackTheirDatabaseConnections() throws Exception
	{
		// Connections already watched before the requests are left out of the count below.
		Set<Integer> before = DbConnectionWatchDog.getWatchDogConnectionData().keySet();
		for (int i = 0; i < 3; i++)
		{
			assertEquals(200, Http.get("os/mxdomain?oslc.pageSize=1", JSON).status);
			String domain = "{\"spi:domainid\":\"CONND" + i + "\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"ALN\",\"spi:length\":5}";
			assertEquals(201, Http.call("POST", "os/mxdomain", domain, "Content-Type:application/json").status);
			// A third request per round goes through the integration entry; index 0 of
			// MifTest.post's result holds the HTTP status as a string.
			assertEquals("200", psdi.iface.mic.MifTest.post("/meaweb/os/MXPROP", "<SyncMXPROP xmlns=\"http://www.ibm.com/maximo\"><MXPROPSet><MAXPROP>"
				+ "<PROPNAME>conn.p" + i + "</PROPNAME></MAXPROP></MXPROPSet></SyncMXPROP>", true)[0]);
		}
		int held = -1;
		// the server ends a request just after its answer
		for (long end = System.currentTimeMillis() + 5000; held != 0 && System.currentTimeMillis() < end; Thread.sleep(100))
		{
			held = 0;
			for (Map.Entry<Integer, DbConnectionWatchDog.ConnectionData> c : DbConnectionWatchDog.getWatchDogConnectionData().entrySet())
				held += !before.contains(c.getKey()) && Arrays.toString(c.getValue().getStackTrace()).contains("Servlet.") ? 1 : 0;
		}
		assertEquals(0, held);
	}

	/** Requests of one session side by side all get their answer, and a refused one undoes nothing another wrote. */
	@Test
	public void requestsOfOneSessionSideBySide() throws Exception
	{
		// The part of Set-Cookie before the first ";" is the session cookie, sent with all 120
		// requests so they share one session.
		String cookie = "Cookie:" + Http.get("os/mxdomain?oslc.pageSize=1", JSON).header("Set-Cookie").split(";")[0];
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Integer>> answers = new ArrayList<Future<Integer>>();
		for (int i = 0; i < 120; i++)
		{
			String body = "{\"spi:domainid\":\"SIDED" + i + "\",\"spi:domaintype\":\"ALN\",\"spi:maxtype\":\"ALN\",\"spi:length\":5,"
				+ "\"spi:alndomain\":[{\"spi:value\":\"A\"},{\"spi:value\":\"" + (i % 2 == 0 ? "B" : "TOOLONG") + "\"}]}";
			answers.add(pool.submit(() -> Http.call("POST", "os/mxdomain", body, "Content-Type:application/json", cookie).status));
		}
		for (int i = 0; i < answers.size(); i++)
			assertEquals(i % 2 == 0 ? 201 : 400, answers.get(i).get().intValue());
		pool.shutdown();
		// Exactly 60 rows, one per even i, so the 60 refused requests stored no domain and removed
		// none of the others.
		assertEquals(60, ((Number) TestServer.sql("select count(*) from maxdomain where domainid like 'SIDED%'")).intValue());
	}

	@Test
	public void reloadsTheIntegrationCaches() throws Exception
	{
		// This first request loads the caches before the rows below are inserted, so the server
		// does not see those rows until the reload.
		Http.get("os/mxlogger?oslc.pageSize=1", JSON);
		// The rows add MXGROUP as an OSLC object structure over MAXGROUP, map MXLOGGER's LOGKEY to
		// dcterms:title, and map the invalidpagesize error to status 416.
		TestServer.sql("insert into maxintobject (intobjectname, usewith, queryonly, maxintobjectid) values ('MXGROUP', 'OSLC', 0, 3901)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid)"
			+ " values ('MXGROUP', 'MAXGROUP', 1, 0, 1, 3901)");
		TestServer.sql("insert into ososlcmap (intobjectname, hierarchypath, attributename, oslcpropname, oslcpropns, ososlcmapid)"
			+ " values ('MXLOGGER', 'MAXLOGGER', 'LOGKEY', 'title', 'http://purl.org/dc/terms/', 4901)");
		TestServer.sql("insert into oslcerrormap (errorgroup, errorkey, httperrorcode, oslcerrormapid) values ('oslc', 'invalidpagesize', 416, 4901)");
		// Before the reload MXGROUP is unknown and answers 404.
		assertEquals(404, Http.get("os/mxgroup", JSON).status);

		MXServer server = TestServer.get();
		for (String cache : new String[] { "INTOBJECT", "OSLCRES", "OSLCERR" })
			server.reloadMaximoCache(cache, true);
		Map group = (Map) ((JSONArray) Http.get("os/mxgroup?oslc.select=spi:groupname&oslc.where=spi:groupname=%22MAXADMIN%22", JSON)
			.json().get("rdfs:member")).get(0);
		assertEquals("MAXADMIN", group.get("spi:groupname"));
		Map logger = (Map) ((JSONArray) Http.get("os/mxlogger?oslc.select=dcterms:title&oslc.where=spi:logger=%22crontask%22", JSON)
			.json().get("rdfs:member")).get(0);
		// LOGKEY now comes back as dcterms:title.
		assertEquals("log4j.logger.maximo.crontask", logger.get("dcterms:title"));
		// The reloaded error map turns the negative page size into 416 instead of 400.
		assertEquals(416, Http.get("os/mxdomain?oslc.pageSize=-2", JSON).status);
	}
}
