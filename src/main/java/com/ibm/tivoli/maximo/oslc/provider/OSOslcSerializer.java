/*
 * Base for serializers that turn object-structure records into OSLC resource responses in a
 * content type chosen by each subclass. The constructor must succeed first: it resolves the
 * structure's MosInfo and OslcResourceInfo from their caches, reads paging, null-dropping,
 * hidden-field and MBO-retention options from the request, and loads the structure's definition
 * class. Subclasses then implement the serialize methods, writing output into rsBuffer so that
 * getETag can hash it. The shared helpers build local resource IDs, select-property maps,
 * next-page URIs, cached reference properties and attachment data.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.oslc.query.parser.symbols.IOslcProperty;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.io.File;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MboIterator;
import psdi.iface.mos.MosDefinitionImpl;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.util.XMLUtils;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public abstract class OSOslcSerializer
{
   //---------------------------------------------------------------------------
   // Instance variables...
   //---------------------------------------------------------------------------

   protected String osName = null;
   
   /**
    * OSLC namespace of the resource, copied from resourceInfo in the constructor.
    */
   String oslcResourceNs = null;

   /**
    * Definition of the object structure, looked up by its upper-cased name; the constructor fails
    * if none exists.
    */
   protected MosInfo mosInfo = null;
   protected OslcResourceInfo resourceInfo;
   protected MosDefinitionImpl msi = null;   // Mos Structure Interface
   /**
    * Set from the first value of the _retainmbos query parameter, and false when that parameter is
    * absent.
    */
   protected boolean retainMbos = false;    // whether to retain mbos 
   /**
    * Defaults to true and is replaced by the request's own setting when a request is supplied.
    */
   protected boolean dropNulls = true;
   protected String loggerName = null;
   protected boolean allowSkipRows = true; // for skipping rows to enable paging operations
   
   /**
    * Web-app URL followed by "os/", set in the constructor.
    */
   protected String oslcBaseOSURI = null;
   
   /**
    * Defaults of page 1 with size 0 hold only until the constructor copies the request's paging
    * values.
    */
   protected int pageNum = 1, pageSize = 0;
   protected boolean paging = false;
   
   protected OslcRequest oslcRequest = null;
   
   
   protected String osApp = null;
   /**
    * Namespace used by prepareCachedResource for attributes that have no mapped namespace.
    */
   protected String resDfltNsURI = null;

   protected Map<String, OslcResourceProperty> descendentProperties;
   /**
    * Requested properties keyed by QName string, in the form built by generateIndexedPropertyMap.
    */
   protected Map<String, OslcResourceProperty> resourceProperties = null;
   /**
    * Query-parameter names read by isRetainsMbos and isDropNulls.
    */
   public static final String  RETAINMBOS = "_retainmbos";
   public static final String DROPNULLS = "_dropnulls";
   // rsBuffer is used to either collect a bunch of entries or just one
   // so that an eTag can get generated for the whole collection.
   protected StringBuilder rsBuffer = new StringBuilder();
  
   /**
    * Runs the abstract getContentType while the base object is still being initialized, so an
    * implementation must not rely on subclass fields.
    */
   protected String contentType =  getContentType();
    
   /**
    * Starts true, but the constructor sets it to false unless mxe.oslc.collectioncount is exactly
    * "1".
    */
   protected boolean bcollectionTotalCount = true;
   protected boolean showHidden = false;
   
   protected LocalURIGenerator luriGen;
   
   /**
    * Absolute URI of the requested resource, built from the request path by resPathToURI.
    */
   protected String resURI = null;
   
   // Constructor
   
	public OSOslcSerializer(String osName, OslcRequest oslcRequest)	throws MXException, RemoteException {
	   // For example, path segments ["os", "mxasset"] become the web-app URL with any trailing
	   // slash removed, plus "/os/mxasset".
	   this.resURI = resPathToURI(oslcRequest.getAbsolutePath());
	   
	   // Set the logger name.
		this.loggerName = "maximo.oslc." + osName.toLowerCase();
		// Cache lookups use the upper-cased name and the logger uses the lower-cased one, so
		// "mxasset" gives key MXASSET and logger maximo.oslc.mxasset.
		this.osName = osName.toUpperCase(); 
		this.oslcRequest = oslcRequest;
		
		String publicURI = OslcUtils.getOslcWebAppURL();
		// "os/" is appended directly, without the trailing-slash trimming that resPathToURI
		// applies.
		oslcBaseOSURI = publicURI + "os" + "/";

		// Get the MosInfo from the Object Structure Service...
		if (getLogger().isDebugEnabled())
          debug("OSOslcSerializer::oslcBaseOSURI=" + oslcBaseOSURI + " osName::" + this.osName);

		mosInfo = ObjectStructureCache.getInstance().getMosInfo(this.osName);

		// A missing object structure stops construction before any resource or request settings
		// are read.
		if (mosInfo == null) throw new MXApplicationException("oslc",
				"osresourcetypenotfound", new String[] { this.osName });
       osApp = mosInfo.getAuthApp();
       if (getLogger().isDebugEnabled())
          debug("OSOslcSerializer::osApp=" + osApp);
		
		// The resource info comes from a separate cache keyed by the same upper-cased name and
		// must also exist, or construction fails below.
		resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(this.osName);
		  luriGen = new LocalURIGenerator();
		
		if (resourceInfo == null) throw new MXApplicationException("oslc",
				"oslcresourcenotfound", new String[] { this.osName });		
		oslcResourceNs = resourceInfo.getOslcNamespace();
		resDfltNsURI = resourceInfo.getDefaultNamespace();
		
		if (oslcRequest != null) {
   		com.ibm.tivoli.oslc.OslcQuery  oslcQuery =  oslcRequest.getOslcQuery();
   		this.retainMbos = isRetainsMbos(oslcQuery);	
   		this.dropNulls = oslcRequest.isDropNulls();
   		this.showHidden = oslcRequest.isShowHidden();       
   		this.paging = oslcQuery.isPagingEnabled();
   		this.pageSize = oslcQuery.getPageSize();
   		this.pageNum = oslcQuery.getPageNumber();       
          if (getLogger().isDebugEnabled())
             debug("OSOslcSerializer pageNum=" +  pageNum   + " pageSize::" + pageSize   + " paging::" + paging + " showHidden::" + showHidden + " dropNulls::" + dropNulls + " retainMbos::" + retainMbos);
		}

		String prop = MXServer.getMXServer().getProperty("mxe.oslc.collectioncount");

      // A missing property or any value other than "1" turns total-count reporting off.
      bcollectionTotalCount = (prop != null && prop.equals("1")) ? true : false;       

      // The definition class is created by reflection with a no-argument constructor. A lookup,
      // instantiation or cast failure is wrapped as an "instclass" application error.
      String defClassName  = (mosInfo.getDefClass() == null) ? "psdi.iface.mos.MosDefinitionImpl" : mosInfo.getDefClass();
      try {
         msi = (MosDefinitionImpl) Class.forName(defClassName).newInstance();
      }
      catch (Exception e) {
         throw new MXApplicationException("iface", "instclass", e);
      }
      // Binds the definition instance to the same upper-cased structure name used for the cache
      // lookups.
      msi.setOSName(this.osName);
   
          if (getLogger().isDebugEnabled())
          debug("OSOslcSerializer defClassName=" + defClassName);
      
	}
	
   //---------------------------------------------------------------------------
   // Methods...
   //---------------------------------------------------------------------------	
   
   abstract public String getContentType() ;
   
   abstract public OslcResourceResponse serializeResource(MboIterator mboIter) throws MXException,	RemoteException; // for Collection Format
    
	abstract public OslcResourceResponse serializeResource(Mbo mbo) throws MXException,	RemoteException; // for Instance Format
	
	/**
	 * Attachment output comes in two forms: one for a whole set of doclink records described by
	 * the linked resource's detail info, and one for a single doclink, where instanceFmt picks
	 * instance rather than collection format.
	 */
	abstract public OslcResourceResponse serializeAttachment(MboSetRemote mbosetDoclinks, OslcResourceDetailInfo linkedResDtlInfo) throws MXException, RemoteException;
	
	abstract public OslcResourceResponse serializeAttachment(MboRemote mbo, OslcResourceDetailInfo resDtlInfo,  boolean instanceFmt) throws MXException, RemoteException; 
	
	protected void debug(String debug) 
	{
	    // Prefixes every message with the current thread id so that log lines from concurrent
	    // requests can be told apart.
	    getLogger().debug(Thread.currentThread().getId() + "::" +debug);
	}
	
	protected String resPathToURI(List<String> resPath) throws MXException {
	   String publicURI = OslcUtils.getOslcWebAppURL();
	   // Removes a single trailing slash so that each appended segment adds exactly one "/"; an
	   // empty path list returns just the trimmed web-app URL.
	   String uri = publicURI.endsWith("/") ? publicURI.substring(0, publicURI.length() - 1) : publicURI; 
	   
	   for (String path : resPath) {
	      uri += "/" + path;
	   }
	   return uri;
	}
	
   public String deriveCollectionURIFromMemberURI(String resMemberURI) {
      // Keeps everything before the last slash, so ".../os/mxasset/abc" gives ".../os/mxasset". A
      // URI with no slash makes substring(0, -1) throw.
      int index = resMemberURI.lastIndexOf('/');      
      return resMemberURI.substring(0, index);
   }
   
   // Just returns a combination of the subject URI and an ID that uniquely identifies
   // members of this resource locally.
   protected String getLocalResourceId(MboRemote mbo, MosDetailInfo mosDetailInfo, String subjectURI) throws RemoteException, MXException {
      // Sorted key order keeps the generated ID the same for the same record on every call.
      List<MboValueInfo> keyList = mosDetailInfo.getSortedKeyList();
      String path = mosDetailInfo.getObjectPath();
         
       if (getLogger().isDebugEnabled())      
          getLogger().debug("OSOslcSerializer::mbo2OslcJson::addLocalResourceId::path::" + path);
       StringBuffer idBuilder = new StringBuffer(path + "/");
       for (MboValueInfo mboValueInfo : keyList) {
          String val = ConversionUtil.getMboValueAsXMLValue(mboValueInfo.getAttributeName(), mbo, mboValueInfo.getTypeAsInt());
          if (val == null) {
             // A null key value is replaced by a marker so that it still holds its place in the
             // ID.
             val = "~NULL~";
          }
          idBuilder.append(val + "/");
       }
 
       // Drops the final "/" added by the loop. For example, path P with key values 1001 and null
       // gives "P/1001/~NULL~", which is encoded and appended after "#".
       String clearTextId = idBuilder.substring(0, idBuilder.length() - 1);
       String encodedId = OslcUtils.encodeResourceId(clearTextId);
       if (getLogger().isDebugEnabled())      
          getLogger().debug("OSOslcSerializer::mbo2OslcJson::addLocalResourceId::uri::" + subjectURI + "#" + encodedId);
       return subjectURI + "#" + encodedId;      
     }
   
   protected Map<String, OslcResourceProperty> getPropertiesFromRequest(boolean queryResource) throws MXException, RemoteException {
      if (getLogger().isDebugEnabled())
         debug("OSOslcSerializer::getPropertiesFromRequest::queryResource=" + queryResource);
      
      com.ibm.tivoli.oslc.OslcQuery oslcQuery = oslcRequest.getOslcQuery();
      Map<String, OslcResourceProperty> propertySet = null;
      
      if (oslcQuery != null) {      
         List<IOslcProperty> properties = null;
         
         // With queryResource set, the select list of a query is used; otherwise the requested
         // properties list is used.
         if (! queryResource)
            properties = oslcQuery.getOslcProperties();
         else
            properties = oslcQuery.getOslcSelect();
         
         // Returns null, not an empty map, when there is no query or no properties, so callers
         // must treat null as no selection.
         if (properties != null && properties.size() > 0) {
            propertySet = new HashMap<String, OslcResourceProperty>();
            for (IOslcProperty oslcProperty : properties) {
               // Prefixes declared in the request are tried before the prefixes configured for
               // this object structure.
               generateIndexedPropertyMap(propertySet, oslcProperty, oslcQuery.getOslcPrefixMap(), 
                     OslcNsPrefixCache.getInstance().getOsPrefixNsMap(this.osName));
            }
         }
      }
      
      if (getLogger().isDebugEnabled())
         debug("OSOslcSerializer::getPropertiesFromRequest::propertySet=" + propertySet);
      
      return propertySet;
   }

   protected int getMaxFetchLimit(OslcResourceInfo resourceInfo)
   {
      if (getLogger().isDebugEnabled())
         getLogger().debug("serializer code attempting to lookup property mxe.oslc." + resourceInfo.getOsName().toLowerCase() + ".fetchlimit");
      
      // Reads mxe.oslc.<structure name in lower case>.fetchlimit. An absent value gives 0, and an
      // unparsable one is logged and also gives 0.
      String fetchLimit = MicUtil.getProperty("mxe.oslc." + resourceInfo.getOsName().toLowerCase() + ".fetchlimit");

      if (fetchLimit != null) {
         try {
            return Integer.parseInt(fetchLimit);
         }
         catch (Exception e) {
            getLogger().error(e.getMessage(), e);
            return 0;
         }
      }
      
      return 0;
      
   }

   
   /**
    * Treats null, empty and whitespace-only strings alike as null.
    */
   protected boolean isNull(String value) {
      if (value == null) {
         return true;
      }
      if (value.trim().length() == 0) {
         return true;
      }
      return false;
   }
   
   protected boolean isIndexOnLocalResource()
   {
      // Defaults to true both when the property is unset and when it cannot be parsed as a
      // boolean.
      String propValue = MicUtil.getProperty("mxe.oslc.indexonlocalresource");
      if (propValue == null) {
         return true;
      }
      
      try {
         return MXFormat.stringToBoolean(propValue);
      }
      catch (Exception e) {
         return true;
      }
   }

   
   protected void generateIndexedPropertyMap(Map<String, OslcResourceProperty> propertySet, 
         IOslcProperty oslcProperty, Map<String, String> reqPrefixNsMap, Map<String, String> configPrefixNsMap)
   {
      String identifier = oslcProperty.getIdentifierWildcard();
      
      if (getLogger().isDebugEnabled())
         debug("OSOslcSerializer::generateIndexedPropertyMap::identifier=" + identifier);         
      
      // The wildcard is stored under the key "*" with no namespace resolution and no nested
      // properties.
      if (identifier.equals("*")) {
         propertySet.put("*", new OslcResourceProperty("*"));
      }
      else {
         QName idQName = getIdentifierAsQName(identifier, reqPrefixNsMap, configPrefixNsMap);            
         // Keys use the QName string form, so "dcterms:title" with dcterms mapped to namespace N
         // is stored as "{N}title". A repeated identifier replaces the earlier entry.
         OslcResourceProperty prop = new OslcResourceProperty(idQName.toString());
         
                  
         propertySet.put(prop.getIdentifier(), prop);
         
         List<IOslcProperty> nestedProps = oslcProperty.getNestedProperties();
         
         // Nested selections recurse into a child map attached to the parent property, using the
         // same prefix maps at every depth.
         if (nestedProps != null && nestedProps.size() > 0) {
            Map<String, OslcResourceProperty> childSet = new HashMap<String, OslcResourceProperty>();                  
            prop.setNestedProperties(childSet);
            for (IOslcProperty nestedProp : nestedProps) {
               generateIndexedPropertyMap(childSet, nestedProp, reqPrefixNsMap, configPrefixNsMap);
            }
         }
      }
      
   }
   
   protected QName getIdentifierAsQName(String identifier, 
         Map<String, String> reqPrefixNsMap, Map<String, String> prefixNsMap) {
      
      // The identifier must contain a colon, because a second nextToken call on "title" alone
      // throws; any tokens after the second are ignored.
      StringTokenizer tokenizer = new StringTokenizer(identifier, ":");
      String prefix = tokenizer.nextToken();
      String localPart = tokenizer.nextToken();
      String ns = (reqPrefixNsMap != null) ? reqPrefixNsMap.get(prefix) : null;
  
      // Falls back to the configured map, which must then be non-null; if neither map knows the
      // prefix, the QName has no namespace.
      if (ns == null) {
         ns = prefixNsMap.get(prefix);
      }
      
      return new QName(ns, localPart);
   }

   protected boolean isRetainsMbos(com.ibm.tivoli.oslc.OslcQuery oslcQuery)	throws MXException {
		String[] rmboArray = oslcQuery.getQueryParam(RETAINMBOS);
		if (rmboArray != null) {
			// Only the first value of a repeated parameter is used.
			return MXFormat.stringToBoolean(rmboArray[0]);
		}
		return false;
	}

	// An e-tag that can be compared against another request to see
   // if the resource has changed.  Returns the resource string's
   // hashCode, which will detect modifications to the resource.
   public String getETag() {
      // Hashes whatever rsBuffer holds when called, so it must run after the subclass has finished
      // writing the serialized content.
      return String.valueOf(rsBuffer.toString().hashCode());
   }
   
   public void setAllowSkipRows(boolean allowSkipRows) {
      this.allowSkipRows = allowSkipRows;
   }
   
   public boolean isAllowSkipRows() {
      return allowSkipRows;
   }

   // True only if every requested property is one of the source resource's
   // properties and is not a resource reference.
   protected boolean isAvailableFromSourceResource(String osName, Set<String> srcRes,	
			Map<String, OslcResourceProperty> requestedProps) {
		OslcResourceDetailInfo resDetInfo = OslcResourceCache.getInstance()
				.getOslcResourceInfo(osName).getPrimaryResourceDetailInfo();
		Set<Map.Entry<String, OslcResourceProperty>> set = requestedProps.entrySet();

		for (Map.Entry<String, OslcResourceProperty> entry : set) {
			// A wildcard request can never be served from the source resource.
			if (entry.getKey().equals("*")) {
				return false;
			}		
			// The keys are QName strings as built by generateIndexedPropertyMap, so valueOf turns
			// them back into the column lookup keys. srcRes must use the same string form.
			QName reqPropQName = QName.valueOf(entry.getKey());
			IfaceColumnInfo ifaceColInfo = resDetInfo.getOslcColumns().get(
							reqPropQName);
			if (ifaceColInfo == null) {
				// Properties that are not columns of the primary resource cannot be served from
				// the source resource.
				return false;
			}
			String name = ifaceColInfo.getName();
			OslcPropertyMapInfo prop = resDetInfo.getOslcPropertyMapInfo(name);
			// Check if it is a reference to another local resource
			if (srcRes.contains(entry.getKey()) && (prop == null || ! prop.isResourceRef())) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
   
   protected boolean isDropNulls(com.ibm.tivoli.oslc.OslcQuery oslcQuery) throws MXException {
      String[] dnArray = oslcQuery.getQueryParam(DROPNULLS);
      if (dnArray != null) {
         // Only the first value is used, and an absent parameter means nulls are dropped.
         return MXFormat.stringToBoolean(dnArray[0]);
      }
      return true;
   }
   
   protected void cleanUpMboSet(MboSetResource msr, MboIterator mboSet) throws RemoteException, MXException {
      // Without a stable-set resource, the iterator's set is closed directly.
      if (msr == null) {
         mboSet.close();
      }
      else {     
         // With a stable set, the callback runs first and the cached stable resource is then
         // released by its id. A release failure is only logged, so cleanup never fails the
         // response.
         msr.cleanUpCallBack();                
         try {
            getLogger().debug("OSOslcJsonSerializer::releasing stable resource ..." + oslcRequest.getStableResourceId());
            TimedResourceCacheFactory.getCache("oslc").releaseResource(oslcRequest.getStableResourceId());
            getLogger().debug("OSOslcJsonSerializer::released stable resource ..." + oslcRequest.getStableResourceId());
         }
         catch (Exception e) {
            getLogger().error(e.getMessage(),e);
         }    
      }
   }

   
   
   protected String getNextPageURI() throws MXException {
      String reqURL = oslcRequest.getRequestURL();
      Map<String, String[]>  params = oslcRequest.getQueryParams();
      StringBuffer uriQuery = new StringBuffer();
      
      // With no pageno parameter the current page is taken to be 1, so the next page is 2;
      // pageno=3 gives pageno=4. A non-numeric value throws NumberFormatException.
      if (!params.containsKey("pageno")) {
         uriQuery.append("pageno=2");
      }
      else {
         if (params.get("pageno") == null) {
            throw new MXApplicationException("oslc","pagenotfound", new String[]{""});
         }
         int pageNum = Integer.parseInt(params.get("pageno")[0]);
         uriQuery.append("pageno=" + (pageNum + 1));
      }
         
      Set<Map.Entry<String, String[]>> queryParamEntrySet = params.entrySet();
      for (Map.Entry<String, String[]> entry : queryParamEntrySet) {
         String key = entry.getKey();
         if ("pageno".equals(key)) {
            continue;
         }
         String[] values = entry.getValue();         
         // Every other parameter is copied, once per value, with its value URL-encoded in UTF-8. A
         // null value is written as "key=", and a value that fails to encode is logged and left
         // out.
         for (String value : values) {
            if (value != null) {
               try {
                 uriQuery.append("&" + key + "=" + URLEncoder.encode(value, "utf-8"));
               } catch (Exception e) {
                  getLogger().error(e.getMessage(), e);
               }
            }
            else {
               uriQuery.append("&" + key + "=");
            }
         }
      }
      
      // Carries the stable-set id forward when the request has one and does not already pass
      // stableId, so that the next page reads the same result set.
      if (oslcRequest.getStableResourceId() != null && !params.containsKey("stableId")) {
         uriQuery.append("&stableId=" + oslcRequest.getStableResourceId());
      }
      String nextPageURI = reqURL + "?" + uriQuery.toString();
      if (getLogger().isDebugEnabled())
         debug("OSOslcSerializer::getNextPageURI::nextPageURI=" + nextPageURI);
      return nextPageURI;
   }
   
   
   protected  Mbo getMboFromKeyValueMap(String osName, Map<String, Object> keyValueMap, UserInfo userInfo) throws MXException, RemoteException {
      
      MosInfo osInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
      // The lookup runs against the primary object of the named structure, not the structure this
      // serializer was built for.
      String objName = osInfo.getPrimaryMosDetailInfo().getObjectName();
      
      Set<Map.Entry<String, Object>> set = keyValueMap.entrySet();
      
      MboSet mboSet = (MboSet) MXServer.getMXServer().getMboSet(objName, userInfo);
      // Exact, case-sensitive matching means that each key value must equal the stored value.
      mboSet.setQbeExactMatch(true);
      mboSet.setQbeCaseSensitive(true); 
      
      for (Map.Entry<String, Object> mapEntry : set) {
         String linkedMboAttrName = mapEntry.getKey();
         String value = null;
         // Each key value is turned into text through MXFormat for numbers and dates, and through
         // toString for anything else; a Float is widened to double first. A null map value
         // throws.
         if ((mapEntry.getValue() instanceof Double) ||
             (mapEntry.getValue() instanceof Float)) {
            value = MXFormat.doubleToString(((Number)mapEntry.getValue()).doubleValue());            
         }
         else if (mapEntry.getValue() instanceof Integer) {
            value = MXFormat.intToString(((Integer)mapEntry.getValue()).intValue());
         }
         else if (mapEntry.getValue() instanceof Long) {
            value = MXFormat.longToString(((Long)mapEntry.getValue()).longValue());
         }
         else if (mapEntry.getValue() instanceof Date) {
            value = MXFormat.dateToString((Date)mapEntry.getValue());
         }
         else {
           value = mapEntry.getValue().toString();
         }
         mboSet.setQbe(linkedMboAttrName, value);
      }
      
      // Returns the first record that matches all of the key values.
      return  (Mbo) mboSet.moveFirst();
   }
   
   protected Map<String, Object> prepareCachedResource(Map<String, String> prefixNsMap,  String osName, 
         String uri, Map<String, Object> keyValueMap) {
      
      if (getLogger().isDebugEnabled())
         debug("OSOslcSerializer::prepareCachedResource::uri::" + uri + " osName::" + osName);
      
      OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
      OslcResourceDetailInfo oslcResourceDetailInfo = resourceInfo.getPrimaryResourceDetailInfo();   

      Set<Map.Entry<String, Object>> set = keyValueMap.entrySet();
      Map<String, Object> cachedProps = new HashMap<String, Object>();
      
      for (Map.Entry<String, Object> entry : set) {
         String linkedMboAttrName = entry.getKey();
         
         if (getLogger().isDebugEnabled())
            debug("OSOslcSerializer::prepareCachedResource::linkedMboAttrName::" + linkedMboAttrName);
         
         // Attribute names are upper-cased for the mapping lookup. Without a mapping, the raw name
         // and this serializer's default namespace are used.
         OslcPropertyMapInfo propMapInfo = oslcResourceDetailInfo.getOslcPropertyMapInfo(linkedMboAttrName.toUpperCase());
         String propName = ((propMapInfo != null && propMapInfo.getPropName() != null)? propMapInfo.getPropName(): linkedMboAttrName);
         String propNs = ((propMapInfo != null && propMapInfo.getPropNs() != null)? propMapInfo.getPropNs(): resDfltNsURI);
         
         if (getLogger().isDebugEnabled())
            debug("OSOslcSerializer::prepareCachedResource::propName::" + propName + " propNs::" + propNs);
         
         String nsPrefix = OslcNsPrefixCache.getInstance().getPrefixForNs(propNs);

         // Registers the prefix in the caller's map only when the namespace has a known prefix and
         // isAddPrefixes allows it.
         if (prefixNsMap != null && nsPrefix != null && isAddPrefixes()) {
            prefixNsMap.put(nsPrefix, propNs);
         }
         // QName.toString leaves out the prefix, so an unmapped attribute "assetnum" is keyed
         // "{default namespace}assetnum".
         cachedProps.put(new QName(propNs, propName, nsPrefix).toString(), entry.getValue());
      }
      
      return cachedProps;
   }

   protected byte[] getAttachment(String uri, MboRemote doclinkMbo) throws RemoteException, MXException {
      // Reads the whole file named by the doclink's urlname into memory.
      return XMLUtils.readXMLFileToBytes(doclinkMbo.getString("urlname"));
   }
   
   protected long getAttachmentSize( MboRemote doclinkMbo) throws RemoteException, MXException {
      // The URLTYPE value is translated to its internal form, so only FILE doclinks report a size
      // and all others give -1. File.length returns 0 for a path that does not exist.
      String internalUrlType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("URLTYPE", doclinkMbo.getString("URLTYPE"));
      if (! "FILE".equals(internalUrlType)) {
         return -1;
      }
      File file = new File(doclinkMbo.getString("urlname"));
      return file.length();
   }
   
 	protected MXLogger getLogger() {
		// The logger is looked up by name on each call, using the name set in the constructor.
		return MXLoggerFactory.getLogger(loggerName);
	}
 	
 	protected boolean isAddPrefixes() {
 		// Hook used by prepareCachedResource; subclasses can return false to stop it from adding
 		// namespace prefixes.
 		return true;
 	}

}
