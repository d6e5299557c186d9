/*
 * Business object for one resource value, which ties a resource id to an optional query and an
 * optional group, with a type of TRANSEC or LOOKUP. Most checks share one pattern: they open an
 * empty "$ANYWHERERESOURCEVALUE" set, copy this object's own set into it (unsaved rows included),
 * scan rows not marked for deletion, then clear and close the copy in a finally block. save
 * rejects duplicate keys and repeated sequences. delete and user edits of maxgroupid keep at least
 * one group-less row per resource. Setting resourceid on a new row assigns its sequence in steps
 * of 10.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AnywhereResourceValue extends AnywhereMbo implements AnywhereResourceValueRemote {

    /**
     * Joins the three ids with no separators between the parts, so resource "A", query "Q1" and no
     * group give "R:AQ:Q1G:".
     */
    public String getAnywhereResouceValueIdentifer() throws MXException, RemoteException {

        String resourceId = this.getString("resourceId");
        String queryId = this.getString("queryId");

        String groupId = this.getString("maxgroupId");

        return "R:" + resourceId + "Q:" + queryId + "G:" + groupId;

    }

    public void add() throws MXException, RemoteException {
        super.add();

        String type = this.getString("type");
        // For TRANSEC rows the query becomes mandatory, and the resource id defaults to the
        // TRANSEC resource of the owner's application, found by the owner's appid.
        if ((type != null) && type.equals("TRANSEC")) {
            getMboValue("queryId").setFlag(REQUIRED, true);
            MboSetRemote resources = null;
            String resourceId = null;
            try {
                SqlFormat sqf = new SqlFormat(this.getUserInfo(), "appid=:1 AND type='TRANSEC'");
                // The owner must carry an appid. It is bound as a typed parameter rather than
                // pasted into the SQL.
                sqf.setObject(1, "ANYWHERERESOURCE", "appid", this.getOwner().getString("appid"));
                resources = this.getMboSet("$ANYWHERERESOURCE", "ANYWHERERESOURCE", sqf.format());
                // Only the first matching resource is used, in the set's order.
                MboRemote resource = resources.getMbo(0);
                resourceId = resource.getString("resourceid");
            } finally {
                // The lookup set is released even when the query throws. Close errors are
                // swallowed so they cannot hide the first exception.
                try {
                    if (resources != null) {
                        resources.clear();
                        resources.close();
                    }
                } catch (Exception e) {
                }
            }

            if (resourceId != null) {
                this.setValue("resourceid", resourceId);
            }
        }
    }

    protected void save() throws MXException, RemoteException {

        String val = this.getString("maxgroupid");
        String type = this.getString("type");
        // Rows being deleted skip every check. Any check that fails throws before super.save, so
        // this row is not saved.
        if (!this.toBeDeleted()) {
            // A LOOKUP row with no group is a global row. A second global row for the same
            // resource is refused.
            if (((val == null) || val.equals("")) && ((type != null) && type.equals("LOOKUP"))) {
                this.checkAlreadyHaveGlobalResource(val);
            }
            boolean hasGroup = (getString("maxgroupid").length() > 0);
            boolean hasQuery = (getString("queryId").length() > 0);
            String key = null;
            String[] params = null;
            if (this.checkDuplicated()) {
                if (type.equals("LOOKUP")) {
                    String params2[] = {
                        getString("resourceid"), getString("maxgroupid")
                    };
                    // For LOOKUP the query is not part of the key, so only the group decides the
                    // message. The parameters are the resource and the group.
                    key = hasGroup ? "duplicateResourceNoQuery" : "duplicateResourceNoGroupNoQuery";
                    params = params2;
                } else {
                    String params2[] = {
                        getString("resourceid"), getString("queryid"), getString("maxgroupid")
                    };
                    // The message follows which parts are filled. Group "G1" with an empty query
                    // gives "duplicateResourceNoQuery" with {resourceid, "G1"}. Both filled give
                    // "duplicateResource" with all three values.
                    key = hasGroup && hasQuery ? "duplicateResource" : hasGroup ? "duplicateResourceNoQuery" : hasQuery ? "duplicateResourceNoGroup" : "duplicateResourceNoGroupNoQuery";
                    params = hasGroup && !hasQuery ? new String[] {getString("resourceid"), getString("maxgroupid")} : params2;
                }

                throw new MXApplicationException("awadmin", key, params);
            }
            // Two rows of the same resource with the same sequence are refused.
            if (this.checkDuplicatedSequence()) {
                throw new MXApplicationException("awadmin", "duplicateSequence");
            }
        }
        super.save();

    }

    /**
     * Counts rows in the copy that match this row's key. This row itself is in the copy, so a
     * count above 1 means another row shares the key. For LOOKUP the key is resource id plus
     * group, joined as strings; for other types resource, query and group must each be equal.
     */
    private boolean checkDuplicated() throws MXException, RemoteException {
        boolean isDup = false;
        String type = this.getString("type");
        String resourceId = this.getString("resourceid");
        String groupId = this.getString("maxgroupid");
        String queryId = this.getString("queryId");
        int count = 0;
        MboSetRemote resources = null;
        try {
            // The "1=0" filter matches no database rows, so the set holds only what copy puts in
            // it.
            resources = this.getMboSet("$ANYWHERERESOURCEVALUE", "ANYWHERERESOURCEVALUE", "1=0");
            this.getThisMboSet().copy(resources);
            MboRemote resource = null;
            for (int i = 0; (resource = resources.getMbo(i)) != null; i++) {
                if (!resource.toBeDeleted()) {
                    if (type.equals("LOOKUP")) {
                        String currentRes = resourceId + groupId;
                        String newRes = resource.getString("resourceId") + resource.getString("maxgroupid");
                        if (!newRes.equals(currentRes)) {
                            continue;
                        }

                    } else if (!(resource.getString("resourceId").equals(resourceId) && resource.getString("queryid").equals(queryId) && resource.getString("maxgroupid").equals(groupId))) {
                        continue;
                    }
                    // The first match is normally this row itself. The second match ends the scan.
                    if (++count > 1) {
                        isDup = true;
                        break;
                    }
                }
            }
        } finally {
            try {
                if (resources != null) {
                    resources.clear();
                    resources.close();
                }
            } catch (Exception e) {
            }
        }

        return isDup;
    }

    public void delete(long accessModifier) throws MXException, RemoteException {
        // Only deletes with a positive access modifier are checked. The row is flagged deleted
        // while the scans run, so it does not count itself. The flag is always restored in finally
        // before super.delete, whether or not a check threw.
        if (accessModifier > 0) {
            try {
                this.setDeleted(true);
                // Refuses to delete the last live row for its resource id.
                if (this.isLastResource()) {
                    throw new MXApplicationException("awadmin", "noOtherResorceWithQuery");
                }
                String val = this.getString("maxgroupid");

                // A group-less row may be deleted only if another group-less row remains for the
                // same resource.
                if ((val == null) || val.equals("")) {
                    this.checkLastResourceWihtoutGroup(val);
                }
            } finally {
                this.setDeleted(false);
            }
        }
        super.delete(accessModifier);
    }

    /**
     * Returns true unless some live row in the copy has the same resource id. delete calls it
     * after flagging this row deleted, so this row is not counted.
     */
    public boolean isLastResource() throws MXException, RemoteException {
        boolean toReturn = true;
        String resourceId = this.getString("resourceid");
        MboSetRemote resources = null;
        try {
            resources = this.getMboSet("$ANYWHERERESOURCEVALUE", "ANYWHERERESOURCEVALUE", "1=0");
            this.getThisMboSet().copy(resources);

            MboRemote resource = null;
            for (int i = 0; (resource = resources.getMbo(i)) != null; i++) {
                if (!resource.toBeDeleted()) {
                    if (resource.getString("resourceId").equals(resourceId)) {
                        toReturn = false;
                        break;
                    }
                }
            }
        } finally {
            try {
                if (resources != null) {
                    resources.clear();
                    resources.close();
                }
            } catch (Exception e) {
            }
        }
        return toReturn;
    }

    public void setValue(String attributeName, String val, long accessModifier) throws MXException, RemoteException {
        // Every related set is excluded from propagation before the value is written.
        Enumeration e = getRelatedSets().elements();

        while (e.hasMoreElements()) {
            MboSetRemote msr = (MboSetRemote) e.nextElement();
            msr.setExcludeMeFromPropagation(true);
        }

        super.setValue(attributeName, val, accessModifier);
        // Only writes with a positive access modifier are checked. The check methods reset
        // maxgroupid with 0L, so those resets do not come back into this check.
        if (attributeName.equals("maxgroupid") && (accessModifier > 0)) {
            // Runs after super.setValue, so this row already holds the new group. The edit is
            // reverted if no group-less row would remain for the resource.
            this.checkLastResourceWithGroup(val);
            String type = this.getString("type");
            if (type.equals("LOOKUP")) {
                this.getMboValue("queryId").setFlag(REQUIRED, true);
            }
        }

        int currentSequence = this.getInt("sequence");

        // A sequence is assigned only the first time resourceid is set on a row whose sequence is
        // still 0.
        if (attributeName.equalsIgnoreCase("resourceid") && (currentSequence == 0)) {
            MboSetRemote resourcesValueSet = this.getThisMboSet();
            long count = resourcesValueSet.count();
            // Stores this row's position so that hasResourceWithoutGroup(true) can skip it by
            // index.
            this.setFetchIndex(resourcesValueSet.getCurrentPosition());
            double sequence = 0;
            // This row is alone in its set. A TRANSEC resource continues after the highest stored
            // sequence among TRANSEC values of the same app, so a max of 30 gives 40. Any other
            // type starts from -10, so the first row gets 0.
            if (count <= 1) {
                MboRemote anywhereresource = this.getMboSet("ANYWHERERESOURCE").getMbo(0);
                if (anywhereresource.getString("type").equals("TRANSEC")) {
                    String appid = anywhereresource.getString("appid");

                    MboSetRemote sameTransecAppResVal = null;
                    try {
                        // The EXISTS ties each stored value row to a TRANSEC resource. The query
                        // reads the database, so unsaved rows are not seen.
                        SqlFormat sqf = new SqlFormat(this.getUserInfo(), "appid=:1 AND EXISTS (SELECT 1 from anywhereresource where  anywhereresource.resourceid = anywhereresourcevalue.resourceid and type='TRANSEC')");
                        sqf.setObject(1, "ANYWHERERESOURCE", "appid", appid);
                        sameTransecAppResVal = getMboSet("$ANYWHERERESOURCEVALUE", "ANYWHERERESOURCEVALUE", sqf.format());
                        sequence = sameTransecAppResVal.max("sequence");
                    } finally {
                        try {
                            if (sameTransecAppResVal != null) {
                                sameTransecAppResVal.clear();
                                sameTransecAppResVal.close();
                            }
                        } catch (Exception ex) {
                        }
                    }

                } else {
                    sequence = -10;
                }
            } else {
                // Otherwise the new sequence follows the last row by position. A last row of 20
                // gives 30.
                sequence = resourcesValueSet.getMbo(resourcesValueSet.count() - 1).getDouble("sequence");
            }
            // The write goes back through this method with "sequence" as the name, so the
            // resourceid branch is not entered again.
            setValue("sequence", sequence + 10, 11L);
        }
    }

    public AnywhereResourceValue(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Looks for a live row with this row's resource id and an empty group. With checkIndex true,
     * the row at this row's fetch index is skipped, so this row cannot satisfy the test itself.
     * With false, this row is counted.
     */
    private boolean hasResourceWithoutGroup(boolean checkIndex) throws MXException, RemoteException {
        boolean toReturn = false;
        AnywhereResourceValueSetRemote resourcesValueSet = (AnywhereResourceValueSetRemote) this.getMboSet("$ANYWHERERESOURCEVALUE", "ANYWHERERESOURCEVALUE", "1=0"); //$NON-NLS-1$ 
        // Uses the set interface's copyFrom rather than copy.
        resourcesValueSet.copyFrom(this.getThisMboSet());
        try {
            MboRemote resource = null;
            for (int i = 0; (resource = resourcesValueSet.getMbo(i)) != null; i++) {
                if (!resource.toBeDeleted()) {
                    if (resource.getString("resourceId").equals(this.getString("resourceId"))) {
                        if (resource.getString("maxgroupid").equals("")) {
                            if (!checkIndex || this.getFetchIndex() != i) {
                                toReturn = true;
                                break;
                            }
                        }
                    }
                }
            }
        } finally {
            try {
                if (resourcesValueSet != null) {
                    resourcesValueSet.clear();
                    resourcesValueSet.close();
                }
            } catch (Exception e) {
            }
        }
        return toReturn;
    }

    private void checkAlreadyHaveGlobalResource(String maxgroupId) throws MXException, RemoteException {

        // Fails when this row has no group and another group-less row for the same resource
        // already exists.
        if (((maxgroupId == null) || maxgroupId.equals("")) && this.hasResourceWithoutGroup(true)) {
            // You already have a global resource
            String[] params = {this.getString("resourceid")};
            // Written with access 0L so the maxgroupid check in setValue does not run.
            this.setValue("maxgroupid", maxgroupId, 0L);
            throw new MXApplicationException("awadmin", "alreadyHaveGlobalResource", params);
        }

    }

    private void checkLastResourceWithGroup(String maxgroupId) throws MXException, RemoteException {

        // Only checked when a non-empty group is being set.
        if ((maxgroupId != null) && !maxgroupId.equals("")) {
            // Counts this row too, but its group is already set here, so only another group-less
            // row can pass.
            if (!this.hasResourceWithoutGroup(false)) {
                // This is the last resource without group
                this.setValue("maxgroupid", "", 0L);
                throw new MXApplicationException("awadmin", "lastResourceWithoutGroup");
            }
        }

    }

    private void checkLastResourceWihtoutGroup(String maxgroupId) throws MXException, RemoteException {

        // Used by delete while this row is flagged deleted, and checkIndex also skips this row's
        // index. The row must not be the last group-less one for its resource.
        if (((maxgroupId == null) || maxgroupId.equals("")) && !this.hasResourceWithoutGroup(true)) {
            // This is the last resource without group
            this.setValue("maxgroupid", maxgroupId, 0L);
            throw new MXApplicationException("awadmin", "lastResourceWithoutGroup");
        }

    }

    /**
     * Compares every pair of rows in the copy by resource id joined with the sequence text, so two
     * rows of resource A with sequence 10 match. Rows marked for deletion are included.
     */
    private boolean checkDuplicatedSequence() throws MXException, RemoteException {
        boolean toReturn = false;
        MboSetRemote resources = null;
        try {
            resources = this.getMboSet("$ANYWHERERESOURCEVALUE", "ANYWHERERESOURCEVALUE", "1=0");
            this.getThisMboSet().copy(resources);
            int count = resources.count();
            MboRemote resourceI = null;
            MboRemote resourceJ = null;
            for (int i = 0; i < count; i++) {
                for (int j = i + 1; j < count; j++) {
                    resourceI = resources.getMbo(i);
                    resourceJ = resources.getMbo(j);
                    String sequenceI = resourceI.getString("resourceid") + resourceI.getString("sequence");
                    String sequenceJ = resourceJ.getString("resourceid") + resourceJ.getString("sequence");

                    if (sequenceI.equals(sequenceJ)) {
                        toReturn = true;
                        break;
                    }
                }
            }
        } finally {
            try {
                if (resources != null) {
                    resources.clear();
                    resources.close();
                }
            } catch (Exception e) {
            }
        }
        return toReturn;
    }

}
