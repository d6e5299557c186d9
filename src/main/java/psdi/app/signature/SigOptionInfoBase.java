/*
 * Holds the columns of one signature option row for the signature cache; the constructor copies
 * the application, option name, flags and related option texts into fields, and passes the unique
 * id and tenant on to the base.
 */
package psdi.app.signature;

import psdi.util.CachedObject;

/**
 * The cached columns of one SIGOPTION (signature option) row, kept in repository BMX.SIGNATURE.SIGOPTION of the signature cache.
 */
public class SigOptionInfoBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	String app;
	String optionName;
	String description;
	boolean esigEnabled;
	boolean visible;
	/**
	 * The options this one also grants or revokes, and its prerequisite, are kept as plain
	 * strings, as given.
	 */
	String alsoGrants;
	String alsoRevokes;
	String prerequisite;

	public SigOptionInfoBase(String app, String optionName, String description, boolean esigEnabled, boolean visible, String alsoGrants, String alsoRevokes, String prerequisite, int tenantId, long uniqueId)
	{
		super();
		this.app = app;
		this.optionName = optionName;
		this.description = description;
		this.esigEnabled = esigEnabled;
		this.visible = visible;
		this.alsoGrants = alsoGrants;
		this.alsoRevokes = alsoRevokes;
		this.prerequisite = prerequisite;
		setID(uniqueId);
		setTenantId(tenantId);
	}

	/**
	 * Every option returns the same fixed repository name.
	 */
	public String getCacheName()
	{
		return "BMX.SIGNATURE.SIGOPTION";
	}
}
