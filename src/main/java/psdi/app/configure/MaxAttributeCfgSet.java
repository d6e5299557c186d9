/*
 * Wraps each MAXATTRIBUTECFG row in a MaxAttributeCfg and passes a changed attribute's definition
 * to the other rows of the same set that name it as their same-as source.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of MaxAttributeCfg (MAXATTRIBUTECFG).
 */
public class MaxAttributeCfgSet extends MboSet implements MaxAttributeCfgSetRemote
{
	public MaxAttributeCfgSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Each row this set creates is a MaxAttributeCfg, which the cast in
	 * applySameAsValuesWithinThisTable relies on.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxAttributeCfg(ms);
	}

	/**
	 * The rows of this set that copy the attribute (same as it) take its new definition.
	 */
	public void applySameAsValuesWithinThisTable(MboRemote attribute) throws MXException, RemoteException
	{
		MboRemote row;
		for (int i = 0; (row = getMbo(i)) != null; i++)
		{
			// Skips the attribute's own row; a match needs both same-as names to equal the
			// attribute's names exactly, case included.
			if (row != attribute && row.getString("sameasobject").equals(attribute.getString("objectname"))
					&& row.getString("sameasattribute").equals(attribute.getString("attributename")))
				((MaxAttributeCfgRemote) row).setValuesForSameAs(attribute, true, attribute.getBoolean("mustbe"));
		}
	}
}
