/*
 * Reads the MAXTABLEDOMAIN rows of domains whose type is a synonym of CROSSOVER, one row per
 * site/org, into one MAXTABLEDomainInfoBase per domain. Each domain also gets a
 * CROSSOVERDomainInfo handle carrying its source-to-destination field pairs.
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
 * Loads the crossover domains: the MAXTABLEDOMAIN rows of domains of type CROSSOVER, and their
 * CROSSOVERDOMAIN field pairs in sequence order.
 */
public class CROSSOVERDomainInfoFactory extends DomainInfoFactory
{
	public List load(Connection con) throws MXException
	{
		Vector<CROSSOVERDomainInfo> result = new Vector<CROSSOVERDomainInfo>();
		String sql = "select dom.domainid, dom.objectname, dom.validtnwhereclause, dom.listwhereclause, dom.errorresourcbundle, dom.erroraccesskey, "
				+ "dom.siteid, dom.orgid, dom.maxtabledomainid from maxdomain md, maxtabledomain dom where dom.domainid=md.domainid and md.domaintype in "
				+ "(select value from synonymdomain where domainid='DOMTYPE' and maxvalue='CROSSOVER') order by dom.domainid";
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			MAXTABLEDomainInfoBase di = null;
			CROSSOVERDomainInfo shell = null;
			String last = null;
			while (rs.next())
			{
				String domainId = rs.getString(1);
				// Rows come sorted by domainid, so a new id starts a new domain, and the following
				// rows of the same domain only add details.
				if (!domainId.equals(last))
				{
					// The base and the shell get the same id, which is maxtabledomainid plus this
					// offset, so 7 gives 5000000000007.
					long id = 5000000000000L + rs.getLong(9);
					di = new MAXTABLEDomainInfoBase(domainId, id);
					di.addToRepository();
					shell = new CROSSOVERDomainInfo(id);
					result.addElement(shell);
					last = domainId;
					// Pairs are read in sequence order and uppercased; a null source field stays
					// null, and MAXTableDomain.action skips such a pair when copying.
					try (PreparedStatement c = con.prepareStatement("select sourcefield, destfield from crossoverdomain where domainid=? order by sequence"))
					{
						c.setString(1, domainId);
						try (ResultSet crs = c.executeQuery())
						{
							while (crs.next())
								shell.addCrossover(crs.getString(1) == null ? null : crs.getString(1).toUpperCase(), crs.getString(2).toUpperCase());
						}
					}
				}
				MAXTABLEDomainInfoBase.Detail detail = di.initDetailObject();
				detail.objectName = rs.getString(2);
				detail.validationWhere = rs.getString(3);
				detail.listWhere = rs.getString(4);
				detail.errorGroup = rs.getString(5);
				detail.errorKey = rs.getString(6);
				// Each row's detail is stored under its siteid/orgid key, so a later row with the
				// same pair replaces the earlier one.
				di.setDetail(rs.getString(7), rs.getString(8), detail);
			}
		}
		catch (SQLException e)
		{
			FixedLoggers.MAXIMOLOGGER.error(e);
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) });
		}
		return result;
	}
}
