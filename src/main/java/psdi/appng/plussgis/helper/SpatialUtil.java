/*
 * Looks up configuration records through the server's MBO sets: which parent objects own a
 * relationship whose name starts with "SPATIAL_", and which applications have a given object as
 * main table. Each method opens its own set and closes it in finally, even when a read throws.
 */
package psdi.appng.plussgis.helper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SpatialUtil 
{

	public SpatialUtil() 
	{
		
	}

	public static List<String> getSpatialEnabledMaxObjects(UserInfo userInfo) throws RemoteException, MXException
	{
	    MboSetRemote mboSet = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", userInfo);
	    try
	    {
	    mboSet.setFlag(39L, true);
	    // The "%" wildcard in the filter matches any name that begins with "SPATIAL_".
	    mboSet.setQbe("NAME", "SPATIAL_%");
	    mboSet.reset();
	    List<String> mxObjectList = new ArrayList<>();
	    for (MboRemote mxRel = mboSet.moveNext(); mxRel != null; mxRel = mboSet.moveNext())
	    {
	    	String parent = mxRel.getString("PARENT");
	    	// An object with several spatial relationships is listed once, in the order of its
	    	// first match.
	    	if (!mxObjectList.contains(parent))
	    	{
	    		mxObjectList.add(parent);
	    	}
	    }
	    return mxObjectList;
	    }
	    finally
	    {
	    	mboSet.close();
	    }
	}
	
	public static List<String> getAppNamesForObject(String objectName, UserInfo userInfo) throws RemoteException, MXException
	{
	    MboSetRemote mboSet = MXServer.getMXServer().getMboSet("MAXAPPS", userInfo);
	    try
	    {
	    // Exact matching is turned on before the filter is set, so objectName is compared as a
	    // whole value.
	    mboSet.setQbeExactMatch(true);
	    mboSet.setFlag(39L, true);
	    mboSet.setQbe("MAINTBNAME", objectName);
	    mboSet.reset();
	    List<String> appNameList = new ArrayList<>();
	    for (MboRemote mxRel = mboSet.moveNext(); mxRel != null; mxRel = mboSet.moveNext())
	    {
	    	appNameList.add(mxRel.getString("APP"));
	    }
	    return appNameList;
	    }
	    finally
	    {
	    	mboSet.close();
	    }
	}

}
