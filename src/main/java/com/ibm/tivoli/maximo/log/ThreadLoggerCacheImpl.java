/*
 * Caches per-thread logging settings read from the enabled rows of maxthreadlogger, keyed by
 * context name and, where it applies, user. For each context row, loadComponentLogInfo builds a
 * LogInfo and stores it in the map. loadLoggerInfo then adds that context's logger rows from
 * maxthreadloggerdet, reduced to a root name by getRootLogger. init fills the map, and both reload
 * forms clear and rebuild all of it. getLogInfo looks up an entry by that same key.
 */
package com.ibm.tivoli.maximo.log;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ThreadLoggerCacheImpl implements MaximoCache {

	/**
	 * Keys are the context name alone, or the context name plus "." plus the lower-cased user;
	 * values are the LogInfo built for that row.
	 */
	private Map<String, LogInfo> map = new HashMap<String, LogInfo>();
	private void loadComponentLogInfo() throws MXException {

		Statement s = null;
		UserInfo systemUserInfo = null;
		try {

			final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			
			final Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select contextname, contextuser, enableallloggers from maxthreadlogger where enabled=1");

			final ResultSet rs = s.getResultSet();
			while( rs.next() ) {


				final String contextname = rs.getString(1);
				final String username = rs.getString(2);
				final boolean enableAllLoggers = rs.getBoolean(3);
				final LogInfo logInfo = new LogInfo(contextname, false, username, null, "FILE", enableAllLoggers);

				// For example, context "UI" with user "Admin" gives key "UI.admin". A null user,
				// or a context starting with "CRON." or "MDBMIF.", gives the bare context name.
				String key = (username == null || isIgnoreUser(contextname)) ? contextname : contextname+"."+username.toLowerCase();

				map.put(key, logInfo);
				// Each row's detail loggers are loaded through a separate query and connection,
				// while this result set is still open.
				loadLoggerInfo(logInfo, contextname, username);
			}
		} 
		
		catch( final Exception e ) {

			// MXExceptions pass through unchanged, and any other failure is wrapped as
			// system/threadlogloaderr.
			if( e instanceof MXException ) {

				throw (MXException)e;
			}
			
			throw new MXApplicationException("system","threadlogloaderr",e);
		} 
		
		finally {

			// The connection key comes from systemUserInfo. If the security lookup failed before
			// it was set, nothing was opened, so there is nothing to close or free.
			if( systemUserInfo != null ) {

				try {

					if( s != null ) {

						s.close();
					}
				}
				
				catch( final Exception e ) {

					MicUtil.INTEGRATIONLOGGER.error(e);
				}
				
				try {

					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} 
				
				catch( final RemoteException re ) {

					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}
			}
		}
	}

	private boolean isIgnoreUser(final String contextname) {

		return contextname.startsWith("CRON.") || contextname.startsWith("MDBMIF.");
	}

	private void loadLoggerInfo(final LogInfo logInfo, final String ctx, final String ctxuser) throws MXException {

		PreparedStatement ps = null;
		UserInfo systemUserInfo = null;

		try {
			final SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();

			final Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			// A null user needs its own query, because "contextuser=?" bound to null matches no
			// row in SQL.
			ps = connection.prepareStatement(ctxuser == null
					? "select logger, loglevel from maxthreadloggerdet where contextname=? and contextuser is null"
					: "select logger, loglevel from maxthreadloggerdet where contextname=? and contextuser=?");
			ps.setString(1, ctx);
			if( ctxuser != null ) {

				ps.setString(2, ctxuser);
			}
			final ResultSet rs = ps.executeQuery();
			while( rs.next() ) {

				final String logger = rs.getString(1);
				final String loglevel = rs.getString(2);				
				logInfo.addLogger( getRootLogger(logger), loglevel );
			}
		} 
		
		catch( final Exception e ) {

			if( e instanceof MXException ) {

				throw (MXException)e;
			}
			
			throw new MXApplicationException("system","threadlogloaderr",e);
		} 
		
		finally {

			if( systemUserInfo != null ) {

				try {

					if( ps != null ) {

						ps.close();
					}
				} 
				
				catch( final Exception e ) {

					MicUtil.INTEGRATIONLOGGER.error(e);
				}
				try {

					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} 
				
				catch( final RemoteException re ) {

					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
				}

			}
		}
	}
	
	/**
	 * Returns the dotted segment that follows the first "maximo" segment, compared without regard
	 * to case. For example, "log4j.logger.maximo.sql.WORKORDER" gives "sql". A name ending in
	 * "maximo", or one with no "maximo" segment, exhausts the tokens and gives "maximo".
	 */
	private String getRootLogger(final String loggerName) {
		
		final StringTokenizer strtk = new StringTokenizer(loggerName, ".");
		
		while (strtk.hasMoreTokens()) {
			
			final String token = strtk.nextToken();
			
			if (token.equalsIgnoreCase("maximo")) {
				
				break;
			}
		}
		
		return (strtk.hasMoreTokens()) ? strtk.nextToken() : "maximo";
	}

	public void init() throws MXException {

		loadComponentLogInfo();
	}

	public void reload() throws MXException {

		map.clear();
		init();
	}

	/**
	 * The key is ignored, and the whole cache is rebuilt.
	 */
	public void reload(final String key) throws MXException {

		reload();
	}

	public String getName() {

		return "THREADLOG";
	}

	public LogInfo getLogInfo(final String key) {

		return map.get(key);
	}
}
