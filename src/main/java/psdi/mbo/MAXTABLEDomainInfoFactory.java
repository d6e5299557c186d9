/*
 * Loads every table-type domain in one query. For each distinct domain ID it builds one cached
 * base object and one pointer, and returns the pointers. Rows come sorted by domain ID, so
 * consecutive rows with the same ID add further site and organization details to the same base
 * object. Under multi-tenancy the query also returns the tenant ID.
 */
package psdi.mbo;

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

public class MAXTABLEDomainInfoFactory extends DomainInfoFactory
{
	public List load(Connection con) throws MXException
	{
		Vector<MAXTABLEDomainInfo> result = new Vector<MAXTABLEDomainInfo>();
		Statement s = null;
		ResultSet rs = null;
		try
		{
			s = con.createStatement();
			// The two queries differ only by the extra tenantid column. That column is read as
			// column 10 when multi-tenancy is on.
			if(MXServer.isMTEnabled())
			{
				s.execute(new SqlFormat("select distinct dom.domainid, dom.objectname, dom.validtnwhereclause, dom.listwhereclause, dom.errorresourcbundle, " +
						"dom.erroraccesskey, dom.siteid, dom.orgid, dom.maxtabledomainid, dom.tenantid from " +
						" maxdomain md, maxtabledomain dom where dom.domainid=md.domainid and md.domaintype in " +
						"(select value from synonymdomain where domainid='DOMTYPE' and maxvalue='MAXTABLE') order by dom.domainid").format());
			}
			else
			{
				s.execute(new SqlFormat("select distinct dom.domainid, dom.objectname, dom.validtnwhereclause, dom.listwhereclause, dom.errorresourcbundle, " +
				 "dom.erroraccesskey, dom.siteid, dom.orgid, dom.maxtabledomainid from  maxdomain md, maxtabledomain dom where dom.domainid=md.domainid and md.domaintype in " +
				 "(select value from synonymdomain where domainid='DOMTYPE' and maxvalue='MAXTABLE') order by dom.domainid").format());
			}
			rs = s.getResultSet();
			MAXTABLEDomainInfoBase di = null;
			String lastDomainId = null;
			while(rs.next())
			{
				String siteId = rs.getString(7);
				String orgId = rs.getString(8);
				String domainId = rs.getString(1);
				// The ID is the row's maxtabledomainid plus a fixed offset; for example, 42 gives
				// 3000000000042. The base object and its pointer are both built with this same
				// value.
				long rowstamp = 3000000000000L + rs.getLong(9);
				int tenantId = 0;
				if(MXServer.isMTEnabled())
				{
					tenantId = rs.getInt(10);
				}
				
				// A row repeats the previous domain ID, compared without case. It only changes the
				// tenant when the base object still has tenant 0 and this row carries a nonzero
				// tenant; in that case the object is added to the repository again.
				if(lastDomainId != null && lastDomainId.equalsIgnoreCase(domainId))
				{
					if(tenantId != 0 && di.getTenantId() == 0)
					{
						di.setTenantId(tenantId);
						di.addToRepository();
					}
				}
				else
				{
					// For a new domain ID, the base object is registered and a pointer with the
					// same ID is appended, so the list holds one entry per domain.
					di = new MAXTABLEDomainInfoBase(domainId, rowstamp);
					if(MXServer.isMTEnabled())
					{
						di.setTenantId(tenantId);
					}
					di.addToRepository();
					MAXTABLEDomainInfo shell = new MAXTABLEDomainInfo(rowstamp);
					lastDomainId = domainId;
					result.addElement(shell);
				}
				
				// Every row, including the first row of a domain, becomes a fresh Detail stored
				// under that row's site and organization.
				MAXTABLEDomainInfoBase.Detail detail = di.initDetailObject(); 

				detail.objectName = rs.getString(2);
				detail.validationWhere = rs.getString(3);
				detail.listWhere = rs.getString(4);
				detail.errorGroup = rs.getString(5);
				detail.errorKey = rs.getString(6);
				di.setDetail(siteId,orgId, detail);
			}
		}
		catch (SQLException e)
		{
			// SQL failures are logged and rethrown as a system error carrying the database error
			// code. The result set and statement are closed either way, and errors while closing
			// are ignored.
			Object[] params = { Integer.toString(e.getErrorCode()) };
			FixedLoggers.MAXIMOLOGGER.error(e);
			throw new MXSystemException("system", "sql", params);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ignored)
			{
			}
			try
			{
				if (s != null)
					s.close();
			}
			catch (SQLException ignored)
			{
			}
		}
		return result;
	}

}
