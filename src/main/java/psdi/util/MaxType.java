/*
 * Holds one value whose Java form follows the type code: String for the text types, Long for whole
 * numbers, Double for decimals and durations, Boolean for YORN, Date for the date types and byte[]
 * for BLOB, with CRYPTO and CRYPTOX holding either text or bytes depending on the setter used.
 * Every setValue overload converts its input into that form, with text going through MXFormat in
 * the value's locale and time zone. The as... getters convert back out to any other form.
 * setMaxLength and setScale must be called before setAftercheckLengthAndScale and before asString
 * if their limits are to take effect.
 */
package psdi.util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A value of one of the data dictionary types, kept in its own form (text, date, whole
 * number, number, yes/no or bytes) and read back in any other. Text is read and written in
 * the value's locale and time zone (see MXFormat).
 *
 * Type codes (MXFormat.getMaxTypeAsInt and Mbo&lt;type&gt;Value.getType use the same):
 * ALN 0, UPPER 1, LOWER 2, DATE 3, DATETIME 4, TIME 5, INTEGER 6, SMALLINT 7, FLOAT 8,
 * DECIMAL 9, DURATION 10, AMOUNT 11, YORN 12, GL 13, LONGALN 14, CRYPTO 15, CRYPTOX 16,
 * CLOB 17, BLOB 18, BIGINT 19.
 */
public class MaxType implements Cloneable, Comparable<MaxType>, java.io.Serializable
{
	public static final int ALN = 0;
	public static final int UPPER = 1;
	public static final int LOWER = 2;
	public static final int DATE = 3;
	public static final int DATETIME = 4;
	public static final int TIME = 5;
	public static final int INTEGER = 6;
	public static final int SMALLINT = 7;
	public static final int FLOAT = 8;
	public static final int DECIMAL = 9;
	public static final int DURATION = 10;
	public static final int AMOUNT = 11;
	public static final int YORN = 12;
	public static final int GL = 13;
	public static final int LONGALN = 14;
	public static final int CRYPTO = 15;
	public static final int CRYPTOX = 16;
	public static final int CLOB = 17;
	public static final int BLOB = 18;
	public static final int BIGINT = 19;

	private int type = ALN;
	private Locale locale = null;
	private TimeZone timeZone = null;
	/**
	 * A value of 0 or less turns off the check in setAftercheckLengthAndScale.
	 */
	private int maxLength = 0;
	/**
	 * -1 means not set: text gets as many decimals as the number needs (up to 10), and the scale
	 * check treats it as 0.
	 */
	private int scale = -1;

	/** String, Date, Long, Double, Boolean or byte[] after the type; null when null. */
	private Object value = null;

	public MaxType(int type)
	{
		this(null, null, type);
	}

	public MaxType(Locale locale, TimeZone timeZone, int type)
	{
		this.type = type;
		// Null arguments are replaced here, so locale and timeZone are never null after
		// construction.
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public static MaxType createMaxType(Locale locale, TimeZone timeZone, int type)
	{
		return new MaxType(locale, timeZone, type);
	}

	public int getType()
	{
		return type;
	}

	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
	}

	public boolean isNull()
	{
		// An empty String counts as null, but an empty byte[] does not, so a BLOB set from "" is
		// not null.
		return value == null || (value instanceof String && ((String)value).length() == 0);
	}

	public void setValueNull()
	{
		value = null;
	}

	private boolean isText()
	{
		switch (type)
		{
			case DATE: case DATETIME: case TIME: case INTEGER: case SMALLINT: case BIGINT:
			case FLOAT: case DECIMAL: case DURATION: case AMOUNT: case YORN: case BLOB:
				return false;
			// The default branch covers ALN, UPPER, LOWER, GL, LONGALN, CRYPTO, CRYPTOX, CLOB and
			// any code outside the list.
			default:
				return true;
		}
	}

	private boolean isWhole()
	{
		return type == INTEGER || type == SMALLINT || type == BIGINT;
	}

	private boolean isDecimal()
	{
		return type == FLOAT || type == DECIMAL || type == DURATION || type == AMOUNT;
	}

	private boolean isDate()
	{
		return type == DATE || type == DATETIME || type == TIME;
	}

	// ---- setters

	/** Sets the value from its text (in the value's locale); null or "" makes it null. */
	public void setValue(String s) throws MXException
	{
		// A BLOB is exempt so that "" becomes an empty byte array rather than null.
		if (s == null || (s.length() == 0 && type != BLOB))
		{
			value = null;
			return;
		}
		// Order matters: UPPER and LOWER are also text, and DURATION is also decimal, so each must
		// be tested before its group; a DURATION of "1:30" is read as 1.5 hours.
		if (type == UPPER)
			value = s.toUpperCase(locale);
		else if (type == LOWER)
			value = s.toLowerCase(locale);
		else if (isText())
			value = s;
		else if (isWhole())
			value = Long.valueOf(MXFormat.stringToLong(s, locale));
		else if (type == DURATION)
			value = Double.valueOf(MXFormat.durationToDouble(s));
		else if (isDecimal())
			value = Double.valueOf(MXFormat.stringToDouble(s, locale));
		else if (type == YORN)
			value = Boolean.valueOf(MXFormat.stringToBoolean(s));
		else if (isDate())
			value = MXFormat.stringToDate(s, locale, timeZone);
		else if (type == BLOB)
			value = s.getBytes(StandardCharsets.UTF_8);
	}

	public void setValue(double d) throws MXException
	{
		// Whole types round with Math.round, so 2.5 gives 3 and -2.5 gives -2. Text types are
		// formatted with scale, so 1234.5 with scale 2 in a US locale gives "1,234.50". Date types
		// throw.
		if (isWhole())
			value = Long.valueOf(Math.round(d));
		else if (isDecimal())
			value = Double.valueOf(d);
		else if (type == YORN)
			value = Boolean.valueOf(d != 0);
		else if (isText())
			setValue(MXFormat.doubleToString(d, scale, locale));
		else
			throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public void setValue(float f) throws MXException
	{
		setValue((double)f);
	}

	public void setValue(long l) throws MXException
	{
		// Text gets Long.toString, with no locale grouping.
		if (isWhole())
			value = Long.valueOf(l);
		else if (isDecimal())
			value = Double.valueOf(l);
		else if (type == YORN)
			value = Boolean.valueOf(l != 0);
		else if (isText())
			setValue(Long.toString(l));
		else
			throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public void setValue(int i) throws MXException
	{
		setValue((long)i);
	}

	public void setValue(boolean b) throws MXException
	{
		// Text types store "Y" or "N", which stringToBoolean reads back.
		if (type == YORN)
			value = Boolean.valueOf(b);
		else if (isWhole())
			value = Long.valueOf(b ? 1 : 0);
		else if (isDecimal())
			value = Double.valueOf(b ? 1 : 0);
		else if (isText())
			setValue(b ? "Y" : "N");
		else
			throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public void setValue(Date d) throws MXException
	{
		if (d == null)
			value = null;
		else if (isDate())
			value = new Date(d.getTime());
		else if (isText())
			setValue(MXFormat.dateTimeToString(d, locale, timeZone));
		else
			throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public void setValue(byte[] b) throws MXException
	{
		if (b == null)
			value = null;
		else if (type == BLOB || type == CRYPTO || type == CRYPTOX)
			value = b.clone();
		else if (isText())
			setValue(new String(b, StandardCharsets.UTF_8));
		else
			throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	/** Takes the value of another MaxType, converted to this type. */
	public void setValue(MaxType other) throws MXException
	{
		// Dispatches on the stored form of other, not its type code, and uses this value's locale.
		// For example, a DURATION holding 1.5 assigned to an ALN becomes doubleToString(1.5,
		// scale, locale).
		if (other == null || other.isNull())
			value = null;
		else if (other.value instanceof Date)
			setValue((Date)other.value);
		else if (other.value instanceof Long)
			setValue(((Long)other.value).longValue());
		else if (other.value instanceof Double)
			setValue(((Double)other.value).doubleValue());
		else if (other.value instanceof Boolean)
			setValue(((Boolean)other.value).booleanValue());
		else if (other.value instanceof byte[])
			setValue((byte[])other.value);
		else
			setValue((String)other.value);
	}

	/** Takes a value read from JDBC (String, Number, Date, Boolean, byte[]; null for null). */
	public void setValue(Object o) throws MXException
	{
		// Order matters: a BigDecimal bound for a text type is written with toPlainString (1E+3
		// gives "1000") before the general branch turns it into a double. Other Number types such
		// as Integer and Short go through longValue.
		if (o == null)
			value = null;
		else if (o instanceof MaxType)
			setValue((MaxType)o);
		else if (o instanceof String)
			setValue((String)o);
		else if (o instanceof Date)
			setValue((Date)o);
		else if (o instanceof BigDecimal && isText())
			setValue(((BigDecimal)o).toPlainString());
		else if (o instanceof Double || o instanceof Float || o instanceof BigDecimal)
			setValue(((Number)o).doubleValue());
		else if (o instanceof Number)
			setValue(((Number)o).longValue());
		else if (o instanceof Boolean)
			setValue(((Boolean)o).booleanValue());
		else if (o instanceof byte[])
			setValue((byte[])o);
		else
			setValue(o.toString());
	}

	/**
	 * Sets the value from its text and then checks it against the length and scale: text
	 * may be no longer than the length; a number may have no more than scale decimals and no
	 * more than (length - scale) whole digits.
	 */
	public void setAftercheckLengthAndScale(String s) throws MXException
	{
		// Conversion errors from setValue are thrown before any length check is made.
		setValue(s);
		if (isNull() || maxLength <= 0)
			return;
		if (isText())
		{
			// The length is measured after conversion, so for UPPER and LOWER it is the length of
			// the case-converted text.
			if (((String)value).length() > maxLength)
				throw new MXApplicationException("system", "maxlength", new Object[] { s, "length " + maxLength });
		}
		else if (isWhole())
		{
			// The sign is not counted: with maxLength 3, "-999" passes and "1000" fails.
			if (Long.toString(Math.abs(((Long)value).longValue())).length() > maxLength)
				throw new MXApplicationException("system", "maxlength", new Object[] { s, "length " + maxLength });
		}
		else if (isDecimal())
		{
			// With maxLength 5 and scale 2, "123.45" gives 2 decimals and 3 whole digits and
			// passes, while "1234.5" gives 4 whole digits (more than 5 - 2) and fails. Stripping
			// zeros makes 100 become 1E+2, with scale -2 and precision 1, so decimals is 0 and
			// whole is 3. It also makes "12.50" count as 1 decimal.
			BigDecimal bd = BigDecimal.valueOf(((Double)value).doubleValue()).stripTrailingZeros();
			int decimals = Math.max(bd.scale(), 0);
			int whole = bd.precision() - bd.scale();
			int allowedScale = Math.max(scale, 0);
			if (decimals > allowedScale || whole > maxLength - allowedScale)
				throw new MXApplicationException("system", "maxlength", new Object[] { s, "length " + maxLength + ", scale " + allowedScale });
		}
	}

	// ---- getters

	/** The value as text in the value's locale and time zone; "" when null. */
	public String asString()
	{
		if (isNull())
			return "";
		if (value instanceof String)
			return (String)value;
		if (value instanceof Long)
			return MXFormat.longToString(((Long)value).longValue(), locale);
		if (value instanceof Double)
		{
			double d = ((Double)value).doubleValue();
			if (type == DURATION)
				return MXFormat.doubleToDuration(d);
			// FLOAT ignores scale. The other decimal types use it, and scale -1 behaves like
			// FLOAT. Grouping is used, so 1234.5 in a US locale gives "1,234.5".
			return MXFormat.doubleToString(d, type == FLOAT ? -1 : scale, locale);
		}
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? "Y" : "N";
		if (value instanceof Date)
		{
			if (type == DATE)
				return MXFormat.dateToString((Date)value, locale, timeZone);
			if (type == TIME)
				return MXFormat.timeToString((Date)value, locale, timeZone);
			return MXFormat.dateTimeToString((Date)value, locale, timeZone);
		}
		// Only byte[] is left at this point, and it is decoded as UTF-8.
		return new String((byte[])value, StandardCharsets.UTF_8);
	}

	public double asDouble() throws MXException
	{
		// Null reads as 0.0 rather than throwing.
		if (isNull())
			return 0.0;
		if (value instanceof Number)
			return ((Number)value).doubleValue();
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? 1.0 : 0.0;
		// A Date reads as milliseconds since the epoch.
		if (value instanceof Date)
			return ((Date)value).getTime();
		if (value instanceof String)
			return MXFormat.stringToDouble((String)value, locale);
		// Reached only for byte[] values.
		throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public float asFloat() throws MXException
	{
		return (float)asDouble();
	}

	public long asLong() throws MXException
	{
		if (isNull())
			return 0;
		if (value instanceof Long)
			return ((Long)value).longValue();
		if (value instanceof String)
			return MXFormat.stringToLong((String)value, locale);
		if (value instanceof Date)
			return ((Date)value).getTime();
		// A Double rounds here, so 2.5 gives 3; a Boolean gives 1 or 0.
		return Math.round(asDouble());
	}

	public int asInt() throws MXException
	{
		return (int)asLong();
	}

	/** Yes/no: "Y", "1", "TRUE"... in text, non-zero numbers. Null is false. */
	public boolean asBoolean() throws MXException
	{
		if (isNull())
			return false;
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue();
		if (value instanceof Number)
			return ((Number)value).doubleValue() != 0;
		if (value instanceof String)
			return MXFormat.stringToBoolean((String)value);
		throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public Date asDate() throws MXException
	{
		if (isNull())
			return null;
		// A copy is returned, so callers cannot change the stored Date.
		if (value instanceof Date)
			return new Date(((Date)value).getTime());
		if (value instanceof String)
			return MXFormat.stringToDate((String)value, locale, timeZone);
		// A Long is read as milliseconds since the epoch.
		if (value instanceof Long)
			return new Date(((Long)value).longValue());
		throw new MXApplicationException("system", "invalidType1", new Object[] { Integer.valueOf(type) });
	}

	public byte[] asBytes()
	{
		if (isNull())
			return null;
		if (value instanceof byte[])
			return ((byte[])value).clone();
		// Values other than bytes are encoded from their locale text, so a number gives its
		// grouped, formatted form.
		return asString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- comparing

	public Object clone()
	{
		try
		{
			// super.clone shares every field. Date and byte[] are copied because they are mutable,
			// while String, Long, Double and Boolean are immutable and can be shared.
			MaxType copy = (MaxType)super.clone();
			if (value instanceof Date)
				copy.value = new Date(((Date)value).getTime());
			else if (value instanceof byte[])
				copy.value = ((byte[])value).clone();
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Null sorts first; text compares as text, the rest by value. */
	public int compareTo(MaxType other)
	{
		boolean n1 = isNull();
		boolean n2 = other == null || other.isNull();
		// Two nulls are equal, and a null sorts before any non-null value.
		if (n1 || n2)
			return n1 == n2 ? 0 : (n1 ? -1 : 1);
		Object a = value;
		Object b = other.value;
		if (a instanceof Date && b instanceof Date)
			return ((Date)a).compareTo((Date)b);
		// Long and Double compare numerically, so a Long 2 equals a Double 2.0.
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number)a).doubleValue(), ((Number)b).doubleValue());
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean)a).compareTo((Boolean)b);
		// Mixed kinds, such as a Date against a String, fall back to comparing the locale text.
		return asString().compareTo(other.asString());
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof MaxType))
			return false;
		MaxType other = (MaxType)o;
		// Byte arrays compare by content. Without this they would reach compareTo and be compared
		// as decoded UTF-8 text.
		if (value instanceof byte[] && other.value instanceof byte[])
			return Arrays.equals((byte[])value, (byte[])other.value);
		return compareTo(other) == 0;
	}

	public int hashCode()
	{
		if (isNull())
			return 0;
		if (value instanceof Date)
			return ((Date)value).hashCode();
		// Numbers hash through their double value, so a Long 2 and a Double 2.0 hash alike,
		// matching equals.
		if (value instanceof Number)
			return Double.valueOf(((Number)value).doubleValue()).hashCode();
		return asString().hashCode();
	}

	public String toString()
	{
		return asString();
	}
}
