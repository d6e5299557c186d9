package psdi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The report limits of a user come from the groups of the user: the largest in max mode, else
 * the smallest; groups without a value do not count.
 */
public class ReportSecurityLimitsTest
{
	@Test
	public void limitIsTheLargestOrSmallestOfTheUsersGroups() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo admin = server.getSystemUserInfo();
		TestServer.sql("update maxgroup set reportstoplimit = ? where groupname = ?", 10, "MAXADMIN");
		TestServer.sql("update maxgroup set reportstoplimit = ? where groupname = ?", 25, "MAXEVERYONE");
		try
		{
			assertEquals(Integer.valueOf(25), new ReportSecurityLimits(admin, admin, true).getReportLimit(ReportSecurityLimits.REPORT_STOP_LIMIT));
			assertEquals(Integer.valueOf(10), new ReportSecurityLimits(admin, admin, false).getReportLimit(ReportSecurityLimits.REPORT_STOP_LIMIT));
			assertNull(new ReportSecurityLimits(admin, admin, true).getReportLimit(ReportSecurityLimits.MAX_SCHEDULED_REPORT));
		}
		finally
		{
			TestServer.sql("update maxgroup set reportstoplimit = null");
		}
	}
}
