/*
 * Holds the columns of one application row for the signature cache; the constructor copies each
 * column into a field and hands the unique id and tenant to the CachedObject base.
 */
package psdi.app.signature;

import psdi.util.CachedObject;

/**
 * The cached columns of one MAXAPPS (application) row, kept in repository BMX.SIGNATURE.MAXAPPS of the signature cache.
 */
public class MaxAppsInfoBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	String app;
	String appType;
	String description;
	String restrictions;
	String orderBy;
	String originalApp;
	String custAppType;
	String mainTbName;
	boolean isMobile;
	boolean lockEnabled;

	/**
	 * The tenant id and unique id are not kept in fields here; they are passed on to the base
	 * through setID and setTenantId.
	 */
	public MaxAppsInfoBase(String app, String appType, String description, String restrictions, String orderBy, String originalApp, String custAppType, String mainTbName, boolean isMobile, int tenantId, long uniqueId, boolean lockEnabled)
	{
		super();
		this.app = app;
		this.appType = appType;
		this.description = description;
		this.restrictions = restrictions;
		this.orderBy = orderBy;
		this.originalApp = originalApp;
		this.custAppType = custAppType;
		this.mainTbName = mainTbName;
		this.isMobile = isMobile;
		this.lockEnabled = lockEnabled;
		setID(uniqueId);
		setTenantId(tenantId);
	}

	/**
	 * A fixed repository name, so every object of this class lands in the same cache.
	 */
	public String getCacheName()
	{
		return "BMX.SIGNATURE.MAXAPPS";
	}
}
