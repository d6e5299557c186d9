/*
 * Checks the effect of the WOAUTOLOCATE01 cron task, which runs in the background against the GIS
 * server from GisStandIn.start(). Work orders and their assets or service addresses are inserted
 * straight through SQL with today's target start. The test then polls the database for up to 40
 * seconds until the expected coordinate changes show, before asserting. The second test sets the
 * static per-call record limit of WoAutoLocateCronTask to 1 while it waits, and sets it to 1000 in
 * its finally block.
 */
package psdi.appng.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;

import org.junit.Test;

import psdi.appng.GisStandIn;
import psdi.server.TestServer;

/**
 * The seeded cron task WOAUTOLOCATE01 gives today's work orders whose
 * asset is linked to a pole the pole's centre (from the GIS server stand-in's layer query), and
 * those with a service address its coordinates, keeps those whose pole the layer lacks, and clears the coordinates of those with nothing
 * to locate them by.
 */
public class WoAutoLocateTest
{
	@Test
	public void workOrdersGetTheirFeaturesCentreOrAreCleared() throws Exception
	{
		// Called before any row is inserted, so the map service URLs in the database already point
		// at the local server when the cron task reads them.
		GisStandIn.start();
		// The target start is set to now so that these work orders are among the day's orders the
		// cron task picks up.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// PLUSSFEATURECLASS and PLUSSISGIS mark GIS-A1 as linked to GISPOLE. GISWO1, on this
		// asset, expects the pole's centre (1001.5, 2002.5) from the layer query.
		TestServer.sql("insert into asset (assetnum, siteid, orgid, plussfeatureclass, plussisgis, assetuid) values ('GIS-A1', 'BEDFORD', 'EAGLENA', 'GISPOLE', 1, 20201)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, assetnum, targstartdate, workorderid) values ('GISWO1', 'BEDFORD', 'EAGLENA', 'WAPPR', 'GIS-A1', ?, 20201)", now);
		// GISWO2 has coordinates but neither an asset nor a service address, so the run is
		// expected to clear them.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, calculatedx, calculatedy, targstartdate, workorderid) values ('GISWO2', 'BEDFORD', 'EAGLENA', 'WAPPR', 5.0, 6.0, ?, 20202)", now);

		// The service address has latitude 42.5 and longitude -71.25. GISWO3 expects its x from
		// the longitude and its y from the latitude.
		TestServer.sql("insert into serviceaddress (addresscode, orgid, siteid, latitudey, longitudex, serviceaddressid) values ('GISSA1', 'EAGLENA', 'BEDFORD', 42.5, -71.25, 20201)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, saddresscode, targstartdate, workorderid) values ('GISWO3', 'BEDFORD', 'EAGLENA', 'WAPPR', 'GISSA1', ?, 20203)", now);

		// GIS-A9 is marked as linked to GISPOLE too, but its pole is not in the layer. So GISWO4's
		// coordinates 7.0 and 8.0 are expected to stay.
		TestServer.sql("insert into asset (assetnum, siteid, orgid, plussfeatureclass, plussisgis, assetuid) values ('GIS-A9', 'BEDFORD', 'EAGLENA', 'GISPOLE', 1, 20202)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, assetnum, calculatedx, calculatedy, targstartdate, workorderid) values ('GISWO4', 'BEDFORD', 'EAGLENA', 'WAPPR', 'GIS-A9', 7.0, 8.0, ?, 20204)", now);

		long until = System.currentTimeMillis() + 40000;
		// Polls every 500 ms until GISWO1 and GISWO3 have coordinates and GISWO2 has lost its own.
		// If time runs out, the loop just ends and the assertions below show which change did not
		// happen.
		while ((TestServer.sql("select calculatedx from workorder where wonum = 'GISWO1'") == null
				|| TestServer.sql("select calculatedx from workorder where wonum = 'GISWO2'") != null
				|| TestServer.sql("select calculatedx from workorder where wonum = 'GISWO3'") == null) && System.currentTimeMillis() < until)
			Thread.sleep(500);
		assertEquals(1001.5, ((Number) TestServer.sql("select calculatedx from workorder where wonum = 'GISWO1'")).doubleValue(), 1e-9);
		assertEquals(2002.5, ((Number) TestServer.sql("select calculatedy from workorder where wonum = 'GISWO1'")).doubleValue(), 1e-9);
		assertNull(TestServer.sql("select calculatedx from workorder where wonum = 'GISWO2'"));
		assertNull(TestServer.sql("select calculatedy from workorder where wonum = 'GISWO2'"));
		assertEquals(-71.25, ((Number) TestServer.sql("select calculatedx from workorder where wonum = 'GISWO3'")).doubleValue(), 1e-9);
		assertEquals(42.5, ((Number) TestServer.sql("select calculatedy from workorder where wonum = 'GISWO3'")).doubleValue(), 1e-9);
		// linked to a pole the layer does not have: left as it is
		assertEquals(7.0, ((Number) TestServer.sql("select calculatedx from workorder where wonum = 'GISWO4'")).doubleValue(), 1e-9);
		// Only the work orders are deleted. GIS-A1 stays in the database, which is why the second
		// test checks for it before inserting its own.
		TestServer.sql("delete from workorder where workorderid between 20201 and 20204");
	}

	@Test
	public void aLayerWithAsManyFeaturesAsThePerCallLimitIsQueried() throws Exception
	{
		GisStandIn.start();
		// With a limit of 1, the layer holds as many features as one call may return, which is the
		// case this test covers. The field is static, so the cron task's thread sees the change.
		WoAutoLocateCronTask.MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL = 1;
		try
		{
			// the asset linked to the stand-in's pole, unless the other case made it
			if (((Number) TestServer.sql("select count(*) from asset where assetnum = 'GIS-A1'")).intValue() == 0)
				TestServer.sql("insert into asset (assetnum, siteid, orgid, plussfeatureclass, plussisgis, assetuid) values ('GIS-A1', 'BEDFORD', 'EAGLENA', 'GISPOLE', 1, 20203)");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// GISWO5, on GIS-A1, expects the pole's centre. GISWO6 has coordinates and nothing to
			// locate it by, so the run should clear them.
			TestServer.sql("insert into workorder (wonum, siteid, orgid, status, assetnum, targstartdate, workorderid) values ('GISWO5', 'BEDFORD', 'EAGLENA', 'WAPPR', 'GIS-A1', ?, 20205)", now);
			TestServer.sql("insert into workorder (wonum, siteid, orgid, status, calculatedx, calculatedy, targstartdate, workorderid) values ('GISWO6', 'BEDFORD', 'EAGLENA', 'WAPPR', 5.0, 6.0, ?, 20206)", now);
			long until = System.currentTimeMillis() + 40000;
			// Same polling as the first test: every 500 ms, for at most 40 seconds.
			while ((TestServer.sql("select calculatedx from workorder where wonum = 'GISWO5'") == null
					|| TestServer.sql("select calculatedx from workorder where wonum = 'GISWO6'") != null) && System.currentTimeMillis() < until)
				Thread.sleep(500);
			assertEquals(1001.5, ((Number) TestServer.sql("select calculatedx from workorder where wonum = 'GISWO5'")).doubleValue(), 1e-9);
			// cleared after the layer's query: the run went through
			assertNull(TestServer.sql("select calculatedx from workorder where wonum = 'GISWO6'"));
		}
		finally
		{
			// Sets the static limit to 1000 whether the test passed or not, so later runs of the
			// cron task do not keep the limit of 1.
			WoAutoLocateCronTask.MAX_NUM_RECS_RETURNED_BY_ARCGIS_SERVER_PER_CALL = 1000;
			TestServer.sql("delete from workorder where workorderid in (20205, 20206)");
			// Deletes only the asset this test may have inserted (assetuid 20203). A GIS-A1 left
			// by the first test has assetuid 20201 and stays.
			TestServer.sql("delete from asset where assetuid = 20203");
		}
	}
}
