/*
 * Answers which application authorizes a given context and object name, through one instance
 * created when the class loads and registered with the server. Each lookup goes to the unit
 * returned by the inherited getCache, cast to ObjectAppAuthCacheImpl; getCachedUnit supplies new
 * units of that type, so the cast holds as long as units come from there.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class ObjectAppAuthCache extends AbstractMaximoMTEnabledCache {
	private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
	private static ObjectAppAuthCache objappauth = null;
	private Map<String, String> objAppMap = new HashMap<String, String>();

	static {
		try {
			// If construction throws, the error is only logged, objappauth stays null and
			// getInstance returns null.
			objappauth = new ObjectAppAuthCache();
		} catch (Exception e) {
			integrationLogger.error(e.getMessage(), e);
		}
	}

	private ObjectAppAuthCache() throws MXException, RemoteException {
		init();

		// Registered under the key from getName, after init has run.
		MXServer.getMXServer().addToMaximoCache(this.getName(), this);
	}

	private ObjectAppAuthCacheImpl getTypedCache() {
		return (ObjectAppAuthCacheImpl) getCache();
	}

	/**
	 * @param context - mos name
	 * @param objectName - database object
	 * @return - lowest application which users have access to
	 */

	public String getAuthApp(String context, String objectName) {

		// Returns null when no row maps this context and object name.
		return getTypedCache().getAuthApp(context, objectName);
	}

	@Override
	public String getName() {
		return "OBJECTAPPAUTH";
	}

	public static final ObjectAppAuthCache getInstance() {
		return objappauth;
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new ObjectAppAuthCacheImpl();
	}
}
