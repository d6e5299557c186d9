/*
 * Holds the set of query rows and checks the USAGE values of all rows together during validation.
 * Each row's USAGE is split on commas, and each entry is resolved against one fixed base URI. The
 * resolved URIs go into one shared collection, so an entry may appear only once in the whole set.
 * A malformed entry or a repeat stops validation with an oslc message that names the entry.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OSLCQuerySet extends MboSet implements OSLCQuerySetRemote {

	private static final String ERROR_GROUP = "oslc";
	private static final String ERROR_INVALID = "bad_usage_uri";
	private static final String ERROR_DUPLICATE = "duplicate_usage_uri";
	
	public OSLCQuerySet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each row created for this set is an OSLCQuery.
		return new OSLCQuery(ms);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		URI mainURI;
		try {
			mainURI = new URI("http://jazz.net/ns/ism/smarter_physical_infrastructure#");
		} catch (URISyntaxException e) {
			// We need to log the original error here
			MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);
			throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID,
					new Object[] { OslcUtils.getOslcBaseURI() });
		}
		// This collection is shared across rows, so a usage repeated in two different rows is
		// rejected just like one repeated within a single row.
		Set<URI> allURIs = new HashSet<URI>();
		for (MboRemote oslcQuery : new IterableMboSet(this)) {
			List<String> uris = readUsages(oslcQuery);
			for (String entry : uris) {
				try {
					// Relative entries resolve against the base. A fragment-only entry such as
					// "#a" becomes the base with fragment a, so it equals the same URI written in
					// full and counts as a duplicate. URI.resolve(String) reports bad syntax as
					// IllegalArgumentException, which is why that exception is caught below.
					URI uri = mainURI.resolve(entry);
					if (allURIs.contains(uri)) {
						throw new MXApplicationException(ERROR_GROUP,
								ERROR_DUPLICATE, new Object[] { entry });
					}
					allURIs.add(uri);
				} catch (IllegalArgumentException e) {
					throw new MXApplicationException(ERROR_GROUP,
							ERROR_INVALID, new Object[] { entry }, e);
				}
			}
		}
	}

	private List<String> readUsages(MboRemote oslcQuery) throws MXException, RemoteException {
		String usageValue = oslcQuery.getString("USAGE");
		// An empty or null USAGE contributes no entries, so such rows pass this check.
		if (usageValue == null || usageValue.length() == 0) {
			return Collections.emptyList();
		}
		// Whitespace around each comma is dropped, so "a , b" gives "a" and "b". Whitespace at the
		// very start or end of the value is kept.
		String [] uris = usageValue.split("\\s*,\\s*");
		return Arrays.asList(uris);
	}
}
