/*
 * Runs three checks on a shared test server as the system user. Map tips are picked per site and
 * object from MAPTIP rows and filled from an asset record. The labor GPS view shows its fix but
 * refuses to save one. Setting a work order's target start moves its target completion. Each test
 * inserts its own rows by SQL with distinct ids and then reads them back through business-object
 * sets opened by the helper first.
 */
package com.ibm.tivoli.maximo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Map tips from MAPTIP templates, the read-only labor GPS view, and the target
 * start date of a work order.
 */
public class MapTipAndLaborViewTest
{
	/**
	 * Set once before the tests run and used by every set the tests open.
	 */
	private static UserInfo ui;

	@BeforeClass
	public static void start() throws Exception
	{
		// The system user comes from the test server once per class, and first depends on it being
		// set.
		ui = TestServer.get().getSystemUserInfo();
	}

	/**
	 * Opens a new set of the given object under the system user, filters it by the raw where
	 * clause and returns the record at index 0.
	 */
	private static MboRemote first(String object, String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, ui);
		set.setWhere(where);
		return set.getMbo(0);
	}

	@Test
	public void mapTipFromTheTemplate() throws Exception
	{
		// The template mixes ${attribute} substitutions with a #{...} token. The expected text
		// below shows the token turning into the latitude/longitude prompt and the ampersand in
		// the description coming out as &amp;.
		TestServer.sql("insert into maptip (mapname, objectname, template, maptipid) values ('DEFAULT', 'ASSET', 'Asset ${assetnum}: <b>${description}</b> #{srvad|bothlatandlng}', 22901)");
		// The LOCATIONS tip is bound to the app NOSUCHAPP, and the test expects that binding to
		// deny access.
		TestServer.sql("insert into maptip (mapname, objectname, app, template, maptipid) values ('DEFAULT', 'LOCATIONS', 'NOSUCHAPP', '${location}', 22902)");
		TestServer.sql("insert into asset (assetnum, siteid, orgid, description, assetuid) values ('MT-A1', 'BEDFORD', 'EAGLENA', 'Pole & wire', 22902)");
		MapTipUtils tips = new MapTipUtils();
		MapTipTemplateData template = tips.getMapTipFor("BEDFORD", "ASSET", ui);
		// the map is not mapped to another site, so its tip is not that site's
		assertNull(tips.getMapTipFor("NASHUA", "ASSET", ui));
		// The asset is read through first, so the template is filled from a business object rather
		// than from the inserted row. TEMPLATE selects the mode, and no extra value is passed.
		String tip = tips.getMapTipData(first("ASSET", "assetnum = 'MT-A1'"), template, ui, "TEMPLATE", null);
		assertEquals("Asset MT-A1: <b>Pole &amp; wire</b> Enter both the latitude and the longitude, or neither.", tip);

		MapTipTemplateData locations = tips.getMapTipFor("BEDFORD", "LOCATIONS", ui);
		assertFalse(locations.hasAccess());
		// A null record is accepted here because the answer is the denial message.
		assertEquals("You may not see the records of this map tip.", tips.getMapTipData(null, locations, ui, "TEMPLATE", null));
		// No PM row exists in MAPTIP, so getMapTipFor's result is passed straight in, and the
		// answer is the not-configured message rather than an exception.
		assertEquals("No map tip is configured for this object.", tips.getMapTipData(null, tips.getMapTipFor("BEDFORD", "PM", ui), ui, "TEMPLATE", null));
	}

	@Test
	public void laborGpsViewIsReadOnly() throws Exception
	{
		TestServer.sql("insert into lbslocation (laborcode, orgid, latitude, longitude, speed, lastupdate, lbslocationid) values ('GPS1', 'EAGLENA', 45.5, -73.5, 12.5, ?, 22901)", new Timestamp(System.currentTimeMillis()));
		// The record is cast to the view's remote interface to reach the GPS getters. The inserted
		// 45.5, -73.5 and 12.5 come back exactly, hence the zero delta.
		LBSLaborViewRemote view = (LBSLaborViewRemote) first("LBSLABORVIEW", "laborcode = 'GPS1'");
		assertEquals(45.5, view.getLatitudeY(), 0.0);
		assertEquals(-73.5, view.getLongitudeX(), 0.0);
		assertEquals(12.5, view.getSpeed(), 0.0);
		assertTrue(view.hasCoords());
		assertTrue(view.isGISDataReadonly());
		try
		{
			// Any MXException lets the test pass; only a save that returns normally fails it.
			view.saveLBSData(1.0, 2.0, null, null, null, null, null);
			fail("GPS fix saved");
		}
		catch (MXException expected)
		{
		}
	}

	@Test
	public void targetStartSetsTheTargetCompletion() throws Exception
	{
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('MAPWO1', 'BEDFORD', 'EAGLENA', 22911)");
		MboRemote wo = first("WORKORDER", "wonum = 'MAPWO1'");
		// One day ahead: 24 × 3600 × 1000 = 86,400,000 ms.
		Date start = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
		wo.setValue("TARGSTARTDATE", start, 0L);
		// Completion is expected five days after start, within one hour. A start one day ahead
		// therefore gives a completion six days ahead.
		assertEquals(start.getTime() + 5 * 24L * 3600 * 1000, wo.getDate("TARGCOMPDATE").getTime(), 3600 * 1000L);
		// Completion is moved to one second before start, so the next start (start + 1 s) would
		// fall two seconds after it.
		wo.setValue("TARGCOMPDATE", new Date(start.getTime() - 1000), 0L);
		try
		{
			wo.setValue("TARGSTARTDATE", new Date(start.getTime() + 1000), 0L);
			fail("completion before start taken");
		}
		catch (MXApplicationException e)
		{
			// Only the error key is compared, not the message text.
			assertEquals("invalidStartEndDate", e.getErrorKey());
		}
	}
}
