package psdi.app.signature;

import psdi.util.CachedObjectPointer;

/**
 * Points at the cached MAXAPPS (application) row of the given unique id (MaxAppsInfoBase in repository BMX.SIGNATURE.MAXAPPS).
 */
public class MaxAppsInfo extends CachedObjectPointer
{
	static final long serialVersionUID = 1L;

	public MaxAppsInfo(long id)
	{
		super(id);
	}
}
