package com.ibm.tivoli.maximo.map;

import com.ibm.tivoli.maximo.map.interfaces.TravelTimeMatrix;
import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Utility class to calculate travel times between a set of points by delegating this responsibility to the subscribed spatial provider.
 * 
 */
public class MapTravelTimeMatrix {
	
	/**
	 * Logger
	 */
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");
	
	/**
	 * Calculates the travel time between a set of predefined origin points and a set of predefined destination points
	 * 
	 * @param originPoints
	 * @param destinationPoints
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> originPoints, 
			List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo) throws RemoteException, MXException {
		
		// This stays null when no provider is configured or the provider has no matching matrix.
		List<Long> travelTimeList = null;
		TravelTimeMatrix providerTravelTimeMatrix = null;
		
		String mapProvider = this.getCurrentProvider(userInfo);
		
		if (mapProvider != null) {
			
			// valueOf throws IllegalArgumentException for a name that is not a PROVIDER constant.
			// The default branch only covers constants other than these three.
			switch(MapDataUtils.PROVIDER.valueOf(mapProvider)) {
			
				case GMAPS:
					providerTravelTimeMatrix = createGmapsTravelTimeMatrix();
					
					break;
					
				case BINGMAPS:
					providerTravelTimeMatrix = createBingMapsTravelTimeMatrix();
					
					break;
				
				case SPATIAL:
					providerTravelTimeMatrix = createSpatialTravelTimeMatrix();
				
					break;
					
				default:
					logger.error("Unknown map provider. Ignoring travel time matrix request.");
			}
		}
			
		if(providerTravelTimeMatrix != null) {
			travelTimeList = calculateTravelTimeMatrixWith(providerTravelTimeMatrix, originPoints, destinationPoints, userInfo);
		}
		
		return travelTimeList;
	}

	/**
	 * Creates the Google Maps travel time matrix
	 * @return
	 */
	TravelTimeMatrix createGmapsTravelTimeMatrix() {
		return new GMapsTravelTimeMatrix();
	}
	
	/**
	 * Creates the Bing Maps travel time matrix
	 * @return
	 */
	TravelTimeMatrix createBingMapsTravelTimeMatrix() {
		return new BingMapsTravelTimeMatrix();
	}

	/**
	 * Creates the spatial travel time matrix
	 * @return
	 */
	TravelTimeMatrix createSpatialTravelTimeMatrix() {
		return new SpatialTravelTimeMatrix();
	}

	/**
	 * Retrieves the collection of travel times between the origins and destinations using the cost matrix service of the provider
	 * @param originPoints
	 * @param destinationPoints
	 * @param userInfo
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	List<Long> calculateTravelTimeMatrixWith(TravelTimeMatrix providerTravelTimeMatrix, List<SKDMAPInputParamInfo> originPoints, 
			List<SKDMAPInputParamInfo> destinationPoints, UserInfo userInfo) throws RemoteException, MXException {
		
		// Results and exceptions pass through from the provider unchanged.
		return providerTravelTimeMatrix.calculateTravelTimeMatrixFor(originPoints, destinationPoints, userInfo);
	}

	/**
	 * Returns the map provider configured in the map manager
	 * @param userInfo
	 * @return
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	public String getCurrentProvider(UserInfo userInfo) throws RemoteException, MXException {

		// Nothing is cached here; each call asks MapDataUtils for the map manager and its provider
		// again.
		MapDataUtils mapDataUtils = new MapDataUtils();
		MboRemote mapManager = mapDataUtils.getMapManager(userInfo);
		
		return mapDataUtils.getMapProvider(mapManager);
	}
	
}
