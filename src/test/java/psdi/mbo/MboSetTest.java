/*
 * Exercises MboSets obtained from MXServer. A domain is added with a child value and a long
 * description, then saved, re-queried, related and deleted. Further tests cover a rolled-back
 * save, the digit limits of the decimal and amount types, QBE on null, and long keys. Rows are
 * written through the sets, and TestServer.sql reads them back to check what reached the table.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * Records through MXServer.getMboSet: add with typed values and a long description, save,
 * query by where clause and relationship, delete; numeric length checks of the value classes.
 */
public class MboSetTest
{
	@Test
	public void addQueryRelateAndDelete() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", ui);
		MboRemote dom = domains.add();
		// The id is given in lower case but queried in upper case, so it is expected to be stored
		// upper-cased.
		dom.setValue("domainid", "t2colour");
		dom.setValue("description", "Colours");
		dom.setValue("domaintype", "ALN");
		dom.setValue("maxtype", "ALN");
		dom.setValue("length", 10);
		dom.setValue("description_longdescription", "Colours a part may have.");
		// The child is added through the relationship, so a single domains.save() writes both the
		// domain and its value.
		MboRemote red = dom.getMboSet("ALNDOMAINVALUE").add();
		red.setValue("domainid", "T2COLOUR");
		red.setValue("value", "RED");
		domains.save();

		MboSetRemote found = server.getMboSet("MAXDOMAIN", ui);
		found.setWhere("domainid = 'T2COLOUR'");
		MboRemote again = found.getMbo(0);
		assertEquals(1, found.count());
		assertEquals(10, again.getInt("length"));
		// Setting the long description makes hasld true once the record is saved.
		assertTrue(again.getBoolean("hasld"));
		assertEquals("Colours a part may have.", again.getString("description_longdescription"));
		assertEquals("RED", again.getMboSet("ALNDOMAINVALUE").getMbo(0).getString("value"));

		// The YES answer is set beforehand for the allowdeletedomain question, so the delete goes
		// ahead without asking.
		MXApplicationYesNoCancelException.setUserInput("allowdeletedomain", ui, MXApplicationYesNoCancelException.YES);
		again.delete();
		// The values are deleted as well, and one save removes domain and children together.
		again.getMboSet("ALNDOMAINVALUE").deleteAll();
		found.save();
		// Reset makes the set query again, so isEmpty reflects the table and not the deleted mbos
		// still held.
		found.reset();
		assertTrue(found.isEmpty());
		MboSetRemote values = server.getMboSet("ALNDOMAIN", ui);
		values.setWhere("domainid = 'T2COLOUR'");
		assertTrue(values.isEmpty());
	}

	@Test
	public void aRefusedChildRollsTheWholeSaveBack() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		MboRemote dom = domains.add();
		dom.setValue("domainid", "T2SIZE");
		dom.setValue("domaintype", "ALN");
		dom.setValue("length", 2);
		// The child is given no value, so the save is refused with the "null" key.
		MboRemote size = dom.getMboSet("ALNDOMAINVALUE").add();
		size.setValue("domainid", "T2SIZE");
		try
		{
			domains.save();
			fail("an ALN value needs its value");
		}
		catch (MXApplicationException e)
		{
			assertEquals("null", e.getErrorKey());
		}
		// The parent row is also missing, so the refused child undid the whole save.
		// TestServer.sql returns null when the query finds no row.
		assertEquals(null, TestServer.sql("select domainid from maxdomain where domainid = 'T2SIZE'"));
		// After the value is supplied, the same set saves both rows.
		size.setValue("value", "XL");
		domains.save();
		assertEquals("XL", TestServer.sql("select value from alndomain where domainid = 'T2SIZE'"));
	}

	@Test
	public void decimalAndAmountKeepLengthAndScale() throws Exception
	{
		MXServer server = TestServer.get();
		MboRemote num = server.getMboSet("NUMERICDOMAIN", server.getSystemUserInfo()).add();
		// This value has 12 digits before the point and is taken. The 13-digit value below is
		// refused with maxlength.
		num.setValue("value", 123456789012.25);
		try
		{
			num.setValue("value", 1234567890123.5);
			fail("DECIMAL(15,2) keeps 12 digits before the point");
		}
		catch (MXApplicationException e)
		{
			assertEquals("maxlength", e.getErrorKey());
		}
		// The refused set leaves the earlier value in place.
		assertEquals(123456789012.25, num.getDouble("value"), 0.001);
		MboRemote kpi = server.getMboSet("KPIHISTORY", server.getSystemUserInfo()).add();
		try
		{
			kpi.setValue("kpivalue", "12345678901234");
			fail("AMOUNT(15,2) keeps 12 digits before the point");
		}
		catch (MXApplicationException e)
		{
			// The AMOUNT type reports DecimalTooLong where the DECIMAL field above reported
			// maxlength.
			assertEquals("DecimalTooLong", e.getErrorKey());
		}
	}

	@Test
	public void upperCaseNullQbeAndLongKeys() throws Exception
	{
		MXServer server = TestServer.get();
		// The description is left out of the insert, so it is null and the QBE "=NULL" matches the
		// row.
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, internal, maxdomainid) values ('T2NODESC', 'ALN', 'ALN', 8, 0, 90201)");
		MboSetRemote doms = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		doms.setWhere("domainid = 'T2NODESC'");
		doms.setQbe("description", "=NULL");
		assertEquals(1, doms.count());
		MboRemote dom = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo()).add();
		// 9007199254740993 is 2^53 + 1, which a double cannot hold exactly. Getting it back from
		// getLong shows that every digit was kept.
		dom.setValue("maxdomainid", "9007199254740993", MboConstants.NOACCESSCHECK);
		assertEquals(9007199254740993L, dom.getLong("maxdomainid"));
	}
}
