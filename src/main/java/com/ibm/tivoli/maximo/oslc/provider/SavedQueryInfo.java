package com.ibm.tivoli.maximo.oslc.provider;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A saved query offered on a resource: a public query (QUERY row) of an application, named by its
 * clause name, either listed for the resource in OSLCQUERY or taken from the application of its
 * object structure.
 */
public class SavedQueryInfo {

	private String clauseName;
	private String description;
	private boolean isDefault;
	private String app;
	private Set<String> usage;
	private Method preparedQuery;

	public SavedQueryInfo(String clauseName, String description, boolean isDefault) {
		this(clauseName, description, isDefault, null, null);
	}

	/**
	 * app is null for the application of the object structure; usage holds the query's own usage
	 * URIs, or is null.
	 */
	SavedQueryInfo(String clauseName, String description, boolean isDefault, String app, Set<String> usage) {
		this.clauseName = clauseName;
		this.description = description;
		this.isDefault = isDefault;
		this.app = app;
		this.usage = usage;
	}

	/** The name clients give as savedQuery: the clause name. */
	public String getName() {
		return clauseName;
	}

	public String getClauseName() {
		return clauseName;
	}

	public String getDescription() {
		return description;
	}

	/** The current user's default query of the application. */
	public boolean isDefault() {
		return isDefault;
	}

	String getApp() {
		return app;
	}

	public Set<String> getUsage() {
		return usage;
	}

	/** The @PreparedQuery method of the definition class that runs the query; null for a clause. */
	Method getPreparedQuery() {
		return preparedQuery;
	}

	void setPreparedQuery(Method preparedQuery) {
		this.preparedQuery = preparedQuery;
	}

	/** The definition-class method that runs the query; null for a clause. */
	public String getMethod() {
		return preparedQuery == null ? null : preparedQuery.getName();
	}

	/** The parameters (sqp:name) of a method query with their types, in order; null for a clause. */
	public Map<String, Class> getParameterInfo() {
		if (preparedQuery == null) {
			return null;
		}
		Map<String, Class> info = new LinkedHashMap<String, Class>();
		String[] names = getParameterNames(preparedQuery);
		Class<?>[] types = preparedQuery.getParameterTypes();
		for (int i = 1; i < types.length; i++) {
			info.put(names[i], types[i]);
		}
		return info;
	}

	/**
	 * The names of the parameters of a method as reflection gives them: the source names when the
	 * class was compiled with -parameters, else arg0, arg1, ... (arg0 is the MboSet).
	 */
	static String[] getParameterNames(Method method) {
		Parameter[] params = method.getParameters();
		String[] names = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			names[i] = params[i].getName();
		}
		return names;
	}
}
