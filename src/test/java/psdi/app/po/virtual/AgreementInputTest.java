/*
 * Drives the agreement dialog of a new PO line: the choose helper adds an AGREEMENTINPUT row with
 * fixed quantity and costs, and copyToPOLine pushes that row onto the line and its order. The
 * first call is expected to copy the contract's vendor, terms and bill-to onto the order and the
 * converted costs onto the line. The second call, for a contract with other terms, must throw and
 * leave the order as it was. Both calls share one PO mbo, so their order matters: the refusal only
 * arises because the first line has already set the order's terms.
 */
package psdi.app.po.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * The agreement dialog of a PO line: the contract line chosen is copied to the line (its costs in
 * the order's currency) and, on the first line, the contract's terms to the order; a contract with
 * other terms is refused on a later line.
 */
public class AgreementInputTest
{
	@Test
	public void contractLineCopiedToPOLine() throws Exception
	{
		MXServer server = TestServer.get();
		// The order is in EUR while contract H13C1 is in USD, so the copied costs must go through
		// a currency conversion.
		TestServer.sql("insert into po (ponum, siteid, orgid, currencycode, poid) values ('H13P1', 'BEDFORD', 'EAGLENA', 'EUR', 16901)");
		// H13C2 differs from H13C1 in vendor, payment terms, fob, shipvia and inclusive1, which is
		// what makes it clash on the second line.
		TestServer.sql("insert into contract (contractnum, orgid, vendor, currencycode, paymentterms, fob, shipvia, inclusive1, contractid) values "
				+ "('H13C1', 'EAGLENA', 'V1', 'USD', 'NET30', 'ORIGIN', 'TRUCK', 1, 16901), ('H13C2', 'EAGLENA', 'V2', 'EUR', 'NET10', null, null, 0, 16902)");
		TestServer.sql("insert into contractauth (contractid, vendor, authsiteid, authorgid, billto, contractauthid) values "
				+ "(16901, 'V1', 'BEDFORD', 'EAGLENA', 'HQ', 16901), (16902, 'V2', 'BEDFORD', 'EAGLENA', 'HQ', 16902)");
		TestServer.sql("insert into contractline (contractnum, contractlinenum, orgid, contractlineid) values ('H13C1', 1, 'EAGLENA', 16901), ('H13C2', 1, 'EAGLENA', 16902)");
		TestServer.sql("insert into schedule (contractlineid, orgid, scheduleid) values (16901, 'EAGLENA', 16901)");
		// This USD to EUR rate of 0.9 drives the expected costs: unit cost 25 * 0.9 = 22.5 and
		// line cost 100 * 0.9 = 90.
		TestServer.sql("insert into exchange (currencycode, currencycodeto, orgid, exchangerate, enterdate, exchangeid) values ('USD', 'EUR', 'EAGLENA', 0.9, timestamp '2020-01-01 00:00:00', 16901)");

		MboSetRemote pos = server.getMboSet("PO", server.getSystemUserInfo());
		pos.setWhere("ponum = 'H13P1'");
		MboRemote po = pos.getMbo(0);
		MboRemote line = po.getMboSet("POLINE").add();
		line.setValue("orgid", "EAGLENA");
		choose(line, "H13C1", "V1", 16901).copyToPOLine(line, po);
		assertEquals("V1", po.getString("vendor"));
		assertEquals("NET30", po.getString("paymentterms"));
		assertTrue(po.getBoolean("inclusive1"));
		assertEquals("HQ", po.getString("billto"));
		assertEquals("H13C1", po.getString("contractrefnum"));
		assertEquals("H13C1", line.getString("contractrefnum"));
		assertEquals(22.5, line.getDouble("unitcost"), 0.001);
		assertEquals(90.0, line.getDouble("linecost"), 0.001);
		assertEquals(16901, line.getLong("scheduleid"));
		// Only checks that a delivery date was filled in from the lead time of 10 that choose
		// sets, not which date it is.
		assertTrue(!line.isNull("vendeliverydate"));

		MboRemote second = po.getMboSet("POLINE").add();
		second.setValue("orgid", "EAGLENA");
		try
		{
			choose(second, "H13C2", "V2", 16902).copyToPOLine(second, po);
			fail("other terms");
		}
		catch (MXApplicationException e)
		{
			assertEquals("DiffTerms", e.getErrorKey());
		}
		// The refused second contract must not have overwritten the vendor set by the first line.
		assertEquals("V1", po.getString("vendor"));
	}

	/**
	 * Adds the dialog row through the line's AGREEMENTINPUT relationship; the cast holds only if
	 * that set creates AgreementInputRemote objects.
	 */
	private static AgreementInputRemote choose(MboRemote line, String contract, String vendor, long contractLine) throws Exception
	{
		MboRemote ai = line.getMboSet("AGREEMENTINPUT").add();
		ai.setValue("contractrefnum", contract);
		ai.setValue("revisionnum", 0);
		ai.setValue("vendor", vendor);
		ai.setValue("contractlineid", contractLine);
		// Quantity 4 at 25 each gives the line cost of 100 set below, so the row is consistent
		// before conversion.
		ai.setValue("orderqty", 4);
		ai.setValue("unitcost", 25);
		ai.setValue("linecost", 100);
		ai.setValue("leadtime", 10);
		return (AgreementInputRemote) ai;
	}
}
