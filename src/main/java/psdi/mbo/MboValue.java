/*
 * Holds one attribute value of an mbo as a MaxType, along with its previous and initial values,
 * access flags and a modified mark. construct must run first: it binds the mbo and the dictionary
 * info and creates empty values of the type. init then attaches the domain and field-class
 * listeners, and initListeners and initValue run their hooks. Every setValue overload passes
 * through change, which checks read-only access, applies the typed _setValue and stops if nothing
 * changed. Otherwise change marks the mbo modified, validates or delays validation, relinks keys,
 * runs actions and propagates the key, restoring the old state if a step throws. loadValue and
 * committed reset the baselines to the database; toDBValue converts the current value for writing.
 */
package psdi.mbo;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXCipher;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

/**
 * One attribute value of an Mbo. The typed subclasses (Mbo&lt;MAXTYPE&gt;Value) are chosen by the
 * attribute's max type; the field class (MAXATTRIBUTE.CLASSNAME) and the domain listener
 * (MAXATTRIBUTE.DOMAINID) are chained as MboValueListeners and run on init, setValue and save.
 */
public class MboValue implements Serializable
{
	static final long serialVersionUID = 1L;

	/** the Mbo that holds this value */
	protected Mbo mbo = null;
	/** the data dictionary description of the attribute */
	protected MboValueInfo mbovalueinfo = null;
	/** current value, value before the last change */
	protected MaxType currentValue = null;
	/**
	 * Replaced in change only when the value really differs (never for LONGALN), so it holds the
	 * value from before the last real change.
	 */
	protected MaxType previousValue = null;
	/** value as fetched (or as first set for a new mbo) */
	private MaxType initialValue = null;
	/** validation delayed until the mbo is saved */
	protected boolean toBeValidated = false;

	/**
	 * Bit set of MboConstants flags such as REQUIRED, READONLY and HIDDEN, read with isFlagSet.
	 */
	private long flags = 0L;
	/**
	 * Holds the modifier of the setValue in progress, so listeners can read it through
	 * getCurrentFieldAccess. change restores the outer value in its finally block, so a nested
	 * change doesn't leak its modifier.
	 */
	private long currentFieldAccess = 0L;
	private boolean modified = false;
	/**
	 * init adds the domain listener before the field class, and addMboValueListener appends after
	 * them. Each hook loop iterates over a copy, so a listener added during a pass runs only on
	 * the next pass.
	 */
	private List<MboValueListener> listeners = new ArrayList<MboValueListener>();

	public MboValue()
	{
	}

	/**
	 * Binds the value to its Mbo and attribute and makes an empty value of the attribute's type.
	 */
	public void construct(Mbo mbo, MboValueInfo mvInfo) throws MXException
	{
		this.mbo = mbo;
		this.mbovalueinfo = mvInfo;
		// A subclass whose getType returns a code of 0 or more uses that code; the base class
		// returns -1, which falls back to the dictionary type. Length, scale and the REQUIRED flag
		// also come from the dictionary.
		currentValue = MaxType.createMaxType(mbo.getClientLocale(), mbo.getClientTimeZone(), getType() >= 0 ? getType() : mvInfo.getTypeAsInt());
		currentValue.setMaxLength(mvInfo.getLength());
		currentValue.setScale(mvInfo.getScale());
		if (mvInfo.isRequired())
			flags |= MboConstants.REQUIRED;
		// previousValue and initialValue start as clones of the empty value, not as the same
		// object as currentValue.
		previousValue = (MaxType) currentValue.clone();
		initialValue = (MaxType) currentValue.clone();
	}

	/**
	 * Chains the field class and the domain of the attribute; their init() runs later
	 * (initListeners), once the mbo's values have their defaults.
	 */
	public void init() throws MXException
	{
		try
		{
			DomainInfo di = mbovalueinfo.getDomainInfo();
			// The domain is fetched from the server's dictionary only when the attribute info
			// holds none, names a domain id, and the mbo has a server; otherwise no domain
			// listener is added.
			if (di == null && mbovalueinfo.getDomainId() != null && mbo.getMboServer() != null)
				di = mbo.getMboServer().getMaximoDD().getDomainInfo(mbovalueinfo.getDomainId());
			if (di != null)
			{
				MboValueListener dl = di.getDomainObject(this);
				if (dl != null)
				{
					dl.setType(MboValueListener.TYPE_DOMAIN);
					listeners.add(dl);
				}
			}
			Class c = mbovalueinfo.getCustomClass();
			if (c != null)
			{
				// The field class needs a public constructor taking one MboValue. Without one,
				// getConstructor throws NoSuchMethodException, which the last catch wraps as an
				// MXSystemException.
				Constructor ctor = c.getConstructor(new Class[] { MboValue.class });
				MboValueListener fld = (MboValueListener) ctor.newInstance(new Object[] { this });
				fld.setType(MboValueListener.TYPE_FIELDCLASS);
				listeners.add(fld);
			}
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// An MXException thrown inside the field class constructor is rethrown as it is; any
			// other cause is wrapped as a system error.
			if (e.getTargetException() instanceof MXException)
				throw (MXException) e.getTargetException();
			throw new MXSystemException("system", "major", e.getTargetException());
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}

	/** Runs init() of the domain and the field class. */
	void initListeners() throws MXException, RemoteException
	{
		for (MboValueListener l : new ArrayList<MboValueListener>(listeners))
			l.init();
	}

	/** Runs initValue() of the listeners (new mbos only). */
	void initValue() throws MXException, RemoteException
	{
		for (MboValueListener l : new ArrayList<MboValueListener>(listeners))
			l.initValue();
		// Taken after the listeners' initValue, so values they set become the initial value.
		initialValue = (MaxType) currentValue.clone();
	}

	public void addMboValueListener(MboValueListener l)
	{
		listeners.add(l);
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		// The first listener with a list wins; since init adds the domain first, a domain list
		// takes precedence over a field-class list.
		for (MboValueListener l : listeners)
		{
			if (l.hasList())
				return l.getList();
		}
		return null;
	}

	// ---- description --------------------------------------------------------------------

	public Mbo getMbo()
	{
		return mbo;
	}

	public MboServerInterface getMboServer()
	{
		return mbo.getMboServer();
	}

	public MboValueInfo getMboValueInfo()
	{
		return mbovalueinfo;
	}

	public String getName()
	{
		return mbovalueinfo.getAttributeName();
	}

	public String getAttributeName()
	{
		return mbovalueinfo.getAttributeName();
	}

	public String getColumnTitle()
	{
		String title = mbovalueinfo.getTitle();
		// A null or empty title falls back to the attribute name; change and _setValue use this in
		// their error messages.
		return (title == null || title.length() == 0) ? getAttributeName() : title;
	}

	public String getMaxType()
	{
		return mbovalueinfo.getMaxType();
	}

	/** type code of the value class; the typed subclasses return their own */
	public int getType()
	{
		return -1;
	}

	public int getLength()
	{
		return mbovalueinfo.getLength();
	}

	public int getScale()
	{
		return mbovalueinfo.getScale();
	}

	public long getCurrentFieldAccess()
	{
		return currentFieldAccess;
	}

	public MaxType getCurrentValue()
	{
		return currentValue;
	}

	public MaxType getPreviousValue()
	{
		return previousValue;
	}

	public MaxType getInitialValue()
	{
		return initialValue;
	}

	// ---- flags ------------------------------------------------------------------------------

	public boolean isFlagSet(long flag)
	{
		// True only when every bit of flag is set, so a combined mask asks for all of its bits,
		// not any one of them.
		return (flags & flag) == flag;
	}

	public void setFlag(long flag, boolean state)
	{
		if (state)
			flags |= flag;
		else
			flags &= ~flag;
	}

	public boolean isReadOnly()
	{
		return isFlagSet(MboConstants.READONLY);
	}

	public void setReadOnly(boolean state)
	{
		setFlag(MboConstants.READONLY, state);
	}

	public boolean isRequired()
	{
		return isFlagSet(MboConstants.REQUIRED);
	}

	public boolean isHidden()
	{
		return isFlagSet(MboConstants.HIDDEN);
	}

	public boolean isModified()
	{
		return modified;
	}

	void setModified(boolean m)
	{
		modified = m;
	}

	// ---- reading ----------------------------------------------------------------------------

	public boolean isNull()
	{
		return currentValue.isNull();
	}

	public String getString() throws MXException
	{
		return _getString();
	}

	public boolean getBoolean() throws MXException
	{
		// Each typed getter returns a neutral result for null (false, 0 or null) before reaching
		// the _get method, which reads currentValue directly.
		return isNull() ? false : _getBoolean();
	}

	public int getInt() throws MXException
	{
		return isNull() ? 0 : _getInt();
	}

	public long getLong() throws MXException
	{
		return isNull() ? 0L : _getLong();
	}

	public float getFloat() throws MXException
	{
		return isNull() ? 0f : _getFloat();
	}

	public double getDouble() throws MXException
	{
		return isNull() ? 0d : _getDouble();
	}

	public Date getDate() throws MXException
	{
		return isNull() ? null : _getDate();
	}

	public byte[] getBytes() throws MXException
	{
		return isNull() ? null : _getBytes();
	}

	public String _getString() throws MXException
	{
		// Null reads as an empty string, so getString on this class never returns null.
		return currentValue.isNull() ? "" : currentValue.asString();
	}

	public String _getLocaleString() throws MXException
	{
		return _getString();
	}

	public boolean _getBoolean() throws MXException
	{
		return currentValue.asBoolean();
	}

	public byte _getByte() throws MXException
	{
		// The int is narrowed by a cast, so values outside -128..127 wrap; for example, 200
		// becomes -56.
		return (byte) currentValue.asInt();
	}

	public int _getInt() throws MXException
	{
		return currentValue.asInt();
	}

	public long _getLong() throws MXException
	{
		return currentValue.asLong();
	}

	public float _getFloat() throws MXException
	{
		return currentValue.asFloat();
	}

	public double _getDouble() throws MXException
	{
		return currentValue.asDouble();
	}

	public Date _getDate() throws MXException
	{
		return currentValue.asDate();
	}

	public byte[] _getBytes() throws MXException
	{
		return currentValue.asBytes();
	}

	// ---- writing ----------------------------------------------------------------------------

	/** A change the typed _setValue methods make. */
	interface Change
	{
		void apply() throws MXException;
	}

	public void setValue(String val) throws MXException
	{
		setValue(val, 0L);
	}

	public void setValue(final String val, final long accessModifier) throws MXException
	{
		change(accessModifier, () -> {
			// An empty string counts as null: it clears the value instead of reaching _setValue.
			if (val == null || val.length() == 0)
				_setValueNull(accessModifier);
			else
				_setValue(val, accessModifier);
		});
	}

	public void setValue(final boolean val, long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValue(val));
	}

	public void setValue(int val) throws MXException
	{
		setValue(val, 0L);
	}

	public void setValue(final int val, long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValue(val));
	}

	public void setValue(final long val, long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValue(val));
	}

	public void setValue(final float val, long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValue(val));
	}

	public void setValue(final double val, long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValue(val));
	}

	public void setValue(double val) throws MXException
	{
		setValue(val, 0L);
	}

	public void setValue(Date val) throws MXException
	{
		setValue(val, 0L);
	}

	public void setValue(final Date val, final long accessModifier) throws MXException
	{
		change(accessModifier, () -> {
			if (val == null)
				_setValueNull(accessModifier);
			else
				_setValue(val);
		});
	}

	public void setValue(final byte[] val, final long accessModifier) throws MXException
	{
		change(accessModifier, () -> {
			if (val == null)
				_setValueNull(accessModifier);
			else
				_setValue(val);
		});
	}

	public void setValueNull(final long accessModifier) throws MXException
	{
		change(accessModifier, () -> _setValueNull(accessModifier));
	}

	/**
	 * The common path of every setValue: access check, the change, then validate and action of
	 * the field class and domain (unless the modifier turns them off). A refused value is put back.
	 */
	private void change(long accessModifier, Change c) throws MXException
	{
		// NOACCESSCHECK skips the read-only test at all three levels: the value, its mbo and the
		// mbo's set.
		if ((accessModifier & MboConstants.NOACCESSCHECK) == 0)
		{
			if (isFlagSet(MboConstants.READONLY) || mbo.isFlagSet(MboConstants.READONLY)
					|| ((MboSet) mbo.getThisMboSet()).isFlagSet(MboConstants.READONLY))
				throw new MXAccessException("access", "readonly", new Object[] { getColumnTitle(), mbo.getName() });
		}
		// Snapshot of the state the change can alter, put back by the catch blocks if the change
		// or any later step throws.
		MaxType before = (MaxType) currentValue.clone();
		MaxType prevBefore = previousValue;
		boolean modBefore = modified;
		long accessBefore = currentFieldAccess;
		currentFieldAccess = accessModifier;
		try
		{
			c.apply();
			// For LONGALN the equality test is skipped and previousValue is left as it was, so
			// every set counts as a change and goes on to validation and actions.
			if (getType() != MaxType.LONGALN)
			{
				// Equal values with the same null state end the call with no modified mark,
				// validation or action; setting "ABC" over "ABC" returns here.
				if (currentValue.equals(before) && !isNull() == !before.isNull())
					return;
				previousValue = before;
			}
			modified = true;
			mbo.markModified(true);
			if ((accessModifier & MboConstants.NOVALIDATION) == 0)
			{
				// DELAYVALIDATION only raises toBeValidated, which validate() later clears.
				// NOVALIDATION skips both validation and the delay.
				if ((accessModifier & MboConstants.DELAYVALIDATION) != 0)
					toBeValidated = true;
				else
					validate();
			}
			// Key attributes relink the record before actions run.
			if (mbovalueinfo.isKey())
				mbo.linkRecord();
			if ((accessModifier & MboConstants.NOACTION) == 0)
				action();
			// Key propagation runs for every real change, whatever the modifier.
			mbo.propagateKeyValue(getName());
		}
		catch (MXException e)
		{
			currentValue = before;
			previousValue = prevBefore;
			modified = modBefore;
			throw e;
		}
		catch (RemoteException e)
		{
			currentValue = before;
			previousValue = prevBefore;
			modified = modBefore;
			// A RemoteException is rolled back the same way, then wrapped as an MXSystemException,
			// since change declares only MXException.
			throw new MXSystemException("system", "remoteexception", e);
		}
		finally
		{
			// Runs on every exit, including the early return for an unchanged value.
			currentFieldAccess = accessBefore;
		}
	}

	void _setValue(String val) throws MXException
	{
		int type = getType();
		if (type == MaxType.UPPER)
			val = val.toUpperCase();
		else if (type == MaxType.LOWER)
			val = val.toLowerCase();
		// Applied after case conversion, for type codes of 2 or below and for GL and CRYPTO. With
		// length 4, "ABCDE" fails with the maxlength error. A length of 0 or less turns the check
		// off.
		if ((type <= 2 || type == MaxType.GL || type == MaxType.CRYPTO) && getLength() > 0 && val.length() > getLength())
			throw new MXApplicationException("system", "maxlength", new Object[] { val, getColumnTitle() });
		currentValue.setValue(val);
	}

	/**
	 * Here the modifier is not used; a subclass in the package can override either form.
	 */
	void _setValue(String val, long accessModifier) throws MXException
	{
		_setValue(val);
	}

	void _setValue(boolean val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(byte val) throws MXException
	{
		currentValue.setValue((int) val);
	}

	void _setValue(int val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(long val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(float val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(double val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(Date val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValue(byte[] val) throws MXException
	{
		currentValue.setValue(val);
	}

	void _setValueNull() throws MXException
	{
		currentValue.setValueNull();
	}

	void _setValueNull(long accessModifier) throws MXException
	{
		_setValueNull();
	}

	/** Runs validate() of the domain and the field class. */
	public void validate() throws MXException, RemoteException
	{
		// Cleared first, whether or not a listener then throws.
		toBeValidated = false;
		for (MboValueListener l : new ArrayList<MboValueListener>(listeners))
			l.validate();
	}

	/** Runs action() of the domain and the field class. */
	void action() throws MXException, RemoteException
	{
		for (MboValueListener l : new ArrayList<MboValueListener>(listeners))
			l.action();
	}

	boolean isToBeValidated()
	{
		return toBeValidated;
	}

	/**
	 * Fills the value with the next key of its auto key (AUTOKEY row named by MAXATTRIBUTE.AUTOKEYNAME).
	 */
	public void autoKey() throws MXException, RemoteException
	{
		String keyName = mbovalueinfo.getAutoKeyName();
		// No auto key name means there is nothing to fill.
		if (keyName == null || keyName.length() == 0)
			return;
		String key = ((MboSet) mbo.getThisMboSet()).nextAutoKey(keyName);
		// Uses NOACCESSCHECK together with NOVALIDATION_AND_NOACTION. It still goes through
		// change, so an unchanged key returns early, and a new key marks the mbo modified and is
		// propagated.
		setValue(key, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}

	// ---- database ---------------------------------------------------------------------------

	/** Puts a fetched column value into this value; it becomes the initial value. */
	void loadValue(Object o) throws MXException
	{
		try
		{
			// Branch order matters: CRYPTO byte arrays are decrypted before the general byte[]
			// branch. Clob and Blob contents are read whole, as a string and as bytes.
			if (o == null)
				currentValue.setValueNull();
			else if (o instanceof Clob)
			{
				Clob c = (Clob) o;
				currentValue.setValue(c.getSubString(1, (int) c.length()));
			}
			else if (o instanceof Blob)
			{
				Blob b = (Blob) o;
				currentValue.setValue(b.getBytes(1, (int) b.length()));
			}
			else if (o instanceof byte[] && mbovalueinfo.getTypeAsInt() == MaxType.CRYPTO)
				currentValue.setValue(new MXCipher().decData((byte[]) o));
			else if (o instanceof byte[])
				currentValue.setValue((byte[]) o);
			else if (o instanceof Date)
				currentValue.setValue(new Date(((Date) o).getTime()));
			else if (o instanceof java.time.temporal.TemporalAccessor)
				currentValue.setValue(temporalToDate((java.time.temporal.TemporalAccessor) o));
			else if (o instanceof Boolean)
				currentValue.setValue(((Boolean) o).booleanValue());
			else if (o instanceof Number)
			{
				Number n = (Number) o;
				// Numbers map by dictionary type: YORN becomes a boolean (nonzero is true), the
				// integer types a long, other numeric types a double, and anything else a string.
				// For example, BigDecimal 12.500 becomes "12.5", and 100 becomes "100" rather than
				// "1E+2".
				int t = mbovalueinfo.getTypeAsInt();
				if (t == MaxType.YORN)
					currentValue.setValue(n.intValue() != 0);
				else if (t == MaxType.INTEGER || t == MaxType.SMALLINT || t == MaxType.BIGINT)
					currentValue.setValue(n.longValue());
				else if (mbovalueinfo.isNumeric())
					currentValue.setValue(n.doubleValue());
				else
					currentValue.setValue(n instanceof BigDecimal ? ((BigDecimal) n).stripTrailingZeros().toPlainString() : n.toString());
			}
			else
				currentValue.setValue(o.toString());
		}
		catch (java.sql.SQLException e)
		{
			// A SQL error from reading a LOB is rethrown with the driver's error code as the
			// message parameter.
			throw new MXSystemException("system", "sql", new Object[] { Integer.toString(e.getErrorCode()) }, e);
		}
		// After a load, current, previous and initial values agree and modified is cleared, so the
		// fetched value doesn't show as a change.
		previousValue = (MaxType) currentValue.clone();
		initialValue = (MaxType) currentValue.clone();
		modified = false;
	}

	/** A fetched java.time value as a Timestamp; values without an offset are in the local zone. */
	private static Timestamp temporalToDate(java.time.temporal.TemporalAccessor t)
	{
		// Types with an instant convert exactly. A date-time without a zone goes through
		// Timestamp.valueOf in the JVM zone, and a bare date becomes midnight.
		if (t.isSupported(java.time.temporal.ChronoField.INSTANT_SECONDS))
			return Timestamp.from(java.time.Instant.from(t));
		if (t.isSupported(java.time.temporal.ChronoField.NANO_OF_DAY))
			return Timestamp.valueOf(java.time.LocalDateTime.from(t));
		return Timestamp.valueOf(java.time.LocalDate.from(t).atStartOfDay());
	}

	/** The value as it is written to its column. */
	Object toDBValue() throws MXException
	{
		if (isNull())
			return null;
		// Switches on the dictionary type, not getType(), so the attribute's column type decides
		// the Java type written.
		switch (mbovalueinfo.getTypeAsInt())
		{
			case MaxType.DATE:
			case MaxType.DATETIME:
			case MaxType.TIME:
				return new Timestamp(currentValue.asDate().getTime());
			case MaxType.INTEGER:
			case MaxType.SMALLINT:
				return Integer.valueOf(currentValue.asInt());
			case MaxType.BIGINT:
				return Long.valueOf(currentValue.asLong());
			case MaxType.FLOAT:
			case MaxType.DECIMAL:
			case MaxType.DURATION:
			case MaxType.AMOUNT:
				// BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 is written as
				// 0.1 rather than its full binary expansion.
				return BigDecimal.valueOf(currentValue.asDouble());
			case MaxType.YORN:
				return Integer.valueOf(currentValue.asBoolean() ? 1 : 0);
			case MaxType.CRYPTO:
				// CRYPTO: encrypted in the database, clear in the record
				return new MXCipher().encData(currentValue.asString());
			case MaxType.CRYPTOX:
			case MaxType.BLOB:
				return currentValue.asBytes();
			default:
				return currentValue.asString();
		}
	}

	/** After a commit the current value is the one in the database. */
	void committed()
	{
		// Makes the current value the new baseline for both initial and previous values and clears
		// modified, as loadValue does.
		initialValue = (MaxType) currentValue.clone();
		previousValue = (MaxType) currentValue.clone();
		modified = false;
	}
}
