package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosDefinitionImpl;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Applies the saved query named by the savedQuery parameter of a request to the MboSet of an
 * object structure collection, and-ed to the where clause of the set. A query whose usage URI is
 * the value of a @PreparedQuery method of the structure's definition class (MAXINTOBJECT.DEFCLASS)
 * runs that method, with the request's sqp:&lt;parameter&gt; values as its arguments after the
 * MboSet, as does a name that is itself such a usage URI (the usages of OSLCQUERY are unique, and
 * the classes of several structures share one); any other is the clause of the public query of
 * that name, of the application that OSLCQUERY names for it or else of the structure's
 * authorizing application.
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
		String where = mboSet.getWhere();
		String clause = null;
		// a name that is itself the usage of a @PreparedQuery of the definition class runs that method
		Method prepared = savedQuery != null ? savedQuery.getPreparedQuery()
				: getPreparedQuery(ObjectStructureCache.getInstance().getMosInfo(osName).getDefClass(), Collections.singleton(name));
		if (prepared != null) {
			clause = runPreparedQuery(prepared, oslcRequest, mboSet);
		} else {
			String app = ObjectStructureCache.getInstance().getMosInfo(osName).getAuthApp();
			if (savedQuery != null && savedQuery.getApp() != null) {
				app = savedQuery.getApp();
			}
			clause = MaxSavedQueryProcessor.getSavedQuery(app, name, mboSet.getUserInfo());
		}
		if (clause == null || clause.trim().length() == 0) {
			mboSet.setWhere(where);
		} else {
			mboSet.setWhere((where != null && where.trim().length() > 0) ? "(" + where + ") and (" + clause + ")" : clause);
		}
	}

	/**
	 * The @PreparedQuery method of the definition class whose value is one of the usage URIs; null
	 * when there is none (or no definition class).
	 */
	static Method getPreparedQuery(String defClass, Set<String> usage) {
		if (defClass == null || usage == null) {
			return null;
		}
		try {
			for (Method method : Class.forName(defClass).getMethods()) {
				PreparedQuery preparedQuery = method.getAnnotation(PreparedQuery.class);
				if (preparedQuery != null && usage.contains(preparedQuery.value())) {
					return method;
				}
			}
		} catch (ClassNotFoundException e) {
			OslcUtils.getLogger().error("The definition class " + defClass + " of an OSLC resource is not found", e);
		}
		return null;
	}

	/**
	 * Runs the method on a new instance of its definition class with the set (whose where it
	 * replaces) and the sqp: values as the parameter takes them (a String, or an int: absent 0);
	 * returns the where the method set, the set's where is put back.
	 */
	private String runPreparedQuery(Method method, OslcRequest oslcRequest, MboSet mboSet) throws MXException, RemoteException {
		String where = mboSet.getWhere();
		Class<?>[] types = method.getParameterTypes();
		String[] names = SavedQueryInfo.getParameterNames(method);
		Object[] args = new Object[types.length];
		args[0] = mboSet;
		for (int i = 1; i < types.length; i++) {
			String value = oslcRequest.getQueryParam("sqp:" + names[i]);
			if (types[i] == int.class) {
				args[i] = value == null ? Integer.valueOf(0) : Integer.valueOf(ConversionUtil.stringToInt(value));
			} else {
				args[i] = value;
			}
		}
		try {
			MosDefinitionImpl definition = (MosDefinitionImpl) method.getDeclaringClass().newInstance();
			definition.setOSName(osName);
			method.invoke(definition, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof MXException) {
				throw (MXException) e.getCause();
			}
			if (e.getCause() instanceof RemoteException) {
				throw (RemoteException) e.getCause();
			}
			throw new MXApplicationException("iface", "instclass", e.getCause());
		} catch (Exception e) {
			throw new MXApplicationException("iface", "instclass", e);
		}
		String clause = mboSet.getWhere();
		mboSet.setWhere(where);
		return clause == null || clause.equals(where) ? null : clause;
	}
}
