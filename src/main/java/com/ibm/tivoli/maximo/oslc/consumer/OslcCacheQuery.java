package com.ibm.tivoli.maximo.oslc.consumer;

import java.sql.Connection;
import java.sql.Statement;

import psdi.iface.mic.MicUtil;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs the queries that load a consumer cache on one statement of the system connection; a
 * failure that is not an MXException becomes iface/oslcloaderr.
 */
class OslcCacheQuery {

	/** The queries of a load and the reading of their rows. */
	interface Queries {
		void run(Statement s) throws Exception;
	}

	static void run(Queries queries) throws MXException {
		DBManager dbm = null;
		ConnectionKey key = null;
		Statement s = null;
		try {
			dbm = MXServer.getMXServer().getDBManager();
			key = dbm.getSystemConnectionKey();
			Connection connection = dbm.getConnection(key);
			s = connection.createStatement();
			queries.run(s);
		} catch (Exception e) {
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
			if (dbm != null)
				dbm.freeConnection(key);
		}
	}
}
