/*
 * Each row is built as a WPTool, whose add copies the owning work order's number, site and
 * organisation when the owner is one.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of planned tools (WPTOOL).
 */
public class WPToolSet extends MboSet
{
	public WPToolSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPTool(ms);
	}
}
