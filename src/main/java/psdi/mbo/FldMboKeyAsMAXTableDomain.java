package psdi.mbo;

import psdi.util.MXException;

/**
 * The key attribute of an mbo used as a table domain over the mbo's own object: the value must be
 * the key of a record of that object (of the record's site, where the object has one). Used where
 * a row stands for an existing record, such as a child linked into a hierarchy.
 */
public class FldMboKeyAsMAXTableDomain extends MAXTableDomain
{
	public FldMboKeyAsMAXTableDomain(MboValue mbv) throws MXException
	{
		super(mbv);
		String attr = mbv.getAttributeName();
		Mbo mbo = mbv.getMbo();
		String where = attr + " = :" + attr;
		if (mbo.getMboSetInfo().getMboValueInfo("SITEID") != null)
			where += " and siteid = :siteid";
		setRelationship(mbo.getName(), where);
	}
}
