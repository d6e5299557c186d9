package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXCostTypeData;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDPropertyValue;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.BidiUtils;

/**
 * Activity data manager for work orders: sets the start and finish times of
 * activities, takes dates from parents and ancestors, handles SNE and FNL
 * constraints and loads activity data.
 */
public class WOActivityDataManager extends AbstractActivityDataManager {
	/**
	 * Keys for entries in the per-thread data manager map.
	 */
	public static final String CACHEKEY_ASSIGNMENTACTIVITYMAP = "WOActivityDataManager-assignmentmap";
	public static final String CACHEKEY_COSTTYPEDATA_LOADED = "WOActivityDataManager-CostTypeDataLoaded";
	public static final String CACHEKEY_COSTTYPEDATA = "WOActivityDataManager-CostTypeData";
	public static final String CACHEKEY_WOMBOMAP = "WOActivityDataManager-WOMboMap";
	public static final String CACHEKEY_ASSSIGNMENTMBOMAP = "WOActivityDataManager-AssignmentMboMap";

	public static final String CACHEKEY_GROUPINFOSET = "WOActivityDataManager-groupInfoSet";


	@Override
	public void initializeActivity(MXActivity activity, String objectName, MboRemote mboObject, MXGanttModel model)
			throws SchedulerException {
		UserInfo ui = null;
		Object[] params = null;
		try {
			if (mboObject != null) {
				ui= mboObject.getUserInfo();
			}
			populateScheduleStartAndFinish(activity, mboObject, model);
		} catch (Exception ex) {
			// The object name is the message parameter; with bidi enabled it is wrapped using the
			// user's language code, and only when user info is known.
			params = new Object[] { objectName }; //$NON-NLS-1$
			if (BidiUtils.isBidiEnabled()) {
				if (ui != null) {
					params[0] = BidiUtils.buildAndPush("", "", (String) params[0], ui.getLangCode());
				}
			}
			throw new SchedulerException("failedtoinitactivity", params, ex);
		}
	}

	/**
	 * Method to set the start and end time of activity. The start and end time
	 * are set from schedstart and schedfinish and duration or targstartdate or
	 * targcompdate, falling back to the ancestors' dates and then to the
	 * current server date. For group assignments the times of the assignment
	 * children are filled in from the activity's times.
	 *
	 * @param activity
	 * @param mboObject
	 * @param model
	 * @throws SchedulerException
	 */
	private void populateScheduleStartAndFinish(MXActivity activity, MboRemote mboObject, MXGanttModel model)
			throws SchedulerException {
		try {
			Date SCHEDSTART = mboObject.getDate("SCHEDSTART");
			Date SCHEDFINISH = mboObject.getDate("SCHEDFINISH");
			double duration=mboObject.getDouble("EstDur");
			int durationInSecond=0;
			// With no scheduled dates and a positive duration, only one target date is taken,
			// start before finish, so the other end is derived from the duration; otherwise both
			// target dates are taken as they are.
			if (SCHEDSTART == null && SCHEDFINISH == null) {
				if(duration>0)
				{
					if (!mboObject.isNull("targstartdate")) {
						SCHEDSTART = mboObject.getDate("targstartdate");
						} else if (!mboObject.isNull("targcompdate")) {
						SCHEDFINISH = mboObject.getDate("targcompdate");
						}
				}
				else
				{
				SCHEDSTART = mboObject.getDate("targstartdate");
				SCHEDFINISH = mboObject.getDate("targcompdate");
				}

				// The parent's dates are looked up only when both ends are still missing after the
				// target dates.
				if (SCHEDSTART == null && SCHEDFINISH == null) {
					Date[] actDates = getActivityStartAndEndFromParent(mboObject,SCHEDSTART,SCHEDFINISH);
					SCHEDSTART = actDates[0];
					SCHEDFINISH = actDates[1];
				}
			}
			// EstDur is in hours and the cast drops fractions of a second, e.g. 1.5 hours gives
			// 5400 seconds.
			durationInSecond = (int) (duration * 60 * 60 );
			// With no date found anywhere, the start is the server's current date and the finish
			// is start plus the duration; a zero duration gives start equal to finish.
			if (SCHEDSTART == null && SCHEDFINISH == null) {
				SCHEDSTART = MXServer.getMXServer().getDate();
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDSTART);
				cal.add(Calendar.SECOND, durationInSecond);
				SCHEDFINISH = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART == null && SCHEDFINISH != null) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDFINISH);
				cal.add(Calendar.SECOND, -durationInSecond);
				SCHEDSTART = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART != null && SCHEDFINISH == null) {
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDSTART);
				cal.add(Calendar.SECOND, +durationInSecond);
				SCHEDFINISH = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART != null && SCHEDFINISH != null) {
				// When both dates are present, the duration is ignored.
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			}
			String USEWITH = this.getProjectMbo().getString("USEWITH");
			// For group assignments, only children flagged _ASSIGNMENTDUMMY true are treated as
			// holders of assignments, and each of their children gets the missing ends from this
			// activity's times.
			if (USEWITH != null && USEWITH.equals("GRPASSIGN")) {
				Calendar cal = GregorianCalendar.getInstance();
				if (model == null) {
				} else {
					int noOfChildren = model.getChildActivityCount(activity);
					for (int i = 0; i < noOfChildren; i++) {
						MXActivity child = (MXActivity) model.getChildActivity(activity, i);
						if (child != null) {
							Boolean dummyB = (Boolean) child.getProperty("_ASSIGNMENTDUMMY");
							if (dummyB != null) {
								if (dummyB.booleanValue()) {
									int noOfAssmt = model.getChildActivityCount(child);
									for (int j = 0; j < noOfAssmt; j++) {
										MXActivity childAssmt = (MXActivity) model.getChildActivity(child, j);
										if (childAssmt != null) {
											Boolean aStartBNull = (Boolean) (Boolean) childAssmt.getProperty("_ORIGINALSTARTTIMENULL");
											Boolean aEndBNull = (Boolean) (Boolean) childAssmt.getProperty("_ORIGINALENDTIMENULL");
											Date aStart = childAssmt.getStartTime();
											Date aEnd = childAssmt.getEndTime();
											// MXDURATION and both _ORIGINAL...NULL flags are
											// unboxed, so a missing value throws and is reported
											// as failtopopulateschedstartend.
											Double assmtduration=(Double)childAssmt.getProperty("MXDURATION");
											double assmtDur =assmtduration.doubleValue();
											int assmtdurationInSecond = (int) (assmtDur * 60 * 60 );
											if (aStartBNull || aEndBNull) {
												if (aStartBNull) {
													aStart = SCHEDSTART;
													if (!aEndBNull) {
														childAssmt.setTimeInterval(aStart, aEnd);
													} else {
														// With no end and a nonzero duration, the end is
														// start plus the duration, e.g. 2 hours after the
														// start; with zero duration, the activity's finish
														// is used.
														if(assmtDur!=0)
														{
															cal.setTime(aStart);
															cal.add(Calendar.SECOND, assmtdurationInSecond);
															aEnd = cal.getTime();
															childAssmt.setTimeInterval(aStart, aEnd);
														}else{
															aEnd = SCHEDFINISH;
															childAssmt.setTimeInterval(aStart, aEnd);
														}
													}
												} else if (aEndBNull) {
													aEnd = SCHEDFINISH;
													if (!aStartBNull) {
														childAssmt.setTimeInterval(aStart, aEnd);
													}else{
														// With a nonzero duration, the start is taken back
														// from the end by the duration; with zero duration,
														// the activity's start is used.
														if(assmtDur!=0)
														{
															cal.setTime(aEnd);
															cal.add(Calendar.SECOND, -assmtdurationInSecond);
															aStart = cal.getTime();
															childAssmt.setTimeInterval(aStart, aEnd);
														} else {
															aStart =SCHEDSTART;
															childAssmt.setTimeInterval(aStart, aEnd);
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
		} catch (Exception e) {
			throw new SchedulerException("failtopopulateschedstartend", e);
		}

	}

	/**
	 * Fills assignments from the activity's times as they stand, after the activity has been
	 * initialized.
	 */
	@Override
	public void initializeActivityChildren(MXActivity activity, String objectName, MboRemote mboObject,
			MXGanttModel model) throws SchedulerException {
		UserInfo ui = null;
		Object[] params = null;
		try {
			if (mboObject != null) {
				ui= mboObject.getUserInfo();
			}
			String USEWITH = this.getProjectMbo().getString("USEWITH");
			if (USEWITH != null && USEWITH.equals("GRPASSIGN")) {
				Date SCHEDSTART = activity.getStartTime();
				Date SCHEDFINISH = activity.getEndTime();

				Calendar cal = GregorianCalendar.getInstance();
				if (model == null) {
				} else {
					int noOfChildren = model.getChildActivityCount(activity);
					for (int i = 0; i < noOfChildren; i++) {
						MXActivity child = (MXActivity) model.getChildActivity(activity, i);
						if (child != null) {
							Boolean dummyB = (Boolean) child.getProperty("_ASSIGNMENTDUMMY");
							if (dummyB != null) {
								if (dummyB.booleanValue()) {
									int noOfAssmt = model.getChildActivityCount(child);
									for (int j = 0; j < noOfAssmt; j++) {
										MXActivity childAssmt = (MXActivity) model.getChildActivity(child, j);
										if (childAssmt != null) {
											Boolean actInitialized = (Boolean) childAssmt.getProperty("_INITIALIZED");
											// Only assignments whose _INITIALIZED is false are
											// filled; a null flag throws on unboxing and is
											// reported as failedtoinitactivity.
											if (actInitialized == false) {
												Boolean aStartBNull = (Boolean) (Boolean) childAssmt.getProperty("_ORIGINALSTARTTIMENULL");
												Boolean aEndBNull = (Boolean) (Boolean) childAssmt.getProperty("_ORIGINALENDTIMENULL");
												Date aStart = childAssmt.getStartTime();
												Date aEnd = childAssmt.getEndTime();
												Double assmtduration=(Double)childAssmt.getProperty("MXDURATION");
												double assmtDur =assmtduration.doubleValue();
												int assmtdurationInSecond = (int) (assmtDur * 60 * 60 );
												if (aStartBNull || aEndBNull) {

													if (aStartBNull) {
														aStart = SCHEDSTART;
														if (!aEndBNull) {
															childAssmt.setTimeInterval(aStart, aEnd);
														} else {
															if(assmtDur!=0)
															{
																cal.setTime(aStart);
																cal.add(Calendar.SECOND, assmtdurationInSecond);
																aEnd = cal.getTime();
																childAssmt.setTimeInterval(aStart, aEnd);
															}else{
																aEnd = SCHEDFINISH;
																childAssmt.setTimeInterval(aStart, aEnd);
															}
														}
													} else if (aEndBNull) {
														aEnd = SCHEDFINISH;
														if (!aStartBNull) {
															childAssmt.setTimeInterval(aStart, aEnd);
														}else{
															if(assmtDur!=0)
															{
																cal.setTime(aEnd);
																cal.add(Calendar.SECOND, -assmtdurationInSecond);
																aStart = cal.getTime();
																childAssmt.setTimeInterval(aStart, aEnd);
															} else {
																aStart =SCHEDSTART;
																childAssmt.setTimeInterval(aStart, aEnd);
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
		} catch (Exception ex) {
			params = new Object[] { objectName }; //$NON-NLS-1$
			if (BidiUtils.isBidiEnabled()) {
				if (ui != null) {
					params[0] = BidiUtils.buildAndPush("", "", (String) params[0], ui.getLangCode());
				}
			}
			throw new SchedulerException("failedtoinitactivity", params, ex);
		}
	}

	/**
	 * This method returns the ActivityStartAndEnd dates from the ancestors, if
	 * their dates are available. Ancestors are checked from the nearest one up:
	 * 1. If the ancestor has schedstart or schedfinish then these are returned
	 * 2. Else if the ancestor has targstartdate or targcompdate then these are returned
	 * 3. Else the next upper ancestor is checked
	 *
	 * @param mboObject
	 * @return the start and end dates
	 */
	private Date[] getActivityStartAndEndFromParent(MboRemote mboObject, Date SCHEDSTART, Date SCHEDFINISH)
			throws Exception {
		UserInfo userInfo = this.getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		Statement stmt = null;
		Date[] actDates = new Date[2];
		try {
			String wonum = mboObject.getString("wonum");
			long woid = mboObject.getUniqueIDValue();
			// The work order number goes into the SQL text as a quoted literal built with
			// SqlFormat.getSQLString.
			wonum = "'" + SqlFormat.getSQLString(wonum) + "'";
			dbManager = MXServer.getMXServer().getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());
			StringBuilder sqlBuilder = new StringBuilder();
			sqlBuilder.append("select b.targstartdate,b.targcompdate,b.schedstart,b.schedfinish,b.wonum ");
			sqlBuilder.append("from  woancestor a, workorder b where a.wonum= ");
			sqlBuilder.append(wonum);
			// The subquery matches only the row whose ancestor is this work order's parent.
			sqlBuilder.append(" and a.ancestor  in ");
			sqlBuilder.append(" (select parent from workorder where  workorderid ="+woid+")");
			sqlBuilder.append(" and  a.ancestor = b.wonum and a.siteid = ");
			// hierarchylevels > 0 leaves out the work order's own row, and the ordering puts the
			// nearest ancestor first.
			sqlBuilder.append(" b.siteid and a.orgid = b.orgid and hierarchylevels > 0 order by hierarchylevels");
			stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(sqlBuilder.toString());
			Date targstartdate;
			Date targenddate;
			Date schedstartdate;
			Date schedenddate;
			String waWonum = null;
			while (rs.next()) {
				targstartdate = rs.getTimestamp(1);
				targenddate = rs.getTimestamp(2);
				schedstartdate = rs.getTimestamp(3);
				schedenddate = rs.getTimestamp(4);
				waWonum = rs.getString(5);
				// Scheduled dates win over target dates, and a row with either scheduled date is
				// taken even if the other is null; a row with no dates at all is skipped.
				if(schedstartdate == null && schedenddate == null){
					if(targstartdate != null|| targenddate != null){
						SCHEDSTART = targstartdate;
						SCHEDFINISH = targenddate;
						break;
					}					
				}else{
					SCHEDSTART = schedstartdate;
					SCHEDFINISH = schedenddate;
					break;
				}				
			}
		} catch (Exception ex) {
			throw new SchedulerException("failedtopopulateactprops", ex);
		} finally {
			// Errors while closing the statement are ignored so that the connection is still freed
			// under the user's connection key.
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex) {
			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
		// If no row matched, the values passed in are returned unchanged.
		actDates[0] = SCHEDSTART;
		actDates[1] = SCHEDFINISH;
		return actDates;
	}

	/**
	 * This method sets the SNECONSTRAINT and FNLCONSTRAINT properties of the
	 * activity. If the activity has not both dates, the dates are taken from
	 * the parents. It also marks whether the activity's times violate these
	 * constraints.
	 * @param activity
	 * @param objectName
	 * @param model
	 * @throws SchedulerException
	 */
	private void populateSNEAndFNL(MXActivity activity, String objectName, MXGanttModel model)
			throws SchedulerException {
		try {
			Date esDate = null;
			Date lfDate = null;
			SKDPropertyValue skdPropSne = activity.getSKDPropertyValue("SNECONSTRAINT");
			SKDPropertyValue skdPropFln = activity.getSKDPropertyValue("FNLCONSTRAINT");
			// Own constraints are kept only when both are set; if only one is set, both are taken
			// from the parents.
			if (skdPropSne.getDate() != null && skdPropFln.getDate() != null) {
				esDate = skdPropSne.getDate();
				lfDate = skdPropFln.getDate();
			} else {
				Date[] parentDates = getSNEAndFNLFromParent(activity, model, esDate, lfDate);
				esDate = parentDates[0];
				lfDate = parentDates[1];
			}
			activity.setProperty("SNECONSTRAINT", esDate, false);
			activity.setProperty("FNLCONSTRAINT", lfDate, false);
			Date startDate = (Date) activity.getProperty("startTime");
			Date endDate = (Date) activity.getProperty("endTime");
			// A start equal to the SNE date or an end equal to the FNL date is not a violation,
			// and a null constraint is never checked.
			if ((esDate != null && startDate.before(esDate)) || (lfDate != null && endDate.after(lfDate))) {
				activity.setProperty("_SNEFLNCONSTRAINTVIOLATED", Boolean.TRUE);
			} else {
				activity.setProperty("_SNEFLNCONSTRAINTVIOLATED", Boolean.FALSE);
			}
		} catch (Exception e) {
			throw new SchedulerException("failtopopulateesandlf", e);
		}
	}

	/**
	 * This method walks up the parents and fills in the missing SNE and FNL dates
	 * until both are found or a dummy or missing parent is reached
	 * @param activity
	 * @param model
	 * @param sneDate
	 * @param fnlDate
	 * @return the SNE and FNL dates
	 * @throws Exception
	 */
	private Date[] getSNEAndFNLFromParent(MXActivity activity, MXGanttModel model, Date sneDate, Date fnlDate)
			throws Exception {
		Date[] actDates = new Date[2];
		MXActivity activityToCheck = activity;
		// Dates found nearer win, because a parent fills only dates still null; the walk stops
		// when both are found or at the first null or _DUMMY parent.
		while(true){
			MXActivity parent = (MXActivity) model.getParent(activityToCheck);
			if(parent != null && parent.getProperty("_DUMMY") == null){
				SKDPropertyValue skdPropSne = parent.getSKDPropertyValue("SNECONSTRAINT");
				SKDPropertyValue skdPropFln = parent.getSKDPropertyValue("FNLCONSTRAINT");
				Date parentSneDate = null;
				if(skdPropSne != null){
					parentSneDate = skdPropSne.getDate();
				}
				Date parentFnlDate = null;
				if(skdPropFln != null){
					parentFnlDate = skdPropFln.getDate();
				}
				if(sneDate == null){
					sneDate = parentSneDate;
				}
				if(fnlDate == null){
					fnlDate = parentFnlDate;
				}
				if(sneDate != null && fnlDate != null){
					break;
				}
				else{
					activityToCheck = parent;
					continue;
				}
			}
			break;
		}
		actDates[0] = sneDate;
		actDates[1] = fnlDate;
		return actDates;
	}

	@Override
	public void loadActivity(MXActivity activity, String objectName, MXGanttModel model) throws SchedulerException {
		Object[] params = null;
		try {
			populateSNEAndFNL(activity, objectName, model);
			this.setAppLinkForActivity(activity, objectName, model);
			String USEWITH = this.getProjectMbo().getString("USEWITH");
			if (USEWITH != null && USEWITH.equals("GRPASSIGN")) {
				this.setAssignmentInfo(activity, objectName, model);
			}
			if (USEWITH != null && USEWITH.equals("SCHEDULER")) {
				long objectId = activity.getObjectId();
				// Cost type data is read from the per-thread map under CACHEKEY_COSTTYPEDATA,
				// keyed by object id; nothing is set when the map is absent, empty or has no
				// entry.
				Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
				@SuppressWarnings("unchecked")
				HashMap<Long, MXCostTypeData> costTypeDataMap = (HashMap<Long, MXCostTypeData>) dataManagerMap.get(CACHEKEY_COSTTYPEDATA);
				if (costTypeDataMap != null && !costTypeDataMap.isEmpty()) {
					MXCostTypeData costType = (MXCostTypeData) costTypeDataMap.get(objectId);
					if (costType != null) {
						activity.setProperty("_COSTTYPEDATA", costType);
					}
				}
			}
		} catch (Exception e) {
			params = new Object[] { objectName }; //$NON-NLS-1$
			if (BidiUtils.isBidiEnabled() && getUserInfo() != null) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
			}
			throw new SchedulerException("failedtoLoadActivity", params, e);
		}

	}

}
