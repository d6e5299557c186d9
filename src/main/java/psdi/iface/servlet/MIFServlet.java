package psdi.iface.servlet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicServiceRemote;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.Util;
import psdi.iface.util.XMLUtils;
import psdi.iface.webservices.AxisWSDeployer;
import psdi.iface.webservices.ServerDeployer;
import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.MethodInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The HTTP entry of the integration framework, at /meaweb (MXServer maps it): POST
 * /meaweb/os/&lt;OS&gt; with an XML message of the object structure creates or updates its records,
 * POST /meaweb/es/&lt;external system&gt;/&lt;enterprise service&gt; processes the message as the
 * service of the system (with its exits); both through the service MIC, answered with its XML
 * reply. POST /meaweb/services/&lt;web service&gt; with a SOAP envelope calls a web service of the
 * library deployed into the Axis2 engine (its body goes the same ways, the reply comes back in an
 * envelope). The client signs in with each request (MAXAUTH header or Basic authorization, base64
 * of user:password): 401 without or with wrong credentials, 400 with the message of a refusal.
 * GET /meaweb/wsdl/&lt;file&gt; and /meaweb/schema/&lt;file&gt; serve the WSDL and schema files of the
 * integration global directory.
 */
public class MIFServlet extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        String[] path = req.getPathInfo() == null ? new String[0] : req.getPathInfo().replaceFirst("^/", "").split("/");
        boolean os = path.length == 2 && path[0].equalsIgnoreCase("os");
        boolean es = path.length == 3 && path[0].equalsIgnoreCase("es");
        boolean ws = path.length == 2 && path[0].equals("services");
        if (!os && !es && !ws)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        UserInfo userInfo;
        try
        {
            userInfo = signIn(req);
        } catch (Exception e)
        {
            userInfo = null;
        }
        if (userInfo == null)
        {
            resp.setHeader("WWW-Authenticate", "Basic realm=\"meaweb\"");
            resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return;
        }
        try
        {
            byte[] data = Util.getByteArrayFromInputStream(req.getInputStream());
            MicServiceRemote mic = (MicServiceRemote) MXServer.getMXServer().lookup("MIC");
            if (ws)
            {
                serveWebService(path[1], data, mic, userInfo, resp);
                return;
            }
            byte[] reply = os ? mic.processObjectStructure(data, path[1].toUpperCase(), userInfo) : mic.processExternalData(data, path[2], path[1], userInfo);
            resp.setContentType("application/xml; charset=UTF-8");
            resp.getOutputStream().write(reply);
        } catch (MXException e)
        {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            MXServer.getMXServer().getDBManager().rollback(userInfo.getConnectionKey());
            resp.setStatus(e instanceof MXAccessException ? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_BAD_REQUEST);
            resp.setContentType("text/plain; charset=UTF-8");
            resp.getOutputStream().write(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e)
        {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
            MXServer.getMXServer().getDBManager().rollback(userInfo.getConnectionKey());
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
        } finally
        {
            MXServer.getMXServer().getDBManager().freeAllConnections(userInfo.getConnectionKey());
        }
    }

    /** The WSDL and schema files of the integration global directory. */
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
    {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String dir = MicUtil.getMeaGlobalDir();
        if (dir == null || path.contains("..") || !(path.startsWith("/wsdl/") || path.startsWith("/schema/")))
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        File file = new File(dir, path);
        if (!file.isFile())
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        resp.setContentType("text/xml; charset=UTF-8");
        resp.getOutputStream().write(Files.readAllBytes(file.toPath()));
    }

    /**
     * A SOAP call of a deployed web service: the first element of the body is the message for
     * the service's object structure or enterprise service, or for a standard service the request
     * &lt;method&gt;OPREQ of an operation of its WSDL (arg0, arg1, ...), which runs that method of
     * the service and answers &lt;method&gt;OPRESP with its result; the reply goes back in an envelope.
     */
    private void serveWebService(String wsName, byte[] data, MicServiceRemote mic, UserInfo userInfo, HttpServletResponse resp)
            throws MXException, IOException
    {
        WSRegistryInfo info = WSRegistryCache.getInstance().getWSRegistryInfo(wsName);
        ServerDeployer deployer = WSRegistryCache.getInstance().getServerDeployer();
        if (info == null || !((AxisWSDeployer) deployer).isServiceExists(wsName))
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Element envelope = XMLUtils.convertBytesToDocument(data).getRootElement();
        Element body = envelope.getChild("Body", envelope.getNamespace());
        if (body == null || body.getChildren().isEmpty())
        {
            throw new MXApplicationException("iface", "nomos", new Object[] { wsName });
        }
        Element request = (Element) ((Element) body.getChildren().get(0)).detach();
        byte[] message = XMLUtils.convertDocumentToBytes(new Document(request));
        byte[] reply = info.getSource().equals("Standard Service") ? callStandardService(info.getServiceName(), request)
                : info.getSource().equals("Enterprise Service") ? mic.processExternalData(message, info.getServiceName(), info.getExtSystem(), userInfo)
                : mic.processObjectStructure(message, info.getServiceName(), userInfo);
        Element replyEnvelope = new Element("Envelope", envelope.getNamespace());
        Element replyBody = new Element("Body", envelope.getNamespace());
        replyEnvelope.addContent(replyBody);
        if (reply.length > 0)
        {
            replyBody.addContent((Element) XMLUtils.convertBytesToDocument(reply).getRootElement().detach());
        }
        resp.setContentType("text/xml; charset=UTF-8");
        resp.getOutputStream().write(XMLUtils.convertDocumentToBytes(new Document(replyEnvelope)));
    }

    /** Runs the method of the &lt;method&gt;OPREQ request on the standard service; its &lt;method&gt;OPRESP (without return for a null result). */
    private byte[] callStandardService(String serviceName, Element request) throws MXException, IOException
    {
        String method = request.getName().replaceFirst("OPREQ$", "");
        MethodInfo info = MAXServiceDD.getServiceInfo(serviceName).getMethodInfoMap().get(method);
        if (info == null)
        {
            throw new MXApplicationException("iface", "nooperation", new Object[] { serviceName, request.getName() });
        }
        String[] args = new String[info.getParameterTypes().length];
        for (int i = 0; i < args.length; i++)
        {
            args[i] = request.getChildText("arg" + i, request.getNamespace());
        }
        Object result = info.invoke(MXServer.getMXServer().lookup(serviceName), args);
        Element reply = new Element(method + "OPRESP", request.getNamespace());
        if (info.getReturnType() != void.class && result != null)
        {
            reply.addContent(new Element("return", request.getNamespace()).setText(String.valueOf(result)));
        }
        return XMLUtils.convertDocumentToBytes(new Document(reply));
    }

    /** The user of the MAXAUTH or Basic credentials of the request; null when it has none. */
    private UserInfo signIn(HttpServletRequest req) throws Exception
    {
        String encoded = req.getHeader("MAXAUTH");
        String authorization = req.getHeader("Authorization");
        if (encoded == null && authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6))
        {
            encoded = authorization.substring(6).trim();
        }
        if (encoded == null)
        {
            return null;
        }
        String userPassword = new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
        int colon = userPassword.indexOf(':');
        if (colon <= 0)
        {
            return null;
        }
        SecurityService security = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
        return security.authenticateUser(userPassword.substring(0, colon), userPassword.substring(colon + 1), req.getRemoteHost());
    }
}
