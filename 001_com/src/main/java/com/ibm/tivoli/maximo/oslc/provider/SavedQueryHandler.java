package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Applies the saved query named by the savedQuery parameter of a request to the MboSet of an
 * object structure collection: the clause of the public query of that name, of the application
 * that OSLCQUERY names for it or else of the structure's authorizing application, and-ed to the
 * where clause of the set.
 */
public class SavedQueryHandler {

	private String osName;

	public SavedQueryHandler(String osName) {
		this.osName = osName;
	}

	public void query(OslcRequest oslcRequest, MboSet mboSet) throws MXException, RemoteException {
		String name = oslcRequest.getSavedQuery();
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		SavedQueryInfo savedQuery = resourceInfo == null ? null : resourceInfo.getSavedQueryMap().get(name);
		String app = ObjectStructureCache.getInstance().getMosInfo(osName).getAuthApp();
		if (savedQuery != null && savedQuery.getApp() != null) {
			app = savedQuery.getApp();
		}
		String clause = MaxSavedQueryProcessor.getSavedQuery(app, name, mboSet.getUserInfo());
		String where = mboSet.getWhere();
		mboSet.setWhere((where != null && where.trim().length() > 0) ? "(" + where + ") and (" + clause + ")" : clause);
	}
}
