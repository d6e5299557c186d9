package com.ibm.tivoli.maximo.oslc.provider;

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

	/** The definition-class method that would run the query; null, as these queries are clauses. */
	public String getMethod() {
		return null;
	}

	/** The parameters (sqp:name) of a method query with their types; null for a clause. */
	public Map<String, Class> getParameterInfo() {
		return null;
	}
}
