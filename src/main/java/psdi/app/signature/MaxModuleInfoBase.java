package psdi.app.signature;

import psdi.util.CachedObject;

/**
 * The cached columns of one MAXMODULES (module) row, kept in repository BMX.SIGNATURE.MAXMODULE of the signature cache.
 */
public class MaxModuleInfoBase extends CachedObject
{
	static final long serialVersionUID = 1L;

	String module;
	String description;

	public MaxModuleInfoBase(String module, String description, int tenantId, long uniqueId)
	{
		super();
		this.module = module;
		this.description = description;
		setID(uniqueId);
		setTenantId(tenantId);
	}

	public String getCacheName()
	{
		return "BMX.SIGNATURE.MAXMODULE";
	}
}
