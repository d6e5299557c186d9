package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The interactions of one tenant (OSLCINTERACTION with the query terms of OSLCINTQUERY and the
 * prefill of OSLCINTPREFILL), by provider name and interaction name.
 */
public class OslcInteractionCacheImpl implements MaximoCache {

	private Map<String, Map<String, OslcInteractionInfo>> interactions = new HashMap<String, Map<String, OslcInteractionInfo>>();

	public OslcInteractionInfo getInteraction(String interactionName, String oslcProviderName) {
		return getInteractionInfo(oslcProviderName, interactionName);
	}

	public OslcInteractionInfo getInteractionInfo(String oslcProviderName, String interactionName) {
		Map<String, OslcInteractionInfo> map = interactions.get(oslcProviderName);
		return map == null ? null : map.get(interactionName);
	}

	public Map<String, Map<String, OslcInteractionInfo>> getAllInteractions() {
		return interactions;
	}

	public Map<String, OslcInteractionInfo> getAllInteractionsForProvider(String oslcProviderName) {
		return interactions.get(oslcProviderName);
	}

	public void init() throws MXException {
		Map<String, Map<String, OslcInteractionInfo>> map = new HashMap<String, Map<String, OslcInteractionInfo>>();
		OslcCacheQuery.run(s -> {
			ResultSet rs = s.executeQuery("select interactionname, interactiontype, providername, resourcetype, usage, spuri, prefillclass, resourceuri,"
					+ " appname, appobject, linktype, linkrelation, intobjectname, mapoption, updatepropns, updatepropname, resourcetypeuri, tabname,"
					+ " linkpropname, linkproplabel, buttonid, selectclause from oslcinteraction");
			while (rs.next()) {
				String[] c = new String[22];
				for (int i = 0; i < c.length; i++) {
					c[i] = rs.getString(i + 1);
				}
				OslcInteractionInfo info = new OslcInteractionInfo(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11],
						c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21]);
				Map<String, OslcInteractionInfo> ofProvider = map.get(c[2]);
				if (ofProvider == null) {
					ofProvider = new HashMap<String, OslcInteractionInfo>();
					map.put(c[2], ofProvider);
				}
				ofProvider.put(c[0], info);
			}
			rs = s.executeQuery("select providername, interactionname, whereclause, orderby from oslcintquery order by sequence");
			while (rs.next()) {
				Map<String, OslcInteractionInfo> ofProvider = map.get(rs.getString(1));
				OslcInteractionInfo info = ofProvider == null ? null : ofProvider.get(rs.getString(2));
				if (info == null) {
					continue;
				}
				if (info.getQueryIfoList() == null) {
					info.setQueryfoList(new ArrayList<QueryInfo>());
				}
				info.getQueryIfoList().add(new QueryInfo(rs.getString(3), rs.getString(4)));
			}
			rs = s.executeQuery("select providername, interactionname, respropname, respropns, mapexpression, resourceref from oslcintprefill");
			while (rs.next()) {
				Map<String, OslcInteractionInfo> ofProvider = map.get(rs.getString(1));
				OslcInteractionInfo info = ofProvider == null ? null : ofProvider.get(rs.getString(2));
				if (info == null) {
					continue;
				}
				if (info.getPrefillIfoList() == null) {
					info.setPrefillIfoList(new ArrayList<OslcPrefillInfo>());
				}
				info.getPrefillIfoList().add(new OslcPrefillInfo(rs.getString(2), rs.getString(1), rs.getString(3), rs.getString(4), rs.getString(5), rs.getInt(6) == 1));
			}
		});
		interactions = map;
	}

	public void reload() throws MXException {
		init();
	}

	public void reload(String key) throws MXException {
		init();
	}

	public String getName() {
		return "OSLCINTERACTION";
	}
}
