/*
 * A local MapServer is started for the class on port 0, and the actual port is read back with
 * getPort. The DEFAULT map manager's distance-matrix and route addresses are pointed at that
 * server, with the key the server was built with. matrix switches mapprovider and calls
 * MapTravelTimeMatrix, which returns one time per origin-destination pair in origin-major order.
 * Tests change mapmanager columns, and stop afterwards leaves SPATIAL as the provider and the
 * license set. The two clean-up tests only insert rows, then wait for a running cron to delete the
 * old ones.
 */
package com.ibm.tivoli.maximo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import mapstub.MapServer;
import psdi.security.UserInfo;
import psdi.server.TestServer;

/**
 * Travel-time matrices from the map providers (the distance-matrix and
 * route shapes answered by the map stand-in, and SPATIAL), and the clean-up crons of cached travel
 * times and of routes.
 */
public class MapJobsTest
{
	private static MapServer maps;
	private static UserInfo ui;
	/**
	 * Two origins and two destinations give a 2 x 2 matrix of four times.
	 */
	private static final List<SKDMAPInputParamInfo> ORIGINS = Arrays.asList(new SKDMAPInputParamInfo(45.50, -73.56), new SKDMAPInputParamInfo(45.40, -73.60));
	private static final List<SKDMAPInputParamInfo> DESTINATIONS = Arrays.asList(new SKDMAPInputParamInfo(45.55, -73.70), new SKDMAPInputParamInfo(46.80, -71.20));

	@BeforeClass
	public static void start() throws Exception
	{
		ui = TestServer.get().getSystemUserInfo();
		maps = new MapServer(0, "test-key");
		String base = "http://localhost:" + maps.getPort();
		// Both provider addresses point at the same local server, and the license value matches
		// the server's key.
		TestServer.sql("update mapmanager set gmapsdistancematrix = ?, bmapsdistancematrix = ?, bmapslicense = ? where mapname = 'DEFAULT'",
				base + "/distancematrix/json", base + "/Routes", "test-key");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// Resets the provider and the Bing license for whatever runs after this class.
		TestServer.sql("update mapmanager set mapprovider = 'SPATIAL', bmapslicense = 'mapstub-key' where mapname = 'DEFAULT'");
		maps.close();
	}

	private static List<Long> matrix(String provider) throws Exception
	{
		// The provider is switched by SQL before each call, so each matrix is computed with the
		// provider just set.
		TestServer.sql("update mapmanager set mapprovider = ? where mapname = 'DEFAULT'", provider);
		return new MapTravelTimeMatrix().calculateTravelTimeMatrixFor(ORIGINS, DESTINATIONS, ui);
	}

	@Test
	public void travelTimesFromEachProvider() throws Exception
	{
		List<Long> google = matrix("GMAPS");
		// The order is (0,0), (0,1), (1,0), (1,1), each time being what MapServer.seconds gives
		// for that pair. Bing must return the same list as Google.
		assertEquals(Arrays.asList(seconds(0, 0), seconds(0, 1), seconds(1, 0), seconds(1, 1)), google);
		assertEquals(google, matrix("BINGMAPS"));
		List<Long> spatial = matrix("SPATIAL");
		assertEquals(4, spatial.size());
		// SPATIAL computes its own times, so only the count is checked, and that origin 0 to the
		// farther destination 1 takes longer than to destination 0.
		assertTrue(spatial.get(1) > spatial.get(0));
	}

	@Test
	public void bingRefusedWithoutTheKey() throws Exception
	{
		TestServer.sql("update mapmanager set bmapslicense = 'wrong' where mapname = 'DEFAULT'");
		try
		{
			// A wrong key yields four null times, while no key at all yields a null list.
			List<Long> times = matrix("BINGMAPS");
			assertEquals(4, times.size());
			for (Long t : times)
				assertNull(t);
			TestServer.sql("update mapmanager set bmapslicense = null where mapname = 'DEFAULT'");
			assertNull(matrix("BINGMAPS"));
		}
		finally
		{
			// The right key is restored even if an assertion fails, because other tests use Bing.
			TestServer.sql("update mapmanager set bmapslicense = 'test-key' where mapname = 'DEFAULT'");
		}
	}

	@Test
	public void googleWithNoOriginsGivesNoTimes() throws Exception
	{
		TestServer.sql("update mapmanager set mapprovider = 'GMAPS' where mapname = 'DEFAULT'");
		// No origins gives an empty list, not null.
		List<Long> times = new MapTravelTimeMatrix().calculateTravelTimeMatrixFor(Arrays.<SKDMAPInputParamInfo>asList(), DESTINATIONS, ui);
		assertNotNull(times);
		assertTrue(times.isEmpty());
	}

	@Test
	public void routeCronDeletesOldRoutes() throws Exception
	{
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		// OLDROUTE is dated three days before now and NEWROUTE now, so the cron should remove only
		// OLDROUTE.
		TestServer.sql("insert into slroute (laborcode, orgid, slroutedate, slrouteid) values ('OLDROUTE', 'EAGLENA', ?, 22901)", new Timestamp(now - 3 * day));
		TestServer.sql("insert into slroute (laborcode, orgid, slroutedate, slrouteid) values ('NEWROUTE', 'EAGLENA', ?, 22902)", new Timestamp(now));
		waitForCount("select count(*) from slroute where laborcode in ('OLDROUTE', 'NEWROUTE')", 1);
		// With the count at 1, the single remaining laborcode is read as one value.
		assertEquals("NEWROUTE", TestServer.sql("select laborcode from slroute where laborcode in ('OLDROUTE', 'NEWROUTE')"));
	}

	@Test
	public void matrixCronDeletesOldTravelTimesOfTheProvider() throws Exception
	{
		TestServer.sql("update mapmanager set mapprovider = 'SPATIAL' where mapname = 'DEFAULT'");
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		TestServer.sql("insert into skdorigindestmatrix (fromserviceaddress, toserviceaddress, traveltime, source, changedate, skdorigindestmatrixid) values ('A', 'B', 60, 'SPATIAL', ?, 22901)", new Timestamp(now - 40 * day));
		TestServer.sql("insert into skdorigindestmatrix (fromserviceaddress, toserviceaddress, traveltime, source, changedate, skdorigindestmatrixid) values ('A', 'C', 60, 'SPATIAL', ?, 22902)", new Timestamp(now));
		// Row 22901 is old and from SPATIAL, 22902 is new, and 22903 is old but from source USER.
		// Only 22901 should be deleted, leaving 2.
		TestServer.sql("insert into skdorigindestmatrix (fromserviceaddress, toserviceaddress, traveltime, source, changedate, skdorigindestmatrixid) values ('A', 'D', 60, 'USER', ?, 22903)", new Timestamp(now - 40 * day));
		waitForCount("select count(*) from skdorigindestmatrix where skdorigindestmatrixid between 22901 and 22903", 2);
		assertNull(TestServer.sql("select toserviceaddress from skdorigindestmatrix where skdorigindestmatrixid = 22901"));
	}

	private static long seconds(int o, int d)
	{
		SKDMAPInputParamInfo from = ORIGINS.get(o), to = DESTINATIONS.get(d);
		// Each point is written as latitude,longitude for MapServer.seconds.
		return MapServer.seconds(from.getLatitudeY() + "," + from.getLongitudeX(), to.getLatitudeY() + "," + to.getLongitudeX());
	}

	private static void waitForCount(String sql, int expected) throws Exception
	{
		// Polls every 500 ms for up to 30 seconds, then asserts once more so that a timeout fails
		// showing the last count.
		long until = System.currentTimeMillis() + 30000;
		while (((Number) TestServer.sql(sql)).intValue() != expected && System.currentTimeMillis() < until)
			Thread.sleep(500);
		assertEquals(expected, ((Number) TestServer.sql(sql)).intValue());
	}
}
