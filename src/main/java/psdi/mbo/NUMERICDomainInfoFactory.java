/*
 * Reads numeric domains from the database into cached NUMERICDomainInfoBase records. It returns a
 * list of NUMERICDomainInfo shells, each built from the same id as its record. The full load scans
 * every domain whose type maps to NUMERIC through the DOMTYPE synonyms. The second load reads one
 * given domain id from numericdomain. Rows arrive grouped by domain id: a new id starts and
 * registers a new record, while each row adds a site/org detail. For every row, a second query
 * adds the objects listed in maxdomvalcond as condition objects. With multi-tenancy enabled, a
 * tenant column is also read.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

public class NUMERICDomainInfoFactory extends DomainInfoFactory {

	public List load(Connection con) throws MXException {
		Vector<NUMERICDomainInfo> result = new Vector<NUMERICDomainInfo>();
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();
			if (MXServer.isMTEnabled()) {
				// The left outer join keeps domains that have no numericdomain rows; those come
				// back with null site, org and id. Ordering by domain id lets the loop group rows
				// by comparing each id with the previous one.
				s.execute(new SqlFormat("select distinct d.domainid, n.siteId, n.orgId, n.numericdomainid, n.tenantid from {oj maxdomain d left outer join numericdomain n on (d.domainid=n.domainid)} where domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='NUMERIC') order by d.domainId").format());
			} else {
				s.execute(new SqlFormat("select distinct d.domainid, n.siteId, n.orgId, n.numericdomainid from {oj maxdomain d left outer join numericdomain n on (d.domainid=n.domainid)} where domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='NUMERIC') order by d.domainId").format());
			}
			rs = s.getResultSet();
			NUMERICDomainInfoBase di = null; 
			String lastDomain = null;
			while (rs.next()) {
				String domainId = rs.getString(1); 
				String siteId = rs.getString(2);
				String orgId = rs.getString(3);
				// The row id plus a fixed offset forms the record id. For example, numericdomainid
				// 25 gives 4000000000025. A null id from the outer join reads as 0, giving the
				// offset alone.
				long rowstamp = 4000000000000L + rs.getLong(4);
				int tenantId = 0;
				if (MXServer.isMTEnabled()) {
					tenantId=rs.getInt(5);
				}
				// Same domain as the previous row, so no new record is made. A nonzero tenant is
				// stored only if the record has none yet, and the record is added to the
				// repository again after that change.
				if (lastDomain != null && lastDomain.equals(domainId)) {
					if (tenantId != 0 && di.getTenantId() == 0) {
						di.setTenantId(tenantId);
						di.addToRepository();
					}
				} else {
					// First row of a domain: the record is created and registered, and a shell
					// built from the same id is added to the result.
					di = new NUMERICDomainInfoBase(domainId, rowstamp); 
					if (MXServer.isMTEnabled()) {
						di.setTenantId(tenantId);
					}
					di.addToRepository();
					NUMERICDomainInfo shell = new NUMERICDomainInfo(rowstamp);
					result.addElement(shell);
					lastDomain = domainId;
				}
				// Every row, including a domain's first, contributes one detail, passed to
				// setDetail under its site and org.
				ALNDomainInfoBase.Detail detail = di.initDetailObject();
				detail.siteId = siteId;
				detail.orgId = orgId;

				di.setDetail(siteId, orgId, detail);

				// A fresh statement is opened per row, so a domain with three rows runs the
				// condition query three times.
				Statement s2 = null;
				ResultSet condObjects = null;
				try {
					s2 = con.createStatement();

					SqlFormat sqlf = null;
					if (MXServer.isMTEnabled()) {
						sqlf = new SqlFormat("select distinct objectname, tenantid from maxdomvalcond where domainid=:1");	
					} else {
						sqlf = new SqlFormat("select distinct objectname from maxdomvalcond where domainid=:1");	
					}
					sqlf.setString(1, domainId);
					condObjects = s2.executeQuery(sqlf.format());
					while (condObjects.next()) {
						di.addConditionObj(condObjects.getString(1));
						if (MXServer.isMTEnabled()) {
							// A condition tenant is taken only while the record has none; the
							// first nonzero one found is kept.
							if (di.getTenantId() == 0) {
								int tid = condObjects.getInt(2);
								if (tid != 0) {
									di.setTenantId(tid);
									di.addToRepository();
								}
							}
						}
					}
				} catch (Throwable t) {
					// Any failure while reading condition objects is printed. SQL errors end the
					// load; other failures let the loop go on to the next row.
					t.printStackTrace();
					if (t instanceof SQLException)
						throw (SQLException) t;
				} finally {
					// Closing in finally releases each per-row statement even when the catch
					// rethrows. A failure while closing surfaces as an SQLException to the outer
					// handler.
					if (condObjects != null)
						condObjects.close();
					if (s2 != null)
						s2.close();
				}
			}	
		} catch (SQLException e) {
			// Any SQL error, whether from either query or from an inner close, is logged and
			// rethrown as an MXSystemException with the vendor error code as its parameter.
			Object params[] = {Integer.toString(e.getErrorCode())};
	    	FixedLoggers.MAXIMOLOGGER.error(e);
			throw new MXSystemException("system", "sql", params);
		} finally {
			// Close errors are swallowed so they cannot replace the result or an exception already
			// thrown.
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ex) {}				
			try {
				if (s != null)
					s.close();
			} catch (SQLException ex) {}
		}
		// One shell per distinct domain id, in query order; the list is empty when no rows match.
		return result;
	}

	/**
	 * Reads numericdomain directly rather than joining from maxdomain. A domain id with no
	 * numericdomain rows therefore yields an empty list.
	 */
	public List load(Connection con, String domainIdInput) throws MXException {
		Vector<NUMERICDomainInfo> result= new Vector<NUMERICDomainInfo>();
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlFormat sqf = null;
			try {
				if (MXServer.isMTEnabled()) {
					sqf = new SqlFormat("select distinct dom.domainid, dom.siteId, dom.orgId, dom.numericdomainid, dom.tenantid from numericdomain dom where dom.domainid=:1"); 
				} else {
					sqf = new SqlFormat("select distinct dom.domainid, dom.siteId, dom.orgId, dom.numericdomainid, dom.tenantid from numericdomain dom where dom.domainid=:1");

				}
  				// The input is bound using the MAXDOMAIN.DOMAINID attribute. If that binding
  				// throws RemoteException, the still-empty list is returned without querying.
  				sqf.setObject(1,"MAXDOMAIN", "DOMAINID", domainIdInput);				
			} catch (RemoteException e) {
					return result;
			}

			s = con.createStatement();
			s.execute(sqf.format());
			rs = s.getResultSet();
			NUMERICDomainInfoBase di = null; 
			String lastDomain = null;
			while (rs.next()) {
				String domainId = rs.getString(1); 
				String siteId = rs.getString(2);
				String orgId = rs.getString(3);
				long rowstamp = 4000000000000L + rs.getLong(4);
				int tenantId = 0;
				if (MXServer.isMTEnabled()) {
					tenantId=rs.getInt(5);
				}
				// With a single domain id queried, only the first row creates a record; later rows
				// add details and may fill in the tenant.
				if (lastDomain != null && lastDomain.equals(domainId)) {
					if (tenantId != 0 && di.getTenantId() == 0) {
						di.setTenantId(tenantId);
						di.addToRepository();
					}
				} else {
					di = new NUMERICDomainInfoBase(domainId, rowstamp); 
					if (MXServer.isMTEnabled()) {
						di.setTenantId(tenantId);
					}
					di.addToRepository();
					NUMERICDomainInfo shell = new NUMERICDomainInfo(rowstamp);
					result.addElement(shell);
					lastDomain = domainId;
				}
				ALNDomainInfoBase.Detail detail = di.initDetailObject();
				detail.siteId = siteId;
				detail.orgId = orgId;

				di.setDetail(siteId, orgId, detail);

				Statement s2 = null;
				ResultSet condObjects = null;
				try {
					s2 = con.createStatement();

					SqlFormat sqlf = null;
					if (MXServer.isMTEnabled()) {
						sqlf = new SqlFormat("select distinct objectname, tenantid from maxdomvalcond where domainid=:1");	
					} else {
						sqlf = new SqlFormat("select distinct objectname from maxdomvalcond where domainid=:1");	
					}
					sqlf.setString(1, domainId);
					condObjects = s2.executeQuery(sqlf.format());
					while (condObjects.next()) {
						di.addConditionObj(condObjects.getString(1));
						if (MXServer.isMTEnabled()) {
							if (di.getTenantId() == 0) {
								int tid = condObjects.getInt(2);
								if (tid != 0) {
									di.setTenantId(tid);
									di.addToRepository();
								}
							}
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
					if (t instanceof SQLException)
						throw (SQLException) t;
				} finally {
					if (condObjects != null)
						condObjects.close();
					if (s2 != null)
						s2.close();
				}
			}	
		} catch (SQLException e) {
			// Not logged here, unlike the full load. The error code and the original SQLException
			// are both passed to the MXSystemException.
			throw new MXSystemException("sql", Integer.toString(e.getErrorCode()), e);
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ex) {}				
			try {
				if (s != null)
					s.close();
			} catch (SQLException ex) {}
		}
		// Empty when the id has no rows; otherwise it holds one shell.
		return result;
	}
}
