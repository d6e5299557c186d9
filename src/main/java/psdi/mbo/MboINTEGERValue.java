/*
 * Integer attribute value; only its type code differs from MboValue.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboINTEGERValue extends MboValue
{
	public int getType()
	{
		return MaxType.INTEGER;
	}
}
