/*
 * Remote interface that lets clients request sample XML generation for a web service operation
 * row.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface MaxWSOperationRemote extends NonPersistentMboRemote {

	void createXML() throws MXException, RemoteException;
}
