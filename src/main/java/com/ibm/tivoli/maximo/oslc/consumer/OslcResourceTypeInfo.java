package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.oslc.InvalidRulePropertyException;
import com.ibm.tivoli.oslc.ShapeRDFParser;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.HTTPHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A resource type of outside OSLC providers (OSLCRESOURCETYPES): the URI of its resource shape,
 * which is fetched from the provider when asked for.
 */
public class OslcResourceTypeInfo {

	private String shapeURI;

	public OslcResourceTypeInfo(String shapeURI) {
		this.shapeURI = shapeURI;
	}

	/** The shape of the type read from its shape document, or null when the type names none. */
	public ShapeRDFParser getShapeDoc() throws MXException {
		if (shapeURI == null || shapeURI.trim().length() == 0) {
			return null;
		}
		Map<String, Object> metaData = new HashMap<String, Object>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/rdf+xml");
		metaData.put("HEADERPROPS", headers);
		metaData.put("URL", shapeURI);
		metaData.put("HTTPMETHOD", "GET");
		byte[] shapeData = new HTTPHandler().invoke(metaData, null);
		try {
			return new ShapeRDFParser(shapeData, shapeURI);
		} catch (InvalidRulePropertyException e) {
			throw new MXApplicationException("oslc", "invalidruleprop", new String[] { e.getRuleProperty() });
		}
	}
}
