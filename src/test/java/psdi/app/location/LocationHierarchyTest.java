/*
 * Builds a three-level location chain through the business-object API and checks what the
 * hierarchy rows derive. That covers the default system, the ancestor rows and the child count. A
 * second parent in that system is refused. Status history and operating items added under a
 * location take that location, and neither can be added on its own. Each level is saved before the
 * next level names it as parent.
 */
package psdi.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Locations in their systems: hierarchy rows with their ancestors, one parent in a system that is
 * no network, status history and operating items kept under their location.
 */
public class LocationHierarchyTest
{
	/**
	 * Adds an unsaved OPERATING location at the fixed site and organisation to the given set.
	 */
	private static MboRemote location(MboSetRemote set, String loc) throws Exception
	{
		MboRemote l = set.add();
		l.setValue("location", loc);
		l.setValue("siteid", "BEDFORD");
		l.setValue("orgid", "EAGLENA");
		l.setValue("type", "OPERATING");
		return l;
	}

	@Test
	public void hierarchyAncestorsStatusAndOperatingItems() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote locs = server.getMboSet("LOCATIONS", server.getSystemUserInfo());
		MboRemote top = location(locs, "LH-TOP");
		MboRemote mid = location(locs, "LH-MID");
		MboRemote low = location(locs, "LH-LOW");
		// The top hierarchy row has no parent.
		top.getMboSet("LOCHIERARCHY").add();
		// Each level is saved before the next one names it as parent.
		locs.save();
		MboRemote h = mid.getMboSet("LOCHIERARCHY").add();
		h.setValue("parent", "LH-TOP");
		locs.save();
		h = low.getMboSet("LOCHIERARCHY").add();
		h.setValue("parent", "LH-MID");
		locs.save();
		// No system was given, so the hierarchy row is placed in PRIMARY.
		assertEquals("PRIMARY", TestServer.sql("select systemid from lochierarchy where location = 'LH-LOW'"));
		// The lowest location has three ancestor rows, one for each of the three levels.
		assertEquals(3L, ((Number) TestServer.sql("select count(*) from locancestor where location = 'LH-LOW'")).longValue());
		// The middle location counts its one child.
		assertEquals(1, ((Number) TestServer.sql("select children from lochierarchy where location = 'LH-MID'")).intValue());

		// a second parent in a system that is no network is refused
		locs = server.getMboSet("LOCATIONS", server.getSystemUserInfo());
		// The location is reloaded from the database, so the check runs against saved hierarchy
		// data.
		locs.setWhere("location = 'LH-LOW'");
		try
		{
			// The refusal comes on add itself, before any parent is set.
			locs.getMbo(0).getMboSet("LOCHIERARCHY").add();
			fail("second parent taken");
		}
		catch (MXException e)
		{
			assertEquals("mayMakeNetworkMultiParents", e.getErrorKey());
		}

		// status history copies the location; operating items take its location
		MboRemote loc = locs.getMbo(0);
		MboRemote status = loc.getMboSet("LOCSTATUS").add();
		// The status row takes the location and its current status from the location it was added
		// under.
		assertEquals("LH-LOW", status.getString("location"));
		assertEquals("OPERATING", status.getString("status"));
		MboRemote oper = loc.getMboSet("LOCOPER").add();
		oper.setValue("itemnum", "FILTER");
		oper.setValue("itemsetid", "SET1");
		locs.save();
		assertEquals("LH-LOW", TestServer.sql("select location from locoper where itemnum = 'FILTER'"));
		// Saving gives exactly one status history row for the location.
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from locstatus where location = 'LH-LOW'")).longValue());

		// neither is added without its location
		for (String object : new String[] { "LOCSTATUS", "LOCOPER" })
		{
			try
			{
				// Added at top level, without a location owner, each set refuses the add with its
				// own error key.
				server.getMboSet(object, server.getSystemUserInfo()).add();
				fail(object + " added alone");
			}
			catch (MXException e)
			{
				assertEquals(object.equals("LOCSTATUS") ? "locstatusNoAdd" : "addlocation", e.getErrorKey());
			}
		}
	}
}
