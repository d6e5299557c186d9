/*
 * Keeps one shared file-extension-to-media-type lookup, built once when the class loads and
 * registered with the server cache under its name. Each lookup is passed to the cache unit that
 * getCachedUnit creates.
 */
package com.ibm.tivoli.maximo.oslc;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FileExtensionCache extends AbstractMaximoMTEnabledCache {
	private static FileExtensionCache instance = null;
	
	static {
		// If construction throws, the error is only logged and instance stays null, so getInstance
		// then returns null.
		try {
			instance = new FileExtensionCache();
		} catch (Exception e) {
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
		}
	}
	
	private FileExtensionCache() throws MXException, RemoteException {
		init();
		MXServer.getMXServer().addToMaximoCache(getName(), this);
	}
	
	public static final FileExtensionCache getInstance() {
		return instance;
	};

	
	/**
	 * The cast relies on getCachedUnit, which creates FileExtensionCacheImpl units.
	 */
	private FileExtensionCacheImpl getTypedCache() {
		return (FileExtensionCacheImpl) getCache();
	};
	
	public String forFileName(String fileName) {
		return getTypedCache().forFileName(fileName);
	}
	
	public String forFileExtension(String fileExtension) {
		return getTypedCache().forFileExtension(fileExtension);
	}
	
	public String getDefaultContentType() {
		return getTypedCache().getDefaultContentType();
	}

	@Override
	protected MaximoCache getCachedUnit() {
		return new FileExtensionCacheImpl();
	}

	@Override
	public String getName() {
		return "FILEEXTENSION"; //$NON-NLS-1$
	}
}
