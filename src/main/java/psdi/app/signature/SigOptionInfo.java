package psdi.app.signature;

import psdi.util.CachedObjectPointer;

/**
 * Points at the cached SIGOPTION (signature option) row of the given unique id (SigOptionInfoBase in repository BMX.SIGNATURE.SIGOPTION).
 */
public class SigOptionInfo extends CachedObjectPointer
{
	static final long serialVersionUID = 1L;

	public SigOptionInfo(long id)
	{
		super(id);
	}
}
