/*
 * Set of locations whose rows are Location objects; setNonStoreroom narrows the set with a where
 * clause on TYPE.
 */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Set of locations; setNonStoreroom leaves the storerooms (TYPE STOREROOM) out of it.
 */
public class LocationSet extends MboSet implements LocationSetRemote
{
	public LocationSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Location(ms);
	}

	public void setNonStoreroom() throws MXException, RemoteException
	{
		// TYPE is compared with the external value the LOCTYPE domain gives for the internal
		// STOREROOM, bound as parameter 1 in the format of LOCATIONS.TYPE.
		String storeroom = getTranslator().toExternalDefaultValue("LOCTYPE", "STOREROOM", null, null);
		SqlFormat sqf = new SqlFormat(getUserInfo(), "type <> :1");
		sqf.setObject(1, "LOCATIONS", "TYPE", storeroom);
		setWhere(sqf.format());
	}
}
