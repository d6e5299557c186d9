/*
 * Caches, per Mbo object name, the name of the workflow process that auto-initiates for it. On a
 * miss, getProcess queries WFPROCESS as the system user for a process with autoinitiate set and a
 * matching object name. It stores the first PROCESSNAME, or null when none exists, so later calls
 * skip the query. reload drops every entry and reload(key) drops one.
 */
package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AutoInitCache implements MaximoCache
{
	Map<String, String> autoInitMap = Collections.synchronizedMap(new HashMap<String, String>());
	MXServer mxs = null;
	
	@Override
	public void init() 
		throws MXException 
	{
	}

	@Override
	public void reload() 
		throws MXException 
	{
		autoInitMap = Collections.synchronizedMap(new HashMap<String, String>());
	}

	@Override
	public void reload(String key) 
		throws MXException 
	{
		autoInitMap.remove(key);
	}

	@Override
	public String getName() 
	{
		return "AUTOINIT";
	}

	public String getProcess(MboRemote mbo)
		throws RemoteException, MXException
	{
		String mboName = mbo.getName();
		
		// containsKey is used because null is stored for objects with no process, and such a hit
		// must still return without a query.
		if(autoInitMap.containsKey(mboName))
		{
			return autoInitMap.get(mboName);
		}
		
		MXServer mxserver = getMXServer();
		
		SqlFormat sqf = new SqlFormat(mbo, "autoinitiate = :yes and objectname = :1");
		sqf.setObject (1, "WFPROCESS", "OBJECTNAME", mboName);
		MboSetRemote autoInitSet = mxserver.getMboSet("WFPROCESS", mxserver.getSystemUserInfo());
		try
		{
		autoInitSet.setWhere(sqf.format());
		
		if(!autoInitSet.isEmpty())
		{
			// If several processes match, the first row of the set wins.
			String autoInitProcess = autoInitSet.getMbo(0).getString("PROCESSNAME");
			autoInitMap.put(mboName, autoInitProcess);
			
			return autoInitProcess;
		}
		
		autoInitMap.put(mboName, null);
		
		return null;
		}
		finally
		{
			// The temporary set is closed whether a name was found, none was found, or the query
			// threw.
			autoInitSet.close();
		}
	}
	
	private MXServer getMXServer() 
		throws RemoteException 
	{
	    if (mxs == null) 
	        mxs = MXServer.getMXServer();
    
	    return mxs;
	}
}
