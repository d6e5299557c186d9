/*
 * Declares the remote form of the PLUSSGIS service's coordinate conversion.
 */
package com.ibm.tivoli.maximo.map.mapman.app;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Remote interface of the spatial service PLUSSGIS.
 */
public interface SpatialMapConfServiceRemote extends ServiceRemote
{
	/**
	 * In the shown service, returns the first projected point as a JSON object with x and y in
	 * WGS84; IOException covers the call to the geometry service.
	 */
	public JSONObject getXYConvertedToWGS84(UserInfo userInfo, Double x, Double y) throws MXException, RemoteException, IOException;
}
