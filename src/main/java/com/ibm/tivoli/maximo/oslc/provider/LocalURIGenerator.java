/*
 * Builds OSLC resource URIs for Maximo records, each made of the web app URL, "os/", the
 * lowercased object structure name and a resource id. When the resource is set to use its id as
 * the URI, the id is the record's unique id. Otherwise it is "_" followed by the encoded key
 * values joined with "/". Key values are read from the mbo by type in uriValue, which also records
 * each typed value in the caller's keyValueMap under the lowercased attribute name.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

public class LocalURIGenerator {
	/**
	 * Set once by the constructor and always ends in "os/", so callers append only the structure
	 * name and id.
	 */
	private String oslcBaseOSURI = null;
	
	public LocalURIGenerator() throws MXException {
		String publicURI = OslcUtils.getOslcWebAppURL();
		oslcBaseOSURI = publicURI + "os" + "/";
	}
		
	/**
	 * The values of keyMap are taken as attribute names on srcMbo, in the map's iteration order.
	 * An empty keyMap leaves the buffer empty, and the substring below then throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getURI(MboRemote srcMbo, String linkedOSName, Map<String, String> keyMap, Map<String, Object> keyValueMap) throws RemoteException, MXException {
		Set<Map.Entry<String, String>> set = keyMap.entrySet();
				
		StringBuffer strb = new StringBuffer();
		for (Map.Entry<String, String> entry : set) {
            String srcAttr = entry.getValue();
        	
            MboSetInfo setInfo = srcMbo.getThisMboSet().getMboSetInfo();
            MboValueInfo mboValInfo = setInfo.getMboValueInfo(srcAttr);
            String uriValue = uriValue(srcMbo, mboValInfo, keyValueMap);
            strb.append(uriValue + "/");
        }
    	
		// Drops the trailing "/" added after the last key, e.g. "1001/BEDFORD/" becomes
		// "1001/BEDFORD" before encoding.
		String uriID = strb.substring(0, strb.length() - 1);
		return oslcBaseOSURI + linkedOSName.toLowerCase() + "/" + encode(uriID);
	}
	
	public String getURI(Mbo mbo, OslcResourceInfo oslcResInfo) throws RemoteException, MXException {
		return getURI(null, mbo, oslcResInfo);
	}
	
	public String getURI(String subjectURI, Mbo mbo, OslcResourceInfo oslcResInfo) throws RemoteException, MXException {
		// In this mode the raw unique id is appended with no "_" prefix or encoding, so the
		// resolver reads it as a numeric id. A non-null subjectURI replaces the base URI plus
		// structure name.
		if(oslcResInfo.isUseIDAsURI()) {
			return (subjectURI == null) ? oslcBaseOSURI + oslcResInfo.getOsName().toLowerCase() + "/" + mbo.getUniqueIDValue() :
																									subjectURI + "/" + mbo.getUniqueIDValue();
		}
		
		String osName = oslcResInfo.getOsName();
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		
		// Keys are written in sorted key order, which is the order LocalURIResolver matches the
		// decoded parts against.
		List<MboValueInfo> keyList = mosInfo.getSortedKeyList();
		
		StringBuffer strb = new StringBuffer();
		Map<String, Object> keyValueMap = new HashMap<String, Object>();
		for (MboValueInfo mboValInfo : keyList) {
        	String uriValue = uriValue(mbo, mboValInfo, keyValueMap);
        	strb.append(uriValue + "/");
        }
		
		String uriID = strb.substring(0, strb.length() - 1);
		return (subjectURI == null) ? oslcBaseOSURI + oslcResInfo.getOsName().toLowerCase() + "/" + encode(uriID) :
											subjectURI + "/" + encode(uriID);
	}
	
	/**
	 * Returns the text form of one attribute for the id. The matching typed value goes into
	 * keyValueMap, except that a null attribute is stored as null.
	 */
	private String uriValue(MboRemote mbo, MboValueInfo mboValInfo, Map<String, Object> keyValueMap) throws RemoteException, MXException {
		String mboAttrName = mboValInfo.getAttributeName();
	    int maxType = mboValInfo.getTypeAsInt();
	    
	    // Checked before the type switch, so a null attribute of any type becomes the literal
	    // "~NULL~", which the resolver compares against when decoding.
	    if(mbo.isNull(mboAttrName)) {
	    	keyValueMap.put(mboAttrName.toLowerCase(), null);
	    	return "~NULL~";
	    }
	    
	    // Maximo type codes: fractional numbers, dates/times, whole numbers, yes/no; anything else as string
	    if((maxType == MaxType.DECIMAL) || (maxType == MaxType.FLOAT) || (maxType == MaxType.DURATION) || (maxType == MaxType.AMOUNT)) {
	    	double rawData = 0.0D;
	    	rawData = mbo.getDouble(mboAttrName);
	    	keyValueMap.put(mboAttrName.toLowerCase(), rawData);
	    	return ConversionUtil.doubleToString(rawData);
	    } else if((maxType == MaxType.DATE) || (maxType == MaxType.DATETIME) || (maxType == MaxType.TIME)) {
	    	Date rawData = mbo.getDate(mboAttrName);
	    	keyValueMap.put(mboAttrName.toLowerCase(), rawData);
	    	return ConversionUtil.dateToString(rawData);
	    } else if((maxType == MaxType.INTEGER) || (maxType == MaxType.SMALLINT) || (maxType == MaxType.BIGINT)) {
	    	long rawData = mbo.getLong(mboAttrName);
	    	keyValueMap.put(mboAttrName.toLowerCase(), rawData);
	    	return ConversionUtil.longToString(rawData);
	    } else if(maxType == MaxType.YORN) {
	    	boolean rawData = false;      		
      		rawData = mbo.getBoolean(mboAttrName);
      		keyValueMap.put(mboAttrName.toLowerCase(), rawData);	
      		// Yes/no values are written as "1" or "0" rather than in any locale form.
      		return (rawData) ? "1" : "0";
	    } else {
	    	// Any other type is taken as its string value, unchanged.
	    	String origString = mbo.getString(mboAttrName);
	    	keyValueMap.put(mboAttrName.toLowerCase(), origString);
	    	return origString;
	    }
	}
	
	/**
	 * The "_" prefix is what the resolver tests with startsWith("_") to tell encoded key ids from
	 * numeric unique ids.
	 */
	private String encode(String uriID) throws RemoteException, MXException {
		return "_" + OslcUtils.encodeResourceId(uriID);
	}

}
