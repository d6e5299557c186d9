package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * An asset (ASSET): a new one gets an id of its own and the status NOT READY.
 */
public class Asset extends Mbo implements AssetRemote
{
	public Asset(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
	}

	/**
	 * Changes the status of the asset (and, with rollToAllChildren, of the assets under it) as of
	 * now. Routes and safety plans are not kept here, so their flags change nothing.
	 */
	public void changeStatus(String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws MXException, RemoteException
	{
		setValue("status", status, NOACCESSCHECK);
		setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
		if (rollToAllChildren)
		{
			SqlFormat sqf = new SqlFormat(this, "parent = :assetnum and siteid = :siteid");
			MboSetRemote children = getMboSet("$CHILDASSETS", "ASSET", sqf.format());
			for (int i = 0; children.getMbo(i) != null; i++)
				((Asset) children.getMbo(i)).changeStatus(status, true, removeFromActiveRoutes, removeFromActiveSP, changePMStatus);
		}
	}
}
