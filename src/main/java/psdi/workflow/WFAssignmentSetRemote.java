package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <b>WFAssignmentSetRemote</b> represents a collection of work flow assignment
 * records.
 * 
 * @see psdi.workflow.WFAssignmentRemote
 * 
 */
public interface WFAssignmentSetRemote extends MboSetRemote {

    /**
     * Public static final Strings are inlined into callers at compile time, so a changed value
     * needs those callers recompiled.
     */
    public static final String CONDITION = "CONDITION";

    public static final String ACTIVEASGNGROUP = "ACTIVEASGNGROUP";

    public static final String WFASGNGROUP = "WFASGNGROUP";

    /**
     * Restricts this set to the active assignments of the current user.
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see #getCrontaskInboxAssignments()
     */
    void getInboxAssignments() throws RemoteException, MXException;

    /**
     * See getInboxAssignments() above.
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see #getInboxAssignments()
     */
    void getCrontaskInboxAssignments() throws RemoteException, MXException;

    /**
     * Returns all workflow assignments whose status is active
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     */
    void getAllInboxAssignments() throws RemoteException, MXException;

    /**
     * Get the expired assignments
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     */
    void getExpiredAssignments() throws RemoteException, MXException;

}
