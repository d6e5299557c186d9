package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

/**
 * Queries of a collection over HTTP: where, select, orderBy, searchTerms, pages (plain and stable),
 * in JSON and RDF/XML.
 */
public class OslcQueryTest
{
	private static final String JSON = "Accept:application/json";

	static List<String> ids(JSONObject page, String property)
	{
		List<String> ids = new ArrayList<String>();
		for (Object member : (JSONArray) page.get("rdfs:member"))
			ids.add((String) ((Map) member).get(property));
		return ids;
	}

	static String nextPage(JSONObject page) throws Exception
	{
		Map info = (Map) page.get("oslc:responseInfo");
		Map next = info == null ? null : (Map) info.get("oslc:nextPage");
		return next == null ? null : ((String) next.get("rdf:resource")).substring(Http.base().length());
	}

	@Test
	public void selectsFiltersSortsAndPages() throws Exception
	{
		Http first = Http.get("os/mxdomain?oslc.where=spi:domaintype=%22SYNONYM%22%20and%20spi:domainid%20in%20[%22DOMTYPE%22,"
			+ "%22RESTRICTLEVEL%22,%22RESTRICTTYPE%22,%22URLTYPE%22,%22MAXTYPE%22]&oslc.select=spi:domainid,dcterms:title"
			+ "&oslc.orderBy=-spi:domainid&oslc.pageSize=2", JSON);
		assertEquals(200, first.status);
		JSONObject page = first.json();
		assertEquals(List.of("URLTYPE", "RESTRICTTYPE"), ids(page, "spi:domainid"));
		Map member = (Map) ((JSONArray) page.get("rdfs:member")).get(0);
		assertEquals("Kinds of attached documents", member.get("dcterms:title"));
		assertNull(member.get("spi:maxtype"));

		JSONObject second = Http.get(nextPage(page), JSON).json();
		assertEquals(List.of("RESTRICTLEVEL", "DOMTYPE"), ids(second, "spi:domainid"));
		assertNull(nextPage(second));
	}

	@Test
	public void searchesTermsAndAnswersInRdfXml() throws Exception
	{
		JSONObject found = Http.get("os/mxdomain?oslc.searchTerms=%22logger%22&oslc.select=spi:domainid", JSON).json();
		assertEquals(List.of("LOGLEVEL"), ids(found, "spi:domainid"));

		Http rdf = Http.get("os/mxlogger?oslc.where=spi:logger=%22crontask%22&oslc.select=spi:logger,spi:loglevel",
			"Accept:application/rdf+xml");
		assertEquals(200, rdf.status);
		Model model = ModelFactory.createDefaultModel();
		model.read(new StringReader(rdf.body), null);
		String spi = "http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#";
		assertEquals(1, model.listSubjectsWithProperty(model.createProperty(spi, "logger"), "crontask").toList().size());
		assertEquals("ERROR", model.listObjectsOfProperty(model.createProperty(spi, "loglevel")).next().toString());
	}

	@Test
	public void refusesAQueryThatDoesNotParseOrNamesAnUnknownProperty() throws Exception
	{
		assertEquals(400, Http.get("os/mxdomain?oslc.where=spi:domainid=%22A", JSON).status);
		Http unknown = Http.get("os/mxdomain?oslc.where=spi:colour=%22RED%22", JSON);
		assertEquals(400, unknown.status);
		assertTrue(unknown.body, unknown.body.contains("colour"));
	}

	@Test
	public void keepsAStableSetBetweenPages() throws Exception
	{
		JSONObject page = Http.get("os/mxdomain?stablepaging=true&oslc.select=spi:domainid&oslc.orderBy=%2Bspi:domainid&oslc.pageSize=3", JSON).json();
		String next = nextPage(page);
		assertTrue(next, next.contains("stableId="));
		List<String> firstIds = ids(page, "spi:domainid");
		List<String> secondIds = ids(Http.get(next, JSON).json(), "spi:domainid");
		assertEquals(3, secondIds.size());
		assertTrue(firstIds.get(2).compareTo(secondIds.get(0)) < 0);
	}
}
