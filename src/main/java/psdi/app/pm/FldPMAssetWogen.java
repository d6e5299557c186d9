/*
 * Keeps the AutoWogen flag of the PM's asset, or of its location when there is no asset, in step
 * with the PMAssetWogen checkbox. init locks the checkbox while pmactmeter is false. When the
 * checkbox is checked, action sets AutoWogen true. When it is cleared, action runs a PM query and
 * clears AutoWogen only if exactly one matching PM is found.
 */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldPMAssetWogen extends psdi.mbo.MboValueAdapter
{
	public FldPMAssetWogen(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void init() throws MXException, RemoteException
	{
		PM pm = (PM)getMboValue().getMbo();
		if(pm.getBoolean("pmactmeter") == false)
		{
			pm.setFieldFlag("PMAssetwogen",READONLY,true);
		}
	}
	public void action() throws MXException, RemoteException
	{
		PM pm = (PM)getMboValue().getMbo();

		MboRemote assetRemote=null;
	    MboRemote locationRemote=null;
	    // Each relationship gives its first record, or null if it has none. Both branches below
	    // test the asset first, so a location is touched only when no asset is found.
	    assetRemote = pm.getMboSet("ASSET").getMbo(0);
		locationRemote = pm.getMboSet("LOCATIONS").getMbo(0);

		if(pm.getBoolean("PMAssetWogen"))
		{
			if(assetRemote != null)
		    {
				assetRemote.setValue("AutoWogen",true,11L);
		    }
			else if(locationRemote != null)
		    {
				locationRemote.setValue("AutoWogen",true,11L);
		    }
		}
		else
		{
	        // A separate PM set for the current user, used only to count PMs with PMAssetWogen set
	        // at the same asset or location and site.
	        MboSetRemote pmSet = pm.getMboServer().getMboSet("PM", pm.getUserInfo());
			if(assetRemote != null)
			{
				String assetnum = assetRemote.getString("assetnum");
	            String siteid = assetRemote.getString("siteid");
		        //If a PM having PMAsset WOGen checked for the specified asset exist then donot make the AutoWogen flag of the asset off
	            SqlFormat sqf = new SqlFormat("assetnum =:1 and PMAssetWogen=:yes and siteid=:2");
	            sqf.setObject (1, "PM", "assetnum", assetnum);
	            sqf.setObject (2, "PM", "siteid", siteid);
	            pmSet.setWhere(sqf.format());
	            pmSet.reset();
	            // With zero or several matching PMs, AutoWogen is left as it is. For example, a
	            // count of 2 keeps the asset's flag on.
	            if (pmSet.count() == 1){
	            	assetRemote.setValue("AutoWogen",false,11L);
	            }
			}
			else if(locationRemote != null)
			{
				String location = locationRemote.getString("location");
	            String siteid = locationRemote.getString("siteid");
	            //If a PM having PMAsset WOGen checked for the specified location exist then donot make the AutoWogen flag of the location off
	            SqlFormat sqf = new SqlFormat("location =:1 and PMAssetWogen=:yes and siteid=:2");
	            sqf.setObject (1, "PM", "location", location);
	            sqf.setObject (2, "PM", "siteid", siteid);
	            pmSet.setWhere(sqf.format());
	            pmSet.reset();
	            // Uses the same single-match rule as the asset branch, applied to the location and
	            // site.
	            if (pmSet.count() == 1)
	            {
	            	locationRemote.setValue("AutoWogen",false,11L);
	            }
			}
		}
	}
}
