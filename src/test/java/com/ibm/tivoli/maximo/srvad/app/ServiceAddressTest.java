/*
 * Each test seeds its own rows by SQL with distinct codes and ids and works through
 * business-object sets opened as the system user. After saving, it reads the stored columns back
 * with SQL to see what the save wrote.
 */
package com.ibm.tivoli.maximo.srvad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Service addresses through the business-object API: an address changed from
 * its owner is saved as the owner's copy under the master, map travel times are dropped when the
 * coordinates change (user-entered ones stay), the coordinate, organization and unit-number
 * fields.
 */
public class ServiceAddressTest
{
	/**
	 * System user shared by every test, set once before any of them runs.
	 */
	private static UserInfo ui;

	@BeforeClass
	public static void start() throws Exception
	{
		ui = TestServer.get().getSystemUserInfo();
	}

	/**
	 * Opens the SERVICEADDRESS set as the system user; reset after setWhere makes the set query
	 * again with the new filter.
	 */
	private static MboSetRemote addresses(String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet("SERVICEADDRESS", ui);
		set.setWhere(where);
		set.reset();
		return set;
	}

	@Test
	public void ownerGetsItsOwnCopyOfTheMasterAddress() throws Exception
	{
		// SAM1 is the master address, and the asset SA-A1 points at it through saddresscode.
		TestServer.sql("insert into serviceaddress (addresscode, orgid, description, streetaddress, latitudey, longitudex, serviceaddressid) values ('SAM1', 'EAGLENA', 'Master', '1 Main St', 45.5, -73.5, 22901)");
		TestServer.sql("insert into asset (assetnum, siteid, orgid, saddresscode, assetuid) values ('SA-A1', 'BEDFORD', 'EAGLENA', 'SAM1', 22901)");
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", ui);
		assets.setWhere("assetnum = 'SA-A1'");
		MboRemote asset = assets.getMbo(0);
		MboSetRemote assetAddress = asset.getMboSet("SERVICEADDRESS");
		MboRemote address = assetAddress.getMbo(0);
		// Reached through the asset before any change, the address is still the master, which
		// isParent reports as true.
		assertTrue(((ServiceAddressRemote) address).isParent());
		address.setValue("STREETADDRESS", "1 Main St, back door");
		// The address is saved first; its save points the asset at the copy, which the asset's
		// save then writes.
		assetAddress.save();
		assets.save();

		// The asset now names a code other than SAM1: the copy created when the address was saved.
		String copy = (String) TestServer.sql("select saddresscode from asset where assetnum = 'SA-A1'");
		assertNotEquals("SAM1", copy);
		// The master keeps the old street; the copy holds the new one, names SAM1 as its parent
		// and ASSET as its owning object.
		assertEquals("1 Main St", TestServer.sql("select streetaddress from serviceaddress where addresscode = 'SAM1'"));
		assertEquals("1 Main St, back door", TestServer.sql("select streetaddress from serviceaddress where addresscode = ?", copy));
		assertEquals("SAM1", TestServer.sql("select parent from serviceaddress where addresscode = ?", copy));
		assertEquals("ASSET", TestServer.sql("select objectname from serviceaddress where addresscode = ?", copy));
		// Read from a fresh set, the master has exactly one child, the asset's copy.
		assertEquals(1, ((ServiceAddressRemote) addresses("addresscode = 'SAM1'").getMbo(0)).getChildren().count());
	}

	@Test
	public void newCoordinatesDropTheProvidersTravelTimes() throws Exception
	{
		TestServer.sql("insert into serviceaddress (addresscode, orgid, latitudey, longitudex, serviceaddressid) values ('SAM2', 'EAGLENA', 45.5, -73.5, 22902)");
		// One travel-time row from SAM2 with source SPATIAL and one to SAM2 with source USER.
		TestServer.sql("insert into skdorigindestmatrix (fromserviceaddress, toserviceaddress, traveltime, source, skdorigindestmatrixid) values ('SAM2', 'X', 60, 'SPATIAL', 22911)");
		TestServer.sql("insert into skdorigindestmatrix (fromserviceaddress, toserviceaddress, traveltime, source, skdorigindestmatrixid) values ('Y', 'SAM2', 60, 'USER', 22912)");
		MboSetRemote set = addresses("addresscode = 'SAM2'");
		MboRemote address = set.getMbo(0);
		// Changing only the longitude counts as a coordinate change, and the set then holds a
		// warning.
		address.setValue("LONGITUDEX", -73.6, 0L);
		assertTrue(((MboSet) set).hasWarnings());
		set.save();
		// After the save the SPATIAL row no longer yields a source, while the user-entered row is
		// kept as it was.
		assertNull(TestServer.sql("select source from skdorigindestmatrix where skdorigindestmatrixid = 22911"));
		assertEquals("USER", TestServer.sql("select source from skdorigindestmatrix where skdorigindestmatrixid = 22912"));
	}

	@Test
	public void fieldChecks() throws Exception
	{
		// An empty set from 1 = 0, so add() builds a single new address.
		MboSetRemote set = addresses("1 = 0");
		MboRemote address = set.add();
		try
		{
			// A longitude above 180 is rejected as soon as it is set, with the error key checked
			// below.
			address.setValue("LONGITUDEX", 181.0, 0L);
			fail("longitude 181 taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("invalidlongitute", e.getErrorKey());
		}
		address.setValue("STADDRUNITNUM", "Apt 4");
		// The unit number is stored padded: "Apt" and "4" come back separated by a run of spaces.
		assertEquals("Apt        4", address.getString("STADDRUNITNUM"));
		// A second active organization, so ORGID can be set to an organization that does not hold
		// the site BEDFORD.
		TestServer.sql("insert into organization (orgid, active, organizationid) values ('SAORG2', 1, 22903)");
		address.setValue("SITEID", "BEDFORD");
		address.setValue("ORGID", "SAORG2");
		// Moving the address to another organization clears the site set just before.
		assertEquals("", address.getString("SITEID"));
		// Only the latitude is given; the check that both coordinates are present runs at save,
		// not at setValue.
		address.setValue("LATITUDEY", 45.0, 0L);
		try
		{
			set.save();
			fail("latitude without longitude saved");
		}
		catch (MXApplicationException e)
		{
			assertEquals("bothlatandlng", e.getErrorKey());
		}
	}
}
