package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.system.MaxRecordLockCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <b>WFAssignmentSet</b> represents a collection of work flow assignment
 * records.
 * 
 * @see psdi.workflow.WFAssignment
 * 
 */
@SuppressWarnings({"serial"})
public class WFAssignmentSet extends psdi.mbo.MboSet implements WFAssignmentSetRemote {
    /**
     * Constructor
     * 
     * @param ms
     *        mbo server interface
     * @exception RemoteException
     *            Remote Exception
     */
    public WFAssignmentSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * Gets an instance of a MBO
     * 
     * @param ms
     *        mbo set
     * @exception MXException
     *            MXException
     * @exception RemoteException
     *            Remote Exception
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return (new WFAssignment(ms));
    }

    /**
     * Restricts this set to the active assignments of the current user.
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see #getCrontaskInboxAssignments()
     */
    public void getInboxAssignments() throws RemoteException, MXException {
        // The internal ACTIVE status is turned into its external values, so the query matches
        // every synonym of ACTIVE in the WFASGNSTATUS domain.
        final String activeStatuses = getTranslator().toExternalList("WFASGNSTATUS", "ACTIVE");
        // The person id is bound to :1 rather than concatenated, so SqlFormat quotes it for the
        // database.
        SqlFormat s = new SqlFormat(getUserInfo(), "assigncode = :1 and assignstatus in (" + activeStatuses + ")");
        s.setObject(1, "WFASSIGNMENT", "ASSIGNCODE", getUserInfo().getPersonId());
        setWhere(s.format());

        // A default order is applied only when the caller set none; newest start date comes first.
        final String order = getOrderBy();
        if ("".equals(order)) {
            setOrderBy("Startdate desc");
        }

        // if not empty and the person is in the ASSIGNEE relation of the
        // WFASSIGNMENT object,
        // then bulldoze through the ACCEPTINGWFMAIL flag checks...
        if (!isEmpty()) {
            // Lock flags are set only when rows exist; an empty inbox also skips the mail election
            // check below.
            setOwnerRecordLock();
            // Every row matches the same assigncode, so the assignee of the first row stands for
            // the whole set.
            final MboRemote person = getMbo(0).getMboSet("ASSIGNEE").getMbo(0);
            final String wfMailElection = person.getString("WFMAILELECTION");
            // Only a CONDITIONAL election with the flag off is changed, and the person set is
            // saved at once rather than with this set.
            if (wfMailElection.equalsIgnoreCase("CONDITIONAL") && !person.getBoolean("ACCEPTINGWFMAIL")) {
                person.setValue("ACCEPTINGWFMAIL", true, 11L);
                person.getThisMboSet().save();
            }
        }
    }
    
    /**
     * Flags each assignment whose owner record is locked, with the name of
     * the locking user
     * 
     * @throws MXException
     * @throws RemoteException
     */
    private void setOwnerRecordLock() throws RemoteException, MXException {
        // Only locked owners are flagged; rows whose owner is not locked keep whatever
        // OWNERLOCKEDBY and ISOWNERLOCKED already hold.
        MaxRecordLockCache rlc = MaxRecordLockCache.getInstance();
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while(mse.hasMoreElements()){
            WFAssignment assignment = (WFAssignment) mse.nextMbo();
            long ownerID = assignment.getLong("OWNERID");
            String ownerTable = assignment.getString("OWNERTABLE");
            if(rlc.isRecordLocked(ownerID, ownerTable)){
                final String lockedby = rlc.getRecordLockedByDisplayName(ownerID, ownerTable);
                assignment.setValue("OWNERLOCKEDBY", lockedby);
                assignment.setValue("ISOWNERLOCKED", 1);
            }
        }
    }

    /**
     * See getInboxAssignments() above.
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see #getInboxAssignments()
     */
    public void getCrontaskInboxAssignments() throws RemoteException, MXException {
        // Same filter, order and side effects as the interactive inbox.
        getInboxAssignments();
    }

    /**
     * Returns all workflow assignments whose status is active
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     */
    public void getAllInboxAssignments() throws RemoteException, MXException {
        final String activeStatuses = getTranslator().toExternalList("WFASGNSTATUS", "ACTIVE");
        // Unlike the user inbox, there is no person filter here and no default order.
        setWhere("assignstatus in (" + activeStatuses + ")");
    }

    /**
     * Get the assignment given an id
     * 
     * @param assignid
     *        assignment id
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @return Assignment mbo
     */
    public WFAssignment getAssignment(int assignid) throws RemoteException, MXException {
        // Linear scan of the loaded rows; a missing id throws instead of returning null.
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment assignment = (WFAssignment) mse.nextMbo();
            if (assignment.getInt("ASSIGNID") == assignid) {
                return assignment;
            }
        }
        throw new MXApplicationException("workflow", "invalid_assignment");
    }

    /**
     * Get the assignment given an id
     * 
     * @param assignid
     *        assignment id
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @return Assignment mbo
     */
    public WFAssignment getAssignment(String assignid) throws RemoteException, MXException {
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment assignment = (WFAssignment) mse.nextMbo();
            // Comparison ignores case, and a null id never matches, so it throws.
            if (assignment.getString("ASSIGNID").equalsIgnoreCase(assignid)) {
                return assignment;
            }
        }
        throw new MXApplicationException("workflow", "invalid_assignment");
    }

    /**
     * Determines if there are active assignments
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @return <b>true</b> if there are active assignments <br>
     *         <b>false</b> otherwise
     */
    public boolean hasActiveAssignments() throws RemoteException, MXException {
        // An empty set yields false.
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment assignment = (WFAssignment) mse.nextMbo();
            if (assignment.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if there are active assignments for the given group number
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @return <b>true</b> if there are active assignments <br>
     *         <b>false</b> otherwise
     */
    public boolean hasActiveAssignments(int groupNum) throws RemoteException, MXException {
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment asgn = (WFAssignment) mse.nextMbo();
            if ((asgn.getInt("GROUPNUM") == groupNum) && (asgn.isActive())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deactivates assignments
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see psdi.workflow.WFAssignment#inactivate
     */
    public void deactivateAssignments() throws RemoteException, MXException {
        // Every row is inactivated, whatever its current status.
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment asgn = (WFAssignment) mse.nextMbo();
            asgn.inactivate();
        }
    }

    /**
     * Deactivates the assignments of the given group number
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     * @see psdi.workflow.WFAssignment#inactivate
     */
    public void deactivateAssignments(int groupNum) throws RemoteException, MXException {
        MboSetEnumeration mse = new MboSetEnumeration(this);
        while (mse.hasMoreElements()) {
            WFAssignment asgn = (WFAssignment) mse.nextMbo();
            if (asgn.getInt("GROUPNUM") == groupNum) {
                asgn.inactivate();
            }
        }
    }

    /**
     * Get the expired assignments
     * 
     * @exception RemoteException
     *            Remote Exception
     * @exception MXException
     *            MXException
     */
    public void getExpiredAssignments() throws RemoteException, MXException {
        final String activeStatuses = getTranslator().toExternalList("WFASGNSTATUS", "ACTIVE");
        // Only assignments tied to a workflow (wfid not 0) with a time limit qualify; due dates
        // are compared with the server date, not the client's.
        SqlFormat s = new SqlFormat(getUserInfo(), "wfid != 0 and " + "duedate < :1 and timelimit != 0 and " + "assignstatus in ("
                + activeStatuses + ")");
        s.setDate(1, MXServer.getMXServer().getDate());
        setWhere(s.format());
    }

    /**
     * Perform workflow based validation and validate each assignment
     * 
     * @param exceptions
     *        vector of exceptions
     * @exception MXException
     *            MXException
     * @exception RemoteException
     *            RemoteException
     */
    public void wfValidate(Vector<MXException> exceptions) throws MXException, RemoteException {
        // Index walk until getMbo returns null; each row adds its own failures to the shared
        // vector instead of throwing.
        int xx = 0;
        WFAssignment assignment;
        while ((assignment = (WFAssignment) getMbo(xx)) != null) {
            assignment.wfValidate(exceptions);
            xx++;
        }
    }

    /**
     * @return the next possible assignid for any new assignment within the set
     * @throws MXException
     * @throws RemoteException
     */
    public int getNextAssignID() throws MXException, RemoteException {
        // An empty set starts at 0; otherwise max plus one, e.g. ids 3 and 7 give 8.
        if (isEmpty())
            return 0;
        else
            return (int) max("ASSIGNID") + 1;

    }
}
