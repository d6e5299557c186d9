package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;

/**
 * Set of the assets and locations of a record besides its own (MULTIASSETLOCCI), e.g. of a work
 * order (RECORDKEY its number, RECORDCLASS its class, WORKSITEID its site); ISPRIMARY marks the
 * record's own asset/location.
 */
public class MultiAssetLocCISet extends MboSet
{
	public MultiAssetLocCISet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}
}
