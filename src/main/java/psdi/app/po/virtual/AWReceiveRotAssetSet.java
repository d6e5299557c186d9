/*
 * Applies asset numbers entered in a temporary list of rows to the asset inputs of a purchase
 * order or shipment, then approves the rotating receipts waiting for assets. execute picks the PO
 * or the shipment from the owner's SHIPMENTNUM and removes asset inputs whose receipt is not
 * listed in this set. It then copies asset numbers onto the remaining inputs in order,
 * auto-numbers them if asked, and hands off to generate. generate checks that every input has an
 * asset number, loads the matching receipt or shipment-line records in WASSET status and approves
 * each rotating one against the inputs. The PO or shipment set opened in execute is saved last.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.virtual.AssetInputRemote;
import psdi.app.inventory.virtual.AssetInputSetRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POSetRemote;
import psdi.app.po.ShipmentRemote;
import psdi.app.po.ShipmentSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AWReceiveRotAssetSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {

	public AWReceiveRotAssetSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void execute() throws MXException, RemoteException {
		AssetInputSetRemote assetInputSet = null;
		AssetInputRemote assetInput = null;
		ShipmentRemote shipment = null;
		ShipmentSetRemote shipmentSet = null;
		PORemote po = null;
		POSetRemote poSet = null;
		int x, y, matrectransid;
		String matrecid = null, assetnum = null;

		// An empty shipment number means the receipt belongs to a purchase order, so the PO branch
		// is taken; otherwise the shipment is loaded.
		String shipmentnum = getOwner().getString("SHIPMENTNUM");

		if (shipmentnum.equals("")) {
			poSet = (POSetRemote) MXServer.getMXServer().getMboSet("PO",
					getUserInfo());
			poSet.setQbe("ponum", getOwner().getString("PONUM"));
			poSet.reset();
			// The INTEGRATION flag is put on the set's transaction before its row is fetched and
			// changed.
			poSet.getMXTransaction().put("INTEGRATION", true);
			// The first PO matching the owner's PONUM is used; its ASSETINPUT rows are the inputs
			// worked on below.
			po = (PORemote) poSet.moveNext();
			assetInputSet = (AssetInputSetRemote) po.getMboSet("ASSETINPUT");
		} else {
			shipmentSet = (ShipmentSetRemote) MXServer.getMXServer()
					.getMboSet("SHIPMENT", getUserInfo());
			shipmentSet.setQbe("shipmentnum", getOwner().getString(
					"SHIPMENTNUM"));
			shipmentSet.reset();
			shipmentSet.getMXTransaction().put("INTEGRATION", true);
			shipment = (ShipmentRemote) shipmentSet.moveNext();
			assetInputSet = (AssetInputSetRemote) shipment
					.getMboSet("ASSETINPUT");
		}

		if (assetInputSet != null) {
			assetInputSet.setup();
			// Removes every asset input whose matrectransid appears on no row of this set, so only
			// receipts the user listed keep their inputs.
			for (int i = 0;; i++) {
				assetInput = (AssetInputRemote) assetInputSet.getMbo(i);

				if (assetInput == null) {
					break;
				}
				matrecid = assetInput.getString("matrectransid");

				boolean found = false;
				for (int t = 0; getMbo(t) != null; t++) {
					if (getMbo(t).getString("matrectransid").equals(matrecid)) {
						found = true;
						break;
					}
				}

				if (!found) {
					assetInputSet.deleteAndRemove(assetInput);
					// the next input has moved up to this index
					i--;
				}
			}

			// x counts inputs already given an asset number and y walks the rows of this set; rows
			// with a blank asset number are skipped and do not advance x.
			x = 0;
			y = 0;
			for (; getMbo(y) != null; y++) {
				assetnum = getMbo(y).getString("assetnum");
				matrectransid = getMbo(y).getInt("matrectransid");

				if (assetnum.length() > 0) {
					// The filter is built once, from the first row that carries an asset number,
					// and limits the inputs to that row's receipt; later rows fill the next inputs
					// of the same filtered set in order. Example: rows A1 and A2 for receipt 5,
					// with two inputs for receipt 5, give input 0 the value A1 and input 1 the
					// value A2.
					if (x == 0) {
						SqlFormat sqf = new SqlFormat(
								assetInputSet.getMbo(0),
								"matrectransid =:1");

						sqf.setInt(1, matrectransid);
						assetInputSet.setWhere(sqf.format());
					}

					// An asset number is applied only while the filtered set has a row left for it.
					if (assetInputSet.count() > x) {
						assetInput = (AssetInputRemote) assetInputSet.getMbo(x);
						assetInput.setValue("assetnum", assetnum);
						x++;
					}
				}
			}

			// Only the first row's autonumber flag decides auto-numbering, and it runs only when
			// inputs remain.
			if (assetInputSet.count() > 0
					&& getMbo(0).getBoolean("autonumber")) {
				assetInputSet.autoNumberAll();
			}

			// po is null exactly when the shipment branch was taken, so generate gets whichever
			// record was loaded.
			if (po != null) {
				generate(assetInputSet, po);
			}
			else {
				generate(assetInputSet, shipment);
			}
			
			// Saves the set opened at the start, on the same branch chosen there.
			if (shipment == null) {
				poSet.save();
			}
			else {
				shipmentSet.save();
			}
		}
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AWReceiveRotAsset(ms);
	}

	/**
	 * Does nothing when there are no inputs; otherwise it throws if an input lacks an asset
	 * number, takes the receipt id from the first input and approves the matching receipts. The
	 * kind of record read depends on this set's owner, not on the mbo argument: a shipment owner
	 * reads shipment lines, and any other owner reads PO receipts.
	 */
	public void generate(MboSetRemote assetInputSet, MboRemote mbo) throws MXException, RemoteException {
		if (assetInputSet.getMbo(0) == null) {
			return;
		}
		MboSetRemote matRecSetRemote = null;
		int matrecid;

		checkAssetNumValidity(assetInputSet);

		MboRemote owner = getOwner();
		matrecid = assetInputSet.getMbo(0).getInt("matrectransid");
		if (owner instanceof ShipmentRemote) {
			matRecSetRemote = getMatRecSetForShipment(mbo, matrecid);
		}
		else {
			matRecSetRemote = getCurrentMatRecSet(mbo, matrecid);
		}
		
		if (matRecSetRemote.count() > 0) {
			for(int i=0;;i++) {
				MboRemote matRecRemote = matRecSetRemote.getMbo(i);
				if (matRecRemote == null)
					break;
				// Status is compared on its internal value, so any synonym of WASSET matches; only
				// rotating items are approved.
				if (getTranslator().toInternalString("RECEIPTSTATUS", matRecRemote.getString("status")).equalsIgnoreCase("WASSET") 
						&& matRecRemote.getBoolean("ITEM.rotating")) {
					if (owner instanceof ShipmentRemote) {
						// On a shipment, each line that gets approved is first marked as one unit
						// inspected.
						matRecRemote.setValue("inspectedqty",1, 11L);
					}
					// A single issued rotating item that is not attached on issue takes its asset
					// number from the receipt's asset input.
					if (matRecRemote.getBoolean("issue") && !matRecRemote.getBoolean("ITEM.attachonissue")
					    && matRecRemote.getDouble("receiptquantity") == 1) {
						matRecRemote.setValue("rotassetnum", assetInputSet.getMbo(0).getString("assetnum"), 11L);
					}
					((MatRecTransRemote)matRecRemote).approve(assetInputSet);
				}
			}
		}
	}

	/**
	 * Reloads the PO's PARENTMATRECTRANS relation, limited to one receipt id in any WASSET synonym
	 * status and ordered by PO line; reset runs the new where clause.
	 */
	public MboSetRemote getCurrentMatRecSet(MboRemote poRemote, int matrectransid) throws MXException,
			RemoteException {
		MboSetRemote matRecSetRemote = poRemote.getMboSet("PARENTMATRECTRANS");
		String externalStatus = getTranslator().toExternalList("RECEIPTSTATUS",
				"WASSET");
		matRecSetRemote.setWhere("status in (" + externalStatus + ")"
				+ " and matrectransid='" + matrectransid + "'");
		matRecSetRemote.setOrderBy("polinenum");
		matRecSetRemote.reset();

		return matRecSetRemote;
	}
	
	/**
	 * Works like getCurrentMatRecSet, but on the shipment's PARENTSHIPMENTLINE relation, ordered
	 * by shipment line and limited to rows with no belongsto value.
	 */
	public MboSetRemote getMatRecSetForShipment(MboRemote shipmentRemote, int matrectransid) throws MXException,
			RemoteException {
		MboSetRemote matRecSetRemote = shipmentRemote.getMboSet("PARENTSHIPMENTLINE");
		String externalStatus = getTranslator().toExternalList("RECEIPTSTATUS",
				"WASSET");
		matRecSetRemote.setWhere("belongsto is null and status in (" + externalStatus + ")"
				+ " and matrectransid='" + matrectransid + "'");
		matRecSetRemote.setOrderBy("shipmentlinenum");
		matRecSetRemote.reset();
		return matRecSetRemote;
	}

	/**
	 * Throws enterAllAssetnum at the first input whose asset number is blank and returns quietly
	 * on an empty set. A blank number sets emptyAsset in both branches, and a non-blank one leaves
	 * it false, since any earlier true value would already have thrown.
	 */
	public void checkAssetNumValidity(MboSetRemote assetInputSet)
			throws MXException, RemoteException {
		MboRemote assetInputRemote = null;
		if (assetInputSet.getMbo(0) == null) {
			return;
		}
		String previousItemNum = assetInputSet.getMbo(0).getString("itemnum");
		boolean emptyAsset = false;
		boolean validAsset = false;
		for (int i = 0;; i++) {

			assetInputRemote = assetInputSet.getMbo(i);
			if (assetInputRemote == null)
				break;

			if (previousItemNum.equals(assetInputRemote.getString("itemnum"))) {
				if (assetInputRemote.getString("assetnum").equals("")) {
					emptyAsset = true;
				} else {
					validAsset = true;
				}
			} else { // item num has changed
				emptyAsset = false;
				validAsset = false;
				if (assetInputRemote.getString("assetnum").equals("")) {
					emptyAsset = true;
				} else {
					validAsset = true;
				}
			}

			if (emptyAsset) {
				throw new MXApplicationException("inventory", "enterAllAssetnum");
			}

			previousItemNum = assetInputRemote.getString("itemnum");
		}
	}
}
