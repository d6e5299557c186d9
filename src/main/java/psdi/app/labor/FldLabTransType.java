package psdi.app.labor;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

/**
 * The transaction type (TRANSTYPE, domain LTTYPE) of a labor transaction.
 */
public class FldLabTransType extends MboValueAdapter
{
	public FldLabTransType(MboValue mbv)
	{
		super(mbv);
	}
}
