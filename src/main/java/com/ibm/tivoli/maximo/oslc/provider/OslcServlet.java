package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.bus.RMIBus;
import com.ibm.tivoli.maximo.rest.ETagOSListener;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mic.StructureData;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MboIterator;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLoggerFactory;

/**
 * The HTTP entry of the OSLC REST API, mapped at /oslc/* of the /maximo context. It signs the
 * client in (MAXAUTH header or Basic authorization, both base64 of user:password, or the _lid and
 * _lpwd parameters), keeps an OslcSession in the HTTP session as "oslcsession", and hands the
 * request by its first path element to the object structure resources (os), the service provider
 * documents (sp), the bus (members, license, products, version) or the extended error resource
 * (error/messages/{id}). Any failure goes to OslcErrorHandler.
 */
public class OslcServlet extends HttpServlet
{
	private static final String SESSION_NAME = "oslcsession";

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		OslcSession session = null;
		try
		{
			session = signIn(req);
		}
		catch (MXException e)
		{
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
			return;
		}
		if (session == null)
		{
			resp.setHeader("WWW-Authenticate", "Basic realm=\"maximo\"");
			resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		// the requests of a session take turns: they share its user's connection and transaction, so
		// one's rollback would undo what another wrote
		synchronized (session)
		{
			serve(session, req, resp);
		}
	}

	private void serve(OslcSession session, HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
	{
		UserInfo userInfo = session.getMXSession().getUserInfo();
		// a REST client can not answer a question (MXApplicationYesNoCancelException): its session is not interactive
		userInfo.setInteractive(false);
		MXSession.setSession(session.getMXSession());
		IntegrationContext.createCurrentContext();
		// the request's loggers log at the levels of the thread logging context OSLC of its user
		MXLoggerFactory.setThreadContext("OSLC", userInfo.getUserName());
		try
		{
			OslcRequest request = new OslcRequest(req);
			List<String> path = new ArrayList<String>();
			StringTokenizer strtk = new StringTokenizer(req.getPathInfo() == null ? "" : req.getPathInfo(), "/");
			while (strtk.hasMoreTokens())
				path.add(strtk.nextToken());
			request.setResourcePath(path);

			String first = path.isEmpty() ? "" : path.get(0);
			if (first.equalsIgnoreCase("os") && path.size() > 1)
			{
				serveObjectStructure(path, request, req, resp, userInfo);
			}
			else if (first.equalsIgnoreCase("sp"))
			{
				write(new ServiceProviderGenerator(path.size() > 1 ? path.get(1) : null, userInfo).getRepresentation(), HttpServletResponse.SC_OK, resp);
			}
			else if (first.equalsIgnoreCase(RMIBus.MEMBER_CONTEXT) || first.equalsIgnoreCase("license")
					|| first.equalsIgnoreCase("products") || first.equalsIgnoreCase("version"))
			{
				write(new RMIBus().getResource(req.getPathInfo(), request), HttpServletResponse.SC_OK, resp);
			}
			else if (first.equalsIgnoreCase("error") && path.size() > 2)
			{
				Map<String, String> headers = new HashMap<String, String>();
				byte[] data = new OslcErrorHandler(userInfo).serializeExtendedError(path.get(2), headers);
				OslcResourceResponse out = new OslcResourceResponse(data, headers.remove("Content-Type"), null);
				for (Map.Entry<String, String> header : headers.entrySet())
					out.addHeader(header.getKey(), header.getValue());
				write(out, HttpServletResponse.SC_OK, resp);
			}
			else
			{
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}
		catch (Throwable t)
		{
			MXServer.getMXServer().getDBManager().rollback(userInfo.getConnectionKey());
			new OslcErrorHandler(userInfo).handleError(t, req, resp);
		}
		finally
		{
			MXServer.getMXServer().getDBManager().freeAllConnections(userInfo.getConnectionKey());
			IntegrationContext.destroyCurrentContext();
			MXLoggerFactory.setThreadContext(null, null);
			MXSession.setSession(null);
		}
	}

	/**
	 * The signed-in session of the HTTP session, or a new one when the request carries credentials
	 * (of another user than the bound session, or with no session bound). Null when there is
	 * neither; wrong credentials throw.
	 */
	private OslcSession signIn(HttpServletRequest req) throws MXException, RemoteException
	{
		String[] credentials = getCredentials(req);
		HttpSession httpSession = req.getSession(false);
		OslcSession session = httpSession == null ? null : (OslcSession) httpSession.getAttribute(SESSION_NAME);
		if (session != null && session.getMXSession() != null && session.getMXSession().isConnected()
				&& (credentials == null || credentials[0].equalsIgnoreCase(session.getMXSession().getUserInfo().getLoginID())))
			return session;
		if (credentials == null)
			return null;
		SecurityService security = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		UserInfo userInfo = security.authenticateUser(credentials[0], credentials[1], req.getRemoteHost());
		session = new OslcSession();
		session.setMXSession(new MXSession(userInfo));
		req.getSession().setAttribute(SESSION_NAME, session);
		return session;
	}

	/**
	 * {user, password} from the MAXAUTH header, the Basic Authorization header or the _lid and
	 * _lpwd parameters, in that order; null when the request has none.
	 */
	private String[] getCredentials(HttpServletRequest req)
	{
		String encoded = req.getHeader("MAXAUTH");
		String authorization = req.getHeader("Authorization");
		if (encoded == null && authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6))
			encoded = authorization.substring(6).trim();
		if (encoded != null)
		{
			String userPassword;
			try
			{
				userPassword = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
			}
			catch (IllegalArgumentException e)
			{
				return null;
			}
			int colon = userPassword.indexOf(':');
			if (colon > 0)
				return new String[] { userPassword.substring(0, colon), userPassword.substring(colon + 1) };
			return null;
		}
		String user = req.getParameter("_lid");
		String password = req.getParameter("_lpwd");
		if (user != null && password != null)
			return new String[] { user, password };
		return null;
	}

	/**
	 * /os/{os}[/{id}[/{relation}[/{id}...]]]: GET serializes the collection, member, nested child
	 * or attachment; POST, PUT and PATCH hand the body to the inbound processing; DELETE deletes.
	 */
	private void serveObjectStructure(List<String> path, OslcRequest request, HttpServletRequest req, HttpServletResponse resp,
			UserInfo userInfo) throws MXException, IOException
	{
		String osName = path.get(1).toUpperCase();
		if (OslcResourceCache.getInstance().getOslcResourceInfo(osName) == null)
			throw new MXApplicationException("oslc", "osresourcetypenotfound", new String[] { osName });
		LocalURIResolver.ResolvedResource rr = new LocalURIResolver().resolvePath(osName, path.subList(1, path.size()), userInfo);
		if (!rr.isCollection() && rr.getMbo() == null)
			throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { osName, path.get(path.size() - 1) });
		String serOsName = rr.getOsName() != null ? rr.getOsName().toUpperCase() : osName;

		if (request.isGET() || request.isHEAD() || request.isGETByPOST())
		{
			// Children of the structure itself are served inline in their root (their rdf:about is a
			// fragment of the root's URI): below the root a path serves only attachments and the
			// related resources of a linked object structure.
			if (path.size() > 3 && !rr.isAttachment() && rr.getOsName() == null)
				throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { osName, String.join("/", path.subList(2, path.size())) });
			// attachments are served by the JSON serializer: the RDF one makes none
			OSOslcSerializer ser = rr.isAttachment() ? new OSOslcJsonSerializer(serOsName, request, null) : getSerializer(serOsName, request);
			if (rr.isAttachment() && rr.isCollection())
				write(ser.serializeAttachment(rr.getMboSet(), rr.getOslcResourceDetailInfo()), HttpServletResponse.SC_OK, resp);
			else if (rr.isAttachment())
				write(ser.serializeAttachment(rr.getMbo(), rr.getOslcResourceDetailInfo(), rr.isMeta()), HttpServletResponse.SC_OK, resp);
			else if (rr.isCollection())
				write(ser.serializeResource(getCollection(osName, path, rr, request)), HttpServletResponse.SC_OK, resp);
			else
				write(ser.serializeResource((Mbo) rr.getMbo()), HttpServletResponse.SC_OK, resp);
			return;
		}

		if (request.isDELETE())
		{
			if (rr.isCollection())
			{
				resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
				return;
			}
			MboRemote mbo = rr.getMbo();
			mbo.delete();
			mbo.getThisMboSet().save();
			resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}

		byte[] body = req.getInputStream().readAllBytes();
		if (rr.isAttachment())
		{
			OslcAttachmentHandler handler = new OslcAttachmentHandler(serOsName, rr.getOslcResourceDetailInfo());
			if (rr.isCollection() && request.isPOST())
			{
				String[] docMeta = request.getAttachmentDocType();
				String urlType = docMeta.length > 1 ? docMeta[0] : null;
				String docType = docMeta.length > 1 ? docMeta[1] : docMeta[0];
				long id = handler.createAttachments(OslcUtils.getLogger(), request.getContentLocationHeader(), req.getHeader("Slug"),
						request.getAttachmentDescription(), docType, rr.getMboSet(), urlType, body, request.getAttachmentExternalID(),
						request.getHeaderParams().getSingleHeader("transactionid"));
				resp.setHeader("Location", request.getAbsoluteURI() + "/" + id);
				resp.setStatus(HttpServletResponse.SC_CREATED);
			}
			else if (!rr.isCollection())
			{
				handler.updateAttachments(OslcUtils.getLogger(), rr.getMbo(), body);
				resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
			}
			else
			{
				resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			}
			return;
		}
		// Writes go to the root collection (create) or to a member (update); children change
		// through their root's data.
		if (path.size() > 3 || (rr.isCollection() && !request.isPOST()))
		{
			resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;
		}

		String method = rr.isCollection() ? "Create" : request.isPUT() ? "Update" : request.isPATCH() ? "Patch" : "Merge";
		String objectPath = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo().getObjectPath();
		StructureData data;
		if ("oslcjson".equals(request.getRequestFormat()))
			data = new OslcJSONStructureData((JSONObject) JSON.parse(new ByteArrayInputStream(body)), osName, objectPath, userInfo, method);
		else
			data = new OslcRDFStructureData(getRootResource(body, request.getOslcResourceURI()), osName, objectPath, userInfo, method);

		MboRemote mbo = processInbound(data, rr.isCollection() ? null : rr.getMbo(), osName, userInfo);

		int status = HttpServletResponse.SC_NO_CONTENT;
		if (rr.isCollection())
		{
			String uri = new LocalURIGenerator().getURI((Mbo) mbo, OslcResourceCache.getInstance().getOslcResourceInfo(osName));
			request.addIDToURI(uri.substring(uri.lastIndexOf('/') + 1));
			resp.setHeader("Location", uri);
			status = HttpServletResponse.SC_CREATED;
		}
		// The 'properties' header asks for the resource in the answer.
		if (request.getOslcQuery() != null && mbo != null)
		{
			OslcResourceResponse out = getSerializer(osName, request).serializeResource((Mbo) mbo);
			write(out, status == HttpServletResponse.SC_CREATED ? status : HttpServletResponse.SC_OK, resp);
		}
		else
		{
			resp.setStatus(status);
		}
	}

	/**
	 * Hands the request data to the inbound processing of the integration framework, which finds
	 * the record by its keys (taken from the target record of the URI where the data leaves them
	 * out), applies the data and saves; returns the record created or changed.
	 */
	private MboRemote processInbound(StructureData data, MboRemote target, String osName, UserInfo userInfo)
			throws MXException, RemoteException
	{
		if (target != null)
		{
			for (MboValueInfo key : ObjectStructureCache.getInstance().getMosInfo(osName).getSortedKeyList())
			{
				String attribute = key.getAttributeName();
				String value = ConversionUtil.getMboValueAsXMLValue(attribute, target, key.getTypeAsInt());
				if (!data.isInCurrentData(attribute) && value != null)
					ConversionUtil.setValueAsObject(attribute, data, value, key.getTypeAsInt());
			}
		}
		// A resource that clients cache by ETag gets a new ROWSTAMP on its root also when only a
		// child changes: the listener updates the root row (its unique id to itself).
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		ETagOSListener etagListener = null;
		if (resourceInfo != null && resourceInfo.isCache())
		{
			String root = ObjectStructureCache.getInstance().getMosInfo(osName).getPrimaryMosDetailInfo().getObjectName();
			etagListener = new ETagOSListener(MXServer.getMXServer().getMaximoDD().getMboSetInfo(root).getUniqueIDName());
		}
		return MicSetIn.process(data, userInfo, etagListener);
	}

	/**
	 * The set to serialize: the stable set of stableId, or the resolved set with the query of the
	 * request applied (root collection), kept as a new stable set when stablepaging=true.
	 */
	private MboIterator getCollection(String osName, List<String> path, LocalURIResolver.ResolvedResource rr, OslcRequest request)
			throws MXException, RemoteException
	{
		String stableId = request.getStableResourceId();
		if (stableId != null && stableId.trim().length() > 0)
		{
			MboSetResource msr = (MboSetResource) TimedResourceCacheFactory.getCache("oslc").getResource(stableId);
			if (msr == null)
				throw new MXApplicationException("oslc", "pagegone", new String[] { "" + request.getOslcQuery().getPageNumber() });
			return new MboIterator(msr.getMboSet());
		}
		MboSetRemote set = rr.getMboSet();
		if (path.size() == 2)
			new OslcQueryHandler().handleQueryClause(osName, (MboSet) set, request, OslcNsPrefixCache.getInstance().getOsPrefixNsMap(osName));
		if (request.isInitiateStablePaging())
		{
			String id = OslcUtils.generateUniqueID();
			TimedResourceCacheFactory.getCache("oslc").putResource(id, new MboSetResource((MboSet) set));
			request.setStableResourceId(id);
		}
		return new MboIterator(set);
	}

	private OSOslcSerializer getSerializer(String osName, OslcRequest request) throws MXException, RemoteException
	{
		if ("oslcjson".equals(request.getResponseFormat()))
			return new OSOslcJsonSerializer(osName, request, null);
		return new OSRDFModelGenerator(osName, request, null);
	}

	/**
	 * The resource the RDF/XML body describes: the subject no other statement points to.
	 */
	private Resource getRootResource(byte[] body, String baseURI)
	{
		Model model = ModelFactory.createDefaultModel();
		model.read(new ByteArrayInputStream(body), baseURI);
		Resource first = null;
		ResIterator subjects = model.listSubjects();
		while (subjects.hasNext())
		{
			Resource subject = subjects.nextResource();
			if (!model.contains(null, null, subject))
				return subject;
			if (first == null)
				first = subject;
		}
		return first;
	}

	/**
	 * Writes the response: 304 when the client's copy is current, else the status (the given one
	 * when the response names none), the ETag, the resource URI (Location on 201, else
	 * Content-Location), the extra headers, the content type and the body.
	 */
	private void write(OslcResourceResponse out, int status, HttpServletResponse resp) throws IOException
	{
		if (out.isResourceNotModified())
		{
			resp.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			return;
		}
		status = out.getStatus() > 0 ? out.getStatus() : status;
		resp.setStatus(status);
		if (out.getETag() != null)
			resp.setHeader("ETag", out.getETag());
		if (out.isNoCache())
			resp.setHeader("Cache-Control", "no-cache");
		if (out.getURI() != null && resp.getHeader("Location") == null)
			resp.setHeader(status == HttpServletResponse.SC_CREATED ? "Location" : "Content-Location", out.getURI());
		for (Map.Entry<String, String> header : out.getHeaders().entrySet())
			resp.setHeader(header.getKey(), header.getValue());
		if (out.getContentType() != null)
			resp.setContentType(out.getContentType());
		if (out.getData() != null)
		{
			resp.setContentLength(out.getData().length);
			resp.getOutputStream().write(out.getData());
		}
	}
}
