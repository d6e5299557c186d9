package psdi.appng;

import com.ibm.json.java.JSONObject;

import gisstub.GisServer;
import psdi.server.TestServer;

/**
 * The GIS server stand-in with its demo map, started once for all tests of a run on a free port;
 * the demo map's service and geometry service URLs are pointed at it.
 */
public final class GisStandIn
{
	private static String base = null;

	private GisStandIn()
	{
	}

	/** http://localhost:PORT/arcgis/rest/services */
	public static synchronized String start() throws Exception
	{
		if (base == null)
		{
			TestServer.get();
			GisServer gis = new GisServer(0, JSONObject.parse(GisServer.DEMO));
			base = "http://localhost:" + gis.getPort() + "/arcgis/rest/services";
			TestServer.sql("update plussmapservice set url = ? where plussmapserviceid = 20001", base + "/Demo/MapServer");
			TestServer.sql("update plussmapmanager set geomservurl = ? where mapname = 'DEMOMAP'", base + "/Geometry/GeometryServer");
		}
		return base;
	}
}
