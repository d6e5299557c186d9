/*
 * Row class for the temporary asset-number list; it adds nothing to the base non-persistent row.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class AWReceiveRotAsset extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public AWReceiveRotAsset(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
