package psdi.mbo;

import psdi.util.MaxType;

/**
 * A class that represents an value object of type
 * <code>DURATION</code>.
 */

public class MboDURATIONValue extends MboValue
{

	/**
	 * Returns the type of the value in this object in the form of an
	 * integer.
	 * 
	 * @return int Returns 10 always
	 * 
	 */
	public int getType()
	{
		// Type code 10, which differs from DECIMAL (9) and FLOAT (8).
		return MaxType.DURATION;
	}

}
