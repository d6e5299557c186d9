/*
 * Snapshots one MboValue into a serializable holder: the constructor reads its string form, its
 * null, read-only, required and modified flags and a typed object once, and the getters only
 * return those copies. Later changes to the MboValue are not reflected here.
 */
package psdi.mbo;

import java.io.Serializable;

import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * A copy of one value of an Mbo with its state, as handed to a client.
 */
public class MboValueData implements Serializable
{
	static final long serialVersionUID = 1L;

	private String data;
	private Object dataAsObject;
	private boolean isNull;
	private boolean readOnly;
	private boolean required;
	private boolean modified;

	public MboValueData(MboValue mv) throws MXException
	{
		isNull = mv.isNull();
		data = mv.getString();
		readOnly = mv.isReadOnly();
		required = mv.isRequired();
		modified = mv.isModified();
		// The typed object comes from the first branch that fits: null stays null, LONGALN keeps
		// the string, numeric types become a Double, YORN a Boolean, type codes 3 to 5 take
		// getDate(), and anything else keeps the string; e.g. a numeric 2.5 is stored as Double
		// 2.5.
		if (isNull || mv.getType() == MaxType.LONGALN)
			dataAsObject = isNull ? null : data;
		else if (mv.getMboValueInfo().isNumeric())
			dataAsObject = Double.valueOf(mv.getDouble());
		else if (mv.getMboValueInfo().getTypeAsInt() == MaxType.YORN)
			dataAsObject = Boolean.valueOf(mv.getBoolean());
		else if (mv.getMboValueInfo().getTypeAsInt() >= 3 && mv.getMboValueInfo().getTypeAsInt() <= 5)
			dataAsObject = mv.getDate();
		else
			dataAsObject = data;
	}

	public String getData()
	{
		return data;
	}

	public Object getDataAsObject()
	{
		return dataAsObject;
	}

	/** The value as an int (0 when null or not a number). */
	public int getDataAsInt()
	{
		// Numbers go through intValue, which truncates toward zero, e.g. Double 2.7 gives 2.
		if (dataAsObject instanceof Number)
			return ((Number) dataAsObject).intValue();
		// Not a Number, so the string is parsed: "12" gives 12, while "1.5", an empty string or a
		// null string gives 0, because parseInt throws NumberFormatException for each of them.
		try
		{
			return Integer.parseInt(data);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean isNull()
	{
		return isNull;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public boolean isRequired()
	{
		return required;
	}

	public boolean isModified()
	{
		return modified;
	}
}
