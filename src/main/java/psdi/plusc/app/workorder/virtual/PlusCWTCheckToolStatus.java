/*
 * Non-persistent record that adds nothing to NonPersistentMbo; its constructor only passes the
 * owning set up, and it is exposed remotely as a plain NonPersistentMboRemote.
 */
package psdi.plusc.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusCWTCheckToolStatus extends NonPersistentMbo implements NonPersistentMboRemote {
    public PlusCWTCheckToolStatus(final MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
}
