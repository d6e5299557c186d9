/*
 * Custom condition that is true when the current user's labor record belongs to an active crew on
 * the current date. It takes the organisation from a WORKORDER record's orgid, or else from the
 * profile's insert organisation. It finds the user's labor through the signature service and then
 * queries AMCREWLABOR for a membership whose crew status maps to ACTIVE and whose effective range
 * covers today. It throws NoLaborCode when the user has no labor code, and toWhereClause provides
 * no clause.
 */
package com.ibm.tivoli.maximo.fwm.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.signature.SignatureServiceRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CheckIsOnCrew implements CustomCondition
{
	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
	{
		String laborCode = null, laborOrg = null;
		
		UserInfo userinfo = mbo.getUserInfo();
		
		if (mbo.isBasedOn("WORKORDER"))
		{
			laborOrg = mbo.getString("orgid");
		}
		
		// Used when the record is not a work order or has an empty orgid.
		if (laborOrg == null || laborOrg.equals(""))
		{
			laborOrg = ((Mbo)mbo).getProfile().getInsertOrg();
		}
		
		SignatureServiceRemote sigService = (SignatureServiceRemote)MXServer.getMXServer().lookup("SIGNATURE");
		
		MboRemote laborMbo = sigService.getLaborForUserAndOrg(userinfo.getUserName(), laborOrg, userinfo);
	
        if (laborMbo != null)
        {
        	laborCode = laborMbo.getString("laborcode");
        }
         		
		if (laborCode == null || laborCode.equals(""))
		{
			Object[] params = {userinfo.getUserName()};
			
            throw new MXApplicationException("labor", "NoLaborCode", params);
		}
		else
		{
			MboRemote amCrewLabor;
			
			// Uses the client's locale and time zone so the range check uses the user's current
			// date.
			Date sysDate = MXServer.getMXServer().getDate(((Mbo)mbo).getClientLocale(),((Mbo)mbo).getClientTimeZone());
			            
			// :3 appears twice, so an open-ended membership with a null enddate counts once its
			// effectivedate is on or before now.
			SqlFormat sqlf = new SqlFormat(mbo, "laborcode=:1 and orgid=:2 and amcrew in (select amcrew from amcrew where status in (select value from synonymdomain where domainid='CREWSTATUS' and maxvalue='ACTIVE'))  and ((enddate is not null and :3 between effectivedate and enddate) or (enddate is null and effectivedate<=:3))");
            
            sqlf.setObject(1, "LABTRANS", "LABORCODE", laborCode);
            sqlf.setObject(2, "LABTRANS", "ORGID", laborOrg);
            sqlf.setDate(3, sysDate);   
            
            // Only existence matters: getMbo(0) is null when no membership matches.
            amCrewLabor = mbo.getMboSet("$getAmCrew", "AMCREWLABOR", sqlf.format()).getMbo(0);         		
			if(amCrewLabor == null)
				return false;
			else
				return true;
		}
	}

	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		return null;
	}
}
