package psdi.app.asset;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of assets.
 */
public interface AssetSetRemote extends MboSetRemote
{
}
