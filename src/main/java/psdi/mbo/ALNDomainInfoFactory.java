/*
 * Reads every domain whose type is a synonym of ALN and builds one cached ALNDomainInfoBase per
 * domain. Each base holds the domain's value-condition objects and a detail for each site/org
 * pair. The method returns ALNDomainInfo handles that refer to those bases by id.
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
 * Loads the ALN domains (MAXDOMAIN of domain type ALN, details from ALNDOMAIN by site/org,
 * value conditions from MAXDOMVALCOND).
 */
public class ALNDomainInfoFactory extends DomainInfoFactory
{
	public List load(Connection con) throws MXException
	{
		Vector<ALNDomainInfo> result = new Vector<ALNDomainInfo>();
		// Ordering by domainid keeps a domain's rows together, which the change test below relies
		// on; the outer join gives a domain with no ALNDOMAIN rows one row with null site and org.
		String sql = "select distinct d.domainid, a.siteid, a.orgid, d.maxdomainid from maxdomain d left outer join alndomain a on (d.domainid=a.domainid) "
				+ "where d.domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='ALN') order by d.domainid";
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			ALNDomainInfoBase di = null;
			String last = null;
			while (rs.next())
			{
				String domainId = rs.getString(1);
				if (!domainId.equals(last))
				{
					// The cache id is maxdomainid plus this offset, so maxdomainid 42 gives
					// 1000000000042.
					di = new ALNDomainInfoBase(domainId, 1000000000000L + rs.getLong(4));
					di.addToRepository();
					result.addElement(new ALNDomainInfo(di.getID()));
					last = domainId;
					try (PreparedStatement c = con.prepareStatement("select distinct objectname from maxdomvalcond where domainid=?"))
					{
						c.setString(1, domainId);
						try (ResultSet crs = c.executeQuery())
						{
							while (crs.next())
								di.addConditionObj(crs.getString(1));
						}
					}
				}
				ALNDomainInfoBase.Detail detail = di.initDetailObject();
				detail.siteId = rs.getString(2);
				detail.orgId = rs.getString(3);
				di.setDetail(detail.siteId, detail.orgId, detail);
			}
		}
		catch (SQLException e)
		{
			FixedLoggers.MAXIMOLOGGER.error(e);
			// The SQL error is logged and rethrown with its vendor code, and no partial list is
			// returned.
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) });
		}
		return result;
	}
}
