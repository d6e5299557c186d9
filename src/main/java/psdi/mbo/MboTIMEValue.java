package psdi.mbo;

import psdi.util.MaxType;

/**
 * Value of max type TIME (time of day).
 */
public class MboTIMEValue extends MboValue
{
	public int getType()
	{
		return MaxType.TIME;
	}
}
