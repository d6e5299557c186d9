/*
 * Turns BusResource trees into JSON objects and turns a finished JSON object into bytes. The two
 * serialize overloads and toJsonValue call one another recursively. A property value that is
 * itself a resource or collection becomes a nested object, a date becomes a string, and any other
 * value is stored as it is. A collection's members are each serialized in list order into an
 * array.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.json.java.OrderedJSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DynObjectJSONSerializer
{
	/**
	 * Keys are put in this order: the collection's own properties, rdf:about when it is a URI
	 * node, oslc:totalCount when the count is zero or more, then rdfs:member. A negative total
	 * count leaves that key out, and the member array is present even when the collection is
	 * empty.
	 */
	public JSONObject serialize (BusResourceCollection dynOL) {
		List<BusResource> list = dynOL.getMembers();
		OrderedJSONObject jsonObject = new OrderedJSONObject();

		if (dynOL.getProperties() != null && dynOL.getProperties().size() > 0) {
			Set<Entry<String, Object>> set = dynOL.getProperties().entrySet();
			for (Entry<String, Object> entry : set) {
				jsonObject.put(entry.getKey(), toJsonValue( entry.getValue()));
			}
		}

		if (dynOL.isURINode()) {
			jsonObject.put("rdf:about", dynOL.getURI());
		}

		if (dynOL.getTotalCount() >= 0) {
			jsonObject.put("oslc:totalCount", dynOL.getTotalCount());
		}

		JSONArray jsona = new JSONArray();
		jsonObject.put("rdfs:member", jsona);
		for (BusResource dynO : list) {
			jsona.add(serialize(dynO));
		}
		return jsonObject;
	}

	/**
	 * A collection passed to this overload is redirected to the collection form. A URI node with
	 * no properties becomes a bare reference of the form {"rdf:resource": uri}, while a URI node
	 * with properties gets rdf:about followed by those properties.
	 */
	public JSONObject serialize (BusResource dynO) {
		if (dynO instanceof BusResourceCollection) {
			return serialize ((BusResourceCollection) dynO);
		}

		OrderedJSONObject jsonObject = new OrderedJSONObject();

		if (dynO.isURINode()) {
			if (dynO.getProperties().size() == 0) {
				jsonObject.put("rdf:resource", dynO.getURI());
			} else {
				jsonObject.put("rdf:about", dynO.getURI());
			}
		}
		Set<Entry<String, Object>> set = dynO.getProperties().entrySet();
		for (Entry<String, Object> entry : set) {
			jsonObject.put(entry.getKey(), toJsonValue (entry.getValue()));
		}

		return jsonObject;
	}

	private Object toJsonValue (Object o) {
		// Dates are formatted by ConversionUtil.dateToString. The collection check comes before
		// the plain resource check, but serialize(BusResource) would redirect a collection anyway.
		if (o instanceof Date) {
			return ConversionUtil.dateToString((Date) o);
		} else if (o instanceof BusResourceCollection) {
			return serialize ((BusResourceCollection) o);
		} else if (o instanceof BusResource) {
			return serialize((BusResource) o);
		} else {
			return o;
		}
	}


	/**
	 * Any failure while writing is rethrown as MXSystemException with the iface/mbojsonerror
	 * message. A failure on close is only logged, so it does not replace the bytes already
	 * returned.
	 */
	public byte[] convertJSONObjectToBytes(JSONObject ojo) throws MXException {
		ByteArrayOutputStream bo = null;

		try {
			bo = new ByteArrayOutputStream();
			ojo.serialize(bo);
			return bo.toByteArray();
		}
		catch (Exception e1) {
			throw new MXSystemException("iface", "mbojsonerror", e1);
		}
		finally {
			if (bo != null) {
				try {
					bo.close();
				} catch (IOException e) {
					OslcUtils.getLogger().warn(e.getMessage(), e);
				}
			}
		}

	}

}
