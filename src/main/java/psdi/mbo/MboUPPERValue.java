package psdi.mbo;

import psdi.util.MaxType;

/**
 * Value of max type UPPER (upper-case alphanumeric: entries are stored upper-cased (see MboValue._setValue)).
 */
public class MboUPPERValue extends MboALNValue
{
	public int getType()
	{
		return MaxType.UPPER;
	}
}
