/*
 * Turns exceptions raised while serving OSLC requests into HTTP error responses, and serves a
 * stored message record as JSON when asked for an error id. handleError logs the throwable first.
 * For an MXException it then sets a Location header on transaction conflicts and invalidates the
 * session on an expired password. It picks the status from OslcErrorCache, falling back to 400,
 * and builds an OslcErrorResponse with the message text, the message id and an extended-error URL.
 * Other throwables get 500. The body is written as JSON through sendJsonError when
 * mxe.oslc.errorresponse is "1", otherwise through HttpServletResponse.sendError.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.error.OslcErrorResponse;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MaxMessage;
import psdi.mbo.MaxMessageCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcErrorHandler
{

    /**
     * Security context for every MBO set opened here. It may be null, in which case handleError
     * uses the raw exception text and skips the conflict Location header and the change-password
     * lookup.
     */
    private UserInfo           userInfo      = null;

    public OslcErrorHandler (UserInfo userInfo)
    {

        this.userInfo = userInfo;
    }

    public byte[] serializeExtendedError (String bmxId, Map<String, String> headers)
            throws RemoteException, MXException
    {

        // Finds the MAXMESSAGES row whose MSGID equals bmxId by QBE; only the first match is used.
        MboSetRemote maxmsgs = MXServer.getMXServer().getMboSet("MAXMESSAGES", userInfo);
        maxmsgs.setQbe("MSGID", bmxId);

        Mbo mr = (Mbo) maxmsgs.moveFirst();
        if (mr == null)
        {
            // Unknown id: reported as a missing resource, with "error/messages" and the id as
            // message parameters.
            throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { "error/messages", bmxId });
        }

        // The caller's header map is filled in so the caller can set the content type on its own
        // response.
        headers.put("Content-Type", "application/json");

        JSONObject json = new JSONObject();

        // The numeric primary key is written as a string by concatenating it with "".
        json.put("dcterms:identifier", mr.getLong("maxmessagesid") + "");
        json.put("rdf:about",
                OslcUtils.getOslcWebAppURL() + "error/messages/" + bmxId);

        // Optional text fields are added only when non-null, so absent values are left out of the
        // JSON instead of appearing as nulls.
        if (!mr.isNull("explanation"))
        {
            json.put("spi:explanation", mr.getString("explanation") + "");
        }

        if (!mr.isNull("adminresponse"))
        {
            json.put("spi:adminresponse",
                    mr.getString("adminresponse") + "");
        }

        if (!mr.isNull("operatorresponse"))
        {
            json.put("spi:operatorresponse",
                    mr.getString("operatorresponse") + "");
        }

        // These three fields are written unconditionally, without a null check.
        json.put("spi:displaymethod", mr.getString("displaymethod") + "");
        json.put("spi:msgkey", mr.getString("msgkey") + "");
        json.put("spi:msggroup", mr.getString("msggroup") + "");

        return OslcUtils.jsonToBytes(json);
    }

    private MXLogger getLogger ()
    {

        return MXLoggerFactory.getLogger("maximo.oslc");
    }

    /**
     * The HttpServletRequest is needed in order to complete the URL necessary for the format of the response.
     * @param me
     * @param request
     * @return The url pointing to the extended error information associated with the exception.
     * @throws RemoteException
     * @throws MXException
     */
    public String getExtendedErrorURL (MXException me, HttpServletRequest request)
            throws RemoteException, MXException
    {

        // In multi-tenant mode, a negative tenant context means no tenant is chosen. This returns
        // null here, while an unknown message below yields "".
        if (MXServer.isMTEnabled() == true && MXServer.getTenantContext(false) < 0)
        {
            // the tenant has not been selected yet - so we won't be able to construct the error id
            return null;
        }
        String url = request.getRequestURL().toString();
        String errorId = getErrorId(me);

        if (errorId == null)
        {
            return "";
        }
        url = url.substring(0, url.indexOf("/oslc/")) + "/oslc/error/messages/" + errorId;
        return url.toString();
    }

    public String getErrorId (MXException me) throws RemoteException, MXException
    {

        MaxMessageCache cache = MXServer.getMXServer().getMaxMessageCache();
        // The message is resolved by the exception's group and key from the server-wide message
        // cache; null means the pair is not registered.
        MaxMessage msg = cache.getMaxMessage(me.getErrorGroup(), me.getErrorKey());
        if (msg == null)
        {
            return null;
        }
        return msg.getId();
    }

    public void sendJsonError (OslcErrorResponse osr, HttpServletResponse resp, int errorcode)
            throws IOException
    {

        JSONObject json = osr.toJsonError();
        // Content type and status are set before the body is serialized, because both must be in
        // place before the output stream commits the response.
        resp.setContentType("application/json");
        resp.setStatus(errorcode);
        json.serialize(resp.getOutputStream());
    }

    /**
     * If the error is a txconflict, sets the Location header to the URI of the conflicting record.
     * @param resp
     * @param me
     * @throws MXException
     * @throws RemoteException
     */
    private void handleTxnConflictError (HttpServletResponse resp, MXException me)
            throws MXException, RemoteException
    {

        // Acts only on oslc/txconflict errors, and only with a user context, because the record
        // lookup below needs userInfo.
        if (me.getErrorGroup().equals("oslc") && me.getErrorKey().equals("txconflict")
                && userInfo != null)
        {
            // The 2nd parameter is the unique id of the record, the 3rd the object structure name.
            String[] params = ((String[]) me.getParameters());
            // Assumes at least three parameters; params[1] must parse as a long or a
            // NumberFormatException is thrown.
            long mboId = Long.parseLong(params[1]);
            String osName = params[2];

            OslcResourceInfo oslcResource = OslcResourceCache.getInstance()
                    .getOslcResourceInfo(osName);
            MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
            // Loads the conflicting record from the primary object of the named object structure
            // by its unique id.
            Mbo mboResp = (Mbo) MXServer.getMXServer()
                    .getMboSet(mosInfo.getPrimaryMosDetailInfo().getObjectName(), userInfo)
                    .getMboForUniqueId(mboId);
            LocalURIGenerator luriGen = new LocalURIGenerator();
            String uri = luriGen.getURI(mboResp, oslcResource);
            resp.setHeader("Location", uri);
        }
    }

    /**
     * Invalidates the session if the error reports an expired password.
     * @param request
     * @param resp
     * @param me
     * @return true if the password has expired
     * @throws MXException
     * @throws RemoteException
     */
    private boolean handlePasswordExpired (HttpServletRequest request, HttpServletResponse resp,
            MXException me) throws MXException, RemoteException
    {

        if (me.getErrorGroup().equals("jspmessages") && me.getErrorKey().equals("passwdExpired"))
        {
            // request.getSession() creates a session if none exists, so invalidation always runs
            // on some session before the error is written.
            request.getSession().invalidate();
            return true;
        }
        return false;
    }

    private String getChangePasswordURI () throws RemoteException, MXException
    {

        // Need the mosname of the maxuser resource so we can create a URI that points to the correct
        // maxuser resource. This is the change password screen
        String osName = MicUtil.getProperty("mxe.oslc.changepassosname");
        // When the property is unset, the error response carries no change-password link.
        if (osName == null)
        {
            return null; // Do nothing. Change password URI not a configured object structure
        }
        OslcResourceInfo resInfo = OslcResourceCache.getInstance()
                .getOslcResourceInfo(osName.toUpperCase());

        // Retrieve maxuser mbo using loginid and get uri for that record.
        String loginId = userInfo.getLoginID();
        MboSet mboSet = (MboSet) MXServer.getMXServer().getMboSet("maxuser", userInfo);
        // Exact-match QBE, so a login id such as "bob" does not also match "bobby".
        mboSet.setQbeExactMatch(true);
        mboSet.setQbe("loginid", loginId);
        // The URI is built from the first matching user record.
        Mbo userMbo = (Mbo) mboSet.moveNext();
        LocalURIGenerator luriGen = new LocalURIGenerator();
        return luriGen.getURI(userMbo, resInfo);
    }

    public void handleError (Throwable t, HttpServletRequest request, HttpServletResponse resp)
    {

        // Every throwable is logged with its stack before any handling, including ones whose
        // response later fails to send.
        getLogger().error(t.getMessage(), t);
        String errorMessage = null;
        try
        {
            // Errors are returned as JSON when mxe.oslc.errorresponse is "1".
            boolean oslcErrorResponse = (MXServer.getMXServer().getProperty("mxe.oslc.errorresponse") != null
                    && MXServer.getMXServer().getProperty("mxe.oslc.errorresponse").equals("1"));
            // Look for special MX handling first.
            if (t instanceof MXException)
            {
                MXException me = (MXException) t;
                // The conflict header and session invalidation run before any response is written,
                // because headers cannot change once sendError or the body commits the response.
                handleTxnConflictError(resp, me);
                boolean passExpired = handlePasswordExpired(request, resp, me);
                String chgPassURI = null;
                if (passExpired && userInfo != null)
                {
                    // Get the Change Password URI which will be appended to the error response as a custom error payload
                    chgPassURI = getChangePasswordURI();
                }
                // -1 means the error has no mapped status; such errors fall through to the 400
                // branch below.
                int httpErrorCode = OslcErrorCache.getInstance().getHttpErrorCode(me);
                if ((userInfo == null) || (this.userInfo == null))
                {
                    errorMessage = t.getMessage();
                }
                else
                {
                    // The message is localized to the user's language by passing a maxuser set
                    // opened under this user's context.
                    errorMessage = me.getMessage(
                            MXServer.getMXServer().getMboSet("maxuser", this.userInfo));
                    if (getLogger().isDebugEnabled())
                    {
                        getLogger().debug("Language is " + userInfo.getLangCode());
                        getLogger().debug("Message is is " + errorMessage);
                    }
                }
                // For a mapped status, the change-password URI, if any, is attached to the JSON
                // payload.
                if (httpErrorCode != -1)
                {
                    String errorCode = (new Integer(httpErrorCode)).toString();
                    OslcErrorResponse osr = new OslcErrorResponse(errorCode, errorMessage,
                            getErrorId(me), getExtendedErrorURL(me, request));
                    if (chgPassURI != null)
                    {
                        osr.setChangePassURI(chgPassURI);
                    }
                    if (oslcErrorResponse)
                    {
                        sendJsonError(osr, resp, httpErrorCode);
                    }
                    else
                    {
                        // In non-JSON mode the client gets the exception's own message text rather
                        // than the localized one.
                        resp.sendError(httpErrorCode, t.getMessage());
                    }
                    return;
                }
                // Unmapped MX errors are answered with 400 Bad Request.
                String errorCode = (new Integer(HttpServletResponse.SC_BAD_REQUEST)).toString();
                OslcErrorResponse osr = new OslcErrorResponse(errorCode, errorMessage,
                        getErrorId(me), getExtendedErrorURL(me, request));
                if (oslcErrorResponse)
                {
                    sendJsonError(osr, resp, HttpServletResponse.SC_BAD_REQUEST);
                }
                else
                {
                    resp.sendError(HttpServletResponse.SC_BAD_REQUEST, t.getMessage());
                }
                return;
            }
            // Other exceptions.
            if (t.getMessage() == null)
            {
                // A throwable with no message gets the iface/nullpointer message instead,
                // localized when a user context exists.
                MXException me = new MXApplicationException("iface", "nullpointer");
                // Get language dependent message for this corner case.
                if ((userInfo == null) || (this.userInfo == null))
                {
                    errorMessage = me.getMessage();
                }
                else
                {
                    errorMessage = me.getMessage(
                            MXServer.getMXServer().getMboSet("maxuser", this.userInfo));
                }
                String errorCode = (new Integer(HttpServletResponse.SC_INTERNAL_SERVER_ERROR))
                        .toString();
                // Non-MX errors carry no message id, since they have no group and key to look up.
                OslcErrorResponse osr = new OslcErrorResponse(errorCode, errorMessage, null);

                if (oslcErrorResponse)
                {
                    sendJsonError(osr, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                else
                {
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage);
                }
            }
            else
            {
                // Set the message with the exception text associated with thrown exception.
                String errorCode = (new Integer(HttpServletResponse.SC_INTERNAL_SERVER_ERROR))
                        .toString();
                OslcErrorResponse osr = new OslcErrorResponse(errorCode, t.getMessage(), null);
                if (oslcErrorResponse)
                {
                    sendJsonError(osr, resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                }
                else
                {
                    resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, t.getMessage());
                }

            }
        }
        catch (Exception e)
        {
            // Any failure while building or sending the response is logged and swallowed, so
            // handleError never throws, and the client may receive no body.
            getLogger().error(e.getMessage(), e);
        }

    }
}
