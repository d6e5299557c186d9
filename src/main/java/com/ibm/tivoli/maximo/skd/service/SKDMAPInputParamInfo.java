package com.ibm.tivoli.maximo.skd.service;

/**
 * One point of a travel-time request to a map provider: its latitude (Y) and longitude (X).
 */
public class SKDMAPInputParamInfo
{
	private Double latitudeY;
	private Double longitudeX;

	public SKDMAPInputParamInfo(Double latitudeY, Double longitudeX)
	{
		this.latitudeY = latitudeY;
		this.longitudeX = longitudeX;
	}

	public Double getLatitudeY()
	{
		return latitudeY;
	}

	public Double getLongitudeX()
	{
		return longitudeX;
	}
}
