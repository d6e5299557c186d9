/*
 * An Mbo that serves a labor location record read-only: each coordinate, accuracy, motion and time
 * getter reads the same-named attribute of the record, the address is always null, and both save
 * methods throw instead of writing. isGISDataReadonly answers true, so callers that check it first
 * never reach the savers.
 */
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class LBSLaborView extends Mbo implements LBSLaborViewRemote {
	public LBSLaborView(MboSet ms) throws RemoteException {
		super(ms);      
	}
	  
	@Override
	public String getAddressString() throws MXException, RemoteException {
	    // No attribute is read here, so callers get null, not an empty string, and must handle
	    // that.
	    return null;
	}
	  
	@Override
	public Double getLatitudeY() throws MXException, RemoteException {
	    return getDouble("LATITUDE");
	}
	  
	@Override
	public Double getLongitudeX() throws MXException, RemoteException {
	    return getDouble("LONGITUDE");
	}

	@Override
	public Double getAltitude() throws MXException, RemoteException {
	    return getDouble("ALTITUDE");
	}

	@Override
	public Double getAltitudeAccuracy() throws MXException, RemoteException {
	    return getDouble("ALTITUDEACCURACY");
	}

	@Override
	public Double getHeading() throws MXException, RemoteException {
	    return getDouble("HEADING");
	}

	@Override
	public Date getLastUpdate() throws MXException, RemoteException {
	    return getDate("LASTUPDATE");
	}

	@Override
	public Double getLocationAccuracy() throws MXException, RemoteException {
	    return getDouble("LOCATIONACCURACY");
	}

	@Override
	public Double getSpeed() throws MXException, RemoteException {
	    return getDouble("SPEED");
	}
	  
	@Override
	public void saveLBSData(Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading, Double speed)
	      throws MXException, RemoteException {
	    // Every call throws MXSystemException("system", "remoteexception") whatever the arguments,
	    // so location data cannot be stored through this view.
	    throw new MXSystemException("system", "remoteexception");
	}
		  
	@Override
	public boolean isGISDataReadonly() throws MXException, RemoteException {
		return true;
	}
		  
	@Override
	public void saveGISData(String address, String lat, String lng)
	      throws MXException, RemoteException {
		throw new MXSystemException("system", "remoteexception");
	}

	@Override
	public Boolean hasCoords() throws MXException, RemoteException {
	    // Only LATITUDE is tested: a record with a latitude but a null LONGITUDE still reports
	    // true.
	    return Boolean.valueOf(!isNull("LATITUDE"));
	}
}
