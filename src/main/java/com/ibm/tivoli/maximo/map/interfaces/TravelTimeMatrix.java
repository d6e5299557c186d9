package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;
import java.util.List;

import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * A map provider's travel-time matrix: the travel times in seconds from each origin to each
 * destination, row by row (origin 1 to every destination, then origin 2, ...); an entry is null
 * when the provider gave no time for it, the list null when the whole request failed.
 */
public interface TravelTimeMatrix
{
	public List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> originPoints,
			List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo) throws MXException, RemoteException;
}
