/*
 * Gives field classes a no-op MboValueListener bound to one MboValue: every hook does nothing, and
 * the list and lookup queries answer false or null, so subclasses override only what they need.
 * MboValue.init builds field classes through the single-MboValue constructor and tags them with
 * setType. getMboValue(String) and getTranslator reach the owning mbo through the bound value.
 */
package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Base of the field classes: an MboValueListener bound to one MboValue, doing nothing unless
 * overridden.
 */
public class MboValueAdapter implements MboValueListener, MboConstants, Serializable
{
	static final long serialVersionUID = 1L;

	/** the value this listener is bound to */
	protected MboValue mboValue = null;
	/**
	 * Starts as TYPE_UNKNOWN until setType replaces it; MboValue.init sets TYPE_FIELDCLASS on
	 * field classes.
	 */
	private int type = TYPE_UNKNOWN;

	/**
	 * Leaves mboValue null, so getMboValue(String) and getTranslator need the protected field set
	 * first.
	 */
	public MboValueAdapter()
	{
	}

	public MboValueAdapter(MboValue mbv)
	{
		mboValue = mbv;
	}

	public MboValue getMboValue()
	{
		return mboValue;
	}

	/** Another value of the same Mbo. */
	public MboValue getMboValue(String attributeName) throws MXException, RemoteException
	{
		return mboValue.getMbo().getMboValue(attributeName);
	}

	public Translate getTranslator()
	{
		return mboValue.getMbo().getTranslator();
	}

	public void init() throws MXException, RemoteException
	{
	}

	public void initValue() throws MXException, RemoteException
	{
	}

	public void validate() throws MXException, RemoteException
	{
	}

	public void action() throws MXException, RemoteException
	{
	}

	public boolean hasList()
	{
		// false here, so MboValue.getList skips this listener and asks the next one.
		return false;
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		return null;
	}

	public MboSetRemote smartFill(String key, boolean matchTrailing) throws MXException, RemoteException
	{
		return null;
	}

	public MboSetRemote smartFind(String key, boolean matchTrailing) throws MXException, RemoteException
	{
		return null;
	}

	public MboSetRemote smartFind(String key, String attr, boolean matchTrailing) throws MXException, RemoteException
	{
		return null;
	}

	public void setValueFromLookup(MboRemote mboToLinkTo) throws MXException, RemoteException
	{
	}

	public String[] getAppLink() throws MXException, RemoteException
	{
		return null;
	}

	public String getLookupName() throws MXException, RemoteException
	{
		return null;
	}

	public String getMatchingAttr() throws MXException, RemoteException
	{
		return null;
	}

	public String getMatchingAttr(String lookup) throws MXException, RemoteException
	{
		return null;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}
