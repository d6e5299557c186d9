package psdi.app.repairfacility;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.app.site.SiteServiceRemote;
import psdi.security.ProfileRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;

public class RepairFacilityRestriction
{
	public static String getRepairFacilityRestrictionWhere(String entityName, UserInfo userInfo) throws MXException, RemoteException
	{
		SecurityService securityService = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		if (securityService.isSystemUserInfo(userInfo))
		{
			return null;
		}
		ProfileRemote profile = securityService.getProfile(userInfo);
		// check whether repair facility is enabled for at least one organization to which the user has access 
		if (!isRepairFacilityEnabledForAnyOrg(profile, userInfo))
			return null;

		StringBuilder builder=new StringBuilder();
		// combinable repair facility
		String subWhere=getSubWhere(profile.hasCombinableAllRepairFacilities(), profile.hasCombinableNullRepairFacilities(),
			getCombinableSites(profile));
		if (subWhere!=null)
		  builder.append(subWhere);

		//discrete repair facility authorization Sites
		String[] repFacAuthSites=getDiscreteRepFacAuthSites(profile);
		// loop through the 3 discrete lists maintained
		for (int j=0; j<3; j++)
		{
			if (repFacAuthSites[j]!=null)
			{
				// j=0: all rep fac, no null rep fac; j=1: specific rep fac plus null rep fac; j=2: specific rep fac only
				if (j==0)
					subWhere=getSubWhere(true, false, repFacAuthSites[j]);
				else if (j==1)
					subWhere=getSubWhere(false, true, repFacAuthSites[j]);
				else if (j==2)
					subWhere=getSubWhere(false, false, repFacAuthSites[j]);
				if (builder.length()>0 && subWhere!=null)
					builder.append(" or ");
				if (subWhere!=null)
					builder.append(subWhere);
			}
		}
		return MessageFormat.format(builder.toString(), entityName.toLowerCase());
	}

	private static String getSubWhere(boolean allRepFac, boolean nullRepFac, String siteIds)
	{
		if (siteIds==null||siteIds.length()==0)
			return null;

		StringBuffer builder = new StringBuffer();
		if (allRepFac)
		{
			// all repair facilities
			if (!nullRepFac) // doesn't allow null RepFac
			{
				// Ex: (({MBO}.repairfacility is not null and {MBO}.repfacsiteid is not null))
				builder.append("(");
				builder.append("({0}.repairfacility is not null and {0}.repfacsiteid is not null)");
			}
			else // (combinable:yes) view “All Repair Facilities”, plus Null Repair Facility
				builder.append("(1=1");
		}
		else
		{
			// specific repair facilities
			if (nullRepFac)
			{
				// Ex: (({MBO}.repairfacility is null and {MBO}.repfacsiteid is null) or
				// (exists (select 1 from repfacauth a where
				// exists (select 1 from groupuser b where userid = :&USERNAME& and b.groupname = a.groupname) and
				// a.repairfacility = {MBO}.repairfacility and a.siteid = {MBO}.repfacsiteid))
				if (builder.length()==0)
					builder.append("(");
				builder.append("({0}.repairfacility is null and {0}.repfacsiteid is null) or ");
			}
			// specific repair facilities authorized for the user's groups
			// Ex: (exists (select 1 from repfacauth a where
			// exists (select 1 from groupuser b where userid = :&USERNAME& and b.groupname = a.groupname) and
			// a.repairfacility = {MBO}.repairfacility and a.siteid = {MBO}.repfacsiteid)
			if (builder.length()==0)
				builder.append("(");
			builder
				.append("(exists (select 1 from repfacauth a where exists (select 1 from groupuser b where userid = :&USERNAME&  and b.groupname = a.groupname) "
					+ "and a.repairfacility = {0}.repairfacility and a.siteid = {0}.repfacsiteid))");
		}
		if (builder.length()!=0)
			builder.append(")");

		if ((siteIds!=null&&siteIds.length()>0)&&!siteIds.equals("''&ALL&''")&&(builder.length()>0))
			builder.append(" and siteid in ("+siteIds+")");

		if (builder.length()>0)
			return "("+builder.toString()+")";
		else return builder.toString();
	}

	public static String getRepairFacilityLookupWhere(UserInfo userInfo) throws MXException, RemoteException
	{
		SecurityService securityService = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		if (securityService.isSystemUserInfo(userInfo))
		{
			return null;
		}
		ProfileRemote profile = securityService.getProfile(userInfo);
		// check whether repair facility is enabled for at least one organization to which the user has access 
		if (!isRepairFacilityEnabledForAnyOrg(profile, userInfo))
			return null;
		
		// combinable repair facility
		if (profile.hasCombinableAllRepairFacilities())
			return null;
		else // else not combinable..show selective repair facility
		{
			return "(exists (select 1 from repfacauth a where exists (select 1 from groupuser b where userid = :&USERNAME& and b.groupname = a.groupname) and "
				+ "a.repairfacility = locations.location and a.siteid = locations.siteid))";
		}
	}
	
	private static boolean isRepairFacilityEnabledForAnyOrg(ProfileRemote profile, UserInfo userInfo)throws RemoteException, MXException {
		// check whether repair facility is enabled for at least one organization to which the user has access 
		Iterator orgIterator = null;
		Set authorizedOrgs = profile.getOrgs();
		if (authorizedOrgs.contains("&ALL&")) {
			//get all the orgs its available for the application
			SiteServiceRemote siteService = (SiteServiceRemote) MXServer.getMXServer().lookup("SITE");
			orgIterator = new HashSet(siteService.getAllSites().values()).iterator();
		} else {
			//get the authorized orgs for the user
			orgIterator = authorizedOrgs.iterator(); // orgIterator points to authorized org Id's
		}
		if (orgIterator != null) {
			while (orgIterator.hasNext()) {
				String anOrg = (String) orgIterator.next();
				if (anOrg != null && CommonUtil.isRepairFacilityEnabled(anOrg, null))
					return true;
			}
		}
	
		return false;
	}

	/**
	 * Groups the sites of the discrete repair facility authorizations into three lists:
	 * 1. all repair facilities, null repair facility not allowed
	 * 2. specific repair facilities, null repair facility allowed
	 * 3. specific repair facilities, null repair facility not allowed
	 * 
	 * @return String[] String[0] (1) String[1] (2) String[2](3)
	 **/
	private static String[] getDiscreteRepFacAuthSites(ProfileRemote profile)throws MXException, RemoteException
	{
		StringBuffer strbuf0 = new StringBuffer();
		StringBuffer strbuf1 = new StringBuffer();
		StringBuffer strbuf2 = new StringBuffer();
		HashMap<String, Boolean[]> discreteRepFacAuth = profile.getDiscreteRepFacAuthSites();
		Iterator i = discreteRepFacAuth.keySet().iterator();

		while (i.hasNext())
		{
			String siteid = (String) i.next();
			Boolean[] repFacAuth = discreteRepFacAuth.get(siteid);
			if (repFacAuth[0] && !repFacAuth[1])
			{ // 1
				if (strbuf0.length() > 0)
					strbuf0.append(", ");
				strbuf0.append("''" + siteid + "''"); 
			}
			else if (!repFacAuth[0] && repFacAuth[1])
			{ // 2
				if (strbuf1.length() > 0)
					strbuf1.append(", ");
				strbuf1.append("''" + siteid + "''");
			}
			else if (!repFacAuth[0] && !repFacAuth[1])
			{ // 3
				if (strbuf2.length() > 0)
					strbuf2.append(", ");
				strbuf2.append("''" + siteid + "''");
			}
		}
		return new String[] {strbuf0.toString(), strbuf1.toString(), strbuf2.toString()};
	}

	private static String getCombinableSites(ProfileRemote profile) throws MXException, RemoteException 
	{
		StringBuffer strbuf = new StringBuffer();
		Iterator i = profile.getCombinableSites().iterator();
		while (i.hasNext())
		{
			String siteid = (String) i.next(); 
			if (strbuf.length() > 0)
				strbuf.append(", ");
			strbuf.append("''" + siteid + "''");
		}
		return strbuf.toString();
	}
}
