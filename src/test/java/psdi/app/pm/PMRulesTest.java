/*
 * Checks PM field rules through the business-object API. Scheduling fields are validated. The job
 * plan follows the counter and a sequence. Work generation is tied to the actual-meter flag.
 * Master-PM meters must exist on the asset. Hierarchy children are linked, and the work-generation
 * dialog's mail field depends on its mode. Three helpers, `newPM`, `refused` and `readOnly`, add
 * PMs, expect refusals by error key, and read field locks. Rows the rules depend on are seeded
 * with SQL, and a PM set is reloaded when a rule must see them.
 */
package psdi.app.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * PM field rules through the business-object API: scheduling fields, meters and work generation,
 * master PM meters, hierarchy children and the work generation dialog.
 */
public class PMRulesTest
{
	/**
	 * Adds an unsaved PM at the fixed site and organisation.
	 */
	private MboRemote newPM(MboSetRemote pms, String pmnum) throws Exception
	{
		MboRemote pm = pms.add();
		pm.setValue("pmnum", pmnum);
		pm.setValue("siteid", "BEDFORD");
		pm.setValue("orgid", "EAGLENA");
		return pm;
	}

	/**
	 * Expects `setValue` to throw an MXException with the given key. If the value is taken, `fail`
	 * throws an AssertionError, which this catch does not handle.
	 */
	private static void refused(MboRemote mbo, String attr, String value, String key) throws Exception
	{
		try
		{
			mbo.setValue(attr, value);
			fail(attr + " " + value + " taken");
		}
		catch (MXException e)
		{
			assertEquals(key, e.getErrorKey());
		}
	}

	private static boolean readOnly(MboRemote mbo, String attr) throws Exception
	{
		// The lock flag is read from the Mbo's field object, which is why the remote interface is
		// cast to Mbo.
		return ((Mbo) mbo).getMboValue(attr).isReadOnly();
	}

	@Test
	public void schedulingFields() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
		MboRemote pm = newPM(pms, "PMT1");
		pm.setValue("frequency", 10);
		// With a frequency of 10, an alert lead of -1 is refused as negative and 12 as not below
		// the frequency. A lead of 5 passes.
		refused(pm, "alertlead", "-1", "AlertLeadPositive");
		refused(pm, "alertlead", "12", "AlertLeadNotLessThanFreq");
		pm.setValue("alertlead", 5);
		refused(pm, "pmcount", "-2", "CountNonNegative");
		// no extension date: adjust next due stays locked
		assertTrue(readOnly(pm, "adjnextdue"));
		// the counter picks the job plan of the next work order from the sequence
		TestServer.sql("insert into pmsequence (pmnum, siteid, orgid, jpnum, jpinterval, pmsequenceid) values "
				+ "('PMT1', 'BEDFORD', 'EAGLENA', 'JP-1', 1, 16901), ('PMT1', 'BEDFORD', 'EAGLENA', 'JP-3', 3, 16902)");
		// With sequence entries JP-1 every 1 and JP-3 every 3, counter 2 selects JP-3 and counter
		// 3 selects JP-1.
		pm.setValue("pmcounter", 2);
		assertEquals("JP-3", pm.getString("jpnum"));
		pm.setValue("pmcounter", 3);
		assertEquals("JP-1", pm.getString("jpnum"));
		pms.save();
	}

	@Test
	public void metersAndWorkGeneration() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into asset (assetnum, siteid, orgid, assetuid) values ('PM-A1', 'BEDFORD', 'EAGLENA', 16901)");
		TestServer.sql("insert into masterpm (masterpmnum, description, orgid, masterpmid) values ('MPM1', 'Master', 'EAGLENA', 16901)");
		TestServer.sql("insert into masterpmmeter (masterpmnum, metername, frequency, masterpmmeterid) values ('MPM1', 'RUNHOURS', 100, 16901)");
		MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
		MboRemote pm = newPM(pms, "PMT2");
		pm.setValue("assetnum", "PM-A1");
		// The PM is saved before the meter row is inserted with SQL.
		pms.save();
		// with a meter the actual-meter flag opens
		TestServer.sql("insert into pmmeter (pmnum, siteid, orgid, metername, assetnum, frequency, pmmeterid) values ('PMT2', 'BEDFORD', 'EAGLENA', 'RUNHOURS', 'PM-A1', 100, 16901)");
		// The set is reloaded so that the PM sees the meter inserted with SQL.
		pms = server.getMboSet("PM", server.getSystemUserInfo());
		pms.setWhere("pmnum = 'PMT2'");
		pm = pms.getMbo(0);
		// actual-meter off keeps work generation off and locked
		assertTrue(readOnly(pm, "pmassetwogen"));
		pm.setValue("pmactmeter", true);
		assertFalse(readOnly(pm, "pmassetwogen"));
		pm.setValue("pmassetwogen", true);
		// Switching work generation on also sets autowogen on the PM's asset.
		assertTrue(pm.getMboSet("ASSET").getMbo(0).getBoolean("autowogen"));
		// the master PM's meter is no meter of the asset
		pm.setValue("masterpm", "MPM1");
		pm.setValue("overridemasterupd", true);
		// Going back to the master's updates is refused while the asset lacks the master's
		// RUNHOURS meter.
		refused(pm, "overridemasterupd", "N", "MeterNotInMasterPM");
		TestServer.sql("insert into assetmeter (assetnum, metername, siteid, orgid, assetmeterid) values ('PM-A1', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 16901)");
		// Once the asset meter row exists, the same change is accepted.
		pm.setValue("overridemasterupd", false);
		pms.save();
		// The asset's autowogen flag is stored as 1 after the save.
		assertEquals(1, ((Number) TestServer.sql("select autowogen from asset where assetnum = 'PM-A1'")).intValue());
	}

	@Test
	public void hierarchyChildren() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
		MboRemote active = newPM(pms, "PMCH1");
		// PMCH1 is set ACTIVE. PMCH2 and PMTOP are left at their default status.
		active.setValue("status", "ACTIVE");
		newPM(pms, "PMCH2");
		MboRemote top = newPM(pms, "PMTOP");
		pms.save();
		MboSetRemote children = top.getMboSet("CHILDREN");
		// A pmnum with no matching PM is refused on a child row.
		refused(children.add(), "pmnum", "NOSUCHPM", "notvalidPm");
		MboRemote child = children.add();
		((Mbo) child).setHierarchyLink(true);
		// an active PM can not be the child of a draft PM
		refused(child, "pmnum", "PMCH1", "PMNotActiveStatus");
		child = children.add();
		((Mbo) child).setHierarchyLink(true);
		child.setValue("pmnum", "PMCH2");
		// Linking an existing PM sets its parent to the PM that owns the children set.
		assertEquals("PMTOP", child.getString("parent"));
		// The link is still unsaved, so the parent reports pending children.
		assertTrue(((PM) top).hasUnsavedChildren());
	}

	@Test
	public void linkedChildrenAreUpdatedNotAddedAgain() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
		newPM(pms, "PMLK1").setValue("description", "First");
		newPM(pms, "PMLK2");
		MboRemote top = newPM(pms, "PMLKTOP");
		pms.save();
		for (String pmnum : new String[] { "PMLK1", "PMLK2" })
		{
			MboRemote child = top.getMboSet("CHILDREN").add();
			((Mbo) child).setHierarchyLink(true);
			child.setValue("pmnum", pmnum);
		}
		pms.save();
		// After the save, both existing PMs carry PMLKTOP as parent, and the count of two shows no
		// new PM rows were added for the links.
		assertEquals(2, ((Number) TestServer.sql("select count(*) from pm where parent = 'PMLKTOP'")).intValue());
		// PMLK1 keeps the description it was saved with, so the link updated the existing row.
		assertEquals("First", TestServer.sql("select description from pm where pmnum = 'PMLK1'"));
	}

	@Test
	public void workGenerationDialogMailsTheUser() throws Exception
	{
		MXServer server = TestServer.get();
		// A primary e-mail row is seeded for the user the system user info runs as.
		TestServer.sql("insert into email (personid, emailaddress, isprimary, emailid) values ('MAXADMIN', 'admin@example.com', 1, 16901)");
		MboSetRemote pms = server.getMboSet("PM", server.getSystemUserInfo());
		MboRemote pm = newPM(pms, "PMT3");
		MboRemote dialog = pm.getMboSet("PMWORKGENERATION").add();
		dialog.setValue("async", true);
		// Switching to asynchronous generation fills the recipient with the user's primary
		// address.
		assertEquals("admin@example.com", dialog.getString("toemailaddr"));
		dialog.setValue("async", false);
		// Switching back clears the recipient and locks the field.
		assertTrue(dialog.isNull("toemailaddr"));
		assertTrue(readOnly(dialog, "toemailaddr"));
	}
}
