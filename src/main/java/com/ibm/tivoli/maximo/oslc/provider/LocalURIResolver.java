/*
 * Turns OSLC resource URIs and path segment lists back into Maximo records or record sets. The URI
 * constructors split off the last path segment. With no query, that segment is the resource id and
 * the one before it is the object structure name. With a query, the last segment is the structure
 * name and the "resourceQbe=" pairs fill keyValueMap. An id is either a numeric unique id or "_"
 * followed by encoded "/"-joined key values in sorted key order. The resolvePath overloads walk a
 * list of segments (structure, id, then relation and child id pairs) recursively into a
 * ResolvedResource. resourceId and osName are shared state: constructors or resolvePath must set
 * them before getMboForUniformId or the getters are used.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.app.doclink.DoclinksSet;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class LocalURIResolver {
	/**
	 * Result of a path walk. It holds either one mbo or one mbo set, and collection tells which.
	 * attachment and meta are package fields set only by the attachment branch of resolvePath.
	 */
	public static final class ResolvedResource {		
		boolean attachment = false;
		boolean meta = false;
		
		private MboRemote mbo;
		private MboSetRemote mboSet;
		private String osName;
		private boolean collection = false;
		private OslcResourceDetailInfo detInfo;
		
		private ResolvedResource(MboRemote mbo) { 			
			this.mbo = mbo;
			collection = false;
		}
		
		private ResolvedResource(MboSetRemote mboSet) {
			this.mboSet = mboSet;
			collection = true;
		}
		
		public void setOslcResourceDetailInfo(OslcResourceDetailInfo detInfo) {
			this.detInfo = detInfo;
		}
		
		public OslcResourceDetailInfo getOslcResourceDetailInfo() {
			return detInfo;
		}
		
		public boolean isCollection() { return collection; }
		public boolean isAttachment() { return attachment; }
		public boolean isMeta() { return meta; }
		
		public MboRemote getMbo() { return mbo; }
		public MboSetRemote getMboSet() { return mboSet; }
		public String getOsName() { return osName; }
	}
	
	/**
	 * Either a string of digits (a unique id) or "_" plus encoded key values.
	 */
	private String resourceId = null;
	/**
	 * Names come lowercased when decoded from a "_" id, and as given when they come from a query
	 * string or a keyMap.
	 */
	private Map<String, Object> keyValueMap = new HashMap<String, Object>();
	private String osName = null;
	private boolean idURI = false;
	/**
	 * The single value asked for by the constructor that takes a key; it stays null otherwise.
	 */
	private Object keyValue = null;
	
	/**
	 * When false, a path of only the structure name resolves to a collection without opening an
	 * mbo set.
	 */
	private boolean resolveRootCollection = true;
	private boolean script=false;

	/**
	 * Sets the id and structure name directly and parses nothing, so getMboForUniformId can be
	 * called at once.
	 */
	public LocalURIResolver(String resourceId, String osName) {
		this.resourceId = resourceId;
		this.osName = osName;
	}
	
	/**
	 * With create true, the last segment is read as the structure name and any query is ignored.
	 */
	public LocalURIResolver(String uri, boolean create) throws MXException {
		this(uri, create, false);
	}		
	
	/**
	 * An id URI whose keys are also decoded into keyValueMap at construction.
	 */
	public LocalURIResolver(String uri) throws MXException {
		this(uri, false, true);
	}
	
	public LocalURIResolver() {
		this(true);
	}
	
	public LocalURIResolver(boolean resolveRootCollection) {
		this.resolveRootCollection = resolveRootCollection;
	}
	
	/**
	 * Opens the named relation on mbo; the relation counts as attachments only when its set is a
	 * DoclinksSet.
	 */
	public boolean isAttachment(MboRemote mbo, String relation) throws RemoteException, MXException {
		return mbo.getMboSet(relation) instanceof DoclinksSet;
	}
	
	/**
	 * Starts a relation walk from an already loaded mbo, using the primary resource detail of the
	 * named structure.
	 */
	public ResolvedResource resolvePath(String osName, List<String> resPath, MboRemote mbo) throws RemoteException, MXException {
		final OslcResourceInfo resInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		final OslcResourceDetailInfo resDetInfo = resInfo.getPrimaryResourceDetailInfo();
		return resolvePath(resDetInfo, resPath, mbo);
	}
	
	/**
	 * resPath.get(0) stands for the structure, get(1) is an optional id and the rest are relation
	 * and id pairs. For example, a three-segment path loads the record by id, then recurses on the
	 * single relation segment and returns that relation's set.
	 */
	public ResolvedResource resolvePath(String osName, List<String> resPath, UserInfo userInfo) throws RemoteException, MXException {
		osName = osName.toUpperCase();
		
		OslcResourceInfo resInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		OslcResourceDetailInfo resDetInfo = resInfo.getPrimaryResourceDetailInfo();
		
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);

		ResolvedResource rr = null;
		
		// Stored because getMboForUniformId reads this.osName to find the sorted key list.
		this.osName = osName;
		
		// A single path segment resolves to the root collection; when
		// resolveRootCollection is false, a collection without an mbo set is returned instead.
		
		MboSetRemote mboSet = null;
		if (resPath.size() == 1 && !resolveRootCollection) {
		    rr = new ResolvedResource(mboSet);
		    rr.osName = osName;
		    rr.setOslcResourceDetailInfo(resDetInfo);
		    return rr;
		}
		
		// Use this mbo set object to grab the mbo below
		mboSet = MXServer.getMXServer().getMboSet(mosInfo.getPrimaryMosDetailInfo().getObjectName(), userInfo);
		// Sets the structure's authorization application on the set before records are fetched.
		mboSet.setApp(mosInfo.getAuthApp());
			
		if (resPath.size() > 1) {
		    // getMboForUniformId reads the id from this field, so it must be set before the next
		    // call.
		    this.resourceId = resPath.get(1);
				
		    MboRemote mbo = (Mbo) getMboForUniformId(mboSet);
				
			// Both an unknown id and an id that fails the encoded key check end here with
			// osresourcenotfound.
			if (mbo == null) {
				String[] params = new String[] { osName, resourceId };
				throw new MXApplicationException("oslc", "osresourcenotfound", params);
			}

			if (resPath.size() > 2) {
				// Recursively resolve the path
				return resolvePath(resDetInfo, resPath.subList(2, resPath.size()), mbo);
			} else {
				// Return the resolved object
				rr = new ResolvedResource(mbo);
				rr.osName = osName;
				rr.setOslcResourceDetailInfo(resDetInfo);
				return rr;
			}
			
		} else {
			// Return the resolved collection
			rr = new ResolvedResource(mboSet);
			rr.osName = osName;
			rr.setOslcResourceDetailInfo(resDetInfo);
			return rr;
		}

	}		
	
	/**
	 * resPath.get(0) is a relation name on mbo. A null childResDetInfo means the segment is not a
	 * child resource of this structure, and it is then looked up as a related resource that links
	 * to another structure.
	 */
	public ResolvedResource resolvePath(OslcResourceDetailInfo resDetInfo, List<String> resPath, 
			MboRemote mbo) throws RemoteException, MXException {
		
		// determine how next this segment should be treated
		OslcResourceDetailInfo childResDetInfo = resDetInfo.getResourceDetailInfo(resPath.get(0));
				
		if (isAttachment(mbo, resPath.get(0))) {
			
			// Handle a doclink 
			ResolvedResource rr = null;
					    
			if (resPath.size() == 1) {
				// Return a collection of attachments				
				rr = new ResolvedResource(mbo.getMboSet(resPath.get(0)));
				rr.attachment = true;
				rr.setOslcResourceDetailInfo(childResDetInfo);
			} else {
				// Return one attachment
				String attachmentId = resPath.size() > 2 ? resPath.get(2) : resPath.get(1);
				rr = new ResolvedResource(mbo.getMboSet(resPath.get(0)).getMboForUniqueId(Long.parseLong(attachmentId)));
				rr.attachment = true;
				rr.setOslcResourceDetailInfo(childResDetInfo);
				rr.meta = ( resPath.size() > 2 );
			}
			
			return rr;
			
		} else {
			MboRemote childMbo = null;

			OslcRelatedResourceInfo relatedInfo = null;
			MboSetRemote mboSet = mbo.getMboSet(resPath.get(0));
		
			if (childResDetInfo == null) {
				relatedInfo = resDetInfo.getRelatedResourceInfo(resPath.get(0));
				// The linked structure's authorization application is applied to the related set
				// only when the structure names one.
				if ((relatedInfo.getLinkedOSName() != null) && 
					(ObjectStructureCache.getInstance().getMosInfo(relatedInfo.getLinkedOSName()).getAuthApp() != null)) {
					mboSet.setApp(ObjectStructureCache.getInstance().getMosInfo(relatedInfo.getLinkedOSName()).getAuthApp());
				}
			}
			
			// osName on the result is set only for related resources, and no detail info is
			// attached in this branch.
			if (resPath.size() == 1) {
				ResolvedResource rr = new ResolvedResource(mboSet);
				if (relatedInfo != null)
					rr.osName = relatedInfo.getLinkedOSName();
				
				return rr;
			}
			
			String id = resPath.get(1);
				
			// Only an all-digit id is looked up. Any other id yields null, which for a two-segment
			// path gives a non-collection result whose mbo is null.
			childMbo = id.matches("\\d+") ? mboSet.getMboForUniqueId(Long.parseLong(id)) : null;
					
			if (resPath.size() == 2) {
				ResolvedResource rr = new ResolvedResource(childMbo);
				if (relatedInfo != null)
					rr.osName = relatedInfo.getLinkedOSName();
				
				return rr;
			} else {
				// The walk continues with the linked structure's primary detail, since the related
				// set belongs to that structure.
				if (relatedInfo != null) {					
					OslcResourceInfo resInfo = OslcResourceCache.getInstance().getOslcResourceInfo(relatedInfo.getLinkedOSName());
					childResDetInfo = resInfo.getPrimaryResourceDetailInfo();
				}
				
				// A missing child fails only when more segments follow; the exception carries the
				// relation name and the id.
				if (childMbo == null) {
					throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { resPath.get(0), id });
				}
				return resolvePath(childResDetInfo, resPath.subList(2, resPath.size()), childMbo);
		    }
		}

	}
		
	public LocalURIResolver(String uri, Map<String, String> keyMap, UserInfo userInfo) throws MXException {
		this(uri, keyMap, null, userInfo);
	}
	
	/**
	 * create suppresses query parsing. fillKeyMap decodes the id into keyValueMap, but only for id
	 * URIs.
	 */
	public LocalURIResolver(String uri, boolean create, boolean fillKeyMap) throws MXException {
		try {
			URI uriParser = new URI(uri);

			String uriPath = uriParser.getPath();
			// Removing a trailing "/" keeps the last segment from being empty.
			if(uriPath.endsWith("/"))
				uriPath = uriPath.substring(0, uriPath.length() - 1);
			
			String queryParams = uriParser.getQuery();			
			// The index must be above 0, so "/script/" at the very start of the path does not set
			// the flag.
			if (uriPath.indexOf("/script/")>0)
				this.script=true;
						
			int index = uriPath.lastIndexOf('/');
 	
			String pathToken = uriPath.substring(index + 1);
			uriPath = uriPath.substring(0, index);
						
			// For example, path "/a/os/abc/123" with no query gives resourceId "123" and osName
			// "ABC".
			if ( !create && ( (queryParams == null) || (queryParams.trim().length() <= 0)) ) {
				idURI = true;
				resourceId = pathToken;
								
				index = uriPath.lastIndexOf('/');
				osName = uriPath.substring(index + 1).toUpperCase();
			
				if(fillKeyMap) {
					fillKeyValueMap();
				}
				
			} else {
				idURI = false;
				
				osName = pathToken.toUpperCase();
				if ( !create ) {
					parseQueryParams(queryParams, null);
				}
			}
			
		} catch (URISyntaxException e) {
			// The RemoteException is replaced by an MXSystemException that carries no cause.
			throw new MXApplicationException("system", "major", e);
		} catch (RemoteException re) {
			throw new MXSystemException("system", "unknownobject");
		}
	}
	
	public boolean isScript() {
		return script;
	}
	
	/**
	 * With a query, the pairs are parsed and key picks keyValue. Otherwise the URI is an id URI:
	 * with a null key the whole keyValueMap is filled from keyMap, and with a key only keyValue is
	 * set.
	 */
	public LocalURIResolver(String uri, Map<String, String> keyMap, String key, UserInfo userInfo) throws MXException {
		try {
			URI uriParser = new URI(uri);
			String uriPath = uriParser.getPath();
			String queryParams = uriParser.getQuery();
			
			if(uriPath.endsWith("/"))
				uriPath = uriPath.substring(0, uriPath.length() - 1);
						
			int index = uriPath.lastIndexOf('/');
			String pathToken = uriPath.substring(index + 1);
			uriPath = uriPath.substring(0, index);
			
			if ( (queryParams != null) && (queryParams.trim().length() > 0) ) {
				idURI = false;
								
				osName = pathToken.toUpperCase();
				parseQueryParams(queryParams, key);
			} else {
				idURI = true;
				resourceId = pathToken;
				
				index = uriPath.lastIndexOf('/');
				osName = uriPath.substring(index + 1).toUpperCase();
								
				if(key == null) {
					this.getMboParams(keyMap, userInfo);
				} else {
					this.getMboParams(key, userInfo);
				}
			}
			
		} catch (URISyntaxException e) {
			throw new MXApplicationException("system", "major", e);
		} catch (RemoteException re) {
			throw new MXSystemException("system", "unknownobject");
		}
	}
	
	private void parseQueryParams(String queryParams, String key) throws MXException, RemoteException {
		// The query is taken to start with "resourceQbe="; that many characters are cut without
		// checking. Each "&"-separated pair is name=value. A missing value is taken as empty, and a
		// value with "=" keeps only its first part. Names are stored as given, not lowercased.
		String resQbe = queryParams.substring("resourceQbe=".length());
		StringTokenizer strtk = new StringTokenizer(resQbe, "&");
		while (strtk.hasMoreTokens()) {
			String tok = strtk.nextToken();
			StringTokenizer strtk1 = new StringTokenizer(tok, "=");
			if (!strtk1.hasMoreTokens()) {
				continue;
			}
			String attrName = strtk1.nextToken();
			String value = strtk1.hasMoreTokens() ? strtk1.nextToken() : "";
			
			// The structure's primary object is looked up again for each pair. Each value is
			// converted according to that object's attribute type.
			MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
			
			String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
			
			MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject);
			MboValueInfo mboValInfo = mboSetInfo.getMboValueInfo(attrName);
			int maxType = mboValInfo.getTypeAsInt();
			
			keyValueMap.put(attrName, ConversionUtil.getValueAsObject(value, maxType));
		}
		
		if(key != null) {
			// The lookup is by exact name, and query names are not lowercased, so key must match
			// the query's spelling.
			keyValue = keyValueMap.get(key);
		}
	}
	
	/**
	 * For a "_" id, the decoded parts are paired by position with the sorted key list, and
	 * "~NULL~" is kept as a string instead of being converted. For a numeric id, the keys of
	 * keyMap (not its values) are read from the record by type.
	 */
	private void getMboParams(Map<String, String> keyMap, UserInfo userInfo) throws MXException, RemoteException {		
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		
		String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		
		if(resourceId.startsWith("_")) {
			List<MboValueInfo> keyList = ObjectStructureCache.getInstance().getMosInfo(osName).getSortedKeyList();
						
			List<String> keyValueList = getKeyValueList();
			if(keyList.size() != keyValueList.size())
				throw new MXApplicationException("oslc", "nomatchkeyvalue");
			
			for(int i = 0; i < keyList.size(); i++) {
				String data = keyValueList.get(i);
				MboValueInfo mvi = keyList.get(i);
				
				if(data.equals("~NULL~")) {
					keyValueMap.put(mvi.getAttributeName().toLowerCase(), data);
				} else {
					keyValueMap.put(mvi.getAttributeName().toLowerCase(),
							ConversionUtil.getValueAsObject(data, mvi.getTypeAsInt()));
				}
			}
		} else {
			Set<String> keySet = keyMap.keySet();
			
			// If keyMap holds only the unique id attribute, the id itself is the value and no
			// record is fetched.
			if(keySet.size() == 1) {
				String uniqueIDName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject).getUniqueIDName();
				
				if(keySet.contains(uniqueIDName)) {
					keyValueMap.put(uniqueIDName, new Long(resourceId));
					return;
				}
			}
		
			// The set is closed once all values have been read.
			MboSetRemote set = MXServer.getMXServer().getMboSet(primaryObject, userInfo);
			MboRemote mbo = set.getMboForUniqueId(new Long(resourceId));
			
			MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject);
			
			Iterator itrNames = keyMap.keySet().iterator();
			
			while (itrNames.hasNext()) {
				String key = (String)itrNames.next();
				
				MboValueInfo mboValInfo = mboSetInfo.getMboValueInfo(key);
				int maxType = mboValInfo.getTypeAsInt();
				
				keyValueMap.put(key, ConversionUtil.getMboValueAsObject(key, mbo, maxType));
			}
			set.close();
		}		
	}
	
	/**
	 * Looks for key among the decoded id parts by comparing it with each lowercased attribute
	 * name, so only a lowercase key can match there.
	 */
	private void getMboParams(String key, UserInfo userInfo) throws MXException, RemoteException {				
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		
		String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		
		if(resourceId.startsWith("_")) {
			List<MboValueInfo> keyList = mosInfo.getSortedKeyList();
						
			List<String> keyValueList = getKeyValueList();
			if(keyList.size() != keyValueList.size())
				throw new MXApplicationException("oslc", "nomatchkeyvalue");
			
			for(int i = 0; i < keyList.size(); i++) {
				String data = keyValueList.get(i);
				MboValueInfo mvi = keyList.get(i);
				
				if((mvi.getAttributeName().toLowerCase()).equals(key)) {
					if(data.equals("~NULL~")) {
						keyValue = data;
						return;
					}
					
					keyValue = ConversionUtil.getValueAsObject(data, mvi.getTypeAsInt());
					return;
				}
			}
			
			// The key is not part of the resource id, so read it from the mbo
			MboRemote mbo = this.getMboForUniformId(primaryObject, userInfo); 
		
			MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject);
			MboValueInfo mboValInfo = mboSetInfo.getMboValueInfo(key);
			int maxType = mboValInfo.getTypeAsInt();
			
			keyValue = ConversionUtil.getMboValueAsObject(key, mbo, maxType);
			mbo.getThisMboSet().close();
			return;
		}
		
		String uniqueIDName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject).getUniqueIDName();
		
		// Asking for the unique id attribute of a numeric id needs no lookup.
		if(key.equals(uniqueIDName)) {
			keyValue = new Long(resourceId);
			return;
		}
		
		MboSetRemote set = MXServer.getMXServer().getMboSet(primaryObject, userInfo);
		MboRemote mbo = set.getMboForUniqueId(new Long(resourceId));
		
		MboSetInfo mboSetInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject);
		
		MboValueInfo mboValInfo = mboSetInfo.getMboValueInfo(key);
		int maxType = mboValInfo.getTypeAsInt();
		
		keyValue = ConversionUtil.getMboValueAsObject(key, mbo, maxType);
		set.close();
	}
	
	public MboRemote getMboForURI(UserInfo userInfo) throws MXException, RemoteException {
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		
		String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		return getMboForUniformId(primaryObject, userInfo);
	}

	/**
	 * Opens a new set of the given object for the user, then resolves resourceId in it.
	 */
	public MboRemote getMboForUniformId(String primaryMboName, UserInfo userInfo) throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet(primaryMboName, userInfo);
		return getMboForUniformId(mboSet);
	}
	
	/**
	 * Returns null when no record matches.
	 */
	public MboRemote getMboForUniformId(MboSetRemote mboSet) throws MXException, RemoteException {
		if(resourceId.startsWith("_")) {
			// Only an id that is base64 and decodes exactly (encodes back to itself) names a record.
			String encodedKeys = resourceId.substring(1);
			// The round trip rejects ids that match the pattern but would not encode back to the
			// same text.
			if(!encodedKeys.matches("([\\w~]{4})*([\\w~]{2}--|[\\w~]{3}-)?") || !OslcUtils.encodeResourceId(OslcUtils.recoverResourceId(encodedKeys)).equals(encodedKeys))
				return null;
			List<MboValueInfo> keyList = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getSortedKeyList();
			List<String> keyValueList = getKeyValueList();
			
			// A valid id with the wrong number of parts throws instead of returning null.
			if(keyList.size() != keyValueList.size())
				throw new MXApplicationException("oslc", "nomatchkeyvalue");
			
			// Exact, case-sensitive QBE makes each key select only its own value.
			mboSet.setQbeExactMatch(true);
			mboSet.setQbeCaseSensitive(true);
			for(int i = 0; i < keyList.size(); i++) {
				String data = keyValueList.get(i);
				MboValueInfo mvi = keyList.get(i);
				if(data.equals("~NULL~")) {
					// The "~NULL~" marker is passed to setQbe unchanged.
					mboSet.setQbe(mvi.getAttributeName(), data);
				} else {
					// Values are put back into the set user's locale format before QBE parses
					// them.
					mboSet.setQbe(mvi.getAttributeName(), 
							ConversionUtil.getValueAsLocalazedString(data, mvi.getTypeAsInt(), mboSet.getUserInfo().getLocale()));
				}
			}
			
			// Gives the first record that matches the key QBE, or null.
			return mboSet.moveFirst();
			
		} else {
			// an id that is neither "_" and the keys nor a number names no record
			return resourceId.matches("\\d+") ? mboSet.getMboForUniqueId(new Long(resourceId)) : null;
		}
	}
	
	private void fillKeyValueMap() throws MXException, RemoteException {
		// A numeric id is stored under the unique id attribute name. A non-numeric id that lacks
		// the "_" prefix throws NumberFormatException here.
		if(!resourceId.startsWith("_")) {
			MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
			String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
			String uniqueIDName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(primaryObject).getUniqueIDName();
			
			keyValueMap.put(uniqueIDName, new Long(resourceId));
		} else {
			List<MboValueInfo> keyList = ObjectStructureCache.getInstance().getMosInfo(osName.toUpperCase()).getSortedKeyList();
			List<String> keyValueList = getKeyValueList();
			
			if(keyList.size() != keyValueList.size())
				throw new MXApplicationException("oslc", "nomatchkeyvalue");
			
			for(int i = 0; i < keyList.size(); i++) {
				String data = keyValueList.get(i);
				MboValueInfo mvi = keyList.get(i);
				if(data.equals("~NULL~")) {
					keyValueMap.put(mvi.getAttributeName().toLowerCase(), data);
				} else {
					keyValueMap.put(mvi.getAttributeName().toLowerCase(), 
						   ConversionUtil.getValueAsObject(data, mvi.getTypeAsInt()));
				}
			}
		}
	}
	
	/**
	 * Decodes the id after its "_" and splits it on "/", e.g. "1001/BEDFORD" gives ["1001",
	 * "BEDFORD"]. StringTokenizer skips empty parts, so "a//b" yields two values, and callers then
	 * throw nomatchkeyvalue on the count check.
	 */
	private List<String> getKeyValueList() throws MXException {
		List<String> valueList = new ArrayList<String>();
		String decodedKey = OslcUtils.recoverResourceId(resourceId.substring(1));
		StringTokenizer strtk = new StringTokenizer(decodedKey, "/");
		while (strtk.hasMoreTokens()) {
			valueList.add(strtk.nextToken());
		}
		
		return valueList;
	}
		
	public String getResourceId() {
		return resourceId;
	}
	
	public String getOSName() {
		return osName;
	}
	
	public Object getKeyValue() {
		return keyValue;
	}
	
	/**
	 * Returns the field itself, so the caller's changes show up in this resolver.
	 */
	public Map<String, Object> getKeyValueMap() {
		return keyValueMap;
	}
	
	public boolean isIdURI() {
		return idURI;
	}
}
