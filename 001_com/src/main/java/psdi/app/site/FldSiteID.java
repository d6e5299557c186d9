package psdi.app.site;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class of an attribute that holds a site: the value must be a SITE row.
 */
public class FldSiteID extends MAXTableDomain
{
	public FldSiteID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("SITE", "siteid = :" + mbv.getName());
	}
}
