/*
 * Links Maximo records to GIS feature records and turns client geometry JSON into point, polygon
 * or polyline objects. Linking goes through a Maximo relationship named "SPATIAL_" plus the
 * feature class, whose where clause pairs bound Maximo attributes with GIS attributes. linkFeature
 * copies the Maximo values into the GIS attributes and marks the Maximo record with
 * PLUSSFEATURECLASS and PLUSSISGIS, while unLinkFeature nulls those GIS attributes and clears
 * PLUSSISGIS, and both run checkEditingAccess first. Geometry conversion may simplify polygons and
 * project between spatial references by POSTing to a geometry service's /simplify and /project
 * endpoints. Spatial reference equivalence uses a properties file loaded once into a static cache
 * shared by all callers.
 */
package psdi.appng.plussgis.helper;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.appng.mbo.helper.GISGeometry;
import psdi.appng.mbo.helper.GISPoint;
import psdi.appng.mbo.helper.GISPolygon;
import psdi.appng.mbo.helper.GISPolyline;
import psdi.appng.plussgis.exception.ProjectOperationException;
import psdi.appng.util.BijectiveHashMap;
import psdi.appng.util.BijectiveMap;
import psdi.appng.util.SpatialLogger;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.session.WebClientSession;

public class LinkUtil
{
    /**
     * Maps a Maximo object name to its unique id column; link and unlink prefix that column with
     * "MX" to find the matching column on the GIS record.
     */
    private static Map<String, String> objectToUidColumn = new HashMap<String, String>();
    static
    {
        objectToUidColumn.put("ASSET", "ASSETUID");
        objectToUidColumn.put("LOCATIONS", "LOCATIONSID");
        objectToUidColumn.put("WORKORDER", "WORKORDERID");
        objectToUidColumn.put("SR", "TICKETUID");
        objectToUidColumn.put("SERVICEADDRESS", "SERVICEADDRESSID");
    }

    /**
     * Returns the shared map itself, so changes made through it affect every later link and
     * unlink.
     */
    public static Map<String, String> getObjectToUidColumn()
    {
        return objectToUidColumn;
    }

    /**
     * A feature class "X" is reached through the relationship named "SPATIAL_X", both when
     * fetching GIS records and when reading MAXRELATIONSHIP.
     */
    public static final String SPATIAL_RELATIONSHIP_PREFIX = "SPATIAL_";
    
    /**
     * Keys of the result are Maximo attributes and values are GIS attributes, all upper case; for
     * example "assigid = :uniqueG AND feedername = :feeder" gives UNIQUEG to ASSIGID and FEEDER to
     * FEEDERNAME, while a pair with no bound side such as "assigid = POINT_X" adds nothing. A null
     * clause throws NullPointerException at toUpperCase.
     */
    public static BijectiveMap<String, String> extractColumnMapping(String whereClause)
    {
        // eg. whereClause is assigid = :uniqueG AND feedername = :feeder
        // or assigid = POINT_X
        // or assigid = POINT_X AND feedername = POINT_Y
        whereClause = whereClause.toUpperCase();
        // Each match is one "word = word" pair, so AND only separates pairs and other operators
        // are not matched at all.
        Matcher m = PATTERN.matcher(whereClause);
        BijectiveMap<String, String> map = new BijectiveHashMap<String, String>();
        while (m.find())
        {
            // in this case we only deal with = and AND
            String left = m.group(1);
            String right = m.group(2);
            // the bound (:) side is the Maximo attribute, the other side the GIS attribute
            if (left.startsWith(":"))
            {
                map.associate(left.substring(1), right);
            }

            else if (right.startsWith(":"))
            {
                map.associate(right.substring(1), left);
            }
        }
        return map;
    }

    /**
     * Each group is an optional leading colon plus word characters, with any whitespace around the
     * equals sign.
     */
    private static final Pattern PATTERN = Pattern.compile("(:?\\w+)\\s*=\\s*(:?\\w+)");//NOTRANS

    /**
     * Only the transaction of existingGisMBO is used: joining it lets the cleared feature class be
     * saved with the GIS change; the field is cleared and the record flagged modified only when it
     * holds a value.
     */
    public static void removeLink(MboRemote mbo, MboRemote existingGisMBO) throws RemoteException, MXException
    {
        mbo.getThisMboSet().setMXTransaction(existingGisMBO.getMXTransaction());
		if (mbo.getString("PLUSSFEATURECLASS") != null && mbo.getString("PLUSSFEATURECLASS").length() != 0)
        {
            mbo.setValueNull("PLUSSFEATURECLASS");
            mbo.setModified(true);
        }

    }

    /**
     * Gives null when mbo is null or has no stored feature class; otherwise follows the SPATIAL_
     * relationship for that class.
     */
    public static MboRemote getLinkedGISMbo(MboRemote mbo) throws RemoteException, MXException
    {
        if (mbo == null)
        {
            return null;
        }

        String plussFeatureClass = mbo.getString("PLUSSFEATURECLASS");
        if (plussFeatureClass == null || plussFeatureClass.length() == 0) return null;

        return getGisRecordFromMxRecord(mbo, plussFeatureClass);
    }

    /**
     * Same as the one-argument form, but the feature class is passed in rather than read from
     * PLUSSFEATURECLASS.
     */
    public static MboRemote getLinkedGISMbo(MboRemote mbo, String featureClass) throws RemoteException, MXException
    {
        if (mbo == null)
        {
            return null;
        }

        if (featureClass == null || featureClass.length() == 0) return null;

        return getGisRecordFromMxRecord(mbo, featureClass);
    }
    
    /**
     * When the GIS object has MXCREATIONSTATE, only rows where it is 0 or null are kept. A failure
     * while fetching the first row is logged and yields null, so callers see the same result as
     * for no linked record; errors from getMboSet itself still propagate.
     */
    public static MboRemote getGisRecordFromMxRecord(MboRemote mbo, String featureClass) throws MXException, RemoteException
    {
        MboSetRemote gisSet = mbo.getMboSet(SPATIAL_RELATIONSHIP_PREFIX + featureClass);
        if (gisSet.getMboSetInfo().getAttribute("MXCREATIONSTATE") != null)
        {
            gisSet.setQbe("MXCREATIONSTATE", new String[] { "=0", "~NULL~" });
        }
        MboRemote gisRecord = null;
        try
        {
            gisRecord = gisSet.moveFirst();
        }
        catch (Exception e)
        {
            SpatialLogger.getLogger().error("Error trying to access GIS Object: " + featureClass);
            SpatialLogger.getLogger().error("Check relationship configuration between Maximo Object and GIS Object.");
            SpatialLogger.getLogger().error(e.getMessage(),e);
        }
        return gisRecord;
    }

    /**
     * Finds the Maximo entity (i.e. workorder, asset, sr etc..) that is associated with the specified Esri Entity
     * (feature MBO).
     */
    public static MboRemote findMaximoEntity(String maximoMboName, MboRemote gisEntity, String featureClassName,
            WebClientSession clientSession, MXTransaction transaction) throws RemoteException, MXException
    {
        // Builds an exact-match query on the Maximo object from the spatial relationship mapping
        // and returns the first match or null.
        String mboSetName = maximoMboName;

        UserInfo userInfo = gisEntity.getUserInfo();

        MboSetRemote mxSet = MXServer.getMXServer().getMboSet(mboSetName, userInfo);
        String whereclause = getGISRelationshipWhereClause(mboSetName, featureClassName, userInfo);
        Map<String, String> mapping = extractColumnMapping(whereclause);
        for (Iterator i = mapping.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            String mxattribute = (String) entry.getKey();
            String gisattribute = (String) entry.getValue();

            // For a mapping UNIQUEG to ASSIGID, the Maximo QBE on UNIQUEG gets the GIS record's
            // ASSIGID value.
            mxSet.setQbe(mxattribute, gisEntity.getString(gisattribute));
        }

        // Exact match stops the copied GIS values from being treated as partial or wildcard
        // patterns.
        mxSet.setQbeExactMatch(true);
        mxSet.reset();
        if (transaction != null)
        {
            // The transaction is attached after reset, so the returned record belongs to the
            // caller's transaction.
            mxSet.setMXTransaction(transaction);
        }
        return mxSet.moveFirst();
    }

    /**
     * Reads the WHERECLAUSE of the relationship with the given parent and name "SPATIAL_" plus the
     * feature name; gives null when no such relationship exists.
     */
    public static String getGISRelationshipWhereClause(String maximoEntityName, String featureName, UserInfo userInfo)
            throws RemoteException, MXException
    {
        MboSetRemote mxRelSet = MXServer.getMXServer().getMboSet("MAXRELATIONSHIP", userInfo);
        String whereclause = null;
        try
        {
            mxRelSet.setQbe(new String[] { "PARENT", "NAME" }, new String[] { maximoEntityName,
                    SPATIAL_RELATIONSHIP_PREFIX + featureName });
            mxRelSet.setQbeExactMatch(true);
            mxRelSet.reset();
            MboRemote rel = mxRelSet.moveFirst();
            if (rel != null)
            {
                whereclause = rel.getString("WHERECLAUSE");
            }
        }
        finally
        {
            // The lookup set is closed even when the query throws.
            mxRelSet.close();
        }
        return whereclause;
    }

    /**
     * Runs the access check before any value changes. The GIS set joins the Maximo record's
     * transaction so the nulled link attributes and MX uid column save with it. PLUSSISGIS is set
     * false even when no GIS record was found; PLUSSFEATURECLASS stays set here and is cleared
     * later by checkIsLinkedOnBothSides.
     */
    public static MboRemote unLinkFeature(MboRemote mxMbo, String childFeatureClass) throws MXException, RemoteException
    {
    	checkEditingAccess(mxMbo, childFeatureClass);
        MboRemote gisEntity = getLinkedGISMbo(mxMbo, childFeatureClass);
        if(gisEntity!=null)
        {
        	gisEntity.getThisMboSet().setMXTransaction(mxMbo.getMXTransaction());

        	String whereclause = getGISRelationshipWhereClause(mxMbo.getName(), childFeatureClass, mxMbo.getUserInfo());
        	Map<String, String> mapping = extractColumnMapping(whereclause);        
        	for (Iterator i = mapping.entrySet().iterator(); i.hasNext();)
        	{
        		Map.Entry entry = (Map.Entry) i.next();
        		String gisattribute = (String) entry.getValue();
        		gisEntity.setValueNull(gisattribute);
        	}
        	String uid = getObjectToUidColumn().get(mxMbo.getName());
        	if (gisEntity.getThisMboSet().getMboSetInfo().getAttribute("MX" + uid) != null)
        	{        		
        		gisEntity.setValueNull("MX" + uid);
        	}
        }
        mxMbo.setValue("PLUSSISGIS", false);
        return gisEntity;
    }

    /**
     * Looks up the feature object by exact OBJECTNAME and checks a sig option only when exactly
     * one row matches; for PLUSSFEATUREOBJECTID 12 the option name is "PLUSS-GISADMIN-12". With
     * zero or several matches no option is checked.
     */
    public static void checkEditingAccess(MboRemote mxMbo, String featureClass) throws RemoteException, MXException 
    {
		MboSetRemote gisObject = MXServer.getMXServer().getMboSet("PLUSSFEATUREOBJECT", mxMbo.getUserInfo());
		try
		{
			gisObject.setQbe("OBJECTNAME", featureClass);
			gisObject.setQbeExactMatch(true);
			gisObject.reset();
			if(gisObject.count()==1)
			{
				gisObject.moveFirst();
				String sigoptionName="PLUSS-GISADMIN-"+gisObject.getInt("PLUSSFEATUREOBJECTID");
				mxMbo.sigOptionAccessAuthorized(sigoptionName);
			}
		}
		finally
		{
			gisObject.close();
		}
	}

	/**
	 * Unlinks the feature class stored on the record itself.
	 */
	public static MboRemote unLinkFeature(MboRemote mxMbo) throws MXException, RemoteException
    {
    	String featureClass = mxMbo.getString("PLUSSFEATURECLASS");
    	return unLinkFeature(mxMbo, featureClass);
    }

    /**
     * Does nothing when GIS is disabled. A record naming a feature class but with PLUSSISGIS false
     * has the class cleared without an access check, which finishes what unLinkFeature started.
     */
    public static void checkIsLinkedOnBothSides(MboRemote mxMbo) throws MXException, RemoteException
    {
    	if(!isGisEnabled()) return;
        if (mxMbo.getString("PLUSSFEATURECLASS").length() != 0 && !mxMbo.getBoolean("PLUSSISGIS"))
        {
            mxMbo.setValueNull("plussfeatureclass", MboConstants.NOACCESSCHECK);
        }
    }
    
    /**
     * Reads the PLUSSGISENB system variable; any lookup or read failure is logged and treated as
     * disabled.
     */
    public static boolean isGisEnabled() 
    {
    	boolean isgisenable=false;
		try 
		{
			MaxVarServiceRemote  maxvarremote= (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			isgisenable = maxvarremote.getBoolean("PLUSSGISENB", null);
		} 
		catch (Exception e) 
		{
			SpatialLogger.getLogger().error(e.getMessage(),e);
		}
		return isgisenable;
	}

	/**
	 * Runs the access check, then copies each mapped Maximo value into its GIS attribute; for
	 * UNIQUEG to ASSIGID, the GIS record's ASSIGID gets the Maximo UNIQUEG value. The Maximo
	 * unique id is also written to the GIS MX uid column when that column exists.
	 */
	public static void linkFeature(MboRemote gisMbo, MboRemote maximoMbo) throws MXException, RemoteException
    {
        checkEditingAccess(maximoMbo, gisMbo.getName());
        String whereclause = getGISRelationshipWhereClause(maximoMbo.getName(), gisMbo.getName(), maximoMbo.getUserInfo());
        Map<String, String> mapping = extractColumnMapping(whereclause);                
        for (Iterator i = mapping.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry<String,String> entry = (Map.Entry) i.next();
            String mxattribute = entry.getKey();
            String gisattribute = entry.getValue();
            gisMbo.setValue(gisattribute, maximoMbo.getString(mxattribute));

        }
        String uid = objectToUidColumn.get(maximoMbo.getName());

        if (gisMbo.getThisMboSet().getMboSetInfo().getAttribute("MX" + uid) != null)
        {
            gisMbo.setValue("MX" + uid, maximoMbo.getInt(uid));
        }
        // Writing only on a difference avoids modifying the Maximo record when the class is
        // already stored.
        if (!gisMbo.getName().equals(maximoMbo.getString("PLUSSFEATURECLASS")))
        {
            maximoMbo.setValue("PLUSSFEATURECLASS", gisMbo.getName());
        }
        maximoMbo.setValue("PLUSSISGIS",true);
    }

    /**
     * Builds the where clause "oidAttr=:1" and binds objectid through SqlFormat using the type of
     * oidAttr on the feature class; for oidAttr OBJECTID and objectid "42" the GIS set is filtered
     * to that one id. Returns the first row or null.
     */
    public static MboRemote findGisEntity(
            String oidAttr,
            String mapServiceId, int layerId, MboRemote mbo, String featureClassName, String objectid, WebClientSession clientSession, MXTransaction transaction)
            throws RemoteException, MXException
    {
        // now get a feature MBO
        String strSql = oidAttr + "=:1";
        SqlFormat sqf = new SqlFormat(mbo, strSql);
        sqf.setObject(1, featureClassName, oidAttr, objectid);
        MboSetRemote gisEntitySet = MXServer.getMXServer().getMboSet(featureClassName, mbo.getUserInfo());
        gisEntitySet.setWhere(sqf.format());
        gisEntitySet.reset();
        if (transaction != null)
        {
            gisEntitySet.setMXTransaction(transaction);
        }
        return gisEntitySet.moveFirst();
    }
    
    /**
     * A String is parsed; any other type raises ClassCastException and is read as a Long, so a
     * JSON number 4326 gives 4326. An unparseable string is logged and gives null.
     */
    private static Integer getInteger(Object object)
    {
        if(object==null)
        {
            return null;
        }
        try
        {
            return Integer.parseInt((String)object);
        }
        catch(ClassCastException cce)
        {
            return ((Long)object).intValue();
        }
        catch(Exception E)
        {
            SpatialLogger.getLogger().error(E);
            return null;
        }
    }
    
    /**
     * Both strings are cleaned and parsed; the geometry is wrapped as {"geometries":[...]} for the
     * service calls. A polygon with a known spatial reference is simplified first, and the result
     * is projected only when the reference is known and not equivalent to the feature class one.
     * An unrecognised type returns null.
     */
    public static GISGeometry getGeometryFromJSON(int featureClassReferenceID, String editingObjectGeometryData, String editingObjectGeometryInfo,
            String geometryService) throws MXException
    {
        GISGeometry geometry = null;
        try
        {
            JSONObject geometryData = JSONObject.parse(JSONStream.clean4Json4J(editingObjectGeometryData));
            JSONObject geometryInfo = JSONObject.parse(JSONStream.clean4Json4J(editingObjectGeometryInfo));
            Integer spatialReference = getInteger(geometryInfo.get("spatialReference"));
            String type = (String) geometryInfo.get("type");
            // polygons are simplified by the geometry service before use
            JSONObject geometries = new JSONObject();

            JSONArray geometriesArray = new JSONArray();
            geometries.put("geometries", geometriesArray);

            // The copy drops spatialReference so the parsed input is untouched, and the reference
            // reaches the services as a separate parameter.
            JSONObject geometryDataClone = (JSONObject) geometryData.clone();
            geometryDataClone.remove("spatialReference");
            geometriesArray.add(geometryDataClone);

            if ((type != null) && (type.equalsIgnoreCase("polygon")) && (spatialReference != null))
            {
                JSONObject resultGeo = simplifyGeometry( spatialReference, type, geometries, geometryService);
                // Replacing the wrapper means any projection runs on the simplified polygon, not
                // the raw input.
                geometries = resultGeo;
                geometryData = (JSONObject) ((JSONArray) resultGeo.get("geometries")).get(0);
            }
            // don't project if the spatial references are equivalent.
            boolean isEquivalentSpatialReference = false;
            if ((spatialReference == null) || LinkUtil.isEquivalentSpatialReference(spatialReference, featureClassReferenceID))
                isEquivalentSpatialReference = true;
            if (!isEquivalentSpatialReference && (featureClassReferenceID != spatialReference))
            {
                JSONObject resultGeo = projectGeometries( spatialReference, featureClassReferenceID, type, geometries, geometryService);
                geometryData = (JSONObject) ((JSONArray) resultGeo.get("geometries")).get(0);
            }
            if (type == null)
            {
                SpatialLogger.getLogger().error("type==null in getGeometryFromJSON()");
                throw new MXApplicationException("system", "unknownerror");
            }
            if (type.equals("point"))
            {

                // Reading through Number accepts both integer and decimal coordinates from the
                // parser.
                Double x = ((Number) geometryData.get("x")).doubleValue();
                Double y = ((Number) geometryData.get("y")).doubleValue();
                geometry = new GISPoint(x, y);
            }
            else if (type.equals("polygon"))
            {
                geometry = new GISPolygon((JSONArray) geometryData.get("rings"));
            }
            else if (type.equals("polyline"))
            {
                geometry = new GISPolyline((JSONArray) geometryData.get("paths"));
            }

        }
        catch (IOException e)
        {
            throw new MXSystemException("system", "unknownerror", e);
        }
        return geometry;
    }

    /**
     * Cache of spatial reference id to text, shared by all callers; volatile so another thread
     * sees a fully loaded object once assigned.
     */
    private static volatile Properties srIDsDupList;

    /**
     * Two spatial reference ids are equivalent if they are equal or if both map to the same text in
     * spatial_srids_srtext.properties.
     * 
     * @param spatialReference The internal spatial reference in mbo format
     * @param featureClassReferenceID the spatialreference of the featureclass that is passed in
     * @return True if the spatial references are equivalent else false.
     */
    public static boolean isEquivalentSpatialReference(int spatialReference, int featureClassReferenceID)
    {
        // Equal ids short-circuit, so the file is only read when two different ids are compared.
        if (spatialReference == featureClassReferenceID)
            return true;
        if (srIDsDupList == null)
        {
            // Loading into a local first means other threads never see a half-filled cache;
            // threads racing here each load the same file. After an IOException an empty cache is
            // kept, so from then on only equal ids count as equivalent.
            Properties loaded = new Properties();
            try
            {
                loaded.load(LinkUtil.class.getResourceAsStream("/spatial_srids_srtext.properties"));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            srIDsDupList = loaded;
        }
        String srID = String.valueOf(spatialReference);
        String fcSRID = String.valueOf(featureClassReferenceID);
        // For example ids 1000 and 2000 are equivalent only when both are keys and map to
        // identical text; an id absent from the file matches nothing but itself.
        if (srIDsDupList.containsKey(srID) && srIDsDupList.containsKey(fcSRID) && srIDsDupList.getProperty(srID).equals(srIDsDupList.getProperty(fcSRID)))
            return true;
        return false;
    }

    /**
     * Always tags the geometries as esriGeometryPolygon, matching the only caller's polygon case,
     * and modifies the passed wrapper. POSTs sr and the geometries JSON to the /simplify endpoint;
     * a response holding an "error" key is logged and turned into an MXApplicationException.
     */
    public static JSONObject simplifyGeometry(int sr, String type, JSONObject geometries, String geometryService) throws MXApplicationException,
            IOException
    {
        Map<String, String> params = new HashMap<String, String>();
        geometries.put("geometryType", "esriGeometryPolygon");
        params.put("sr", sr + "");
        params.put("geometries", geometries.toString());
        JSONObject resultObject = MapUtil.getContentFromURLbyPOST(geometryService + "/simplify", params);
        if ((resultObject).containsKey("error"))
        {
            SpatialLogger.getLogger().error(resultObject.toString());
            throw new MXApplicationException("system", "unknownerror");
        }
        return resultObject;

    }

    /**
     * Fails fast when no geometry service is configured. The type sets geometryType on the passed
     * wrapper; a null or unknown type leaves it unset. Any failure of the POST is logged with the
     * input and rethrown as a ProjectOperationException carrying inSR and outSR.
     */
    public static JSONObject projectGeometries(int inSR, int outSR, String type, JSONObject geometries, String geometryService)
            throws MXApplicationException
    {
        // The guard skips building the message when debug logging is off.
        if (SpatialLogger.getLogger().isDebugEnabled())
            SpatialLogger.getLogger().debug("Projecting geometries from " + inSR + " to " + outSR);
        if (geometryService == null || geometryService.equals(""))
        {
            throw new MXApplicationException("plussgis", "geometry_service_not_defined");
        }
        Map<String, String> params = new HashMap<String, String>();
        if (type != null)
        {
            if (type.equals("point"))
            {
                geometries.put("geometryType", "esriGeometryPoint");
            }
            else if (type.equals("polygon"))
            {
                geometries.put("geometryType", "esriGeometryPolygon");
            }
            else if (type.equals("polyline"))
            {
                geometries.put("geometryType", "esriGeometryPolyline");
            }
            else if (type.equals("multipoint"))
            {
                geometries.put("geometryType", "esriGeometryMultipoint");
            }
            else if (type.equals("envelope"))
            {
                geometries.put("geometryType", "esriGeometryEnvelope");
            }
        }
        params.put("inSR", inSR + "");
        params.put("outSR", outSR + "");

        params.put("geometries", geometries.toString());
        try
        {
            return MapUtil.getContentFromURLbyPOST(geometryService + "/project", params);
        }
        catch (Exception e)
        {
        	logProjectionError(inSR, outSR, geometries.toString(), geometryService);
			SpatialLogger.getLogger().error(e);
			String[] exceptionParams={inSR+"",outSR+""};
			throw new ProjectOperationException(exceptionParams);
		}
       
    }

    /**
     * Unlike projectGeometries, the geometries string is sent as given with no geometryType added,
     * and the underlying cause is kept in the thrown ProjectOperationException.
     */
    public static JSONObject projectPointGeometries(int inSR, int outSR, String geometries, String geometryService)
            throws MXApplicationException, IOException
    {
        
        SpatialLogger.getLogger().debug("Projecting geometries from " + inSR + " to " + outSR);
        
        if (geometryService == null || geometryService.equals(""))
        {
            throw new MXApplicationException("plussgis", "geometry_service_not_defined");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("inSR", inSR + "");
        params.put("outSR", outSR + "");

        params.put("geometries", geometries);
        try
        {
            return MapUtil.getContentFromURLbyPOST(geometryService + "/project", params);
        }
        catch (Exception e)
        {
            logProjectionError(inSR, outSR, geometries, geometryService);
			String[] exceptionParams={inSR+"",outSR+""};
			throw new ProjectOperationException(exceptionParams, e);
		
		}
    }
    
    /**
     * Writes one framed error block with both spatial references, the geometries sent and the
     * /project URL, so a failed projection can be retried by hand.
     */
    private static void logProjectionError(int inSR, int outSR, String geometries, String urlService)
    {
    	SpatialLogger.getLogger().error("");
    	SpatialLogger.getLogger().error("------------");
        SpatialLogger.getLogger().error("Possible invalid projection");
        SpatialLogger.getLogger().error("Input Spatial Reference :"+ inSR);
        SpatialLogger.getLogger().error("Output Spatial Reference :"+ outSR);
        SpatialLogger.getLogger().error("Input Geometries :"+ geometries);		
        SpatialLogger.getLogger().error("");		
		SpatialLogger.getLogger().error("Check the input, output and the geometries passed to the geometry service project call.");
		SpatialLogger.getLogger().error("Geometry service call url: "+urlService+"/project");
		SpatialLogger.getLogger().error("------------\n");
    }

}
