/*
 * Acts as an integration endpoint handler that runs the script named by its SCRIPT property.
 * invoke copies the request bytes and any metadata into a fresh context map, runs the script
 * through its driver, and returns whatever byte array the script left under "responseData". An
 * unknown script name fails with a "nosuchscript" error before anything runs.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ScriptRouterHandler extends BaseRouterHandler {

    /**
     * Static, so every handler instance returns this same list; it holds one entry, the SCRIPT
     * property.
     */
    private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(7);

    static {
    	props.add(new RouterPropsInfo("SCRIPT"));
    }
    public ScriptRouterHandler() {

    }
    /* (non-Javadoc)
     * @see psdi.iface.router.RouterHandler#getProperties()
     */
    public List<RouterPropsInfo> getProperties() {
        return props;
    }
    /* (non-Javadoc)
     * @see psdi.iface.router.RouterHandler#invoke(java.util.Map, byte[])
     */
    public byte[] invoke(Map<String, ?> metaData, byte[] data) throws MXException {
        String scriptName = getPropertyValue("SCRIPT");
        ScriptInfo si = ScriptCache.getInstance().getScriptInfo(scriptName);
        if (si != null) {
            // Metadata is copied in after requestData, so a metadata key named "requestData"
            // replaces the payload the script sees.
            Map<String, Object> context = new HashMap<String, Object>();
            context.put("requestData", data);
            if (metaData != null) {
                Set<String> set = metaData.keySet();
				for (String s : set) {
					context.put(s, metaData.get(s));
				}
			}
            try {
                 ScriptDriverFactory.getInstance()
                    .getScriptDriver(scriptName).runScript(
                        scriptName, context);
            } catch (RemoteException e) {
                // A RemoteException fails the call instead of returning partial responseData.
                throw new MXSystemException("system", "remoteexception", e);
            }
            // The script must store a byte array here; any other type fails at the cast, and with
            // no such key the caller gets null.
            if(context.containsKey("responseData")){
                return (byte [])context.get("responseData");

            }
            return null;
        }
        // Reached only when the cache has no entry for the configured name; the name is passed as
        // the message parameter.
        String[] params = { scriptName };
        throw new MXApplicationException("script", "nosuchscript", params);

    }

}
