/*
 * Serves as the helper object handed to scripts, tied to one script, one launch point and
 * optionally one record. It gives logging through a logger named after the script, raises
 * application errors and yes/no/cancel prompts, reads the user's answer to a prompt, and invokes
 * publish channels or other scripts. The prompt methods share instanceId, so the answer read by
 * yncuserinput belongs to the prompt raised by the same script and launch point pair.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.InvokeChannelCache;
import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ScriptService {

	protected String scriptName = null;
	protected String launchPointName = null;
	protected Mbo mbo = null;
	protected MXLogger logger = null;
	
	protected ScriptInfo scriptInfo = null;
	
	/**
	 * Links a prompt to its later answer; for example script "A" with launch point "LP" gives
	 * "A.LP", and a null launch point gives "A.null".
	 */
	protected String instanceId = null;
	
	/**
	 * YNC_NULL marks that no answer could be read; the other four values are the answer codes a
	 * script compares against.
	 */
	public final static int YNC_NULL = -1;
	public final static int YNC_YES = 8;
	public final static int YNC_NO = 16;
	public final static int YNC_OK = 2;
	public final static int YNC_CANCEL = 4;

	public ScriptService(String scriptName, String launchPointName, Mbo mbo) {
		this.mbo = mbo;
		this.scriptName = scriptName;
		this.launchPointName = launchPointName;
		this.instanceId = scriptName + '.' + launchPointName;
		// Read once here; log uses it to pick the level on each call.
		scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
		//scripts may have their own logger
		logger = MXLoggerFactory.getLogger("maximo.script." + scriptName);
	}
	
	public String getScriptName() {
		return this.scriptName;
	}
	
	public Mbo getMbo() {
		return this.mbo;
	}
	
	public String getMboName() {
		return mbo == null ? null : mbo.getName();
	}
	
	public void log(String logMsg) {
		// With debug set for the script, messages go out at debug level, otherwise at info.
		if (scriptInfo.isLogLevelDebug()) {
			logger.debug(logMsg);
		} else {
			logger.info(logMsg);
		}
	}
	
	public void logError(String logMsg) {
		logger.error(logMsg);
	}

	public void yncerror(String grp, String key, String[] params) throws MXException {
		throw new MXApplicationYesNoCancelException(instanceId, grp, key, params);
	}

	public void yncerror(String grp, String key) throws MXException {
		throw new MXApplicationYesNoCancelException(instanceId, grp, key);
	}

	public void raiseSkipTransaction() throws MXException {
		throw new MXApplicationException("iface", "SKIP_TRANSACTION");
	}

	/**
	 * Without a record no user info is passed to the lookup; a RemoteException is printed and
	 * reported as YNC_NULL.
	 */
	public int yncuserinput() {
		try {
			return MXApplicationYesNoCancelException.getUserInput(instanceId, MXServer.getMXServer(), mbo != null ? mbo.getUserInfo() : null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return YNC_NULL;
	}
	
	public String getProperty(String propName) {
		return MicUtil.getProperty(propName);
	}
	
	public MXLogger getLogger(String loggerName) {
		return MXLoggerFactory.getLogger(loggerName);
	}
	
	public void error(String grp, String key, String[] params) throws MXException {
		throw new MXApplicationException(grp, key, params);
	}

	public void error(String grp, String key) throws MXException {
		throw new MXApplicationException(grp, key);
	}

	public void invokeChannel(String channelName) throws MXException, RemoteException {
        // The service's record is passed as both the second and third argument; the first and
        // fourth are null.
        InvokeChannelCache.getInstance().getInvokeChannel(channelName).invoke(null, mbo, mbo, null);
	}
	
	/**
	 * The caller's own map is handed to the script, so anything the script writes into it is
	 * visible to the caller after the call.
	 */
	public void invokeScript(String aScriptName, Map<String, Object> context) throws MXException, RemoteException {
		ScriptInfo _scriptInfo = ScriptCache.getInstance().getScriptInfo(aScriptName);
		if (_scriptInfo == null) {
			String[] params = {aScriptName};
			throw new MXApplicationException("script", "nosuchscript", params);
		} 
		ScriptDriverFactory.getInstance().getScriptDriver(aScriptName).runScript(aScriptName,context);
	}
	
	/**
	 * Builds a context holding only the service's record under "mbo" and returns it, so the caller
	 * reads the script's outputs from the map.
	 */
	public Map<String, Object> invokeScript(String aScriptName) throws MXException, RemoteException {
		ScriptInfo _scriptInfo = ScriptCache.getInstance().getScriptInfo(aScriptName);
		if (_scriptInfo == null) {
			String[] params = {aScriptName};
			throw new MXApplicationException("script", "nosuchscript", params);
		}
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("mbo", mbo);
		ScriptDriverFactory.getInstance().getScriptDriver(aScriptName).runScript(aScriptName,context);
		return context;
	}
	
}
