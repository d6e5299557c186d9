package psdi.app.signature;

import psdi.util.CachedObjectPointer;

/**
 * Points at the cached MAXMENU (menu entry) row of the given unique id (MaxMenuInfoBase in repository BMX.SIGNATURE.MAXMENU).
 */
public class MaxMenuInfo extends CachedObjectPointer
{
	static final long serialVersionUID = 1L;

	public MaxMenuInfo(long id)
	{
		super(id);
	}
}
