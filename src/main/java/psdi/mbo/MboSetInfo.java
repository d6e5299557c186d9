/*
 * Holds the dictionary description of one object: its set class, table, flags, and its attribute
 * and relation descriptions, each keyed by upper-cased name so lookups ignore case. The package
 * fills it through the package-private constructor, setters and add methods, and callers then only
 * read it. getRelationInfo falls back along the extendsInfo chain when a relation isn't found
 * locally; attribute lookups don't. getTableAndColumn maps an attribute to a table and column
 * through the Entity when one is set, and otherwise to entityName and the attribute's column name.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data dictionary description of one object (MAXOBJECT): its set class, table, attributes
 * (MAXATTRIBUTE) and relationships (MAXRELATIONSHIP).
 */
public class MboSetInfo implements Serializable
{
	static final long serialVersionUID = 1L;

	private String name;
	private String className;
	private String entityName;
	private String extendsObject;
	private MboSetInfo extendsInfo;
	private boolean persistent;
	private boolean view;
	private int siteOrgType;
	private String uniqueIDName;
	private Entity entity;
	/**
	 * Insertion-ordered, so getAttributes returns attributes in the order addAttribute was called.
	 * A second attribute with the same upper-cased name replaces the first but keeps the first
	 * one's position.
	 */
	private LinkedHashMap<String, MboValueInfo> attributes = new LinkedHashMap<String, MboValueInfo>();
	private LinkedHashMap<String, RelationInfo> relations = new LinkedHashMap<String, RelationInfo>();
	/**
	 * Transient, so it is not serialized; after deserialization getMboSetClass loads the class
	 * again on its first call.
	 */
	private transient Class mboSetClass;

	MboSetInfo(String name, String className, String entityName, String extendsObject, boolean persistent, boolean view, int siteOrgType)
	{
		this.name = name;
		this.className = className;
		this.entityName = entityName;
		this.extendsObject = extendsObject;
		this.persistent = persistent;
		this.view = view;
		this.siteOrgType = siteOrgType;
	}

	void addAttribute(MboValueInfo mvi)
	{
		attributes.put(mvi.getAttributeName().toUpperCase(), mvi);
	}

	void addRelation(RelationInfo ri)
	{
		relations.put(ri.getName().toUpperCase(), ri);
	}

	void setUniqueIDName(String uid)
	{
		uniqueIDName = uid == null ? null : uid.toUpperCase();
	}

	void setEntity(Entity e)
	{
		entity = e;
	}

	void setExtendsInfo(MboSetInfo msi)
	{
		extendsInfo = msi;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	/** The set class named by MAXOBJECT.CLASSNAME (MboSet when none). */
	public Class getMboSetClass() throws ClassNotFoundException
	{
		// Resolved once and cached. A null or blank className gives MboSet; any other name goes
		// through Class.forName on the trimmed name. If that throws ClassNotFoundException, the
		// cache stays empty and the next call tries again.
		if (mboSetClass == null)
			mboSetClass = (className == null || className.trim().length() == 0) ? MboSet.class : Class.forName(className.trim());
		return mboSetClass;
	}

	/** The table (or view) the object is stored in. */
	public String getEntityName()
	{
		return entityName;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public String getExtendsObject()
	{
		return extendsObject;
	}

	public MboSetInfo getExtendsInfo()
	{
		return extendsInfo;
	}

	public boolean isPersistent()
	{
		return persistent;
	}

	public boolean isView()
	{
		return view;
	}

	public int getSiteOrgType()
	{
		return siteOrgType;
	}

	public Locale getLocale()
	{
		// Not stored: this is the JVM default locale at the moment of the call.
		return Locale.getDefault();
	}

	public String getUniqueIDName()
	{
		return uniqueIDName;
	}

	public MboValueInfo getMboValueInfo(String attributeName)
	{
		// The name is upper-cased, so "description" and "DESCRIPTION" find the same entry, and a
		// null name gives null. Unlike relations, the extended object's info is not consulted.
		return attributeName == null ? null : attributes.get(attributeName.toUpperCase());
	}

	public MboValueInfo getAttribute(String attributeName)
	{
		return getMboValueInfo(attributeName);
	}

	/** The attributes (MboValueInfo) in attribute number order. */
	public Iterator getAttributes()
	{
		return attributes.values().iterator();
	}

	/** The attributes whose primary key column sequence is set, in that order. */
	public String[] getKeyAttributes()
	{
		// A TreeMap keyed by sequence sorts the names by key order: sequences 2 and 1 come out as
		// the sequence-1 name, then the sequence-2 name. Of two attributes with the same sequence,
		// only the later one in attribute order is kept. Sequences of 0 or less are skipped.
		TreeMap<Integer, String> keys = new TreeMap<Integer, String>();
		for (MboValueInfo mvi : attributes.values())
		{
			if (mvi.getPrimaryKeyColSequence() > 0)
				keys.put(mvi.getPrimaryKeyColSequence(), mvi.getAttributeName());
		}
		return keys.values().toArray(new String[keys.size()]);
	}

	public RelationInfo getRelationInfo(String relationName)
	{
		// relationName must not be null, since it is upper-cased before the lookup. A miss
		// recurses into the extended object's info, so relations are inherited along the whole
		// extends chain.
		RelationInfo ri = relations.get(relationName.toUpperCase());
		if (ri == null && extendsInfo != null)
			return extendsInfo.getRelationInfo(relationName);
		return ri;
	}

	public Iterator getRelationsInfo()
	{
		return relations.values().iterator();
	}

	/** The column of an attribute in the object's table. */
	String getColumnName(MboValueInfo mvi)
	{
		String c = mvi.getEntityColumnName();
		// A null or empty entity column name falls back to the attribute name.
		return (c == null || c.length() == 0) ? mvi.getAttributeName() : c;
	}

	/** {table, column} of an attribute. */
	public String[] getTableAndColumn(String attributeName)
	{
		MboValueInfo mvi = getMboValueInfo(attributeName);
		// An attribute name not in the dictionary is used as the column name just as given.
		String col = mvi == null ? attributeName : getColumnName(mvi);
		// Without an Entity, the table is entityName and the column is returned unchanged.
		String table = entity == null ? entityName : entity.getTableName(col);
		return new String[] { table, entity == null ? col : entity.getColumnName(col, table) };
	}
}
