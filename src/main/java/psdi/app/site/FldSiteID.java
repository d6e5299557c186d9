package psdi.app.site;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class of an attribute that holds a site: the value must be a SITE row, and the record's
 * ORGID (where it has one) follows the site.
 */
public class FldSiteID extends MAXTableDomain
{
	public FldSiteID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("SITE", "siteid = :" + mbv.getName());
		if (mbv.getMbo().getMboSetInfo().getMboValueInfo("orgid") != null)
			setLookupKeyMapInOrder(new String[] { mbv.getName(), "orgid" }, new String[] { "siteid", "orgid" });
	}
}
