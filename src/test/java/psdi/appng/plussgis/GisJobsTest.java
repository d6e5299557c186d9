/*
 * Exercises the GIS helpers, several of them against the local GIS server that GisStandIn.start()
 * brings up. It covers the map configuration JSON that SpatialConfHelper builds for a user and
 * application, linking an asset to a GISPOLE row and back through LinkUtil, parsing and projecting
 * JSON geometries, and the centre calculations of AutoCreateUtils and Centroider. Tests that
 * change the DEMOMAP rows put them back in finally blocks, so later tests see the same map. Tests
 * that must not reach a geometry service pass a URL on localhost port 1.
 */
package psdi.appng.plussgis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import org.junit.Test;

import psdi.appng.GisStandIn;
import psdi.appng.mbo.helper.GISPoint;
import psdi.appng.mbo.helper.GISPolygon;
import psdi.appng.plussgis.helper.Centroider;
import psdi.appng.plussgis.helper.LinkUtil;
import psdi.appng.plussmngr.autocreate.AutoCreateUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The map configuration for the client; link and unlink a record to a GIS feature,
 * geometry from JSON through the geometry service stand-in, the centre of a geometry.
 */
public class GisJobsTest
{
	/**
	 * TestServer.get() is called first, so the static MXServer.getMXServer() lookup that follows
	 * has a running server to return.
	 */
	static UserInfo admin() throws Exception
	{
		TestServer.get();
		return MXServer.getMXServer().getSystemUserInfo();
	}

	@Test
	public void mapConfigurationListsServicesAndTheLayersTheUserMaySee() throws Exception
	{
		String base = GisStandIn.start();
		UserInfo ui = admin();
		// No map name is passed (null). The expected DEMOMAP and BEDFORD values then come from the
		// user's setup, as the tests on users without a default site or map show.
		JSONObject conf = new SpatialConfHelper(ui).getSpatialMapConf(null, "ASSET", MXServer.getMXServer().getProfile(ui));
		assertEquals("DEMOMAP", ((JSONObject) conf.get("mapInfo")).get("mapName"));
		assertEquals("BEDFORD", ((JSONObject) conf.get("mapInfo")).get("siteID"));
		JSONObject service = (JSONObject) ((JSONArray) conf.get("mapservices")).get(0);
		// This is the URL that GisStandIn.start() wrote into PLUSSMAPSERVICE, so the configuration
		// is read from the database rows as they are now.
		assertEquals(base + "/Demo/MapServer", service.get("url"));
		assertEquals("0.75", service.get("transparency"));
		// layer 1 (Parcels) has no PLUSSL option of MAXADMIN in ASSET: only layer 0 is visible
		assertEquals("[0]", service.get("visibleLayers").toString());
		assertEquals(base + "/Geometry/GeometryServer", ((JSONObject) conf.get("geometryService")).get("url"));
		assertEquals(Boolean.TRUE, conf.get("openStreetMap"));
		assertEquals(Boolean.FALSE, conf.get("bingMaps"));
	}

	@Test
	public void mapWithoutGeometryServiceGetsTheDefaultOne() throws Exception
	{
		String base = GisStandIn.start();
		UserInfo ui = admin();
		// With GEOMSERVURL cleared, the helper has to fall back to a default geometry service URL.
		// Only its suffix and that it is not empty are checked, since the default's host is not
		// set by the test.
		TestServer.sql("update plussmapmanager set geomservurl = null where mapname = 'DEMOMAP'");
		try
		{
			JSONObject conf = new SpatialConfHelper(ui).getSpatialMapConf(null, "ASSET", MXServer.getMXServer().getProfile(ui));
			assertTrue(((String) ((JSONObject) conf.get("geometryService")).get("url")).endsWith("/Geometry/GeometryServer"));
			assertFalse(((String) ((JSONObject) conf.get("geometryService")).get("url")).isEmpty());
		}
		finally
		{
			// Puts back the URL written by GisStandIn.start(), so tests that run after this one
			// still get the local geometry service.
			TestServer.sql("update plussmapmanager set geomservurl = ? where mapname = 'DEMOMAP'", base + "/Geometry/GeometryServer");
		}
	}

	@Test
	public void userWithoutDefaultSiteHasNoMap() throws Exception
	{
		admin();
		// Adds a MAXUSER row with no default site. The SECURITY service then turns the userid
		// GISNOSITE into a UserInfo.
		TestServer.sql("insert into maxuser (userid, loginid, personid, status, password, maxuserid) values ('GISNOSITE', 'gisnosite', 'MAXADMIN', 'ACTIVE', 'x', 20101)");
		UserInfo ui = ((psdi.security.SecurityService) MXServer.getMXServer().lookup("SECURITY")).getUserInfoForUserId("GISNOSITE");
		try
		{
			new SpatialConfHelper(ui).getMap();
			// This is reached only if getMap() returns. AssertionError is not an
			// MXApplicationException, so it escapes the catch below and fails the test.
			throw new AssertionError("no error");
		}
		catch (psdi.util.MXApplicationException e)
		{
			assertEquals("no_default_site_found", e.getErrorKey());
		}
		// a default site without an active map has no map configuration
		TestServer.sql("update plussmapmanager set active = 0 where mapname = 'DEMOMAP'");
		// Once DEMOMAP is inactive, even the admin user, who has a default site, gets
		// no_map_found. The finally block sets active back to 1 whether or not the error comes.
		try
		{
			UserInfo admin = admin();
			new SpatialConfHelper(admin).getSpatialMapConf(null, "ASSET", MXServer.getMXServer().getProfile(admin));
			throw new AssertionError("no error");
		}
		catch (psdi.util.MXApplicationException e)
		{
			assertEquals("no_map_found", e.getErrorKey());
		}
		finally
		{
			TestServer.sql("update plussmapmanager set active = 1 where mapname = 'DEMOMAP'");
		}
	}

	@Test
	public void linkAndUnlinkAnAssetToAPole() throws Exception
	{
		UserInfo ui = admin();
		// Seeds an asset and a GISPOLE row whose OBJECTID 77 is the key that findGisEntity looks
		// up below.
		TestServer.sql("insert into asset (assetnum, siteid, orgid, assetuid) values ('GIS-L1', 'BEDFORD', 'EAGLENA', 20101)");
		TestServer.sql("insert into gispole (objectid, gispoleid) values (77, 20101)");
		MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", ui);
		assets.setWhere("assetnum = 'GIS-L1'");
		assets.reset();
		MboRemote asset = assets.getMbo(0);

		MboRemote pole = LinkUtil.findGisEntity("OBJECTID", null, 0, asset, "GISPOLE", "77", null, null);
		LinkUtil.linkFeature(pole, asset);
		// Both sets are saved because the link writes to both rows: ASSETTAG and MXASSETUID on the
		// pole, PLUSSFEATURECLASS and PLUSSISGIS on the asset, as the SQL checks show.
		pole.getThisMboSet().save();
		assets.save();
		assertEquals("GIS-L1", TestServer.sql("select assettag from gispole where objectid = 77"));
		assertEquals(20101L, ((Number) TestServer.sql("select mxassetuid from gispole where objectid = 77")).longValue());
		assertEquals("GISPOLE", TestServer.sql("select plussfeatureclass from asset where assetnum = 'GIS-L1'"));
		assertEquals(1, ((Number) TestServer.sql("select plussisgis from asset where assetnum = 'GIS-L1'")).intValue());

		// The asset is read again through a fresh set, so getLinkedGISMbo finds the pole from the
		// saved rows and not from the objects that made the link.
		assets = MXServer.getMXServer().getMboSet("ASSET", ui);
		assets.setWhere("assetnum = 'GIS-L1'");
		assets.reset();
		asset = assets.getMbo(0);
		assertEquals(77, LinkUtil.getLinkedGISMbo(asset).getInt("OBJECTID"));
		// Unlinking is done from the asset side and only the asset set is saved. Even so, the
		// checks below expect the pole's ASSETTAG and MXASSETUID to be cleared as well.
		LinkUtil.unLinkFeature(asset);
		assets.save();
		assertNull(TestServer.sql("select assettag from gispole where objectid = 77"));
		assertNull(TestServer.sql("select mxassetuid from gispole where objectid = 77"));
		assertEquals(0, ((Number) TestServer.sql("select plussisgis from asset where assetnum = 'GIS-L1'")).intValue());
	}

	@Test
	public void polygonFromJsonIsSimplifiedAndProjected() throws Exception
	{
		String geometry = GisStandIn.start() + "/Geometry/GeometryServer";
		// a ring in WGS84 with a repeated point, for a feature class in Web Mercator
		GISPolygon polygon = (GISPolygon) LinkUtil.getGeometryFromJSON(102100,
				"{\"rings\":[[[0.0,0.0],[1.0,0.0],[1.0,0.0],[1.0,1.0],[0.0,0.0]]],\"spatialReference\":{\"wkid\":4326}}",
				"{\"type\":\"polygon\",\"spatialReference\":4326}", geometry);
		// The ring's five points become four once the repeated [1.0,0.0] is dropped: [0,0], [1,0],
		// [1,1], [0,0]. So point 1 is the projected [1,0] with x 111319.49, and point 2 is the
		// projected [1,1] with y 111325.14, as returned by the geometry service.
		java.util.List<GISPoint> points = ((psdi.appng.mbo.helper.GISRing) polygon.getRings().get(0)).getPoints();
		assertEquals(4, points.size());
		assertEquals(111319.49, points.get(1).getX(), 0.01);
		assertEquals(111325.14, points.get(2).getY(), 0.01);
	}

	@Test
	public void equivalentReferencesAreNotProjected() throws Exception
	{
		// 3857 and 102100 name the same system (spatial_srids_srtext.properties): no service call
		GISPoint point = (GISPoint) LinkUtil.getGeometryFromJSON(102100, "{\"x\":10.5,\"y\":20.5}",
				"{\"type\":\"point\",\"spatialReference\":\"3857\"}", "http://localhost:1/none");
		// The values come back unchanged because 3857 counts as equivalent to the target 102100.
		// Without that, the helper would have to call the URL on port 1.
		assertEquals(10.5, point.getX(), 0);
		assertEquals(20.5, point.getY(), 0);
		// 4326 and 102100 are not equivalent, which is why the polygon case above needs the
		// geometry service.
		assertFalse(LinkUtil.isEquivalentSpatialReference(4326, 102100));
	}

	@Test
	public void pointWithWholeNumbers() throws Exception
	{
		// Whole-number JSON coordinates 10 and 20 still come out as the doubles 10.0 and 20.0 on
		// the GISPoint.
		GISPoint point = (GISPoint) LinkUtil.getGeometryFromJSON(102100, "{\"x\":10,\"y\":20}",
				"{\"type\":\"point\",\"spatialReference\":\"3857\"}", "http://localhost:1/none");
		assertEquals(10.0, point.getX(), 0);
		assertEquals(20.0, point.getY(), 0);
		// For a point geometry, getCenter returns the point itself: {x:3,y:4} gives [3.0, 4.0].
		double[] c = AutoCreateUtils.getCenter(JSONObject.parse("{\"geometry\":{\"x\":3,\"y\":4}}"), "esriGeometryPoint");
		assertEquals(3.0, c[0], 0);
		assertEquals(4.0, c[1], 0);
	}

	@Test
	public void projectionWithoutTheServiceFails() throws Exception
	{
		try
		{
			// Going from 4326 to 2056 needs the service, and nothing answers on port 1. The helper
			// is expected to raise ProjectOperationException with the key projection_error.
			LinkUtil.projectGeometries(4326, 2056, "point", JSONObject.parse("{\"geometries\":[{\"x\":1.0,\"y\":2.0}]}"), "http://localhost:1/none");
			throw new AssertionError("no error");
		}
		catch (psdi.appng.plussgis.exception.ProjectOperationException e)
		{
			assertEquals("projection_error", e.getErrorKey());
		}
	}

	@Test
	public void centreOfGeometries() throws Exception
	{
		// The ring is a 4 by 2 rectangle from (0,0) to (4,2), given without a closing point. Its
		// centre is (2,1).
		JSONObject parcel = JSONObject.parse("{\"geometry\":{\"rings\":[[[0.0,0.0],[4.0,0.0],[4.0,2.0],[0.0,2.0]]]}}");
		double[] c = AutoCreateUtils.getCenter(parcel, "esriGeometryPolygon");
		assertEquals(2.0, c[0], 1e-9);
		assertEquals(1.0, c[1], 1e-9);
		// The path is a single segment from (0,0) to (2,2). Only the x of its centre, 1.0, is
		// checked.
		double[] line = AutoCreateUtils.getCenter(JSONObject.parse("{\"geometry\":{\"paths\":[[[0.0,0.0],[2.0,2.0]]]}}"), "esriGeometryPolyline");
		assertEquals(1.0, line[0], 1e-9);
		// Centroider takes the x and y values of a closed ring as two arrays. Here the square
		// (0,0),(3,0),(3,3),(0,3) closes back at (0,0), and its centre is (1.5,1.5).
		double[] l = new Centroider().calculate(new double[] { 0, 3, 3, 0, 0 }, new double[] { 0, 0, 3, 3, 0 });
		assertEquals(1.5, l[0], 1e-9);
		assertEquals(1.5, l[1], 1e-9);
	}

	@Test
	public void centreOfARingGivenOpen() throws Exception
	{
		// first and last points share x but not y
		double[] c = AutoCreateUtils.getCenter(JSONObject.parse("{\"geometry\":{\"rings\":[[[1.0,0.0],[5.0,0.0],[5.0,2.0],[1.0,2.0]]]}}"), "esriGeometryPolygon");
		// The rectangle runs from x 1 to 5 and y 0 to 2. Its centre is x (1+5)/2 = 3.0 and y
		// (0+2)/2 = 1.0, the same as if the ring were closed.
		assertEquals(3.0, c[0], 1e-9);
		assertEquals(1.0, c[1], 1e-9);
	}
}
