package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The tax attributes of purchasing records: a tax attribute comes once per tax type (INCLUSIVE1,
 * INCLUSIVE2, ...); the records have the tax types their tables have columns for.
 */
public class TaxUtility
{
	private static final int TAXTYPES = 5;
	private static final TaxUtility taxUtility = new TaxUtility();

	public static TaxUtility getTaxUtility()
	{
		return taxUtility;
	}

	/** Copies the tax attribute of each tax type that both records have from source to target. */
	public void setTaxattrValue(MboRemote target, String attr, MboRemote source, long accessModifier) throws MXException, RemoteException
	{
		for (int i = 1; i <= TAXTYPES; i++)
		{
			String name = attr + i;
			if (target.getThisMboSet().getMboSetInfo().getMboValueInfo(name.toUpperCase()) != null
					&& source.getThisMboSet().getMboSetInfo().getMboValueInfo(name.toUpperCase()) != null)
				target.setValue(name, source.getString(name), accessModifier);
		}
	}
}
