/*
 * Maps file extensions to media types, filled from the OSLCEXTMEDIATYPE records read as the system
 * user, with application/octet-stream as the fallback for anything unknown. forFileName pulls the
 * extension out of a name and passes it to forFileExtension. init fills the map only when it is
 * empty, while either reload always rebuilds it.
 */
package com.ibm.tivoli.maximo.oslc;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MaximoCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class FileExtensionCacheImpl implements MaximoCache {
	private static final MXLogger integrationLogger = OslcUtils.getLogger();
	
	private final Map<String, String> extToMediaTypeCache = new HashMap<String, String>();
	/**
	 * Group 1 takes the last dot and what follows it, e.g. report.final.PDF gives .PDF; at least
	 * one character must come before that dot, so .bashrc alone does not match, nor does a name
	 * whose tail holds a space.
	 */
	private static final Pattern extensionPattern = Pattern.compile("^.+(\\.[a-z0-9_\\-]+?)$", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream"; //$NON-NLS-1$
	
	private static final String MBOSET_NAME = "OSLCEXTMEDIATYPE"; //$NON-NLS-1$
	private static final String EXTENSION_ATTRIBUTENAME = "EXTENSION"; //$NON-NLS-1$
	private static final String MEDIATYPE_ATTRIBUTENAME = "MEDIATYPE"; //$NON-NLS-1$
	
	/**
	 * Load failures are logged, not thrown, leaving the map empty so every lookup returns the
	 * default type.
	 */
	private synchronized void loadCache() {
		if (extToMediaTypeCache.isEmpty())
			try {
				reloadCache();
			} catch (RemoteException re) {
				if (integrationLogger.isErrorEnabled())
					integrationLogger.error(re.getMessage(), re);
			} catch (MXException mxe) {
				if (integrationLogger.isErrorEnabled())
					integrationLogger.error(mxe.getMessage(), mxe);
			}
	}
	
	/**
	 * The map is cleared before querying, so a failed query leaves it empty; synchronization keeps
	 * forFileExtension from reading a half-filled map.
	 */
	private synchronized void reloadCache() throws RemoteException, MXException {
		extToMediaTypeCache.clear();
		
		MXServer mxserver = MXServer.getMXServer();
		UserInfo sysUserInfo = mxserver.getSystemUserInfo();
		MboSetRemote set = mxserver.getMboSet(MBOSET_NAME, sysUserInfo);
		
		// A later record with the same extension overwrites an earlier one.
		for (MboRemote mbo : new IterableMboSet(set))
			extToMediaTypeCache.put(mbo.getString(EXTENSION_ATTRIBUTENAME), mbo.getString(MEDIATYPE_ATTRIBUTENAME));
	}

	public String forFileName(String docFileName) {
		if (docFileName == null || docFileName.length() == 0)
			return DEFAULT_CONTENT_TYPE;
		Matcher matcher = extensionPattern.matcher(docFileName); 
		if (matcher.matches() && matcher.group(1) != null) {
			return forFileExtension(matcher.group(1));
		}
		return DEFAULT_CONTENT_TYPE;
	}

	public synchronized String forFileExtension(String extension) {
		// One character or less, such as a lone dot, has no extension text.
		if (extension == null || extension.length() <= 1)
			return DEFAULT_CONTENT_TYPE;
		// The argument is lowercased first, e.g. .PDF is looked up as .pdf.
		String mediatype = extToMediaTypeCache.get(extension.toLowerCase());
		// An empty media type in a record counts as missing.
		if (mediatype == null || mediatype.length() == 0)
			return DEFAULT_CONTENT_TYPE;
		return mediatype;		
	}
	
	public String getDefaultContentType() {
		return DEFAULT_CONTENT_TYPE;		
	}
	
	@Override
	public void init() throws MXException {
		loadCache();
	}

	@Override
	public void reload() throws MXException {
		try {
			reloadCache();
		} catch (RemoteException e) {
			// RemoteException is wrapped so callers only deal with MXException.
			throw new MXApplicationException("oslc", "oslcloaderr", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public void reload(String key) throws MXException {
		// The key is ignored; the whole map is rebuilt.
		try {
			reloadCache();
		} catch (RemoteException e) {
			throw new MXApplicationException("oslc", "oslcloaderr", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String getName() {
		return "FILEEXTENSION"; //$NON-NLS-1$
	}
}
