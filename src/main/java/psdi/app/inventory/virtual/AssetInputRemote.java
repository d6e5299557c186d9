package psdi.app.inventory.virtual;

import psdi.mbo.MboRemote;

/**
 * Remote view of an asset input (ASSETINPUT, non-persistent): the asset number a received rotating
 * unit takes.
 */
public interface AssetInputRemote extends MboRemote
{
}
