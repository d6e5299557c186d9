package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.StructureData;
import psdi.iface.migexits.ExternalExit;
import psdi.util.MXException;

/**
 * This external exit will detect scripts named after the message type and interface name to invoke processing for outbound and inbound messages.
 * 
 */
public class ScriptExternalExit extends ExternalExit {

	/**
	 * This is used to invoke exit logic for inbound processing.
	 */
    public StructureData setDataIn(StructureData data) throws MXException, RemoteException {
        // The script name is derived from the message: type "Sync" and interface "AssetIface" give
        // "SYNC.ASSETIFACE.EXTEXIT.IN". Only a missing or inactive script falls back to the
        // standard exit.
        String scriptName = messageType.toUpperCase() + "." + ifaceName.toUpperCase() + ".EXTEXIT.IN";
        if (    ScriptCache.getInstance().getScriptInfo(scriptName) == null 
             || ScriptCache.getInstance().getScriptInfo(scriptName).isActive() == false) {
            //
            // No script or inactive -- skip 
            // back into standard Maximo code path
            //
            return super.setDataIn(data);
        }
        //
        // Otherwise, execute exit
        //
        Map<String, Object> context = new HashMap<String, Object>();
        try {
			// Inbound input goes under erData with irData null, and the script returns its result
			// by setting irData.
			context.put(ScriptConstants.VAR_EXIT_ERDATA, data);
			context.put(ScriptConstants.VAR_EXIT_IRDATA, null);

            context.put(ScriptConstants.VAR_EXIT_IFACETYPE, ifaceType);
            context.put(ScriptConstants.VAR_EXIT_IFACENAME, ifaceName);
			context.put(ScriptConstants.VAR_EXIT_MESSAGETYPE, messageType);
			context.put(ScriptConstants.VAR_EXIT_EXTSYSTEM, extSystem);
			context.put(ScriptConstants.VAR_EXIT_OSNAME, mosName);
            context.put(ScriptConstants.VAR_USERINFO, userInfo);
            context.put(ScriptConstants.VAR_INTERACTIVE, userInfo.isInteractive());
			context.put(ScriptConstants.VAR_CONNECTION, conn);

			//
			// Add Maximo services/helper
			//
			ScriptService svcHelper = new ScriptService(scriptName, null, null);
			context.put(ScriptConstants.VAR_SERVICE, svcHelper);
            
            context.put(ScriptConstants.VAR_SCRIPTNAME, scriptName); // So we can use this in scripting log messages

            ScriptDriver drv = ScriptDriverFactory.getInstance().getScriptDriver(scriptName);
            drv.runScript(scriptName, context);
            //
            // Return the processed data
            //
            Object irProcessedData = context.get(ScriptConstants.VAR_EXIT_IRDATA);
            // If the script leaves irData null, erData is returned, so a script that only edits
            // the input object still yields it.
            if (irProcessedData == null) {
                return (StructureData)context.get(ScriptConstants.VAR_EXIT_ERDATA);
            }
            return (StructureData)irProcessedData;
        }
        finally {
            // Clearing in finally drops the map's references to the data, connection and helper
            // even when the script throws.
            context.clear();
        }
    }

	/**
	 * This is used to invoke exit logic for outbound processing.
	 */
    public StructureData setDataOut(StructureData userExitData) throws MXException, RemoteException {
        // This uses the same naming as setDataIn but with an ".EXTEXIT.OUT" suffix, so one message
        // type and interface can have separate inbound and outbound scripts.
        String scriptName = messageType.toUpperCase() + "." + ifaceName.toUpperCase() + ".EXTEXIT.OUT";
        if (    ScriptCache.getInstance().getScriptInfo(scriptName) == null 
             || ScriptCache.getInstance().getScriptInfo(scriptName).isActive() == false) {
            //
            // No script or inactive -- skip 
            // back into standard Maximo code path
            //
            return super.setDataOut(userExitData);
        }
        //
        // Otherwise, execute exit
        //
        Map<String, Object> context = new HashMap<String, Object>();
        try {
            // Outbound reverses the roles: input goes under irData and the script sets erData for
            // its result.
            context.put(ScriptConstants.VAR_EXIT_ERDATA, null);
            context.put(ScriptConstants.VAR_EXIT_IRDATA, userExitData);

            context.put(ScriptConstants.VAR_EXIT_IFACETYPE, ifaceType);
            context.put(ScriptConstants.VAR_EXIT_IFACENAME, ifaceName);
            context.put(ScriptConstants.VAR_EXIT_MESSAGETYPE, messageType);
            context.put(ScriptConstants.VAR_EXIT_EXTSYSTEM, extSystem);
            context.put(ScriptConstants.VAR_EXIT_OSNAME, mosName);
            context.put(ScriptConstants.VAR_USERINFO, userInfo);
            context.put(ScriptConstants.VAR_INTERACTIVE, userInfo.isInteractive());
            context.put(ScriptConstants.VAR_CONNECTION, conn);

	            //
	            // Add Maximo services/helper
	            //
	            ScriptService compHelper = new ScriptService(scriptName, null,
	                    null);
	            context.put(ScriptConstants.VAR_SERVICE, compHelper);
            
            context.put(ScriptConstants.VAR_SCRIPTNAME, scriptName); // So we can use this in scripting log messages

            ScriptDriver drv = ScriptDriverFactory.getInstance().getScriptDriver(scriptName);
            drv.runScript(scriptName, context);
            //
            // Return the processed data
            //
            Object erProcessedData = context.get(ScriptConstants.VAR_EXIT_ERDATA);
            // A null erData falls back to irData, mirroring the inbound case.
            if (erProcessedData == null) {
                return (StructureData)context.get(ScriptConstants.VAR_EXIT_IRDATA);
            }
            return (StructureData)erProcessedData;
        }
        finally {
            context.clear();
        }
    }
}
