package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * A record with a location-based position (a labor's or crew's last GPS fix): its coordinates and
 * the fix's accuracy, altitude, heading, speed and time, and the saving of a new fix.
 */
public interface LBS
{
	public String getAddressString() throws MXException, RemoteException;

	public Double getLatitudeY() throws MXException, RemoteException;

	public Double getLongitudeX() throws MXException, RemoteException;

	public Double getAltitude() throws MXException, RemoteException;

	public Double getAltitudeAccuracy() throws MXException, RemoteException;

	public Double getHeading() throws MXException, RemoteException;

	public Date getLastUpdate() throws MXException, RemoteException;

	public Double getLocationAccuracy() throws MXException, RemoteException;

	public Double getSpeed() throws MXException, RemoteException;

	public void saveLBSData(Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading, Double speed)
			throws MXException, RemoteException;

	public boolean isGISDataReadonly() throws MXException, RemoteException;

	public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException;

	public Boolean hasCoords() throws MXException, RemoteException;
}
