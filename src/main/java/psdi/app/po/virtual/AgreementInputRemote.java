/*
 * Remote interface through which a client asks an agreement input to copy itself onto a PO line
 * under a given PO.
 */
package psdi.app.po.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface AgreementInputRemote extends NonPersistentMboRemote {
	void copyToPOLine(MboRemote poLine, MboRemote po) throws MXException,
			RemoteException;
}
