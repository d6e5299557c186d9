package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.interfaces.TravelTimeMatrix;
import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.iface.router.HTTPHandler;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Fetches a driving travel-time matrix from the Google Distance Matrix web service. It splits
 * large requests into chunks that fit the per-request element limit and returns durations as one
 * flat list ordered by origin, then destination.
 */
public class GMapsTravelTimeMatrix implements TravelTimeMatrix{
	//HTTPHandler parameters
	private static final int ELEMENTS_PER_QUERY_WITHOUT_LICENSE = 100;
	private static final int ELEMENTS_PER_QUERY_WITH_LICENSE = 625;
	private static final int INTERVAL_BETWEEN_2_CONSECUTIVE_REQUESTS = 11000;
	private static final String URLPARAM_MODE_KEY = "mode";
	private static final String URLPARAM_MODE_VALUE = "driving";
	private static final String URLPARAM_SENSOR_KEY = "sensor";
	private static final String URLPARAM_SENSOR_VALUE = "false";
	private static final String URLPARAM_LICENSE_LEY = "client";	
	private static final String URLPARAM_ORIGINS_KEY = "origins";
	private static final String URLPARAM_DESTINATIONS_KEY = "destinations";
	
	private static final String JSON_RESPONSE_PROPERTY_STATUS = "status";	
	private static final String JSON_RESPONSE_PROPERTY_ROWS = "rows";
	private static final String JSON_RESPONSE_PROPERTY_ELEMENTS = "elements";
	private static final String JSON_RESPONSE_PROPERTY_DURATION = "duration";
	private static final String JSON_RESPONSE_PROPERTY_VALUE = "value";
	
	
	final String JSON_RESPONSE_STATUS_OK = "OK";
	
	//enum constants for more organized code
	private enum TOP_LEVEL_ERROR_CODES{
		INVALID_REQUEST,
		MAX_ELEMENTS_EXCEEDED,
		OVER_QUERY_LIMIT,
		REQUEST_DENIED,
		UNKNOWN_ERROR
		
	}
	
	private enum ELEMENT_LEVEL_ERROR_CODES{
		NOT_FOUND,
		ZERO_RESULTS
	}
	
	
	
	String baseURL = null;
	String gmapsLicense = null;
	int elementsPerQueryLimit = ELEMENTS_PER_QUERY_WITHOUT_LICENSE;//if the user has a license, the limit will be later incremented
	MapDataUtils mapDataUtils = null;
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");
	
	public GMapsTravelTimeMatrix(){
		mapDataUtils = new MapDataUtils();
	}

	/**
	 * Implementation for travel time matrix result using Google's Distance Matrix Web-Service
	 * 
	 * 
	 * @param mapInputParamInfoOriginList
	 * @param mapInputParamInfoDestinationList
	 * @param userInfo
	 * @return
	 * @throws psdi.util.MXException
	 * @throws RemoteException 
	 * 
	 * 
	 */
	@Override
	public List<Long> calculateTravelTimeMatrixFor(List<SKDMAPInputParamInfo> mapInputParamInfoOriginList, List<SKDMAPInputParamInfo> mapInputParamInfoDestinationList, UserInfo userInfo) throws MXException, RemoteException {
		
		// The URL and license are kept in fields because later helpers read them: prepareMetaData,
		// prepareURLProperties and the IOException log.
		baseURL = getDistanceMatrixURL(userInfo);
		
		if((baseURL == null) || baseURL.isEmpty()){
			writeErrorLog("Google Maps Web Service base URL has not been set. Go to Map Manager to set it.");
			return null;
		}
		
		gmapsLicense = getLicense(userInfo);
		if((gmapsLicense == null) || gmapsLicense.isEmpty()){
			writeWarningLog("Not using a GMaps license in the travel time matrix request.");
		}
		else{
			//user has a license
			elementsPerQueryLimit = ELEMENTS_PER_QUERY_WITH_LICENSE;
		}
		
		/*if there are more locations than the elementsPerQueryLimit,
		 *  we need to cut the origins and/or destinations in chunks.
		 *  Google Web Service has usage limit that is required to be obeyed.*/
		List<Long> travelTimeList = new ArrayList<Long>();
		// No origins or no destinations: no travel times (and no division by zero below).
		if(mapInputParamInfoOriginList.isEmpty() || mapInputParamInfoDestinationList.isEmpty()){
			return travelTimeList;
		}
		// Square chunks use the whole element budget. Without a license, sqrt(100) = 10 gives 10
		// origins x 10 destinations. With one, sqrt(625) = 25 gives 25 x 25.
		int croppedOriginsPerQuery = (int) Math.sqrt(elementsPerQueryLimit);
		int croppedDestinationsPerQuery = croppedOriginsPerQuery;
		// When one side is smaller than the square side, the spare budget goes to the other side.
		// For example, 3 origins without a license gives 3 x floor(100 / 3) = 3 x 33 = 99
		// elements.
		if(croppedOriginsPerQuery > mapInputParamInfoOriginList.size()){
			croppedOriginsPerQuery = mapInputParamInfoOriginList.size();
			croppedDestinationsPerQuery = (int) Math.floor(elementsPerQueryLimit / croppedOriginsPerQuery);
		}
		else if(croppedDestinationsPerQuery > mapInputParamInfoDestinationList.size()){
			croppedDestinationsPerQuery = mapInputParamInfoDestinationList.size();
			croppedOriginsPerQuery = (int) Math.floor(elementsPerQueryLimit / croppedDestinationsPerQuery);
		}
				
		// The index advances by the chunk just taken, so the last chunk may be smaller. Each
		// origin chunk's rows are appended in full before the next chunk starts. The final list
		// therefore holds origins x destinations entries in row order.
		for(int i = 0; i < mapInputParamInfoOriginList.size();){
			int croppedOriginPointsSize = Math.min(croppedOriginsPerQuery, (mapInputParamInfoOriginList.size() - i));
			List<SKDMAPInputParamInfo> croppedOriginPoints = mapInputParamInfoOriginList.subList(i, i + croppedOriginPointsSize);
			i += croppedOriginPointsSize;
			
			ArrayList<ArrayList<Long>> partialTravelTimesLists = new ArrayList<ArrayList<Long>>();
			
			for(int j = 0; j < mapInputParamInfoDestinationList.size();){	
				int croppedDestinationPointsSize = Math.min(croppedDestinationsPerQuery, (mapInputParamInfoDestinationList.size() - j));
				List<SKDMAPInputParamInfo> croppedDestinationPoints = mapInputParamInfoDestinationList.subList(j, j+croppedDestinationPointsSize);
				j += croppedDestinationPointsSize;
			
				List<Long> partialTravelTimes = calculateTravelTimeMatrixWithinUsageLimits(croppedOriginPoints, croppedDestinationPoints);			
				// A null chunk result abandons the whole matrix. Failures inside a chunk arrive as
				// null entries instead and keep their positions.
				if(partialTravelTimes == null){
					return null;
				}
				
				// The cast holds because the shown calculateTravelTimeMatrixWithinUsageLimits
				// always builds an ArrayList.
				partialTravelTimesLists.add((ArrayList<Long>) partialTravelTimes);
				
				// The pause falls only between consecutive requests, never after the very last
				// one.
				if((j < mapInputParamInfoDestinationList.size()) || (i < mapInputParamInfoOriginList.size())){
					waitToComplyWithGoogleUsageLimits();
				}
			}
			
			List<Long> processedTravelTimeListFromOriginChunkToAllDestinations = fixPartialTravelTimeListsOrder(partialTravelTimesLists, croppedOriginPointsSize);
			travelTimeList.addAll(processedTravelTimeListFromOriginChunkToAllDestinations);
		}
				
		return travelTimeList;
	}
	
	/**
	 * This method fixes the order of the elements of this batch of travel times.
	 * The expected array obtained will be like this: [x11, x12, x13, x14, ..., x21, x22, x23, x24, ..., x31, x32, x33, x34, ...]
	 * each xij belongs to the travel time array from ith origin point to jth destination point 
	 * 
	 * @param partialTravelTimesLists
	 * @param croppedOriginPointsSize
	 */
	List<Long> fixPartialTravelTimeListsOrder(
			ArrayList<ArrayList<Long>> partialTravelTimesLists, int croppedOriginPointsSize) {
		// Each partial list is row-major for one destination chunk: all of origin 1's times, then
		// all of origin 2's. This method interleaves the chunks so each origin's row covers every
		// destination.
		List<Long> processedTravelTimeListFromOriginChunkToAllDestinations = new ArrayList<Long>();
		int travelTimeListCurrentIterationOffset = 0;
		for (ArrayList<Long> partialTravelTimeList : partialTravelTimesLists) {
			// This relies on each partial list holding exactly origins x chunk-destinations
			// entries. The null padding in calculateTravelTimeMatrixWithinUsageLimits keeps that
			// true.
			int subListSize = partialTravelTimeList.size() / croppedOriginPointsSize;
			for (int k = 0; k < croppedOriginPointsSize; k++) {						
				List<Long> partialTravelTimeSubList = partialTravelTimeList.subList(k*subListSize, (k+1)*subListSize);															
				// Worked example: 2 origins with chunks [a11 a12 a13 a21 a22 a23] and [b11 b12 b21
				// b22]. The first chunk fills in order and the offset becomes 3. Then b11 b12 go
				// in at index 3 and b21 b22 at index 2*3 + 2 = 8. The result is [a11 a12 a13 b11
				// b12 a21 a22 a23 b21 b22].
				processedTravelTimeListFromOriginChunkToAllDestinations.addAll (((k+1)*travelTimeListCurrentIterationOffset + (k*subListSize)), partialTravelTimeSubList);
			}
			travelTimeListCurrentIterationOffset += subListSize;
		}
		return processedTravelTimeListFromOriginChunkToAllDestinations;
	}
	
	/**
	 * Builds "lat,lng|lat,lng|..." with latitude first. An empty list yields an empty string,
	 * since the lastIndexOf check skips the delete.
	 */
	private String getPointsString(List<SKDMAPInputParamInfo> points){
		StringBuilder pointsStringBuilder = new StringBuilder();
		for(SKDMAPInputParamInfo point : points){
			String latitude = point.getLatitudeY().toString();
			String longitude = point.getLongitudeX().toString();
			pointsStringBuilder.append(latitude + "," + longitude + "|");
		}
		//removing last character "|"
		int lastPipeIndex = pointsStringBuilder.lastIndexOf("|");
		if(lastPipeIndex >= 0){
			pointsStringBuilder.deleteCharAt(lastPipeIndex);
		}

		return pointsStringBuilder.toString();
	}
	
	/**
	 * Queries the travel times for one chunk of origins and destinations that fits within the usage limits
	 * @param originPoints
	 * @param destinationPoints
	 * @throws psdi.util.MXException 
	 */
	List<Long> calculateTravelTimeMatrixWithinUsageLimits(List<SKDMAPInputParamInfo> originPoints, List<SKDMAPInputParamInfo> destinationPoints) throws MXException {
		List<Long> travelTimeList = new ArrayList<Long>();
		Map<String, String> urlProperties = prepareURLProperties(originPoints, destinationPoints);
		
		Map<String, Object> metaData = prepareMetaData(urlProperties);
			
		//GET RESPONSE FROM GOOGLE WEB SERVICE AND PROCESS IT
		byte[] data = invokeHttpHandler(metaData);
		JSONObject responseJSON;
		try {
			responseJSON = bytesToJSONObject(data);
			
			// The literal matches JSON_RESPONSE_PROPERTY_STATUS.
			String status = responseJSON.get("status").toString();
			
			
			if (status.equalsIgnoreCase(JSON_RESPONSE_STATUS_OK)){
				
				JSONArray rows = (JSONArray) responseJSON.get(JSON_RESPONSE_PROPERTY_ROWS);

				
				for(int i = 0; i < rows.size(); i++){

					JSONArray elements = (JSONArray) ((JSONObject) rows.get(i)).get(JSON_RESPONSE_PROPERTY_ELEMENTS);
					for(int j = 0; j < elements.size(); j++){
						JSONObject element = (JSONObject) elements.get(j);
								
						String elementStatus = (String) element.get(JSON_RESPONSE_PROPERTY_STATUS);
						if (elementStatus.equalsIgnoreCase(JSON_RESPONSE_STATUS_OK)){
							String travelTimeStr = ((JSONObject) element.get(JSON_RESPONSE_PROPERTY_DURATION)).get(JSON_RESPONSE_PROPERTY_VALUE).toString();
							
							Long travelTime = Long.parseLong(travelTimeStr);
							
							travelTimeList.add(travelTime);			
						}
						else{
							//Writing log error
							logElementLevelStatusError(elementStatus);
							// A failed element still takes its slot, so later durations stay
							// aligned with their origin and destination.
							travelTimeList.add(null); //in order not to mess it up with the order of the destinationList, we need to create these "spaces" now
						}
					}
				}
			}
			else{
				//Writing log error
				logTopLevelStatusError(status);
				// A rejected request is padded with origins x destinations nulls. This keeps the
				// chunk the same length as a successful one for the reordering step.
				for(int i = 0; i < originPoints.size(); i++){ // now we have to add "null" to the travelTimeList in the size of the ChunkSize for this batch of queries 
					for(int j = 0; j < destinationPoints.size(); j++){
						travelTimeList.add(null);
					}
				}
			}
		} catch (IOException e) {	
			//Writing log error
			writeErrorLog("Error converting the GMaps response to a JSONObject instance", e);
			logger.error("Ensure that the Maximo server has access to the internet and that the firewall is not blocking the following URL :" + baseURL);
			
			// The same padding applies when the body cannot be parsed, so a bad response still
			// yields a full-size chunk.
			for(int i = 0; i < originPoints.size(); i++){ // now we have to add "null" to the travelTimeList in the size of the ChunkSize for this batch of queries 
				for(int j = 0; j < destinationPoints.size(); j++){
					travelTimeList.add(null);
				}
			}
		}
			
		return travelTimeList;
	}
	
	/**
	 * Converts a UTF-8 byte array to a JSONObject
	 * 
	 * @param data byte array
	 * @return JSONObject
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	JSONObject bytesToJSONObject(byte[] data) throws UnsupportedEncodingException, IOException{
		
		// UTF-8 is a charset every Java runtime must support, so the encoding exception is not
		// expected here in practice.
		return JSONObject.parse(new String(data, "UTF-8"));
	}
	
	/**
	 * Prepare Google Web Service specific request parameters
	 * 
	 * @param originPoints
	 * @param destinationPoints
	 * @return
	 */
	private Map<String, String> prepareURLProperties(
			List<SKDMAPInputParamInfo> originPoints,
			List<SKDMAPInputParamInfo> destinationPoints) {
		//SETTING UP URLBUILDER PROPERTIES AND PREPARING FOR CALLING HTTPHANDLER
		Map<String, String> urlProperties = new HashMap<String, String>();
		urlProperties.put(URLPARAM_MODE_KEY, URLPARAM_MODE_VALUE);
		urlProperties.put(URLPARAM_SENSOR_KEY, URLPARAM_SENSOR_VALUE);
		if((gmapsLicense != null) && (!gmapsLicense.isEmpty())){
			urlProperties.put(URLPARAM_LICENSE_LEY, gmapsLicense); //if this line is not executed, the client parameter is not necessary 
		}
		//putting up the string with all origin points listed
		 
		String originPointsStr = getPointsString(originPoints);
		urlProperties.put(URLPARAM_ORIGINS_KEY, originPointsStr);
		String destinationPointsStr = getPointsString(destinationPoints);
		urlProperties.put(URLPARAM_DESTINATIONS_KEY, destinationPointsStr);	
		return urlProperties;
	}
	
	/**
	 * Prepare meta data for HTTP Handler call
	 * 
	 * @param urlProperties
	 * @return
	 */
	 private Map<String, Object> prepareMetaData(Map<String, String> urlProperties) {
		// BEGIN HTTPHANDLER INVOKE
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("HTTPMETHOD", "GET"); //GET METHOD
		metaData.put("URL", baseURL);
		//WARNING - If you set this to true for testing purposes, do NOT forget to invert it again. 
		metaData.put("ERRORONSTATUS", false);
		metaData.put("GETURLPROPS", urlProperties);
		return metaData;
	}
	
	byte[] invokeHttpHandler (Map<String, Object> metaData) throws MXException{
		return new HTTPHandler().invoke(metaData, null);
	}
	
	/**
	 * Get Google Maps license from the map manager record
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	String getLicense(UserInfo userInfo) throws RemoteException, MXException{
		MboRemote mapManager = mapDataUtils.getMapManager(userInfo);
		return mapManager.getString("GMAPSLICENSE");
	}
	
	/**
	 * Get Google Maps Webservice URL from the map manager record
	 * @param userInfo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	String getDistanceMatrixURL(UserInfo userInfo) throws RemoteException, MXException{
		MboRemote mapManager = mapDataUtils.getMapManager(userInfo);
		return mapManager.getString("GMAPSDISTANCEMATRIX");
	}
	
	private void logTopLevelStatusError(String status){
		
		/*
		 * The top-level status in Google Web Service response could have one of the following values:
		 * INVALID_REQUEST, MAX_ELEMENTS_EXCEEDED, OVER_QUERY_LIMIT, REQUEST_DENIED, UNKNOWN_ERROR
		 */
		writeErrorLog("Google Maps Web Service could not process this request.");
		try {
			// valueOf throws IllegalArgumentException for a value outside the enum. A null status
			// fails on toUpperCase with NullPointerException. Both are caught below and only
			// logged.
			TOP_LEVEL_ERROR_CODES errorCode = TOP_LEVEL_ERROR_CODES.valueOf(status.toUpperCase());
			switch (errorCode){
			case INVALID_REQUEST:
				writeErrorLog("INVALID_REQUEST: The request to the provider was invalid.");
				break;
			case MAX_ELEMENTS_EXCEEDED:
				writeErrorLog("MAX_ELEMENTS_EXCEEDED: Maximum number of elements was exceeded.");
				break;
			case OVER_QUERY_LIMIT:
				writeErrorLog("OVER_QUERY_LIMIT: The provider received too many requests within the allowed time period.");
				break;
			case REQUEST_DENIED:
				writeErrorLog("REQUEST_DENIED: The provider denied this request.");
				break;	
			case UNKNOWN_ERROR:
				writeErrorLog("UNKNOWN_ERROR: An error occurred in the provider server. Next request may suceed.");
				break;
			default:
				writeErrorLog("Error code: " + status);
			}
			
		} catch (IllegalArgumentException e){
			writeErrorLog("Invalid status value: " + status);
		}catch (NullPointerException e){
			writeErrorLog("Status is null.");
		}
		
		
	}
	
	private void logElementLevelStatusError(String status){
		
		/*
		 * The element level status in Google Web Service response could have one of the following values:
		 * NOT_FOUND, ZERO_RESULTS
		 */
		writeErrorLog("Travel time could not be retrieved for the origin/destination pair.");
		try {
			// Same handling as the top-level status: unknown values and null are logged, never
			// thrown.
			ELEMENT_LEVEL_ERROR_CODES errorCode = ELEMENT_LEVEL_ERROR_CODES.valueOf(status.toUpperCase());
			switch (errorCode){
			case NOT_FOUND:
				writeErrorLog("NOT_FOUND: Origin and/or destination could not be geocoded.");
				break;
			case ZERO_RESULTS:
				writeErrorLog("ZERO_RESULTS: No route could be found between origin and destination.");
				break;
			default:
				writeErrorLog("Error code: " + status);
			}
			
		} catch (IllegalArgumentException e){
			writeErrorLog("Invalid status value: " + status);
		} catch (NullPointerException e){
			writeErrorLog("Status is null.");
		}
	}
	
	void writeWarningLog(String logMsg){
		writeWarningLog(logMsg, null);
	}
	
	void writeErrorLog(String logMsg){
		writeErrorLog(logMsg, null);
	}
	
	void writeWarningLog(String logMsg, Exception e){
		if(e != null){
			logger.warn(logMsg, e);
		}else{
			logger.warn(logMsg);
		}
		
	}
	
	void writeErrorLog(String logMsg, Exception e){
		if(e != null){
			logger.error(logMsg, e);
		}else{
			logger.error(logMsg);
		}
		
	}
	
	/**
	 * Ensures that Google Web Service usage limits are not violated
	 */

	void waitToComplyWithGoogleUsageLimits() {
		try {
			// Pauses INTERVAL_BETWEEN_2_CONSECUTIVE_REQUESTS ms. If interrupted, the flag is restored
			// rather than swallowed, so every later sleep in this run returns at once without pausing.
			Thread.sleep(INTERVAL_BETWEEN_2_CONSECUTIVE_REQUESTS);
		} catch (InterruptedException ex) {
			// set interrupt flag
			Thread.currentThread().interrupt();
		}
	}	
	
	/**
	 * Reports 100 until a request with a license has run on this instance. After that it reports
	 * 625.
	 */
	int getElementsPerQueryLimit(){
		return this.elementsPerQueryLimit;
	}
	
}
