/*
 * Non-persistent record type for one meter-reading row; it adds no behaviour and only passes its
 * owning set to the base constructor.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class AssetLocMeter extends NonPersistentMbo implements NonPersistentMboRemote {

	public AssetLocMeter(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

}
