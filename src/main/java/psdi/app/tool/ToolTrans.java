package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A tool transaction (TOOLTRANS): the use of a tool for a work order. A new one under a work order
 * takes its number (REFWO and WONUM), site, organisation, asset and location; it is dated now and
 * entered by the user.
 */
public class ToolTrans extends Mbo implements ToolTransRemote
{
	/** The tools are calibrated (their assets carry calibration due dates). */
	boolean hasCalibration = false;

	public ToolTrans(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("transdate", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("enterdate", MXServer.getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		setValue("enterby", getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		MboRemote wo = ((ToolTransSet) getThisMboSet()).woOwner;
		if (wo != null)
		{
			String[] attrs = { "siteid", "orgid", "assetnum", "location" };
			for (int i = 0; i < attrs.length; i++)
			{
				if (!wo.isNull(attrs[i]))
					setValue(attrs[i], wo.getString(attrs[i]), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
			setValue("wonum", wo.getString("wonum"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("refwo", wo.getString("wonum"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
}
