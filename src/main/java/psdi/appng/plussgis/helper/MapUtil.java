/*
 * Fetches map-service metadata and other JSON over HTTP, by GET with query parameters or by POST
 * with a form body, and turns a service's layer list into leaf layers keyed by id with their group
 * paths. Every GET or POST first passes through authenticateService, which, when the
 * single-account property is "1", installs one process-wide Authenticator and probes each new base
 * URL once, so later requests to that host are answered with the service account. The
 * authenticator, the set of probed URLs and the set of allowed hosts are static and shared by all
 * threads. Small helpers read "1"-valued server property flags and hand out a non-grouping number
 * format.
 */
package psdi.appng.plussgis.helper;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import psdi.appng.util.SpatialLogger;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;


/**
 * This class contains methods for Working with Json, GET and POST
 */
public class MapUtil
{
	
	 /**
	  * Server property names; each flag counts as on only when its value is exactly "1", and a
	  * missing property reads as off.
	  */
	 private static final String AUTHENTICATION_ENABLED_PROPERTY = "mxe.pluss.services.authentication.singleaccount";
	 private static final String AUTHENTICATION_USERNAME_PROPERTY = "mxe.pluss.services.authentication.username";
	 private static final String AUTHENTICATION_PASSWORD_PROPERTY = "mxe.pluss.services.authentication.password";
	 private static final String ALWAYSUSEPROXY_PROPERTY = "mxe.pluss.services.alwaysuseproxy";
	 private static final String DISABLE_MAP_PERSISTENCE = "mxe.pluss.mappersistence.disabled";
	 	 
	    private static final String JSON_SUB_LAYER_IDS = "subLayerIds";

	    private static final String JSON_LAYER_ID = "id";

	    private static final String JSON_PARENT_LAYER_ID = "parentLayerId";

	    private static final String JSO_NAME = "name";
	    private static final String JSON_GROUP_SEPARATOR = "/";
	    private static final String JSON_NULL = "null";
	    /**
	     * Delimiter set for StringTokenizer: each of '[', ',' and ']' splits, so the array text
	     * "[2,3]" yields the tokens "2" and "3".
	     */
	    private final static String SUBLEYERS_DELIMITERS = "[,]";
	    
	    /**
	     * Suffix added to service URLs that do not already end with it; query parameters from
	     * addParamsToUrl are then joined with "&".
	     */
	    private static final String JSON_SERVICE_TYPE = "?f=json";

	    /**
	     * Set once the default Authenticator is installed; volatile so a thread outside the
	     * synchronized block sees the latest value.
	     */
	    private static volatile boolean authenticatorSet;

	/**
	 * Returns the leaf layer ids of the service stored in the record's "url" field, in descending
	 * order because the map comes from getLayersFromURL's reversed TreeMap.
	 */
	public static Collection<Integer> readListOfLayers(MboRemote mapServiceMbo) throws MXApplicationException, RemoteException, MXException 
	{
		String serviceUrl = mapServiceMbo.getString("url");
		Map<Integer, MapServiceLayerInfo> layers = getLayersFromURL(serviceUrl);
		// A null map means the response parsed to nothing or could not be read; the service name
		// and URL become message parameters.
		if (layers == null)
		{
			SpatialLogger.getLogger().error("Invalid map service data, check if your map service is up and running. Mapservice url:" + serviceUrl);
			String[] params = { mapServiceMbo.getString("servicename"), serviceUrl };
        	// With bidirectional text enabled, both parameters are wrapped for the user's language
        	// before the message is built.
        	if (BidiUtils.isBidiEnabled()) {
        		final String langCode = mapServiceMbo.getUserInfo().getLangCode();
                params[0] = BidiUtils.buildAndPush(params[0], langCode);
                params[1] = BidiUtils.buildAndPush(params[1], langCode);
            }
			throw new MXApplicationException("plussgis", "failed_retriving_layermetadata", params);
		}
		
		return layers.keySet();
	}
	
	 /**
	  * Base URLs, with the query stripped, that have already been probed; a synchronized wrapper
	  * so concurrent callers can check and add.
	  */
	 private static Set<String> urlMap = Collections.synchronizedSet(new HashSet<String>());
	 /**
	  * Hosts of the probed base URLs; only these receive the service account credentials.
	  */
	 private static final Set<String> authHosts = Collections.synchronizedSet(new HashSet<String>());
	 private static final String USING_REMOTE_ESRI_API = "mxe.pluss.esri.api.uselocal";
	 private static final String IS_DEBUG_MODE = "mxe.pluss.webui.debugmode";
	 
	 /**
	  * Does nothing unless the single-account flag is "1"; then it makes sure the default
	  * Authenticator exists and that this URL's host has been probed once.
	  */
	 public static void authenticateService(String url) throws MXApplicationException 
	 {

		 	String authEnabledProp = "0";
		 	try 
		 	{
		 		authEnabledProp = MXServer.getMXServer().getProperty(AUTHENTICATION_ENABLED_PROPERTY);
		 	} 
		 	catch (RemoteException e1) 
	        {
		 		SpatialLogger.getLogger().error("Cannot find authentication property key:" + AUTHENTICATION_ENABLED_PROPERTY);
		 		SpatialLogger.getLogger().error("No authentication is going to be performed.");
			}
		 	if ("1".equals(authEnabledProp))
		 	{
		        // Double-checked under the class lock so only one thread installs the
		        // Authenticator, which is global to the JVM.
		        synchronized (MapUtil.class) {
		        if (!authenticatorSet){
			        Authenticator.setDefault(new java.net.Authenticator() {
			        	
			        	public PasswordAuthentication getPasswordAuthentication() {
			        		SpatialLogger.getLogger().debug("Using authentication scheme: " + this.getRequestingScheme());
			        		String requestingHost = this.getRequestingHost();
			        		// Hosts never probed get no credentials, so the service account is
			        		// sent only to hosts added in the probe step below.
			        		if (requestingHost == null || !authHosts.contains(requestingHost.toLowerCase()))
			        		{
			        			return null;
			        		}
			        		PasswordAuthentication pAuthentication = null;
			        		try 
			        		{
			        			// Credentials are read from the server properties at each
			        			// challenge, so changes to them take effect without reinstalling
			        			// the authenticator.
			        			String username = MXServer.getMXServer().getProperty(AUTHENTICATION_USERNAME_PROPERTY);
			        			String password = MXServer.getMXServer().getProperty(AUTHENTICATION_PASSWORD_PROPERTY);
			        			pAuthentication = new PasswordAuthentication(username, password.toCharArray()); 
			    		    } 
			        		catch (RemoteException e) 
			        		{
			        			SpatialLogger.getLogger().error(e);
			    			}
			        		return pAuthentication;
			            }
			        });
			        authenticatorSet = true;
		        }
		        }
		        
				// Probing uses the base URL: ".../MapServer?f=json" and ".../MapServer" share the
				// entry ".../MapServer".
				String urlWithoutParams = url;
		        //remove first the parameters added if necessary
		        int questionMarkIndex = urlWithoutParams.indexOf("?");
		        if (questionMarkIndex != -1)
		        {
		        	urlWithoutParams = urlWithoutParams.substring(0, questionMarkIndex);
		        }
		        
		        if (!urlMap.contains(urlWithoutParams))
		        {
	    			HttpURLConnection conn = null;
	    			InputStreamReader in = null;
	    			try 
	    			{
	    				URL probeUrl = getURLInstance(urlWithoutParams);
	    				// The host is registered before connecting so the authenticator will
	    				// answer the challenge this very request may raise.
	    				authHosts.add(probeUrl.getHost().toLowerCase());
	    				conn = (HttpURLConnection) probeUrl.openConnection();
	    				InputStream stream = conn.getInputStream();
	    				in = new InputStreamReader(stream);
	    				// Reading one character forces the request to complete, which is when a
	    				// 401 challenge reaches the Authenticator.
	    				in.read();
	    			} 
	    			catch (MalformedURLException e) 
	    			{
	    				// Each failure clears the flag, so a later call installs the authenticator
	    				// again, and throws; the URL is not recorded and will be probed again next
	    				// time.
	    				authenticatorSet = false;
	    				SpatialLogger.getLogger().error("MalformedURLException URL: " + urlWithoutParams , e);
						throw new MXApplicationException("system", "remoteexception", e);
					} 
	    			catch (ProtocolException e) 
	    			{
	    				authenticatorSet = false;
	    				SpatialLogger.getLogger().error("ProtocolException URL: " + urlWithoutParams , e);
						throw new MXApplicationException("system", "remoteexception", e);
					} 
	    			catch (IOException e) 
	    			{
	    				authenticatorSet = false;
	    				SpatialLogger.getLogger().error("IOException URL: " + urlWithoutParams , e);
						throw new MXApplicationException("system", "remoteexception", e);
					}
	    			finally
	    			{
	    				if (in != null)
	    				{
	    					try
	    					{
	    						in.close();
	    					}
	    					catch (IOException e)
	    					{
	    						// Ignore
	    					}
	    				}
	    				if (conn != null)
	    				{
	    					conn.disconnect();
	    				}
	    			}
		            // Recorded only after a successful probe, so later calls for this base URL
		            // skip the network round trip.
		            urlMap.add(urlWithoutParams);
		        }
		 	}
	}
	 
	 /**
	  * Converts the string through URI.toASCIIString, which percent-encodes non-ASCII characters;
	  * if the string is not a valid URI it is used unchanged.
	  */
	 public static URL getURLInstance(String url) throws MalformedURLException{
		 
		 try {
			 url = new URI(url).toASCIIString();
			} catch (URISyntaxException e) {
				SpatialLogger.getLogger().error(e);
			}
		 
		 Boolean authenticationEnabled  = false;
		 try {
			authenticationEnabled  = "1".equals(MXServer.getMXServer().getProperty(AUTHENTICATION_ENABLED_PROPERTY));
		 } catch (RemoteException e) {
			 SpatialLogger.getLogger().error(e);
		 }
		 if(authenticationEnabled  ){
			 // With authentication enabled, the protocol's handler (the JDK's own, as no other is
			 // registered) answers the challenges through the default Authenticator.
			 return new URL(url);
		 } else {
			 return new URL(url);
		 }
	 }

	 /**
	  * POSTs to the URL with an empty body.
	  */
	 public static JSONObject getContentFromURLbyPOST(String url) throws MXApplicationException
	 {
		 return getContentFromURLbyPOST(url, (String)null);
	 }
	 
	 /**
	  * Encodes the map into a form body with getParamsString before posting; an encoding failure
	  * is logged and raised as a remoteexception.
	  */
	 public static JSONObject getContentFromURLbyPOST(String url, Map<String,String> params) throws MXApplicationException
	 {
		 String paramsString = null;
		 try 
		 {
			paramsString = getParamsString(params);
		} 
		 catch (UnsupportedEncodingException e1) 
		 {
			SpatialLogger.getLogger().error("[MalformedURLException]:" + e1.getMessage(),e1);
			throw new MXApplicationException("system", "remoteexception");
		 }
		 
		 return getContentFromURLbyPOST(url, paramsString);
	 }

	  /**
	   * Authenticates, appends "?f=json", POSTs params as application/x-www-form-urlencoded and
	   * parses the response stream as JSON.
	   */
	  public static JSONObject getContentFromURLbyPOST(String urlValue, String params) throws MXApplicationException
	  {
		String url = urlValue;
		JSONObject results = null;
		authenticateService(url);
		if (!url.endsWith(JSON_SERVICE_TYPE))
		{
			url = url + JSON_SERVICE_TYPE;
		}
		
		if (SpatialLogger.getLogger().isDebugEnabled()) 
		{
			SpatialLogger.getLogger().debug("getContentFromURL from URL: " + url.toString());
		}

		BufferedReader in = null;
		DataOutputStream printout = null;
		InputStream responseStream = null;

		try 
		{
			URL urlObject = getURLInstance(url);
			URLConnection con = urlObject.openConnection();
			// Output must be enabled before getOutputStream, and closing the body stream before
			// getInputStream lets the request be sent and the response read.
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			printout = new DataOutputStream(con.getOutputStream());
			// no parameters means an empty request body
			if (params != null)
			{
				printout.writeBytes(params);
			}
			printout.flush();
			printout.close();
		
			responseStream = con.getInputStream();
			JSONStream jsonIn = new JSONStream(responseStream);
		
			results = jsonIn.getJsonObject();
			
			// An "error" member in the reply is only logged; the object is still returned to the
			// caller.
			if (results.get("error") != null)
			{
				SpatialLogger.getLogger().error("Error:" + results.get("error").toString());
			}
		}
		catch (MalformedURLException e1) 
		{
			// Each handler ends in handleExternallCallError, which always throws, so results is
			// returned only when the request succeeded.
			handleExternallCallError(url, params, e1);
		}
		catch (UnsupportedEncodingException e1) 
		{
			handleExternallCallError(url, params, e1);
		}
		catch (IOException e) 
		{
			handleExternallCallError(url, params, e);
		}
		finally 
		{
			if (printout != null)
			{
				try
				{
					printout.close();
				}
				catch (IOException e1)
				{
					// Ignore
				}
			}
			if (responseStream != null)
			{
				try
				{
					responseStream.close();
				}
				catch (IOException e1)
				{
					// Ignore
				}
			}
			if (in != null) 
			{
				try 
				{
					in.close();
				}
				catch (IOException e1) 
				{
					// Ignore
				}
			}
		}
		return results;
	  }

	/**
	 * Logs the exception, the URL and the parameters, then always throws a remoteexception
	 * wrapping the cause.
	 */
	private static void handleExternallCallError(String url, String params,
			Exception e1) throws MXApplicationException {
		SpatialLogger.getLogger().error("[MalformedURLException]:" + e1.getMessage(),e1);
		SpatialLogger.getLogger().error("URL:" + url);
		SpatialLogger.getLogger().error("Params:" + params );
		throw new MXApplicationException("system", "remoteexception", e1);
	}
	  
	  
	/**
	 * GETs the URL with the parameters and parses the text after passing it through
	 * JSONStream.clean4Json4J.
	 */
	public static JSONObject getJsonFromUrl(String url, Map<String,String> params) throws MXApplicationException, IOException{
		String json = getContentFromURLbyGET(url,	params);

		return JSONObject.parse(JSONStream
				.clean4Json4J(json));
	}

	/**
	  * This method reads the information from the url and converts it into
	  * a String object. Using the parameters to be got added as parameters.
	  *
	  *
	  * @param urlValue - url to process
	  * @param params - params to add to the url
	  * @return object - with the content of the url in the String object
	  * 
	  */

	public static String getContentFromURLbyGET(String urlValue, Map<String,String> params) throws MXApplicationException {

		// Authenticates first, then builds "url?f=json&k=v..." and reads the whole body as UTF-8.
		String url = urlValue;
		
		authenticateService(url);
		if (!url.endsWith(JSON_SERVICE_TYPE))
		{
			url = url + JSON_SERVICE_TYPE;
		}
		URL urlObject = null;
		StringBuffer content = new StringBuffer("");
		String line = "";

		BufferedReader in = null;
		try {

			url = addParamsToUrl(url, params);
			urlObject = getURLInstance(url);
			
			in = new BufferedReader(new InputStreamReader(
					urlObject.openStream(), "UTF-8"));
			// Lines are joined with no separators, which keeps JSON intact since line breaks only
			// matter inside string values.
			while ((line = in.readLine()) != null) {
				content.append(line);
			}
		} catch (MalformedURLException e1) {

			SpatialLogger.getLogger().error("[MalformedURLException]:" + e1.getMessage(),e1);
			throw new MXApplicationException("system", "remoteexception");
		} catch (UnsupportedEncodingException e1) {

			SpatialLogger.getLogger().error("[MalformedURLException]:" + e1.getMessage(),e1);
			throw new MXApplicationException("system", "remoteexception");
		} catch (IOException e) {

			SpatialLogger.getLogger().error("[IOException]:" + e.getMessage(),e);
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			if (in != null)
			{
				try 
				{
					in.close();
				} catch (IOException e) 
				{
					// Ignore
				}
			}
		}
		return content.toString();
	}
	
	/**
	 * Appends each pair as "&key=value" with the value UTF-8 form-encoded and the key left raw;
	 * for example {inSR:"1 2"} turns "x?f=json" into "x?f=json&inSR=1+2". Pair order follows the
	 * map's iteration order.
	 */
	private static String addParamsToUrl(String url, Map<String, String> params) throws UnsupportedEncodingException{
		if(params == null || params.size() == 0){
			return url;
		}
		StringBuilder newUrl = new StringBuilder(url);
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<String, String> param = iterator.next();
			String value = URLEncoder.encode(param.getValue(), "UTF-8");
			
			newUrl.append("&");			
			newUrl.append(param.getKey());
			newUrl.append("=");			
			newUrl.append(value);
		}
		return newUrl.toString();
		
	}
	
	/**
	 * Builds the same "&key=value" sequence as addParamsToUrl but with no base, so a non-empty
	 * body starts with "&"; a null or empty map gives "".
	 */
	private static String getParamsString(Map<String, String> params) throws UnsupportedEncodingException{
		if(params == null || params.size() == 0){
			return "";
		}
		StringBuilder newUrl = new StringBuilder();
		Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
		while(i.hasNext()){
			Map.Entry<String, String> param = i.next();
			String value = URLEncoder.encode(param.getValue(), "UTF-8");
			
			newUrl.append("&");			
			newUrl.append(param.getKey());
			newUrl.append("=");			
			newUrl.append(value);
		}
		return newUrl.toString();
		
	}




	/**
	 * Reads the service JSON, indexes every entry of "layers" by id, then keeps only layers
	 * without a subLayerIds array, each tagged with its group path.
	 */
	public static Map<Integer, MapServiceLayerInfo> getLayersFromURL(String url) throws MXApplicationException 
	{
		String json = getContentFromURLbyGET(url,null);
		Map<Integer, MapServiceLayerInfo> layers = null;
		try 
		{
			JSONObject obj;
			if (json == null)
			{
				return null;
			}
			obj = JSONObject.parse(JSONStream
					.clean4Json4J(json));

			if (obj == null) {
				return null;
			}
			
			// Reversed comparator: keys iterate from highest id to lowest, e.g. 5, 3, 0.
			layers = new TreeMap<Integer, MapServiceLayerInfo>(new Comparator<Integer>() {
				@Override
				public int compare(Integer id1, Integer id2) {
					return id1.compareTo(id2) * (-1);
				}
				});
			
			JSONArray array = (JSONArray) obj.get("layers");

			// A reply without a "layers" array is logged in full and rejected as an invalid map
			// service.
			if (array == null) {
				SpatialLogger.getLogger().error(json);
				throw new MXApplicationException("plussgis",
						"invalid_map_service");
			}
			int arrayLength = array.size();
			//Getting all the layers
			HashMap<Integer,MapServiceLayerInfo> allLayers = new HashMap<Integer, MapServiceLayerInfo>();
			for (int i = 0; i < arrayLength; i++) 
			{
				JSONObject layerObject = (JSONObject) array.get(i);
				String name = getString(layerObject, JSO_NAME);
				String parentId = getString(layerObject, JSON_PARENT_LAYER_ID);
				String id = getString(layerObject, JSON_LAYER_ID);
				JSONArray sublayersIdsObj = (JSONArray) layerObject
						.get(JSON_SUB_LAYER_IDS);

				MapServiceLayerInfo mapSrvLayer = new MapServiceLayerInfo();
				mapSrvLayer.setLayerID(Integer.valueOf(id));
				mapSrvLayer.setLayerName(name);
				mapSrvLayer.setParentId(Integer.valueOf(parentId));
				mapSrvLayer.setSublayersId(getSublayersIds(sublayersIdsObj));
				allLayers.put(Integer.valueOf(id),mapSrvLayer);
			}
			
			Iterator<Integer> all = allLayers.keySet().iterator();
			while(all.hasNext())
			{
				MapServiceLayerInfo layer = allLayers.get(all.next());
				// Layers with a subLayerIds array are groups; they supply path names but are not
				// returned.
				if (layer.getSublayersId() == null)
				{
					layer.setLayerGroup(getGroupLayer(allLayers,layer.getParentId()));
					layers.put(layer.getLayerID(),layer);
				}
			}
		}
		catch (IOException e) 
		{
			// A read or parse failure is only logged, so the method returns null and
			// readListOfLayers reports the service as failing.
			SpatialLogger.getLogger().error("[ESRI Exception]:" + e.getMessage(),e);
		}
		return layers;
	}
	
	/**
	 * Walks up the parent ids until -1, putting each parent's name in front: layer parent 1, 1
	 * named "Roads" with parent 0, 0 named "Transport" with parent -1 gives "Transport/Roads/".
	 * Top-level layers get "".
	 */
	private static String getGroupLayer(HashMap<Integer, MapServiceLayerInfo> mapServiceLayerInfoList, Integer parentId) 
	{
		String groupPath = "";
		Integer parentIdValue = parentId;
		MapServiceLayerInfo parentLayer;
		if (parentIdValue.intValue() == -1)
		{
			return "";
		}
		while(parentIdValue.intValue() != -1)
		{
			parentLayer = mapServiceLayerInfoList.get(parentIdValue);
			groupPath = parentLayer.getLayerName() + JSON_GROUP_SEPARATOR + groupPath;
			parentIdValue = parentLayer.getParentId();
		}
	
		return groupPath;
		
	}
	
	/**
	 * Tokenizes the array's JSON text rather than reading its elements: "[2,null,4]" gives {2, 4}.
	 * An empty array gives an empty result, and only a missing array gives null.
	 */
	public static Integer[] getSublayersIds(JSONArray sublayersIdsObj)
	{
		if (sublayersIdsObj == null)
		{
			return null;
		}
		ArrayList<Integer> elements = new ArrayList<Integer>(sublayersIdsObj.size());
		StringTokenizer st = new StringTokenizer(sublayersIdsObj.toString(), SUBLEYERS_DELIMITERS);
		while (st.hasMoreTokens()) 
		{
			String element = st.nextToken().trim();
			if (!element.equals(JSON_NULL))
			{
				elements.add(Integer.valueOf(element));
			}
		}
		return elements.toArray(new Integer[elements.size()]);
	}
	
	 /**
	  * Missing fields become ""; present values are turned into text by concatenation, so the
	  * number 7 becomes "7".
	  */
	 private static String getString(JSONObject layerObject,
			String field) {
		return layerObject.get(field) == null ? "" : layerObject.get(field)
				+ "";
	}

	/**
	 * Normalizes a service URL: a "?wsdl" SOAP address becomes its REST address,
	 * ".../arcgis/services/X/MapServer?wsdl" becoming ".../arcgis/rest/services/X/MapServer", and
	 * "?f=pjson" or "?f=jsapi" suffixes are cut off. The "?wsdl" case needs "services/" in the
	 * URL, otherwise substring throws.
	 */
	public static String checkMapServiceURL(String url)
	{
		if (url.endsWith("?wsdl"))
		{
			StringBuffer newMapServiceURL = new StringBuffer(url.substring(0, url.indexOf("services/")));
			newMapServiceURL.append("rest/");
			newMapServiceURL.append(url.substring(url.indexOf("services/"),url.indexOf("?wsdl")));
			return newMapServiceURL.toString();
		}
		else if(url.indexOf("?f=pjson") != -1)
		{
			return url.substring(0, url.indexOf("?f=pjson"));
		}
		else if(url.indexOf("?f=jsapi") != -1)
		{
			return url.substring(0, url.indexOf("?f=jsapi"));
		}
		else
		{
			return url;
		}

	}
	 
	/**
	 * Sends one GET with three sample parameters to a local geometry service and logs the raw
	 * reply.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException, MXApplicationException {
		Map params = new HashMap();
		
		params.put("inSR", "123");
		params.put("outSR", "13");
		params.put("geometries", "qweqwe");
		
		
		String results = MapUtil.getContentFromURLbyGET("http://localhost:8399/arcgis/rest/services/Geometry/GeometryServer/project",params);

		SpatialLogger.getLogger().error(results);
	}

	/**
	 * Each of these flag getters reads its server property at every call and is true only for the
	 * value "1".
	 */
	public static boolean getAlwaysUseProxyProperty() throws RemoteException
	{
		return "1".equals(MXServer.getMXServer().getProperty(ALWAYSUSEPROXY_PROPERTY));
	}

	public static boolean isMapPersistenceDisabled() throws RemoteException 
	{
		return "1".equals(MXServer.getMXServer().getProperty(DISABLE_MAP_PERSISTENCE));
	}
	
	public static boolean isUsingLocalESRIAPI() throws RemoteException 
	{
		return "1".equals(MXServer.getMXServer().getProperty(USING_REMOTE_ESRI_API));
	}

	public static boolean isWebUIDebugMode() throws RemoteException 
	{
		return "1".equals(MXServer.getMXServer().getProperty(IS_DEBUG_MODE));
	}

	/**
	 * Every caller gets its own copy of one instance built with the default locale. Grouping is off, so
	 * 1234567.5 formats as "1234567.5", not "1,234,567.5", in an English locale.
	 */
	public static NumberFormat getNumberFormatGroupFalse() 
	{
		return (NumberFormat) numberFormat.clone();
	}
	
	/**
	 * Shared template with the default locale, configured once by the static block below; callers
	 * only ever receive clones of it.
	 */
	private static NumberFormat numberFormat = NumberFormat.getInstance();
	static {
		numberFormat.setGroupingUsed(false);
	}


}
