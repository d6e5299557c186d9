/*
 * Inbound asset processing that runs any downtime report set on the primary record and then
 * carries out an asset move from the asset move defaults. The move sets the new site and asset
 * number or applies the site defaults, then applies location, parent and bin defaults. The asset
 * is moved when its site changes or a location or parent default is given. Status changes go
 * through the asset with four optional flags read from the message. A helper counts matching
 * assets to stop a new asset number that already exists on the target site.
 */
package com.ibm.tivoli.mobile.oslc;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.app.asset.AssetSet;
import psdi.app.asset.virtual.AssetMoveDflt;
import psdi.app.asset.virtual.AssetMoveDfltSet;
import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Inbound processing for assets.
 * 
 * This class executes a pending downtime report, applies asset move defaults
 * (new site, asset number, location, parent and bin) and moves the asset.
 */
public class OslcAssetProcess extends StatefulMicSetIn {

	public OslcAssetProcess() throws MXException, java.rmi.RemoteException {
		super();
	}

	/**
	 * This method executes the downtime report and applies asset move
	 * defaults, if those sets were instantiated.
	 */
	@Override
	public void checkAdditionalRules() throws MXException, RemoteException {
		// Only sets already instantiated on the primary record are returned, and each null check
		// skips its step when no set comes back.
		DowntimeReportSet downtimeReport = (DowntimeReportSet) ((Mbo) primaryMbo)
				.getInstanciatedMboSet("DOWNTIMEREPORT");
		if (downtimeReport != null) {
			downtimeReport.execute();
		}

		AssetMoveDfltSet assetmovedfltSet = (AssetMoveDfltSet) ((Mbo) primaryMbo)
				.getInstanciatedMboSet("ASSETMOVEDFLT");
		// Only the first move-default record and the first asset in the primary set are used, and
		// nothing is moved unless dfltnewsite is non-blank.
		if (assetmovedfltSet != null) {
			AssetSet assetSet = (AssetSet) primaryMboSet;
			AssetMoveDflt assetmovedflt = (AssetMoveDflt) assetmovedfltSet
					.getMbo(0);
			String newSite = assetmovedflt.getString("dfltnewsite");
			String newAssetNum = assetmovedflt.getString("dfltnewassetnum");
			if (newSite != null && newSite.length() > 0) {
				Asset asset = (Asset) assetSet.getMbo(0);
				if (newAssetNum != null && newAssetNum.length() > 0) {
					// A duplicate asset number on the target site raises a yes/no/cancel
					// interaction before any value is set.
					if (checkAssetNumAlreadyExistforSite(newSite, newAssetNum)) {
						String[] params = { "Asset", newAssetNum, newSite,
								"new asset number" };
						throw new MXApplicationYesNoCancelException(
								"AssetSiteInteractionId", "asset",
								"parentassetsiteexists", params);
					}
					// With an explicit new asset number, the site and number are set directly and
					// newlocation is cleared; otherwise the site defaults are applied through the
					// asset set.
					asset.setValue("newassetnum",
							assetmovedflt.getString("dfltnewassetnum"),
							11L);
					asset.setValue("newsite",
							assetmovedflt.getString("dfltnewsite"),
							11L);
					asset.setValueNull("newlocation", 11L);
				} else {
					assetSet.applyAssetMoveDefaults(assetmovedfltSet, "SITE");
				}
				boolean move = false;
				// A different current site alone requires a move, while location and parent
				// defaults force one even on the same site.
				if (!asset.getString("siteId").equals(newSite))
					move = true;
				if (assetmovedflt.getString("dfltnewlocation") != null
						&& assetmovedflt.getString("dfltnewlocation").length() > 0) {
					assetSet.applyAssetMoveDefaults(assetmovedfltSet, "LOCATION");
					move = true;
				}
				if (assetmovedflt.getString("dfltnewparent") != null
						&& assetmovedflt.getString("dfltnewparent").length() > 0) {
					assetSet.applyAssetMoveDefaults(assetmovedfltSet, "PARENT");
					move = true;
				}
				// The bin default is applied with the user switched to interactive, but by itself
				// it does not trigger a move.
				if (assetmovedflt.getString("dfltnewbinnum") != null
						&& assetmovedflt.getString("dfltnewbinnum").length() > 0) {
					primaryMbo.getUserInfo().setInteractive(true);
					assetSet.applyAssetMoveDefaults(assetmovedfltSet, "BIN");
				}
				if (move) {
					assetSet.moveAsset();
					// Only the first warning is inspected; any key other than AssetMoveWasSuccess
					// is rethrown as an application warning, and the move page flag is reset only
					// when nothing is rethrown.
					MXException exs[] = assetSet.getWarnings();
					if (exs.length > 0) {
						MXException ex = exs[0];
						if (!ex.getErrorKey()
								.equals("AssetMoveWasSuccess")) {
							throw new MXApplicationWarningException(ex
									.getErrorGroup(), ex.getErrorKey(), ex
									.getParameters());
						}
					}
					assetSet.setMoveAssetPageFlag(false);
				}
			}
		}
		// The superclass rules run last, after the downtime report and any move.
		super.checkAdditionalRules();
	}

	@Override
	public void changeStatus(MboRemote setMbo ,String stat, String memo) 
            throws MXException, RemoteException
            {
        // Each of the four flags defaults to false when the message does not carry it.
        boolean roll=
                struc.isInCurrentData("ROLLTOALLCHILDREN") ? 
                struc.getCurrentDataAsBoolean("ROLLTOALLCHILDREN") :false;
        boolean removeFromActiveRoutes=
                struc.isInCurrentData("REMOVEFROMACTIVEROUTES") ?
                struc.getCurrentDataAsBoolean("REMOVEFROMACTIVEROUTES") :false;
        boolean removefromactivesp=
                struc.isInCurrentData("REMOVEFROMACTIVESP") ?
                struc.getCurrentDataAsBoolean("REMOVEFROMACTIVESP"):false;
        boolean changepmstatus=
                struc.isInCurrentData("CHANGEPMSTATUS") ?
                struc.getCurrentDataAsBoolean("CHANGEPMSTATUS") :false;

       ((Asset)setMbo).changeStatus(stat,roll,removeFromActiveRoutes,removefromactivesp,changepmstatus);

    }
	/**
	 * This method checks if asset number is repeated for a given site
	 */
	private boolean checkAssetNumAlreadyExistforSite(String siteId,
			String assetNum) throws MXException, RemoteException {

		boolean check = false;
		MboSetRemote assetSet = null;
		try {
			// Uses a named $ASSET set built from the primary record, with its own where clause on
			// asset number and site.
			assetSet = primaryMbo.getMboSet("$ASSET", "ASSET");
			SqlFormat sqf = new SqlFormat(primaryMbo.getUserInfo(),
					"assetnum=:1 AND siteid=:2");
			sqf.setObject(1, "ASSET", "assetnum", assetNum);
			sqf.setObject(2, "ASSET", "siteId", siteId);
			assetSet.setWhere(sqf.format());
			if (assetSet.count() > 0) {
				check = true;
			}
		} finally {
			// Cleanup clears and closes the lookup set, and any exception from that cleanup is
			// dropped so it cannot replace the count result or an earlier exception.
			try {
				if (assetSet != null) {
					assetSet.clear();
					assetSet.close();
				}
			} catch (Exception s) {
			}
		}

		return check;
	}
}
