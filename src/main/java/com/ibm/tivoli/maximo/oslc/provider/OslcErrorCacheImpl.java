/*
 * Maps Maximo exceptions to HTTP status codes from the oslcerrormap table in the same way as
 * OslcErrorCache, but as an instance with no singleton or self-registration. Loading fills one map
 * in place: init clears it and then adds a row per table entry, reload clears it before calling
 * init, and getHttpErrorCode reads whatever the map holds at that moment.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcErrorCacheImpl implements MaximoCache {

    /**
     * Shared by loads and lookups; it is cleared and refilled in place rather than replaced.
     */
    private Map<String, OslcErrorInfo> errorMap = new HashMap<String, OslcErrorInfo>();

    private static MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.oslc");
    }

	@Override
	public void init() throws MXException {
		errorMap.clear();
		loadOslcErrorInfo();
	}

	private void loadOslcErrorInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
    	try {
    		 SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup( "SECURITY" );
             systemUserInfo = secServ.getSystemUserInfo();
             
             Connection connection = MXServer.getMXServer().getDBManager().getConnection( systemUserInfo.getConnectionKey() );
             s = connection.createStatement();
             s.execute("select errorkey, errorgroup, httperrorcode from oslcerrormap");
             ResultSet rs = s.getResultSet();
             while ( rs.next() ) {
            	 String errorkey = rs.getString(1);
            	 String errorgroup = rs.getString(2);
            	 int httperrorcode = rs.getInt(3);
            	 OslcErrorInfo errorInfo = new OslcErrorInfo(errorkey, errorgroup, httperrorcode);
            	 // Keys follow the same rule as OslcErrorCache: "group/key" when the row has an
            	 // error key, else "group".
            	 errorMap.put(errorkey!=null? errorgroup+"/"+errorkey : errorgroup, errorInfo);
            }            
        }
        catch(Exception e) {
            if ( e instanceof MXException ) {
                throw (MXException)e;
            }
            throw new MXApplicationException("iface","oslcloaderr", e);
        }
        finally {
            // The system user's connection is freed and the statement closed even when the query
            // fails.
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
		errorMap.clear();
        init();
	}

	@Override
	public void reload(String key) throws MXException {
		// Any key reloads the whole table.
		reload();
	}

	@Override
	public String getName() {
		return "OSLCERR";
	}
	
	/**
	 * Returns the group/key entry's code, else the group-wide entry's code, else 400 when nothing
	 * matches.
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
