package com.ibm.tivoli.maximo.map;

import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.map.interfaces.TravelTimeMatrix;
import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import psdi.security.UserInfo;

/**
 * Travel times of the SPATIAL provider, computed from the coordinates themselves: the great-circle
 * distance between the two points at an average driving speed of 50 km/h, in seconds; a point
 * without coordinates gives a null entry.
 */
public class SpatialTravelTimeMatrix implements TravelTimeMatrix
{
	private static final double EARTH_RADIUS_METERS = 6371000.0;
	private static final double METERS_PER_SECOND = 50000.0 / 3600.0;

	public List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> originPoints,
			List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo)
	{
		List<Long> travelTimes = new ArrayList<Long>();
		for (SKDMAPInputParamInfo from : originPoints)
		{
			for (SKDMAPInputParamInfo to : destinationPoints)
			{
				travelTimes.add(travelTime(from, to));
			}
		}
		return travelTimes;
	}

	private Long travelTime(SKDMAPInputParamInfo from, SKDMAPInputParamInfo to)
	{
		if (from.getLatitudeY() == null || from.getLongitudeX() == null || to.getLatitudeY() == null || to.getLongitudeX() == null)
			return null;
		double lat1 = Math.toRadians(from.getLatitudeY());
		double lat2 = Math.toRadians(to.getLatitudeY());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.getLongitudeX() - from.getLongitudeX());
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double meters = 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(a)));
		return Long.valueOf(Math.round(meters / METERS_PER_SECOND));
	}
}
