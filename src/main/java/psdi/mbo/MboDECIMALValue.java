/*
 * Checks decimal input against the column's length and scale before passing it to MboValue. Both
 * setters work out how many integer digits fit and reject a longer integer part. They then call
 * checkForRoundForDouble so that rounding to the scale cannot push the integer part past that
 * limit. A null string clears the value.
 */
package psdi.mbo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MaxType;

public class MboDECIMALValue extends MboValue
{
	public int getType()
	{
		return MaxType.DECIMAL;
	}

	synchronized void _setValue(String val) throws MXException
	{
		if (val != null)
		{
			// parse the number into two pieces

			boolean nagativeVal = false;

			DecimalFormatSymbols df = new DecimalFormatSymbols(getMbo()
					.getClientLocale());
			Character minusSign = df.getMinusSign();

			// The sign is stripped so the parse and digit count use the magnitude; it is put back
			// before storing.
			if (val.startsWith(minusSign.toString()))
			{
				nagativeVal = true;
				val = val.substring(1);
			}

			//note: Here assume all input follow local pattern
			NumberFormat fmt = NumberFormat.getInstance(getMbo()
					.getClientLocale());

			Number num = null;
			try {
				// NumberFormat.parse reads the longest numeric prefix, so only text that does not
				// start with a number reaches the catch.
				num = fmt.parse(val);
			} catch (ParseException e1) {

					Object[] params = new String[] { val };
					throw new MXApplicationException("system", "invalidnumberintdec", params);
				}

			BigDecimal decimalValue = new BigDecimal(num.doubleValue());
			BigInteger intValue = decimalValue.abs().toBigInteger();

			String integers = intValue.toString(10);

			// Integer digits allowed are length minus scale, minus one more for the point when
			// scale is positive: length 10, scale 2 gives 7, so 12345678.5 fails.
			int extra = 0;
			if (getScale() > 0)
				extra = getScale() + 1; // make up for the decimal point, too
			else
				extra = getScale();

			int leftOfDecimal = getLength() - extra;

			// With no room left of the point only a zero integer part passes, so 0.25 passes but
			// 1.25 does not.
			if (leftOfDecimal == 0 && !integers.equals("0")) // throw an exception
				throw new MXApplicationException("system", "DecimalTooLong");
			else if (leftOfDecimal > 0 && integers.length() > leftOfDecimal) // throw an
				// exception
				throw new MXApplicationException("system", "DecimalTooLong");
			else if (getScale() == 0)
			{
				// With scale zero the truncated magnitude plus sign is stored, so 12.7 is saved as
				// 12.
				if (nagativeVal)
					integers = minusSign.toString() + integers;

				super._setValue(integers);
				return;
			}

			// For a positive scale the caller's own text, sign restored, is stored rather than the
			// parsed number.
			if (nagativeVal)
				val = minusSign.toString() + val;

			// check that rounding to the scale still fits the length
            boolean userUIMod = ((getCurrentFieldAccess() & 0x10L) == 16L);
			double doubleValue = MXFormat.stringToDouble(val, getMbo()
					.getClientLocale(), userUIMod);

			checkForRoundForDouble(doubleValue, leftOfDecimal);

			super._setValue(val);

		}
		else
			super._setValueNull();
	}
	
	/**
	 * Applies the same digit checks to a numeric value, but failures report maxlength with the
	 * value and column title, and there is no scale-zero shortcut.
	 */
	synchronized void _setValue(double dval) throws MXException
	{
		BigDecimal decimalValue = new BigDecimal(dval);
		BigInteger intValue = decimalValue.abs().toBigInteger();

		String integers = intValue.toString(10);

		int extra = 0;
		if (getScale() > 0)
			extra = getScale() + 1; // make up for the decimal point, too
		else
			extra = getScale();

		int leftOfDecimal = getLength() - extra;

		if (leftOfDecimal == 0 && !integers.equals("0")) // throw an exception
			throw new MXApplicationException("system", "maxlength",new Object[]{
                new Double(dval).toString(),
                getColumnTitle()});
		else if (leftOfDecimal > 0 && integers.length() > leftOfDecimal) // throw an
			// exception
			throw new MXApplicationException("system", "maxlength",new Object[]{
                new Double(dval).toString(),
                getColumnTitle()});

		checkForRoundForDouble(dval, leftOfDecimal);

		super._setValue(dval);

	}
	
	/**
	 * Formats the value to scale decimals in the client locale, parses it back and applies the
	 * same digit rules. With length 5 and scale 2, 99.996 passes the first check but fails here if
	 * it reads back as 100.
	 */
	public void checkForRoundForDouble(double dval, int leftOfDecimal) throws MXException{
		String formatted = MXFormat.doubleToString(dval, getScale(), getMbo().getClientLocale());
		Number numAfterRound = null;
		NumberFormat fmt = NumberFormat.getInstance(getMbo().getClientLocale());
		try {
			numAfterRound = fmt.parse(formatted);
		} catch (ParseException e1) {

			Object[] params = new String[] { formatted };
			throw new MXApplicationException("system", "invalidnumberintdec", params);
		}
		
		BigDecimal decAfterRound = new BigDecimal(numAfterRound.doubleValue());
		BigInteger intAfterRound = decAfterRound.abs().toBigInteger();
		String leftAfterRound = intAfterRound.toString(10);
		
		if (leftOfDecimal == 0 && !leftAfterRound.equals("0")) // throw an exception
			throw new MXApplicationException("system", "maxlength",new Object[]{
		        new Double(dval).toString(),
		        getColumnTitle()});
		else if (leftOfDecimal > 0 && leftAfterRound.length() > leftOfDecimal) // throw an
			// exception
			throw new MXApplicationException("system", "maxlength",new Object[]{
		        new Double(dval).toString(),
		        getColumnTitle()});
	}

}
