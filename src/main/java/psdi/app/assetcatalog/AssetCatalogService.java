package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The classification service ASSETCATALOG: the specification rows of classified records.
 */
public class AssetCatalogService extends AppService
{
	public AssetCatalogService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * The specification rows of the record (its relationship &lt;OBJECT&gt;SPEC, e.g. WORKORDERSPEC),
	 * those made for its classification; null when its object keeps none.
	 */
	public MboSetRemote generateSpecSet(MboRemote mbo) throws MXException, RemoteException
	{
		String relation = mbo.getName() + "SPEC";
		if (mbo.getThisMboSet().getMboSetInfo().getRelationInfo(relation) == null)
			return null;
		return mbo.getMboSet(relation);
	}
}
