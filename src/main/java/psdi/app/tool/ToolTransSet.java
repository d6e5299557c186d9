package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of tool transactions (TOOLTRANS); under a work order it knows that work order (woOwner), to
 * which the field classes post the tool costs.
 */
public class ToolTransSet extends MboSet implements ToolTransSetRemote
{
	/** The work order that owns this set, if one does. */
	WORemote woOwner = null;

	public ToolTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ToolTrans(ms);
	}

	public void setOwner(MboRemote mbo) throws MXException, RemoteException
	{
		super.setOwner(mbo);
		woOwner = mbo instanceof WORemote ? (WORemote) mbo : null;
	}
}
