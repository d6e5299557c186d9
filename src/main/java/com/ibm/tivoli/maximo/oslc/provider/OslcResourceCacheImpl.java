/*
 * Builds the tenant's resource map from four tables read through the system user's connection.
 * oslcresourcedetail and ososlcmap rows are first grouped under an OSNAME~HIERARCHYPATH key and
 * oslcquery rows under the structure name. Each oslcresource row is then matched to its object
 * structure and given one OslcResourceDetailInfo per object of the structure. Structures whose
 * usewithapp is OSLC but have no row then get default resources, setKeyMapAsURIID marks link key
 * maps that can serve as URI ids, and only then is the new map assigned, so a failed load keeps
 * the old one.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.oslc.Constants;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MaximoCache;
import psdi.mbo.MboValueInfo;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The OSLC resources of one tenant, keyed by object structure name in upper case: one per
 * oslcresource row, with its objects from oslcresourcedetail, the properties of their attributes
 * from ososlcmap and its saved queries from oslcquery. An object structure used with OSLC that has
 * no oslcresource row is served with defaults: its name as resource name and the spi namespace.
 * Integration structures are not (isAllowIntegrationOSAsResource is false).
 */
public class OslcResourceCacheImpl implements MaximoCache {

	private Map<String, OslcResourceInfo> resourceMap = new HashMap<String, OslcResourceInfo>();

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	/** The resources whose type is in the namespace. */
	public List<OslcResourceInfo> getOslcResourcesForDomain(String nsURI) {
		List<OslcResourceInfo> list = new ArrayList<OslcResourceInfo>();
		for (OslcResourceInfo resInfo : resourceMap.values()) {
			if (nsURI != null && nsURI.equals(resInfo.getOslcNamespace())) {
				list.add(resInfo);
			}
		}
		return list;
	}

	/** The resource of an object structure (any case), or null. */
	public OslcResourceInfo getOslcResourceInfo(String osName) {
		return osName == null ? null : resourceMap.get(osName.toUpperCase());
	}

	public Map<String, OslcResourceInfo> getOslcResourceMap() {
		return resourceMap;
	}

	/** Whether object structures used with integration are served without an oslcresource row: no. */
	public boolean isAllowIntegrationOSAsResource() {
		return false;
	}

	public void init() throws MXException {
		// Rows are matched against this snapshot of all object structures, looked up by
		// upper-cased name.
		Map<String, MosInfo> allMos = ObjectStructureCache.getInstance().getAllMos();
		Map<String, OslcResourceInfo> map = new HashMap<String, OslcResourceInfo>();
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();

			// Rows of objects and of attributes, keyed "OSNAME~HIERARCHYPATH".
			Map<String, String[]> details = new HashMap<String, String[]>();
			ResultSet rs = s.executeQuery("select intobjectname, hierarchypath, oslcpropname, oslcpropns, oslcpropvaluename,"
					+ " oslcpropvalns, cardinality, linkedosname, targetrelation, targetkeymap from oslcresourcedetail");
			while (rs.next()) {
				// Columns 3 to 10 (oslcpropname through targetkeymap) are copied in query order,
				// so row[0] is the property name and row[7] the target key map, the order in which
				// addResourceDetails passes them on.
				String[] row = new String[8];
				for (int i = 0; i < row.length; i++) {
					row[i] = rs.getString(i + 3);
				}
				details.put(key(rs.getString(1), rs.getString(2)), row);
			}
			rs.close();

			Map<String, Map<String, OslcPropertyMapInfo>> props = new HashMap<String, Map<String, OslcPropertyMapInfo>>();
			rs = s.executeQuery("select intobjectname, hierarchypath, attributename, oslcpropname, oslcpropns, linkosname,"
					+ " linkrelation, keymap, resourceref, overridetype from ososlcmap");
			while (rs.next()) {
				String key = key(rs.getString(1), rs.getString(2));
				Map<String, OslcPropertyMapInfo> attrMap = props.get(key);
				if (attrMap == null) {
					attrMap = new HashMap<String, OslcPropertyMapInfo>();
					props.put(key, attrMap);
				}
				// Upper-cased because getOslcPropertyMapInfo upper-cases its argument before
				// looking it up.
				String attributeName = rs.getString(3).toUpperCase();
				int overrideType = rs.getInt(10);
				// getInt returns 0 for a SQL null, which would read as a real type, so wasNull
				// turns it into -1, meaning the attribute's own type.
				if (rs.wasNull()) {
					overrideType = -1;
				}
				attrMap.put(attributeName, new OslcPropertyMapInfo(attributeName, rs.getString(4), rs.getString(5),
						rs.getString(6), rs.getString(7), rs.getString(8), rs.getInt(9) == 1, overrideType));
			}
			rs.close();

			Map<String, Map<String, SavedQueryInfo>> queries = new HashMap<String, Map<String, SavedQueryInfo>>();
			rs = s.executeQuery("select intobjectname, app, clausename, description, usage from oslcquery where clausename is not null");
			while (rs.next()) {
				String osName = rs.getString(1).toUpperCase();
				Map<String, SavedQueryInfo> queryMap = queries.get(osName);
				if (queryMap == null) {
					queryMap = new HashMap<String, SavedQueryInfo>();
					queries.put(osName, queryMap);
				}
				String usage = rs.getString(5);
				// A usage of "A , B" becomes {A, B}: the string is trimmed and split on commas
				// with any surrounding spaces; a null usage stays null rather than becoming an
				// empty set.
				Set<String> usageSet = usage == null ? null : new HashSet<String>(Arrays.asList(usage.trim().split("\\s*,\\s*")));
				queryMap.put(rs.getString(3), new SavedQueryInfo(rs.getString(3), rs.getString(4), false, rs.getString(2), usageSet));
			}
			rs.close();

			// The namespace of a resource is its own, or else its domain's.
			rs = s.executeQuery("select r.intobjectname, r.oslcname, coalesce(r.oslcnsuri, d.nsuri), r.dfltnsuri, r.oslcsearchattrs,"
					+ " r.oslcspattr, r.pagesize, r.usage, r.iscache, r.useidasuri"
					+ " from oslcresource r left outer join oslcdomain d on d.domainname = r.domainname");
			while (rs.next()) {
				// A row that names a structure missing from the cache is logged and skipped, and
				// the load goes on.
				MosInfo mosInfo = allMos.get(rs.getString(1).toUpperCase());
				if (mosInfo == null) {
					getLogger().error("OSLC resource " + rs.getString(2) + " names the unknown object structure " + rs.getString(1));
					continue;
				}
				// The key comes from the cache's structure name, not the row's spelling; a null
				// page size reads as 0, meaning no paging.
				OslcResourceInfo resInfo = new OslcResourceInfo(mosInfo.getIntObjectName(), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5), rs.getString(6), rs.getInt(7), rs.getString(8), rs.getInt(9) == 1,
						rs.getInt(10) == 1, false);
				addResourceDetails(resInfo, mosInfo, details, props);
				if (queries.get(resInfo.getOsName()) != null) {
					resInfo.getSavedQueryMap().putAll(queries.get(resInfo.getOsName()));
					// a query whose usage is a @PreparedQuery of the definition class runs that method
					for (SavedQueryInfo query : resInfo.getSavedQueryMap().values()) {
						query.setPreparedQuery(SavedQueryHandler.getPreparedQuery(mosInfo.getDefClass(), query.getUsage()));
					}
				}
				map.put(resInfo.getOsName(), resInfo);
			}
			rs.close();

			for (MosInfo mosInfo : allMos.values()) {
				String osName = mosInfo.getIntObjectName();
				// Structures that already have a row are skipped; each remaining one whose
				// usewithapp is OSLC, in any case, gets a resource named after the structure in
				// the spi namespace, with no paging, search or usage.
				if (!map.containsKey(osName) && "OSLC".equalsIgnoreCase(mosInfo.getUseWithApp())) {
					OslcResourceInfo resInfo = new OslcResourceInfo(osName, osName, Constants.SPI_NS.getURI(), null, null, null, 0,
							null, false, false, true);
					addResourceDetails(resInfo, mosInfo, details, props);
					map.put(osName, resInfo);
				}
			}
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					getLogger().error(re.getMessage(), re);
				}
			}
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				getLogger().error(e);
			}
		}
		// Runs after the try block, once every resource, defaulted ones included, is in the map,
		// because link targets are looked up in that map.
		setKeyMapAsURIID(map, allMos);
		resourceMap = map;
	}

	private static String key(String osName, String hPath) {
		// e.g. os1 and obj/child give OS1~OBJ/CHILD, the same key that the detail and mapping rows
		// were grouped under.
		return osName.toUpperCase() + "~" + hPath.toUpperCase();
	}

	private void addResourceDetails(OslcResourceInfo resInfo, MosInfo mosInfo, Map<String, String[]> details,
			Map<String, Map<String, OslcPropertyMapInfo>> props) {
		String primaryObject = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		// addResourceDetailInfo treats the first detail added as the primary one, so the order of
		// getMosDetailList decides which object that is.
		for (MosDetailInfo mosDetailInfo : mosInfo.getMosDetailList()) {
			String key = key(resInfo.getOsName(), mosDetailInfo.getObjectPath());
			// An object with no detail row gets an all-null row, so every property takes its
			// default, and an object with no mappings gets an empty mapping map.
			String[] row = details.containsKey(key) ? details.get(key) : new String[8];
			Map<String, OslcPropertyMapInfo> attrMap = props.containsKey(key) ? props.get(key) : new HashMap<String, OslcPropertyMapInfo>();
			resInfo.addResourceDetailInfo(new OslcResourceDetailInfo(resInfo, mosDetailInfo, primaryObject, row[0], row[1],
					row[2], row[3], row[4], row[5], row[6], row[7], attrMap));
		}
	}

	/**
	 * A key map without literals whose targets are exactly the key attributes of the linked
	 * structure gives the linked resource's URI id, unless that resource uses unique ids as URIs.
	 */
	private void setKeyMapAsURIID(Map<String, OslcResourceInfo> map, Map<String, MosInfo> allMos) {
		for (OslcResourceInfo resInfo : map.values()) {
			for (OslcResourceDetailInfo detailInfo : resInfo.getOslcRelatedResources().values()) {
				for (OslcPropertyMapInfo propMap : detailInfo.getOslcProps().values()) {
					// Links to structures with no resource in the map, to resources that use
					// unique ids as URIs, and key maps that are missing or hold a 'literal' keep
					// the flag false.
					OslcResourceInfo linkedResInfo = propMap.getLinkOSName() == null ? null : map.get(propMap.getLinkOSName());
					if (linkedResInfo == null || linkedResInfo.isUseIDAsURI() || propMap.getKeyMap() == null
							|| propMap.isKeyMapHasLiteral()) {
						continue;
					}
					Set<String> keys = new HashSet<String>();
					// e.g. a linked structure keyed by SITEID and ASSETNUM gives {siteid,
					// assetnum}; the key map assetnum=assetnum&siteid=siteid matches it, while one
					// that also maps orgid does not.
					for (MboValueInfo mboValueInfo : allMos.get(propMap.getLinkOSName()).getSortedKeyList()) {
						keys.add(mboValueInfo.getAttributeName().toLowerCase());
					}
					propMap.keyMapAsURIID = keys.equals(propMap.getKeyMap().keySet());
				}
			}
		}
	}

	public void reload() throws MXException {
		init();
	}

	/**
	 * The key is ignored and all resources are reloaded.
	 */
	public void reload(String key) throws MXException {
		reload();
	}

	public String getName() {
		return "OSLCRES";
	}
}
