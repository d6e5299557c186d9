/*
 * Resolves a resource by fetching its URI through the given router handler with an HTTP GET that
 * asks for RDF/XML. It returns the resource with that same URI from the parsed reply.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.RDFUtil;
import com.ibm.tivoli.oslc.ResourceURIResolver;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.RouterHandler;

public class DefaultResourceURIResolver implements ResourceURIResolver
{
	
	private RouterHandler handler = null;
	
	public DefaultResourceURIResolver(RouterHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public Resource resolve(Resource res)
	{
		try
		{
			String uri = res.getURI();
			Map<String, Object> metaData = prepareHandlerMetadata(uri, null);
			byte[] resourceBytes = handler.invoke(metaData, null);
			Model model = RDFUtil.bytesToModel(resourceBytes);
			return model.getResource(uri);
		}
		catch (Exception e)
		{
			// Any failure, whether in the handler call or in parsing, is logged and becomes a null
			// result, so callers must handle null.
			OslcUtils.getLogger().error(e.getMessage(), e);
			return null;
		}
	}
	
	
	/**
	 * The URL entry is omitted when uri is null. A null content type falls back to RDF/XML for the
	 * Accept header, and the method is always GET.
	 */
	private Map<String, Object> prepareHandlerMetadata(String uri,String contentType){
        if (contentType == null){//Default to rdf+xml..
            contentType = "application/rdf+xml";
        }
        Map<String, Object> metaData = new HashMap<String, Object>();
        if (uri != null){
            metaData.put("URL", uri);
        }
        Map<String, String> headerrs = new HashMap<String, String>();
        headerrs.put("Accept", contentType);
        metaData.put("HEADERPROPS", headerrs);
        metaData.put("HTTPMETHOD", "GET");
        return metaData;
    }
	

}
