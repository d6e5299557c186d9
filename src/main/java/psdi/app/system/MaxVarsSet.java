/*
 * Rows read through this set are limited to the user's tenant. addSiteOrgMaxvars picks a level
 * from the owner's type and reads the MAXVARTYPE rows of that level. It then adds one row per type
 * found, copying the name and default value without access checks or validation.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.app.site.OrganizationRemote;
import psdi.app.site.SiteRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Set of settings (MAXVARS). Under a new site (organization) it adds one row for each setting
 * MAXVARTYPE keeps at the SITE (ORG) level, with the type's default value.
 */
public class MaxVarsSet extends MboSet implements MaxVarsSetRemote
{
	public MaxVarsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/** The settings of the user's tenant only. */
	@Override
	public String appendToWhere() throws MXException, RemoteException
	{
		// The tenant ID is bound as parameter 1 of the SqlFormat rather than written into the
		// clause text.
		SqlFormat sqf = new SqlFormat(getUserInfo(), "tenantid = :1");
		sqf.setLong(1, getUserInfo().getTenantID());
		return sqf.format();
	}

	public void addSiteOrgMaxvars() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// A site owner is tested first; an owner of any other type, or no owner, gives null, and
		// the method adds nothing.
		String level = owner instanceof SiteRemote ? "SITE" : owner instanceof OrganizationRemote ? "ORG" : null;
		if (level == null)
			return;
		MboSetRemote types = getMboServer().getMboSet("MAXVARTYPE", getUserInfo());
		SqlFormat sqf = new SqlFormat(getUserInfo(), "vartype = :1");
		sqf.setObject(1, "MAXVARTYPE", "VARTYPE", level);
		types.setWhere(sqf.format());
		MboRemote type = null;
		// The loop ends at the first index for which getMbo returns null, so an empty MAXVARTYPE
		// result adds no rows.
		for (int i = 0; (type = types.getMbo(i)) != null; i++)
		{
			MboRemote var = add(NOACCESSCHECK);
			var.setValue("varname", type.getString("varname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			var.setValue("vartype", level, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			var.setValue("varvalue", type.getString("defaultvalue"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			// Every row gets the owner's orgid, but only SITE-level rows get a siteid, so
			// ORG-level rows are given none here.
			var.setValue("orgid", owner.getString("orgid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			if (level.equals("SITE"))
				var.setValue("siteid", owner.getString("siteid"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		types.close();
	}
}
