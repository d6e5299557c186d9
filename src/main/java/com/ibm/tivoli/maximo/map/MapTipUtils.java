package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.map.mapman.app.maptips.MapTipRemote;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MaxMessage;
import psdi.mbo.MaxMessageCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Message;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Fills HTML map tips from templates with three placeholder kinds: ${attr} for MBO values,
 * #{group|key} for messages and !{path} or !{image:path} for images. Templates are cached per
 * site and object name for the life of this instance.
 */
public class MapTipUtils {

	/** Logger */
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.map");
	
	/** Span tag to display string in red color */
	private String invalidBindingStr = "<span style='color:red;font-weight:bold'>(INVALID BINDING: {0})</span>";
	
	/** HTML tag template to display image */
	private static final String IMG_SRC_TAG = "<img src=\"/maximo/rest/mbo/imglib/{0}?_format=image\" width=\"120\" height=\"120\"></img>";
	

	/** Collection to hold the maptip templates for different objects */
	private Map<String, MapTipTemplateData> maptipCache = null;
	

	/**
	 * Constructor for initializing the maptip cache
	 */
	public MapTipUtils() {
		maptipCache = new HashMap<String, MapTipTemplateData>();
	}
	


	/**
	 * Returns a Map containing template data for further processing
	 * 
	 * @param siteId
	 * @param objectname
	 * @param userinfo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public MapTipTemplateData getMapTipFor(String siteId, String objectname, UserInfo userinfo) throws RemoteException, MXException {
		// The cache key combines the site id and the object name.
		String cacheKey = siteId + "|" + objectname;
		MapTipTemplateData maptipTemplate = maptipCache.get(cacheKey);
		
		/* Look at the cache to see if the maptip is present. If not, create and put in the cache */
		if (maptipTemplate == null) {
			
			/* Retrieve the template data information based on object name. The object name should be active and also mapped to the same site */
			SqlFormat sqlf = new SqlFormat(userinfo, "objectname=:1 and mapname in (select mapname from mapmanager where active=:yes and mapname in " +
							"(select mapname from mapsites where siteid=:2))");
			
			sqlf.setObject(1, "MAPTIP", "OBJECTNAME", objectname);
			sqlf.setObject(2, "MAPSITES", "SITEID", siteId);
			
			MboSetRemote mapTipSet = MXServer.getMXServer().getMboSet("MAPTIP", userinfo);
			mapTipSet.setWhere(sqlf.format());
			mapTipSet.reset();
			mapTipSet.setFlag(39L, true);
			
			// Only the first matching row is used; null means no map tip is configured for this
			// object and site.
			MboRemote maptip = mapTipSet.getMbo(0);
	
			// Misses are not cached, so the query runs again on every call until a row exists.
			if (maptip != null) {
				maptipTemplate = new MapTipTemplateData((MapTipRemote) maptip, userinfo);
				maptipCache.put(cacheKey, maptipTemplate);
			} else {
				mapTipSet.close();
			}
		}
		
		return maptipTemplate;
	}
	
	/**
	 * Returns a String containing the place holder replaced by actual data from MBO
	 * 
	 * @param mbo
	 * @param maptipTemplate
	 * @param userinfo
	 * @param templateField
	 * @param mapTipOverrides
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public String getMapTipData(MboRemote mbo, MapTipTemplateData maptipTemplate, UserInfo userinfo, String templateField, JSONArray mapTipOverrides) throws MXException, RemoteException {
		MaxMessageCache mmc = MXServer.getMXServer().getMaxMessageCache();
		
		/* No maptip configured */
		if (maptipTemplate == null) {
			// If the message is missing, the raw group#key text is shown instead.
			String data = "mapcontrol#nomaptipconfigured";
			MaxMessage mm = mmc.getMaxMessage("mapcontrol", "nomaptipconfigured", userinfo);
			
			if (mm != null) {
				data = mm.getValue();
			}
			
			return data;
		}
		
		/* User does not have access to the type of assets this MapTip is supposed to display */
		if (maptipTemplate.hasAccess() == false) {
			String data = "mapcontrol#maptip_access_not_allowed";
			MaxMessage mm = mmc.getMaxMessage("mapcontrol", "maptip_access_not_allowed", userinfo);
			
			if (mm != null) {
				data = mm.getValue();
			}
			
			return data;
		}
		
		String template = maptipTemplate.getTemplate(templateField);
		
		// The order matters: attributes first, then messages, then images. Each pass scans the
		// output of the one before.
		String maptipString = createMapTipString(mbo, template, mapTipOverrides);
		
		maptipString = replaceAllMaxmessages(mbo, maptipString, userinfo);
		maptipString = replaceAllImages(mbo, maptipString);
		
		return maptipString;
	}

	/**
	 * Lazy and whitespace-free, so "${a} ${b}" gives two matches, each with the name as group 1.
	 */
	private static String attributesRExp = "\\$\\{(\\S*?)\\}";
	private static Pattern pattern4Attributes = Pattern.compile(attributesRExp);

	/**
	 * Return the map tip string with replaced values
	 * 
	 * @param resource
	 * @param template
	 * @return
	 */
	private String createMapTipString(MboRemote resource, String template, JSONArray mapTipOverrides) {

		String str = template;
		Matcher m = pattern4Attributes.matcher(template);
		while (m.find()) {
			int gcount = m.groupCount();
			for (int i = 1; i <= gcount; i++) {
				String attributeName = m.group(i);
				String value = "";
				try {
					boolean isOverriddenAttributeFound = false;
					
					/* Check if the attribute has be overridden on the map legend */
					if(mapTipOverrides != null) {
						// There is no break, so if several overrides share a key (compared
						// ignoring case), the last one wins.
						for(int k = 0; k < mapTipOverrides.size(); k++) {
							JSONObject attributeOverridden = (JSONObject) mapTipOverrides.get(k);
					
							if (((String) attributeOverridden.get("key")).equalsIgnoreCase(attributeName)) {
								isOverriddenAttributeFound = true;
								// A null override value becomes an empty string.
								value = (((String) attributeOverridden.get("value")) != null) ? escapeHtml((String) attributeOverridden.get("value")) : "";
							}
						}
					}
					if(!isOverriddenAttributeFound && (resource != null)) {
						/* look for relationship based attributes */
						if (attributeName.contains(".")) {
							// "a.b.c" follows relationship a from the resource, then b, and reads
							// attribute c.
							String[] parts = attributeName.split("\\.");
							
							MboRemote curr = resource.getMboSet(parts[0]).getMbo(0);
							int j = 1;
							
							// This stops before the last part, which is the attribute name. A
							// missing related row leaves the value empty.
							while (j < parts.length-1) {
								if (curr == null)
									break;
								curr = curr.getMboSet(parts[j++]).getMbo(0);
							}
							
							if (curr != null) {
								value = escapeHtml(curr.getMboValueData(parts[parts.length-1]).getData());
							}
						} else {
							value = escapeHtml(resource.getMboValueData(attributeName).getData());
						}
					}
				} catch (RemoteException e) {
					logger.error(e);
					// A failed lookup shows the red invalid-binding marker in place of the value.
					value = MessageFormat.format(invalidBindingStr, attributeName);
				} catch (MXException e) {
					logger.error(e); // getMboValueData throws MXException
					value = MessageFormat.format(invalidBindingStr, attributeName);
				}
				// quoteReplacement keeps '$' and '\' in the value literal. All copies of the
				// placeholder are replaced at the first match.
				str = str.replaceAll("\\$\\{"+attributeName+"\\}", Matcher.quoteReplacement(value));
			}
		}
		return str;
	}

	/**
	 * Encodes plain text so that it is displayed literally inside the HTML map tip
	 * 
	 * @param text
	 * @return
	 */
	private static String escapeHtml(String text) {
		// Null in gives null out. Otherwise five characters are encoded, e.g. "a<b" becomes
		// "a&lt;b".
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String maxMessages = "\\#\\{(\\S*?)\\}";
	private static Pattern pattern4maxmessages = Pattern.compile(maxMessages);

	private static String[] getMsgGroupNKey(String template) {
		// The greedy first group splits at the last '|' not preceded by a backslash. "grp|key"
		// gives ["grp","key"] and "a\|b|c" gives ["a\|b","c"]. Any match always yields two parts;
		// no match yields an empty array.
		Matcher m = Pattern.compile("(\\S*[^\\\\])\\|(\\S*)").matcher(template);
		if (m.find()) {
			int totalGroups = m.groupCount();
			String[] ret = new String[totalGroups];
			for (int i = 1; i <= totalGroups; i++) {
				String attributeName = m.group(i);
				ret[i-1] = attributeName;
			}
			return ret;
		}
		return new String[0];
	}
	
	/**
	 * Return the map tip string with replaced maxmessages
	 * 
	 * @param resource
	 * @param template
	 * @return
	 * @throws RemoteException
	 */
	private String replaceAllMaxmessages(MboRemote resource, String template, UserInfo userinfo) throws RemoteException {
		
		String str = template;
		Matcher m = pattern4maxmessages.matcher(template);
		
		MaxMessageCache mmc = MXServer.getMXServer().getMaxMessageCache();
		
		while (m.find()) {
			int totalGroups = m.groupCount();
			for (int i = 1; i <= totalGroups; i++) {
				String attributeName = m.group(i);
				String value = "";
				try {
					String[] parts = getMsgGroupNKey(attributeName);
					if (parts.length != 2) {
						// Text that cannot be split keeps its '#' but drops its braces, e.g.
						// "#{abc}" becomes "#abc".
						value = "#" + attributeName;
					}
					else {
						String group = parts[0];
						String key = parts[1];
						// Escaped pipes "\|" become plain '|' only after the split.
						group = group.replaceAll("\\\\\\|", "|");
						key = key.replaceAll("\\\\\\|", "|");
						// group#key is the fallback when no message is found.
						value = new StringBuilder(group).append("#").append(key).toString();
						MaxMessage mmsg = mmc.getMaxMessage(group, key, userinfo);
						if (mmsg != null) {
							// Prefix output is turned off on the cached message before its text is
							// fetched.
							mmsg.setPrefix(false);
						}
						Message msg = mmc.getTaggedMessage(group, key, userinfo);
						if (msg!= null) {
							value = msg.getMessage();
						}
					}
				} catch (MXException e) {
					logger.error(e);
				}
				while(str.indexOf("#{"+attributeName+"}") > -1) {
					// This is a literal replace, so special regex characters in message text need
					// no quoting.
					str = str.replace("#{"+attributeName+"}", value);
				}
			}
		}
		return str;
	}
	
	/**
	 * Group 1 is the optional "image" prefix and group 2 the path. The loop starts at 2 so the
	 * prefix is never read as a path.
	 */
	private static String imagesRegex = "\\!\\{(image:?)?(\\S*?)\\}";
	private static Pattern pattern4images = Pattern.compile(imagesRegex);

	/**
	 * Return the map tip string with replaced image data
	 * 
	 * @param resource
	 * @param template
	 * @return
	 */
	private String replaceAllImages(MboRemote resource, String template) {
		
		String str = template;
		Matcher m = pattern4images.matcher(template);
		
		while (m.find()) {
			
			for (int i = 2; i <= m.groupCount(); i++) {
				String attributeName = m.group(i);
				// The whole placeholder, braces included, is what gets replaced.
				String originalAttributeName = m.group(0);
				String value = "";
				
				value = getImgTagFromPath(resource, attributeName, originalAttributeName);
				
				while(str.contains(originalAttributeName)) {
					str = str.replace(originalAttributeName, value);
				}
			}
		}
		return str;
	}

	/**
	 * Gets the image from the relationship attributes and formats it into an img tag that renders the image
	 * 
	 * @param resource
	 * @param attributeName
	 * @param originalAttributeName
	 * @return
	 */
	private String getImgTagFromPath(MboRemote resource, String attributeName, String originalAttributeName) {
		String value = "";
		
		try {
			MboRemote curr = resource;
			
			/* Get the target Mbo from the relationships - will generally be IMGLIB */
			if (attributeName.contains(".")) {
				String[] parts = attributeName.split("\\.");
				int j = 0;
				while (j < parts.length-1) {
					if (curr == null)
						break;
					curr = curr.getMboSet(parts[j++]).getMbo(0);
				}
				attributeName = parts[parts.length-1];
			}
		
			/* If the last part names a relationship, follow it */
			if ((curr != null) && (curr.getThisMboSet().getMboSetInfo().getRelationInfo(attributeName) != null)) {
				curr = curr.getMboSet(attributeName).getMbo(0);
			}
			
			/* Just ignore it. Image does not exist */
			if (curr == null) {
				// An empty result makes the placeholder vanish from the map tip.
				return "";
			}
			
			/* If the object is based on IMGLIB (Imglib) then get the imglibid, otherwise try to look for IMGLIB relationship. */
			if (curr.isBasedOn("ImgLib") == false) {
				if (curr.getThisMboSet().getMboSetInfo().getRelationInfo("IMGLIB") != null) {
					curr = curr.getMboSet("IMGLIB").getMbo(0);
				} else if (curr.getThisMboSet().getMboSetInfo().getRelationInfo("ITEM") != null) {
					MboRemote item = curr.getMboSet("ITEM").getMbo(0);
					if (item != null) {
						curr = item.getMboSet("IMGLIB").getMbo(0);
					}
				}
			}
			
			/* If we have a valid IMGLIB based object chain, get the imglibid and format into html tag */
			if ((curr != null) && (curr.isBasedOn("ImgLib"))) {
				Long imgLibId = curr.getLong("IMGLIBID");
				
				String imgTag = MapTipUtils.IMG_SRC_TAG;
				// Passing a string stops MessageFormat from adding locale grouping, e.g. 12345
				// appearing as "12,345" in the URL.
				value = MessageFormat.format(imgTag, imgLibId.toString());
			}

		} catch (RemoteException e) {
			logger.error("Image replacement failed. Atttribute "+attributeName, e);
			value = MessageFormat.format(invalidBindingStr, attributeName);
		} catch (MXException e) {
			logger.error("Image replacement failed. Atttribute "+attributeName, e);
			value = MessageFormat.format(invalidBindingStr, attributeName);
		}

		return value;
	}
	
	/**
	 * Clear the MapTip Cache
	 */
	public void clearMapTipTemplateCache() {
		// Clearing forces templates to be read again on the next lookup.
		maptipCache.clear();
	}
}
