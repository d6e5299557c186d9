/*
 * Remote interface for a location hierarchy record declaring three no-argument operations, each
 * able to throw MXException or RemoteException; no behaviour is defined here.
 */
package psdi.app.location;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface for location hierarchy relationships.
 *
 */
public interface LocHierarchyRemote extends MboRemote
{
    public void makeLocationTopLevel()
        throws MXException, java.rmi.RemoteException;

    public void connectLocationAndChildrenToParent()
        throws MXException, java.rmi.RemoteException;

    public void disconnectLocationAndChildrenFromSystem()
        throws MXException, java.rmi.RemoteException;

}
