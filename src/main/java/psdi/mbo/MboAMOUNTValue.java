package psdi.mbo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MaxType;

/**
 * Type code 11. Values are checked against the column's length and scale before being stored.
 */
public class MboAMOUNTValue extends MboValue {
	@Override
	public int getType() { return MaxType.AMOUNT; }


	/**
	* Set the value of this item for user interface purposes.  Use setValue() to set
	* values directly.
	* @param String The value to parse and set
	* @exception psdi.util.MXException Error occurred setting the value
	*/
	@Override
	synchronized void _setValue(String val)
	throws MXException
	{
		if (val != null) {
		
			//Use a NumberFormat to parse the number.  If it doesn't parse
			//it is not a number.
			NumberFormat fmt = NumberFormat.getInstance(getMbo().getClientLocale());
			Number num = null;
			try {
				num = fmt.parse(val);
			}
			catch (ParseException e) {
				Object[] params = new String[] { val };
				throw new MXApplicationException("system", "invalidnumberintdec", params);
			}

			//The value is limited by (length, scale).  Length includes the decimal point.
			//The integer part of the number may not exceed the remaining length.

			BigDecimal decimalValue = new BigDecimal(num.doubleValue());

                        // abs() drops the sign, so only integer digits count toward the length.
                        BigInteger intValue = decimalValue.abs().toBigInteger();
                        String integers = intValue.toString(10);

			int extra = 0;

			//Determine how much room for the stuff to the right of the decimal point.
			if (getScale() > 0)
			extra = getScale()+1;
			else
				extra = getScale();

			//Determine how much room to the left of the decimal point.
			int leftOfDecimal = getLength() - extra;
			// When leftOfDecimal is 0 only a zero integer part is allowed; a negative value is not
			// checked here.
			if (leftOfDecimal == 0 && !(integers.equals("0") ))
				throw new MXApplicationException("system", "DecimalTooLong");
			else if (leftOfDecimal > 0 && (integers.length() > leftOfDecimal))
				throw new MXApplicationException("system", "DecimalTooLong");


			//Make sure it isn't too big
		    boolean userUIMod = (getCurrentFieldAccess() & 16L) == 16L;
			double doubleValue = MXFormat.stringToDouble(val, getMbo().getClientLocale(), userUIMod) ;
			// Catches values whose digits fit only before rounding to the scale.
			checkForRoundForDouble(doubleValue,leftOfDecimal);

			super._setValue(val);

		}
		else {
			// A null string stores a null value rather than failing.
			super._setValueNull();
		}
	}

	/**
	* Set the value of this item directly without parsing, after checking that it
	* fits the length and scale.  Use _setValue(String) to parse UI values.
	* @param double The value to set
	* @exception psdi.util.MXException Error occurred setting the value
	*/
	@Override
	synchronized void _setValue(double aval)
	throws MXException
	{
			//The value is limited by (length, scale).  Length includes the decimal point.
			//The integer part of the number may not exceed the remaining length.

			BigDecimal decimalValue = new BigDecimal(aval);

                        BigInteger intValue = decimalValue.abs().toBigInteger();
                        String integers = intValue.toString(10);
			int extra = 0;

			//Determine how much room for the stuff to the right of the decimal point.
			if (getScale() > 0)
			extra = getScale()+1;
			else
				extra = getScale();

			//Determine how much room to the left of the decimal point.
			int leftOfDecimal = getLength() - extra;

			// Same limits as the string form, but reported as maxlength with the value and column
			// title.
			if (leftOfDecimal == 0 && !(integers.equals("0") ))
				throw new MXApplicationException("system", "maxlength", new Object[] {
					new Double(aval).toString(), getColumnTitle()});
			else if (leftOfDecimal > 0 && (integers.length() > leftOfDecimal))
				throw new MXApplicationException("system", "maxlength", new Object[] {
					new Double(aval).toString(), getColumnTitle()});

			//Make sure it isn't too big
			checkForRoundForDouble(aval,leftOfDecimal);

			super._setValue(aval);
	}

	/**
	* This method take a double representing a value, converts it to a string, checks to
	* see if there is any rounding in the decimal part of the double.  If there is, then
	* after the rounding if this value is now bigger then the value supplied can handle
	* then throw MXException
	* @param double The value to check
	* @exception psdi.util.MXException Error occurred setting the value
	*/

	public void checkForRoundForDouble(double d, int leftOfDecimal)
	throws MXException
	{

		// Example: length 5, scale 2 gives leftOfDecimal 2; if 99.996 is formatted as 100.00,
		// "100" has 3 digits and fails.
		String str = MXFormat.doubleToString(d, getScale(), getMbo().getClientLocale());
		Number numAfterRound = null;
		NumberFormat fmt = NumberFormat.getInstance(getMbo().getClientLocale());

		//Use a NumberFormat to parse the number.  If it doesn't parse
		//it is not a number.
		try {
		numAfterRound = fmt.parse(str);

		}
		catch (ParseException e) {
			Object[] params = new String[] { str };
			throw new MXApplicationException("system", "invalidnumberintdec", params);
		}

		BigDecimal decAfterRound = new BigDecimal(numAfterRound.doubleValue());

                BigInteger intAfterRound = decAfterRound.abs().toBigInteger();
                String leftAfterRound = intAfterRound.toString(10);


			//this check will determine if there is any rounding in the decimal section of
			//the double and make sure the rounding does not make the value bigger then the
			// size the value can handle
			if (leftOfDecimal == 0 && !(leftAfterRound.equals("0")))
				throw new MXApplicationException("system", "maxlength", new Object[] {
					new Double(d).toString(), getColumnTitle()});
			else if(leftOfDecimal > 0 && (leftAfterRound.length() > leftOfDecimal))
				throw new MXApplicationException("system", "maxlength", new Object[] {
					new Double(d).toString(), getColumnTitle()});

	}

}
