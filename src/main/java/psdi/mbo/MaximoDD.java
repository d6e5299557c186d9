/*
 * Loads the data dictionary into in-memory maps over the system connection, then serves lookups
 * and makes the sets. A full reload reads tables first, then domains, then objects, because
 * objects need both of the other maps. Each map is built in a local variable and only then
 * assigned to its field, so readers never see a half-built map. A single-object reload merges
 * freshly read rows into a copy of the object map. All map keys are uppercased, and every lookup
 * uppercases its argument, so names match regardless of case.
 */
package psdi.mbo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MXUnknownObjectException;
import psdi.util.logging.FixedLoggers;

/**
 * The data dictionary: objects (MAXOBJECT, MAXTABLE), attributes (MAXATTRIBUTE), relationships
 * (MAXRELATIONSHIP) and domains (MAXDOMAIN, by the domain-info factory of each domain type),
 * read over the system connection. MaximoDDFactory holds one and reloads it. It also makes the
 * sets: the class named by MAXOBJECT.CLASSNAME with its (MboServerInterface) constructor.
 */
public class MaximoDD implements MaximoCache, FixedLoggers
{
	/**
	 * Replaced by a new map on each reload rather than changed in place, so an iterator from
	 * getMboSetInfos keeps walking the map it started on.
	 */
	private HashMap<String, MboSetInfo> objects = new HashMap<String, MboSetInfo>();
	private HashMap<String, TableInfo> tables = new HashMap<String, TableInfo>();
	private HashMap<String, DomainInfo> domains = new HashMap<String, DomainInfo>();
	private Translate translator = null;
	/**
	 * Volatile, so a flag set through setLoading on one thread is seen by other threads calling
	 * isBeingLoaded. This class never sets it itself.
	 */
	private volatile boolean loading = false;

	public MaximoDD()
	{
	}

	public String getName()
	{
		return "MAXIMODD";
	}

	public void init() throws MXException
	{
	}

	public void setLoading(boolean state)
	{
		loading = state;
	}

	public boolean isBeingLoaded()
	{
		return loading;
	}

	/** Reads the whole dictionary. */
	public void reload() throws MXException
	{
		DBManager dbm = dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		Connection con = null;
		try
		{
			con = dbm.getConnection(key);
			// The order matters: loadObjects resolves each entity against the table map and each
			// attribute's domain against the domain map.
			HashMap<String, TableInfo> t = loadTables(con);
			HashMap<String, DomainInfo> d = loadDomains(con);
			HashMap<String, MboSetInfo> o = loadObjects(con, t, d, null);
			// The fields are assigned only after all three loads succeed, so a failing query
			// leaves the previous dictionary in place.
			tables = t;
			domains = d;
			objects = o;
			// This runs after the maps are swapped, so a SQL failure while loading translations
			// leaves the new maps paired with the old translator.
			Translate tr = new Translate();
			tr.load(con);
			translator = tr;
			DDLOGGER.info("Data dictionary loaded: " + objects.size() + " objects, " + domains.size() + " domains");
		}
		catch (SQLException e)
		{
			DDLOGGER.error(e);
			// The SQLException becomes an MXSystemException whose only parameter is the vendor
			// error code.
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		finally
		{
			// The connection is freed only when getConnection returned one, and it is freed by
			// key, not by the connection object.
			if (con != null)
				dbm.freeConnection(key);
		}
	}

	/** Reads one object again (with its attributes and relationships), or all when it is not known. */
	public void reload(String id) throws MXException
	{
		// A null id or an object not yet in the map falls back to a full reload, which also picks
		// up objects newly added to MAXOBJECT.
		if (id == null || !objects.containsKey(id.toUpperCase()))
		{
			reload();
			return;
		}
		DBManager dbm = dbManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		Connection con = null;
		try
		{
			con = dbm.getConnection(key);
			// The current table and domain maps are reused, so changes to MAXTABLE or domains are
			// not seen until a full reload.
			HashMap<String, MboSetInfo> o = loadObjects(con, tables, domains, id.toUpperCase());
			// A copy is updated and then assigned in one step, so readers see either the old map
			// or the complete new one.
			HashMap<String, MboSetInfo> all = new HashMap<String, MboSetInfo>(objects);
			all.putAll(o);
			objects = all;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		finally
		{
			if (con != null)
				dbm.freeConnection(key);
		}
	}

	/** The server's database manager. */
	static DBManager dbManager() throws MXException
	{
		try
		{
			return MXServer.getMXServer().getDBManager();
		}
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	private HashMap<String, TableInfo> loadTables(Connection con) throws SQLException
	{
		HashMap<String, TableInfo> t = new HashMap<String, TableInfo>();
		try (PreparedStatement ps = con.prepareStatement("select tablename, uniquecolumnname, eaudittbname, langcolumnname from maxtable");
				ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				String name = rs.getString(1).toUpperCase();
				// Keys are uppercased table names; if two names differ only in case, the later row
				// wins.
				t.put(name, new TableInfo(name, rs.getString(2), rs.getString(3), rs.getString(4)));
			}
		}
		return t;
	}

	/** One DomainInfoFactory a domain type of synonym domain DOMTYPE (psdi.mbo.&lt;TYPE&gt;DomainInfoFactory). */
	private HashMap<String, DomainInfo> loadDomains(Connection con) throws SQLException, MXException
	{
		HashMap<String, DomainInfo> d = new HashMap<String, DomainInfo>();
		List<String> types = new ArrayList<String>();
		// The domain types are the distinct MAXVALUEs of the DOMTYPE synonym domain.
		try (PreparedStatement ps = con.prepareStatement("select distinct maxvalue from synonymdomain where domainid=?"))
		{
			ps.setString(1, "DOMTYPE");
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
					types.add(rs.getString(1));
			}
		}
		DomainFactoryNameProvider np = new DomainFactoryNameProvider();
		for (String type : types)
		{
			DomainInfoFactory f;
			try
			{
				f = (DomainInfoFactory) Class.forName(np.getDomainFactoryName(type)).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				// A type whose factory can't be found or built is skipped, so its domains stay
				// absent and attributes naming them get null domain info.
				DDLOGGER.warn("No domain factory for domain type " + type);
				continue;
			}
			for (Object o : f.load(con))
			{
				DomainInfo di = (DomainInfo) o;
				// Domains are keyed by uppercased name, and a later type overwrites an earlier
				// domain of the same name.
				d.put(di.getName().toUpperCase(), di);
			}
		}
		return d;
	}

	private HashMap<String, MboSetInfo> loadObjects(Connection con, HashMap<String, TableInfo> t, HashMap<String, DomainInfo> d, String only) throws SQLException, MXException
	{
		HashMap<String, MboSetInfo> o = new HashMap<String, MboSetInfo>();
		// A null only loads every object. Otherwise each of the three queries is limited to that
		// object, relationships by their parent.
		String where = only == null ? "" : " where objectname=?";
		try (PreparedStatement ps = con.prepareStatement("select objectname, classname, entityname, extendsobject, persistent, isview, siteorgtype from maxobject" + where))
		{
			if (only != null)
				ps.setString(1, only);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String name = rs.getString(1).toUpperCase();
					String entity = rs.getString(3);
					// A null ENTITYNAME falls back to the object name; for example, object ASSET
					// with no entity maps to table ASSET.
					entity = entity == null ? name : entity.toUpperCase();
					MboSetInfo msi = new MboSetInfo(name, rs.getString(2), entity, rs.getString(4), rs.getInt(5) != 0, rs.getInt(6) != 0, siteOrgType(rs.getString(7)));
					// The table map lookup uses the entity name, which is not always the object
					// name.
					TableInfo ti = t.get(entity);
					// a view has no MAXTABLE row: it keeps the unique column of the object it extends
					TableInfo base = rs.getString(4) == null ? null : t.get(rs.getString(4).toUpperCase());
					if (ti == null)
						ti = new TableInfo(entity, base == null ? null : base.getUniqueColumnName(), null, null);
					msi.setEntity(ti);
					msi.setUniqueIDName(ti.getUniqueColumnName());
					o.put(name, msi);
				}
			}
		}
		// Ordering by object and attribute number adds each object's attributes in ascending
		// attribute number.
		try (PreparedStatement ps = con.prepareStatement("select objectname, attributename, attributeno, maxtype, length, scale, required, persistent, defaultvalue, classname, domainid, title, remarks, primarykeycolseq, autokeyname, searchtype, columnname, mlsupported, mlinuse, eauditenabled, esigenabled, isldowner, ispositive, userdefined, restricted, sameasobject, sameasattribute, textdirection, complexexpression from maxattribute" + where + " order by objectname, attributeno"))
		{
			if (only != null)
				ps.setString(1, only);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					MboSetInfo msi = o.get(rs.getString(1).toUpperCase());
					// Attribute rows whose object was not loaded from MAXOBJECT are skipped.
					if (msi == null)
						continue;
					MboValueInfo mvi = new MboValueInfo();
					mvi.setObjectName(msi.getName());
					mvi.setAttributeName(rs.getString(2).toUpperCase());
					mvi.setAttributeNumber(rs.getInt(3));
					mvi.setMaxType(rs.getString(4).toUpperCase());
					mvi.setLength(rs.getInt(5));
					mvi.setScale(rs.getInt(6));
					mvi.setRequired(rs.getInt(7) != 0);
					mvi.setPersistent(rs.getInt(8) != 0);
					mvi.setDefaultValue(rs.getString(9));
					// trim turns blank text into null, so the null checks that follow treat blank
					// and missing alike.
					mvi.setClassName(trim(rs.getString(10)));
					String domainId = trim(rs.getString(11));
					mvi.setDomainId(domainId);
					if (domainId != null)
						mvi.setDomainInfo(d.get(domainId.toUpperCase()));
					// A null title falls back to the attribute name, the same way the column name
					// does below.
					mvi.setTitle(rs.getString(12) == null ? mvi.getAttributeName() : rs.getString(12));
					mvi.setPrimaryKeyColSequence(rs.getInt(14));
					mvi.setAutoKeyName(trim(rs.getString(15)));
					// A null search type defaults to WILDCARD.
					mvi.setSearchType(rs.getString(16) == null ? "WILDCARD" : rs.getString(16));
					String col = rs.getString(17);
					mvi.setEntityColumnName(col == null ? mvi.getAttributeName() : col.toUpperCase());
					mvi.setEntityName(msi.getEntityName());
					mvi.setMLSupported(rs.getInt(18) != 0);
					mvi.setMLInUse(rs.getInt(19) != 0);
					mvi.setEAuditEnabled(rs.getInt(20) != 0);
					mvi.setESigEnabled(rs.getInt(21) != 0);
					mvi.setLDOwner(rs.getInt(22) != 0);
					mvi.setPositive(rs.getInt(23) != 0);
					mvi.setUserdefined(rs.getInt(24) != 0);
					mvi.setRestricted(rs.getInt(25) != 0);
					mvi.setSameAsObject(rs.getString(26));
					mvi.setSameAsAttribute(rs.getString(27));
					mvi.setTextdirection(rs.getString(28));
					mvi.setComplexexpression(rs.getString(29));
					msi.addAttribute(mvi);
					// Persistent attributes register their column on the table. The column is
					// marked as key when its primary key sequence is above zero.
					if (mvi.isPersistent() && msi.getEntity() instanceof TableInfo)
						((TableInfo) msi.getEntity()).addColumn(mvi.getEntityColumnName(), mvi.getEntityColumnName(), mvi.getPrimaryKeyColSequence() > 0);
				}
			}
		}
		// The destination object name is uppercased, but the where clause is kept as stored.
		try (PreparedStatement ps = con.prepareStatement("select name, parent, child, whereclause, remarks from maxrelationship" + (only == null ? "" : " where parent=?")))
		{
			if (only != null)
				ps.setString(1, only);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					MboSetInfo msi = o.get(rs.getString(2).toUpperCase());
					if (msi != null)
						msi.addRelation(new RelationInfo(rs.getString(1).toUpperCase(), msi.getName(), rs.getString(3).toUpperCase(), rs.getString(4), rs.getString(5)));
				}
			}
		}
		// Parents are resolved against the current objects plus the new ones. A single-object
		// reload of an object extending X therefore finds X in the existing map.
		HashMap<String, MboSetInfo> all = new HashMap<String, MboSetInfo>(objects);
		all.putAll(o);
		for (MboSetInfo msi : o.values())
		{
			if (msi.getExtendsObject() != null)
				msi.setExtendsInfo(all.get(msi.getExtendsObject().toUpperCase()));
		}
		return o;
	}

	private static String trim(String s)
	{
		// Blank or whitespace-only text gives null, otherwise the trimmed text; for example, "  X
		// " becomes "X".
		return (s == null || s.trim().length() == 0) ? null : s.trim();
	}

	/** MAXOBJECT.SITEORGTYPE as the codes DomainInfo tests (5, 9, 11 for site/org-level objects). */
	private static int siteOrgType(String s)
	{
		// Matching is case-insensitive, and null or any other text gives 0; for example, "orgsite"
		// gives 11.
		if (s == null)
			return 0;
		s = s.toUpperCase();
		if (s.equals("SITE"))
			return 5;
		if (s.equals("ORG"))
			return 9;
		if (s.equals("ORGSITE") || s.equals("SITEORG"))
			return 11;
		return 0;
	}

	// ---- lookups ------------------------------------------------------------------------------

	public MboSetInfo getMboSetInfo(String objectName)
	{
		// A null name gives null rather than an exception.
		return objectName == null ? null : objects.get(objectName.toUpperCase());
	}

	public Iterator getMboSetInfos()
	{
		// The iterator runs over the map current at the time of the call; a later reload does not
		// affect it.
		return objects.values().iterator();
	}

	public DomainInfo getDomainInfo(String domainId)
	{
		return domainId == null ? null : domains.get(domainId.toUpperCase());
	}

	public String getUniqueIdColumn(String tableName)
	{
		TableInfo ti = tables.get(tableName.toUpperCase());
		return ti == null ? null : ti.getUniqueColumnName();
	}

	public Translate getTranslator()
	{
		return translator;
	}

	/** The database platform (DBManager's code: 3 for DB2). */
	public int getDBPlatform()
	{
		// The platform comes from DBManager's static method, not from this instance.
		return DBManager.getDBPlatform();
	}

	// ---- making sets --------------------------------------------------------------------------

	/** A set of the object: its class from MAXOBJECT.CLASSNAME, its user and dictionary info set, then init(). */
	public MboSetRemote createMboSet(String objectName, UserInfo ui, MboServerInterface server) throws MXException, RemoteException
	{
		MboSet ms = instantiateMboSet(objectName, ui, server);
		// init runs only after instantiateMboSet has attached the dictionary info and user.
		ms.init();
		return ms;
	}

	/** The set before init(), so that its owner and relationship can be set first. */
	MboSet instantiateMboSet(String objectName, UserInfo ui, MboServerInterface server) throws MXException, RemoteException
	{
		MboSetInfo msi = getMboSetInfo(objectName);
		// An object unknown to the dictionary is refused with its name as the parameter.
		if (msi == null)
			throw new MXUnknownObjectException("system", "unknownobject", new Object[] { objectName });
		MboSet ms;
		try
		{
			// The set class must have a public constructor taking a single MboServerInterface.
			Constructor c = msi.getMboSetClass().getConstructor(new Class[] { MboServerInterface.class });
			ms = (MboSet) c.newInstance(new Object[] { server });
		}
		catch (InvocationTargetException e)
		{
			// An MXException thrown by the constructor is rethrown unchanged; any other cause is
			// wrapped as system/major.
			if (e.getTargetException() instanceof MXException)
				throw (MXException) e.getTargetException();
			throw new MXSystemException("system", "major", e.getTargetException());
		}
		catch (Exception e)
		{
			// Other reflection failures, such as a missing constructor or a failed cast to MboSet,
			// are wrapped as system/major.
			throw new MXSystemException("system", "major", e);
		}
		// The dictionary info and user are set after construction, so the set's constructor can't
		// rely on them.
		ms.setMboSetInfo(msi);
		ms.setUserInfo(ui);
		return ms;
	}
}
