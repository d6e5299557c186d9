/*
 * Sends RDF/XML documents to an OSLC provider and reads them back through the router handler held
 * by an OslcEndPointData. Each static method writes headers, HTTP method, URL and a
 * response-header template into the endpoint's one shared metadata map. It then calls the
 * handler's invoke and reads the captured response headers back from that same map. Because the
 * map outlives each call, entries left by one call are seen by the next, and the fetch-then-update
 * sequence relies on this. The OSLC-Core-Version header always comes from the provider's entry in
 * OslcProviderCache.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.RouterHandler;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Class that abstracts all interaction between maximo which is consuming service and Providing service.
 * The information between both the services are exchanged in the form of documents.
 */
public class OslcDocumentAccessor {

	/** The oslc logger. */
	public static final MXLogger OSLCLOGGER = MXLoggerFactory.getLogger(OslcConstants.OSLCLOGGER);
	
	/**
	 * Post prefilled resource.
	 * 
	 * @param oslcEndPointData
	 *            the oslc end point data
	 * @param cdURI
	 *            the c d uri
	 * @param postData
	 *            the post data
	 * @return the string
	 * @throws MXException
	 *             the mX exception
	 */
	public static String postPrefilledResource(OslcEndPointData oslcEndPointData, String cdURI, byte[] postData) throws MXException {
		RouterHandler handler = oslcEndPointData.getRouterHandler();
		Map<String, Object> metaData = oslcEndPointData.getRouterHandlerMetaData();
		String providerName = oslcEndPointData.getOSLCProviderName();
		// The provider name must have an entry in OslcProviderCache, since its OSLC version is
		// read straight off the returned provider.
		String oslcVersion = OslcProviderCache.getInstance().getProvider(providerName).getOslcVersion();
		Map<String, String> headerProperties = new HashMap<String, String>();
		headerProperties.put("OSLC-Core-Version", oslcVersion);
		headerProperties.put("Accept", "application/rdf+xml");
		headerProperties.put("Content-Type", "application/rdf+xml");
		// A fresh header map replaces any HEADERPROPS left in the shared metadata, so headers from
		// earlier calls, such as if-match, are not sent with this POST.
		metaData.put("HEADERPROPS", headerProperties);
		metaData.put("HTTPMETHOD", "POST");
		metaData.put("URL", cdURI);

		Map<String, String> inputResponseHeaders = new HashMap<String, String>();
		// Seeding the Location key with null names the response header to capture; if the provider
		// sends none, this method returns null.
		inputResponseHeaders.put("Location", null);
		metaData.put("RESPONSE_HEADERS", inputResponseHeaders);

		handler.invoke(metaData, postData);
		// The captured values are read back from RESPONSE_HEADERS in the shared metadata after
		// invoke, not from the handler's return value.
		Map<String, String> outputResponseHeaders = (Map<String, String>) metaData.get("RESPONSE_HEADERS");
		String location = outputResponseHeaders.get("Location");
		if (OslcDocumentAccessor.OSLCLOGGER.isDebugEnabled()) {
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postPrefilledResource location uri=" + location);
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postPrefilledResource response headers=" + outputResponseHeaders);
		}
		return location;
	}

	/**
	 * Fetch oslc resource.
	 * 
	 * @param oslcEndPointData
	 *            the oslc end point data
	 * @param resourceURI
	 *            the resource uri
	 * @return the oslc resource
	 * @throws MXException
	 *             the mX exception
	 */
	public static OslcResource fetchOslcResource(OslcEndPointData oslcEndPointData, String resourceURI) throws MXException {
		RouterHandler handler = oslcEndPointData.getRouterHandler();
		Map<String, Object> metaData = oslcEndPointData.getRouterHandlerMetaData();
		String providerName = oslcEndPointData.getOSLCProviderName();
		String oslcVersion = OslcProviderCache.getInstance().getProvider(providerName).getOslcVersion();
		Map<String, String> headerProperties = new HashMap<String, String>();
		headerProperties.put("OSLC-Core-Version", oslcVersion);
		headerProperties.put("Accept", "application/rdf+xml");
		// Unlike the POST, these headers are merged into any existing HEADERPROPS, so a
		// Content-Type or if-match left by an earlier call stays in the map and goes out with this
		// GET.
		if (!metaData.containsKey("HEADERPROPS")) {
			metaData.put("HEADERPROPS", headerProperties);
		} else {
			((Map<String, String>) metaData.get("HEADERPROPS")).putAll(headerProperties);
		}

		metaData.put("HTTPMETHOD", "GET");
		metaData.put("URL", resourceURI);

		Map<String, String> inputResponseHeaders = new HashMap<String, String>();
		// Seeding Etag asks for the entity tag, which is kept in the returned OslcResource for a
		// later conditional update.
		inputResponseHeaders.put("Etag", null);
		metaData.put("RESPONSE_HEADERS", inputResponseHeaders);

		byte[] data = handler.invoke(metaData, null);
		// The GET is not left in the shared metadata: an update that follows is sent as its PUT.
		metaData.remove("HTTPMETHOD");

		if (OslcDocumentAccessor.OSLCLOGGER.isDebugEnabled()) {
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: fetch Oslc Resource" + resourceURI + " done");
			try {
				OslcDocumentAccessor.OSLCLOGGER.debug(new String(data, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Map<String, String> outputResponseHeaders = (Map<String, String>) metaData.get("RESPONSE_HEADERS");
		String etag = outputResponseHeaders.get("Etag");
		// Status code and text are looked up in the same response-header map and either may be
		// absent.
		String statusCode = outputResponseHeaders.get("RESPONSE_STATUS");
		String statusText = outputResponseHeaders.get("RESPONSE_STATUS_TEXT");
		if (OslcDocumentAccessor.OSLCLOGGER.isDebugEnabled()) {

			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: fetch Oslc Resource etag" + etag);
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: fetch Oslc Resource response headers" + outputResponseHeaders);
		}

		Model oslcModel = ModelFactory.createDefaultModel();
		// The body is parsed as RDF/XML, Jena's default language for read.
		oslcModel = oslcModel.read(new ByteArrayInputStream(data), null);
		return new OslcResource(oslcModel, resourceURI, etag, getStatusCode(statusCode), statusText);

	}

	/**
	 * Turns the captured status into an int, falling back to 200 when it is null or not a number;
	 * for example "404" gives 404, while a missing RESPONSE_STATUS gives 200.
	 */
	private static int getStatusCode(String statusCode) {
		try {
			return Integer.parseInt(statusCode);
		} catch (Exception e) {
			return HttpURLConnection.HTTP_OK;
		}
	}

	/**
	 * Post updated resource.
	 * 
	 * @param oslcEndPointData
	 *            the oslc end point data
	 * @param resourceURI
	 *            the resource uri
	 * @param postData
	 *            the post data
	 * @param etag
	 *            the e tag
	 * @return the byte[]
	 * @throws MXException
	 *             the mX exception
	 */
	public static byte[] postUpdatedResource(OslcEndPointData oslcEndPointData, String resourceURI, byte[] postData, String etag) throws MXException {
		RouterHandler handler = oslcEndPointData.getRouterHandler();
		Map<String, Object> metaData = oslcEndPointData.getRouterHandlerMetaData();
		String providerName = oslcEndPointData.getOSLCProviderName();
		String oslcVersion = OslcProviderCache.getInstance().getProvider(providerName).getOslcVersion();

		// Existing HEADERPROPS are reused and overridden key by key, so any header set earlier and
		// not named below is still sent.
		Map<String, String> headerProperties = (Map<String, String>) metaData.get("HEADERPROPS");
		if (headerProperties == null) {
			headerProperties = new HashMap<String, String>();
			metaData.put("HEADERPROPS", headerProperties);
		}
		// Override the headers
		headerProperties.put("OSLC-Core-Version", oslcVersion);
		headerProperties.put("Accept", "application/rdf+xml");
		headerProperties.put("Content-Type", "application/rdf+xml");
		// An HTTP If-Match header makes the write conditional on the provider's current entity tag
		// equalling this value.
		headerProperties.put("if-match", etag);
		// A method already in the map is kept; PUT is only the default when none is present.
		if(!metaData.containsKey("HTTPMETHOD")) {
			metaData.put("HTTPMETHOD", "PUT");
		}
		metaData.put("URL", resourceURI);

		Map<String, String> responseHeaderMap = (Map<String, String>) metaData.get("RESPONSE_HEADERS");
		if (responseHeaderMap == null) {
			responseHeaderMap = new HashMap<String, String>();
			metaData.put("RESPONSE_HEADERS", responseHeaderMap);
		}
		// Override
		responseHeaderMap.put("Etag", null);

		if (OslcDocumentAccessor.OSLCLOGGER.isDebugEnabled()) {
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postUpdatedResource if-match etag =" + etag);
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postUpdatedResource resourceuri =" + resourceURI);
		}

		byte[] responseData = handler.invoke(metaData, postData);

		if (OslcDocumentAccessor.OSLCLOGGER.isDebugEnabled()) {
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postUpdatedResource if-match etag =" + etag);
			OslcDocumentAccessor.OSLCLOGGER.debug("OslcDocumentAccessor:: postUpdatedResource resourceuri =" + resourceURI);
		}

		// Only the raw response body is returned; response headers, including any new Etag, stay
		// in the shared metadata.
		return responseData;
	}
}
