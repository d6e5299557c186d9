/*
 * Validates this field's value against PM records through a MASTERPM relationship matching
 * masterpmnum.
 */
package psdi.app.pm;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMasterPM extends psdi.mbo.MAXTableDomain
{

	public FldMasterPM(MboValue mbv) throws MXException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		setRelationship("MASTERPM", "masterpmnum = :" + thisAttr);
	}

}
