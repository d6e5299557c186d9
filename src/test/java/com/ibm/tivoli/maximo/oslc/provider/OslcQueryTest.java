/*
 * Tests collection queries on OSLC resources over HTTP, reading members from JSON and triples from
 * RDF/XML parsed with Jena. Two helpers read a JSON page. ids collects one property from each
 * rdfs:member in order, and nextPage gives the next page's relative path, or null on the last
 * page. Several tests insert their own structure and oslcresource rows, then reload
 * ObjectStructureCache and OslcResourceCache so the new resource can be queried at once.
 * SkipUrlDomains is installed as a structure's definition class to show that members its rules
 * reject are left out in both formats.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.iface.mos.MosDefinitionImpl;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Queries of a collection over HTTP: where, select, orderBy, searchTerms, pages (plain and stable),
 * in JSON and RDF/XML.
 */
public class OslcQueryTest
{
	private static final String JSON = "Accept:application/json";

	/**
	 * Adds the property of each member in rdfs:member order; a member without it adds null, and a
	 * page without rdfs:member fails on the loop with an exception.
	 */
	static List<String> ids(JSONObject page, String property)
	{
		List<String> ids = new ArrayList<String>();
		for (Object member : (JSONArray) page.get("rdfs:member"))
			ids.add((String) ((Map) member).get(property));
		return ids;
	}

	/**
	 * Returns null when responseInfo or its nextPage is absent, which marks the last page.
	 * Otherwise it strips Http.base() from the absolute rdf:resource URI so Http.get can take it.
	 */
	static String nextPage(JSONObject page) throws Exception
	{
		Map info = (Map) page.get("oslc:responseInfo");
		Map next = info == null ? null : (Map) info.get("oslc:nextPage");
		return next == null ? null : ((String) next.get("rdf:resource")).substring(Http.base().length());
	}

	@Test
	public void selectsFiltersSortsAndPages() throws Exception
	{
		// Five SYNONYM ids are asked for, sorted descending by -spi:domainid, two per page. The
		// assertions expect four: URLTYPE, RESTRICTTYPE, then RESTRICTLEVEL, DOMTYPE. MAXTYPE,
		// which would fall between RESTRICTLEVEL and DOMTYPE, is not returned.
		Http first = Http.get("os/mxdomain?oslc.where=spi:domaintype=%22SYNONYM%22%20and%20spi:domainid%20in%20[%22DOMTYPE%22,"
			+ "%22RESTRICTLEVEL%22,%22RESTRICTTYPE%22,%22URLTYPE%22,%22MAXTYPE%22]&oslc.select=spi:domainid,dcterms:title"
			+ "&oslc.orderBy=-spi:domainid&oslc.pageSize=2", JSON);
		assertEquals(200, first.status);
		JSONObject page = first.json();
		assertEquals(List.of("URLTYPE", "RESTRICTTYPE"), ids(page, "spi:domainid"));
		Map member = (Map) ((JSONArray) page.get("rdfs:member")).get(0);
		assertEquals("Kinds of attached documents", member.get("dcterms:title"));
		// Only the selected properties come back, so spi:maxtype is absent from the member.
		assertNull(member.get("spi:maxtype"));

		JSONObject second = Http.get(nextPage(page), JSON).json();
		assertEquals(List.of("RESTRICTLEVEL", "DOMTYPE"), ids(second, "spi:domainid"));
		// Four matches at two per page leave no third page.
		assertNull(nextPage(second));
	}

	@Test
	public void searchesTermsAndAnswersInRdfXml() throws Exception
	{
		// The quoted term logger must match exactly one domain, LOGLEVEL.
		JSONObject found = Http.get("os/mxdomain?oslc.searchTerms=%22logger%22&oslc.select=spi:domainid", JSON).json();
		assertEquals(List.of("LOGLEVEL"), ids(found, "spi:domainid"));

		Http rdf = Http.get("os/mxlogger?oslc.where=spi:logger=%22crontask%22&oslc.select=spi:logger,spi:loglevel",
			"Accept:application/rdf+xml");
		assertEquals(200, rdf.status);
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(rdf.body), null);
		String spi = "http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#";
		// One subject carries spi:logger crontask, and its loglevel must be ERROR; with one logger
		// selected, the first loglevel object found is that one.
		assertEquals(1, model.listSubjectsWithProperty(model.createProperty(spi, "logger"), "crontask").toList().size());
		assertEquals("ERROR", model.listObjectsOfProperty(model.createProperty(spi, "loglevel")).next().toString());
	}

	@Test
	public void searchesTermsWithinASavedQuery() throws Exception
	{
		// Saved clause for cron tasks whose names start with REPORT, run through savedQuery below.
		TestServer.sql("insert into query (app, clausename, description, clause, ispublic, queryid) values ('CRONTASK', 'REPORTTASKS', 'Report tasks', 'crontaskname like ''REPORT%''', 1, 93801)");
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, authapp, queryonly, maxintobjectid) values ('MXTESTSEARCH', 'Cron', 'OSLC', 'CRONTASK', 0, 93801)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTSEARCH', 'CRONTASKDEF', 1, 0, 1, 93801)");
		// oslcsearchattrs names crontaskname as the attribute that searchTerms looks in for this
		// resource.
		TestServer.sql("insert into oslcresource (oslcname, intobjectname, domainname, dfltnsuri, oslcsearchattrs, iscache, oslcresourceid) values ('TestSearch', "
			+ "'MXTESTSEARCH', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'crontaskname', 0, 93801)");
		ObjectStructureCache.getInstance().reload();
		// Both caches are reloaded, structures first, in the same order as the inserts.
		OslcResourceCache.getInstance().reload();
		// the second term finds ESCALATION too, but only the saved query's rows are searched
		JSONObject found = Http.get("os/mxtestsearch?savedQuery=REPORTTASKS&oslc.searchTerms=%22purge%22,%22escalation%22&oslc.select=spi:crontaskname", JSON).json();
		assertEquals(List.of("REPORTPURGE"), ids(found, "spi:crontaskname"));
		// the service provider reads the public queries of CRONTASK, with the user's default
		TestServer.sql("insert into defaultquery (app, userid, clausename, defaultqueryid) values ('CRONTASK', 'MAXADMIN', 'REPORTTASKS', 93801)");
		// sp/SYSTEM must still answer 200 once MAXADMIN has REPORTTASKS as the default query.
		Http provider = Http.get("sp/SYSTEM");
		assertEquals(provider.body, 200, provider.status);
	}

	/** Rules that skip (3) the domains whose id starts with URL, and (2) the domain of a WARN value. */
	public static class SkipUrlDomains extends MosDefinitionImpl
	{
		/**
		 * Receives each row the structure yields. An ALNDOMAIN row returns 2 when its value is
		 * WARN. Any other row returns 3 when its domainid starts with URL, and PROCESS otherwise.
		 * So URLTYPE gives 3, MAXTYPE gives PROCESS, and a LOGLEVEL value WARN gives 2.
		 */
		public int checkBusinessRules(MboRemote mbo, MosDetailInfo info, Map<String, Object> values) throws MXException, RemoteException
		{
			if (mbo.getName().equals("ALNDOMAIN"))
				return mbo.getString("value").equals("WARN") ? 2 : PROCESS;
			return mbo.getString("domainid").startsWith("URL") ? 3 : PROCESS;
		}
	}

	@Test
	public void leavesOutTheMembersThatRulesSkip() throws Exception
	{
		// defclass names SkipUrlDomains by its class name, so its rules apply to queries of
		// MXTESTSKIP.
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, defclass, queryonly, maxintobjectid) values ('MXTESTSKIP', 'Domains', 'OSLC', '"
			+ SkipUrlDomains.class.getName() + "', 0, 93802)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTSKIP', 'MAXDOMAIN', 1, 0, 1, 93802)");
		// ALNDOMAIN is a child object (id 2, parent 1) reached through ALNDOMAINVALUE, so each
		// domain's values come with it and each value passes the rules too.
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, relation, objectorder, maxintobjdetailid) values ('MXTESTSKIP', 'ALNDOMAIN', 2, 1, 'ALNDOMAINVALUE', 2, 93803)");
		TestServer.sql("insert into oslcresource (oslcname, intobjectname, domainname, dfltnsuri, iscache, oslcresourceid) values ('TestSkip', "
			+ "'MXTESTSKIP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 0, 93802)");
		ObjectStructureCache.getInstance().reload();
		OslcResourceCache.getInstance().reload();
		String query = "os/mxtestskip?oslc.where=spi:domainid%20in%20[%22URLTYPE%22,%22MAXTYPE%22,%22LOGLEVEL%22]&oslc.select=spi:domainid,spi:alndomain";
		// Of URLTYPE, MAXTYPE and LOGLEVEL, URLTYPE is dropped by its id and LOGLEVEL by its WARN
		// value, leaving MAXTYPE.
		assertEquals(List.of("MAXTYPE"), ids(Http.get(query, JSON).json(), "spi:domainid"));
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(Http.get(query, "Accept:application/rdf+xml").body), null);
		// RDF/XML must agree with JSON: exactly one rdfs:member triple.
		assertEquals(1, model.listObjectsOfProperty(model.createProperty("http://www.w3.org/2000/01/rdf-schema#", "member")).toList().size());
		// nor the values of LOGLEVEL written before its WARN value skipped it
		for (Resource subject : model.listSubjects().toList())
			assertTrue(subject.toString(), subject.getURI().endsWith("os/mxtestskip") || model.contains(null, null, subject));
	}

	@Test
	public void filtersOnEveryUriOfAnAssociation() throws Exception
	{
		TestServer.sql("insert into maxintobject (intobjectname, description, usewith, queryonly, maxintobjectid) values ('MXTESTASSOC', 'Domains', 'OSLC', 0, 93804)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, objectorder, maxintobjdetailid) values ('MXTESTASSOC', 'MAXDOMAIN', 1, 0, 1, 93804)");
		TestServer.sql("insert into maxintobjdetail (intobjectname, objectname, objectid, parentobjid, relation, objectorder, maxintobjdetailid) values ('MXTESTASSOC', 'ALNDOMAIN', 2, 1, 'ALNDOMAINVALUE', 2, 93805)");
		TestServer.sql("insert into oslcresource (oslcname, intobjectname, domainname, dfltnsuri, iscache, oslcresourceid) values ('TestAssoc', "
			+ "'MXTESTASSOC', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 0, 93804)");
		// the ALN values stand for the domain of MXDOMAIN with the same domainid
		TestServer.sql("insert into oslcresourcedetail (intobjectname, hierarchypath, linkedosname, targetkeymap, oslcresourcedetailid) values ('MXTESTASSOC', 'MAXDOMAIN/ALNDOMAIN', 'MXDOMAIN', 'domainid=domainid', 93804)");
		ObjectStructureCache.getInstance().reload();
		OslcResourceCache.getInstance().reload();
		String uri = Http.base() + "os/mxdomain/";
		// The angle brackets, encoded as %3C and %3E, wrap each mxdomain URI, and %2B is an
		// encoded plus for ascending order. A domain matches when its ALN values point at either
		// URI, giving TIMEZONE then WOSTATUS.
		JSONObject found = Http.get("os/mxtestassoc?oslc.where=spi:alndomain%20in%20[%3C" + uri + "8001%3E,%3C" + uri + "16001%3E]"
			+ "&oslc.select=spi:domainid&oslc.orderBy=%2Bspi:domainid", JSON).json();
		assertEquals(List.of("TIMEZONE", "WOSTATUS"), ids(found, "spi:domainid"));
	}

	@Test
	public void refusesAQueryThatDoesNotParseOrNamesAnUnknownProperty() throws Exception
	{
		// The string literal is never closed, so the where clause fails to parse and gives 400.
		assertEquals(400, Http.get("os/mxdomain?oslc.where=spi:domainid=%22A", JSON).status);
		Http unknown = Http.get("os/mxdomain?oslc.where=spi:colour=%22RED%22", JSON);
		assertEquals(400, unknown.status);
		// The error text must name the unknown property, colour.
		assertTrue(unknown.body, unknown.body.contains("colour"));
	}

	@Test
	public void keepsAStableSetBetweenPages() throws Exception
	{
		// stablepaging=true makes the next-page link carry a stableId; three ids per page,
		// ascending.
		JSONObject page = Http.get("os/mxdomain?stablepaging=true&oslc.select=spi:domainid&oslc.orderBy=%2Bspi:domainid&oslc.pageSize=3", JSON).json();
		String next = nextPage(page);
		assertTrue(next, next.contains("stableId="));
		List<String> firstIds = ids(page, "spi:domainid");
		List<String> secondIds = ids(Http.get(next, JSON).json(), "spi:domainid");
		assertEquals(3, secondIds.size());
		// The first page's third id sorts before the second page's first, so the pages neither
		// overlap nor start over.
		assertTrue(firstIds.get(2).compareTo(secondIds.get(0)) < 0);
	}
}
