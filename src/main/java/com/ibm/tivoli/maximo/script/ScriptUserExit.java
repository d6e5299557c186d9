/*
 * Adds scripting to an integration user exit at five points: outbound after and before, inbound
 * before and after, and the inbound record. Each method builds a script name from the upper-cased
 * message type and interface name plus a fixed suffix and runs that script only if the cache has
 * it and it is active. The script receives the interface details and data in a fresh context map.
 * The four structure methods return the structure the script left in the map, and without a script
 * they fall back to the superclass. The map is cleared in a finally block after each run.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.UserExit;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ScriptUserExit extends UserExit {

	public StructureData setUserValueOut(StructureData irData, StructureData erData) throws MXException, RemoteException {
		// For example message type "Sync" and interface "MxAsset" give
		// "SYNC.MXASSET.USEREXIT.OUT.AFTER".
		String scriptName = messageType.toUpperCase() + '.' + ifaceName.toUpperCase() + ".USEREXIT.OUT.AFTER";
		ScriptInfo si = null;
		if ((si = ScriptCache.getInstance().getScriptInfo(scriptName)) != null && si.isActive()){
			Map<String, Object> context = new HashMap<String, Object>();
			try { 
				context.put("irData",irData);
				context.put("erData",erData);
				context.put("ifaceType",ifaceType);
				context.put("ifaceName",ifaceName);
		        context.put("messageType",messageType);
		        context.put("extSystem",extSystem);
				context.put("osName",mosName);
				// Set to false at every one of the five points.
				context.put("beforeExtExit",false);
				context.put("userInfo",userInfo);
				context.put("interactive",userInfo.isInteractive());
				context.put("conn",conn);
		        // No launch point or record is given, so the service's prompt id ends in ".null".
		        ScriptService service = new ScriptService(scriptName,null,null);
				context.put("service",service);
				context.put("scriptName",scriptName);
			    ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			    // Read back from the map rather than returning erData, so a script can replace the
			    // structure and not just edit it.
			    return (StructureData) context.get("erData");
			} finally {
			    // Clearing runs on both return and exception.
			    context.clear();
			    context = null;
			}
		}
        return super.setUserValueOut(irData, erData);
	}
	
	public StructureData setUserValueOut(StructureData irData) throws MXException, RemoteException {
		String scriptName = messageType.toUpperCase() + '.' + ifaceName.toUpperCase() + ".USEREXIT.OUT.BEFORE";
		ScriptInfo si = null;
		if ((si = ScriptCache.getInstance().getScriptInfo(scriptName)) != null && si.isActive() ){
			Map<String, Object> context = new HashMap<String, Object>();
			try { 
				context.put("irData",irData);
				context.put("ifaceType",ifaceType);
				context.put("ifaceName",ifaceName);
		        context.put("messageType",messageType);
		        context.put("extSystem",extSystem);
				context.put("osName",mosName);
				context.put("beforeExtExit",false);
				context.put("userInfo",userInfo);
				context.put("interactive",userInfo.isInteractive());
				context.put("conn",conn);
		        ScriptService service = new ScriptService(scriptName,null,null);
				context.put("service",service);
				context.put("scriptName",scriptName);
			    ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			    // On this outbound-before path the inbound-format structure is what comes back.
			    return (StructureData) context.get("irData");
			} finally {
			    context.clear();
			    context = null;
			}
		}
        return super.setUserValueOut(irData);
	}
    public StructureData setUserValueIn(StructureData erData) throws MXException, RemoteException {
		String scriptName = messageType.toUpperCase() + '.' + ifaceName.toUpperCase() + ".USEREXIT.IN.BEFORE";
		ScriptInfo si = null;
		if ( (si = ScriptCache.getInstance().getScriptInfo(scriptName)) != null && si.isActive()){
			Map<String, Object> context = new HashMap<String, Object>();
			try { 
				context.put("erData",erData);
				context.put("ifaceType",ifaceType);
				context.put("ifaceName",ifaceName);
		        context.put("messageType",messageType);
		        context.put("extSystem",extSystem);
				context.put("osName",mosName);
				context.put("beforeExtExit",false);
				context.put("userInfo",userInfo);
				context.put("interactive",userInfo.isInteractive());
				context.put("conn",conn);
				// Unlike the outbound paths, no "service" entry is added on the inbound paths.
				context.put("scriptName",scriptName);
			    ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			    return (StructureData) context.get("erData");
			} finally {
			    context.clear();
			    context = null;
			}
		}
        return super.setUserValueIn(erData);
    }
    public StructureData setUserValueIn(StructureData irData, StructureData erData) throws MXException, RemoteException {
		String scriptName = messageType.toUpperCase() + '.' + ifaceName.toUpperCase() + ".USEREXIT.IN.AFTER";
		ScriptInfo si = null;
		if ( (si = ScriptCache.getInstance().getScriptInfo(scriptName)) != null && si.isActive() ){
			Map<String, Object> context = new HashMap<String, Object>();
			try { 
				context.put("irData",irData);
				context.put("erData",erData);
				context.put("ifaceType",ifaceType);
				context.put("ifaceName",ifaceName);
		        context.put("messageType",messageType);
		        context.put("extSystem",extSystem);
				context.put("osName",mosName);
				context.put("beforeExtExit",false);
				context.put("userInfo",userInfo);
				context.put("interactive",userInfo.isInteractive());
				context.put("conn",conn);
				context.put("scriptName",scriptName);
			    ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			    // Returns the inbound-format structure, which may be the one the script put under
			    // "irData".
			    return (StructureData) context.get("irData");
			} finally {
			    context.clear();
			    context = null;
			}
		}
        return super.setUserValueIn(irData, erData);
    }
	
	public void setUserMboIn(MboRemote mbo) throws MXException, RemoteException {
		String scriptName = messageType.toUpperCase() + '.' + ifaceName.toUpperCase() + ".USEREXIT.IN.MBO";
		ScriptInfo si = null;
		if ( (si = ScriptCache.getInstance().getScriptInfo(scriptName)) != null && si.isActive()){
			Map<String, Object> context = new HashMap<String, Object>();
			try { 
				context.put("ifaceType",ifaceType);
				context.put("ifaceName",ifaceName);
		        context.put("messageType",messageType);
		        context.put("extSystem",extSystem);
				context.put("osName",mosName);
				context.put("beforeExtExit",false);
				// User info comes from the record here, not from the userInfo field the other
				// methods use.
				context.put("userInfo",mbo.getUserInfo());
				context.put("interactive",mbo.getUserInfo().isInteractive());
				context.put("conn",conn);
				context.put("mbo",mbo);
				context.put("scriptName",scriptName);
			    // Nothing is returned, and with no active script this method does nothing, since
			    // there is no superclass call.
			    ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			} finally {
			    context.clear();
			    context = null;
			}
		}
	}
	
}
