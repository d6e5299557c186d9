/*
 * Contract for a predicate that tests whether one business object meets a condition.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MboSpecification {
    boolean isSatisfiedBy(MboRemote candidate) throws RemoteException, MXException;
}
