/*
 * Maps Maximo exceptions to HTTP status codes using the oslcerrormap table, as a registered server
 * cache. A static block creates the only instance; its constructor loads the table and registers
 * the cache as OSLCERR, and getInstance returns null if that failed. Each load builds a new map
 * and then swaps it into the volatile field, so a lookup running during a reload sees either the
 * whole old map or the whole new one.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcErrorCache implements MaximoCache {
	
    private static OslcErrorCache oslcCache = null;
  
    public final static OslcErrorCache getInstance() {
    	return oslcCache;
    }

    static {
        try {
        	oslcCache = new OslcErrorCache();
        }
        catch(Exception e) {
            MicUtil.INTEGRATIONLOGGER.error(e.getMessage(),e);
        }
    }
    
    /**
     * Keys are "group/key" for rows with an error key and just "group" for rows without one.
     */
    private volatile Map<String, OslcErrorInfo> errorMap = new HashMap<String, OslcErrorInfo>();

    
    private OslcErrorCache() throws MXException, RemoteException {
    	init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }
    
    private static MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.oslc");
    }

	@Override
	public void init() throws MXException {
		loadOslcErrorInfo();
	}

	private void loadOslcErrorInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
    	try {
    		 Map<String, OslcErrorInfo> newMap = new HashMap<String, OslcErrorInfo>();
    		 SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup( "SECURITY" );
             systemUserInfo = secServ.getSystemUserInfo();
             
             // The system user's connection is freed in finally whether or not the query
             // succeeded.
             Connection connection = MXServer.getMXServer().getDBManager().getConnection( systemUserInfo.getConnectionKey() );
             s = connection.createStatement();
             s.execute("select errorkey, errorgroup, httperrorcode from oslcerrormap");
             ResultSet rs = s.getResultSet();
             while ( rs.next() ) {
            	 String errorkey = rs.getString(1);
            	 String errorgroup = rs.getString(2);
            	 int httperrorcode = rs.getInt(3);
            	 OslcErrorInfo errorInfo = new OslcErrorInfo(errorkey, errorgroup, httperrorcode);
            	 // Example: group "iface" with key "oslcloaderr" is stored as "iface/oslcloaderr";
            	 // a row with a null key covers its whole group.
            	 newMap.put(errorkey!=null? errorgroup+"/"+errorkey : errorgroup, errorInfo);
            }            
             errorMap = newMap;
        }
        catch(Exception e) {
            // Exceptions other than MXException are wrapped as the iface/oslcloaderr application
            // error.
            if ( e instanceof MXException ) {
                throw (MXException)e;
            }
            throw new MXApplicationException("iface","oslcloaderr", e);
        }
        finally {
            if ( systemUserInfo!=null ) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection( systemUserInfo.getConnectionKey());
                }
                catch(RemoteException re) {
                    getLogger().error(re.getMessage(),re);
                }
            }
            try {
                if ( s != null ) {
                    s.close();
                }
            }
            catch(Exception e) {
                getLogger().error(e);
            }
        }
	}

	@Override
	public void reload() throws MXException {
        init();
	}

	@Override
	public void reload(String key) throws MXException {
		// There are no per-key entries to refresh, so any key reloads the whole table.
		reload();
	}

	@Override
	public String getName() {
		return "OSLCERR";
	}
	
	/**
	 * The exact group/key entry wins, then the group-wide entry, and anything unmapped returns
	 * 400; for example an error in group "iface" with no "iface/..." row but an "iface" row gets
	 * that row's code.
	 */
	public int getHttpErrorCode(MXException mx) {
		String errorGrp = mx.getErrorGroup();
		String errorKey = mx.getErrorKey();
        OslcErrorInfo errorInfo = errorMap.get(errorGrp+"/"+errorKey);
        if ( errorInfo==null ) {
        	errorInfo = errorMap.get(errorGrp);
        }
        if ( errorInfo==null ) {
        	return 400;
        }
        else {
        	return errorInfo.getHttpErrorCode();
        }
	}
}
