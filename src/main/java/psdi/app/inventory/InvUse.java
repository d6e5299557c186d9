package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * An inventory usage (INVUSE): lines (INVUSELINE) that issue, transfer or return items of a
 * storeroom. A new one is ENTERED; its status changes through changeStatus.
 */
public class InvUse extends StatefulMbo implements InvUseRemote
{
	public InvUse(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue("INVUSESTATUS", "ENTERED", this), NOACCESSCHECK);
		setValue("statusdate", MXServer.getMXServer().getDate(), NOACCESSCHECK);
	}

	protected StatusHandler getStatusHandler()
	{
		return new StatusHandler(this);
	}

	/**
	 * The shipment (SHIPMENT, number of the usage) of the transfer lines (those with a TOSITEID),
	 * one SHIPMENTLINE a line; made when missing. Null when no line is a transfer.
	 */
	public MboRemote setShipmentLines() throws MXException, RemoteException
	{
		MboSetRemote lines = getMboSet("INVUSELINE");
		MboSetRemote shipments = getMboSet("SHIPMENT");
		MboRemote shipment = shipments.getMbo(0);
		for (int i = 0; lines.getMbo(i) != null; i++)
		{
			MboRemote line = lines.getMbo(i);
			if (line.isNull("tositeid"))
				continue;
			if (shipment == null)
			{
				shipment = shipments.add(MboConstants.NOACCESSCHECK);
				shipment.setValue("shipmentnum", getString("invusenum"), MboConstants.NOACCESSCHECK);
				shipment.setValue("siteid", getString("siteid"), MboConstants.NOACCESSCHECK);
				shipment.setValue("orgid", getString("orgid"), MboConstants.NOACCESSCHECK);
				shipment.setValue("invusenum", getString("invusenum"), MboConstants.NOACCESSCHECK);
			}
			MboRemote shipLine = shipment.getMboSet("SHIPMENTLINE").add(MboConstants.NOACCESSCHECK);
			shipLine.setValue("shipmentnum", shipment.getString("shipmentnum"), MboConstants.NOACCESSCHECK);
			shipLine.setValue("shipmentlinenum", line.getInt("invuselinenum"), MboConstants.NOACCESSCHECK);
			shipLine.setValue("siteid", getString("siteid"), MboConstants.NOACCESSCHECK);
			shipLine.setValue("itemnum", line.getString("itemnum"), MboConstants.NOACCESSCHECK);
			shipLine.setValue("itemsetid", line.getString("itemsetid"), MboConstants.NOACCESSCHECK);
			shipLine.setValue("shippedqty", line.getDouble("quantity"), MboConstants.NOACCESSCHECK);
		}
		return shipment;
	}
}
