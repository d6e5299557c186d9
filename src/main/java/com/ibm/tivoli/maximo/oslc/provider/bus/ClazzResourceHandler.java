/*
 * Describes Java classes visible to this server as bus resources, keyed by fully qualified name.
 * handleRequest answers a root request with one resource per spi:qName value in the query. It
 * answers a member request with the class whose name is decoded from the context. Both go through
 * getClazzInfo. That method loads the class and reports whether it is an interface, its
 * superclass, its synthetic flag, its DebugId value, its class loader and where its bytes came
 * from. Superclass links point back into this handler's own URI space, so a client can walk the
 * hierarchy one resource at a time.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ClazzResourceHandler extends BaseResourceHandler {

    public ClazzResourceHandler(
        BusResourceInfo resInfo,
        String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource getClazzInfo(
        String  className,
        String  uri, 
        BusRequest request)
        throws RemoteException, MXException
    {
        Class clazz = null;
        // The URI is formed before the lookup, so a class that cannot be found still gets an
        // addressable resource.
        BusResource map = new BusResource(handlerResourceURI + "/" + OslcUtils.encodeResourceId(className));
        map.setProperty("spi:qName", className); //NLS
        
        try
        {
            // Class.forName initializes the class, so static initializers of a named class run on
            // its first lookup here.
            clazz = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // spi:classFound is written only on failure; for a found class the property is absent
            // rather than true.
            map.setProperty("spi:classFound", false); //NLS
        }
        
        // An unknown class is reported with just its name and spi:classFound false.
        if (clazz == null)
        {
            return map;
        }
        
        boolean isInterface = clazz.isInterface();
       
        map.setProperty("spi:isInterface", isInterface); //NLS
        
        Class superClass = clazz.getSuperclass();
        
        // getSuperclass returns null for interfaces, primitives and java.lang.Object, so those get
        // no spi:extends.
        if (superClass != null)
        {
            map.setProperty(
                "spi:extends", //NLS
                new BusResource(handlerResourceURI + "/" + OslcUtils.encodeResourceId(superClass.getName())));  //NLS);
        }

        map.setProperty("spi:isSynthetic", clazz.isSynthetic()); //NLS
        
        // DebugId is @Inherited, so a class without its own annotation reports the value from its
        // nearest annotated superclass.
        DebugId debugId = (DebugId)clazz.getAnnotation(DebugId.class);
        
        map.setProperty("spi:debugId", debugId == null ? null : debugId.value()); //NLS
        
        // A null loader is the bootstrap loader, reported as "System".
        map.setProperty("spi:classLoader", clazz.getClassLoader() == null ? "System" : clazz.getClassLoader().toString()); //NLS
        
        // Builds an absolute resource path from the name. For example, java.lang.String becomes
        // /java/lang/String.class. The leading slash keeps the lookup from being relative to the
        // class's package.
        URL location = clazz.getResource('/' + clazz.getName().replace('.', '/') + ".class");
        
        map.setProperty("spi:source", location.toString()); //NLS
        
        return map;
    }

    public BusResource handleRequest(
        ResourceContext resCtx,
        BusRequest request)
        throws MXException, RemoteException
    {
        if (resCtx.isRootRequest())
        {    
            Map<String,String[]> where = request.getWhere();
            
            BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
            
            // With no where terms the collection is returned empty.
            if (where != null && where.size() > 0) 
            {
                String[] qnames = where.get("spi:qName"); //NLS
                if (qnames == null)
                {
                    // only spi:qName names the classes (oslc:shortId is no property of them)
                    String[] term = where.keySet().iterator().next().split(":", 2);
                    // The error names only the first where key, split at its first colon. For
                    // example, "oslc:shortId" gives the arguments "shortId", "oslc" and the
                    // context. A key with no colon gives a one-element array, so the whole key
                    // fills both slots.
                    throw new MXApplicationException("oslc", "query_invalidterm", new String[] { term[term.length - 1], term[0], resInfo.getContext() });
                }
                
                for (String className : qnames)
                {                            
                    // Every listed name gets a resource, including names whose class is not found.
                    BusResource res = getClazzInfo(className, handlerResourceURI, request);
                    
                    mapc.addResource(res);
                }
                
           addRelatedResources(mapc);
                
            }

            return mapc;
        }
        else
        {
            // For a member request, the decoded context segment is the fully qualified class name.
            return getClazzInfo(OslcUtils.recoverResourceId(resCtx.getThisContext()), handlerResourceURI, request);
        }
    }

    public String createURI(
    		List<String> resPath) 
    		throws MXException, RemoteException
    {
        // Only the first path element is used.
        return handlerResourceURI + "/" + OslcUtils.encodeResourceId(resPath.get(0));
    }

}
