package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import psdi.common.condition.MaxCondition;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;
import psdi.util.logging.MXLogger;

/**
 * One business object: a row of its object's table with its typed values. Subclasses (named by
 * MAXOBJECT.CLASSNAME through their set's getMboInstance) override the hooks add, init, modify,
 * canDelete, delete, undelete, appValidate, save, commit and duplicate; the framework calls them.
 */
public class Mbo implements MboRemote, MboConstants, Serializable
{
	static final long serialVersionUID = 1L;

	private MboSet thisSet;
	private LinkedHashMap<String, MboValue> values = new LinkedHashMap<String, MboValue>();
	private Hashtable<String, MboSetRemote> relatedSets = new Hashtable<String, MboSetRemote>();
	private BitFlag mboFlags = new BitFlag();
	private boolean toBeAdded = false;
	private boolean toBeDeleted = false;
	/** ROWSTAMP of the row as fetched (null: not fetched, or the table has none) */
	private String rowStamp = null;
	private boolean modified = false;
	private boolean selected = false;
	private boolean zombie = false;
	private boolean hierarchyLink = false;
	private boolean eSigFieldModified = false;
	private boolean eAuditFieldModified = false;
	private int fetchIndex = -1;
	private MboRecordData recordData = new MboRecordData();
	private LinkedHashMap<String, MaxType> checkpoint = null;

	public Mbo(MboSet ms) throws RemoteException
	{
		thisSet = ms;
		MXServer.getMXServer().countMbo(this);
	}

	// ---- set-up (called by MboSet) ----------------------------------------------------------

	/**
	 * Makes the values of every attribute, from the fetched row or empty for a new mbo. The long
	 * description values come last, since they read the owner's key and HASLD.
	 */
	void setupValues(ResultSet rs) throws MXException
	{
		MboSetInfo msi = getMboSetInfo();
		List<MboValueInfo> late = new ArrayList<MboValueInfo>();
		for (Iterator it = msi.getAttributes(); it.hasNext();)
		{
			MboValueInfo mvi = (MboValueInfo) it.next();
			if (mvi.getTypeAsInt() == MaxType.LONGALN)
			{
				late.add(mvi);
				continue;
			}
			MboValue mv = makeValue(mvi);
			if (rs != null && mvi.isPersistent())
			{
				try
				{
					mv.loadValue(rs.getObject(msi.getColumnName(mvi)));
				}
				catch (SQLException e)
				{
					throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
				}
			}
		}
		for (MboValueInfo mvi : late)
			makeValue(mvi);
		rowStamp = null;
		try
		{
			if (rs != null)
				rowStamp = rs.getString("ROWSTAMP");
		}
		catch (SQLException e)
		{
			// a table without ROWSTAMP: the version comes from the unique id
		}
	}

	private MboValue makeValue(MboValueInfo mvi) throws MXException
	{
		MboValue mv;
		try
		{
			mv = (MboValue) mvi.getMboValueClass().getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "major", e);
		}
		values.put(mvi.getAttributeName().toUpperCase(), mv);
		mv.construct(this, mvi);
		return mv;
	}

	/** Chains the field classes and domains of every value (their init() runs after the defaults). */
	void initValues() throws MXException
	{
		for (MboValue mv : new ArrayList<MboValue>(values.values()))
			mv.init();
	}

	/**
	 * initValue of the field classes of the non-persistent values of a fetched mbo (they have no
	 * column to be read from); what they set is its initial state, not a change. Then init() of
	 * the field classes.
	 */
	void initNonPersistentValues() throws MXException, RemoteException
	{
		boolean wasModified = modified;
		for (MboValue mv : new ArrayList<MboValue>(values.values()))
		{
			if (!mv.getMboValueInfo().isPersistent())
				mv.initValue();
		}
		if (!wasModified)
			committed();
		initListeners();
	}

	private void initListeners() throws MXException, RemoteException
	{
		for (MboValue mv : new ArrayList<MboValue>(values.values()))
			mv.initListeners();
	}

	/** Default values of a new mbo, then initValue of the field classes, then their init(). */
	void setDefaults() throws MXException, RemoteException
	{
		for (MboValue mv : values.values())
		{
			String def = mv.getMboValueInfo().getDefaultValue();
			if (def == null || def.length() == 0 || mv.getType() == MaxType.LONGALN)
				continue;
			if (def.equalsIgnoreCase("&SYSDATE&"))
				mv.setValue(MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			else if (def.equalsIgnoreCase("&USERNAME&"))
				mv.setValue(getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			else if (def.equalsIgnoreCase("&PERSONID&"))
				mv.setValue(getUserInfo().getPersonId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			else
				mv.setValue(def, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		String uid = getMboSetInfo().getUniqueIDName();
		if (uid != null && values.containsKey(uid.toUpperCase()))
			getMboValue(uid).setValue(thisSet.nextUniqueId(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		for (MboValue mv : values.values())
		{
			if (mv.getMboValueInfo().getAutoKeyName() != null && mv.isNull())
				mv.autoKey();
		}
		for (MboValue mv : new ArrayList<MboValue>(values.values()))
			mv.initValue();
		initListeners();
	}

	/**
	 * Data restrictions of this user on the object (DataRestrictionCache): a READONLY row
	 * restriction whose condition holds makes the mbo read only; READONLY, HIDDEN and REQUIRED
	 * attribute restrictions set those flags of the attribute.
	 */
	void applyRestrictions() throws MXException, RemoteException
	{
		DataRestrictionCache drc = (DataRestrictionCache) DataRestrictionCacheFactory.getInstance().getCache();
		if (drc == null || getUserInfo() == null)
			return;
		if (restrictionHolds(drc.get(DataRestriction.READONLY, thisSet)))
			setFlag(READONLY, true);
		long[] flags = { 0L, 0L, READONLY, HIDDEN, REQUIRED };
		for (MboValue mv : values.values())
		{
			for (int level = DataRestriction.READONLY; level <= DataRestriction.REQUIRED; level++)
			{
				if (restrictionHolds(drc.get(level, thisSet, mv.getName())))
					mv.setFlag(flags[level], true);
			}
		}
	}

	/** true when one of the bundle's restrictions applies and its condition holds for this mbo */
	private boolean restrictionHolds(DataRestrictionCache.RestrictionBundle rb) throws MXException, RemoteException
	{
		if (rb == null)
			return false;
		List<DataRestriction> all = new ArrayList<DataRestriction>();
		all.add(rb.getNoGrpNoAppRestriction());
		all.add(rb.getNoGrpWithAppRestriction());
		for (Object[] g : rb.getPerGrpRestrictions())
		{
			all.add((DataRestriction) g[1]);
			all.add((DataRestriction) g[2]);
		}
		for (DataRestriction dr : all)
		{
			if (dr == null)
				continue;
			MaxCondition c = dr.getCondition();
			if (c == null || c.isAlwaysTrue() || c.evaluateCondition(this, null))
				return true;
		}
		return false;
	}

	Iterator<MboValue> getValues()
	{
		return values.values().iterator();
	}

	void committed()
	{
		toBeAdded = false;
		modified = false;
		for (MboValue mv : values.values())
			mv.committed();
	}

	void setToBeAdded(boolean b)
	{
		toBeAdded = b;
	}

	// ---- hooks ------------------------------------------------------------------------------

	/** Called for a new mbo, after its defaults are set. */
	public void add() throws MXException, RemoteException
	{
	}

	/** Called once the mbo is fetched or added. */
	public void init() throws MXException
	{
	}

	/** Called on the first change of an attribute. */
	public void modify() throws MXException, RemoteException
	{
	}

	/** Throws if this mbo may not be deleted. */
	public void canDelete() throws MXException, RemoteException
	{
	}

	/** Checks the mbo as a whole before it is saved. */
	public void appValidate() throws MXException, RemoteException
	{
	}

	/** Called for each mbo to be saved, before it is written. */
	protected void save() throws MXException, RemoteException
	{
	}

	/** Called after the transaction holding this mbo is committed. */
	protected void commit()
	{
	}

	/** Makes a copy of this mbo in its own set. */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		return copy();
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		return false;
	}

	// ---- identity -----------------------------------------------------------------------------

	public String getName()
	{
		return thisSet.getName();
	}

	public MboSetRemote getThisMboSet()
	{
		return thisSet;
	}

	public MboSetInfo getMboSetInfo()
	{
		return thisSet.getMboSetInfo();
	}

	/** The dictionary description of another object. */
	public MboSetInfo getMboSetInfo(String objectName)
	{
		return getMboServer().getMaximoDD().getMboSetInfo(objectName);
	}

	public MboRemote getOwner()
	{
		return thisSet.getOwner();
	}

	public UserInfo getUserInfo() throws RemoteException
	{
		return thisSet.getUserInfo();
	}

	public String getUserName() throws MXException, RemoteException
	{
		return getUserInfo().getUserName();
	}

	public MboServerInterface getMboServer()
	{
		return thisSet.getMboServer();
	}

	public ProfileRemote getProfile() throws MXException, RemoteException
	{
		return thisSet.getProfile();
	}

	public Translate getTranslator()
	{
		return thisSet.getTranslator();
	}

	public MXLogger getMboLogger()
	{
		return thisSet.getMboLogger();
	}

	public Locale getClientLocale()
	{
		return thisSet.getClientLocale();
	}

	public TimeZone getClientTimeZone()
	{
		return thisSet.getClientTimeZone();
	}

	public MXTransaction getMXTransaction()
	{
		return thisSet.getMXTransaction();
	}

	public boolean isBasedOn(String objectName)
	{
		return thisSet.isBasedOn(objectName);
	}

	public boolean isForDM()
	{
		return false;
	}

	public MboRecordData getMboRecordData()
	{
		return recordData;
	}

	public int getTenantId(String tableName)
	{
		return MXServer.getTenantContext();
	}

	public String getUniqueIDName() throws MXException
	{
		return getMboSetInfo().getUniqueIDName();
	}

	public long getUniqueIDValue() throws MXException, RemoteException
	{
		String uid = getUniqueIDName();
		if (uid == null)
			throw new MXSystemException("system", "nouniqueid", new Object[] { getName() });
		return getLong(uid);
	}

	public String getRowStamp() throws MXException
	{
		if (rowStamp != null)
			return rowStamp;
		String uid = getUniqueIDName();
		return uid == null ? "0" : getMboValue(uid).getString() + "." + (modified ? 1 : 0);
	}

	/** site and organization of this mbo, used to pick a domain's detail */
	public Object[] getSiteOrg() throws MXException, RemoteException
	{
		String site = values.containsKey("SITEID") ? getString("SITEID") : null;
		String org = values.containsKey("ORGID") ? getString("ORGID") : null;
		return new Object[] { site, org };
	}

	public String getInsertOrganization() throws MXException, RemoteException
	{
		return (String) getSiteOrg()[1];
	}

	public String getOrgForGL(String attributeName) throws MXException, RemoteException
	{
		return (String) getSiteOrg()[1];
	}

	/**
	 * The site of this mbo to read a MAXVARS variable for, else its organization (null: neither).
	 */
	public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException
	{
		Object[] so = getSiteOrg();
		return so[0] != null && ((String) so[0]).length() > 0 ? (String) so[0] : (String) so[1];
	}

	public Object[] getCommLogOwnerNameAndUniqueId() throws MXException, RemoteException
	{
		return new Object[] { getName(), Long.valueOf(getUniqueIDValue()) };
	}

	// ---- values -------------------------------------------------------------------------------

	/**
	 * The value of an attribute of this mbo, or of a related mbo when the name has the form
	 * RELATIONSHIP.ATTRIBUTE (null when there is no related mbo).
	 */
	public MboValue getMboValue(String attributeName) throws MXException
	{
		MboValue mv = values.get(attributeName.toUpperCase());
		if (mv != null)
			return mv;
		int dot = attributeName.indexOf('.');
		if (dot > 0)
		{
			try
			{
				MboSetRemote rs = getMboSet(attributeName.substring(0, dot));
				Mbo rel = (Mbo) rs.getMbo(0);
				return rel == null ? null : rel.getMboValue(attributeName.substring(dot + 1));
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}
		throw new MXApplicationException("system", "noattribute", new Object[] { attributeName, getName() });
	}

	public MboValueData getMboValueData(String attributeName) throws MXException, RemoteException
	{
		return new MboValueData(getMboValue(attributeName));
	}

	public MboValueInfoStatic getMboValueInfoStatic(String attributeName) throws MXException, RemoteException
	{
		return MaximoMLDDFactory.getInstance().getCache().getMboValueInfoStatic(getUserInfo(), getName(), attributeName);
	}

	public MaxType getMboInitialValue(String attributeName) throws MXException
	{
		return getMboValue(attributeName).getInitialValue();
	}

	public Object getDatabaseValue(String attributeName) throws MXException, RemoteException
	{
		MaxType mt = getMboValue(attributeName).getInitialValue();
		return mt.isNull() ? null : mt.asString();
	}

	public String getString(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? "" : mv.getString();
	}

	public boolean getBoolean(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? false : mv.getBoolean();
	}

	public int getInt(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? 0 : mv.getInt();
	}

	public long getLong(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? 0L : mv.getLong();
	}

	public float getFloat(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? 0f : mv.getFloat();
	}

	public double getDouble(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? 0d : mv.getDouble();
	}

	public Date getDate(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? null : mv.getDate();
	}

	public byte[] getBytes(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? null : mv.getBytes();
	}

	public boolean isNull(String attributeName) throws MXException, RemoteException
	{
		MboValue mv = getMboValue(attributeName);
		return mv == null ? true : mv.isNull();
	}

	public void setValue(String attributeName, String val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, String val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, boolean val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, boolean val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, int val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, int val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, long val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, long val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, float val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, float val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, double val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, double val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, Date val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, Date val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, byte[] val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	public void setValue(String attributeName, byte[] val, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValue(val, accessModifier);
	}

	public void setValue(String attributeName, Object val) throws MXException, RemoteException
	{
		setValue(attributeName, val, 0L);
	}

	/** Sets a value of any of the typed kinds. */
	public void setValue(String attributeName, Object val, long accessModifier) throws MXException, RemoteException
	{
		if (val == null)
			setValueNull(attributeName, accessModifier);
		else if (val instanceof String)
			setValue(attributeName, (String) val, accessModifier);
		else if (val instanceof Boolean)
			setValue(attributeName, ((Boolean) val).booleanValue(), accessModifier);
		else if (val instanceof Date)
			setValue(attributeName, (Date) val, accessModifier);
		else if (val instanceof byte[])
			setValue(attributeName, (byte[]) val, accessModifier);
		else if (val instanceof Integer || val instanceof Short || val instanceof Byte)
			setValue(attributeName, ((Number) val).intValue(), accessModifier);
		else if (val instanceof Long)
			setValue(attributeName, ((Long) val).longValue(), accessModifier);
		else if (val instanceof Number)
			setValue(attributeName, ((Number) val).doubleValue(), accessModifier);
		else
			setValue(attributeName, val.toString(), accessModifier);
	}

	public void setValueNull(String attributeName) throws MXException, RemoteException
	{
		setValueNull(attributeName, 0L);
	}

	public void setValueNull(String attributeName, long accessModifier) throws MXException, RemoteException
	{
		beforeChange(accessModifier);
		getMboValue(attributeName).setValueNull(accessModifier);
	}

	/** A deleted mbo can't change; the first change of a fetched mbo calls modify(). */
	private void beforeChange(long accessModifier) throws MXException, RemoteException
	{
		if (toBeDeleted && (accessModifier & NOACCESSCHECK) == 0)
			throw new MXAccessException("access", "readonly", new Object[] { getName(), getName() });
	}

	public void setFieldFlag(String attributeName, long flag, boolean state)
	{
		MboValue mv = values.get(attributeName.toUpperCase());
		if (mv != null)
			mv.setFlag(flag, state);
	}

	public void setFieldFlag(String[] attributeNames, long flag, boolean state)
	{
		for (int i = 0; i < attributeNames.length; i++)
			setFieldFlag(attributeNames[i], flag, state);
	}

	public void setFlag(long flag, boolean state)
	{
		mboFlags.setFlag(flag, state);
	}

	public boolean isFlagSet(long flag)
	{
		return mboFlags.isFlagSet(flag);
	}

	public BitFlag getMboFlags()
	{
		return mboFlags;
	}

	public void copyValue(MboRemote sourceMbo, String srcAttr, String destAttr, long accessModifier) throws MXException, RemoteException
	{
		if (sourceMbo.isNull(srcAttr))
			setValueNull(destAttr, accessModifier);
		else
			setValue(destAttr, sourceMbo.getString(srcAttr), accessModifier);
	}

	public void copyValue(MboRemote sourceMbo, String[] srcAttrs, String[] destAttrs, long accessModifier) throws MXException, RemoteException
	{
		for (int i = 0; i < srcAttrs.length; i++)
			copyValue(sourceMbo, srcAttrs[i], destAttrs[i], accessModifier);
	}

	// ---- related sets -------------------------------------------------------------------------

	/**
	 * The set named by a relationship of this object (MAXRELATIONSHIP), made once per mbo; it
	 * reads its rows again when the values it binds have changed.
	 */
	public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException
	{
		MboSetRemote ms = relatedSets.get(relationName.toUpperCase());
		// A related set that was closed is made anew.
		if (ms instanceof MboSet && ((MboSet) ms).isClosed())
		{
			relatedSets.remove(relationName.toUpperCase());
			ms = null;
		}
		if (ms != null)
		{
			if (ms instanceof MboSet)
				((MboSet) ms).refreshForOwner();
			return ms;
		}
		RelationInfo ri = getMboSetInfo().getRelationInfo(relationName);
		if (ri == null)
			throw new MXApplicationException("system", "norelationship", new Object[] { relationName, getName() });
		return getMboSet(relationName, ri.getDest(), ri.getSqlExpr());
	}

	public MboSetRemote getMboSet(String relationName, String objectName) throws MXException, RemoteException
	{
		return getMboSet(relationName, objectName, "");
	}

	/** A set of objectName whose where clause (with :attribute binds to this mbo) is relationship. */
	public MboSetRemote getMboSet(String relationName, String objectName, String relationship) throws MXException, RemoteException
	{
		String key = relationName.toUpperCase();
		MboSetRemote ms = relatedSets.get(key);
		if (ms != null && !(ms instanceof MboSet && ((MboSet) ms).isClosed()))
			return ms;
		MboSet set = getMboServer().getMaximoDD().instantiateMboSet(objectName, getUserInfo(), getMboServer());
		set.setOwner(this);
		set.setRelationName(relationName);
		set.setRelationship(relationship);
		set.setMXTransaction(getMXTransaction());
		set.init();
		relatedSets.put(key, set);
		return set;
	}

	public MboSetRemote getInstanciatedMboSet(String relationName)
	{
		return relatedSets.get(relationName.toUpperCase());
	}

	public Hashtable<String, MboSetRemote> getRelatedSets()
	{
		return relatedSets;
	}

	public void removeRelatedSet(String relationName)
	{
		relatedSets.remove(relationName.toUpperCase());
	}

	/** Forgets the related set given (under whichever relationship it was made). */
	public void removeRelatedSet(MboSetRemote set)
	{
		relatedSets.values().remove(set);
	}

	/** Hands a changed value of this new mbo on to the new mbos of its related sets. */
	void propagateKeyValue(String attribute) throws MXException, RemoteException
	{
		if (!toBeAdded)
			return;
		String value = getString(attribute);
		for (MboSetRemote set : new ArrayList<MboSetRemote>(relatedSets.values()))
		{
			if (set instanceof MboSet)
				((MboSet) set).propagateKeyValue(attribute, value);
		}
	}

	// ---- state --------------------------------------------------------------------------------

	public boolean toBeAdded()
	{
		return toBeAdded;
	}

	public boolean toBeDeleted()
	{
		return toBeDeleted;
	}

	public boolean toBeUpdated()
	{
		return modified && !toBeAdded && !toBeDeleted;
	}

	/** true when this mbo or one of its related sets has something to write */
	public boolean toBeSaved()
	{
		if (toBeAdded && toBeDeleted)
			return false;
		if (toBeAdded || toBeDeleted || modified)
			return true;
		for (Enumeration<MboSetRemote> e = relatedSets.elements(); e.hasMoreElements();)
		{
			try
			{
				if (e.nextElement().toBeSaved())
					return true;
			}
			catch (RemoteException ex)
			{
			}
		}
		return false;
	}

	public boolean isModified()
	{
		return modified;
	}

	/** true when save() will check this mbo: it or a related set is to be saved, and it is not to be deleted */
	public boolean toBeValidated()
	{
		return toBeSaved() && !toBeDeleted;
	}

	public boolean isModified(String attributeName) throws MXException
	{
		return getMboValue(attributeName).isModified();
	}

	/** Marks the mbo changed; the first change of a fetched mbo calls modify(). */
	public void setModified(boolean state)
	{
		try
		{
			markModified(state);
		}
		catch (Exception e)
		{
			getMboLogger().error(e);
		}
	}

	/** As setModified, but a refusal of modify() is passed on and leaves the mbo unchanged. */
	void markModified(boolean state) throws MXException, RemoteException
	{
		boolean first = state && !modified && !toBeAdded;
		modified = state;
		if (first)
		{
			try
			{
				modify();
			}
			catch (MXException | RemoteException e)
			{
				modified = false;
				throw e;
			}
			catch (Exception e)
			{
				getMboLogger().error(e);
			}
		}
	}

	public boolean isNew()
	{
		return toBeAdded;
	}

	public boolean isZombie()
	{
		return zombie;
	}

	void setZombie(boolean z)
	{
		zombie = z;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void select() throws MXException, RemoteException
	{
		selected = true;
	}

	public void unselect() throws MXException, RemoteException
	{
		selected = false;
	}

	/** true when a MAXRECORDLOCK row holds this record (through the MAXRECORDLOCKCACHE cache). */
	public boolean isLocked()
	{
		try
		{
			psdi.app.system.MaxRecordLockCache cache = psdi.app.system.MaxRecordLockCache.getInstance();
			return cache != null && cache.isRecordLocked(getUniqueIDValue(), getName());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public boolean hasHierarchyLink()
	{
		return hierarchyLink;
	}

	/** A new mbo with a hierarchy link stands for the existing record that its key names (linkRecord). */
	public void setHierarchyLink(boolean link)
	{
		hierarchyLink = link;
	}

	/**
	 * Once the key of a new mbo with a hierarchy link names an existing record, the mbo takes that
	 * record's values and is saved as a change of it, not added again.
	 */
	void linkRecord() throws MXException
	{
		if (!hierarchyLink || !toBeAdded)
			return;
		MboSetInfo msi = getMboSetInfo();
		String[] keys = msi.getKeyAttributes();
		for (String k : keys)
		{
			if (getMboValue(k).isNull())
				return;
		}
		if (keys.length == 0)
			return;
		List<Object> binds = new ArrayList<Object>();
		try (PreparedStatement ps = thisSet.getConnection().prepareStatement("select * from " + msi.getEntityName() + " where " + thisSet.keyValuesWhere(this, binds)))
		{
			for (int i = 0; i < binds.size(); i++)
				ps.setObject(i + 1, binds.get(i));
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				return;
			for (MboValue mv : values.values())
			{
				if (mv.getMboValueInfo().isPersistent() && mv.getType() != MaxType.LONGALN)
					mv.loadValue(rs.getObject(msi.getColumnName(mv.getMboValueInfo())));
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		committed();
	}

	public void setESigFieldModified(boolean state)
	{
		eSigFieldModified = state;
	}

	public void setEAuditFieldModified(boolean state)
	{
		eAuditFieldModified = state;
	}

	public int getFetchIndex()
	{
		return fetchIndex;
	}

	public void setFetchIndex(int index)
	{
		fetchIndex = index;
	}

	/** Remembers the current values so that rollbackToCheckpoint can put them back. */
	public void startCheckpoint() throws MXException
	{
		checkpoint = new LinkedHashMap<String, MaxType>();
		for (java.util.Map.Entry<String, MboValue> e : values.entrySet())
			checkpoint.put(e.getKey(), (MaxType) e.getValue().currentValue.clone());
	}

	public void rollbackToCheckpoint() throws MXException
	{
		if (checkpoint == null)
			return;
		for (java.util.Map.Entry<String, MaxType> e : checkpoint.entrySet())
			values.get(e.getKey()).currentValue = e.getValue();
		checkpoint = null;
	}

	// ---- delete, validate, copy -------------------------------------------------------------

	public void delete() throws MXException, RemoteException
	{
		delete(0L);
	}

	/** Marks the mbo to be deleted on save, after canDelete() agrees. */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		if ((accessModifier & NOACCESSCHECK) == 0)
		{
			if (thisSet.isFlagSet(READONLY) || isFlagSet(NODELETE))
				throw new MXAccessException("access", "notdeletable", new Object[] { getName() });
			canDelete();
		}
		toBeDeleted = true;
	}

	public void undelete() throws MXException, RemoteException
	{
		toBeDeleted = false;
	}

	public void setDeleted(boolean state)
	{
		toBeDeleted = state;
	}

	/**
	 * Checks the mbo before save: delayed field validations, required attributes, then
	 * appValidate() and the appvalidate event.
	 */
	public void validate() throws MXException, RemoteException
	{
		if (toBeDeleted)
			return;
		for (MboValue mv : new ArrayList<MboValue>(values.values()))
		{
			if (mv.isToBeValidated())
				mv.validate();
		}
		for (MboValue mv : values.values())
		{
			if (mv.isRequired() && mv.isNull())
				throw new MXApplicationException("system", "null", new Object[] { mv.getColumnTitle(), getName() });
		}
		appValidate();
		// then the listeners of maximo.<object>.appvalidate (launch points of scripts)
		String topic = "maximo." + getName().toLowerCase() + ".appvalidate";
		psdi.server.event.EventTopicTree tree = MXServer.getEventTopicTree();
		if (tree != null && tree.hasListeners(topic))
			tree.eventValidate(topic, new psdi.server.event.EventMessage(topic, this));
	}

	public MboRemote copy() throws MXException, RemoteException
	{
		return copy(thisSet);
	}

	/** Adds a new mbo to the set and copies this mbo's values into it, key attributes excepted. */
	public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException
	{
		return copy(mboset, NOACCESSCHECK);
	}

	/** As copy(mboset), the new mbo added at the end with the given flags, so copies keep their order. */
	public MboRemote copy(MboSetRemote mboset, long mboAddFlags) throws MXException, RemoteException
	{
		Mbo n = (Mbo) mboset.addAtEnd(mboAddFlags);
		String uid = getUniqueIDName();
		for (MboValue mv : values.values())
		{
			MboValueInfo mvi = mv.getMboValueInfo();
			if (!mvi.isPersistent() || mv.getType() == MaxType.LONGALN || mvi.getAttributeName().equalsIgnoreCase(uid) || skipCopyField(mvi))
				continue;
			if (!n.values.containsKey(mvi.getAttributeName().toUpperCase()))
				continue;
			if (mv.isNull())
				n.setValueNull(mvi.getAttributeName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			else
				n.setValue(mvi.getAttributeName(), mv.getString(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		return n;
	}

	/** Evaluates a CONDITION of MaxConditionCache against this mbo. */
	public boolean evaluateCondition(String conditionNum) throws MXException, RemoteException
	{
		MaxCondition c = MXServer.getMXServer().getConditionCache().get(conditionNum);
		if (c == null)
			throw new MXApplicationException("system", "nocondition", new Object[] { conditionNum });
		return c.evaluateCondition(this, null);
	}

	/** True when the user has the signature option in the set's application. */
	public boolean sigopGranted(String sigOption) throws MXException, RemoteException
	{
		ProfileRemote p = getProfile();
		return p == null ? false : p.getAppOptionAuth(thisSet.getApp(), sigOption, getInsertSite());
	}

	/** Refuses (access#notauthorized) when the user's profile does not grant the option. */
	public boolean sigOptionAccessAuthorized(String sigOption) throws MXException, RemoteException
	{
		if (!sigopGranted(sigOption))
			throw new MXAccessException("access", "notauthorized");
		return true;
	}

	private String getInsertSite() throws MXException, RemoteException
	{
		return (String) getSiteOrg()[0];
	}

	public String toString()
	{
		return getName() + values.keySet();
	}
}
