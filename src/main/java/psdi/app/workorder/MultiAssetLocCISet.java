package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of the assets and locations of a record besides its own (MULTIASSETLOCCI), e.g. of a work
 * order (RECORDKEY its number, RECORDCLASS its class, WORKSITEID its site); ISPRIMARY marks the
 * record's own asset/location. A row added under a record takes the record's site.
 */
public class MultiAssetLocCISet extends MboSet
{
	public MultiAssetLocCISet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public MboRemote addAtIndex(long accessModifier, int index) throws MXException, RemoteException
	{
		MboRemote row = super.addAtIndex(accessModifier, index);
		if (getOwner() != null)
			row.setValue("siteid", getOwner().getString("siteid"), NOACCESSCHECK);
		return row;
	}
}
