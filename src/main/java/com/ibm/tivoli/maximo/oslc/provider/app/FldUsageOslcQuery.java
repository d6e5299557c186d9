package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field validator for a comma-separated list of usage URIs. Each entry is resolved against a fixed
 * namespace and must appear only once in this field.
 */
public class FldUsageOslcQuery extends MboValueAdapter {

	private static final String ERROR_GROUP = "oslc";
	private static final String ERROR_INVALID = "bad_usage_uri";
	private static final String ERROR_DUPLICATE = "duplicate_usage_uri";
	
	public FldUsageOslcQuery() {
	}

	public FldUsageOslcQuery(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		List<String> uriList = getURIList();
		if (uriList.isEmpty()) {
			// The "usage" must not be empty.
			throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID);
		}
		validateAllURIs(uriList);
	}

	private void validateAllURIs(List<String> uriList)
			throws MXApplicationException, RemoteException {
		URI mainURI;
		try {
			mainURI = new URI("http://jazz.net/ns/ism/smarter_physical_infrastructure#");
		} catch (URISyntaxException e) {
			// We need to log the original error here
			MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);
			throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID,
					new Object[] { OslcUtils.getOslcBaseURI() });
		}
		Set<URI> uris = new HashSet<URI>();
		for (String value : uriList) {
			try {
				// Convert the value to a URI and resolve it against the base URI
				URI uri = mainURI.resolve(new URI(value));
				// Duplicates are compared after resolution, so "#x" and its full absolute form
				// count as the same entry.
				if (!uris.add(uri)) {
					// Each resolved URI may only be used once
					throw new MXApplicationException(ERROR_GROUP,
							ERROR_DUPLICATE, new Object[] {value });
				}
			} catch (URISyntaxException e) {
				// We need to log the original error here
				MicUtil.INTEGRATIONLOGGER
						.error("Failed to encode value", e);

				throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID,
						new Object[] {value });
			}
		}
	}

	private List<String> getURIList() throws MXException,
			MXApplicationException {
		String usageValue = mboValue.getString();
		// may look like this: a,b,c,fragment ,  other -> a, b, c, fragment, other
		if (usageValue == null || usageValue.length() == 0) {
			return Collections.emptyList();
		}
		// Whitespace around commas is dropped, so "a , b,c" gives [a, b, c]. A trailing comma adds
		// no entry, but a leading comma gives an empty first entry.
		return Arrays.asList(usageValue.split("\\s*,\\s*"));
	}
}
