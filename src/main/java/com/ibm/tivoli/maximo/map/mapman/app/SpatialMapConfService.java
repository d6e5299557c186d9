package com.ibm.tivoli.maximo.map.mapman.app;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.appng.plussgis.SpatialConfHelper;
import psdi.appng.plussgis.helper.LinkUtil;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The spatial service PLUSSGIS (MAXSERVICE): its presence marks the GIS part as installed; it
 * converts map coordinates to WGS84 through the geometry service of the user's map.
 */
public class SpatialMapConfService extends AppService implements SpatialMapConfServiceRemote
{
	/** The map coordinates: Web Mercator, the reference of the Bing and OpenStreetMap base maps. */
	private static final int MAP_SR = 102100;

	public SpatialMapConfService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * The point x, y projected from the map's coordinates to WGS84 (4326): {"x": .., "y": ..}.
	 */
	public JSONObject getXYConvertedToWGS84(UserInfo userInfo, Double x, Double y) throws MXException, RemoteException, IOException
	{
		MboRemote map = new SpatialConfHelper(userInfo).getMap();
		if (map == null || map.isNull("GEOMSERVURL"))
			throw new MXApplicationException("plussgis", "geometry_service_not_defined");
		JSONObject point = new JSONObject();
		point.put("x", x);
		point.put("y", y);
		JSONArray points = new JSONArray();
		points.add(point);
		JSONObject geometries = new JSONObject();
		geometries.put("geometryType", "esriGeometryPoint");
		geometries.put("geometries", points);
		JSONObject result = LinkUtil.projectPointGeometries(MAP_SR, 4326, geometries.toString(), map.getString("GEOMSERVURL"));
		return (JSONObject) ((JSONArray) result.get("geometries")).get(0);
	}
}
