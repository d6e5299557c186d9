package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.script.ScriptCache;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.security.ProfileRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Base for bus resource handlers. It checks the option privilege, then either runs the configured
 * script or serves the request itself. Deeper paths are delegated to linked resource handlers.
 */
public class BaseResourceHandler implements ResourceHandler {

    protected BusResourceInfo resInfo = null;
    protected String contextURI = "";
    protected String handlerResourceURI = "";

    public BaseResourceHandler(BusResourceInfo resInfo, String contextURI) {
        this.resInfo = resInfo;

        // Example: contextURI /bus with resource context apps gives /bus/apps.
        this.contextURI = contextURI;
        // the resourceURI is the URI of the object handled by this handler
        handlerResourceURI = contextURI + "/" + resInfo.getContext();
    }

    @Override
    public String createURI(List<String> resPath) throws MXException, RemoteException {
        return null;
    }

    /**
     * Empty segments are dropped, so "a//b/" gives [a, b].
     */
    protected List<String> asPath(String path) {
        List<String> resPath = new ArrayList<String>();
        StringTokenizer strtk = new StringTokenizer(path, "/");
        while (strtk.hasMoreTokens()) {
            resPath.add(strtk.nextToken());
        }
        return resPath;
    }

    protected boolean isCollectionHandler() {
        return resInfo.isCollection();
    }

    public BusMemberService getBusMember() throws RemoteException, MXException {
        return (BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER");
    }

    protected BusResource createThisResource(boolean collection) {
        return collection ? new BusResourceCollection(handlerResourceURI) : new BusResource(handlerResourceURI);
    }

    protected BusResource createMemberResource(String memberId) {
        return new BusResource(handlerResourceURI + "/" + memberId);
    }

    /**
     * Resulting URI has the form <web app URL>members/<member id>/classinfo/<encoded class name>.
     */
    protected BusResource createClassResource(Class clazz) throws RemoteException, MXException {
        String clazzId = OslcUtils.encodeResourceId(clazz.getName());
        String memberId = ((BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER")).getMemberId();
        return new BusResource(OslcUtils.getOslcWebAppURL() + "members/" + memberId + "/classinfo/" + clazzId);
    }

    private void checkAuth(ResourceContext resCtx, BusRequest request) throws RemoteException, MXException {
        String optionName = resInfo.getOptionName();
        // A resource with no option name needs no privilege check, nor does a parent resource
        // looked up without a request (ResourceContext.getParentResource): its child was checked.
        if (optionName == null || request == null) {
            return;
        }
        ProfileRemote p = getBusMember().getProfile(request.getUserInfo());
        // The option is always checked against the LOGGING application.
        boolean hasPriv = p.getAppOptionAuth("LOGGING", optionName, null);
        if (!hasPriv) {
            String[] params = { resCtx.getThisContext() };
            throw new MXApplicationException("oslc", "mmipriv", params);
        }
    }

    /**
     * Final, so every subclass passes the privilege check before any script or handleRequest runs.
     */
    @Override
    public final BusResource handleResourceRequest(ResourceContext resCtx, BusRequest request) throws MXException,
    RemoteException {
        //
        // check for authorization here
        //
        checkAuth(resCtx, request);

        //
        // if we have a script to execute, delegate the work completely to it
        //
        if (resInfo.getScriptName() != null) {
            ScriptInfo scrInfo = ScriptCache.getInstance().getScriptInfo(resInfo.getScriptName());
            // An unknown script name fails with system/unknownobject, naming the script.
            if (scrInfo == null) {
                throw new MXApplicationException("system", "unknownobject", new String[] { resInfo.getScriptName() });
            }

            // The script sees these entries as variables. Links are added to whatever the script
            // leaves under "br", but the resource created here is the one returned.
            Map<String, Object> context = new HashMap<String, Object>();
            context.put("handlerResourceURI", handlerResourceURI);
            context.put("brInfo", resInfo);

            BusResource br = null;
            if (!isCollectionHandler()) {
                br = createThisResource(false);
            } else {
                br = createThisResource(true);
            }

            context.put("br", br);
            context.put("resCtx", resCtx);
            context.put("request", request);
            context.put("memberService", getBusMember());

            ScriptDriverFactory.getInstance().getScriptDriver(resInfo.getScriptName())
            .runScript(resInfo.getScriptName(), context);

            // process any links for this resource
            // by looking if we have a sub-handler for them
            addRelatedResources((BusResource) context.get("br"));

            return br;
        }

        //
        // if we got here, we didn't have a script to execute
        //

        printContext(resCtx);

        BusResource res;

        // no sub-linked resources have a path with this size,
        // and a collection handler has as its size context/resource
        // and a non-collection handler its size is resource, both of those cases are
        // handled by this request
        //
        if (((isCollectionHandler() && resCtx.getResourcePath().size() <= 2) || (!isCollectionHandler() && resCtx
                .getResourcePath().size() == 1))) {
            // if the resource path is 2, ie "context/resource" then we do not allow
            // a root handler request
            if (resCtx.getResourcePath().size() == 2) {
                resCtx.setRootRequest(false);
            }

            // Links are added only to a non-null result. A null result is returned as it is.
            if ((res = handleRequest(resCtx, request)) != null) {
                // process any links for this resource
                // by looking if we have a sub-handler for them
                addRelatedResources(res);

                printProps(res);
            }
            return res;
        }

        String delegateContextURI = handlerResourceURI;
        // we delegate to next possible handler, if any
        if (isCollectionHandler()) {
            // Example: path [apps, 42, logs] delegates with a context URI ending in /42 and an
            // offset of 2.
            delegateContextURI += "/" + resCtx.getResourcePath().get(1);
            resCtx.setOffSet(2); // 0 and 1 are passed already offset by delegateContextURI
        }
        // if not a collection handler then we won't have a targetURI and we must
        // bump the path offset accordingly
        else {
            resCtx.setOffSet(1);
        }

        res = handleRelatedResourceRequest(resCtx, request, delegateContextURI);

        printProps(res);

        return res;
    }

    public void printContext(ResourceContext resCtx) throws RemoteException, MXException {
        System.out.println("resctx:: " + resCtx.getResourcePath());
    }

    public void printProps(BusResource res) {
        if (res != null) {
            System.out.println("props:: " + res.toPropertiesString());
        }
    }

    /**
     * Default returns null, which handleResourceRequest passes back unchanged. Subclasses override
     * this to serve the resource.
     */
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException {
        return null;
    }

    private BusResource handleRelatedResourceRequest(ResourceContext resCtx, BusRequest request,
            String delegateContextURI) throws MXException, RemoteException {
        List<String> resPath = resCtx.getResourcePath();
        Map<String, BusResourceInfo> map = resInfo.getLinkedResources();

        // The first path segment picks the linked resource. An unknown segment fails with
        // system/unknownobject, naming the delegate URI.
        String relatedContext = resPath.get(0);

        BusResourceInfo relatedBrInfo = map.get(relatedContext);
        if (relatedBrInfo == null) {
            throw new MXApplicationException("system", "unknownobject", new String[] { delegateContextURI });
        }

        // The linked handler is built on the delegate URI, so its resource URI nests under this
        // one.
        ResourceHandler drh = relatedBrInfo.getResourceHandler(delegateContextURI);
        // The linked handler runs its own privilege check and may delegate further down the path.
        return drh.handleResourceRequest(resCtx, request);
    }

    protected void addRelatedResources(BusResource resource) {
        // For a collection, links go on each member and not on the collection itself.
        if (resource instanceof BusResourceCollection) {
            List<BusResource> list = ((BusResourceCollection) resource).getMembers();
            for (BusResource res : list) {
                addLinkedInfoToResource(res);
            }
        } else {
            addLinkedInfoToResource(resource);
        }
    }

    private void addLinkedInfoToResource(BusResource res) {
        Map<String, BusResourceInfo> map = resInfo.getLinkedResources();

        Set<Map.Entry<String, BusResourceInfo>> set = map.entrySet();
        for (Map.Entry<String, BusResourceInfo> entry : set) {
            String context = entry.getKey();
            BusResourceInfo resInfo = entry.getValue();
            // Each link is the resource URI plus "/" plus the link context, stored under the
            // linked info's property name. Example: .../apps/42 with context logs gives
            // .../apps/42/logs.
            BusResource linkedRes = new BusResource(res.getURI() + "/" + context);
            res.setProperty(resInfo.getPropertyName(), linkedRes);
        }
    }

}
