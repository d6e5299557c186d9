package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDDD;
import com.ibm.tivoli.maximo.skd.service.SKDPropertyInfo;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import ilog.views.gantt.IlvReservation;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.app.workorder.WOStatusHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;

public class WOActivityDataManager extends AbstractActivityDataManager {
	
	private void setAssignmentInfo (MXActivity activity, String objectName, MXGanttModel model) throws Exception {
		Long uid = (Long) activity.getProperty("_OBJECTID");
		
		Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
		
		// retrieve the MboMap from the thread local map if any
		// This map (woId to MboRemote) is used later to retrieve WO MBO info
		HashMap<Long, MboRemote> womboMap = (HashMap<Long, MboRemote>) dataManagerMap.get("WOActivityDataManager-WOMboMap");
		// This expects loadActivity to have stored the work order map in this thread's map, which
		// it does only when the project's USEWITH is GRPASSIGN. The lookup is keyed by the
		// activity's _OBJECTID.
		MboRemote wo = womboMap.get(uid.longValue());
				
		// if mbo not found then don't do anything
		if (wo == null) return;
		
		HashMap<Long, MboRemote> mboMap = (HashMap<Long, MboRemote>) dataManagerMap.get("WOActivityDataManager-AssignmentMboMap");
		// All assignments of the project are read in one query and cached in the thread map, so
		// later activities reuse the same map.
		if (mboMap == null) {
			mboMap = new HashMap<Long, MboRemote>();
			String refObjName="ASSIGNMENT";
			MboSetRemote assignset = MXServer.getMXServer().getMboSet(refObjName, getUserInfo());
		
			String uniqueIdName="ASSIGNMENTID";
			// For example, with project id 42 this builds "ASSIGNMENTID in (select objectid from
			// skdactivity where skdprojectid = 42 and refobjname = 'ASSIGNMENT')".
			StringBuffer whereBuf = new StringBuffer();
			whereBuf.append(uniqueIdName);
			whereBuf.append(" in (select objectid from skdactivity where skdprojectid = ");
			whereBuf.append((new Long(getProjectMbo().getUniqueIDValue())).toString());
			whereBuf.append(" and refobjname = '");
			whereBuf.append(refObjName);
			whereBuf.append("')");
			assignset.setWhere(whereBuf.toString());
			
			assignset.setFlag(39L, true);
			
			// The set has no count check; reading stops when getMbo returns null past the last
			// row.
			for (int k = 0; ; k++) {
				MboRemote assignment = assignset.getMbo(k);
				if (assignment == null) break;
				mboMap.put(new Long(assignment.getUniqueIDValue()), assignment);
			}
		
			dataManagerMap.put("WOActivityDataManager-AssignmentMboMap", mboMap);
			
		} 
			
			
		if (model != null) {
			// collect dummy child in containers
			int noOfChildren = model.getChildActivityCount(activity);
			for (int i=0; i<noOfChildren; i++) {
				MXActivity child = (MXActivity)model.getChildActivity(activity, i);
				if (child != null) {
					Boolean dummyB = (Boolean) child.getProperty("_ASSIGNMENTDUMMY");
					// Only containers marked _ASSIGNMENTDUMMY hold assignment activities as their
					// children.
					if (dummyB != null && dummyB)
					{
						// find assignment children.
						int noOfAssmt = model.getChildActivityCount(child);
						for (int j=0; j<noOfAssmt; j++) {
							MXActivity childAssmt = (MXActivity)model.getChildActivity(child, j);
							
							if (childAssmt != null) {
								if (getSqlLogger().isInfoEnabled())
									getSqlLogger().info("Child assignment activity for setting Assignment Information :"+ childAssmt.getID());
								Long assmtid1 = (Long) childAssmt.getProperty("_OBJECTID");
								MboRemote assmtMbo1 = (MboRemote)mboMap.get(assmtid1);
								if(assmtMbo1!=null)
								{
									// For example, parent 12, site S1 and org O1 give
									// "ASSIGNMENT_12_S1_O1".
									String parentAssigment="ASSIGNMENT_"+assmtMbo1.getString("parentassignid")+"_"+assmtMbo1.getString("siteid")+"_"+assmtMbo1.getString("orgid");
									childAssmt.setProperty("_PARENTASSIGNMENT", parentAssigment);
								}

								// The default scenario copies the assignment's own fields. Other
								// scenarios derive reassignment values from the resource the
								// assignment is placed on.
								boolean isdefault = getProjectMbo().getBoolean("DFLTSCENARIO");
								if(isdefault)
								{
									Long assmtid = (Long) childAssmt.getProperty("_OBJECTID");
									MboRemote assmtMbo = (MboRemote)mboMap.get(assmtid);
									if(assmtMbo!=null)
									{
										String status = assmtMbo.getString("STATUS");
										if (status != null) {
											String statusStr = (String)MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("ASSTAT", assmtMbo.getString("STATUS"), assmtMbo);
											childAssmt.setProperty("_INTERNALSTATUS", statusStr);
											 // A completed assignment makes the parent work order
											 // activity read-only, not just the assignment.
											 if(statusStr!=null && statusStr.equals("COMPLETE"))
											    activity.setProperty("_READONLY", Boolean.TRUE); 
										}
										childAssmt.setProperty("_ASSIGNMENTSKILL", assmtMbo.getString("SKILLLEVEL"));
										childAssmt.setProperty("_ASSIGNMENTCRAFT", assmtMbo.getString("CRAFT"));
										childAssmt.setProperty("_ASSIGNMENTLABOR", assmtMbo.getString("LABORCODE"));
										childAssmt.setProperty("_ASSIGNMENTVENDOR", assmtMbo.getString("VENDOR"));
										childAssmt.setProperty("_ASSIGNMENTCONTRACTNUM", assmtMbo.getString("CONTRACTNUM"));
										childAssmt.setProperty("_ASSIGNMENTCREW", assmtMbo.getString("AMCREW"));
										childAssmt.setProperty("_ASSIGNMENTCREWTYPE", assmtMbo.getString("AMCREWTYPE"));
										childAssmt.setProperty("_ASSIGNMENTCREWWORKGROUP", assmtMbo.getString("CREWWORKGROUP"));
									}										
								}							
								else{
									Long assmtid = (Long) childAssmt.getProperty("_OBJECTID");
									MboRemote assmtMbo = (MboRemote)mboMap.get(assmtid);
									boolean sefromassignment=false;			
									String statusStr=null;
									if(assmtMbo!=null)
									{
										String status = assmtMbo.getString("STATUS");
										if (status != null) {																					
											statusStr = (String)MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("ASSTAT", assmtMbo.getString("STATUS"), assmtMbo);
											// && binds tighter than ||, so an appointment
											// assignment is kept as is even when it is not
											// complete; statusStr is set only when STATUS is
											// non-null.
											if (statusStr != null && statusStr.equals("COMPLETE") || assmtMbo.getBoolean("appointment")) sefromassignment=true; 
										}
									}
									if(sefromassignment){
										childAssmt.setProperty("_INTERNALSTATUS", statusStr);
										activity.setProperty("_READONLY", Boolean.TRUE); 
									}
									else{
										String parentAssignmentId = (String)childAssmt.getProperty("_PARENTASSIGNMENT");
										Long objectId = (Long)childAssmt.getProperty("_OBJECTID");
										Long parentObjectId = (Long)childAssmt.getProperty("_PARENTOBJID");
										// get the resource of the activity (from reservation list)			
										Iterator<IlvReservation> resvIter = (Iterator<IlvReservation>)model.reservationIterator(childAssmt);
										
										// Only the first reservation is used; an assignment with
										// no reservation keeps its status and reassignment
										// properties unchanged.
										if (resvIter.hasNext()) {
	                                        IlvReservation resv = resvIter.next();
	                                        MXResource res = (MXResource)resv.getResource();
	                                        String resobj = (String)res.getProperty("_REFOBJECTNAME");
	                                        String resId = res.getID();
	                                        boolean assigned = resId.contains("CRAFT_") || resId.contains("AMCREWT_");
	                                        if (getSqlLogger().isInfoEnabled())
												getSqlLogger().info("set Assignment  " + activity.getID() + " Parent Assignment: " + parentAssignmentId + " Object Id: " + objectId + " Parent Object Id: " + parentObjectId + " Resource Id: " + resId);
	                                        
	                                        String craftId = null;
	                                        // A resource that is a craft or a crew type still
	                                        // waits for a person or crew, so the assignment is
	                                        // WAITASGN. Any other resource, including one with a
	                                        // null object name, counts as ASSIGNED.
	                                        if(!("CRAFT".equals(resobj) || "AMCREWT".equals(resobj)))
	                                			childAssmt.setProperty("_INTERNALSTATUS", "ASSIGNED");
	                                        else
	                                        	childAssmt.setProperty("_INTERNALSTATUS", "WAITASGN");
											if (resobj != null && !resobj.equals("CRAFT") && !resobj.equals("AMCREWT")) {
												if ("LABOR".equalsIgnoreCase(resobj)  || "AMCREW".equalsIgnoreCase(resobj))
												{
													// For labor and crew resources, the craft or crew
													// type is parsed from the parent resource id, not
													// from the resource's own id.
													resId = (String)res.getProperty("_PARENTID");											
												}
												if(resId!=null && resId.trim().length() > 0)
												{
													// This takes the second underscore-separated token
													// of the id. For example, "CRAFT_ELECT_S1" gives
													// "ELECT". An id with a single underscore, or one
													// that starts with an underscore, leaves craftId
													// null, and then no reassignment fields are set.
													int firstIndex = resId.indexOf("_");
													if (firstIndex > 0) {									
														String idStr = resId.substring(firstIndex+1);
														firstIndex = idStr.indexOf("_");
														if (firstIndex > 0) {
															craftId = idStr.substring(0, firstIndex);
														}
													}												
												}
		
												
												if(craftId!=null && craftId.trim().length() > 0)
												{
													// Any object name other than LABOR, including
													// AMCREW, fills the crew type fields instead of the
													// craft fields.
													if ("LABOR".equalsIgnoreCase(resobj)) {
														childAssmt.setProperty("_REASSIGNMENTCRAFT",craftId);
														childAssmt.setProperty("_REASSIGNMENTSKILL",res.getProperty("_LABORDEFAULTSKILL"));
														childAssmt.setProperty("_REASSIGNMENTVENDOR",res.getProperty("_DEFAULTVENDOR"));
														childAssmt.setProperty("_REASSIGNMENTCONTRACTNUM",res.getProperty("_DEFAULTCONTRACTNUM"));
													}
													else {
														childAssmt.setProperty("_REASSIGNMENTCREWTYPE",craftId);
														childAssmt.setProperty("_REASSIGNMENTCREWWORKGROUP",res.getProperty("_CREWWORKGROUP"));
													}
												}
											}
										}									
									}
								}
							}
						}
					}
				}
			}		
		}
	}
	
	@Override
	public void loadActivity(MXActivity activity, String objectName, MboRemote mboObject) throws SchedulerException {
		
		UserInfo ui = null;
		try {
			
			if (mboObject != null) {
				ui = mboObject.getUserInfo();
				String useWith = getProjectMbo().getString("USEWITH");
				if ((useWith != null) && useWith.equals("GRPASSIGN")){
					Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
					// retrieve the MboMap from the thread local map if any
					// This map (woId to MboRemote) is used later to retrieve WO MBO info
					HashMap<Long, MboRemote> womboMap = (HashMap<Long, MboRemote>) dataManagerMap.get("WOActivityDataManager-WOMboMap");
					
					if (womboMap == null) {
						womboMap = new HashMap<Long, MboRemote>();
					}
					// The work order is registered under its unique id so setAssignmentInfo can
					// find it by the activity's _OBJECTID.
					womboMap.put(mboObject.getUniqueIDValue(), mboObject);	
					dataManagerMap.put("WOActivityDataManager-WOMboMap", womboMap);		
				}
			}
			
			String objName = (String)activity.getProperty("_OBJECTNAME");
			if ("WORKORDER".equalsIgnoreCase(objName)) {
				String desc = mboObject.getString("description");
				if (BidiUtils.isBidiEnabled()) {
					desc = BidiUtils.applyBidiAttributes("WORKORDER","DESCRIPTION", desc, getUserInfo().getLangCode());
	            }
				activity.setName(desc);
			}
			
			setReadOnlyActivity (activity, mboObject);
		
			setActivityIsTask (activity, mboObject);
		
			setActivityInternalStatus (activity, mboObject);
		
			setInterruptible (activity, mboObject);
			
			setPriority (activity, mboObject);
			
			// _WOCLASS is read later by setAppLinkForActivity.
			activity.setProperty("_WOCLASS", mboObject.getString("woclass"));
			
			// This must run before setActualDatesForCompletedWork, which replaces the time
			// interval whose duration is used here to fill missing dates.
			setTargetAndActualDates(activity, mboObject);
			
			// Set Actual times for completed work //
			setActualDatesForCompletedWork(activity, mboObject);
			
			// set estimated cost property
			setEstimatedCost(activity, mboObject);
	
			
		} catch (Exception e) {
			// Any failure is rethrown as a SchedulerException naming objectName; bidi formatting
			// is applied only when the user info was obtained.
			Object[] params = {objectName};
			if (psdi.util.BidiUtils.isBidiEnabled() && ui != null){
				params[0]=psdi.util.BidiUtils.buildAndPush("","",(String)params[0],ui.getLangCode());			
			}
			throw new SchedulerException("failedtoLoadActivity", params, e);
		}
	}
	
	private void setEstimatedCost(MXActivity activity, MboRemote mboObject) throws Exception {
		boolean useEstimatedCosts = false;
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String apprExternalStatus = translate.toExternalDefaultValue("WOSTATUS", "APPR", mboObject);
		String woExternalStatus = mboObject.getString("status");
		int statusComparedToAppr = WOStatusHandler.compareStatusPosition(woExternalStatus,
				apprExternalStatus, translate);
		// Only a result of exactly -1, meaning the status comes before APPR, selects estimated
		// costs.
		if (statusComparedToAppr == -1) {
			useEstimatedCosts = true;
		}
		
		if (useEstimatedCosts) {
			activity.setProperty("_ESTIMATEDCOST", Boolean.TRUE);
		} else {
			activity.setProperty("_ESTIMATEDCOST", Boolean.FALSE);
		}
	}

	protected void setTargetAndActualDates(MXActivity activity, MboRemote mboObject) throws Exception {
		
		Date targetStart = mboObject.getDate("TARGSTARTDATE");
		Date targetFinish = mboObject.getDate("TARGCOMPDATE");
		Date actualStart = mboObject.getDate("ACTSTART");
		Date actualFinish = mboObject.getDate("ACTFINISH");
		Date scheduledStart = mboObject.getDate("SCHEDSTART");
		Date scheduledFinish = mboObject.getDate("SCHEDFINISH");
		
		long durationInMillis = activity.getTimeInterval().getDuration().getMillis();
		if (targetStart == null && targetFinish != null) {
			long targetFinishInMillis = targetFinish.getTime();
			// Missing ends are derived from the activity's current duration. For example, with an
			// 8 hour duration and a target finish at 17:00, the target start becomes 09:00.
			long targetStartInMillis = targetFinishInMillis - durationInMillis;
			targetStart = new Date(targetStartInMillis);
		} else if (targetStart != null && targetFinish == null) {
			long targetStartInMillis = targetStart.getTime();
			long targetFinishInMillis = targetStartInMillis + durationInMillis;
			targetFinish = new Date(targetFinishInMillis);
		}
		
		if (actualStart == null && actualFinish != null) {
			long actFinishInMillis = actualFinish.getTime();
			long actStartInMillis = actFinishInMillis - durationInMillis;
			actualStart = new Date(actStartInMillis);
		} else if (actualStart != null && actualFinish == null) {
			// A missing actual finish is not derived from the duration; it is set to the server's
			// current date. If both ends are null, both stay null.
			actualFinish = MXServer.getMXServer().getDate();
		}
		
		if (scheduledStart == null && scheduledFinish != null) {
			long scheduledFinishInMillis = scheduledFinish.getTime();
			long scheduledStartInMillis = scheduledFinishInMillis - durationInMillis;
			scheduledStart = new Date(scheduledStartInMillis);
		} else if (scheduledStart != null && scheduledFinish == null) {
			long scheduledStartInMillis = scheduledStart.getTime();
			long scheduledFinishInMillis = scheduledStartInMillis + durationInMillis;
			scheduledFinish = new Date(scheduledFinishInMillis);
		}
		
		activity.setProperty("_TARGETSTART", targetStart);
		activity.setProperty("_TARGETFINISH", targetFinish);
		activity.setProperty("_ACTUALSTART", actualStart);
		activity.setProperty("_ACTUALFINISH", actualFinish);
		activity.setProperty("_SCHEDULESTART", scheduledStart);
		activity.setProperty("_SCHEDULEFINISH", scheduledFinish);
	}
	
	
	protected void setActualDatesForCompletedWork(MXActivity activity, MboRemote mboObject) throws Exception {
		String currentStatus = mboObject.getString("STATUS");
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String currentInternalStatus = translate.toInternalString("WOSTATUS", currentStatus);
		// Only COMP work orders get their interval replaced. With one actual date missing, the
		// interval has zero length at the known date. With both missing, the interval is left
		// unchanged.
		if (currentInternalStatus.equals("COMP")) {
			Date actualStart = mboObject.getDate("ACTSTART");
			Date actualEnd = mboObject.getDate("ACTFINISH");
			
			if (!mboObject.isNull("ACTSTART") && !mboObject.isNull("ACTFINISH")) {
				activity.setTimeInterval(actualStart, actualEnd);
			} else if (mboObject.isNull("ACTSTART") && !mboObject.isNull("ACTFINISH")) {
				activity.setTimeInterval(actualEnd, actualEnd);
			} else if (!mboObject.isNull("ACTSTART") && mboObject.isNull("ACTFINISH")) {
				activity.setTimeInterval(actualStart, actualStart);
			}
			
		}
	}
	
	private void setPriority(MXActivity activity, MboRemote mboObject) throws Exception {
		String priority = mboObject.getString("wopriority");
		activity.setProperty("_PRIORITY", priority);
	}
	
	/*This method calculates the number of hours between two dates*/
	public double calculateHours (Date date1, Date date2) {
        long result;
                             
        //result in millisecond
        //we will use the abs to be sure we will get a positive result              
        result = Math.abs(date1.getTime()-date2.getTime());
                                             
        //divide by 3600000 to convert result from millisecond to hour   
        double resultHours = (double) (result/3600000.0);
                                          
                         
         return resultHours;
     }

	
	/**
	 *  Are Activities interruptable during Auto Assignment.
	 *  A persistent, non-internal SKDACTIVITY property overrides the work order value.
	 * @param activity
	 * @param mboObject
	 * @throws Exception
	 */
	private void setInterruptible(MXActivity activity, MboRemote mboObject)  throws Exception {
		boolean isInterruptible = mboObject.getBoolean("INTERRUPTIBLE");
		
		SKDDD skdDD = SKDDD.getSKDDD();
		String objectName = getObjectName();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD.getPropertyInfoMap("SKDACTIVITY", objectName);
		
		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = (SKDPropertyInfo)propertyInfoMap.get("INTERRUPTIBLE");
			// A persistent, non-internal SKDACTIVITY property overrides the work order's
			// INTERRUPTIBLE value.
			if (pInfo != null && pInfo.isPersistent() && !pInfo.isInternal()) {
				// Hence we give precedence to the actual Activity object property
				isInterruptible = activity.getSKDPropertyValue("INTERRUPTIBLE").getBoolean();
			}
		}
		
		if (isInterruptible) {
			activity.setProperty("_INTERRUPTIBLE", Boolean.TRUE);
		} else {
			activity.setProperty("_INTERRUPTIBLE", Boolean.FALSE);
		}
	}

	/**
	 * Mark the Activity as read-only or not
	 * @param activity
	 * @param mboObject
	 * @throws Exception
	 */
	private void setReadOnlyActivity(MXActivity activity, MboRemote mboObject) throws Exception {
		// Checks run in order and the first match wins; group assignment projects are always
		// read-only.
		String useWith = getProjectMbo().getString("USEWITH");
		if ((useWith != null) && useWith.equals("GRPASSIGN")){
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}
		
		boolean readonly = mboObject.isFlagSet(7L);		
		if (readonly) {
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}
		boolean isHistory = mboObject.getBoolean("historyflag");
		if (isHistory) {
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}
	
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String currentStatus = mboObject.getString("STATUS");
		String currentInternalStatus = translate.toInternalString("WOSTATUS", currentStatus);
		// Closed, cancelled and completed work orders cannot be rescheduled.
		if (currentInternalStatus.equals("CLOSE") || currentInternalStatus.equals("CAN") || currentInternalStatus.equals("COMP")) {
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}	
		
		activity.setProperty("_READONLY", Boolean.FALSE);	
	}
	
	
	private void setActivityIsTask (MXActivity activity, MboRemote mboObject) throws Exception {
		boolean isTask = mboObject.getBoolean("istask");
		if (isTask) {
			activity.setProperty("_ISTASK", Boolean.TRUE);
		} else {
			activity.setProperty("_ISTASK", Boolean.FALSE);
		}	
	}
	
	private void setActivityInternalStatus(MXActivity activity, MboRemote mboObject) throws Exception {
		String status = mboObject.getString("status");
		
		SKDDD skdDD = SKDDD.getSKDDD();
		String objectName = getObjectName();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD.getPropertyInfoMap("SKDACTIVITY", objectName);
		
		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = (SKDPropertyInfo)propertyInfoMap.get("STATUS");
			// The activity's STATUS property overrides the work order status; if it is null,
			// _INTERNALSTATUS is left unset.
			if (pInfo != null && pInfo.isPersistent() && !pInfo.isInternal()) {
				// Hence we give precedence to the actual Activity object property
				status = (String) activity.getProperty("STATUS");
			}
		}
		
		if (status != null) {
			String statusStr = (String)MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("WOSTATUS", status, mboObject);
			activity.setProperty("_INTERNALSTATUS", statusStr);
		}
	}
	
	private void setAppLinkForActivity(MXActivity activity, String objectName, MXGanttModel model) throws Exception {
		HashMap<String, HashMap<String, String>> applinkMap = new HashMap<String, HashMap<String, String>>();
		
		String woClass = (String)activity.getProperty("_WOCLASS");
		if (woClass != null) {
			String tempClass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", woClass);
			// The model caches app link lists per internal work order class. A miss is filled from
			// the defaults below and stored back.
			applinkMap = model.getActivityApplinkList(tempClass);	
			if (applinkMap != null && !applinkMap.isEmpty()) {
				activity.setProperty("_APPLINKINFO", applinkMap);
			} else {
				// For any other class, the null or empty value returned by the model is stored and
				// cached as is.
				if (tempClass.equals("RELEASE")) {
					applinkMap = getApplinkInfo("RELEASE", "WORELEASE", "WONUM");
				} else if (tempClass.equals("CHANGE")) {
					applinkMap = getApplinkInfo("CHANGE", "WOCHANGE", "WONUM");
				} else if (tempClass.equals("WORKORDER")) {
					applinkMap = getApplinkInfo("WOTRACK", "WORKORDER", "WONUM");	
				} else if (tempClass.equals("ACTIVITY")) {
					applinkMap = getApplinkInfo("ACTIVITY", "WOACTIVITY", "WONUM");	
				}
				
				activity.setProperty("_APPLINKINFO", applinkMap);
				model.setActivityApplinkList(tempClass, applinkMap);
			}	
		}
		
	}

}
