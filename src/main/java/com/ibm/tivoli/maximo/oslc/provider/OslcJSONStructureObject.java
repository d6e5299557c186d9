/*
 * Presents one OSLC JSON resource through the StructureData interface so that integration code can
 * read and write the attribute values of an object structure. Each column is turned into a
 * qualified property name, "prefix:name", from the property mapping that OslcResourceCache holds
 * for the structure name and object path, with OslcNsPrefixCache supplying the prefix. Reads go
 * through getOriginalJSONData. When a property holds a nested JSON object, that method returns
 * either its rdf:resource link or a key value from the linked resource, resolving the link's URI
 * when needed and caching the result. For Patch, Update and Merge messages whose path contains a
 * slash, the constructor fills the key attributes from the rdf:about fragment. Most XML-oriented
 * members throw a "jsonnotsupported" error.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.axiom.om.util.Base64;
import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MicUtil;
import psdi.iface.mic.StructureData;
import psdi.iface.mic.StructureObject;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class OslcJSONStructureObject extends StructureData
{
	/**
	 * The JSON object that every getter and setter works on. It is reached through
	 * getCurrentJSONData, which goes via getCurrentObject, and that returns this instance.
	 */
	private JSONObject currentJSONData;

    protected final static MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    private Map<String, Object> resolvedUri = new HashMap<String, Object>();

    /**
     * Path of this object inside the structure, used to pick the related-resource property
     * mappings. A path with no slash skips key resolution in the constructor.
     */
    protected String objectPath = null;

    /**
     * Compared against "Patch", "Update" and "Merge" in the constructor, and handed on to child
     * lists in getChildrenData.
     */
    protected String messageType = null;

    protected UserInfo userInfo = null;

	/**
	 * Only the JSONObject-based constructor builds a usable instance; this one always fails with a
	 * checked application error.
	 */
	public OslcJSONStructureObject(String operaton, String osName,
			String lang, int size, boolean isEvent, boolean isResponse)
			throws MXException, RemoteException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	public OslcJSONStructureObject(Document input) throws MXException
	{
		throw new MXApplicationException("iface", "jsonnotsupported");
	}

	/**
	 * Usable constructor. The object path must be non-null, because its indexOf runs before
	 * anything else; the message type is only read when the path contains a slash.
	 */
	public OslcJSONStructureObject(JSONObject data, String mosName, String path,
			String messageType, UserInfo userInfo)
	{
		this.osName = mosName;
        this.messageType = messageType;
        objectPath = path;
		this.currentJSONData = data;
        this.userInfo = userInfo;

        if (objectPath.indexOf("/") == -1) return;

        if (messageType.equals("Patch") || messageType.equals("Update") || messageType.equals("Merge"))
        {
            try
            {
                // In case of localResourceId convert keys back to object data
                resolveLocalResourceId();
            }
            catch (MXException e)
            {
                // The constructor declares no checked exceptions, so the MXException is rethrown
                // unchecked, carrying only its message and not the exception itself as cause.
                throw new RuntimeException(e.getMessage());
            }
        }
	}

	/**
	 * No throws clause here, so the system error's message is wrapped in a RuntimeException, as in
	 * the other unsupported members.
	 */
	public OslcJSONStructureObject(Element data)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * Leaves the JSON data null. Value getters then return null, 0 or false, and toString falls
	 * back to byteData.
	 */
	public OslcJSONStructureObject()
	{
		super();
	}

	public String getName()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public String getObjectPath()
	{
		return ((OslcJSONStructureObject) getCurrentObject()).objectPath;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void createChildrenData(String name)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * Finds the child property's qualified name from the related-resource mapping for childPath. A
	 * single JSON object is wrapped into a one-element array, so callers always get a list. A
	 * scalar or absent value gives null.
	 */
	@SuppressWarnings("rawtypes")
    public List getChildrenData(String childPath)
	{
		if (getCurrentJSONData() == null) return null;
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance()
				.getOslcResourceInfo(this.osName);
		OslcResourceDetailInfo info = resourceInfo
				.getRelatedResource(childPath);
		String propName = info.getOslcPropName();
		String propNs = info.getOslcPropNamespace();
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(
                propNs);
		String qPropName = nsPrefix + ":" + propName;
		Object arr = getCurrentJSONData().get(qPropName);
		if (arr == null) return null;
		JSONArray children = null;
		if (arr instanceof JSONArray)
		{
			children = (JSONArray) arr;
		} else if (arr instanceof JSONObject)
		{
			children = new JSONArray();
			children.add((JSONObject) arr);
		} else
		{
			return null;
		}
        
		return new  OslcJSONObjectList(children, this.osName, childPath, this.messageType, userInfo);
	}

	/**
	 * Uses the same name resolution as getChildrenData, but returns true for any present key, even
	 * one whose value is a scalar for which getChildrenData returns null.
	 */
	public boolean hasDetailData(String childPath)
	{
		if (getCurrentJSONData() == null) return false;
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance()
				.getOslcResourceInfo(this.osName);
		OslcResourceDetailInfo info = resourceInfo
				.getRelatedResource(childPath);
		String propName = info.getOslcPropName();
		String propNs = info.getOslcPropNamespace();
		String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(
                propNs);
		String qPropName = nsPrefix + ":" + propName;
		return getCurrentJSONData().containsKey(qPropName);
	}

	public List getChildrenData()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * True when the JSON object has any entry at all, whether scalar or nested.
	 */
	public boolean hasChildren()
	{
        Set set = currentJSONData.entrySet();

        if (set != null && !set.isEmpty())
            return true;
		return false;
	}

	/**
	 * With getCurrentAction as defined here returning an empty string, this returns true.
	 */
	public boolean isCurrentActionNull()
	{
		if (getCurrentAction() == null || getCurrentAction().trim().length() == 0)
			return true;
		return false;
	}

	public Element getCurrentData()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	protected JSONObject getCurrentJSONData()
	{
		return ((OslcJSONStructureObject) getCurrentObject()).currentJSONData;
	}

	public StructureObject getCurrentObject()
	{
		return this;
	}

	public Element getParentData()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * Only mxencrypted gets a value, "0"; every other attribute, for any column, reads as an empty
	 * string.
	 */
	public String getAttr(String col, String attr)
	{
		if (attr.equals("mxencrypted")) return "0";
		return "";
	}

	public String getAttr(String attr)
	{
        return "";
	}

	public void removeFromCurrentData(String col)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void removeChildData(String childName, int index)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void removeChildren(String childName)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * Absent keys, JSON null and empty strings all give null, and strings are returned trimmed. A
	 * non-string such as the number 5 raises invalidjsontype with parameters "String", "5" and the
	 * column name.
	 */
	public String getCurrentData(String col) throws MXException
	{
        Object text = getOriginalJSONData(col);
		if (text == null || text.equals(""))
		{
			return null;
		}
		
		if (text instanceof String)
			return ((String) text).trim();
		else
		{
			String params[] =
			{ "String", text.toString(), col };
			throw new MXSystemException("oslc", "invalidjsontype", params);
		}
	}
	
    /**
     * Reads the fixed key "max:rowstamp" directly rather than through the property mapping, and
     * applies the same null, empty and type rules as getCurrentData.
     */
    public String getRowStamp() throws MXException
    {
        Object text = getCurrentJSONData().get("max:rowstamp");
        if (text == null || text.equals(""))
        {
            return null;
        }
        
        if (text instanceof String)
            return ((String) text).trim();
        else
        {
            String params[] =
                { "String", text.toString(), "rowstamp" };
            throw new MXSystemException("oslc", "invalidjsontype", params);
        }
    }

	/**
	 * Expects the value as Base64 text. An absent value gives null, but an empty string is still
	 * passed to the decoder. A decoding failure is logged and rethrown as a system error.
	 */
	public byte[] getCurrentDataAsBytes(String col) throws MXException
	{
		Object text = getOriginalJSONData(col);
		if (text == null) return null;
		if (text instanceof String)
		{
			try
			{
				return Base64.decode((String) text);
			} catch (Exception e)
			{
				if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
				{
					MicUtil.INTEGRATIONLOGGER.error("Excepcion converting to string ", e);
				}
				throw new MXSystemException("system", "major", e);
			}
		} else
		{
			String params[] =
			{ "String", text.toString(), col };
			throw new MXSystemException("oslc", "invalidjsontype", params);
		}
	}

	/**
	 * Decodes the Base64 bytes as UTF-8. For an absent column the bytes are null, so the String
	 * constructor throws, and that surfaces as the same system error rather than as a null result.
	 */
	public String getCurrentDataAsBinaryText(String col) throws MXException
	{
		try
		{
			return new String(getCurrentDataAsBytes(col), "UTF-8");
		} catch (Exception e)
		{
            if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
            {
            	MicUtil.INTEGRATIONLOGGER.error("Excepcion converting to string ", e);
            }
			throw new MXSystemException("system", "major", e);
		}
	}

	public String getParentData(String col)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * True only for an absent key or a JSON null; an empty-string value counts as present here.
	 */
	public boolean isCurrentDataNull(String col) throws MXException
	{
        if (getOriginalJSONData(col) == null)
            return true;
		return false;
	}

	/**
	 * The organization comes from this object's own ORGID column, read through the same property
	 * mapping.
	 */
	public boolean isGLDataNull(String col) throws MXException
	{
		return isGLDataNull(col, getCurrentData("ORGID"));
	}

	/**
	 * A null or all-blank GL value counts as null.
	 */
	public boolean isGLDataNull(String col, String orgId) throws MXException
	{
		String data = getGL(col, orgId);
		if ((data)  == null || ((data).trim().length() == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * A plain presence check on the mapped name. Unlike the getters, it does not look into linked
	 * objects.
	 */
	public boolean isInCurrentData(String col)
	{
		if (getCurrentJSONData() == null)
			return false;
		String qPropName = getPropertyName(col);
		return getCurrentJSONData().containsKey(qPropName);
	}

	/**
	 * Always false: no changes are tracked on the JSON data.
	 */
	public boolean isCurrentDataChanged(String col)
	{
        return false;
	}

	/**
	 * Accepts Double, Integer, Float, Long and Short values. Missing data, JSON null and empty
	 * strings give 0.0. Numeric text such as "3.5" is rejected with invalidjsontype.
	 */
	public double getCurrentDataAsDouble(String col) throws MXException
	{
		if (getCurrentJSONData() == null) return 0.0;
		Object text = getOriginalJSONData(col);
		if (text == null || text.equals(""))
			return 0.0;
		if (text instanceof Double)
			return ((Double) text).doubleValue();
		else if (text instanceof Integer)
			return ((Integer) text).doubleValue();
		else if (text instanceof Float)
			return ((Float) text).doubleValue();
		else if (text instanceof Long)
			return ((Long) text).doubleValue();
		else if (text instanceof Short)
			return ((Short) text).doubleValue();
		else
			throw new MXSystemException("oslc", "invalidjsontype", new String[]
			{ "Double", text.toString(), col });
	}

	/**
	 * A Long is narrowed with intValue, so values outside the int range wrap; for example,
	 * 2147483648 becomes -2147483648. Doubles are rejected.
	 */
	public int getCurrentDataAsInt(String col) throws MXException
	{
		if (getCurrentJSONData() == null) return 0;
		Object text = getOriginalJSONData(col);
		if (text == null || text.equals(""))
			return 0;
		if (text instanceof Integer)
			return ((Integer) text).intValue();
		else if (text instanceof Long)
			return ((Long) text).intValue();
		else if (text instanceof Short)
			return ((Short) text).intValue();
		else
			throw new MXSystemException("oslc", "invalidjsontype", new String[]
			{ "Integer", text.toString(), col });
	}

	/**
	 * Only Long and Integer are accepted; unlike the int getter, a Short value is rejected here.
	 */
	public long getCurrentDataAsLong(String col) throws MXException
	{
		if (getCurrentJSONData() == null) return 0L;
		Object text = getOriginalJSONData(col);
		if (text == null || text.equals(""))
			return 0L;
		if (text instanceof Long)
			return ((Long) text).longValue();
		else if (text instanceof Integer)
			return ((Integer) text).longValue();
		else
			throw new MXSystemException("oslc", "invalidjsontype", new String[]
			{ "Long", text.toString(), col });
	}

	/**
	 * The raw value is cast to String before it is parsed, so a non-string JSON value raises
	 * ClassCastException rather than invalidjsontype.
	 */
	public Date getCurrentDataAsDate(String col) throws MXException
	{
		return ConversionUtil
				.stringToDate((String) getOriginalJSONData(col));
	}

	/**
	 * A missing, null or empty value is an error (missingbooleanjsontype), not false. Only real
	 * JSON booleans are accepted; the string "true" is rejected.
	 */
	public boolean getCurrentDataAsBoolean(String col) throws MXException
	{
		Object text = getOriginalJSONData(col);
		if (text == null || text.equals(""))
			throw new MXSystemException("oslc", "missingbooleanjsontype",
					new String[]
					{ col });
		if (text instanceof Boolean)
			return ((Boolean) text).booleanValue();
		else
			throw new MXSystemException("oslc", "invalidjsontype", new String[]
			{ "Boolean", text.toString(), col });
	}

	public Element getCurrentDataAsElement(String key)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	@SuppressWarnings("rawtypes")
    public List getCurrentDataAsList(String key)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public String getGL(String col) throws MXException
	{
		return getGL(col, getCurrentData("ORGID"));
	}

	/**
	 * Returns the column's text when the key is present. An empty string still comes back as null,
	 * through getCurrentData.
	 */
	public String getGL(String col, String orgId) throws MXException
	{
		if (!isCurrentDataNull(col))
		{
			return getCurrentData(col);
		}
		return null;
	}

	public String getGLComponent(String col, int order, String orgId)
			throws MXException
	{
		throw new MXSystemException("iface", "jsonnotsupported");
	}

	/**
	 * The JSON data carries no per-record action, so the action is always empty.
	 */
	public String getCurrentAction()
	{
        return "";
	}

	/**
	 * Every setter writes into the same JSON object under the mapped property name and replaces
	 * any earlier value.
	 */
	public void setCurrentData(String colname, String data)
	{
        getCurrentJSONData().put(getPropertyName(colname), data);
	}

	protected Element setCurrentData(String colname)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void setCurrentAction(String action)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	/**
	 * A null value is stored as an empty string, not as JSON null; getCurrentData then reads it as
	 * null.
	 */
	public void setCurrentDataNull(String colname)
	{
        getCurrentJSONData().put(getPropertyName(colname), "");
	}

	/**
	 * The Date object itself is stored; no date formatting is applied here.
	 */
	public void setCurrentData(String colname, Date data)
	{
		getCurrentJSONData().put(getPropertyName(colname), data);
	}

	/**
	 * The primitive values here and in the next two setters are autoboxed to Double, Long and
	 * Integer, which are types the matching getters accept.
	 */
	public void setCurrentData(String colname, double data)
	{
		getCurrentJSONData().put(getPropertyName(colname), data);
	}

	public void setCurrentData(String colname, long data)
	{
		getCurrentJSONData().put(getPropertyName(colname), data);
	}

	public void setCurrentData(String colname, int data)
	{
		getCurrentJSONData().put(getPropertyName(colname), data);
	}

	/**
	 * The bytes become a String using the platform default charset; no Base64 encoding is applied.
	 */
	public void setCurrentData(String colname, byte[] data) throws MXException
	{
		getCurrentJSONData().put(getPropertyName(colname), new String(data));
	}

	public void setGL(String colname, String[] glSegments, String orgId)
			throws MXException
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void setGL(String colname, String glString)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void setXPathData(String xPathExpression, String data)
			throws MXException
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public String getCurrentDataAsString(String col) throws MXException
	{
		return getCurrentData(col);
	}

	public String getCurrentNamespacePrefix()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public String getCurrentNamespaceURI()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void setCurrentNamespace(String pref, String uri)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	@SuppressWarnings("rawtypes")
    public Map<String, String> getNamespaces()
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

	public void setNamespaces(String key, String data)
	{
		throw new RuntimeException(new MXSystemException("iface",
				"jsonnotsupported").getMessage());
	}

    /**
     * Central lookup for the value getters. Returns null when there is no JSON data; otherwise it
     * reads the mapped property. A nested object counts as a link. With no linked structure, the
     * link's rdf:resource value is returned. With a linked structure, the key-map entry whose
     * value equals the lower-cased column picks the linked attribute. If no entry matches, the
     * nested object itself is returned.
     */
    private Object getOriginalJSONData(String col) throws MXException
    {
        if (getCurrentJSONData() == null) return null;
        String qPropName;
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance()
                .getOslcResourceInfo(this.osName);
        OslcResourceDetailInfo info = resourceInfo.getRelatedResource(((OslcJSONStructureObject) getCurrentObject()).objectPath);
        OslcPropertyMapInfo propMapInfo = info.getOslcPropertyMapInfo(col);
        
        qPropName = getPropertyName(propMapInfo, col, resourceInfo.getDefaultNamespace());
        
        Object originalData = getCurrentJSONData().get(qPropName);
        if (originalData instanceof JSONObject)
        {
            String linkedOsName = propMapInfo.getLinkOSName();
            if (linkedOsName == null)
            {
                return (String) ((JSONObject) originalData).get("rdf:resource");
            }
            // The linked attribute is looked up under the primary object path of the linked
            // structure.
            String linkedObjectPath = ObjectStructureCache.getInstance()
            .getMosInfo(linkedOsName).getPrimaryMosDetailInfo()
            .getObjectPath();
            
            Map<String, String> keyMap = propMapInfo.getKeyMap();
            Iterator itr = keyMap.keySet().iterator();
            while (itr.hasNext()) 
            {
                String key = (String) itr.next();
                //Get Property from linked key
                String value = keyMap.get(key);
                // For example, for column SITEID an entry whose value is "siteid" matches, and its
                // key names the attribute to read from the nested object. The key is upper-cased
                // for the mapping lookup.
                if (value.equals(col.toLowerCase()))
                {
                    OslcResourceInfo linkedResourceInfo = OslcResourceCache.getInstance()
                        .getOslcResourceInfo(linkedOsName);
                    OslcResourceDetailInfo linkedInfo = linkedResourceInfo.getRelatedResource(linkedObjectPath);
                    OslcPropertyMapInfo linkedPropMapInfo = linkedInfo.getOslcPropertyMapInfo(key.toUpperCase());
                    String linkedQPropName = getPropertyName(linkedPropMapInfo, key, linkedResourceInfo.getDefaultNamespace());
                    Object linkedData =  ((JSONObject) originalData).get(linkedQPropName);
                    if (linkedData != null)
                        return linkedData;
                    //Resolve linked key
                    String uri = (String) ((JSONObject) originalData).get("rdf:resource");
                    return resolveUri(uri, key);
                }
            }
        }
        
        return originalData;
    }
    
    /**
     * Returns the mapped property's override type unless there is no mapping or it is -1; without
     * JSON data, the given type is returned unchanged.
     */
    @Override
    public int getOverrideType(String col, int currentType) throws MXException
    {
        if (getCurrentJSONData() == null) return currentType;
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance()
                .getOslcResourceInfo(this.osName);
        OslcResourceDetailInfo info = resourceInfo.getRelatedResource(((OslcJSONStructureObject) getCurrentObject()).objectPath);
        OslcPropertyMapInfo propMapInfo = info.getOslcPropertyMapInfo(col);
        if (propMapInfo != null && propMapInfo.getOverrideType() != -1)
            return propMapInfo.getOverrideType();
        else
            return currentType;
    }
    
    private Object resolveUri(String uri, String key) throws MXException
    {
        // The cache is per instance and keyed by key and URI together, and null results are
        // cached too.
        String cacheKey = key + "|" + uri;
        if (resolvedUri.containsKey(cacheKey))
            return resolvedUri.get(cacheKey);
        
        // The key value comes from LocalURIResolver for this URI and key, under this object's
        // user.
        LocalURIResolver resolver = new LocalURIResolver(uri, null, key, userInfo);
        Object keyValue = resolver.getKeyValue();
        resolvedUri.put(cacheKey, keyValue);
        return keyValue;
    }
    
    /**
     * Shorthand that takes the property mapping for the column from the current object path.
     */
    private String getPropertyName(String col)
    {
        OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(this.osName);
        OslcResourceDetailInfo info = resourceInfo.getRelatedResource(((OslcJSONStructureObject) getCurrentObject()).objectPath);
        return getPropertyName(info.getOslcPropertyMapInfo(col), col, resourceInfo.getDefaultNamespace());
    }
    
    /**
     * The mapped name and namespace take priority. Without them, the column is lower-cased and the
     * structure's default namespace is used. For example, with no mapping, column DESCRIPTION and
     * a default namespace whose prefix is p, the result is "p:description". A mapped name is used
     * exactly as given, without lower-casing.
     */
    private String getPropertyName(OslcPropertyMapInfo propMapInfo, String col, String defaultNamespace)
    {
        String propName, propNs;
        
        if (propMapInfo == null || propMapInfo.getPropName() == null)
        {
            propName = col.toLowerCase();
        } else
        {
            propName = propMapInfo.getPropName();
        }

        if (propMapInfo == null || propMapInfo.getPropNs() == null)
        {
            propNs = defaultNamespace;
        } else
        {
            propNs = propMapInfo.getPropNs();
        }
        String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(
                propNs);
        return nsPrefix + ":" + propName;
    }
    
    /**
     * Treats the fragment of the rdf:about URL as a local resource id and splits it into one value
     * per key attribute. The values are assigned in the order of the structure's sorted key list,
     * and "~NULL~" marks a null key. Missing or empty rdf:about leaves the data untouched; a
     * malformed URL becomes a system error.
     */
    private void resolveLocalResourceId() throws MXException
    {
        Object text = currentJSONData.get("rdf:about");
        if (text == null || text.equals(""))
            return;

        try
        {
            URL url = new URL((String) text);
            String localResourceId = url.getRef();
            List<MboValueInfo> keyList = ObjectStructureCache.getInstance()
                    .getMosInfo(this.osName).getMosDetailInfo(((OslcJSONStructureObject) getCurrentObject()).objectPath)
                    .getSortedKeyList();
            List<String> keyValueList = getKeyValueList(localResourceId);
            // The counts must match exactly: for example, two key attributes and three id segments
            // raise nomatchkeyvalue before any value is set.
            if (keyList.size() != keyValueList.size())
                throw new MXApplicationException("oslc", "nomatchkeyvalue");
            for (int i = 0; i < keyList.size(); i++)
            {
                String data = keyValueList.get(i);
                MboValueInfo mvi = keyList.get(i);
                if (data.equals("~NULL~"))
                {
                    setCurrentDataNull(mvi.getAttributeName());
                } else
                {
                    // ConversionUtil converts the text to the attribute's type, with this object
                    // passed as the target.
                    ConversionUtil.setValueAsObject(mvi.getAttributeName(), this, data, mvi.getTypeAsInt());   
                }
            }
            // The localResourceId property is dropped only after every key value has been applied;
            // an exception skips this step.
            currentJSONData.remove(OslcConstants.SPI_NS.getPrefix() + ":" + "localResourceId");
        } catch (MalformedURLException e)
        {
            throw new MXApplicationException("system", "major", e);
        }
    }
    
    /**
     * Decodes the id and requires the object path followed by a slash to appear in it. Splitting
     * then starts at the prefix length, counted from the start of the decoded path. For example,
     * "ASSET/1001/BEDFORD" with path ASSET gives ["1001", "BEDFORD"]. StringTokenizer skips empty
     * segments, so consecutive slashes add no empty values.
     */
    private List<String> getKeyValueList(String localResourceId) throws MXException
    {
        List<String> valueList = new ArrayList<String>();
        String decodedPath = OslcUtils.recoverResourceId(localResourceId);
        String prefix = ((OslcJSONStructureObject) getCurrentObject()).objectPath
                + "/";
        int index = decodedPath.lastIndexOf(prefix);
        if (index == -1)
        {
            String params[] = { decodedPath };
            throw new MXApplicationException("oslc", "invalidlocalid", params);
        }
        String decodedKey = decodedPath.substring(prefix.length());
        StringTokenizer strtk = new StringTokenizer(decodedKey, "/");
        while (strtk.hasMoreTokens())
        {
            valueList.add(strtk.nextToken());
        }
        return valueList;
    }
    
    /**
     * Without JSON data, the inherited byteData is decoded with the default charset. If
     * serialization fails, the stack trace is printed and null is returned.
     */
    public String toString()
    {
    	if (currentJSONData == null)
    		return new String(byteData);
    	try
		{
			return currentJSONData.serialize(true);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
    	return null;
    }


}
