package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * The common base of the labor, craft, skill level, vendor and contract fields of records that
 * carry a labor craft rate (LABORCRAFTRATE): the entered fields select the rate, a lookup copies
 * the rate's fields, and the field remembers whether an exact rate was found.
 */
public class FldCommonLaborCraftRate extends MAXTableDomain
{
	private boolean foundLaborCraftRateFromLookup = false;

	private String[] lookupTargets = null;

	private String[] lookupSources = null;

	public FldCommonLaborCraftRate(MboValue mbv)
	{
		super(mbv);
	}

	public void setLookupKeyMapInOrder(String[] targetAttrs, String[] sourceAttrs)
	{
		super.setLookupKeyMapInOrder(targetAttrs, sourceAttrs);
		lookupTargets = targetAttrs;
		lookupSources = sourceAttrs;
	}

	public void setFoundLaborCraftRateFromLookup(boolean found)
	{
		foundLaborCraftRateFromLookup = found;
	}

	/**
	 * The where clause on LABORCRAFTRATE of the record's entered labor, craft, skill level, vendor,
	 * contract and organization, ending in a blank.
	 */
	public SqlFormat getSqlForEnteredFields() throws RemoteException, MXException
	{
		Mbo mbo = getMboValue().getMbo();
		String[] attrs = { "laborcode", "craft", "skilllevel", "vendor", "contractnum", "orgid" };
		StringBuffer sql = new StringBuffer("1=1 ");
		for (int i = 0; i < attrs.length; i++)
		{
			if (!mbo.isNull(attrs[i]))
				sql.append("and " + attrs[i] + "=:" + (i + 1) + " ");
		}
		SqlFormat sqf = new SqlFormat(mbo, sql.toString());
		for (int i = 0; i < attrs.length; i++)
		{
			if (!mbo.isNull(attrs[i]))
				sqf.setObject(i + 1, "LABORCRAFTRATE", attrs[i], mbo.getString(attrs[i]));
		}
		return sqf;
	}

	/**
	 * Copies the lookup's fields from the chosen row into the record, with the given access
	 * modifier, and marks the rate as found.
	 */
	public void setValueFromLookup(MboRemote sourceMbo, long accessModifier) throws MXException, RemoteException
	{
		if (sourceMbo == null || lookupTargets == null)
			return;
		Mbo mbo = getMboValue().getMbo();
		for (int i = 0; i < lookupTargets.length; i++)
		{
			if (sourceMbo.isNull(lookupSources[i]))
				mbo.setValueNull(lookupTargets[i], accessModifier);
			else
				mbo.setValue(lookupTargets[i], sourceMbo.getString(lookupSources[i]), accessModifier);
		}
		foundLaborCraftRateFromLookup = true;
	}
}
