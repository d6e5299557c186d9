/*
 * Reads every MAXDOMAIN whose domain type maps to SYNONYM, joined with its SYNONYMDOMAIN site and
 * org rows. It builds one DomainInfoBase per domain id and registers it in the repository, then
 * returns a SYNONYMDomainInfo for each domain that reaches that entry by id.
 */
package psdi.mbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

/**
 * Loads the synonym domains (MAXDOMAIN of domain type SYNONYM, details by site/org from SYNONYMDOMAIN).
 */
public class SYNONYMDomainInfoFactory extends DomainInfoFactory
{
	public List load(Connection con) throws MXException
	{
		Vector<SYNONYMDomainInfo> result = new Vector<SYNONYMDomainInfo>();
		String sql = "select distinct d.domainid, s.siteid, s.orgid, d.maxdomainid from maxdomain d left outer join synonymdomain s on (d.domainid=s.domainid) "
				+ "where d.domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='SYNONYM') order by d.domainid";
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			DomainInfoBase di = null;
			String last = null;
			while (rs.next())
			{
				String domainId = rs.getString(1);
				// Rows arrive ordered by domainid, so a new id starts a new domain and later rows
				// of the same id only add details; domainid must not be null here, since equals is
				// called on it.
				if (!domainId.equals(last))
				{
					// The id is MAXDOMAINID plus a fixed offset, and the SYNONYMDomainInfo pointer
					// uses that same id to find the repository entry.
					di = new DomainInfoBase(domainId, 2000000000000L + rs.getLong(4));
					di.addToRepository();
					result.addElement(new SYNONYMDomainInfo(di.getID()));
					last = domainId;
				}
				// Because of the outer join, a domain without SYNONYMDOMAIN rows still gets one
				// detail, with null site and org.
				di.setDetail(rs.getString(2), rs.getString(3), domainId);
			}
		}
		catch (SQLException e)
		{
			FixedLoggers.MAXIMOLOGGER.error(e);
			// The SQL error is logged, then rethrown as an MXSystemException carrying the vendor
			// error code.
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) });
		}
		return result;
	}
}
