/*
 * Non-persistent record for one end point test run; MaxEndPointTestSet creates it and fills its
 * testdata and response fields.
 */
package psdi.iface.app.endpoint;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class MaxEndPointTest extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public MaxEndPointTest(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
}
