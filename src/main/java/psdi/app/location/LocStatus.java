/*
 * Location status history record: when added it copies location, changer, status date and status
 * from its owning location, and both adding and deleting are refused unless the owner is a
 * location.
 */
package psdi.app.location;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LocStatus extends Mbo implements LocStatusRemote
{
	private MboRemote owner;
	
	public LocStatus(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		super(ms);
		// The owner is read once at construction, so add and canDelete test this cached value
		// rather than the current owner.
		owner = getOwner();
	}

	public void init() throws MXException
	{
		setFlag(2L, true);
	}

	public void add() throws MXException, java.rmi.RemoteException
	{
		if (owner != null && owner instanceof LocationRemote)
		{
			setValue("location", owner.getString("location"), 11L);
			setValue("changeby", owner.getString("changeby"), 11L);
			setValue("changedate", owner.getDate("statusdate"), 11L);
			setValue("status", owner.getString("status"), 11L);
			super.add();
		}
		else
		{
			throw new MXApplicationException("locations", "locstatusNoAdd");
		}
	}

	public void canDelete() throws MXException, java.rmi.RemoteException
	{
		if (owner != null && owner instanceof LocationRemote)
		{
			return;
		}
		else
		{
			throw new MXApplicationException("locations", "locstatusNoDelete");
		}
	}
}
