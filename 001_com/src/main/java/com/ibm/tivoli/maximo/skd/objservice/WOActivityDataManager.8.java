package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public class WOActivityDataManager extends AbstractActivityDataManager {

	/**
	 * This applies the changes for any added, updated, or removed assignment changes.
	 */
	public void applyAssignmentChanges( IlvGeneralActivity activity, MXTransaction txn )
	throws Exception {


		long st = System.currentTimeMillis();
		
		//first check to see if the projects uses the group assignment feature
		String useWith = getProjectMbo().getString("USEWITH");
		boolean isdefault = getProjectMbo().getBoolean("DFLTSCENARIO");
		
		// A null USEWITH does not stop processing here; only a non-null value other than GRPASSIGN
		// does.
		if (useWith != null && !useWith.equals( "GRPASSIGN") ){
			return;
		}
		//only process group assignment for the default scenario
		if(isdefault == false) {
			return;
		}
		
		boolean userInt = getUserInfo().isInteractive();

		MboSetRemote assignset=null;
		String wonum=null;
		String laborCode=null;
		String craftId=null;
		
		
		//get the work order set, from the map when it is already cached
		MboSetRemote woset = null;

		// get the cached map of work order sets
		Map dataManagerMap = DataManagerThreadLocalMapProvider.get();
		Map<Long,MboSetRemote> activityMap = (Map)dataManagerMap.get("WOActivityDataManager-assignmentmap");

		applyChange: try {

			// Turned off for the whole change and always restored in the finally block, including
			// on the early returns inside this try.
			getUserInfo().setInteractive(false);
			
			// skip activities that are not assignments
			String refObjectName = (String) activity.getProperty("_REFOBJECTNAME");
			if (refObjectName == null || !refObjectName.equalsIgnoreCase("ASSIGNMENT")) {
				// Leaves the try block but, unlike the returns, still reaches the timing output.
				break applyChange;
			}
			
			String parentAssignmentId = (String) activity.getProperty( "_PARENTASSIGNMENT" );
			String assignmentFlag = (String) activity.getProperty( "_ASSIGNMENTFLAG" );
			Long objectId = (Long) activity.getProperty("_OBJECTID");
			Long parentObjectId = (Long) activity.getProperty("_PARENTOBJID");
			String resId = (String) activity.getProperty("_ASSIGNMENTRESID");
			String resobj = (String) activity.getProperty("_ASSIGNMENTRESREFOBJ");
			String reassignCraft  = (String) activity.getProperty("_REASSIGNMENTCRAFT"); 
			String reassignLabor =  (String) activity.getProperty("_REASSIGNMENTLABOR");
			String reassignSkill =  (String) activity.getProperty("_REASSIGNMENTSKILL");
			String reassignVendor =  (String) activity.getProperty("_REASSIGNMENTVENDOR");
			String reassignContract =  (String) activity.getProperty("_REASSIGNMENTCONTRACTNUM");
			Boolean appointment =  (Boolean) activity.getProperty( "MODAPPOINTMENT" );		
			String reassignCrewWG =  (String) activity.getProperty("_REASSIGNMENTCREWWORKGROUP");

			if (getSqlLogger().isInfoEnabled()){
				getSqlLogger().info("Assignment save, Flag: "+assignmentFlag+
									" assignment "+ activity.getID()+
									" Parent Assignment: "+parentAssignmentId+
									" Object Id: "+objectId+
									" Parent Object Id: "+parentObjectId+
									" Resource Id: "+resId+
									" Resource object:"+resobj);
			}
			
			// This and the other returns skip the timing output at the end; the finally block
			// still runs.
			if ( parentObjectId == null ) {
				return;
			}

			// 1 = added, 2 = updated, 3 = deleted, 4 = added and deleted again
			int intFlag = 2;
			if ( assignmentFlag != null ) {
				if ( assignmentFlag.equalsIgnoreCase( "_ASSIGNMENTADDED" ) ) 
					intFlag = 1;
				else if ( assignmentFlag.equalsIgnoreCase( "_ASSIGNMENTUPDATED" ) ) 
					intFlag = 2;
				else if ( assignmentFlag.equalsIgnoreCase( "_ASSIGNMENTDELETED" ) ) 
					intFlag = 3;
				else if ( assignmentFlag.equalsIgnoreCase( "_ASSIGNMENTNEWDELETED" ) ) 
					intFlag = 4;
			}
			
			if (intFlag == 4) {
				return; //no need to process this type of assignment change.
			}

			
			int underScoreCount = 0;
			String puidStr = null;
			// extract the parent assignment id between the first two underscores
			if( parentAssignmentId != null && parentAssignmentId.trim().length()>0 ) {
				int firstIndex = parentAssignmentId.indexOf("_");
				String idStr = parentAssignmentId.substring(firstIndex+1);
				firstIndex = idStr.indexOf("_");
				// For "A_123_x" this yields "123". Without a second underscore, substring gets -1
				// and throws; the catch below turns that into a skip warning.
				puidStr = idStr.substring(0,firstIndex);
			}

			// count the underscore separated parts of the resource id
			if( resId != null && resId.trim().length()>0 ) {
				// Java's split drops trailing empty parts: "L1_C1_X" gives 3 parts (labor L1,
				// craft C1), but "L1_C1_" gives only 2 and is treated as not a group assignment.
				underScoreCount = resId.split("_").length;
			}
			
			// group assignment resource id: labor, craft and one more part
			if  ( underScoreCount == 3 ) {
				// the location of the labor or craft
				int firstIndex = resId.indexOf("_");
				if (resobj != null) {
					// For craft and crew-type resources the first part is not a labor or crew
					// code, so only the craft part is taken.
					if ((!resobj.equalsIgnoreCase("CRAFT")) && (!resobj.equalsIgnoreCase("AMCREWT"))) {
						if (firstIndex > 0) {
							laborCode = resId.substring(0,firstIndex);
						}
					}
				}

				String idStr = resId.substring(firstIndex+1);
				firstIndex = idStr.indexOf("_");
				if (firstIndex > 0) {
					craftId = idStr.substring(0,firstIndex);
				}

			} else {
				//not a group assignment, take labor and craft from the reassignment properties
				if (reassignCraft != null && reassignCraft.trim().length()>0) {
					craftId=reassignCraft;
					if (reassignLabor != null && reassignLabor.trim().length()>0 ) {
						laborCode=reassignLabor;
					}
				} else {
					// Falls back to the crew type and crew properties when no reassignment craft
					// was given.
					reassignCraft = (String) activity.getProperty("_REASSIGNMENTCREWTYPE");
					reassignLabor = (String) activity.getProperty("_REASSIGNMENTCREW");
					if (reassignCraft != null && reassignCraft.trim().length()>0) {
						craftId=reassignCraft;
						if (reassignLabor != null && reassignLabor.trim().length()>0 ) {
							laborCode=reassignLabor;
						}
					}
				}
			}

			// When neither labor nor craft is known, the labor, craft and crew fields of the
			// assignment are left as they are.
			boolean laborCraftUpdate = true;
			if ((laborCode==null || laborCode.trim().length()==0)
					&& (craftId==null || craftId.trim().length()==0)){
				laborCraftUpdate = false;
			}
			
			//if the passed workorderId is in the map, get it from the map.
			if (activityMap == null) {
				activityMap = new HashMap<Long,MboSetRemote>();
			}

			// Sets are cached per work order id in a thread-local map, so several assignments on
			// one work order edit the same set rather than loading it again.
			woset=activityMap.get(parentObjectId);

			if (woset == null) {
				woset = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
				woset.setQbe("WORKORDERID",parentObjectId+"");
				woset.reset();
				if (txn!=null) {
					// Moves the new set out of the transaction it was created in and into the
					// caller's transaction, so its changes are saved with that transaction; it is
					// removed first so it does not sit in both.
					woset.getMXTransaction().remove(woset);
					woset.setMXTransaction(null);
					woset.setMXTransaction(txn);
				}
				//if not in the map, add it to the map
				activityMap.put(parentObjectId,woset);
				// Stores the map back, because it may have just been created above.
				dataManagerMap.put("WOActivityDataManager-assignmentmap",activityMap);
			}

			
			// Only the first work order matching the id is used; if none exists, nothing is
			// changed.
			MboRemote wo = woset.getMbo(0);
			if( wo != null ) {
				wonum = wo.getString("WONUM");
				SqlFormat sqf = new SqlFormat("wonum=:1 and siteid=:2 and assignmentid=:3");
				sqf.setObject(1,"ASSIGNMENT","WONUM", wo.getString("WONUM"));
				sqf.setObject(2,"ASSIGNMENT","SITEID", wo.getString("SITEID"));
				sqf.setObject(3,"ASSIGNMENT","ASSIGNMENTID",objectId+"");

				// The relationship name includes the activity id, so each activity gets its own
				// assignment set on the work order.
				assignset = wo.getMboSet("ASSIGNMENT" + activity.getID(), "ASSIGNMENT", sqf.format());

				MboRemote assignment = null;

				String dur = null;

				IlvDuration activityDuration = activity.getTimeInterval().getDuration();
				
				long timeDiff =0L;
				// Whole hours and minutes, seconds dropped: 5,400,000 ms gives "1:30", and
				// 3,900,000 ms gives "1:05" through the zero padding.
				timeDiff = activityDuration.getMillis();
				//get the duration of the activity
				long Hours = timeDiff/(1000*60*60);
				long Minutes = (timeDiff%(1000*60*60))/(1000*60);
				if (Minutes < 10) {
					dur = Hours+":"+"0"+Minutes;	
				} else {
					dur = Hours+":"+Minutes;	
				}

				if (getSqlLogger().isInfoEnabled()){
					getSqlLogger().info("Assignment save duration, assignment "+ activity.getID() +
										" duration: "+dur+
										" start date: "+activity.getStartTime()+
										" end date: "+activity.getEndTime()+
										" laborcode: "+laborCode+
										" craft: "+craftId);
				}
				
				
				if( intFlag == 1 ) {
					assignment = assignset.add( 2L );
					assignment.setValue("laborhrs",dur,2L);

					if (laborCraftUpdate) {
						if ((resobj != null) 
								&& 
							(resobj.equals("AMCREW") 
								||
							 resobj.equals("AMCREWT"))) {
							if (reassignCrewWG != null && reassignCrewWG.length() > 0) {	
								assignment.setValue("CREWWORKGROUP", reassignCrewWG, 2L);
							}
							// For crew resources the craft part is stored as crew type and the
							// labor part as crew.
							assignment.setValue("AMCREWTYPE",craftId, 2L);
							assignment.setValue("AMCREW",laborCode, 2L);
						} else {
							assignment.setValue("craft",craftId, 2L);
							assignment.setValue("laborcode",laborCode, 2L);
						}
					}
					// A schedule date is set only once a labor code or crew is on the assignment.
					if (!assignment.isNull("laborcode") || !assignment.isNull("amcrew")) {
						assignment.setValue("scheduledate",activity.getStartTime(),2L);
					}
					assignment.setValue("parentassignid",puidStr,2L);
					assignment.setValue("wonum",wo.getString("WONUM"),2L);
					assignment.setValue("siteid",wo.getString("SITEID"),2L);
					assignment.setValue("orgid",wo.getString("ORGID"),2L);
					assignment.setValue("parentassignid",puidStr,2L);
					if (reassignSkill!=null && reassignSkill.trim().length()>0) {
						assignment.setValue("skilllevel",reassignSkill,2L);
					}
					if (reassignVendor!=null && reassignVendor.trim().length()>0) {
						assignment.setValue("vendor",reassignVendor,2L);
					}
					if (reassignContract!=null && reassignContract.trim().length()>0) {
						assignment.setValue("contractnum",reassignContract,2L);
					}
					if( appointment!=null ) {
						assignment.setValue( "appointment",appointment.booleanValue(),2L );
					}

				} else if( intFlag == 2 ) {

					assignment = assignset.getMbo(0);
					if( assignment != null ) {
						assignment.setValue("laborhrs", dur, 2L);
						if (laborCraftUpdate) {
							if ((resobj != null) 
									&& 
								(resobj.equals("AMCREW") 
									||
								 resobj.equals("AMCREWT"))) {
								if (reassignCrewWG != null && reassignCrewWG.length() > 0) {	
									assignment.setValue("CREWWORKGROUP", reassignCrewWG, 2L);
								}
								assignment.setValue("AMCREWTYPE",craftId, 2L);
								assignment.setValue("AMCREW",laborCode, 2L);
							} else {
								if (laborCode!=null&&!"".equals(laborCode)) {
									// When the craft changes under an existing labor code, the
									// labor code is cleared before the craft is set and then set
									// again, so the craft never changes while the old labor is
									// still in place.
									if (!assignment.isNull("laborcode")&&!assignment.getString("craft").equals(craftId)) {
										assignment.setValueNull("laborcode",2L);
										assignment.setValue("craft",craftId, 2L);
										assignment.setValue("laborcode",laborCode, 2L);
									} else {
										assignment.setValue("craft",craftId, 2L);
										assignment.setValue("laborcode",laborCode, 2L);
									}
								} else {
									// With no labor code, labor is written before craft, the
									// reverse of the order above.
									assignment.setValue("laborcode",laborCode, 2L);
									assignment.setValue("craft",craftId, 2L);
								}
								
							}
						}
						if (!assignment.isNull("laborcode")||!assignment.isNull("amcrew")) {
							assignment.setValue("scheduledate",activity.getStartTime(), 2L);
						}
						if( reassignSkill!=null && reassignSkill.trim().length()>0 ) {
							assignment.setValue("skilllevel",reassignSkill, 2L);
						}
						if( reassignVendor!=null && reassignVendor.trim().length()>0 ) {
							assignment.setValue("vendor",reassignVendor,2L);
						}
						if( reassignContract!=null && reassignContract.trim().length()>0 ) {
							assignment.setValue("contractnum",reassignContract,2L);
						}

						if( appointment!=null ) {
							assignment.setValue( "appointment",appointment.booleanValue(),2L );
						}
					}

				} else if( intFlag == 3 ) {

					assignment = assignset.getMbo(0);
					if (assignment != null) {
						assignment.delete(2L);
					}

				}

			} else {
				return;
			}

		} catch ( Throwable t ) {
			if (assignset != null) {
				assignset.setFlag(8L, true);
			}
			Object[] params = { 
					getProjectMbo().getString("NAME"),
					wonum,craftId,laborCode};

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(getProjectMbo().getThisMboSet().getMboSetInfo(), "NAME", (String)params[0], getProjectMbo().getUserInfo().getLangCode());
				if (woset != null) {
					params[1] = BidiUtils.buildAndPush(woset.getMboSetInfo(), "WONUM", (String)params[1], getProjectMbo().getUserInfo().getLangCode());
				}
				if (assignset != null) {
					params[2] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "CRAFT", (String)params[2], getProjectMbo().getUserInfo().getLangCode());
					params[3] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "LABORCODE", (String)params[3], getProjectMbo().getUserInfo().getLangCode());
				}
			}

			if (getSqlLogger().isErrorEnabled()) {
				getSqlLogger().error(t);
			}

			// Failures are not rethrown: the error is logged, a skip warning naming the project,
			// work order, craft and labor goes to the user's connection, and the method returns
			// normally, so the caller carries on with the next activity.
			MXException mxexcept =  new SchedulerException( "assignmentskip", params );
			MXServer.getMXServer().addWarning(mxexcept,
												getProjectMbo().getUserInfo().getConnectionKey());

		} finally {
			getUserInfo().setInteractive(userInt);
		}

		long et = System.currentTimeMillis();
		// Elapsed time is printed to standard output, not to the SQL logger.
		System.out.println("** applyAssignmentChanged() took "+ (et-st)+"ms");
	}


	/**
	 * Collects the modified assignment activities found under the dummy group
	 * children of the given activity.
	 *
	 * @return List<IlvActivity> the modified child activity list
	 */
	@Override
	public List<IlvActivity> getModifiedActivityChildren(MXActivity activity, String objectName, MboRemote mboObject, MXGanttModel model)
	throws SchedulerException {

		List<IlvActivity> modList = new ArrayList<IlvActivity>();
		UserInfo ui = null;

		try {

			if (mboObject != null) {
				ui = mboObject.getUserInfo();
			}

			String useWith = getProjectMbo().getString("USEWITH");

			// if not group assignment is selected, then just return
			if( useWith == null || !useWith.equals( "GRPASSIGN" ) ) {
				return modList;
			}

			// get the assignment children count
			if( model == null ) {
				return modList;
			}

			// Only grandchildren under a child flagged _ASSIGNMENTDUMMY are collected; direct
			// children are never added.
			int noOfChildren = model.getChildActivityCount( activity );
			for(int i=0;i<noOfChildren;i++) {
				// get the child
				MXActivity child = (MXActivity) model.getChildActivity( activity, i );
				if( child != null ) {
					// if the child is the DUMMY group, then get child's child
					Boolean dummyB = (Boolean) child.getProperty("_ASSIGNMENTDUMMY");
					if( dummyB != null && dummyB ) {
						int noOfAssmt = model.getChildActivityCount( child );
						for(int j=0;j<noOfAssmt;j++) {
							MXActivity childAssmt = (MXActivity) model.getChildActivity( child, j );
							if( childAssmt != null && childAssmt.isModified() ) { 
								if (getSqlLogger().isInfoEnabled()){
									getSqlLogger().info("Child activity modified:"+childAssmt.getID());
								}
								modList.add( childAssmt );
							}
						}
					}
				}
			}

		} catch ( Throwable t ) {

			Object params[] = { 
					objectName
			};

			if (BidiUtils.isBidiEnabled()) {
				if (ui != null)
				  params[0] = BidiUtils.buildAndPush("", "", (String)params[0], ui.getLangCode());
			}
			// Unlike applyAssignmentChanges, a failure here is rethrown to the caller, wrapped
			// with the object name.
			throw new SchedulerException("failedtoinitactivity", params, t);
		}

		return modList;
	}
}
