package psdi.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Failure reporting: the lines of a work order's failure report follow the failure hierarchy of
 * its failure class, and the order's problem code and FR codes follow the lines.
 */
public class FailureReportingTest
{
	@Test
	public void ownerCodesFollowTheChain() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into failurelist (failurelist, failurecode, parent, type, orgid) values (16950, 'FR-PUMP', null, null, 'EAGLENA')");
		TestServer.sql("insert into failurelist (failurelist, failurecode, parent, type, orgid) values (16951, 'FR-LEAK', 16950, 'PROBLEM', 'EAGLENA')");
		TestServer.sql("insert into failurelist (failurelist, failurecode, parent, type, orgid) values (16952, 'FR-SEAL', 16951, 'CAUSE', 'EAGLENA')");
		TestServer.sql("insert into failurelist (failurelist, failurecode, parent, type, orgid) values (16953, 'FR-SWAP', 16952, 'REMEDY', 'EAGLENA')");
		TestServer.sql("insert into failurelist (failurelist, failurecode, parent, type, orgid) values (16954, 'FR-LOOSE', 16951, 'CAUSE', 'EAGLENA')");

		MboSetRemote wos = server.getMboSet("WORKORDER", server.getSystemUserInfo());
		MboRemote wo = wos.add();
		wo.setValue("siteid", "BEDFORD");
		wo.setValue("orgid", "EAGLENA");
		wo.setValue("failurecode", "FR-PUMP");
		FailureReportSet frs = (FailureReportSet) wo.getMboSet("FAILUREREPORT");
		frs.register(1);
		MboRemote problem = line(frs, "FR-LEAK", 16951);
		assertEquals("FR-LEAK", wo.getString("problemcode"));
		MboRemote cause = line(frs, "FR-SEAL", 16952);
		assertEquals("FR-SEAL", wo.getString("fr1code"));
		assertEquals(16951, cause.getLong("parent"));
		assertFalse(frs.isComplete());
		line(frs, "FR-SWAP", 16953);
		assertTrue(frs.isComplete());

		// the cause is taken back: it and the remedy go, the order's FR1 code with them
		frs.clearFromHere((FailureReport) cause);
		assertTrue(wo.isNull("fr1code"));
		assertEquals("FR-LEAK", wo.getString("problemcode"));
		assertFalse(frs.isComplete());
		// another cause takes its place, and the order's FR1 code follows it
		line(frs, "FR-LOOSE", 16954);
		assertEquals("FR-LOOSE", wo.getString("fr1code"));
		wos.save();
		assertEquals("FR-LEAK", TestServer.sql("select problemcode from workorder where workorderid = ?", wo.getLong("workorderid")));
		assertEquals("FR-LOOSE", TestServer.sql("select fr1code from workorder where workorderid = ?", wo.getLong("workorderid")));
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from failurereport where wonum = ? and parent = 16950", wo.getString("wonum"))).longValue());
	}

	/** A line with the code of a FAILURELIST entry, as the code's field reports it to the set. */
	private static MboRemote line(FailureReportSet frs, String code, long listEntry) throws Exception
	{
		MboRemote fr = frs.add();
		fr.setValue("failurecode", code);
		fr.setValue("linenum", listEntry);
		frs.codeSet(fr);
		return fr;
	}
}
