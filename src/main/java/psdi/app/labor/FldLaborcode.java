package psdi.app.labor;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A craft field of labor records: the value must be a craft of the record's organisation.
 */
public class FldLaborcode extends MAXTableDomain
{
	public FldLaborcode(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("CRAFT", "craft = :" + mbv.getAttributeName() + " and orgid = :orgid");
		setErrorMessage("labor", "invalidcraft");
	}
}
