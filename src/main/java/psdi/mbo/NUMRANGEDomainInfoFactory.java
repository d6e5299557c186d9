/*
 * Loads every numeric range domain from numrangedomain into cached NUMRANGEDomainInfoBase records
 * and returns one NUMRANGEDomainInfo shell per domain. Rows are sorted by domain id and then
 * segment number. A change of domain id starts and registers a new record, each site/org gets a
 * detail on its first row, and every row appends one segment to that detail. With multi-tenancy
 * enabled, a tenant column is read as well.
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

public class NUMRANGEDomainInfoFactory extends DomainInfoFactory
{

	public List load(Connection con) throws MXException
	{
		Vector<NUMRANGEDomainInfo> result = new Vector<NUMRANGEDomainInfo>();
		Statement s = null;
		ResultSet rs = null;
        try {
		
            s = con.createStatement();
            if (MXServer.isMTEnabled()) {
				s.execute(new SqlFormat("select distinct dom.domainid, dom.rangesegment, dom.rangeminimum, dom.rangemaximum, dom.rangeinterval, dom.siteid, dom.orgid, dom.numrangedomainid, dom.tenantid from numrangedomain dom  order by dom.domainid, dom.rangesegment").format());
            } else {
				s.execute(new SqlFormat("select distinct dom.domainid, dom.rangesegment, dom.rangeminimum, dom.rangemaximum, dom.rangeinterval, dom.siteid, dom.orgid, dom.numrangedomainid from numrangedomain dom  order by dom.domainid, dom.rangesegment").format());
            }

            rs = s.getResultSet();
            // Starts as an empty string so the first row's domain id does not match it and always
            // opens a record.
            String lastColumn = "";
            NUMRANGEDomainInfoBase di = null; 

            while(rs.next()) {
                String column;
                long rowstamp;
                int tenantId = 0;

                column = rs.getString(1);
                // The record id is numrangedomainid read as an int and widened to long, with no
                // offset added.
                rowstamp = (long) rs.getInt(8);
                if (MXServer.isMTEnabled()) {
                    tenantId=rs.getInt(9);
                }
                if (!column.equals(lastColumn)) {
                    di = new NUMRANGEDomainInfoBase(column, rowstamp); 
                    if (MXServer.isMTEnabled()) {
                        di.setTenantId(tenantId);
                    }
                    di.addToRepository();
                    NUMRANGEDomainInfo shell = new NUMRANGEDomainInfo(rowstamp);
                    result.addElement(shell);
                    lastColumn = column;

                }  else {
                    // A later row's nonzero tenant is stored only while the record has none, and
                    // the record is then added to the repository again.
                    if (tenantId != 0 && di.getTenantId() == 0) {
                        di.setTenantId(tenantId);
                        di.addToRepository();
                    }

                }
                // do multisite
                String siteId = rs.getString(6);
                String orgId = rs.getString(7);
                
                // A detail is made only on the first row for a site/org, so later segments for
                // that key are appended to it.
                if (! di.contains(siteId, orgId)) {
                    NUMRANGEDomainInfoBase.Detail detail = di.initDetailObject(siteId, orgId);
                    di.setDetail(siteId, orgId, detail);
                }

                String smin = rs.getString(3);
                String smax = rs.getString(4);
                String sinterval = rs.getString(5);
                // Null bounds mean unbounded: a missing min becomes -Double.MAX_VALUE, and a
                // missing max or interval becomes Double.MAX_VALUE. For example, min null, max
                // "100" and interval "5" give the segment (-1.797e308, 100, 5). Text that does not
                // parse as a number throws NumberFormatException, which this method does not
                // catch.
                double min = smin != null ? (new Double(smin)).doubleValue() : -Double.MAX_VALUE;
                double max = smax != null ? (new Double(smax)).doubleValue() : Double.MAX_VALUE;
                double interval = sinterval != null ? (new Double(sinterval)).doubleValue() : Double.MAX_VALUE;
                di.addSegment(min, max, interval, siteId, orgId);
            }
		} catch(SQLException e) {
            // SQL errors are logged and rethrown as an MXSystemException carrying the vendor error
            // code.
            Object params[] = {Integer.toString(e.getErrorCode())};
            FixedLoggers.MAXIMOLOGGER.error(e);
            throw new MXSystemException("system", "sql", params);
        } finally {
        	// Close errors are swallowed so they cannot replace the result or the exception
        	// already thrown.
        	try {
        	if (rs != null)
        		rs.close();
        	} catch (SQLException ex) {}
        	try {
        	if (s != null)
				s.close();
        	} catch (SQLException ex) {}
        }
		// One shell per distinct domain id in sort order; the list is empty when the table has no
		// rows.
		return result;
	}

}
