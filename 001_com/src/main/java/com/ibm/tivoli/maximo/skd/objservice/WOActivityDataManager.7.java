package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivityFactory;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDPropertyValue;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDDataGroupInfo;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXException;

/**
 * Data manager for work order activities in a scheduler project. It writes scenario assignment
 * activities back to the work order's ASSIGNMENT records and groups assignment children under a
 * dummy node in the Gantt model.
 */
public class WOActivityDataManager extends AbstractActivityDataManager {

    /**
     * Apply changes of a scenario assignment activity to the work order's assignment records
     */
    @Override
    public void applyScenarioChange(MboRemote activity, MboRemote parentactivity,
                                    String ids, MXTransaction txn) throws SchedulerException {
        // Saved here and restored in the finally block, so every early return below still gives
        // back the caller's interactive setting.
        boolean userInt = getUserInfo().isInteractive();
        String refObjectName=null;

        MboSetRemote assignset = null;
        String wonum = null;
        String laborCode = null;
        String craftId = null;
        String orgid = null;
        MboSetRemote woset=null;

        try {

            String useWith = getProjectMbo().getString("USEWITH");
            orgid = getProjectMbo().getString("orgid");
            // Only group-assignment projects write assignments back. A null USEWITH does not stop
            // the method.
            if (useWith != null && !useWith.equals("GRPASSIGN")) {
                return;
            }

            // Values are set non-interactively until the finally block restores the saved flag.
            getUserInfo().setInteractive(false);
            refObjectName = activity.getString("REFOBJNAME");

            Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();

            // Per-thread cache of WORKORDER sets keyed by work order id. Several assignments of
            // one work order then share one set, and one transaction, within a save.
            Map<Long, MboSetRemote> activityMap = (Map<Long, MboSetRemote>)dataManagerMap.get("WOActivityDataManager-assignmentmap");
            if (refObjectName == null || !refObjectName.equalsIgnoreCase("ASSIGNMENT")) {
                return;
            }
            // The relationship names include the activity and resource ids, so each activity gets
            // its own reservation and resource set. Both sets are closed once the record is
            // written.
            MboRemote reservation = activity.getMboSet("reservation" + activity.getString("id"), "SKDRESERVATION", "skdprojectid=:skdprojectid and skdactivityid=:id").getMbo(0);
            MboRemote resource=reservation.getMboSet("resource" + reservation.getString("skdresourceid"), "SKDRESOURCE", "skdprojectid=:skdprojectid and  id=:skdresourceid").getMbo(0);
            MboRemote parentresource = null;

            String parentAssignmentId=activity.getString("PARENTASSIGNID");
            boolean modified =false;
            if(!activity.isNull("modified")){
                modified = activity.getBoolean("modified");
            }
            boolean deleted =false;
            if(!activity.isNull("deleted")){
                deleted = activity.getBoolean("deleted");
            }

            // OBJECTID of the assignment activity is matched against ASSIGNMENTID, and the
            // parent's OBJECTID against WORKORDERID.
            Long objectId = activity.getLong("OBJECTID");
            Long parentObjectId = parentactivity.getLong("OBJECTID");

            String resId = reservation.getString("SKDRESOURCEID");
            String resobj = resource.getString("REFOBJNAME");

            if (parentObjectId == null) {
                return;
            }  

            if(getSqlLogger().isInfoEnabled()) {
                getSqlLogger().info("Assignment save, Flag: " + modified + " assignment "+ activity.getString("ID") + " Parent Assignment: " +parentAssignmentId + " Object Id: " + objectId + " Parent Object Id: " + parentObjectId + " Resource Id: " +resId + " Resource object:" + resobj);
            }

            String puidStr = null;
            // Takes the text between the first and second underscore, for example "P_123_X" gives
            // "123". Without a second underscore, substring throws and control passes to the catch
            // block.
            if (parentAssignmentId != null && parentAssignmentId.trim().length() > 0) {
                int firstIndex = parentAssignmentId.indexOf("_");
                String idStr = parentAssignmentId.substring((firstIndex + 1));
                firstIndex = idStr.indexOf("_");
                puidStr = idStr.substring(0,firstIndex);
            }


            String[] resourceArray ;
            int underscoreCount=0;
            // String.split drops trailing empty parts, so "L1_C1_" counts as two parts.
            if(resId != null && resId.trim().length() > 0){
                resourceArray = resId.split("_");
                underscoreCount = resourceArray.length;
            }


            // A three-part id such as "L100_ELEC_7" gives labor code "L100" and craft "ELEC". Any
            // other shape leaves both null.
            if (underscoreCount == 3) {
                int firstIndex = resId.indexOf("_");
                // For CRAFT and AMCREWT resources the first part is not a labor code. A leading
                // underscore (index 0) is ignored as well.
                if (resobj != null && !resobj.equalsIgnoreCase("CRAFT") && !resobj.equalsIgnoreCase("AMCREWT") && firstIndex > 0) {
                    laborCode = resId.substring(0, firstIndex);
                }
                String idStr = resId.substring(firstIndex + 1);
                firstIndex = idStr.indexOf("_");
                if (firstIndex > 0) {
                    craftId = idStr.substring(0, firstIndex);
                }
            }
            String assignSkill=null,assignVendor=null, assignContract=null,assignCrewWG=null ;
            String requiredSkill=null,requiredVendor=null, requiredContract=null,requiredCrewWG=null ;
            // The map is stored back in the thread-local map only when a new work order set is
            // added to it.
            if (activityMap == null) {
                activityMap = new HashMap<Long,MboSetRemote>();
            }
            woset = activityMap.get(parentObjectId);
            if(woset==null){
                woset= MXServer.getMXServer().getMboSet("WORKORDER",getUserInfo());
                woset.setQbe("WORKORDERID", parentObjectId + "");
                woset.reset();

                // Moves the set onto the caller's transaction, so assignment changes commit or
                // roll back with the scenario save.
                if (txn!=null) {
                    woset.getMXTransaction().remove(woset);
                    woset.setMXTransaction(null);
                    woset.setMXTransaction(txn);
                }
                activityMap.put(parentObjectId, woset);
                dataManagerMap.put("WOActivityDataManager-assignmentmap", activityMap);
            }
            MboRemote wo = woset.getMbo(0);
            if (wo == null) {
                return;
            } 

            // An empty ids string applies the change to every work order. Otherwise commitRecord
            // decides whether this one is included.
            if (ids.length() == 0 || commitRecord(wo, ids)) {
                wonum=wo.getString("WONUM");

                // SqlFormat binds each value with the type of the matching ASSIGNMENT attribute.
                SqlFormat sqf= new SqlFormat("wonum=:1 and siteid=:2 and assignmentid=:3");
                sqf.setObject(1,"ASSIGNMENT", "WONUM", wo.getString("WONUM"));
                sqf.setObject(2,"ASSIGNMENT", "SITEID", wo.getString("SITEID"));
                sqf.setObject(3,"ASSIGNMENT", "ASSIGNMENTID", objectId + "");
                assignset = wo.getMboSet("ASSIGNMENT" + activity.getString("ID"), "ASSIGNMENT", sqf.format());
                MboRemote assignment = assignset.getMbo(0);
                // For a labor resource that is kept, the rate record supplies skill level, vendor
                // and contract. A saved assignment's own values narrow the lookup and are never
                // overwritten, because the matching assign* value stays null.
                if("LABOR".equalsIgnoreCase(resobj) && !deleted){
                    if( assignment!= null && !activity.isNull("OBJROWSTAMP")){
                        requiredSkill = assignment.getString("SKILLLEVEL");
                        requiredVendor = assignment.getString("VENDOR");
                        requiredContract = assignment.getString("CONTRACTNUM");
                    }
                    MboSetRemote rateSetRemote=MXServer.getMXServer().getMboSet("LABORCRAFTRATE",getUserInfo());
                    rateSetRemote.setQbe("orgid",orgid);
                    rateSetRemote.setQbe("craft",craftId);
                    rateSetRemote.setQbe("laborcode",laborCode);
                    if(requiredSkill!=null)
                        rateSetRemote.setQbe("SKILLLEVEL",requiredSkill);
                    if(requiredVendor!=null)
                        rateSetRemote.setQbe("VENDOR",requiredVendor);
                    if(requiredContract!=null)
                        rateSetRemote.setQbe("CONTRACTNUM",requiredContract);
                    // The default craft row of the labor sorts first, so getMbo(0) prefers it.
                    rateSetRemote.setOrderBy("defaultcraft desc");
                    rateSetRemote.reset();
                    MboRemote rateMbo=rateSetRemote.getMbo(0);
                    if(rateMbo !=  null){
                        if(requiredSkill == null)
                            assignSkill = rateMbo.getString("SKILLLEVEL");
                        if(requiredVendor==null)
                            assignVendor = rateMbo.getString("VENDOR");
                        if(requiredContract==null)
                            assignContract =rateMbo.getString("CONTRACTNUM") ;
                    }
                    rateSetRemote.close();
                }
                double dur=activity.getDouble("duration");
                if (modified && !deleted) {

                    // A record is added when none is found, or when the activity has never been
                    // saved (no OBJROWSTAMP).
                    if (assignment == null || activity.isNull("OBJROWSTAMP")) {
                        assignment = assignset.add(2L);
                        assignment.setValue("wonum", wo.getString("WONUM"), 2L);
                        assignment.setValue("siteid", wo.getString("SITEID"), 2L);
                        assignment.setValue("orgid", wo.getString("ORGID"), 2L);
                        assignment.setValue("parentassignid",puidStr,2L);
                    }

                    // For crews, the craft part of the resource id is the crew type and the labor
                    // part is the crew. For AMCREWT the labor part is always null, see above.
                    if (resobj != null && (resobj.equals("AMCREW") || resobj.equals("AMCREWT"))) {
                        assignment.setValue("AMCREWTYPE", craftId, 2L);
                        assignment.setValue("AMCREW", laborCode, 2L);
                    } else if (laborCode != null && !"".equals(laborCode)) {
                        assignment.setValue("craft", craftId, 2L);
                        assignment.setValue("laborcode", laborCode, 2L);
                        if(assignSkill!=null && assignSkill.trim().length() >0){
                            assignment.setValue("skilllevel", assignSkill, 2L);
                        }
                        if(assignVendor!=null && assignVendor.trim().length() >0){
                            assignment.setValue("vendor", assignVendor, 2L);
                        }
                        if(assignContract!=null && assignContract.trim().length() >0){
                            assignment.setValue("contractnum", assignContract, 2L);
                        }
                    } else {
                        assignment.setValue("laborcode", laborCode, 2L);
                        assignment.setValue("craft", craftId, 2L);
                    }
                    // The schedule date is set only when a labor or crew ends up on the record.
                    if (!assignment.isNull("laborcode") || !assignment.isNull("amcrew")) {
                        assignment.setValue("scheduledate", activity.getDate("StartTime"), 2L);
                    }
                    // Hours are taken from the activity duration as is.
                    assignment.setValue("laborhrs", dur, 2L);

                } else if (deleted && assignment!=null) {
                    assignment.delete(2L);
                }
                reservation.getThisMboSet().close();
                resource.getThisMboSet().close();
            }
        } catch (Throwable t) {
            // Any failure in this assignment becomes an "assignmentskip" warning on the user's
            // connection instead of an exception, so the remaining assignments are still
            // processed. Errors raised here are only printed.
            try {
                assignset.setFlag(8L, true);
                Object[] params = new Object[]{getProjectMbo().getString("NAME"), wonum , craftId , laborCode};

                // Message parameters get bidirectional text attributes for the user's language
                // before display.
                if (BidiUtils.isBidiEnabled()) {
                    params[0] = BidiUtils.buildAndPush(getProjectMbo().getThisMboSet().getMboSetInfo(), "NAME",(String)params[0], getProjectMbo().getUserInfo().getLangCode());
                    params[1] = BidiUtils.buildAndPush(woset.getMboSetInfo(), "WONUM",(String)params[1], getProjectMbo().getUserInfo().getLangCode());
                    params[2] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "CRAFT",(String)params[2], getProjectMbo().getUserInfo().getLangCode());
                    params[3] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "LABORCODE",(String)params[3], getProjectMbo().getUserInfo().getLangCode());
                }
                if (getSqlLogger().isErrorEnabled()) {
                    getSqlLogger().error(t);
                }
                MXException mxexcept = new SchedulerException("assignmentskip", params);
                MXServer.getMXServer().addWarning(mxexcept,getProjectMbo().getUserInfo().getConnectionKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs on every path, including the early returns.
            getUserInfo().setInteractive(userInt);
        }
    }


    /**
     * A method that takes an activity and returns a list of its sorted children
     *
     * @param activity   - activity in question
     * @param objectName - objectName
     * @param model      - the model
     * @return List of activities
     */
    @Override
    public List<IlvActivity> sortActivityChildren(IlvActivity activity, String objectName, MXGanttModel model)
    throws SchedulerException {

        // The model is only read. A sorted copy of the children is returned.
        int childActivityCount = model.getChildActivityCount(activity);
        List<IlvActivity> children = new ArrayList<IlvActivity>();
        for (int i = 0; i < childActivityCount; i++) {
            children.add(model.getChildActivity(activity, i));
        }

        // Collections.sort is stable, so children that compare equal keep their model order.
        Collections.sort(children, new ActivityComparator());
        return children;
    }

    /**
     * comparator class to compare activities in a list based on their wonum
     */
    class ActivityComparator implements Comparator<IlvActivity> {
        /**
         * Locale-sensitive ordering of work order numbers.
         */
        private Collator collator = Collator.getInstance();

        @Override
        public int compare(IlvActivity a01, IlvActivity a02) {
            try {
                MXActivity a1 = (MXActivity) a01;
                MXActivity a2 = (MXActivity) a02;
                // first lets check whether the wonums are equal or not
                if (a1.getProperty("WONUM") == null) {
                    return 0;
                }
                if (a2.getProperty("WONUM") == null) {
                    return 0;
                }
                int result = collator.compare(a1.getProperty("WONUM"), a2.getProperty("WONUM"));
                // if the wonums are equal lets compare the taskids
                if (result == 0) {
                    SKDPropertyValue skdPropTaskId1 = a1.getSKDPropertyValue("TASKID");
                    long taskId1 = skdPropTaskId1.getLong();
                    SKDPropertyValue skdPropTaskId2 = a2.getSKDPropertyValue("TASKID");
                    long taskId2 = skdPropTaskId2.getLong();
                    if (taskId1 > taskId2) {
                        return 1;
                    }
                    if (taskId1 < taskId2) {
                        return -1;
                    }
                    return 0;
                }
                // if the wonums differ, tasks are placed before non-tasks

                Boolean a1IsTask = (Boolean) a1.getProperty("_ISTASK");
                Boolean a2IsTask = (Boolean) a2.getProperty("_ISTASK");
                // When the work order numbers differ, a task sorts before a non-task. Two tasks or
                // two non-tasks follow the collator result.
                if (a1IsTask && a2IsTask) {
                    return result;
                } else if (!a1IsTask && a2IsTask) {
                    return 1;
                } else if (a2IsTask || !a1IsTask) {
                    return result;
                }
                return -1;
            } catch (Exception e) {
                return 0;
            }
        }
    }
    /**
     *  When this method is called we should add the child dummy node specific to this data manager type
     */
    @Override
    public List<IlvActivity> linkChildDummyNode(MXActivity activity, MXGanttModel model, SKDAppService.ActivityData activityData)
    throws SchedulerException {
        return createAssignmentDummyNode(activity, model, activityData);
    }

    /**
     * Inserts one dummy group node as the first child of a WORKORDER activity and places a copy of
     * each ASSIGNMENT child under it. Returns the original assignment children, or an empty list
     * when there are none or the activity is not a work order.
     */
    private List<IlvActivity> createAssignmentDummyNode(MXActivity activity, MXGanttModel model, SKDAppService.ActivityData activityData) throws SchedulerException {

        List<IlvActivity> retList = new ArrayList<IlvActivity>();
        try {
            String objectName = (String) activity.getProperty("_OBJECTNAME");
            MXActivity child;
            if (objectName != null && objectName.equalsIgnoreCase("WORKORDER")) {
                Iterator i = model.childActivityIterator(activity);
                while (i.hasNext()) {
                    child = (MXActivity) i.next();
                    if (child != null) {
                        String name = (String) child.getProperty("_OBJECTNAME");
                        if (name != null && name.equalsIgnoreCase("ASSIGNMENT")) {
                            retList.add(child);
                        }
                    }
                }
                if (retList.size() > 0) {
                    MXServer mxServer = MXServer.getMXServer();
                    SKDAppService skdAppService
                    = (SKDAppService) mxServer.lookup("SCHEDULER");
                    Date currentDate = mxServer.getDate();
                    Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
                    // Group info is loaded once per thread and reused for later work orders.
                    TreeSet<SKDDataGroupInfo> groupInfoSet = (TreeSet<SKDDataGroupInfo>)dataManagerMap.get("WOActivityDataManager-groupInfoSet");
                    if (groupInfoSet == null) {
                        groupInfoSet = skdAppService.getDataGroupInfoSet(getProjectMbo().getUserInfo(), getProjectMbo().getUniqueIDValue() + "", "SKDACTIVITY");
                        dataManagerMap.put("WOActivityDataManager-groupInfoSet", groupInfoSet);
                    }
                    Iterator<SKDDataGroupInfo> groupNameIterator = groupInfoSet.iterator();
                    SKDDataGroupInfo assmtgroupInfo = null;
                    // If no ASSIGNMENT group exists, title and name stay empty and the dummy id
                    // becomes "-" followed by the work order id.
                    String grpTitle = "";
                    String grpName = "";
                    while (groupNameIterator.hasNext()) {
                        SKDDataGroupInfo groupInfo = groupNameIterator.next();
                        if (groupInfo == null) {
                            continue;
                        }
                        if (groupInfo.getGroupName().equalsIgnoreCase("ASSIGNMENT")) {
                            assmtgroupInfo = groupInfo;
                            if (assmtgroupInfo != null) {
                                grpTitle = assmtgroupInfo.getTitle();
                                grpName = assmtgroupInfo.getGroupName();
                            }
                            break;
                        }
                    }
                    MXActivityFactory activityFactory = skdAppService.getNewMXActivityFactoryInstance();
                    // Zero-length interval at the current server date. Its children carry the real
                    // times.
                    MXActivity groupDummyActivity = activityFactory.createActivity(new IlvTimeInterval(currentDate, currentDate));
                    // For example, group "ASSIGNMENT" and work order activity "WO100" give
                    // "ASSIGNMENT-WO100".
                    groupDummyActivity.setID(grpName + "-" + activity.getID());
                    groupDummyActivity.setName(grpTitle);
                    groupDummyActivity.setProperty("_DUMMY", Boolean.TRUE);
                    groupDummyActivity.setProperty("_AUTHORIZED", Boolean.TRUE);
                    groupDummyActivity.setProperty("_DATAGROUPNAME", grpName);

                    groupDummyActivity.setProperty("_ASSIGNMENTDUMMY", Boolean.TRUE);
                    model.addActivity(groupDummyActivity, activity, 0);

                    MXActivity copiedActivity;
                    Iterator<IlvActivity> actvityIterator = retList.iterator();
                    while (actvityIterator.hasNext()) {
                        MXActivity a = (MXActivity) actvityIterator.next();
                        copiedActivity = activityFactory.createActivity(new IlvTimeInterval(a.getStartTime(), a.getEndTime()));
                        String name = a.getName();
                        if (BidiUtils.isBidiEnabled()) {
                            name = BidiUtils.applyBidiAttributes("SKDACTIVITY", "NAME", name, getUserInfo().getLangCode());
                        }
                        copiedActivity.setName(name);
                        copiedActivity.setID(a.getID());
                        // All properties are copied first, so the settings that follow override
                        // any copied values of the same name.
                        Collection<String> propertyNameColl = a.getPropertyNames();
                        Iterator<String> propertyNameIterator = propertyNameColl.iterator();
                        while (propertyNameIterator.hasNext()) {
                            String propertyNameString = propertyNameIterator.next();
                            copiedActivity.setProperty(propertyNameString, a.getProperty(propertyNameString));
                        }
                        // Original times are kept on the copy so later moves can be compared with
                        // them.
                        copiedActivity.setProperty("_ORIGINALSTARTTIME", a.getStartTime());
                        copiedActivity.setProperty("_ORIGINALENDTIME", a.getEndTime());
                        copiedActivity.setProperty("_PARENTOBJID",activity.getProperty("_OBJECTID"));
                        copiedActivity.setModified(a.isModified());
                        model.addActivity(copiedActivity, groupDummyActivity);
                        // From here on, lookups by the original id return the copy under the dummy
                        // node.
                        activityData.getActivityMap().put(a.getID(), copiedActivity);

                    }
                    return retList;
                }
            }

        } catch (Exception ex) {
            throw new SchedulerException("failedtoapplyactchange", ex);
        }
        return retList;
    }

    /**
     * Wraps any failure, including errors, in a SchedulerException.
     */
    @Override
    public void saveActivities(IlvGeneralActivity activity, MXTransaction txn) throws SchedulerException {
        try {
            applyAssignmentChanges(activity,txn);
        } catch (Throwable ex) {
            throw new SchedulerException("failedtosaveactivities", ex);
        }
    }
}
