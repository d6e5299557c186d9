/*
 * Exercises the consumer side of OSLC against a local provider server bound to a free port. Before
 * any test runs, the provider, resource-type and endpoint rows are rewritten from the seeded base
 * URL to the server's real one. The three caches are then reloaded, and a domain record OSLCTEST
 * is inserted to link from. Each test builds endpoint data for OSLCCM and works through
 * OslcInteractionDesigner or OslcInteractionProcessor. Outcomes are checked through OSLCLINK rows,
 * the record's query-result set or the provider's stored resources.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;

import oslcstub.OslcProviderServer;
import psdi.iface.mic.EndPointCache;
import psdi.iface.router.Router;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * The OSLC consumer against the provider stand-in: the interaction designer discovers the
 * catalog, service providers and shape; a selection dialog and a creation dialog run from a
 * record create its OSLC links; a query capability finds the provider's resources for the
 * record; a selection's link puts its back-link into the linked resource; the link clean-up cron
 * task deletes the links of a deleted record.
 */
public class OslcConsumerTest
{
	/**
	 * Prefix of the change-management vocabulary; usages and link types are this prefix plus a
	 * local name.
	 */
	private static final String CM = "http://open-services.net/ns/cm#";
	private static OslcProviderServer stub;

	@BeforeClass
	public static void pointAtStub() throws Exception
	{
		TestServer.get();
		// Port 0 lets the server bind a free port, and getBaseURL reports the address actually
		// used.
		stub = new OslcProviderServer(0);
		// The base URL the seeded rows point at. Each SQL replace below swaps it for the running
		// server's URL in the catalog, base, shape and endpoint values.
		String old = "http://127.0.0.1:7070/oslc/";
		String b = stub.getBaseURL();
		TestServer.sql("update oslcprovider set cataloguri = replace(cataloguri, ?, ?), baseurl = replace(baseurl, ?, ?)", old, b, old, b);
		TestServer.sql("update oslcresourcetypes set shapeuri = replace(shapeuri, ?, ?)", old, b);
		TestServer.sql("update maxendpointdtl set value = replace(value, ?, ?) where endpointname = 'OSLCCM'", old, b);
		// Its description, Valve stuck, is the title the creation dialog is expected to prefill.
		TestServer.sql("insert into maxdomain (domainid, description, domaintype, maxtype, length, scale, internal, maxdomainid) values ('OSLCTEST', 'Valve stuck', 'ALN', 'ALN', 10, 0, 0, 15901)");
		// Reloaded after the SQL updates so the consumer code reads the rewritten rows rather than
		// values loaded earlier.
		OslcProviderCache.getInstance().reload();
		OslcInteractionCache.getInstance().reload();
		EndPointCache.getInstance().reload();
	}

	@AfterClass
	public static void stop()
	{
		// Closes the provider server once all tests are done.
		stub.close();
	}

	private static OslcEndPointData endPoint() throws Exception
	{
		// Builds new endpoint data on each call: provider CMSTUB, endpoint OSLCCM, its router
		// handler and an empty map of extra values.
		return new OslcEndPointData("CMSTUB", "OSLCCM", Router.getHandler("OSLCCM"), new HashMap<String, Object>());
	}

	private static MboRemote domain(String id) throws Exception
	{
		// Opened as the system user from the SECURITY service. The id is concatenated into the
		// where clause, so it must be a plain code without quotes.
		MboSetRemote set = MXServer.getMXServer().getMboSet("MAXDOMAIN", ((SecurityService) MXServer.getMXServer().lookup("SECURITY")).getSystemUserInfo());
		set.setWhere("domainid = '" + id + "'");
		return set.moveFirst();
	}

	private static String get(String url) throws Exception
	{
		// Reads the whole response as UTF-8.
		InputStream in = new URL(url).openStream();
		String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return s;
	}

	private static long links(MboRemote mbo) throws Exception
	{
		// Counts OSLCLINK rows for MAXDOMAIN whose objectuid equals the record's unique id.
		return ((Number) TestServer.sql("select count(*) from oslclink where objectname = 'MAXDOMAIN' and objectuid = ?", mbo.getUniqueIDValue())).longValue();
	}

	@Test
	public void designerDiscoversCatalogProvidersAndShape() throws Exception
	{
		// Designer for provider CMSTUB and the ChangeRequest type through the query capability.
		// The checks follow it from catalog usages to matching providers, dialog URI, link type
		// and shape.
		OslcInteractionDesigner designer = new OslcInteractionDesigner(endPoint(), "CMSTUB", CM + "ChangeRequest", "QUERYCAPABILITY", "CHANGEREQUEST");
		Set<String> usages = designer.loadUsageURIs();
		assertEquals(Set.of(CM + "defect"), usages);
		Map<String, String> providers = designer.getMatchingServiceProviders(CM + "defect");
		assertEquals(Map.of(stub.getBaseURL() + "sp/1", "Defects of plant 1"), providers);
		// For a query capability, the dialog URI is the provider's query address.
		assertEquals(stub.getBaseURL() + "query", designer.getDialogURI(stub.getBaseURL() + "sp/1"));
		assertEquals(CM + "defect", designer.getOslcLinkType());
		assertTrue(designer.hasShapeInformation());
		assertTrue(designer.getParsedShape().getProperties().containsKey("http://purl.org/dc/terms/title"));
	}

	@Test
	public void selectionAndCreationDialogsCreateLinks() throws Exception
	{
		MboRemote domain = domain("OSLCTEST");
		// SELDEFECT names a stored interaction, and the processor is bound to the domain record,
		// so links are made for that record.
		OslcInteractionProcessor select = new OslcInteractionProcessor(endPoint(), "SELDEFECT", domain);
		List<OslcServiceProviderInfo> providers = select.getServiceProviders();
		assertEquals(1, providers.size());
		assertEquals("Defects of plant 1", providers.get(0).getTitle());
		OslcDialogInfo dialog = select.getDialog(endPoint(), providers.get(0).getUri());
		assertEquals(stub.getBaseURL() + "select", dialog.getUri());
		assertEquals("Select defects", dialog.getLabel());
		// the user picks requests 1 and 2: the dialog's message creates the links
		select.createOslcLinkFromEvent(get(dialog.getUri() + "?pick=1,2"), providers.get(0));
		assertEquals(2, links(domain));
		// The link's description is the provider's text for resource 1.
		assertEquals("Pump leaks", TestServer.sql("select description from oslclink where url = ?", stub.getBaseURL() + "resources/1"));
		try
		{
			// Resource 1 is already linked, so picking it again is refused with NoDupOSLCEntries
			// instead of adding a row.
			select.createOslcLinkFromEvent(get(dialog.getUri() + "?pick=1"), providers.get(0));
			fail("a link twice");
		}
		catch (MXApplicationException e)
		{
			assertEquals("NoDupOSLCEntries", e.getErrorKey());
		}

		OslcInteractionProcessor create = new OslcInteractionProcessor(endPoint(), "NEWDEFECT", domain);
		providers = create.getServiceProviders();
		// the dialog is prefilled with the domain's description as title
		dialog = create.getDialog(endPoint(), providers.get(0).getUri());
		// prefill=1 in the returned URI marks the creation dialog as prefilled.
		assertEquals(stub.getBaseURL() + "create?prefill=1", dialog.getUri());
		// the user submits the new request in the dialog: it is linked
		create.createOslcLinkFromEvent(get(dialog.getUri()), providers.get(0));
		assertEquals(3, links(domain));
		assertEquals("Valve stuck", TestServer.sql("select description from oslclink where url = ?", stub.getBaseURL() + "resources/4"));
	}

	@Test
	public void linkedResourceGetsItsBackLinkByPut() throws Exception
	{
		TestServer.sql("insert into maxdomain (domainid, description, domaintype, maxtype, length, scale, internal, maxdomainid) values ('OSLCBACK', 'Back-link', 'ALN', 'ALN', 10, 0, 0, 15931)");
		MboRemote domain = domain("OSLCBACK");
		// Setting the app puts DOMAINADM into the back-link. The expected URL joins the base
		// passed to updateLinkedResource, the app and the domain id 15931.
		domain.getThisMboSet().setApp("DOMAINADM");
		OslcInteractionProcessor select = new OslcInteractionProcessor(endPoint(), "SELDEFECT", domain);
		OslcServiceProviderInfo provider = select.getServiceProviders().get(0);
		select.createOslcLinkFromEvent(get(stub.getBaseURL() + "select?pick=3"), provider);
		select.updateLinkedResource("http://localhost/maximo");
		String back = "http://localhost/maximo/ui/maximo.jsp?event=loadapp&value=DOMAINADM&uniqueid=15931";
		Model changed = stub.getResource(3);
		// The back-link must appear as a dcterms relation, from any subject, to that URL in
		// resource 3's stored model.
		assertTrue(changed.contains(null, changed.createProperty("http://purl.org/dc/terms/", "relation"), changed.createResource(back)));
	}

	@Test
	public void queryCapabilityFindsResourcesOfTheRecord() throws Exception
	{
		MboRemote domain = domain("OSLCTEST");
		OslcInteractionProcessor query = new OslcInteractionProcessor(endPoint(), "QRYDEFECT", domain);
		List<OslcServiceProviderInfo> providers = query.getServiceProviders();
		query.fetchQueryResult(endPoint(), providers.get(0).getUri(), null);
		MboSetRemote found = domain.getMboSet("OSLCQUERYRESULT");
		// A null second record means exactly one result was found: resource 2.
		assertNull(found.getMbo(1));
		assertEquals(stub.getBaseURL() + "resources/2", found.getMbo(0).getString("RESOURCELINK"));
		// with mxe.oslc.preferproviderdesc unset the provider's description is the label
		assertEquals("Change management (stand-in)", found.getMbo(0).getString("DESCRIPTION"));
		assertEquals("CMSTUB", found.getMbo(0).getString("PROVIDERNAME"));
		// a value ending in a backslash stays inside its quoted string
		domain.setValue("DESCRIPTION", "C:\\pumps\\", 11L);
		// Each backslash is doubled in the resolved filter, so C:\pumps\ becomes "C:\\pumps\\" and
		// the trailing one cannot escape the closing quote.
		assertEquals("dcterms:title=\"C:\\\\pumps\\\\\"", new SPARQLFormatter(new QueryInfo("dcterms:title=:description", null), domain, null, null).getResolvedWhere());
	}

	@Test
	public void cronDeletesLinksOfDeletedRecords() throws Exception
	{
		// A link to objectuid 999999, which no domain record has, is the one expected to be
		// removed.
		TestServer.sql("insert into oslclink (objectname, objectuid, url, consumer, oslclinkid) values ('MAXDOMAIN', 999999, 'http://x/1', 1, 15901)");
		// A link to the existing DOMTYPE domain is expected to stay.
		TestServer.sql("insert into oslclink (objectname, objectuid, url, consumer, oslclinkid) values ('MAXDOMAIN', (select maxdomainid from maxdomain where domainid = 'DOMTYPE'), 'http://x/2', 1, 15902)");
		// Polls every half second for up to 30 seconds, since the clean-up runs on its own
		// schedule.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && ((Number) TestServer.sql("select count(*) from oslclink where oslclinkid = 15901")).longValue() > 0)
			Thread.sleep(500);
		assertEquals(0L, ((Number) TestServer.sql("select count(*) from oslclink where oslclinkid = 15901")).longValue());
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from oslclink where oslclinkid = 15902")).longValue());
	}
}
