/*
 * Adapts a Jena RDF resource to the StructureData interface so that integration code can read and
 * write column values of an object structure from OSLC RDF input. Each column is mapped to an RDF
 * property through OslcResourceCache metadata for osName and objectPath. Without a mapping it
 * falls back to the lowercased column name in the resource's default namespace. Reads go through
 * getOriginalRDFData, which can follow a link to another resource or resolve its URI locally, and
 * the typed getters then convert the result; writes replace every value of the mapped property.
 * For Patch, Update or Merge on a path containing a slash, the constructor fills key columns from
 * the fragment of the rdf:type URI. Many members are not supported and throw an rdfnotsupported
 * error.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.Constants;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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

public class OslcRDFStructureObject extends StructureData
{

	/**
	 * The resource all reads and writes go to, reached through getCurrentRDFData. Readers check it
	 * for null and return null, zero or false.
	 */
	private Resource currentRDFData;
	protected static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
	/**
	 * Results are cached per URI and key attribute for the life of this object, so each pair goes
	 * to LocalURIResolver at most once. A null key value is cached as well, because the lookup uses
	 * containsKey.
	 */
	private Map<String, Object> resolvedUri = new HashMap<String, Object>();
	/**
	 * Selects the detail entry used for property mapping and key lists, and is the prefix stripped
	 * from a decoded local resource id.
	 */
	protected String objectPath = null;
	protected String messageType = null;
	protected UserInfo userInfo = null;

	/**
	 * Not supported for RDF: it always throws, as do the Document and Element constructors.
	 */
	public OslcRDFStructureObject(String operaton, String osName, String lang, int size, boolean isEvent,
			boolean isResponse) throws MXException, RemoteException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");
	}

	public OslcRDFStructureObject(Document input) throws MXException
	{
		throw new MXApplicationException("iface", "rdfnotsupported");
	}

	public OslcRDFStructureObject(Resource data, String mosName, String path, String messageType, UserInfo userInfo)
	{
		this.osName = mosName;
		this.messageType = messageType;
		this.objectPath = path;
		this.currentRDFData = data;
		this.userInfo = userInfo;
		// A path with no slash returns here, so key values are taken from the rdf:type fragment
		// only for nested paths.
		if (objectPath.indexOf("/") == -1)
		{
			return;
		}

		// Only these three message types fill key columns. A failure is rethrown unchecked and
		// keeps only the message text.
		if (messageType.equals("Patch") || messageType.equals("Update") || messageType.equals("Merge"))
		{
			try
			{
				resolveLocalResourceId();
			}
			catch (MXException e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	public OslcRDFStructureObject(Element data)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Leaves every field null. Readers that check for a missing resource then return their empty
	 * defaults.
	 */
	public OslcRDFStructureObject()
	{
	}

	@Override
	public String getName()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	public String getObjectPath()
	{
		return objectPath;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	@Override
	public void createChildrenData(String name)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Finds the OSLC property for childPath in the related-resource metadata and collects every
	 * statement with that property. They are wrapped in an OslcRDFObjectList that carries the same
	 * structure name, message type and user. With no current resource it returns null.
	 */
	@Override
	public List getChildrenData(String childPath)
	{
		if (getCurrentRDFData() == null)
			return null;
		OslcResourceDetailInfo info = OslcResourceCache.getInstance().getOslcResourceInfo(osName)
				.getRelatedResource(childPath);
		String propName = info.getOslcPropName();
		String propNs = info.getOslcPropNamespace();
		StmtIterator stmtItr = getCurrentRDFData().listProperties(new PropertyImpl(propNs, propName));
		if (stmtItr == null)
			return null;
		return new OslcRDFObjectList(stmtItr.toList(), osName, childPath, messageType, userInfo);
	}

	/**
	 * Uses the same property lookup as getChildrenData but only checks that at least one statement
	 * exists.
	 */
	@Override
	public boolean hasDetailData(String childPath)
	{
		if (getCurrentRDFData() == null)
			return false;
		OslcResourceDetailInfo info = OslcResourceCache.getInstance().getOslcResourceInfo(osName)
				.getRelatedResource(childPath);
		String propName = info.getOslcPropName();
		String propNs = info.getOslcPropNamespace();
		StmtIterator stmtItr = getCurrentRDFData().listProperties(new PropertyImpl(propNs, propName));
		if (stmtItr == null || !stmtItr.hasNext())
			return false;
		return true;
	}

	@Override
	public List getChildrenData()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * True when the resource has any property at all, not only child-object properties.
	 */
	@Override
	public boolean hasChildren()
	{
		StmtIterator set = getCurrentRDFData().listProperties();
		if (set == null || !set.hasNext())
			return false;
		return true;
	}

	/**
	 * Blank means null or whitespace only. With this class's getCurrentAction, which returns an
	 * empty string, the result is true.
	 */
	@Override
	public boolean isCurrentActionNull()
	{
		if (getCurrentAction() == null || getCurrentAction().trim().length() == 0)
			return true;
		return false;
	}

	@Override
	public Element getCurrentData()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * The cast relies on getCurrentObject returning an OslcRDFStructureObject. Here it returns
	 * this, so the own field is read.
	 */
	protected Resource getCurrentRDFData()
	{
		return ((OslcRDFStructureObject) getCurrentObject()).currentRDFData;
	}

	@Override
	public StructureObject getCurrentObject()
	{
		return this;
	}

	@Override
	public Element getParentData()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Every column is reported as not encrypted ("0"), and any other attribute is reported as an
	 * empty string.
	 */
	@Override
	public String getAttr(String col, String attr)
	{
		if (attr.equals("mxencrypted"))
			return "0";
		return "";
	}

	@Override
	public String getAttr(String attr)
	{
		return "";
	}

	@Override
	public void removeFromCurrentData(String col)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void removeChildData(String childName, int index)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void removeChildren(String childName)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * An absent value or an empty String gives null, and a Literal gives its lexical form. A
	 * String comes from a link with no linked structure or from the URI resolver. Anything else
	 * raises invalidrdftype, for example a linked statement whose object is itself a resource, or
	 * a non-string resolver result.
	 */
	@Override
	public String getCurrentData(final String col) throws MXException
	{
		Object text = getOriginalRDFData(col);

		if (text == null || text.equals(""))
		{
			return null;
		}
		if (text instanceof Literal)
		{
			return ((Literal) text).getString();
		}
		else if (text instanceof String)
		{
			return (String) text;
		}
		else
		{
			final String[] params = { "String", text.toString(), col };
			throw new MXSystemException("rdf", "invalidrdftype", params);
		}
	}

	@Override
	public String getRowStamp() throws MXException
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Extracts the string exactly as getCurrentData does, then Base64-decodes it. A decode failure
	 * is logged and rethrown as a system error.
	 */
	@Override
	public byte[] getCurrentDataAsBytes(final String col) throws MXException
	{
		String res = null;
		Object text = getOriginalRDFData(col);

		if (text == null || text.equals(""))
		{
			return null;
		}
		if (text instanceof Literal)
		{
			res = ((Literal) text).getString();
		}
		else if (text instanceof String)
		{
			res = (String) text;
		}
		else
		{
			final String[] params = { "String", text.toString(), col };
			throw new MXSystemException("rdf", "invalidrdftype", params);
		}

		try
		{
			return Base64.decode(res);
		}
		catch (final Exception e)
		{
			if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
			{
				MicUtil.INTEGRATIONLOGGER.error("Excepcion converting to string ", e);
			}
			throw new MXSystemException("system", "major", e);
		}
	}

	/**
	 * An absent or empty column yields null bytes, which the String constructor rejects. The
	 * column then ends in the same logged system error rather than null.
	 */
	@Override
	public String getCurrentDataAsBinaryText(final String col) throws MXException
	{
		try
		{
			return new String(getCurrentDataAsBytes(col), "UTF-8");
		}
		catch (final Exception e)
		{
			if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
			{
				MicUtil.INTEGRATIONLOGGER.error("Excepcion converting to string ", e);
			}
			throw new MXSystemException("system", "major", e);
		}
	}

	@Override
	public String getParentData(String col)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Only an absent value counts as null. A property holding an empty literal, as written by
	 * setCurrentDataNull, does not.
	 */
	@Override
	public boolean isCurrentDataNull(String col) throws MXException
	{
		if (getOriginalRDFData(col) == null)
			return true;
		return false;
	}

	@Override
	public boolean isGLDataNull(String col) throws MXException
	{
		// The organization is taken from this object's own ORGID column.
		return isGLDataNull(col, getCurrentData("ORGID"));
	}

	@Override
	public boolean isGLDataNull(String col, String orgId) throws MXException
	{
		// Null or whitespace-only counts as null. getGL is called twice, so the lookup runs twice.
		if (getGL(col, orgId) != null && getGL(col, orgId).trim().length() != 0)
			return false;
		return true;
	}

	/**
	 * Uses the same column-to-property mapping as the getters. Any statement counts, even one with
	 * an empty value.
	 */
	@Override
	public boolean isInCurrentData(String col)
	{
		if (getCurrentRDFData() == null)
			return false;
		final StmtIterator itr = getCurrentRDFData().listProperties(getProperty(col));
		if (itr != null && itr.hasNext())
			return true;
		return false;
	}

	/**
	 * No change tracking is kept, so every column reports unchanged.
	 */
	@Override
	public boolean isCurrentDataChanged(String col)
	{
		return false;
	}

	/**
	 * An absent value, an empty String or a missing resource all give 0.0, so they cannot be told
	 * apart from a stored zero. Boxed numbers are widened, for example Integer 7 becomes 7.0.
	 * Strings are parsed by ConversionUtil.
	 */
	@Override
	public double getCurrentDataAsDouble(final String col) throws MXException
	{
		if (getCurrentRDFData() == null)
			return 0.0D;
		final Object text = getOriginalRDFData(col);
		if (text == null || text.equals(""))
		{
			return 0.0D;
		}
		else if (text instanceof Literal)
		{
			return ((Literal) text).getDouble();
		}
		else if (text instanceof Double)
		{
			return ((Double) text).doubleValue();
		}
		else if (text instanceof Integer)
		{
			return ((Integer) text).intValue();
		}
		else if (text instanceof Float)
		{
			return ((Float) text).floatValue();
		}
		else if (text instanceof Long)
		{
			return ((Long) text).longValue();
		}
		else if (text instanceof Short)
		{
			return ((Short) text).shortValue();
		}
		else if (text instanceof String)
		{
			return ConversionUtil.stringToDouble((String) text);
		}
		else
		{
			final String[] params = { "Double", text.toString(), col };
			throw new MXSystemException("oslc", "invalidrdftype", params);
		}
	}

	/**
	 * A Long is narrowed with intValue, which keeps the low 32 bits. For example 4294967297 (2^32
	 * + 1) becomes 1. Unlike the double getter there is no Float or Double branch, so those raise
	 * invalidrdftype.
	 */
	@Override
	public int getCurrentDataAsInt(final String col) throws MXException
	{
		if (getCurrentRDFData() == null)
			return 0;
		final Object text = getOriginalRDFData(col);
		if (text == null || text.equals(""))
		{
			return 0;
		}
		else if (text instanceof Literal)
		{
			return ((Literal) text).getInt();
		}
		else if (text instanceof Integer)
		{
			return ((Integer) text).intValue();
		}
		else if (text instanceof Long)
		{
			return ((Long) text).intValue();
		}
		else if (text instanceof Short)
		{
			return ((Short) text).shortValue();
		}
		else if (text instanceof String)
		{
			return ConversionUtil.stringToInt((String) text);
		}
		else
		{
			final String[] params = { "Integer", text.toString(), col };
			throw new MXSystemException("oslc", "invalidrdftype", params);
		}
	}

	/**
	 * Accepts Literal, Long, Integer and String. A Short or any other type raises invalidrdftype
	 * with "Long" as the expected type.
	 */
	@Override
	public long getCurrentDataAsLong(final String col) throws MXException
	{
		if (getCurrentRDFData() == null)
			return 0L;
		final Object text = getOriginalRDFData(col);
		if (text == null || text.equals(""))
		{
			return 0L;
		}
		else if (text instanceof Literal)
		{
			return ((Literal) text).getLong();
		}
		else if (text instanceof Long)
		{
			return ((Long) text).longValue();
		}
		else if (text instanceof Integer)
		{
			return ((Integer) text).intValue();
		}
		else if (text instanceof String)
		{
			return ConversionUtil.stringToLong((String) text);
		}
		else
		{
			final String[] params = { "Long", text.toString(), col };
			throw new MXSystemException("oslc", "invalidrdftype", params);
		}
	}

	@Override
	public Date getCurrentDataAsDate(final String col) throws MXException
	{
		final Object text = getOriginalRDFData(col);
		if (text == null || text.equals(""))
		{
			return null;
		}
		else if (text instanceof Literal)
		{
			// Looks the value up a second time rather than reusing text, then parses the literal's
			// lexical form with ConversionUtil.stringToDate.
			return ConversionUtil.stringToDate(((Literal) getOriginalRDFData(col)).getString());
		}
		else if (text instanceof Date)
		{
			return (Date) text;
		}
		else
		{
			return ConversionUtil.stringToDate((String) text);
		}
	}

	/**
	 * There is no default here: an absent or empty value raises missingbooleanrdftype instead of
	 * returning false.
	 */
	@Override
	public boolean getCurrentDataAsBoolean(final String col) throws MXException
	{
		final Object text = getOriginalRDFData(col);
		if (text == null || text.equals(""))
		{
			String[] params = { col };
			throw new MXSystemException("oslc", "missingbooleanrdftype", params);
		}
		else if (text instanceof Literal)
		{
			return ((Literal) text).getBoolean();
		}
		else if (text instanceof Boolean)
		{
			return ((Boolean) text).booleanValue();
		}
		else if (text instanceof String)
		{
			return ConversionUtil.stringToBoolean((String) text);
		}
		else
		{
			final String[] params = { "Boolean", text.toString(), col };
			throw new MXSystemException("oslc", "invalidjsontype", params);
		}
	}

	@Override
	public Element getCurrentDataAsElement(String key)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public List getCurrentDataAsList(String key)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public String getGL(final String col) throws MXException
	{
		// The organization comes from the ORGID column, as in isGLDataNull.
		return getGL(col, getCurrentData("ORGID"));
	}

	/**
	 * The orgId argument does not change the result. The value is the column's plain string, or
	 * null when the column is absent.
	 */
	@Override
	public String getGL(final String col, final String orgId) throws MXException
	{
		if (!isCurrentDataNull(col))
			return getCurrentData(col);
		return null;
	}

	@Override
	public String getGLComponent(final String col, final int order, final String orgId) throws MXException
	{
		throw new MXSystemException("iface", "rdfnotsupported");
	}

	/**
	 * No action is carried by RDF input, so every resource reports an empty action.
	 */
	@Override
	public String getCurrentAction()
	{
		return "";
	}

	/**
	 * Removing first leaves exactly one statement for the property. Otherwise the old and new
	 * values would both remain, and Jena's getProperty, used by the readers, may return either
	 * one.
	 */
	@Override
	public void setCurrentData(final String colname, final String data)
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addProperty(prop, data);
	}

	@Override
	protected Element setCurrentData(final String colname)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void setCurrentAction(String action)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Stores an empty plain literal rather than removing the property, so isInCurrentData still
	 * reports the column as present.
	 */
	@Override
	public void setCurrentDataNull(final String colname)
	{
		setCurrentData(colname, "");
	}

	/**
	 * Jena builds a typed literal from the Date. Every other typed setter follows the same
	 * replace-then-add order.
	 */
	@Override
	public void setCurrentData(final String colname, final Date data)
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addLiteral(prop, data);
	}

	@Override
	public void setCurrentData(final String colname, final double data)
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addLiteral(prop, data);
	}

	@Override
	public void setCurrentData(final String colname, final long data)
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addLiteral(prop, data);
	}

	@Override
	public void setCurrentData(final String colname, final int data)
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addLiteral(prop, data);
	}

	/**
	 * The byte array is passed to Jena's addLiteral as an object value, while
	 * getCurrentDataAsBytes reads a column by Base64-decoding its string form.
	 */
	@Override
	public void setCurrentData(final String colname, final byte[] data) throws MXException
	{
		final Property prop = getProperty(colname);
		getCurrentRDFData().removeAll(prop);
		getCurrentRDFData().addLiteral(prop, data);
	}

	@Override
	public void setGL(String colname, String[] glSegments, String orgId) throws MXException
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void setGL(String colname, String glString)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void setXPathData(String xPathExpression, String data) throws MXException
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public String getCurrentDataAsString(String col) throws MXException
	{
		return getCurrentData(col);
	}

	@Override
	public String getCurrentNamespacePrefix()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public String getCurrentNamespaceURI()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void setCurrentNamespace(String pref, String uri)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public Map<String, String> getNamespaces()
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	@Override
	public void setNamespaces(String key, String data)
	{
		throw new RuntimeException(new MXSystemException("iface", "rdfnotsupported").getMessage());
	}

	/**
	 * Maps col to its property, falling back on defaults when there is no mapping, and takes one
	 * statement with that property; a literal object is returned as is. For a resource object with
	 * no linked structure, its URI string is returned. Otherwise it searches the key map for an
	 * entry whose value is the lowercased col. The value is then read from the linked resource, or
	 * resolved from its URI when the linked resource lacks that property.
	 */
	private Object getOriginalRDFData(String col) throws MXException
	{
		if (getCurrentRDFData() == null)
			return null;
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		OslcResourceDetailInfo info = resourceInfo.getRelatedResource(objectPath);
		OslcPropertyMapInfo propMapInfo = info.getOslcPropertyMapInfo(col);
		Property prop = getProperty(propMapInfo, col, resourceInfo.getDefaultNamespace());
		Statement stmt = getCurrentRDFData().getProperty(prop);
		if (stmt == null)
			return null;
		RDFNode originalData = stmt.getObject();

		if (originalData.isResource())
		{
			String linkedOsName = propMapInfo.getLinkOSName();
			// Without a linked structure name, the URI string stands in for the column value.
			if (linkedOsName == null)
				return ((Resource) originalData).getURI();
			// Linked properties are always looked up under the primary object of the linked
			// structure.
			String linkedObjectPath = ObjectStructureCache.getInstance().getMosInfo(linkedOsName)
					.getPrimaryMosDetailInfo().getObjectPath();
			Map<String, String> keyMap = propMapInfo.getKeyMap();
			Iterator itr = keyMap.keySet().iterator();
			while (itr.hasNext())
			{
				String key = (String) itr.next();
				String value = keyMap.get(key);
				// Example: with col "PARENT" and a key map entry "location" to "parent", the
				// linked map is read for "LOCATION". The property is that map's name, or
				// "location" in the linked default namespace.
				if (value.equals(col.toLowerCase()))
				{
					OslcResourceInfo linkedResourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(
							linkedOsName);
					OslcResourceDetailInfo linkedInfo = linkedResourceInfo.getRelatedResource(linkedObjectPath);
					OslcPropertyMapInfo linkedPropMapInfo = linkedInfo.getOslcPropertyMapInfo(key.toUpperCase());
					Property linkedProp = getProperty(linkedPropMapInfo, key, linkedResourceInfo.getDefaultNamespace());
					System.out.println("original Data " + originalData);
					Statement linkedData = ((Resource) originalData).getProperty(linkedProp);
					if (linkedData != null)
					{
						return linkedData.getObject();
					}
					else
					{
						// Used when the RDF gives only a reference without the key property
						// inline.
						return resolveUri(((Resource) originalData).getURI(), key);
					}
				}
			}

		}
		// Reached for literals, and for a linked resource whose key map has no entry for col. In
		// that second case the Resource node itself is returned, and the typed getters reject it.
		return originalData;
	}

	/**
	 * An override type of -1, or no property mapping, keeps the caller's current type.
	 */
	@Override
	public int getOverrideType(String col, int currentType) throws MXException
	{
		if (getCurrentRDFData() == null)
			return currentType;
		OslcResourceDetailInfo info = OslcResourceCache.getInstance().getOslcResourceInfo(osName)
				.getRelatedResource(objectPath);
		OslcPropertyMapInfo propMapInfo = info.getOslcPropertyMapInfo(col);
		if (propMapInfo == null || propMapInfo.getOverrideType() == -1)
		{
			return currentType;
		}
		else
		{
			return propMapInfo.getOverrideType();
		}
	}

	private Object resolveUri(String uri, String key) throws MXException
	{
		// The separator keeps the parts apart, so URI "r1" with key "siteid" is cached as
		// "r1|siteid".
		String cacheKey = uri + "|" + key;
		if (resolvedUri.containsKey(cacheKey))
			return resolvedUri.get(cacheKey);
		// The second argument is passed as null, and the lookup runs as the user this object was
		// built with.
		LocalURIResolver resolver = new LocalURIResolver(uri, null, key, userInfo);
		Object keyValue = resolver.getKeyValue();
		resolvedUri.put(cacheKey, keyValue);
		return keyValue;

	}

	/**
	 * Looks up the property map for col in this object's structure and path, then applies the
	 * fallbacks below.
	 */
	private Property getProperty(final String col)
	{
		OslcResourceInfo resourceInfo = OslcResourceCache.getInstance().getOslcResourceInfo(osName);
		OslcResourceDetailInfo info = resourceInfo.getRelatedResource(objectPath);
		return getProperty(info.getOslcPropertyMapInfo(col), col, resourceInfo.getDefaultNamespace());
	}

	private Property getProperty(OslcPropertyMapInfo propMapInfo, final String col, String defaultNamespace)
	{
		// Example: with no mapping, col "DESCRIPTION" becomes local name "description" in the
		// default namespace.
		String propName = propMapInfo != null && propMapInfo.getPropName() != null ? propMapInfo.getPropName() : col
				.toLowerCase();
		String propNs = propMapInfo != null && propMapInfo.getPropNs() != null ? propMapInfo.getPropNs()
				: defaultNamespace;
		return new PropertyImpl(propNs, propName);
	}

	/**
	 * Reads the rdf:type resource and parses its URI as a URL, taking the fragment after '#' as
	 * the local resource id. That id is decoded and split into key values, which must match the
	 * sorted key list of objectPath one for one. They are assigned in order, and a value of
	 * "~NULL~" nulls its key. Without an rdf:type, or with a blank URI, nothing happens.
	 */
	private void resolveLocalResourceId() throws MXException
	{
		final Resource type = currentRDFData.getPropertyResourceValue(new PropertyImpl(Constants.RDF_NS.getURI(), "type"));
		if (type == null)
			return;
		final String text = type.getURI();
		if (text == null || text.equals(""))
			return;
		try
		{
			URL url = new URL(text);
			String localResourceId = url.getRef();
			List<MboValueInfo> keyList = ObjectStructureCache.getInstance().getMosInfo(osName)
					.getMosDetailInfo(objectPath).getSortedKeyList();
			List<String> keyValueList = getKeyValueList(localResourceId);
			// A count mismatch would assign values to the wrong keys, so it fails with
			// nomatchkeyvalue instead.
			if (keyList.size() != keyValueList.size())
			{
				throw new MXApplicationException("oslc", "nomatchkeyvalue");
			}

			for (int i = 0; i < keyList.size(); i++)
			{
				final String data = keyValueList.get(i);
				MboValueInfo mvi = keyList.get(i);
				if (data.equals("~NULL~"))
				{
					setCurrentDataNull(mvi.getAttributeName());
				}
				else
				{
					// The raw string is handed to ConversionUtil together with the attribute's
					// type code and this object.
					ConversionUtil.setValueAsObject(mvi.getAttributeName(), this, data, mvi.getTypeAsInt());
				}
			}
			// Afterwards every localResourceId statement in the SPI namespace is dropped from the
			// resource.
			currentRDFData.removeAll(new PropertyImpl(OslcConstants.SPI_NS.getURI(), "localResourceId"));
		}
		catch (MalformedURLException e)
		{
			throw new MXApplicationException("system", "major", e);
		}
	}

	/**
	 * The decoded path must contain objectPath followed by a slash, or invalidlocalid is raised.
	 * Example: for objectPath "ROOT/CHILD" and decoded "ROOT/CHILD/1001/S1", the prefix length
	 * removes "ROOT/CHILD/" and the result is ["1001", "S1"].
	 */
	private List<String> getKeyValueList(String localResourceId) throws MXException
	{
		List<String> valueList = new ArrayList<String>();
		String decodedPath = OslcUtils.recoverResourceId(localResourceId);
		String prefix = objectPath + "/";
		int index = decodedPath.lastIndexOf(prefix);
		if (index == -1)
		{
			String[] params = { decodedPath };
			throw new MXApplicationException("oslc", "invalidlocalid", params);
		}
		String decodedKey = decodedPath.substring(prefix.length());

		// StringTokenizer skips empty tokens, so "1001//S1" also yields two values, which the
		// count check in resolveLocalResourceId then compares.
		StringTokenizer strtk = new StringTokenizer(decodedKey, "/");
		while (strtk.hasMoreTokens())
		{
			valueList.add(strtk.nextToken());
		}
		return valueList;
	}

	/**
	 * With no resource it falls back to the inherited byteData buffer; otherwise it uses Jena's
	 * resource text.
	 */
	@Override
	public String toString()
	{
		if (currentRDFData == null)
		{
			return new String(byteData);
		}
		return currentRDFData.toString();
	}

}
