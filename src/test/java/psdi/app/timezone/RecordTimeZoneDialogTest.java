/*
 * Tests the RECORDTIMEZONEDIALOG set in two ways: opened on its own and given a selection of site
 * rows, and opened through a site's $tz relationship so that it works on that one owner. In both
 * cases setup returns the row that holds the choice, setValue fills it, and execute writes the
 * RECORDTIMEZONE rows that zoneOf reads back by site uid. A second standalone dialog given the
 * same selection removes the zones.
 */
package psdi.app.timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * The record time-zone dialog (RECORDTIMEZONEDIALOG): sets and removes the time zone of the
 * selected records, or of its owner; a time zone outside the TIMEZONE domain is refused.
 */
public class RecordTimeZoneDialogTest
{
	/**
	 * Reads the stored time zone of one SITE record by its siteuid; the final asserts expect null
	 * once the record has none.
	 */
	private static Object zoneOf(long siteUid) throws Exception
	{
		return TestServer.sql("select timezone from recordtimezone where objectname = 'SITE' and objectid = ?", siteUid);
	}

	private static RecordTimeZoneDialogSetRemote dialog() throws Exception
	{
		MXServer server = TestServer.get();
		return (RecordTimeZoneDialogSetRemote) server.getMboSet("RECORDTIMEZONEDIALOG", server.getSystemUserInfo());
	}

	@Test
	public void setsAndRemovesTheTimeZoneOfSelectedRecords() throws Exception
	{
		TestServer.sql("insert into site (siteid, orgid, siteuid) values ('RTZA', 'RTZ', 8911), ('RTZB', 'RTZ', 8912)");
		MXServer server = TestServer.get();
		MboSetRemote sites = server.getMboSet("SITE", server.getSystemUserInfo());
		sites.setWhere("orgid = 'RTZ'");
		Vector<MboRemote> selected = new Vector<MboRemote>();
		selected.add(sites.getMbo(0));
		selected.add(sites.getMbo(1));

		RecordTimeZoneDialogSetRemote set = dialog();
		// The selection is passed before setup in each standalone use here.
		set.passSelectionToMboSet(selected);
		MboRemote choice = set.setup();
		try
		{
			choice.setValue("timezone", "Mars/Olympus");
			fail("a time zone outside the domain");
		}
		catch (MXApplicationException e)
		{
			assertEquals("notvalid", e.getErrorKey());
		}
		try
		{
			// Because the refused zone was not kept, execute still finds no zone chosen and raises
			// selecttimezone.
			set.execute();
			fail("no time zone chosen");
		}
		catch (MXApplicationException e)
		{
			assertEquals("selecttimezone", e.getErrorKey());
		}
		choice.setValue("timezone", "Asia/Tokyo");
		set.execute();
		assertEquals("Asia/Tokyo", zoneOf(8911));
		assertEquals("Asia/Tokyo", zoneOf(8912));

		// the owner's dialog shows its time zone and changes only it
		MboSetRemote ownerDialog = sites.getMbo(0).getMboSet("$tz", "RECORDTIMEZONEDIALOG", "");
		// Setup fills the choice with the owner's current zone, Asia/Tokyo.
		MboRemote own = ((RecordTimeZoneDialogSetRemote) ownerDialog).setup();
		assertEquals("Asia/Tokyo", own.getString("timezone"));
		own.setValue("timezone", "UTC");
		((RecordTimeZoneDialogSetRemote) ownerDialog).execute();
		assertEquals("UTC", zoneOf(8911));
		assertEquals("Asia/Tokyo", zoneOf(8912));

		RecordTimeZoneDialogSetRemote remove = dialog();
		remove.passSelectionToMboSet(selected);
		// With removetz set and no zone chosen, execute deletes the zone of both selected sites.
		remove.setup().setValue("removetz", true);
		remove.execute();
		assertNull(zoneOf(8911));
		assertNull(zoneOf(8912));
	}
}
