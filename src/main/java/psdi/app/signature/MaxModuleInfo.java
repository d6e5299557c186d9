package psdi.app.signature;

import psdi.util.CachedObjectPointer;

/**
 * Points at the cached MAXMODULES (module) row of the given unique id (MaxModuleInfoBase in repository BMX.SIGNATURE.MAXMODULE).
 */
public class MaxModuleInfo extends CachedObjectPointer
{
	static final long serialVersionUID = 1L;

	public MaxModuleInfo(long id)
	{
		super(id);
	}
}
