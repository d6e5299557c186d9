/*
 * Computes travel times between every origin and every destination by sending one Bing Maps route
 * request per pair. calculateTravelTimeFor reads the service URL and license from the Map Manager
 * record into instance fields, and the request tasks then read those fields. createRequestTasks
 * builds one Callable per pair, and executeRequestTasks runs them on a pool of five threads,
 * collecting results in task order before shutting the pool down. Each task encodes a pair as GET
 * parameters, calls HTTPHandler, and reads travelDuration from the JSON reply.
 */
package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.interfaces.TravelTimeMatrix;
import com.ibm.tivoli.maximo.skd.service.SKDMAPInputParamInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import psdi.iface.router.HTTPHandler;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class BingMapsTravelTimeMatrix implements TravelTimeMatrix {

	// urlProperty names
	private static final String URLPARAM_TRAVEL_MODE_KEY = "travelMode";
	private static final String URLPARAM_TRAVEL_MODE_VALUE = "driving";
	private static final String URLPARAM_LICENSE_LEY = "key";
	/**
	 * wp.0 and wp.1 are the start and end waypoints, each sent as "latitude,longitude".
	 */
	private static final String URLPARAM_ORIGIN_KEY = "wp.0";
	private static final String URLPARAM_DESTINATION_KEY = "wp.1";

	// JSON property names
	private static final String JSON_RESPONSE_PROPERTY_RESOURCESETS = "resourceSets";
	private static final String JSON_RESPONSE_PROPERTY_RESOURCES = "resources";
	private static final String JSON_RESPONSE_PROPERTY_TRAVEL_DURATION = "travelDuration";
	private static final String JSON_RESPONSE_PROPERTY_ERROR_DETAILS = "errorDetails";

	private static final int MAXIMUM_NUMBER_OF_THREADS = 5;

	/**
	 * baseURL and bingMapsLicense are set per call and then read by the worker threads, so they
	 * must be set before the tasks are created.
	 */
	String baseURL = null;
	String bingMapsLicense = null;
	MapDataUtils mapDataUtils = null;

	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");

	public BingMapsTravelTimeMatrix() {

		mapDataUtils = new MapDataUtils();
	}

	/**
	 * Returns null without calling the service when the URL or license is empty. Otherwise it
	 * returns one entry per origin-destination pair, in origin-major order.
	 */
	public List<Long> calculateTravelTimeMatrixFor(
			final List<SKDMAPInputParamInfo> originPoints,
			final List<SKDMAPInputParamInfo> destinationPoints,
			final UserInfo userInfo) throws MXException, RemoteException {

		// Retrieve the Bing Map Web Service base URL from the Map Manager
		baseURL = getRouteURL(userInfo);
		if ((baseURL == null) || baseURL.isEmpty()) {

			writeErrorLog("Bing Maps Web Service base URL has not been set. Go to Map Manager to set it.");
			return null;
		}

		// Retrieve the Bing Map Web Service license from the Map Manager
		bingMapsLicense = getLicense(userInfo);
		if ((bingMapsLicense == null) || bingMapsLicense.isEmpty()) {

			writeErrorLog("Bing Maps license key has not been set and the Web Service will not work without a valid license. Go to Map Manager to set it.");
			return null;
		}

		// Create Callable tasks to be run in parallel
		final Collection<Callable<Long>> bingRequestTasks = createRequestTasks(
				originPoints, destinationPoints);

		// Execute Callable tasks in parallel to retrieve the travel time matrix
		return executeRequestTasks(bingRequestTasks);
	}

	/**
	 * Loops with the origin outside and the destination inside. With 2 origins and 3 destinations
	 * it makes 6 tasks, and the pair (origin i, destination j) sits at index i*3+j.
	 */
	Collection<Callable<Long>> createRequestTasks(
			final List<SKDMAPInputParamInfo> originPoints,
			final List<SKDMAPInputParamInfo> destinationPoints) {

		final Collection<Callable<Long>> bingRequestTasks = new ArrayList<Callable<Long>>();

		// For every possible itinerary between origins and destinations
		Iterator originsIterator = originPoints.iterator();
		while (originsIterator.hasNext()) {

			final SKDMAPInputParamInfo originPoint = (SKDMAPInputParamInfo) originsIterator
					.next();

			Iterator destinationsIterator = destinationPoints.iterator();
			while (destinationsIterator.hasNext()) {

				final SKDMAPInputParamInfo destinationPoint = (SKDMAPInputParamInfo) destinationsIterator
						.next();

				// Create a Callable task
				bingRequestTasks.add(new Callable<Long>() {

					public Long call() throws MXException {

						return calculateTravelTimeFor(originPoint,
								destinationPoint);
					}
				});
			}
		}

		return bingRequestTasks;
	}

	/**
	 * invokeAll blocks until every task finishes and returns futures in the collection's order, so
	 * the list lines up with the task order. A task that failed leaves a null in its slot, and an
	 * interrupt turns the whole result into null.
	 */
	ArrayList<Long> executeRequestTasks(
			final Collection<Callable<Long>> requestTasks) {

		ArrayList<Long> travelTimeList = new ArrayList<Long>();

		final ExecutorService threadPool = Executors
				.newFixedThreadPool(MAXIMUM_NUMBER_OF_THREADS);
		Long travelTime = null;
		try {

			// Execute tasks in parallel
			final List<Future<Long>> results = threadPool
					.invokeAll(requestTasks);

			// Retrieve travel times
			for (Future<Long> f : results) {

				// The value is reset for each future so a failed task records null, not the
				// previous task's time.
				travelTime = null;
				try {

					// Retrieve travel time
					// Or null if no travel time could be retrieved
					travelTime = f.get();
				} catch (ExecutionException e) {

					writeErrorLog(
							"Attempting to retrieve the result of a task that aborted by throwing an exception.",
							e);
				}

				travelTimeList.add(travelTime);
			}
		} catch (InterruptedException e) {

			writeErrorLog(
					"A thread was interrupted. Could not retrieve any travel time.",
					e);

			// The interrupt flag is restored so callers further up can still see it.
			Thread.currentThread().interrupt();
			travelTimeList = null;
		}

		// Runs on both the normal path and the interrupted path, so the pool threads are always
		// released.
		shutdownAndAwaitTermination(threadPool);

		return travelTimeList;
	}

	/**
	 * Returns the travelDuration of the first resource in the first resource set. It returns null
	 * when the reply has no resource sets, in which case errorDetails is logged, or when the body
	 * cannot be parsed.
	 */
	Long calculateTravelTimeFor(final SKDMAPInputParamInfo originPoint,
			final SKDMAPInputParamInfo destinationPoint) throws MXException {

		Long travelTime = null;

		final Map<String, String> urlProperties = prepareURLProperties(
				originPoint, destinationPoint);

		final Map<String, Object> metaData = prepareMetaData(urlProperties);

		final byte[] data = invokeHttpHandler(metaData);

		// Convert the data to a JSON object
		try {

			final JSONObject responseJSON = bytesToJSONObject(data);

			JSONArray resourceSets = (JSONArray) responseJSON
					.get(JSON_RESPONSE_PROPERTY_RESOURCESETS);

			if (resourceSets.size() > 0) {

				// Retrieve the travel duration information nested in the
				// response
				JSONObject resources = (JSONObject) resourceSets.get(0);
				JSONArray resource = (JSONArray) resources
						.get(JSON_RESPONSE_PROPERTY_RESOURCES);
				JSONObject routeContent = (JSONObject) resource.get(0);
				// The JSON library gives integral numbers as Long, which is why the value can be
				// cast directly.
				travelTime = (Long) routeContent
						.get(JSON_RESPONSE_PROPERTY_TRAVEL_DURATION);
			}

			else {

				JSONArray errorDetails = (JSONArray) responseJSON
						.get(JSON_RESPONSE_PROPERTY_ERROR_DETAILS);

				writeErrorLog("Bing Maps Web Service returned with errors:");
				if ((errorDetails != null) && (errorDetails.size() > 0)) {

					for (int i = 0; i < errorDetails.size(); i++) {

						writeErrorLog(errorDetails.get(i).toString());
					}
				}
			}
		} catch (IOException e) {

			writeErrorLog(
					"Error converting the Bing Maps response to a JSONObject instance",
					e);
			logger.error("Ensure that the Maximo server has access to the internet and that the firewall is not blocking the following URL :"
					+ baseURL);
		}

		return travelTime;
	}

	JSONObject bytesToJSONObject(final byte[] data)
			throws UnsupportedEncodingException, IOException {

		// The response bytes are decoded as UTF-8 before parsing.
		return JSONObject.parse(new String(data, "UTF-8"));
	}

	private Map<String, String> prepareURLProperties(
			final SKDMAPInputParamInfo originPoint,
			final SKDMAPInputParamInfo destinationPoint) {

		final Map<String, String> urlProperties = new HashMap<String, String>();

		urlProperties.put(URLPARAM_TRAVEL_MODE_KEY, URLPARAM_TRAVEL_MODE_VALUE);

		urlProperties.put(URLPARAM_LICENSE_LEY, bingMapsLicense);

		// For example, latitude 47.6 and longitude -122.3 become "47.6,-122.3"; latitude comes
		// first.
		String originPointStr = originPoint.getLatitudeY() + ","
				+ originPoint.getLongitudeX();
		String destinationPointStr = destinationPoint.getLatitudeY() + ","
				+ destinationPoint.getLongitudeX();

		urlProperties.put(URLPARAM_ORIGIN_KEY, originPointStr);
		urlProperties.put(URLPARAM_DESTINATION_KEY, destinationPointStr);

		return urlProperties;
	}

	private Map<String, Object> prepareMetaData(
			Map<String, String> urlProperties) {

		final Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("HTTPMETHOD", "GET");
		metaData.put("ERRORONSTATUS", false);
		metaData.put("URL", baseURL);
		metaData.put("GETURLPROPS", urlProperties);
		return metaData;
	}

	/**
	 * Package-visible so the HTTP call can be replaced, for example in a subclass.
	 */
	byte[] invokeHttpHandler(final Map<String, Object> metaData)
			throws MXException {

		return new HTTPHandler().invoke(metaData, null);
	}

	String getLicense(final UserInfo userInfo) throws RemoteException,
			MXException {

		MboRemote mapManager = mapDataUtils.getMapManager(userInfo);
		return mapManager.getString("BMAPSLICENSE");
	}

	String getRouteURL(final UserInfo userInfo) throws RemoteException,
			MXException {

		MboRemote mapManager = mapDataUtils.getMapManager(userInfo);
		return mapManager.getString("BMAPSDISTANCEMATRIX");
	}

	/**
	 * Stops new tasks, then waits up to 60 seconds. If tasks are still running, it cancels them
	 * and waits up to another 60 seconds before logging. An interrupt during the wait cancels the
	 * tasks at once and restores the flag.
	 */
	void shutdownAndAwaitTermination(final ExecutorService pool) {

		pool.shutdown();
		try {

			if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {

				pool.shutdownNow();
				if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {

					writeErrorLog("Pool did not terminate");
				}
			}
		} catch (InterruptedException ie) {

			pool.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}

	void writeErrorLog(final String logMsg) {

		writeErrorLog(logMsg, null);
	}

	void writeErrorLog(final String logMsg, Exception e) {

		if (e != null) {

			logger.error(logMsg, e);
		} else {

			logger.error(logMsg);
		}
	}
}
