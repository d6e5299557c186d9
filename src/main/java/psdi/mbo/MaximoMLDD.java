/*
 * Caches the translatable columns of maxattribute (title, text direction, complex expression,
 * remarks) per language and per object, and hands out clones of the cached entries. init reads the
 * MLSUPPORTED flag and must run first, because every load path writes into entireCache. Each load
 * opens a maxattribute MboSet through the SYSTEM service, ordered by objectname, and loadAttrs
 * groups its rows into one InternalPresentation per object. Full reloads fill a separate map and
 * swap it in under the lock, while lookups that miss load only the requested object.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

/**
 * This is a cache of the maxattribute table. Fields in maxattribute that must
 * be translated are stored here in the necessary languages.
 */
public class MaximoMLDD implements MaximoCache, FixedLoggers {

	/**
	 * Maps language code to a map of object name to that object's attributes; reload() replaces it
	 * as a whole.
	 */
	private HashMap<String, HashMap<String, InternalPresentation>> entireCache = null;
	
	/**
	 * Read once from MLSUPPORTED in init; when false, every language shares whichever per-language
	 * map is present (see getLangCache).
	 */
	private boolean mlSupported = false;
	/**
	 * holds a reference to a MaxVarServiceRemote object
	 */
	 MaxVarServiceRemote maxVarService;

	/**
	 * initialise the cache.
	 */
	@Override
	public void init() throws MXException {
		// Created here so that reload and the load methods have a map to fill and clear; calling
		// them before init meets a null field.
		entireCache = new HashMap<String, HashMap<String, InternalPresentation>>(8);
		try {
			maxVarService = ((MaxVarServiceRemote)MXServer.getMXServer().lookup("MAXVARS"));
			mlSupported = maxVarService.getBoolean("MLSUPPORTED","");
		}
		catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * reload the whole cache.
	 */
	@Override
	public void reload() throws MXException {
		try {
			HashMap<String, HashMap<String, InternalPresentation>> entireCacheCopy = new HashMap<String, HashMap<String, InternalPresentation>>(8);
			UserInfo systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
			maxVarService = ((MaxVarServiceRemote)MXServer.getMXServer().lookup("MAXVARS"));
			String baseLangCode = maxVarService.getString("BASELANGUAGE", "");
			// With no BASELANGUAGE value the copy stays empty, so the swap below leaves an empty
			// cache that lookups then fill lazily.
			if (baseLangCode != null && !baseLangCode.equals(""))
				loadCopy(entireCacheCopy, systemUserInfo);
			// The new map is filled outside the lock and only swapped in here, so synchronized
			// lookups and partial reloads see either the old contents or the complete new ones.
			synchronized (this) {
				entireCache.clear();
				entireCache = entireCacheCopy;
			}
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );
			throw new MXApplicationException("system", "remoteException");
		}
	}
	
	/**
	 * reload part of the cache. The key is "langcode,tablename", ",tablename"
	 * or "langcode"; an empty key reloads everything.
	 */
	@Override
	public synchronized void reload(String key) throws MXException {
		String langCode = null;
		String tableName = null;
		// Examples: "EN,ASSET" gives language EN and table ASSET, ",ASSET" gives only the table,
		// and "EN" gives only the language; null or "" leaves both null and falls through to a
		// full reload.
		if (key != null && !key.equals("")) {
			String keyTrimmed = key.trim();
		    if (keyTrimmed.startsWith(",")) {
		    	// The user is only providing the table name to reload
		    	tableName = keyTrimmed.substring(1).trim();
		    } else {
		    	StringTokenizer tkn = new StringTokenizer(key, ",");
		    	if (tkn.hasMoreTokens())
		    		langCode = tkn.nextToken();
		    	if (tkn.hasMoreTokens())
		    		tableName = tkn.nextToken();
		    }
		}
		if (langCode == null && tableName == null) {
			reload();
		} else if (langCode == null) {
			// Table only: in each cached language, that object's entry is dropped and then
			// reloaded on its own, so every cached language picks up the change.
			Iterator langCodeIt = entireCache.keySet().iterator();
			while (langCodeIt.hasNext()) {
				String eachLangCode = (String)langCodeIt.next();
				HashMap perLang = entireCache.get(eachLangCode);
				if (perLang != null) {
					perLang.remove(tableName);
					reload(eachLangCode, tableName);
				}
			}
		} else if (tableName == null) {
			// Language only: the whole language is dropped, and the next lookup in that language
			// rebuilds it through load.
			entireCache.remove(langCode);
		} else {
			reload(langCode, tableName);
		}
	}
	
	private void reload(String langCode, String objectName) throws MXException {
		try {
			UserInfo systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
			// The system user's language decides which translation of the maxattribute rows comes
			// back.
			systemUserInfo.setLangCode(langCode);
			if ( (MXServer.isMTEnabled() == true) && (MXServer.getTenantContext() != 0) ) {
			}
			load(systemUserInfo, objectName);
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );

			throw new MXApplicationException("system", "remoteException");
		}
	}

	/**
	 * load the cache for one language.
	 */
	private void load(UserInfo ui, String objectName) throws MXException {
		try {
			String langCode = ui.getLangCode();
			HashMap<String, InternalPresentation> perLang = getLangCache(langCode);

			MboSetRemote attrSet = null;
			AppServiceRemote appService = (AppServiceRemote)MXServer.getMXServer().lookup("SYSTEM");
			attrSet = appService.getMboSet("maxattribute", ui);
			attrSet.setLogLargFetchResultDisabled( true );

			// quotes doubled so the name stays a single SQL literal
			String quotedName = String.valueOf(objectName).replace("'", "''");
			
			// A language seen for the first time is registered here; with mxe.MLCacheLazyLoad at
			// its default of "1" only the requested object is fetched, and any other value fetches
			// the whole table for that language.
			if (perLang == null) {
				perLang = new HashMap<String, InternalPresentation>();
				entireCache.put(langCode, perLang);
				Properties p = MXServer.getMXServer().getConfig();
				if (p.getProperty("mxe.MLCacheLazyLoad","1").equalsIgnoreCase("1"))
					attrSet.setWhere("objectname='" + quotedName + "'");
			} else {
				// A language already cached only refetches this one object, leaving its other
				// objects as they are.
				attrSet.setWhere("objectname='" + quotedName + "'");
			}
			// loadAttrs relies on this ordering to see all rows of one object together.
			attrSet.setOrderBy("objectname");
			loadAttrs(perLang, attrSet);
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );

			throw new MXApplicationException("system", "remoteException");
		}
	}

	/**
	 * load the cache for one language.
	 */
	private void load(UserInfo ui) throws MXException {
		try {
			String langCode = ui.getLangCode();
			HashMap<String, InternalPresentation> perLang = getLangCache(langCode);

			MboSetRemote attrSet = null;
			AppServiceRemote appService = (AppServiceRemote)MXServer.getMXServer().lookup("SYSTEM");
			attrSet = appService.getMboSet("maxattribute", ui);
			attrSet.setLogLargFetchResultDisabled( true );
			if (perLang == null) {
				perLang = new HashMap<String, InternalPresentation>();
				entireCache.put(langCode, perLang);
			}
			else {
				// Emptied rather than replaced, so the map already registered in entireCache is
				// refilled in place from the full table.
				perLang.clear();
			}
			attrSet.setOrderBy("objectname");
			loadAttrs(perLang, attrSet);
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );

			throw new MXApplicationException("system", "remoteException");
		}
	}

	/**
	 * load the cache for one language into the given copy.
	 */
	private void loadCopy(HashMap<String, HashMap<String, InternalPresentation>> entireCacheCopy, UserInfo ui) throws MXException {
		try {
			String langCode = ui.getLangCode();
			HashMap<String, InternalPresentation> perLang = entireCacheCopy.get(langCode);
			MboSetRemote attrSet = null;
			AppServiceRemote appService = (AppServiceRemote)MXServer.getMXServer().lookup("SYSTEM");
			attrSet = appService.getMboSet("maxattribute", ui);
			attrSet.setLogLargFetchResultDisabled( true );
			
			if (perLang == null) {
				perLang = new HashMap<String, InternalPresentation>();
				entireCacheCopy.put(langCode, perLang);
			}
			else {
				perLang.clear();
			}
			attrSet.setOrderBy("objectname");
			loadAttrs(perLang, attrSet);
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );

			throw new MXApplicationException("system", "remoteException");
		}
	}
		
	private void loadAttrs(HashMap<String, InternalPresentation> perLang, MboSetRemote attrSet) throws MXException {
		try {
			MboRemote attr = null;
			String lastObject = null;
			InternalPresentation perObject = null;
			for (int i = 0; ((attr = attrSet.getMbo(i)) != null); i++) {
				try {
                                        String objectName = attr.getString("objectname");
					// Because rows arrive sorted, a new name marks the first row of a new object:
					// its existing entry is cleared once so that dropped attributes do not linger,
					// and later rows are appended. For example, rows ASSET, ASSET, WO clear ASSET
					// once and WO once.
					if (lastObject == null || !lastObject.equals(objectName)) {
						perObject = perLang.get(objectName);
						if (perObject == null) {
							perObject = new InternalPresentation();
							perLang.put(objectName, perObject);
						} else {
							perObject.clear();
						}
						lastObject = objectName;
					}
					perObject.addAttrInfo(attr);
				} catch (Exception e) {
					if ( DDLOGGER.isErrorEnabled() )
						DDLOGGER.error( e );
				}
			}
		}
		catch (RemoteException e) {
			if ( DDLOGGER.isErrorEnabled() )
				DDLOGGER.error( e );

			throw new MXApplicationException("system", "remoteException");
		}
	}

	/**
	 * @return the short name of this cache.
	 */
	@Override
	public String getName() {
		return "MAXIMOMLDD";
	}

	/**
	 * Return a clone of an MBOValueInfoStatic from the
	 * appropriate presentation table in the desired language.
	 */
	public synchronized MboValueInfoStatic getMboValueInfoStatic(UserInfo ui,
													String objectName,
													String attributeName)
	throws MXException {
		String langCode = ui.getLangCode();
		String objName = objectName.toUpperCase();
		HashMap<String, InternalPresentation> perLang = getLangCache(langCode);
		// On a miss the object is loaded in the caller's language and the map is fetched again,
		// because load may have just created it.
		if (perLang == null || perLang.get(objName) == null) {
			load(ui, objName);
			perLang = getLangCache(langCode);
		}
		// A miss that remains after the load means maxattribute returned no rows for this object.
		if (perLang == null || perLang.get(objName) == null)
			return null;
		return perLang.get(objName).getMboValueInfoStatic(attributeName);
	}

	public HashMap<String, InternalPresentation> getLangCache(String langCode) {
		if (mlSupported)
		{
			return entireCache.get(langCode);
		}
		// Without multi-language support the language code is ignored: the first map in
		// entireCache is returned, or null while the cache is empty.
		if (entireCache.size() == 0)
			return null;
		return (HashMap)entireCache.values().iterator().next();
	}
	
	/**
	 * Attribute name to an MboValueInfoStatic shell, for one object in one language.
	 */
	class InternalPresentation extends HashMap<String, MboValueInfoStatic> {
		static final long serialVersionUID = 6705206705713307879L;

		public InternalPresentation() {}

		public void addAttrInfo(MboRemote attr) throws MXException {
			try {		
				// By default the id is the row's unique id shifted left 30 bits, so 5 becomes
				// 5368709120; a nonzero first language rowstamp replaces it when the set processes
				// multi-language data.
				long uniqueID = attr.getUniqueIDValue() << 30;

				if ( attr.getThisMboSet().processML() ) {
					long[] languageRowstamps = ((Mbo)attr).getMboRecordData().getLanguageRecordRowstamp();
					
					if (languageRowstamps != null && languageRowstamps[0]!=0)
						uniqueID = languageRowstamps[0];
				}
				
				MboValueInfoStaticBase mviStatic = new MboValueInfoStaticBase(uniqueID);
				if (MXServer.isMTEnabled() == true) {
					mviStatic.setTenantId( ((Mbo)attr).getTenantId("MAXATTRIBUTE") );
				}
				mviStatic.setTitle( attr.getString("title"));
				mviStatic.setTextdirection( attr.getString("textdirection"));
				mviStatic.setComplexexpression( attr.getString("complexexpression"));
				mviStatic.setRemarks( attr.getString("remarks"));
				// The translated values go to the shared repository, and this map keeps only a
				// shell built with the same id.
				mviStatic.addToRepository();
				MboValueInfoStatic shell = new MboValueInfoStatic(uniqueID);
				put(attr.getString("attributename"), shell);
			}
			catch (RemoteException e) {
				if ( DDLOGGER.isErrorEnabled() )
					DDLOGGER.error( e );

				throw new MXApplicationException("system", "remoteException");
			}
		}

		public MboValueInfoStatic getMboValueInfoStatic(String attr) {
			try {
				// Names are stored as read from the row but looked up upper-cased, and callers
				// receive a clone rather than the cached shell.
				if (get(attr.toUpperCase()) == null)
					return null;
				else
					return (MboValueInfoStatic)get(attr.toUpperCase()).clone();
			}
			catch (CloneNotSupportedException e) {
				if ( DDLOGGER.isErrorEnabled() )
					DDLOGGER.error( e );

				// A shell that cannot be cloned is logged and reported as absent.
				return null;
			}
		}
	}
}
