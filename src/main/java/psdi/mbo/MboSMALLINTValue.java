package psdi.mbo;

import psdi.util.MaxType;

/**
 * Value of max type SMALLINT (small integer).
 */
public class MboSMALLINTValue extends MboValue
{
	public int getType()
	{
		return MaxType.SMALLINT;
	}
}
