package psdi.app.site;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class of an attribute that holds an organization: the value must be an ORGANIZATION row.
 */
public class FldOrganizationID extends MAXTableDomain
{
	public FldOrganizationID(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("ORGANIZATION", "orgid = :" + mbv.getName());
	}
}
