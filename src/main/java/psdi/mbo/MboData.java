package psdi.mbo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.util.BitFlag;

/**
 * Maintains information about an mbo and its value data.
 */

public class MboData implements Serializable, MboConstants
{
	static final long serialVersionUID = 4212951955390721529L;
	
	BitFlag flags = null;
	Hashtable<String, MboValueData> mboValueData = new Hashtable<String, MboValueData>();
	boolean isSelected=false;
	boolean toBeAdded = false;
	boolean toBeDeleted = false;
	boolean toBeUpdated = false;

    public MboData()
    {
    }

	/**
	 * Constructor that sets the mbo that we need to maintain the data for.
	 */
	public MboData(Mbo mbo, String[] attributes)
	{
		flags = mbo.getMboFlags();
		// If reading a status fails, it is only logged, and any status not yet read stays false.
		try
		{
			toBeAdded = mbo.toBeAdded();
			toBeDeleted = mbo.toBeDeleted();
			toBeUpdated = mbo.toBeUpdated();
			isSelected = mbo.isSelected();
		}
		catch (Throwable e)
		{
			if (mbo.getMboLogger().isWarnEnabled())
				mbo.getMboLogger().warn(e);
			
		}

		// An attribute that fails to load is logged and skipped, so getMboValueData returns null
		// for it.
		for (int i = 0; i < attributes.length; i++)
		{
			try
			{
				MboValueData mvd = mbo.getMboValueData(attributes[i]);
				// Keys are upper-cased, so lookups ignore case; names differing only in case
				// overwrite each other.
				mboValueData.put(attributes[i].toUpperCase(), mvd);
			}
			catch (Exception e)
			{
				if (mbo.getMboLogger().isWarnEnabled())
					mbo.getMboLogger().warn(e);
			}
		}
	}

	/**
	 * Return true if the flag is set.
	 */
	public boolean isFlagSet(long flag)
	{
		// flags is null unless the two-argument constructor set it.
		return flags.isFlagSet(flag);
	}

	/**
	 * Given an attribute name, go through the mboValueData hash table and
	 * attempt to find it.
	 */
	public MboValueData getMboValueData(String attributeName)
	{
		return (mboValueData.get(attributeName.toUpperCase()));
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("MboData : ");
		MboValueData mvd;
		// Hashtable order is unspecified, so the attribute order in the output can vary.
		for (Enumeration elements = mboValueData.elements(); elements.hasMoreElements();)
		{
			mvd = (MboValueData) elements.nextElement();
			buffer.append(mvd.getData());
			buffer.append(" , ");
		}
		return (buffer.toString());
	}

	public boolean toBeDeleted()
	{
		return (toBeDeleted);
	}

	public boolean toBeAdded()
	{
		return (toBeAdded);
	}

	public boolean toBeUpdated()
	{
		return (toBeUpdated);
	}

	/**
	 * returns true if the object is to be added, deleted or updated
	 */
	public boolean isModified()
	{
		return (toBeAdded || toBeDeleted || toBeUpdated);
	}

	/**
	 * Sets the toBeUpdated flag.
	 */
	public void setModified(boolean modified)
	{
		// Only toBeUpdated changes, so isModified stays true for added or deleted objects.
		toBeUpdated = modified;
	}

	/**
	 * is the object selected?
	 */
	public boolean isSelected()
	{
		return (isSelected);
	}
}
