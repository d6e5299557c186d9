package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a failure report set, kept in chain order.
 */
public interface FailureReportSetRemote extends MboSetRemote {
/**
 * Attribute name and object name used when following the failure report chain.
 */
public static final String FAILURECODE = "FAILURECODE";
public static final String FAILURELIST = "FAILURELIST";

/**
* Tells whether this FR set is complete ( no chaining deeper)
*/
public boolean isComplete() throws MXException, RemoteException;

/**
* returns the parent of the first level FR, or the lastFailureListNum if there is no
* first level FR
*/
public String getParentOfProblemCode() throws MXException, RemoteException;

/**
 * gets the space for the next added FR which is either existing or really added,
 * or null if the report is complete
 */
public MboRemote getEndOfReport() throws MXException, RemoteException;
}
