/*
 * Gathers the static helpers that OSLC integration code uses to turn Maximo business objects into
 * URIs, IDs and RDF or JSON payloads, and to turn them back. Attribute values flow from
 * getKeyValueMap through getAttributeValue into a sorted map, which
 * generateURITokenFromKeyValueMap flattens into a URL-encoded token. encodeResourceId and
 * recoverResourceId form a reversible pair for text IDs. Resource shapes stored in the
 * OSLCRESOURCETYPES object set are read by getStoredShape and parsed into query properties or
 * identification rules, while getPropertyList reads the same shapedoc as plain XML instead. Server
 * properties supply the public web-app URL, the base URI and the registry endpoint, and the only
 * state the class holds is one shared Random.
 */
package com.ibm.tivoli.maximo.oslc;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.consumer.AssociationPropertyInfo;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData;
import com.ibm.tivoli.maximo.oslc.consumer.OslcProviderCache;
import com.ibm.tivoli.maximo.oslc.consumer.OslcProviderInfo;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.InvalidRulePropertyException;
import com.ibm.tivoli.oslc.PropertyInfo;
import com.ibm.tivoli.oslc.RDFUtil;
import com.ibm.tivoli.oslc.RulePropertyInfo;
import com.ibm.tivoli.oslc.ShapeRDFParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.router.Router;
import psdi.iface.router.RouterHandler;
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
import psdi.util.MXSystemException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcUtils {

	/**
	 * One Random instance is shared by every call to generateUniqueID; java.util.Random tolerates
	 * concurrent use.
	 */
	private static Random random = new Random();

	public static String generateUniqueID() {
		
		long currentTime = System.currentTimeMillis();
		int randomSuffix = random.nextInt(10000);
		int randomPrefix = random.nextInt(99999);
		
		// Concatenates a prefix in 0..99998, the current epoch milliseconds and a suffix in
		// 0..9999 with no padding, so the length of the result varies; for example, prefix 42,
		// time 1000 and suffix 7 give "4210007".
		return String.valueOf(randomPrefix) + String.valueOf(currentTime) + String.valueOf(randomSuffix);
		
	}

	/**
	 * Write out the JSON object into a byte array.
	 * 
	 * @return The byte array corresponding to this object.
	 * @throws MXException 
	 */
	public static byte[] jsonToBytes(JSONObject ojo) throws MXException {
		
		// Any serialization failure is wrapped in an MXSystemException with the iface/mbojsonerror
		// key; closing the in-memory stream cannot lose data, so a failure on close is only logged
		// as a warning.
		ByteArrayOutputStream bo = null;
		try {
			
			bo = new ByteArrayOutputStream();
			ojo.serialize(bo);
			return bo.toByteArray();
			
    	}
		catch (Exception ex) {
			throw new MXSystemException("iface", "mbojsonerror", ex);
		}
		finally {
			if (bo != null) {
				try {
					bo.close();
					
				} catch (IOException e) {
					
					getLogger().warn(e.getMessage(), e);
				}
			}
		}
		
	}
	
	public static JSONObject bytesToJSONObject(byte[] data) throws MXException {
		
		ByteArrayInputStream bi = null;
		
		try
		{
			bi = new ByteArrayInputStream(data);
			// The parsed result is cast to JSONObject, so input whose top level is not an object,
			// such as an array, fails the cast and surfaces like a parse error, as an
			// MXSystemException with the iface/mbojsonerror key.
			return (JSONObject)JSON.parse(bi);			
		}
		catch (Exception ex) {
			throw new MXSystemException("iface", "mbojsonerror", ex);
		}
		finally {
			if (bi != null) {
				try {
					bi.close();
					
				} catch (IOException e) {
					
					getLogger().warn(e.getMessage(), e);
				}
			}			
		}
		
    	
	}

    /**
     * Returns the public base URL of the OSLC web application. The integration context may name a
     * different server property through its publicuriprop property; otherwise mxe.oslc.webappurl
     * is read. A missing or empty value raises puburinotspecified rather than returning null.
     */
    public static String getOslcWebAppURL() throws MXException {

		String oslcwebappURL = null;

		String propName = "mxe.oslc.webappurl"; // default property name
		try {
			if (IntegrationContext.getCurrentContext() != null &&
				IntegrationContext
					.getCurrentContext()
					.getProperty("publicuriprop") != null) {
				propName =
					IntegrationContext
						.getCurrentContext()
						.getStringProperty("publicuriprop");
			}

			oslcwebappURL = MXServer.getMXServer().getProperty(propName);
		}
		catch (RemoteException re) {
			 throw new MXApplicationException("system", "unknowerror");
		}

		if (oslcwebappURL == null) {
			throw new MXApplicationException(
				"oslc",
				"puburinotspecified",
				new String[] { "mxe.oslc.webappurl" });
		}

		if (oslcwebappURL.equals("")) {
			throw new MXApplicationException(
				"oslc",
				"puburinotspecified",
				new String[] { "mxe.oslc.webappurl" });
		}

		oslcwebappURL = (oslcwebappURL.endsWith("/") ? oslcwebappURL : oslcwebappURL + "/");

        return oslcwebappURL;

    }
    
    // uri is of the form http://host:port/maximo/..../oslc/....
    // need only from oslc/... onwards
    public static String transformURIWithPublicURI(String uri) throws MXException
    {
    	int index = uri.indexOf("/oslc/");
    	if ( index <= 0 )
    		return uri;
    	String uriPart = uri.substring(index + "/oslc/".length());
    	return OslcUtils.getOslcWebAppURL() + uriPart;
    }
    
    public static QName getResourceTypeAsQName(String resourceTypeURI) {

        int hashInd = resourceTypeURI.lastIndexOf('#');
        int slashInd = resourceTypeURI.lastIndexOf('/');

        int splitInd = slashInd;
        if (hashInd > slashInd) {
            splitInd = hashInd;
        }

        return new QName(resourceTypeURI.substring(0, splitInd + 1), resourceTypeURI.substring(splitInd + 1));
    }

    /**
     * Generates a key value map from the data in the MboRemote and the Key Map that's passed in. The Key Map
     * maps the uri token to the attribute name. For e.g. <classstructureid,CLASSSTRUCTUREID>
     *
     * @param keyMap 	the keyMap used to generate tokens
     * @param mbo		The MboRemote
     * @return			The token map
     * @throws MXException
     * @throws RemoteException
     */
    public static Map<String,Object> getKeyValueMap (
			Map<String, String> keyMap,
			MboRemote mbo
	) throws MXException, RemoteException {

		Set<Map.Entry<String, String>> set = keyMap.entrySet();
		// A TreeMap keeps the tokens sorted by name, so generateURITokenFromKeyValueMap emits them
		// in a stable order whatever the key map's iteration order.
		Map<String, Object> keyValueMap = new TreeMap<String, Object>();
		for (Map.Entry<String, String> entry : set) {
			String targetKey = entry.getKey();
			String srcAttr = entry.getValue();

			MboValueInfo mboValueInfo = mbo
				.getThisMboSet()
				.getMboSetInfo()
				.getMboValueInfo(srcAttr);
			// Values stay typed (Double, Long, Date or String), or null when the attribute is
			// null; dates become strings only later, when the token is built.
			Object value = OslcUtils.getAttributeValue(mboValueInfo, mbo);
			keyValueMap.put(targetKey, value);

		}

		return keyValueMap;
	}

	/**
	 * Return the value of a given attribute (from the mbovalueinfo object)
	 * in a locale and time zone agnostic way.
	 * @param mboValueInfo
	 * @param mbo
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
    public static String getLocaleInsensitiveValue (
            MboValueInfo mboValueInfo,
            MboRemote mbo
    ) throws RemoteException, MXException
    {
        // Uses the same type dispatch as getAttributeValue but renders each value as text: numbers
        // go through String.valueOf, so 5 in an INTEGER column becomes "5" and in a DECIMAL column
        // "5.0", and dates go through ConversionUtil.dateToString.
        int maxType = mboValueInfo.getTypeAsInt();

        // A null attribute returns null before any typed getter runs, so callers get null rather
        // than an empty string.
        if ( mbo.isNull(mboValueInfo.getAttributeName()) )
            return null;

        String value = null;
        // decimal types
        if ( 	maxType == MaxType.DECIMAL ||
                maxType == MaxType.FLOAT ||
                maxType == MaxType.DURATION ||
                maxType == MaxType.AMOUNT ) {

            value = String.valueOf(mbo.getDouble(mboValueInfo.getAttributeName()));
        }
        // integer types
        else if ( maxType == MaxType.INTEGER ||
                maxType == MaxType.SMALLINT ||
                maxType == MaxType.BIGINT) {

            value = String.valueOf(mbo.getLong(mboValueInfo.getAttributeName()));

        }
        // date and time types
        else if ( maxType == MaxType.DATE ||
                maxType == MaxType.DATETIME ||
                maxType == MaxType.TIME
        ) {
            Date rawData = mbo.getDate(mboValueInfo.getAttributeName());
            value = ConversionUtil.dateToString(rawData);

        }
        else {
            // All remaining types fall back to the mbo's string getter.
            value = mbo.getString(mboValueInfo.getAttributeName());
        }

        return value;
    }

	public static Object getAttributeValue(
			MboValueInfo mboValueInfo,
			MboRemote mbo) throws RemoteException, MXException {

		Object result = null;
		// Chooses the Java type from the Maximo type: Double for decimal-like types, Long for
		// integer types, Date for date and time types and String otherwise. A null attribute
		// yields null.
		int maxType = mboValueInfo.getTypeAsInt();

		if (mbo.isNull(mboValueInfo.getAttributeName()))
			return result;

		// decimal types
		if (	maxType == MaxType.DECIMAL ||
				maxType == MaxType.FLOAT ||
				maxType == MaxType.DURATION ||
				maxType == MaxType.AMOUNT) {

			result = new Double(mbo.getDouble(mboValueInfo.getAttributeName()));
		}
		// integer types
		else if (	maxType == MaxType.INTEGER ||
					maxType == MaxType.SMALLINT ||
					maxType == MaxType.BIGINT) {

			result = new Long(mbo.getLong(mboValueInfo.getAttributeName()));
		}
		// date and time types
		else if (maxType == MaxType.DATE ||
				maxType == MaxType.DATETIME ||
				maxType == MaxType.TIME) {

			result = mbo.getDate(mboValueInfo.getAttributeName());
		}
		else {
			result = mbo.getString(mboValueInfo.getAttributeName());
		}

		return result;

	}

	public static String getOslcBaseURI()
		throws RemoteException {

		// Reads mxe.oslc.baseuri straight from the server properties; unlike getOslcWebAppURL it
		// neither validates the value nor appends a trailing slash, so an unset property yields
		// null.
		return MXServer.getMXServer().getProperty("mxe.oslc.baseuri");

	}

	public static String generateURITokenFromKeyValueMap(
			Map<String,Object> map
	) throws MXException {

		// Joins "key=value" pairs with '&' and then URL-encodes the whole string as UTF-8:
		// {assetnum=A1, siteid=S1} gives "assetnum=A1&siteid=S1", encoded as
		// "assetnum%3DA1%26siteid%3DS1". Date values go through ConversionUtil.dateToString first
		// and other values use their string form, so a null value becomes "null".
		Set<Map.Entry<String, Object>> set = map.entrySet();
		StringBuffer buf = new StringBuffer();

		for (Map.Entry<String, Object> entry : set) {

			Object value = entry.getValue();

			if (value instanceof Date) {

				value = ConversionUtil.dateToString((Date) value);

			}

			buf.append(
                entry.getKey() + "=" + value + "&"
			);

		}

		String s = buf.toString();
		// Drops the '&' appended after the last pair; this requires the map to have at least one
		// entry.
		s = s.substring(0, s.length() - 1);

		String data = null;

		try {
			data = URLEncoder.encode(s, "utf-8");
			return data;
		}
		catch (UnsupportedEncodingException use) {
			throw new MXApplicationException(
					"oslc",
					"unsupportedencoding", use);
		}

	}

	/**
	 * Given an RDF Language Model, returns the generated RDF/XML data.
	 * @param rdfModel
	 * @return
	 */
	public static byte[] modelToBytes (Model rdfModel) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Uses Jena's abbreviated RDF/XML writer, which nests resources and uses attribute
		// shorthand where it can, rather than the flat RDF/XML form.
		rdfModel.write(out,"RDF/XML-ABBREV");

		return out.toByteArray();

	}

	/**
	 * Converts byte[] to a Model.
	 *
	 * @param resourceBytes the byte representation. This may have an UTF-8 header.
	 * @return a Model object
	 */
	public static Model bytesToModel(byte[] resourceBytes) {

		Model oslcModel = ModelFactory.createDefaultModel();

		// A null base URI means relative URIs in the document are not resolved against any base;
		// read without a language argument parses the bytes as RDF/XML.
		oslcModel =
			oslcModel.read(new ByteArrayInputStream(resourceBytes), null);

		return oslcModel;
	}

	/**
	 * Generate the Id for the resource represented by the uniqueIDValue available
	 * from the mbo
	 *
	 * @param mbo
	 * @return
	 * @throws RemoteException
	 */
	public static String generateIdFromMboId (MboRemote mbo)
		throws RemoteException, MXException {

		// The ID is the decimal text of the mbo's unique ID value, which recoverResource(String,
		// MboSet) parses back with Long.parseLong.
		return String.valueOf(mbo.getUniqueIDValue());
	}

	/**
	 * Recovers the clear text resource ID.
	 */
	public static String recoverResourceId(String encodedId) throws MXException {

		try {

			// Reverses encodeResourceId by mapping '-', '_' and '~' back to the Base64 characters
			// '=', '+' and '/', then decoding and reading the bytes as UTF-8.
			encodedId = encodedId.replace('-', '=');
			encodedId = encodedId.replace('_', '+');
			encodedId = encodedId.replace('~', '/');

			byte[] data = DatatypeConverter.parseBase64Binary(encodedId);
			return new String(data, "utf-8");

		} catch (UnsupportedEncodingException use) {
			throw new MXApplicationException("oslc", "unsupportedencoding", use);
		}

	}

	/**
	 * Encodes the clear text resource ID.
	 */
	public static String encodeResourceId(String clearTextId) throws RemoteException, MXException {

		try {

            // Base64-encodes the UTF-8 bytes, then swaps '=', '+' and '/' for '-', '_' and '~' so
            // the ID can sit in a URI path segment; for example, "ab" encodes to "YWI=" and is
            // returned as "YWI-".
            String data = DatatypeConverter.printBase64Binary(clearTextId.getBytes("utf-8"));

            data = data.replace('=', '-');
            data = data.replace('+', '_');
            data = data.replace('/', '~');

            return data;

        } catch (UnsupportedEncodingException use) {
            throw new MXApplicationException("oslc", "unsupportedencoding", use);
        }

	}

	/**
	 * The encoded ID is the long uniqueidvalue for this mbo
	 *
	 * @param encodedId
	 * @param mboSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static Mbo recoverResource(String encodedId, MboSet mboSet)
		throws MXException, RemoteException {

		// Expects the decimal form produced by generateIdFromMboId; non-numeric input makes
		// Long.parseLong throw NumberFormatException.
		return (Mbo) mboSet.getMboForUniqueId(Long.parseLong(encodedId));
	}

	/**
	 * Finds the first mbo whose attributes exactly match the given values.
	 *
	 * @param map - The value has to be a String in this case
	 * @param mboSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static Mbo recoverResource(Map<String,String> map, MboSet mboSet)
		throws MXException, RemoteException {

		Set<Map.Entry<String, String>> set = map.entrySet();

		// Exact match makes each QBE value compare by equality instead of as a pattern. The
		// criteria are set on the caller's set and stay there after the call, and moveFirst
		// returns null when no row matches.
		mboSet.setQbeExactMatch(true);
		for (Map.Entry<String, String> entry : set) {

			mboSet.setQbe(entry.getKey(), entry.getValue());
		}

		return (Mbo) mboSet.moveFirst();
	}

	/**
	 * Given the root part of the URI and the name of the object, it creates the link URI
	 * @param oslcBaseURI		The root part of the URI
	 * @param osName			The object structure namespace
	 * @param id				The identifier for this resource instance
	 * @return					The link URI to the resource.
	 */
	public static String getLinkURIFor (String oslcBaseURI, String osName, String id) {

		return oslcBaseURI + osName.toLowerCase() + "/" + id;
	}

	public static String resolveURIExpression (String uriExp, MboRemote mbo) throws RemoteException, MXException {

		// Replaces each "{prop:name}" with a server property and each "{attr:name}" with an
		// attribute of the mbo; for example, "{prop:mxe.oslc.baseuri}os/{attr:assetnum}" becomes
		// the base URI followed by "os/" and the asset number. A null expression returns null.
		if (uriExp == null) return null;

		StringBuffer sb = new StringBuffer();

		// Substitutions go into this copy while the loop keeps scanning the original expression,
		// so scan positions stay valid after each replacement.
		String copyUriExp = uriExp;

		for (int i=0;i<uriExp.length();i++) {

			char c = uriExp.charAt(i);

			if (c == '{') {
				// The buffer collects a variable name only between '{' and '}'. It is nulled after
				// each '}', so text between variables is ignored, and text before the first '{' is
				// collected but thrown away when that '{' resets the buffer.
				sb = new StringBuffer();
			}

			if (sb != null && c != '{' && c != '}') {
				sb.append(c);
			}

			if (c == '}') {
				String qvarName = sb.toString();
				String varValue = null;

				//Done already, need to reset it
				sb = null;

				if (qvarName.startsWith("prop:")) {
					String varName = qvarName.substring("prop:".length());
					//substitute it with the server property
					varValue = MXServer.getMXServer().getProperty(varName);
				}
				else if (qvarName.startsWith("attr:")) {
					String attributeName = qvarName.substring("attr:".length());

					MboValueInfo mboValueInfo = getMboMboValueInfoForAttribute(mbo.getThisMboSet(), attributeName);

					// Numeric attributes are read as long, so a decimal value loses its fraction
					// in the URI.
					if (mboValueInfo.isNumeric()) {
						long val = mbo.getLong(attributeName);
						varValue = String.valueOf(val);
					}
					else {
						//substitute it with the mbo value
						varValue = mbo.getString(attributeName);
					}
				}

				// String.replace substitutes every occurrence, so a variable that appears twice is
				// resolved once and both places change.
				copyUriExp = copyUriExp.replace("{" + qvarName + "}", varValue);
			}
		}

		return copyUriExp;
	}

    public static MboValueInfo getMboMboValueInfoForAttribute (
            MboSetRemote mboSet,
            String attributeName
    ) throws MXException, RemoteException {

        MboSetRemote ms = null;
        try {
            MboValueInfo mboValueInfo = null;

            // A leading ':' is ignored. A dotted name walks relationships: "asset.location" opens
            // the ASSET relationship from the set's zombie mbo and then looks up "location" in
            // that set, recursing for each further dot. Relationship names are upper-cased, while
            // the final attribute name is passed as given.
            if (attributeName.startsWith(":")) {

                attributeName = attributeName.substring(1);
            }

            int index = attributeName.indexOf('.');

            if (index != -1) {
                ms =
                        mboSet.getZombie().getMboSet(attributeName.substring(
                                0,
                                index)
                                .toUpperCase());

                attributeName = attributeName.substring(index + 1);
                mboValueInfo = getMboMboValueInfoForAttribute(ms, attributeName);
            }
            else {
                mboValueInfo = mboSet.getMboSetInfo().getMboValueInfo(
                        attributeName);
            }
            return mboValueInfo;

        } finally {

            // The relationship set opened at this level is closed once the metadata has been read,
            // including when the lookup throws.
            if (ms != null) {
                ms.close();
            }
        }

    }

    public static Map<String, PropertyInfo> getQueryPropertyList(String resourceType, UserInfo userInfo) throws MXException, RemoteException {

        // Loads the stored shape and returns the property map that ShapeRDFParser builds from it;
        // null means no shape is stored for the type. A rule property the parser rejects becomes
        // an invalidruleprop error that names that property.
        Resource res = getStoredShape(resourceType, userInfo);

        if (res == null)
            return null;

        ShapeRDFParser shapeRDFParser = null;

        try {
            shapeRDFParser = new ShapeRDFParser(res);
        } catch (InvalidRulePropertyException e) {

            String [] params ={e.getRuleProperty()};
            throw new MXApplicationException("oslc", "invalidruleprop", params);
        }

        return shapeRDFParser.getProperties();
    }

    /*
	 * This will be the list of conjunctive lists of disjunctions
	 */
    public static List<List<RulePropertyInfo>> getIdentificationRules(String resourceType, UserInfo userInfo) throws MXException, RemoteException {

        // Loads and parses the shape exactly as getQueryPropertyList does and maps parser errors
        // the same way, but returns the parser's identification rules; null means no shape is
        // stored.
        Resource res = getStoredShape(resourceType, userInfo);

        if (res == null)
            return null;

        ShapeRDFParser shapeRDFParser = null;

        try {
            shapeRDFParser = new ShapeRDFParser(res);
        } catch (InvalidRulePropertyException e) {

            String [] params ={e.getRuleProperty()};
            throw new MXApplicationException("oslc", "invalidruleprop", params);
        }

        return shapeRDFParser.getIdentificationRules();

    }

    public static Resource getStoredShape (String resourceType, UserInfo userInfo) throws MXException, RemoteException {

        //get the stored copy
        MboSetRemote mboSet = null;
        try {
            // Looks up the OSLCRESOURCETYPES row whose resourcetype equals the argument, parses
            // its shapedoc text as RDF and returns the first resource that carries an
            // oslc:property statement. Null is returned when no row matches, when shapedoc is
            // null, or when no such resource exists.
            mboSet = MXServer.getMXServer().getMboSet("OSLCRESOURCETYPES", userInfo);
            mboSet.setQbeExactMatch(true);
            mboSet.setQbe("resourcetype", resourceType);

            // reset applies the QBE criteria, so moveFirst fetches a matching row.
            mboSet.reset();

            MboRemote mbo = mboSet.moveFirst();

            String s = null;

            if (mbo == null)
                return null;

            if (mbo.isNull("shapedoc"))
                return null;


            s = mbo.getString("shapedoc");

            byte [] rdfDoc = s.getBytes("utf-8");

            Model model = RDFUtil.bytesToModel(rdfDoc);

            // the shape is the resource that carries oslc:property statements
            ResIterator resItr = model.listResourcesWithProperty(
                    new PropertyImpl(Constants.OSLC_NS.getURI(), "property"));

            if (!resItr.hasNext())
                return null;

            return resItr.next();

        } catch (UnsupportedEncodingException re) {

            throw new MXApplicationException("system", "major");
        } finally {
            // The set is closed on every path; the returned Resource belongs to the parsed model,
            // not to the set.
            if (mboSet != null) {
                mboSet.close();
            }
        }
    }

	/**
	 * Returns the properties of the stored shape that can be used for associations.
	 * If isPrefillMap is true, local resources and resource properties that are not
	 * represented as references are skipped. Otherwise only resource properties
	 * represented as references are returned.
	 *
	 * @param isPrefillMap
	 * @param mbo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static List<AssociationPropertyInfo> getPropertyList(boolean isPrefillMap, MboRemote mbo)
		throws MXException, RemoteException {

		MboSetRemote allResTypes = null;

		List<AssociationPropertyInfo> propertyList = new ArrayList<AssociationPropertyInfo>();

		if (isPrefillMap) {
			// In prefill mode the resource types come through the mbo's owner, otherwise through
			// the mbo itself; only the first row after reset is examined.
			allResTypes = mbo.getOwner().getMboSet("OSLCRESOURCETYPES");
		}

		else {
			allResTypes = mbo.getMboSet("OSLCRESOURCETYPES");
		}

		allResTypes.reset();

	    MboRemote resType = allResTypes.getMbo(0);

	    if (resType == null || resType.isNull("shapedoc")) return null;

	    // Unlike getStoredShape, this reads the shape as plain XML with JDOM and takes the shape
	    // element to be the first child of the document root.
	    Document doc = XMLUtils.convertXMLStringToDocument(resType.getString("shapedoc"), "UTF-8");

	    Element top = doc.getRootElement();

	    Element shape = (Element)top.getChildren().get(0);

	    List props = shape.getChildren("property", OslcConstants.OSLC_NS);

	    for (int i=0;i<props.size();i++) {

	    	Element property = (Element) props.get(i);

	    	Element prop = property.getChild("Property", OslcConstants.OSLC_NS);

	    	Element propValue = prop.getChild("valueType", OslcConstants.OSLC_NS);

	    	// Properties without an oslc:valueType are skipped in both modes.
	    	if(propValue != null) {

		    	String propertyType =
		    			propValue.getAttributeValue("resource", OslcConstants.RDF_NS);

		    	Element represent = prop.getChild("representation", OslcConstants.OSLC_NS);

		    	// Prefill mode skips local resources and keeps Resource or AnyResource only when
		    	// its representation is Reference; any other value type, such as a literal, passes
		    	// through unfiltered.
		    	if (isPrefillMap) {
		    		if (propertyType.equals(
		    				"http://open-services.net/ns/core#LocalResource")) {
		    			continue;
		    		}
		    		else if (propertyType.equals(
		    				"http://open-services.net/ns/core#Resource") ||
		    			 propertyType.equals(
		    				"http://open-services.net/ns/core#AnyResource")) {

		    			if (represent == null)
		    				continue;

		    			String representResource =
		    					represent.getAttributeValue(
		    							"resource",
		    							OslcConstants.RDF_NS);

		    			if (!representResource.equals("http://open-services.net/ns/core#Reference"))
		    				continue;
		    		}
		    	}

		    	// Otherwise a property is kept only when its value type is Resource or AnyResource
		    	// and its representation is Reference; every other property is skipped.
		    	if (!isPrefillMap) {

		    		if (represent == null) {
		    			continue;
		    		}

		    		String representResource =
		    				represent.getAttributeValue(
		    						"resource",
		    						OslcConstants.RDF_NS);

		    		if (propertyType.equals(
		    			"http://open-services.net/ns/core#Resource") ||
		    			propertyType.equals(
		    			"http://open-services.net/ns/core#AnyResource")) {

		    			if (!representResource.equals("http://open-services.net/ns/core#Reference"))
		    				continue;
		    		}
		    		else {
		    			continue;
		    		}

		    	}

		    	String propertyName =
		    		prop.getChildText(
		    				"name", OslcConstants.OSLC_NS);

		    	Element propDefinition =
		    		prop.getChild(
		    				"propertyDefinition", OslcConstants.OSLC_NS);

		        String resourceTypeURI =
		        	propDefinition.getAttributeValue("resource", OslcConstants.RDF_NS);

		        String propertyNS =	getResourceTypeAsQName(resourceTypeURI).getNamespaceURI();

		    	String title = prop.getChildText("title", OslcConstants.DCTERMS_NS);

		    	AssociationPropertyInfo info = new AssociationPropertyInfo(propertyName, propertyNS, title);

		    	propertyList.add(info);

	    	}

	    }

	    return propertyList;
	}

	public static String getRegistryEndpoint() throws RemoteException {

		// Returns the endpoint name set in mxe.oslc.prqueryep, or null when the property is not
		// set.
		return
			MXServer.getMXServer().getProperty("mxe.oslc.prqueryep");
	}

	public static boolean isProviderRR (String oslcProviderName) {

		OslcProviderCache providerCache = OslcProviderCache.getInstance();
		OslcProviderInfo providerInfo = providerCache.getProvider(oslcProviderName);

		providerInfo.getEndPointName();

		// always reports false
		return false;

	}

	/**
	 * Need to get the endpoint data required to query the registry
	 *
	 * @param oslcProviderName - the provider name stored with the endpoint data
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static OslcEndPointData getOSLCEndPointDataForRegistry(String oslcProviderName)
		throws MXException, RemoteException {

		// The registry endpoint always comes from mxe.oslc.prqueryep, whatever the provider; the
		// provider name is only stored in the returned data, together with the router handler and
		// an empty metadata map.
		String endPointName = getRegistryEndpoint();

		if (endPointName == null) {
			throw new MXApplicationException("oslc", "noregistryep");
		}

		RouterHandler handler = Router.getHandler(endPointName);

		Map<String,Object> metaData = new HashMap<String,Object>();

		return new OslcEndPointData(oslcProviderName, endPointName, handler, metaData);
	}

	public static String getRegistryQueryBaseURI (String registryURI, byte[] resourceBytes) {

		// Walks from the registry resource to its first oslc:service, then to that service's first
		// oslc:queryCapability, and returns the URI of that capability's oslc:queryBase. Null is
		// returned when the registry has no service or the service has no query capability.
		Model model = bytesToModel(resourceBytes);

		Resource res = model.getResource(registryURI);

		StmtIterator svcStmtItr =
			res.listProperties(
					new PropertyImpl (
							OslcConstants.OSLC_NS.getURI(),
							"service")
					);

		Property queryCapabilityProp =
			new PropertyImpl (
					OslcConstants.OSLC_NS.getURI(),
					"queryCapability");

		if (svcStmtItr != null && svcStmtItr.hasNext()) {

			Resource serviceRes = svcStmtItr.next().getResource();

			Statement domainStmt =
				serviceRes.getProperty(new PropertyImpl (
						OslcConstants.OSLC_NS.getURI(),
						"domain"));

			Resource domainRes = domainStmt.getResource();

			String domainURI = domainRes.getURI();

			StmtIterator qcStmtItr = serviceRes.listProperties(queryCapabilityProp);

			if (qcStmtItr != null && qcStmtItr.hasNext()) {

				Resource qcRes = qcStmtItr.next().getResource();

				Statement queryBaseStmt =
					qcRes.getProperty ((new PropertyImpl(OslcConstants.OSLC_NS.getURI(), "queryBase")));

				Resource queryBaseRes = queryBaseStmt.getResource();

				return queryBaseRes.getURI();
			}
		}

		return null;

	}

	public static String dateTimeToString(Date d, Locale l, TimeZone tz) {

        // Builds the pattern from the language-specific DISPLAYDATE and DISPLAYTIME settings,
        // joins the two with a space and formats in the given time zone; date pattern "MM/dd/yy"
        // and time pattern "h:mm:ss a" give "MM/dd/yy h:mm:ss a".
        String dateFormat =
			getSettingProp("setting.DISPLAYDATE", l.getLanguage());

        String timeFormat =
			getSettingProp("setting.DISPLAYTIME", l.getLanguage());


		if (dateFormat == null || dateFormat.equals("")) {
			// If DISPLAYDATE is not configured then use the default system format
        	dateFormat = ((SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT, l)).toPattern();
		}
        if (timeFormat == null || timeFormat.equals("")) {
        	timeFormat = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM, l)).toPattern();
        }

        SimpleDateFormat df =
			new SimpleDateFormat(	dateFormat + " " + timeFormat, l);

		df.setTimeZone(tz);
        return df.format(d);

	}

    private static String getSettingProp(String propName, String lang) {
		
		// For language "fr", "setting.DISPLAYDATE" is first looked up as "setting.DISPLAYDATE_FR";
		// a missing or blank value falls back to the plain property name, as does a null or empty
		// language.
		if (lang == null || lang.equals("")) {
		
			return MicUtil.getProperty(propName);
		}
		else {
			
			String langKey = propName + "_" + lang.toUpperCase();

			// Try to retrieve language specific property
			String propValue = MicUtil.getProperty(langKey);

			if (propValue == null || propValue.trim().length() == 0) {
			
				return MicUtil.getProperty(propName);
			}
			else {
				
				return propValue;
			}
		}
	}

    public static String timeToString(Date d, Locale l) {
    	
        String timeFormat =
			getSettingProp("setting.DISPLAYTIME", l.getLanguage());
        
        if (timeFormat == null || timeFormat.equals("")) {
        	// Unlike dateTimeToString, the fallback is the locale's SHORT time pattern, and the
        	// JVM default time zone is used instead of one supplied by the caller.
        	timeFormat = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT, l)).toPattern();
        }
        
        SimpleDateFormat df =
        	new SimpleDateFormat(	timeFormat, l);
        
    	df.setTimeZone(TimeZone.getDefault());
    	return df.format(d);

    }

    public static QName getIdentifierAsQName (String identifier, Map<String,String> reqPrefixNsMap, Map<String,String> prefixNsMap) {

    	//A wildcard can't be resolved to a namespace, so just return null
    	if (identifier.equals("*"))
    		return null;

    	// Expects "prefix:local", such as "dcterms:title"; an identifier without a colon makes the
    	// second nextToken throw NoSuchElementException.
    	StringTokenizer strtk = new StringTokenizer(identifier, ":");

    	String prefix = strtk.nextToken();
    	String localPart = strtk.nextToken();

    	// The request map may be null, but prefixNsMap must be non-null whenever the request
    	// lookup misses; a prefix found in neither map leaves ns null, which QName turns into the
    	// empty namespace.
    	String ns = (reqPrefixNsMap != null ? reqPrefixNsMap.get(prefix) : null);

    	//It might be a prefix which is part of the registry and not
    	//the query URL. So see whether this is in the reg prefix ns map
    	if (ns == null) {
    		ns = prefixNsMap.get(prefix);
    	}
    	return new QName(ns,	localPart);
    }

	public static MXLogger getLogger() {
		// Looks up the "maximo.oslc" logger on each call instead of caching it; jsonToBytes and
		// bytesToJSONObject use it for warnings on close.
		return MXLoggerFactory.getLogger("maximo.oslc");
	}



}
