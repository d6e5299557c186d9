/*
 * Copies an object's default rows, those with no site, into this set for a new site. For each
 * default it adds a row, copies each persistent non-null attribute except the unique id, then sets
 * the new siteid and orgid.
 */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * A set of rows kept per site, whose default rows (those without a site) a new site gets a copy of.
 */
public abstract class SiteDefaultsSet extends MboSet
{
	public SiteDefaultsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void addRowsForNewSite(String siteId, String orgId) throws MXException, RemoteException
	{
		// A separate set of the same object is fetched, so this set's own where clause and rows
		// stay as they are.
		MboSetRemote defaults = getMboServer().getMboSet(getName(), getUserInfo());
		defaults.setWhere("siteid is null");
		MboRemote dflt = null;
		// The loop ends when getMbo returns null past the last default; with no defaults, no row
		// is added.
		for (int i = 0; (dflt = defaults.getMbo(i)) != null; i++)
		{
			MboRemote row = add(NOACCESSCHECK);
			for (java.util.Iterator<?> it = getMboSetInfo().getAttributes(); it.hasNext();)
			{
				MboValueInfo mvi = (MboValueInfo) it.next();
				String name = mvi.getAttributeName();
				// The unique id is skipped so the new row keeps its own; null values are skipped,
				// leaving whatever the new row already holds.
				if (mvi.isPersistent() && !name.equalsIgnoreCase(getMboSetInfo().getUniqueIDName()) && !dflt.isNull(name))
					row.setValue(name, dflt.getString(name), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
			// Set after the copy so the new site and organization win over any copied value.
			row.setValue("siteid", siteId, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			row.setValue("orgid", orgId, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		defaults.close();
	}
}
