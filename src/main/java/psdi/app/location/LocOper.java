package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Link Item to Location
 *
 */
public class LocOper extends Mbo implements LocOperRemote
{
	/**
	 * Constructs a LocOper object given a set.
	 * @param ms MboSet that owns this Mbo.
	 */
	public LocOper(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		super(ms);
	}

	/**
	 * Initializes the MboValues for this Mbo.
	 */
	public void init() throws MXException
	{
		// intentionally skips the default initialization
	}

	/**
	 * Add a Locoper under a location
	 */
	public void add() throws MXException, java.rmi.RemoteException
	{
		// The owner is taken as a plain record before the name check runs.
		MboRemote owner = getOwner();
		// Only an owner named LOCATIONS may add, and the new row takes that owner's location.
		if (owner != null && owner.getName().equals("LOCATIONS"))
		{
			setValue("location", owner.getString("location"), 11L);
			super.add();
		}
		else
		{
			throw new MXApplicationException("locations", "addlocation");
		}
	}

	/**
	 * The owner is not always a location. The method can be used to get the
	 * location for which a {@link LocOper} applies: the owner if it is a
	 * location, otherwise the location looked up from this record.
	 * @return the location.
	 */
	MboRemote getLocation()
	throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// When the owner is itself a location, it is returned without a lookup.
		if (owner instanceof LocationRemote) {
			return owner;
		}

		// Otherwise the location is looked up by this row's location value in a shared LOCATIONS
		// set; getMbo(0) yields null when nothing matches.
		SqlFormat sqf = new SqlFormat(this, "location = :1");
		sqf.setObject(1, "LOCATIONS", "location", getString("location"));
		MboSetRemote locSet = ((MboSet)getThisMboSet()).getSharedMboSet("LOCATIONS", sqf.format());
		return locSet.getMbo(0);
	}

    /**
     * Only delegates to the parent save.
     */
    public void save() throws MXException, RemoteException
    {
      super.save();
    }
}
