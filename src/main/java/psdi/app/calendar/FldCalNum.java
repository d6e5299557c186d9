package psdi.app.calendar;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A calendar field (CALNUM): the value must be a calendar of the record's organization (CALENDAR).
 */
public class FldCalNum extends MAXTableDomain
{
	public FldCalNum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("CALENDAR", "calnum=:calnum and orgid=:orgid");
	}
}
