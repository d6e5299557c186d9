package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.common.condition.MaxCondition;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.event.EventMessage;
import psdi.server.event.EventTopicTree;
import psdi.txn.MXTransaction;
import psdi.txn.Transactable;
import psdi.util.MXAccessException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLoggerFactory;

/**
 * A set of business objects of one object: the rows its where clause selects from the object's
 * table, fetched over the user's connection, plus the mbos added to it. Saving writes the adds,
 * changes and deletes of the set and of the related sets of its mbos in one transaction.
 */
public class MboSet implements MboSetRemote, MboConstants, Transactable, Serializable, FixedLoggers
{
	static final long serialVersionUID = 1L;

	private static MXLogger sqlLogger = MXLoggerFactory.getLogger("maximo.sql");

	private MboServerInterface server;
	private UserInfo userInfo;
	private MboSetInfo mboSetInfo;
	private String name;
	private MboRemote owner = null;
	private String relationName = null;
	private String relationship = null;
	private String where = null;
	private String userWhere = null;
	private String orderBy = null;
	private LinkedHashMap<String, String[]> qbe = new LinkedHashMap<String, String[]>();
	private boolean qbeExactMatch = false;
	private boolean qbeCaseSensitive = false;
	private boolean qbeOr = false;
	private String app = null;
	private long flags = 0L;
	private boolean closed = false;
	private boolean fetched = false;
	/** the relationship as bound to the owner when the rows were fetched */
	private String fetchedRelationship = null;
	private Vector<Mbo> mboVec = new Vector<Mbo>();
	private int currentPos = -1;
	private Mbo zombie = null;
	private MXTransaction txn = null;
	private List<MXException> warnings = new ArrayList<MXException>();
	private Translate translator = null;
	private transient List<EventMessage> committedEvents = new ArrayList<EventMessage>();

	public MboSet(MboServerInterface ms) throws RemoteException
	{
		server = ms;
	}

	// ---- set-up (MaximoDD) ------------------------------------------------------------------

	void setMboSetInfo(MboSetInfo msi)
	{
		mboSetInfo = msi;
		name = msi.getName();
	}

	void setUserInfo(UserInfo ui)
	{
		userInfo = ui;
	}

	void setRelationName(String relName)
	{
		relationName = relName;
	}

	/** A relationship's trailing "order by ..." (outside brackets) */
	private static final Pattern RELATIONSHIP_ORDER_BY = Pattern.compile("(?i) order by ([^()]*)$");

	/** A relationship's trailing "order by ..." orders the set; the rest is its where clause. */
	void setRelationship(String rel)
	{
		Matcher ob = rel == null ? null : RELATIONSHIP_ORDER_BY.matcher(rel);
		if (ob != null && ob.find())
		{
			relationship = rel.substring(0, ob.start());
			orderBy = ob.group(1);
		}
		else
			relationship = rel;
	}

	/** Hook: called once the set knows its user, owner and relationship. */
	public void init() throws MXException, RemoteException
	{
	}

	/** Hook: makes one mbo of this set; the subclasses named by MAXOBJECT.CLASSNAME return theirs. */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Mbo(ms);
	}

	/** Hook: throws if no mbo may be added. */
	public void canAdd() throws MXException, RemoteException
	{
		if (isFlagSet(NOADD) || isFlagSet(READONLY))
			throw new MXAccessException("access", "notadd", new Object[] { getName() });
	}

	/** Hook: overridden to rename the table of a language set. */
	public void setTableName(String tbName) throws RemoteException
	{
	}

	// ---- description ------------------------------------------------------------------------

	public String getName()
	{
		return name;
	}

	public MboSetInfo getMboSetInfo()
	{
		return mboSetInfo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public String getUserName() throws MXException, RemoteException
	{
		return userInfo.getUserName();
	}

	public MboServerInterface getMboServer()
	{
		return server;
	}

	public ProfileRemote getProfile() throws MXException, RemoteException
	{
		return server.getProfile(userInfo);
	}

	public Translate getTranslator()
	{
		if (translator == null)
			translator = server.getMaximoDD().getTranslator();
		return translator;
	}

	public MXLogger getMboLogger()
	{
		return MXLoggerFactory.getLogger("maximo.application." + name);
	}

	public Locale getClientLocale()
	{
		return userInfo != null && userInfo.getLocale() != null ? userInfo.getLocale() : Locale.getDefault();
	}

	public TimeZone getClientTimeZone()
	{
		return userInfo != null && userInfo.getTimeZone() != null ? userInfo.getTimeZone() : TimeZone.getDefault();
	}

	public MboRemote getOwner()
	{
		return owner;
	}

	public void setOwner(MboRemote mbo) throws MXException, RemoteException
	{
		owner = mbo;
	}

	public String getRelationName() throws MXException, RemoteException
	{
		return relationName;
	}

	public String getRelationship() throws MXException, RemoteException
	{
		return relationship;
	}

	public String getApp()
	{
		if (app == null && owner != null)
		{
			try
			{
				return owner.getThisMboSet().getApp();
			}
			catch (RemoteException e)
			{
			}
		}
		return app;
	}

	public void setApp(String appName)
	{
		app = appName == null ? null : appName.toUpperCase();
	}

	public String getParentApp()
	{
		return getApp();
	}

	public String getMessage(String errGrp, String errKey)
	{
		try
		{
			return MXServer.getMXServer().getMaxMessageCache().getMessage(errGrp, errKey, userInfo).getMessage();
		}
		catch (Exception e)
		{
			return errGrp + "#" + errKey;
		}
	}

	public boolean isBasedOn(String objectName)
	{
		if (objectName == null)
			return false;
		for (MboSetInfo msi = mboSetInfo; msi != null; msi = msi.getExtendsInfo())
		{
			if (msi.getName().equalsIgnoreCase(objectName))
				return true;
		}
		return false;
	}

	/** The transaction of this set: set explicitly, else the owner's, else its own. */
	public MXTransaction getMXTransaction()
	{
		if (txn == null)
		{
			if (owner != null)
			{
				try
				{
					return owner.getMXTransaction();
				}
				catch (RemoteException e)
				{
				}
			}
			txn = new MXTransaction(this);
		}
		return txn;
	}

	public void setMXTransaction(MXTransaction t)
	{
		txn = t;
		// a related set joins when its owner's set is saved (after the owner's appValidate)
		if (t != null && owner == null)
			t.add(this);
	}

	public void setFlag(long flag, boolean state)
	{
		if (state)
			flags |= flag;
		else
			flags &= ~flag;
	}

	public boolean isFlagSet(long flag)
	{
		return (flags & flag) == flag;
	}

	public void setLogLargFetchResultDisabled(boolean disabled)
	{
	}

	/** A condition of the set class's own that every fetch of the set adds to its where clause. */
	public String appendToWhere() throws MXException, RemoteException
	{
		return null;
	}

	/** true for the list of a table-domain lookup; this server builds no lookup lists for a UI. */
	public boolean isTableDomainLookup()
	{
		return false;
	}

	public void setExcludeMeFromPropagation(boolean exclude)
	{
		excludeMeFromPropagation = exclude;
	}

	private boolean excludeMeFromPropagation = false;

	/**
	 * A changed value of the owner goes to the new mbos of this related set whose relationship has
	 * an "attribute = :ownerAttribute" term, so that they stay its children.
	 */
	void propagateKeyValue(String ownerAttribute, String value) throws MXException, RemoteException
	{
		if (excludeMeFromPropagation || relationship == null)
			return;
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*:" + ownerAttribute + "\\b", Pattern.CASE_INSENSITIVE).matcher(relationship);
		while (m.find())
		{
			if (mboSetInfo.getMboValueInfo(m.group(1)) == null)
				continue;
			for (Mbo mbo : new ArrayList<Mbo>(mboVec))
			{
				if (mbo.toBeAdded())
					mbo.setValue(m.group(1), value, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
	}

	public boolean processML()
	{
		return false;
	}

	public void addWarning(MXException e)
	{
		warnings.add(e);
	}

	public boolean hasWarnings()
	{
		return !warnings.isEmpty();
	}

	/** The warnings added to this set, oldest first. */
	public MXException[] getWarnings()
	{
		return warnings.toArray(new MXException[warnings.size()]);
	}

	// ---- where clauses ----------------------------------------------------------------------

	public void setWhere(String w)
	{
		where = w;
	}

	/** The where clause given to setWhere. */
	public String getWhere() throws MXException, RemoteException
	{
		return where;
	}

	public void setUserWhere(String w)
	{
		userWhere = w;
	}

	public void setOrderBy(String ob)
	{
		orderBy = ob;
	}

	public String getOrderBy()
	{
		return orderBy;
	}

	public void setQbe(String attribute, String expression) throws MXException, RemoteException
	{
		mboSetInfo.getMboValueInfo(attribute);
		if (expression == null || expression.length() == 0)
			qbe.remove(attribute.toUpperCase());
		else
			qbe.put(attribute.toUpperCase(), new String[] { expression });
	}

	/** Any of the values matches (or). */
	public void setQbe(String attribute, String[] expressions) throws MXException, RemoteException
	{
		mboSetInfo.getMboValueInfo(attribute);
		if (expressions == null || expressions.length == 0)
			qbe.remove(attribute.toUpperCase());
		else
			qbe.put(attribute.toUpperCase(), expressions.clone());
	}

	public void setQbe(String[] attributes, String expression) throws MXException, RemoteException
	{
		for (int i = 0; i < attributes.length; i++)
			setQbe(attributes[i], expression);
	}

	/** Each attribute with the expression at the same position. */
	public void setQbe(String[] attributes, String[] expressions) throws MXException, RemoteException
	{
		for (int i = 0; i < attributes.length; i++)
			setQbe(attributes[i], expressions[i]);
	}

	public void setQbeExactMatch(boolean exact)
	{
		qbeExactMatch = exact;
	}

	public void setQbeCaseSensitive(boolean cs)
	{
		qbeCaseSensitive = cs;
	}

	public void setQbeOperatorOr()
	{
		qbeOr = true;
	}

	public void resetQbe()
	{
		qbe.clear();
		qbeOr = false;
	}

	public boolean hasQbe()
	{
		return !qbe.isEmpty();
	}

	/**
	 * The where clause of the query-by-example values: exact or "like" matches, "=" for an exact
	 * value, comparison operators, "null"/"!=null" (or "~NULL~"/"!=~NULL~"), a value in double
	 * quotes taken as it is; values are bound through SqlFormat.
	 */
	public String getQbeWhere() throws MXException, RemoteException
	{
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String[]> e : qbe.entrySet())
		{
			int dot = e.getKey().indexOf('.');
			RelationInfo ri = dot > 0 ? mboSetInfo.getRelationInfo(e.getKey().substring(0, dot)) : null;
			if (ri != null)
			{
				// RELATION.ATTRIBUTE: some related record matches; the relationship's :attribute
				// binds become columns of this object's table.
				MboSet rel = server.getMaximoDD().instantiateMboSet(ri.getDest(), userInfo, server);
				rel.qbeExactMatch = qbeExactMatch;
				rel.qbeCaseSensitive = qbeCaseSensitive;
				rel.setQbe(e.getKey().substring(dot + 1), e.getValue());
				StringBuffer relWhere = new StringBuffer();
				Matcher m = Pattern.compile(":(\\w+)").matcher(RELATIONSHIP_ORDER_BY.matcher(ri.getSqlExpr()).replaceFirst(""));
				while (m.find())
				{
					String[] tableCol = mboSetInfo.getMboValueInfo(m.group(1)) == null ? null : mboSetInfo.getTableAndColumn(m.group(1));
					m.appendReplacement(relWhere, tableCol == null ? m.group() : tableCol[0] + "." + tableCol[1]);
				}
				m.appendTail(relWhere);
				if (sb.length() > 0)
					sb.append(qbeOr ? " or " : " and ");
				sb.append("exists (select 1 from " + rel.getMboSetInfo().getEntityName() + " where (" + relWhere + ") and ("
						+ rel.getQbeWhere() + "))");
				continue;
			}
			MboValueInfo mvi = mboSetInfo.getMboValueInfo(e.getKey());
			if (mvi == null || !mvi.isPersistent())
				continue;
			String col = mboSetInfo.getColumnName(mvi);
			StringBuffer any = new StringBuffer();
			for (String value : e.getValue())
			{
				String v = value.trim();
				String part;
				if (v.equalsIgnoreCase("null") || v.equalsIgnoreCase("=null") || v.equalsIgnoreCase("~null~") || v.equalsIgnoreCase("=~null~"))
					part = col + " is null";
				else if (v.equalsIgnoreCase("!=null") || v.equalsIgnoreCase("~null") || v.equalsIgnoreCase("!=~null~"))
					part = col + " is not null";
				else
				{
					String op = "=";
					for (String o : new String[] { ">=", "<=", "!=", "<>", "=", ">", "<" })
					{
						if (v.startsWith(o))
						{
							op = o;
							v = v.substring(o.length()).trim();
							break;
						}
					}
					if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
						v = v.substring(1, v.length() - 1);
					boolean alnLike = !mvi.isNumeric() && mvi.getTypeAsInt() != MaxType.DATE && mvi.getTypeAsInt() != MaxType.DATETIME && mvi.getTypeAsInt() != MaxType.TIME && mvi.getTypeAsInt() != MaxType.YORN;
					if (op.equals("=") && !value.trim().startsWith("=") && alnLike && !qbeExactMatch)
					{
						SqlFormat sf = new SqlFormat(userInfo, (qbeCaseSensitive ? col : "upper(" + col + ")") + " like :1");
						sf.setObject(1, name, e.getKey(), "%" + (qbeCaseSensitive ? v : v.toUpperCase()) + "%");
						part = sf.format();
					}
					else
					{
						SqlFormat sf = new SqlFormat(userInfo, col + " " + op + " :1");
						sf.setObject(1, name, e.getKey(), v);
						part = sf.format();
					}
				}
				any.append(any.length() > 0 ? " or " : "").append(part);
			}
			if (sb.length() > 0)
				sb.append(qbeOr ? " or " : " and ");
			sb.append(e.getValue().length > 1 ? "(" + any + ")" : any.toString());
		}
		return sb.toString();
	}

	/** The whole where clause: relationship (bound to the owner), where, user where, qbe, data restrictions. */
	public String getCompleteWhere() throws MXException, RemoteException
	{
		List<String> parts = new ArrayList<String>();
		if (relationship != null && relationship.trim().length() > 0)
		{
			SqlFormat sf = owner != null ? new SqlFormat(owner, relationship) : new SqlFormat(userInfo, relationship);
			parts.add(sf.format());
		}
		if (where != null && where.trim().length() > 0)
			parts.add(new SqlFormat(userInfo, where).format());
		if (userWhere != null && userWhere.trim().length() > 0)
			parts.add(userWhere);
		String q = getQbeWhere();
		if (q.length() > 0)
			parts.add(q);
		String r = getRestrictionWhere();
		if (r != null)
			parts.add(r);
		// the records of repair facilities the user is not authorised for are left out
		String rf = userInfo != null && mboSetInfo.getMboValueInfo("REPFACSITEID") != null
			? psdi.app.repairfacility.RepairFacilityRestriction.getRepairFacilityRestrictionWhere(mboSetInfo.getEntityName(), userInfo) : null;
		if (rf != null && rf.trim().length() > 0)
			parts.add(new SqlFormat(userInfo, rf).format());
		String a = appendToWhere();
		if (a != null && a.trim().length() > 0)
			parts.add(a);
		StringBuffer sb = new StringBuffer();
		for (String p : parts)
		{
			if (sb.length() > 0)
				sb.append(" and ");
			sb.append("(").append(p).append(")");
		}
		return sb.toString();
	}

	/**
	 * Row data restrictions of level QUALIFIED (DataRestrictionCache) for this user and object:
	 * the generic ones all apply; of the group ones, one group's is enough, and a group without
	 * restriction lifts them.
	 */
	String getRestrictionWhere() throws MXException, RemoteException
	{
		DataRestrictionCache drc = (DataRestrictionCache) DataRestrictionCacheFactory.getInstance().getCache();
		if (drc == null || userInfo == null)
			return null;
		DataRestrictionCache.RestrictionBundle rb = drc.get(DataRestriction.QUALIFIED, this);
		if (rb == null)
			return null;
		List<String> parts = new ArrayList<String>();
		addRestrictionWhere(parts, rb.getNoGrpNoAppRestriction());
		addRestrictionWhere(parts, rb.getNoGrpWithAppRestriction());
		List<String> grpParts = new ArrayList<String>();
		boolean unrestrictedGroup = false;
		for (Object[] g : rb.getPerGrpRestrictions())
		{
			if (g[1] == null && g[2] == null)
			{
				unrestrictedGroup = true;
				continue;
			}
			List<String> one = new ArrayList<String>();
			addRestrictionWhere(one, (DataRestriction) g[1]);
			addRestrictionWhere(one, (DataRestriction) g[2]);
			if (one.isEmpty())
			{
				unrestrictedGroup = true;
				continue;
			}
			grpParts.add(String.join(" and ", one));
		}
		if (!unrestrictedGroup && !grpParts.isEmpty())
			parts.add(String.join(" or ", grpParts));
		return parts.isEmpty() ? null : String.join(" and ", parts);
	}

	private void addRestrictionWhere(List<String> parts, DataRestriction dr) throws MXException, RemoteException
	{
		if (dr == null)
			return;
		MaxCondition c = dr.getCondition();
		if (c != null && !c.isAlwaysTrue())
			parts.add("(" + c.toWhereClause(null, this) + ")");
	}

	// ---- fetch ------------------------------------------------------------------------------

	Connection getConnection() throws MXException
	{
		try
		{
			return MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
		}
	}

	/** Reads the rows on first use. */
	private void fetch() throws MXException, RemoteException
	{
		if (fetched)
			return;
		fetched = true;
		if (closed || !mboSetInfo.isPersistent())
			return;
		fetchedRelationship = boundRelationship();
		String sql = "select * from " + mboSetInfo.getEntityName();
		String w = getCompleteWhere();
		if (w.length() > 0)
			sql += " where " + w;
		if (orderBy != null && orderBy.trim().length() > 0)
			sql += " order by " + orderBy;
		else if (mboSetInfo.getUniqueIDName() != null)
			sql += " order by " + mboSetInfo.getUniqueIDName();
		if (sqlLogger.isDebugEnabled())
			sqlLogger.debug(sql);
		Connection con = getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql); ResultSet rs = ps.executeQuery())
		{
			int i = 0;
			while (rs.next())
			{
				Mbo mbo = getMboInstance(this);
				mbo.setupValues(rs);
				mbo.setFetchIndex(i++);
				mboVec.add(mbo);
				fireInitEvent(mbo);
				mbo.initValues();
				mbo.initNonPersistentValues();
				mbo.init();
				mbo.applyRestrictions();
			}
		}
		catch (SQLException e)
		{
			getMboLogger().error(sql, e);
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
	}

	/** The relationship bound to the owner's current values (null without an owner). */
	private String boundRelationship() throws MXException
	{
		if (owner == null || relationship == null || relationship.trim().length() == 0)
			return null;
		return new SqlFormat(owner, relationship).format();
	}

	/**
	 * Forgets the fetched rows when the owner's values that the relationship binds have changed
	 * since the fetch and nothing here is to be saved, so the next access reads the rows they
	 * name now.
	 */
	void refreshForOwner() throws MXException, RemoteException
	{
		if (fetched && fetchedRelationship != null && !toBeSaved() && !fetchedRelationship.equals(boundRelationship()))
			reset();
	}

	public void reset() throws MXException, RemoteException
	{
		clear();
	}

	/** Forgets the fetched and added mbos; the next access queries again. */
	public void clear() throws MXException, RemoteException
	{
		mboVec.clear();
		fetched = false;
		currentPos = -1;
		closed = false;
	}

	/** A closed set fetches nothing. */
	public void close() throws MXException, RemoteException
	{
		closed = true;
		mboVec.clear();
		fetched = false;
	}

	public boolean isClosed()
	{
		return closed;
	}

	public void cleanup() throws MXException, RemoteException
	{
		close();
	}

	public MboRemote getMbo()
	{
		return currentPos >= 0 && currentPos < mboVec.size() ? mboVec.get(currentPos) : null;
	}

	public MboRemote getMbo(int index) throws MXException, RemoteException
	{
		fetch();
		if (index < 0 || index >= mboVec.size())
			return null;
		currentPos = index;
		return mboVec.get(index);
	}

	public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
	{
		fetch();
		String uid = mboSetInfo.getUniqueIDName();
		for (Mbo m : mboVec)
		{
			if (m.getLong(uid) == id)
				return m;
		}
		MboSet one = server.getMaximoDD().instantiateMboSet(name, userInfo, server);
		SqlFormat sf = new SqlFormat(uid + " = :1");
		sf.setLong(1, id);
		one.setWhere(sf.format());
		one.init();
		return one.getMbo(0);
	}

	/** An mbo of this object that is in no set's rows, for reading domains and defaults. */
	public MboRemote getZombie() throws MXException, RemoteException
	{
		if (zombie == null)
		{
			zombie = getMboInstance(this);
			zombie.setZombie(true);
			zombie.setupValues(null);
		}
		return zombie;
	}

	public MboRemote moveFirst() throws MXException, RemoteException
	{
		return getMbo(0);
	}

	public MboRemote moveNext() throws MXException, RemoteException
	{
		return getMbo(currentPos + 1);
	}

	public MboRemote moveTo(int index) throws MXException, RemoteException
	{
		return getMbo(index);
	}

	public int getCurrentPosition()
	{
		return currentPos;
	}

	public boolean isEmpty() throws MXException, RemoteException
	{
		return getMbo(0) == null;
	}

	public int count() throws MXException, RemoteException
	{
		return count(COUNT_DATABASE);
	}

	/**
	 * COUNT_DATABASE: rows in the database; COUNT_ADDITIONS: mbos added; COUNT_DELETED: mbos to
	 * be deleted; COUNT_AFTERSAVE: mbos that remain after a save.
	 */
	public int count(int mode) throws MXException, RemoteException
	{
		fetch();
		int n = 0;
		for (Mbo m : mboVec)
		{
			if (mode == COUNT_DATABASE && !m.toBeAdded())
				n++;
			else if (mode == COUNT_ADDITIONS && m.toBeAdded() && !m.toBeDeleted())
				n++;
			else if (mode == COUNT_DELETED && m.toBeDeleted())
				n++;
			else if (mode == COUNT_AFTERSAVE && !m.toBeDeleted())
				n++;
		}
		return n;
	}

	public int getSize()
	{
		return mboVec.size();
	}

	public double sum(String attribute) throws MXException, RemoteException
	{
		fetch();
		double s = 0;
		for (Mbo m : mboVec)
		{
			if (!m.toBeDeleted())
				s += m.getDouble(attribute);
		}
		return s;
	}

	public double max(String attribute) throws MXException, RemoteException
	{
		fetch();
		double s = 0;
		boolean first = true;
		for (Mbo m : mboVec)
		{
			if (m.toBeDeleted() || m.isNull(attribute))
				continue;
			double d = m.getDouble(attribute);
			if (first || d > s)
				s = d;
			first = false;
		}
		return s;
	}

	public String getString(String attribute) throws MXException, RemoteException
	{
		MboRemote m = getMbo();
		return m == null ? "" : m.getString(attribute);
	}

	public int getInt(String attribute) throws MXException, RemoteException
	{
		MboRemote m = getMbo();
		return m == null ? 0 : m.getInt(attribute);
	}

	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException
	{
		MboRemote m = getMbo();
		if (m != null)
			m.setValue(attribute, value, accessModifier);
	}

	public Vector getSelection() throws MXException, RemoteException
	{
		fetch();
		Vector<MboRemote> v = new Vector<MboRemote>();
		for (Mbo m : mboVec)
		{
			if (m.isSelected())
				v.add(m);
		}
		return v;
	}

	/** A set of another object sharing this set's user and transaction. */
	public MboSetRemote getSharedMboSet(String objectName, String whereClause) throws MXException, RemoteException
	{
		MboSet ms = server.getMaximoDD().instantiateMboSet(objectName, userInfo, server);
		ms.setWhere(whereClause);
		ms.setMXTransaction(getMXTransaction());
		ms.init();
		return ms;
	}

	// ---- add / delete -----------------------------------------------------------------------

	public MboRemote add() throws MXException, RemoteException
	{
		return add(0L);
	}

	/** Adds a new mbo in front: defaults, unique id, field initValue and init, then the add() and init() hooks. */
	public MboRemote add(long accessModifier) throws MXException, RemoteException
	{
		return addAtIndex(accessModifier, 0);
	}

	public MboRemote addAtEnd() throws MXException, RemoteException
	{
		return addAtEnd(0L);
	}

	public MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException
	{
		fetch();
		return addAtIndex(accessModifier, mboVec.size());
	}

	/** Adds a new mbo at the position given. */
	public MboRemote addAtIndex(long accessModifier, int index) throws MXException, RemoteException
	{
		fetch();
		return addAt(Math.max(0, Math.min(index, mboVec.size())), accessModifier);
	}

	private MboRemote addAt(int pos, long accessModifier) throws MXException, RemoteException
	{
		fetch();
		if ((accessModifier & NOACCESSCHECK) == 0)
			canAdd();
		Mbo mbo = getMboInstance(this);
		mbo.setToBeAdded(true);
		mbo.setupValues(null);
		mboVec.add(pos, mbo);
		currentPos = pos;
		fireInitEvent(mbo);
		mbo.initValues();
		mbo.setDefaults();
		// a new mbo of a related set takes the owner's values of the relationship's
		// "attribute = :attribute" terms, so that the relationship finds it (an auto key keeps its new key)
		if (owner != null && relationship != null)
		{
			Matcher m = Pattern.compile("(\\w+)\\s*=\\s*:(\\w+)").matcher(relationship);
			while (m.find())
			{
				if (mboSetInfo.getMboValueInfo(m.group(1)) != null && !m.group(1).equalsIgnoreCase(mboSetInfo.getUniqueIDName())
						&& mboSetInfo.getMboValueInfo(m.group(1)).getAutoKeyName() == null
						&& owner.getThisMboSet().getMboSetInfo().getMboValueInfo(m.group(2)) != null && !owner.isNull(m.group(2)))
					mbo.setValue(m.group(1), owner.getString(m.group(2)), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
		}
		addMbo(mbo);
		mbo.add();
		mbo.init();
		mbo.applyRestrictions();
		return mbo;
	}

	/** Hook for a new mbo, in the set with its defaults, before its add(): a subclass may preset values. */
	protected void addMbo(Mbo mbo)
	{
	}

	public MboRemote copy(MboRemote source) throws MXException, RemoteException
	{
		return source.copy(this);
	}

	/** Copies each mbo of this set that is not deleted into the target set (Mbo.copy(target, flags)). */
	public void copy(MboSetRemote target) throws MXException, RemoteException
	{
		MboRemote m;
		for (int i = 0; (m = getMbo(i)) != null; i++)
		{
			if (!m.toBeDeleted())
				((Mbo) m).copy(target, NOACCESSCHECK);
		}
	}

	public void deleteAll() throws MXException, RemoteException
	{
		deleteAll(0L);
	}

	public void deleteAll(long accessModifier) throws MXException, RemoteException
	{
		fetch();
		for (Mbo m : new ArrayList<Mbo>(mboVec))
			m.delete(accessModifier);
	}

	public void deleteAndRemoveAll() throws MXException, RemoteException
	{
		deleteAndRemoveAll(0L);
	}

	public void deleteAndRemoveAll(long accessModifier) throws MXException, RemoteException
	{
		deleteAll(accessModifier);
		for (Mbo m : new ArrayList<Mbo>(mboVec))
		{
			if (m.toBeAdded())
				mboVec.remove(m);
		}
	}

	public void undeleteAll() throws MXException, RemoteException
	{
		for (Mbo m : mboVec)
		{
			if (m.toBeDeleted())
				m.undelete();
		}
	}

	/** Takes an mbo out of the set (nothing is deleted). */
	public void remove(int index) throws MXException, RemoteException
	{
		if (index >= 0 && index < mboVec.size())
			mboVec.remove(index);
	}

	/** Takes an mbo out of the set (nothing is deleted). */
	public void remove(MboRemote mbo) throws MXException, RemoteException
	{
		mboVec.remove(mbo);
	}

	// ---- save ---------------------------------------------------------------------------------

	public boolean toBeSaved()
	{
		if (isFlagSet(NOSAVE))
			return false;
		for (Mbo m : mboVec)
		{
			if (m.toBeSaved())
				return true;
		}
		return false;
	}

	public void save() throws MXException, RemoteException
	{
		save(0L);
	}

	/**
	 * Saves this set, the related sets of its mbos and the sets that joined its transaction, in
	 * one database transaction.
	 */
	public void save(long accessModifier) throws MXException, RemoteException
	{
		MXTransaction t = getMXTransaction();
		t.add(this);
		t.save();
	}

	/**
	 * Hook: called after the transaction is committed. The commit hook of each mbo that was
	 * saved (added, changed, deleted, or with a related set saved) still sees what was saved.
	 */
	public void commit() throws MXException, RemoteException
	{
		for (Mbo m : new ArrayList<Mbo>(mboVec))
		{
			if (m.toBeSaved())
				m.commit();
			if (m.toBeDeleted())
				mboVec.remove(m);
			else
				m.committed();
		}
	}

	/** Hook: checks the mbos before they are saved. */
	public void validate() throws MXException, RemoteException
	{
		for (Mbo m : new ArrayList<Mbo>(mboVec))
		{
			if ((m.toBeAdded() || m.isModified()) && !m.toBeDeleted())
				m.validate();
		}
	}

	/**
	 * Hook: the client's checks of the user's entries, called by the client before save (they may
	 * ask the user a question); save does not call it.
	 */
	public void userInputChecks() throws MXException, RemoteException
	{
	}

	/** The sets of this set's mbos that are in memory, for the transaction. */
	public List<MboSet> getRelatedSetsToSave()
	{
		List<MboSet> l = new ArrayList<MboSet>();
		for (Mbo m : mboVec)
		{
			for (MboSetRemote r : m.getRelatedSets().values())
			{
				if (r instanceof MboSet)
					l.add((MboSet) r);
			}
		}
		return l;
	}

	public boolean validateTransaction(MXTransaction t) throws MXException, RemoteException
	{
		if (isFlagSet(NOSAVE) || !toBeSaved())
			return true;
		validate();
		return true;
	}

	/** Calls save() of each mbo to be saved, then writes its insert, update or delete. */
	public void saveTransaction(MXTransaction t) throws MXException, RemoteException
	{
		if (isFlagSet(NOSAVE))
			return;
		List<Mbo> toSave = new ArrayList<Mbo>(mboVec);
		for (int i = 0; i < toSave.size() || addedBySave(toSave); i++)
		{
			Mbo m = toSave.get(i);
			if (m.toBeAdded() && m.toBeDeleted())
				continue;
			// an mbo whose related sets only are to be saved runs its save() hook, and is not written
			if (m.toBeSaved() && !m.toBeDeleted())
				m.save();
			if (m.toBeAdded() || m.toBeDeleted() || m.isModified())
			{
				String topic = eventTopic(m);
				EventMessage em = new EventMessage(topic, m);
				EventTopicTree tree = MXServer.getEventTopicTree();
				boolean listened = tree != null && tree.hasListeners(topic);
				if (listened)
				{
					tree.preSaveInternalEventAction(topic, em);
					tree.eventValidate(topic, em);
					tree.preSaveEventAction(topic, em);
				}
				write(m);
				if (listened)
				{
					tree.eventAction(topic, em);
					tree.postSaveInternalEventAction(topic, em);
					committedEvents.add(em);
				}
			}
		}
	}

	/**
	 * The event maximo.&lt;object&gt;.init of an mbo whose values are made (fetched values loaded),
	 * before their field classes and domains are chained and before its defaults and hooks: the
	 * field listeners that attribute launch points of scripts add then come first.
	 */
	private void fireInitEvent(Mbo mbo) throws MXException
	{
		String topic = "maximo." + name.toLowerCase() + ".init";
		EventTopicTree tree = MXServer.getEventTopicTree();
		if (tree != null && tree.hasListeners(topic))
			tree.eventAction(topic, new EventMessage(topic, mbo));
	}

	/** Adds to the list the mbos that save hooks added to this set (copies); true when there were any. */
	private boolean addedBySave(List<Mbo> toSave)
	{
		boolean added = false;
		for (Mbo m : mboVec)
		{
			if (!toSave.contains(m))
			{
				toSave.add(m);
				added = true;
			}
		}
		return added;
	}

	/** The event of an mbo's write: maximo.&lt;object&gt;.add, .update or .delete. */
	private String eventTopic(Mbo m)
	{
		return "maximo." + name.toLowerCase() + (m.toBeDeleted() ? ".delete" : m.toBeAdded() ? ".add" : ".update");
	}

	private void write(Mbo m) throws MXException
	{
		if (!mboSetInfo.isPersistent())
			return;
		String table = mboSetInfo.getEntityName();
		List<String> cols = new ArrayList<String>();
		List<Object> vals = new ArrayList<Object>();
		for (Iterator<MboValue> it = m.getValues(); it.hasNext();)
		{
			MboValue mv = it.next();
			MboValueInfo mvi = mv.getMboValueInfo();
			if (!mvi.isPersistent() || mv.getType() == MaxType.LONGALN)
				continue;
			if (m.toBeAdded() || mv.isModified())
			{
				cols.add(mboSetInfo.getColumnName(mvi));
				vals.add(mv.toDBValue());
			}
		}
		String sql;
		List<Object> binds = new ArrayList<Object>();
		if (m.toBeDeleted())
		{
			sql = "delete from " + table + " where " + keyWhere(m, binds);
		}
		else if (m.toBeAdded())
		{
			StringBuffer q = new StringBuffer();
			for (int i = 0; i < cols.size(); i++)
				q.append(i == 0 ? "?" : ",?");
			sql = "insert into " + table + " (" + String.join(",", cols) + ") values (" + q + ")";
			binds.addAll(vals);
		}
		else
		{
			if (cols.isEmpty())
				return;
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < cols.size(); i++)
				s.append(i == 0 ? "" : ",").append(cols.get(i)).append("=?");
			binds.addAll(vals);
			sql = "update " + table + " set " + s + " where " + keyWhere(m, binds);
		}
		if (!m.toBeDeleted() && duplicateKey(m, table))
			throw new psdi.util.MXApplicationException("system", "duplicatekey", new Object[] { name });
		if (sqlLogger.isDebugEnabled())
			sqlLogger.debug(sql + " " + binds);
		try (PreparedStatement ps = getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < binds.size(); i++)
				ps.setObject(i + 1, binds.get(i));
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			getMboLogger().error(sql, e);
			if (e.getErrorCode() == 23505 || "23505".equals(e.getSQLState()))
				throw new psdi.util.MXApplicationException("system", "duplicatekey", new Object[] { name }, e);
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
	}

	/** True when another row has the key attributes' values of an added mbo, or of one whose keys changed. */
	private boolean duplicateKey(Mbo m, String table) throws MXException
	{
		String uid = mboSetInfo.getUniqueIDName();
		String[] keys = mboSetInfo.getKeyAttributes();
		boolean changed = m.toBeAdded();
		for (String k : keys)
			changed |= m.getMboValue(k).isModified();
		if (keys.length == 0 || !changed || (uid == null && !m.toBeAdded()))
			return false;
		List<Object> binds = new ArrayList<Object>();
		StringBuffer where = new StringBuffer(keyValuesWhere(m, binds));
		if (!m.toBeAdded())
		{
			MboValue id = m.getMboValue(uid);
			where.append(" and ").append(mboSetInfo.getColumnName(id.getMboValueInfo())).append("<>?");
			binds.add(id.toDBValue());
		}
		String sql = "select 1 from " + table + " where " + where;
		try (PreparedStatement ps = getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < binds.size(); i++)
				ps.setObject(i + 1, binds.get(i));
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next();
			}
		}
		catch (SQLException e)
		{
			getMboLogger().error(sql, e);
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
	}

	/**
	 * Where clause of the key attributes' current values ("COL=?", a null one "COL is null"); the
	 * values go to binds.
	 */
	String keyValuesWhere(Mbo m, List<Object> binds) throws MXException
	{
		StringBuffer where = new StringBuffer();
		for (String k : mboSetInfo.getKeyAttributes())
		{
			MboValue mv = m.getMboValue(k);
			Object o = mv.toDBValue();
			where.append(where.length() == 0 ? "" : " and ").append(mboSetInfo.getColumnName(mv.getMboValueInfo())).append(o == null ? " is null" : "=?");
			if (o != null)
				binds.add(o);
		}
		return where.toString();
	}

	/** Where clause of one row: its unique id, else its key attributes as fetched. */
	private String keyWhere(Mbo m, List<Object> binds) throws MXException
	{
		String uid = mboSetInfo.getUniqueIDName();
		List<String> keys = new ArrayList<String>();
		if (uid != null)
			keys.add(uid);
		else
		{
			for (String k : mboSetInfo.getKeyAttributes())
				keys.add(k);
		}
		StringBuffer sb = new StringBuffer();
		for (String k : keys)
		{
			MboValue mv = m.getMboValue(k);
			if (sb.length() > 0)
				sb.append(" and ");
			sb.append(mboSetInfo.getColumnName(mv.getMboValueInfo())).append("=?");
			Object o = mv.toDBValue();
			if (!m.toBeAdded() && !mv.getInitialValue().isNull() && mv.isModified())
				o = mv.getInitialValue().asString();
			binds.add(o);
		}
		return sb.toString();
	}

	public void commitTransaction(MXTransaction t) throws MXException, RemoteException
	{
		if (isFlagSet(NOSAVE))
			return;
		commit();
	}

	/** After a rollback the database is as before; the mbos keep their changes so they can be saved again. */
	public void rollbackTransaction(MXTransaction t) throws MXException, RemoteException
	{
		committedEvents.clear();
	}

	public void undoTransaction(MXTransaction t) throws MXException, RemoteException
	{
	}

	public void fireEventsBeforeDB(MXTransaction t) throws MXException, RemoteException
	{
	}

	public void fireEventsAfterDB(MXTransaction t) throws MXException, RemoteException
	{
	}

	/** The post-commit events of the mbos this transaction wrote. */
	public void fireEventsAfterDBCommit(MXTransaction t) throws MXException, RemoteException
	{
		List<EventMessage> events = new ArrayList<EventMessage>(committedEvents);
		committedEvents.clear();
		for (EventMessage em : events)
			MXServer.getEventTopicTree().postCommitEventAction(em.getEventName(), em);
	}

	// ---- keys ---------------------------------------------------------------------------------

	/** Next unique id, from the database sequence MAXSEQ. */
	long nextUniqueId() throws MXException
	{
		try (PreparedStatement ps = getConnection().prepareStatement("values next value for maxseq"); ResultSet rs = ps.executeQuery())
		{
			rs.next();
			return rs.getLong(1);
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
	}

	/** Next value of an AUTOKEY row: prefix and seed, the seed counted up in the same transaction. */
	public String nextAutoKey(String keyName) throws MXException
	{
		Connection con = getConnection();
		try
		{
			String prefix = null;
			long seed;
			try (PreparedStatement ps = con.prepareStatement("select prefix, seed from autokey where autokeyname=? for update"))
			{
				ps.setString(1, keyName);
				try (ResultSet rs = ps.executeQuery())
				{
					if (!rs.next())
						throw new MXSystemException("system", "noautokey", new Object[] { keyName });
					prefix = rs.getString(1);
					seed = rs.getLong(2);
				}
			}
			try (PreparedStatement ps = con.prepareStatement("update autokey set seed=? where autokeyname=?"))
			{
				ps.setLong(1, seed + 1);
				ps.setString(2, keyName);
				ps.executeUpdate();
			}
			return (prefix == null ? "" : prefix) + seed;
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
	}
}
