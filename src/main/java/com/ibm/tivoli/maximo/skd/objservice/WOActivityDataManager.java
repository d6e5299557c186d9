/*
 * Keeps the scheduler's SKDACTIVITY rows for a project's work orders, and for group assignment
 * projects their assignments, in step with the work order tables, loads them into a Gantt model
 * and writes schedule edits back. populateActivities and populateActivityPropertyDetails run bulk
 * SQL and commit after each statement; the initialize and load methods then set times,
 * constraints, status and link properties on each activity. loadActivity with an MBO must run
 * before loadActivity with a model on the same thread, because setAssignmentInfo reads the work
 * order map the former fills. Caches shared between calls live in the thread-local map from
 * DataManagerThreadLocalMapProvider. The project's USEWITH value, GRPASSIGN or SCHEDULER, selects
 * which branches run.
 */
package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXActivityFactory;
import com.ibm.tivoli.maximo.skd.model.MXCostTypeData;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.model.SKDPropertyValue;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDDD;
import com.ibm.tivoli.maximo.skd.service.SKDDataGroupInfo;
import com.ibm.tivoli.maximo.skd.service.SKDPropertyInfo;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import psdi.app.workorder.WOStatusHandler;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Activity data manager for work orders: sets the start and finish times of
 * activities, takes dates from parents and ancestors, handles SNE and FNL
 * constraints and loads activity data.
 */
public class WOActivityDataManager extends AbstractActivityDataManager {
	/**
	 * Thread-local map key for a map from parent work order object id to a cached WORKORDER
	 * MboSet, used when writing assignment changes; applyScenarioChange and applyAssignmentChanges
	 * use the same text as a literal rather than this constant.
	 */
	public static final String CACHEKEY_ASSIGNMENTACTIVITYMAP = "WOActivityDataManager-assignmentmap";
	/**
	 * Thread-local map key for the Boolean that stops loadCostTypeReservations from querying twice
	 * on one thread; that method builds the same text by concatenating two literals.
	 */
	public static final String CACHEKEY_COSTTYPEDATA_LOADED = "WOActivityDataManager-CostTypeDataLoaded";
	/**
	 * Thread-local map key for the map from work order id to MXCostTypeData, filled by
	 * loadCostTypeReservations and read by loadActivity with a model for SCHEDULER projects.
	 */
	public static final String CACHEKEY_COSTTYPEDATA = "WOActivityDataManager-CostTypeData";
	/**
	 * Thread-local map key for the map from work order unique id to its MBO, filled by
	 * loadActivity with an MBO and read by setAssignmentInfo, both through the same literal text.
	 */
	public static final String CACHEKEY_WOMBOMAP = "WOActivityDataManager-WOMboMap";
	/**
	 * Thread-local map key for the map from assignmentid to assignment MBO, built once per thread
	 * by setAssignmentInfo with a single query.
	 */
	public static final String CACHEKEY_ASSSIGNMENTMBOMAP = "WOActivityDataManager-AssignmentMboMap";

	/**
	 * Thread-local map key for the TreeSet of SKDDataGroupInfo that createAssignmentDummyNode
	 * fetches once per thread and then reuses.
	 */
	public static final String CACHEKEY_GROUPINFOSET = "WOActivityDataManager-groupInfoSet";


	/**
	 * Any failure while the times are set is rethrown as failedtoinitactivity carrying the object
	 * name; ui is taken before the call so the catch block can still localize that name.
	 */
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
			params = new Object[] { objectName }; //$NON-NLS-1$
			// The name is wrapped with bidi markers only when bidi support is on and the MBO
			// supplied a user language code.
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
			// Target dates and the parent lookup are consulted only when the work order has
			// neither scheduled date; a single scheduled date is kept and its missing end is
			// derived from EstDur further down.
			if (SCHEDSTART == null && SCHEDFINISH == null) {
				// With a positive estimate only one target date is taken, the start before the
				// finish, so the other end comes from EstDur; for example targstartdate 08:00 with
				// EstDur 4 gives an interval of 08:00 to 12:00 and targcompdate is ignored.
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
				// With a zero or negative estimate both target dates are taken as they are, and
				// either may still be null.
				SCHEDSTART = mboObject.getDate("targstartdate");
				SCHEDFINISH = mboObject.getDate("targcompdate");
				}

				// The parent lookup runs only when the work order's own target dates gave nothing;
				// it can also return two nulls, leaving the server-date fallback.
				if (SCHEDSTART == null && SCHEDFINISH == null) {
					Date[] actDates = getActivityStartAndEndFromParent(mboObject,SCHEDSTART,SCHEDFINISH);
					SCHEDSTART = actDates[0];
					SCHEDFINISH = actDates[1];
				}
			}
			// EstDur is in hours: 2.5 hours becomes 2.5 * 3600 = 9000 seconds, and the int cast
			// drops any fraction of a second.
			durationInSecond = (int) (duration * 60 * 60 );
			// With no date found anywhere the activity starts at the server's current date and
			// lasts EstDur; a zero estimate gives a zero-length interval at that date.
			if (SCHEDSTART == null && SCHEDFINISH == null) {
				SCHEDSTART = MXServer.getMXServer().getDate();
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDSTART);
				cal.add(Calendar.SECOND, durationInSecond);
				SCHEDFINISH = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART == null && SCHEDFINISH != null) {
				// Only a finish known: the start is moved back by the estimate, so a finish of
				// 10:00 with EstDur 1.5 gives a start of 08:30.
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDFINISH);
				cal.add(Calendar.SECOND, -durationInSecond);
				SCHEDSTART = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART != null && SCHEDFINISH == null) {
				// Only a start known: the finish is the start plus the estimate, so 08:00 with
				// EstDur 3 ends at 11:00.
				Calendar cal = new GregorianCalendar();
				cal.setTime(SCHEDSTART);
				cal.add(Calendar.SECOND, +durationInSecond);
				SCHEDFINISH = cal.getTime();
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			} else if (SCHEDSTART != null && SCHEDFINISH != null) {
				// Both dates known: they are used as they are and EstDur plays no part, even if it
				// disagrees with their distance.
				activity.setTimeInterval(SCHEDSTART, SCHEDFINISH);
			}
			// For group assignment projects, the assignment activities held under this work
			// order's dummy group node are given any start or end they lack, taken from the dates
			// just chosen.
			String USEWITH = this.getProjectMbo().getString("USEWITH");
			if (USEWITH != null && USEWITH.equals("GRPASSIGN")) {
				// One calendar is reused for every assignment; setTime resets it before each
				// calculation, so no value carries over between assignments.
				Calendar cal = GregorianCalendar.getInstance();
				if (model == null) {
				} else {
					int noOfChildren = model.getChildActivityCount(activity);
					for (int i = 0; i < noOfChildren; i++) {
						MXActivity child = (MXActivity) model.getChildActivity(activity, i);
						if (child != null) {
							// Only children flagged _ASSIGNMENTDUMMY, the group nodes made in
							// createAssignmentDummyNode, hold assignment activities; any other
							// child is left alone.
							Boolean dummyB = (Boolean) child.getProperty("_ASSIGNMENTDUMMY");
							if (dummyB != null) {
								if (dummyB.booleanValue()) {
									int noOfAssmt = model.getChildActivityCount(child);
									for (int j = 0; j < noOfAssmt; j++) {
										MXActivity childAssmt = (MXActivity) model.getChildActivity(child, j);
										if (childAssmt != null) {
											// These flags say the assignment had no start or end
											// of its own; an assignment with neither flag set
											// keeps its interval unchanged.
											Boolean aStartBNull = (Boolean) childAssmt.getProperty("_ORIGINALSTARTTIMENULL");
											Boolean aEndBNull = (Boolean) childAssmt.getProperty("_ORIGINALENDTIMENULL");
											Date aStart = childAssmt.getStartTime();
											Date aEnd = childAssmt.getEndTime();
											Double assmtduration=(Double)childAssmt.getProperty("MXDURATION");
											double assmtDur =assmtduration.doubleValue();
											// MXDURATION is in hours and is converted to seconds
											// the same way as EstDur.
											int assmtdurationInSecond = (int) (assmtDur * 60 * 60 );
											if (aStartBNull || aEndBNull) {
												// A missing start takes the work order start; if the
												// end is also missing it becomes that start plus the
												// assignment duration, e.g. 08:00 plus 2 hours gives
												// 10:00, or the work order finish when the duration
												// is 0.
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
													// Only the end is missing: it takes the work order
													// finish and the assignment keeps its own start.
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
		} catch (Exception e) {
			// Any exception from the MBO, the project or the model is wrapped as
			// failtopopulateschedstartend; initializeActivity then wraps it once more with the
			// object name.
			throw new SchedulerException("failtopopulateschedstartend", e);
		}

	}

	/**
	 * Performs the same fill-in of missing assignment ends as populateScheduleStartAndFinish, but
	 * from the interval already set on the work order activity, so that interval must be in place
	 * first; only assignments whose _INITIALIZED property is false are touched.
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
				// The activity's current times are used instead of MBO dates, so any change made
				// to the work order interval since initialization carries over to the assignments.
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
											// Assignments already initialized keep their times;
											// for the rest, the steps mirror those in
											// populateScheduleStartAndFinish, including the
											// zero-duration fallback to the work order's own start
											// or finish.
											Boolean actInitialized = (Boolean) childAssmt.getProperty("_INITIALIZED");
											if (actInitialized == false) {
												Boolean aStartBNull = (Boolean) childAssmt.getProperty("_ORIGINALSTARTTIMENULL");
												Boolean aEndBNull = (Boolean) childAssmt.getProperty("_ORIGINALENDTIMENULL");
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
			// Failures are reported with the same message key and bidi handling as
			// initializeActivity.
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
		// The connection is borrowed from the pool by the user's connection key and freed with the
		// same key in finally, whether or not the query succeeds.
		UserInfo userInfo = this.getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		Statement stmt = null;
		Date[] actDates = new Date[2];
		try {
			String wonum = mboObject.getString("wonum");
			long woid = mboObject.getUniqueIDValue();
			// The wonum is escaped with SqlFormat.getSQLString and wrapped in quotes to form a SQL
			// literal; the numeric unique id goes into the text as it is.
			wonum = "'" + SqlFormat.getSQLString(wonum) + "'";
			dbManager = MXServer.getMXServer().getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());
			StringBuilder sqlBuilder = new StringBuilder();
			// Joins this work order's woancestor rows to the ancestor's workorder row on wonum,
			// site and org; the subquery limits the ancestor to this work order's parent wonum,
			// and rows above level 0 come nearest first.
			sqlBuilder.append("select b.targstartdate,b.targcompdate,b.schedstart,b.schedfinish,b.wonum ");
			sqlBuilder.append("from  woancestor a, workorder b where a.wonum= ");
			sqlBuilder.append(wonum);
			sqlBuilder.append(" and a.ancestor  in ");
			sqlBuilder.append(" (select parent from workorder where  workorderid ="+woid+")");
			sqlBuilder.append(" and  a.ancestor = b.wonum and a.siteid = ");
			sqlBuilder.append(" b.siteid and a.orgid = b.orgid and hierarchylevels > 0 order by hierarchylevels");
			stmt = connection.createStatement();
			ResultSet rs = stmt.executeQuery(sqlBuilder.toString());
			Date targstartdate;
			Date targenddate;
			Date schedstartdate;
			Date schedenddate;
			String waWonum = null;
			// The first row holding any date decides: its scheduled pair when either scheduled
			// date is set, otherwise its target pair when either target date is set; rows with no
			// dates are passed over.
			while (rs.next()) {
				targstartdate = rs.getTimestamp(1);
				targenddate = rs.getTimestamp(2);
				schedstartdate = rs.getTimestamp(3);
				schedenddate = rs.getTimestamp(4);
				waWonum = rs.getString(5);
				if(schedstartdate == null && schedenddate == null){
					if(targstartdate != null|| targenddate != null){
						SCHEDSTART = targstartdate;
						SCHEDFINISH = targenddate;
						break;
					}					
				}else{
					// The pair is copied as found, so one end may be null; the caller then derives
					// that end from EstDur.
					SCHEDSTART = schedstartdate;
					SCHEDFINISH = schedenddate;
					break;
				}				
			}
		} catch (Exception ex) {
			throw new SchedulerException("failedtopopulateactprops", ex);
		} finally {
			try {
				// A failing close is ignored so it cannot replace the original exception or keep
				// the connection from being freed.
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex) {
			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
		// When no row qualifies the incoming values are returned unchanged;
		// populateScheduleStartAndFinish passes two nulls, so it then falls back to the server
		// date.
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
			// The activity's own constraint dates are kept only when both are set; otherwise both
			// are looked up through the parent chain, starting from null.
			if (skdPropSne.getDate() != null && skdPropFln.getDate() != null) {
				esDate = skdPropSne.getDate();
				lfDate = skdPropFln.getDate();
			} else {
				Date[] parentDates = getSNEAndFNLFromParent(activity, model, esDate, lfDate);
				esDate = parentDates[0];
				lfDate = parentDates[1];
			}
			// The resolved dates, possibly null, are written back so later reads of the activity
			// see the inherited constraints.
			activity.setProperty("SNECONSTRAINT", esDate, false);
			activity.setProperty("FNLCONSTRAINT", lfDate, false);
			Date startDate = (Date) activity.getProperty("startTime");
			Date endDate = (Date) activity.getProperty("endTime");
			// A null constraint sets no limit. With an SNE of 08:00 on a day and a start at 07:00
			// that day, or an FNL of 17:00 and an end at 18:00, the activity is marked violated;
			// otherwise the flag is set to false.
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
		// Climbs one parent per pass and fills only the dates still missing, so a nearer parent's
		// date wins; an SNE from the parent and an FNL from the grandparent can end up combined.
		while(true){
			MXActivity parent = (MXActivity) model.getParent(activityToCheck);
			// The climb stops at a missing parent or at any parent carrying a _DUMMY property,
			// whatever that property's value is.
			if(parent != null && parent.getProperty("_DUMMY") == null){
				SKDPropertyValue skdPropSne = parent.getSKDPropertyValue("SNECONSTRAINT");
				SKDPropertyValue skdPropFln = parent.getSKDPropertyValue("FNLCONSTRAINT");
				Date parentSneDate = null;
				// A parent without these property values contributes nothing at this level and the
				// climb continues above it.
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
			// Reached when no usable parent remains; the dates found so far, possibly null, are
			// returned.
			break;
		}
		actDates[0] = sneDate;
		actDates[1] = fnlDate;
		return actDates;
	}

	/**
	 * Sets the properties that need the model: constraints, links, assignment information and cost
	 * data. It reads _WOCLASS and, for group assignment projects, the work order map, both left by
	 * loadActivity with an MBO, so that overload has to run first on this thread.
	 */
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
			// Scheduler projects attach the cost figures cached by loadCostTypeReservations,
			// looked up by the activity's object id, which is the work order id; a missing map or
			// entry leaves _COSTTYPEDATA unset.
			if (USEWITH != null && USEWITH.equals("SCHEDULER")) {
				long objectId = activity.getObjectId();
				Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
				@SuppressWarnings("unchecked")
				HashMap<Long, MXCostTypeData> costTypeDataMap = (HashMap<Long, MXCostTypeData>) dataManagerMap.get(CACHEKEY_COSTTYPEDATA);
				if (costTypeDataMap != null && !costTypeDataMap.isEmpty()) {
					MXCostTypeData costType = costTypeDataMap.get(objectId);
					if (costType != null) {
						activity.setProperty("_COSTTYPEDATA", costType);
					}
				}
			}
		} catch (Exception e) {
			params = new Object[] { objectName }; //$NON-NLS-1$
			// The user info here comes from the data manager, since no MBO is passed to this
			// overload.
			if (BidiUtils.isBidiEnabled() && getUserInfo() != null) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getUserInfo().getLangCode());
			}
			throw new SchedulerException("failedtoLoadActivity", params, e);
		}

	}

	
	private void setAssignmentInfo (MXActivity activity, String objectName, MXGanttModel model) throws Exception {
		// _OBJECTID is the work order's unique id, the same key that loadActivity with an MBO uses
		// for the work order map.
		Long uid = (Long) activity.getProperty("_OBJECTID");
		
		Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
		
		// retrieve the MboMap from the thread local map if any
		// This map (woId to MboRemote) is used later to retrieve WO MBO info
		HashMap<Long, MboRemote> womboMap = (HashMap<Long, MboRemote>) dataManagerMap.get("WOActivityDataManager-WOMboMap");
		// Work orders not registered by loadActivity with an MBO on this thread are skipped by the
		// null check below.
		MboRemote wo = womboMap.get(uid.longValue());
				
		// if mbo not found then don't do anything
		if (wo == null) return;
		
		HashMap<Long, MboRemote> mboMap = (HashMap<Long, MboRemote>) dataManagerMap.get("WOActivityDataManager-AssignmentMboMap");
		// The assignment map is built once per thread: one query reads every ASSIGNMENT row that
		// has an SKDACTIVITY row in this project with refobjname ASSIGNMENT, keyed by
		// assignmentid, and all later activities reuse it.
		if (mboMap == null) {
			mboMap = new HashMap<Long, MboRemote>();
			String refObjName="ASSIGNMENT";
			MboSetRemote assignset = MXServer.getMXServer().getMboSet(refObjName, getUserInfo());
		
			String uniqueIdName="ASSIGNMENTID";
			StringBuffer whereBuf = new StringBuffer();
			whereBuf.append(uniqueIdName);
			whereBuf.append(" in (select objectid from skdactivity where skdprojectid = ");
			whereBuf.append((new Long(getProjectMbo().getUniqueIDValue())).toString());
			whereBuf.append(" and refobjname = '");
			whereBuf.append(refObjName);
			whereBuf.append("')");
			assignset.setWhere(whereBuf.toString());
			
			assignset.setFlag(39L, true);
			
			// getMbo returns null past the last record, which ends the loop.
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
								MboRemote assmtMbo1 = mboMap.get(assmtid1);
								if(assmtMbo1!=null)
								{
									// Builds the parent assignment id in the form
									// ASSIGNMENT_<parentassignid>_<siteid>_<orgid>, e.g.
									// ASSIGNMENT_12_S1_O1; the save methods later take the text
									// between the first two underscores, 12, as the parent id.
									String parentAssigment="ASSIGNMENT_"+assmtMbo1.getString("parentassignid")+"_"+assmtMbo1.getString("siteid")+"_"+assmtMbo1.getString("orgid");
									childAssmt.setProperty("_PARENTASSIGNMENT", parentAssigment);
								}

								// In the default scenario the stored assignment's status and its
								// skill, craft, labor, vendor, contract and crew fields are copied
								// onto the activity; a COMPLETE internal status makes the whole
								// work order activity read-only.
								boolean isdefault = getProjectMbo().getBoolean("DFLTSCENARIO");
								if(isdefault)
								{
									Long assmtid = (Long) childAssmt.getProperty("_OBJECTID");
									MboRemote assmtMbo = mboMap.get(assmtid);
									if(assmtMbo!=null)
									{
										String status = assmtMbo.getString("STATUS");
										if (status != null) {
											String statusStr = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("ASSTAT", assmtMbo.getString("STATUS"), assmtMbo);
											childAssmt.setProperty("_INTERNALSTATUS", statusStr);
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
									MboRemote assmtMbo = mboMap.get(assmtid);
									boolean sefromassignment=false;			
									String statusStr=null;
									if(assmtMbo!=null)
									{
										String status = assmtMbo.getString("STATUS");
										if (status != null) {																					
											statusStr = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("ASSTAT", assmtMbo.getString("STATUS"), assmtMbo);
											// && binds tighter than ||, so an appointment
											// assignment locks the work order even when its status
											// is not COMPLETE.
											if (statusStr != null && statusStr.equals("COMPLETE") || assmtMbo.getBoolean("appointment")) sefromassignment=true; 
										}
									}
									// A locked assignment keeps its status and makes the work
									// order activity read-only; no reassignment data is derived
									// for it.
									if(sefromassignment){
										childAssmt.setProperty("_INTERNALSTATUS", statusStr);
										activity.setProperty("_READONLY", Boolean.TRUE); 
									}
									else{
										String parentAssignmentId = (String)childAssmt.getProperty("_PARENTASSIGNMENT");
										Long objectId = (Long)childAssmt.getProperty("_OBJECTID");
										Long parentObjectId = (Long)childAssmt.getProperty("_PARENTOBJID");
										// get the resource of the activity (from reservation list)			
										Iterator<IlvReservation> resvIter = model.reservationIterator(childAssmt);
										
										// Only the first reservation of the assignment is read to
										// decide its resource and status.
										if (resvIter.hasNext()) {
	                                        IlvReservation resv = resvIter.next();
	                                        MXResource res = (MXResource)resv.getResource();
	                                        String resobj = (String)res.getProperty("_REFOBJECTNAME");
	                                        String resId = res.getID();
	                                        boolean assigned = resId.contains("CRAFT_") || resId.contains("AMCREWT_");
	                                        if (getSqlLogger().isInfoEnabled())
												getSqlLogger().info("set Assignment  " + activity.getID() + " Parent Assignment: " + parentAssignmentId + " Object Id: " + objectId + " Parent Object Id: " + parentObjectId + " Resource Id: " + resId);
	                                        
	                                        // A specific labor or crew, or a resource with no
	                                        // object name, gives ASSIGNED; a craft or crew type
	                                        // resource gives WAITASGN.
	                                        String craftId = null;
	                                        if(!("CRAFT".equals(resobj) || "AMCREWT".equals(resobj)))
	                                			childAssmt.setProperty("_INTERNALSTATUS", "ASSIGNED");
	                                        else
	                                        	childAssmt.setProperty("_INTERNALSTATUS", "WAITASGN");
											if (resobj != null && !resobj.equals("CRAFT") && !resobj.equals("AMCREWT")) {
												// For a labor or crew resource the craft is parsed
												// from its parent resource id instead of its own id.
												if ("LABOR".equalsIgnoreCase(resobj)  || "AMCREW".equalsIgnoreCase(resobj))
												{
													resId = (String)res.getProperty("_PARENTID");											
												}
												if(resId!=null && resId.trim().length() > 0)
												{
													// The text between the first and second underscores
													// is taken as the craft, so X_ELEC_Y gives ELEC; an
													// id with fewer than two underscores, or one
													// starting with an underscore, yields no craft.
													int firstIndex = resId.indexOf("_");
													if (firstIndex > 0) {									
														String idStr = resId.substring(firstIndex+1);
														firstIndex = idStr.indexOf("_");
														if (firstIndex > 0) {
															craftId = idStr.substring(0, firstIndex);
														}
													}												
												}
		
												
												// A labor resource stores the craft plus the
												// resource's default skill, vendor and contract as
												// reassignment values; any other non-craft resource
												// stores it as the crew type together with the crew
												// work group.
												if(craftId!=null && craftId.trim().length() > 0)
												{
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
	
	/**
	 * Sets the properties that come straight from the work order MBO; for group assignment
	 * projects it also registers the MBO in the thread's work order map for setAssignmentInfo.
	 */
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
					
					// The map is created on first use and stored back each time, keyed by the
					// MBO's unique id.
					if (womboMap == null) {
						womboMap = new HashMap<Long, MboRemote>();
					}
					womboMap.put(mboObject.getUniqueIDValue(), mboObject);	
					dataManagerMap.put("WOActivityDataManager-WOMboMap", womboMap);		
				}
			}
			
			String objName = (String)activity.getProperty("_OBJECTNAME");
			// Only WORKORDER activities are renamed to the description, after bidi formatting when
			// that is enabled.
			if ("WORKORDER".equalsIgnoreCase(objName)) {
				String desc = mboObject.getString("description");
				if (BidiUtils.isBidiEnabled()) {
					desc = BidiUtils.applyBidiAttributes("WORKORDER","DESCRIPTION", desc, getUserInfo().getLangCode());
	            }
				activity.setName(desc);
			}
			
			// The read-only, task, status, interruptible and priority setters each write their own
			// property and do not read one another's results.
			setReadOnlyActivity (activity, mboObject);
		
			setActivityIsTask (activity, mboObject);
		
			setActivityInternalStatus (activity, mboObject);
		
			setInterruptible (activity, mboObject);
			
			setPriority (activity, mboObject);
			
			// _WOCLASS is stored here for setAppLinkForActivity, which runs later in the other
			// loadActivity.
			activity.setProperty("_WOCLASS", mboObject.getString("woclass"));
			
			// The target, actual and scheduled dates are derived from the interval set during
			// initialization; setActualDatesForCompletedWork runs after this, so moving a
			// completed activity to its actual dates does not change these derived values.
			setTargetAndActualDates(activity, mboObject);
			
			// Set Actual times for completed work //
			setActualDatesForCompletedWork(activity, mboObject);
			
			// set estimated cost property
			setEstimatedCost(activity, mboObject);
	
			
		} catch (Exception e) {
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
		// The external value of the internal APPR status is looked up so the work order's own
		// external status can be ranked against it.
		String apprExternalStatus = translate.toExternalDefaultValue("WOSTATUS", "APPR", mboObject);
		String woExternalStatus = mboObject.getString("status");
		int statusComparedToAppr = WOStatusHandler.compareStatusPosition(woExternalStatus,
				apprExternalStatus, translate);
		// Only a result of -1, the status ranking before approval, marks the costs as estimated;
		// an approved or later status leaves the flag false.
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
		
		// The length of the activity interval fills one missing end of each pair; e.g. a target
		// finish of 17:00 with a 3-hour interval gives a target start of 14:00.
		long durationInMillis = activity.getTimeInterval().getDuration().getMillis();
		if (targetStart == null && targetFinish != null) {
			long targetFinishInMillis = targetFinish.getTime();
			long targetStartInMillis = targetFinishInMillis - durationInMillis;
			targetStart = new Date(targetStartInMillis);
		} else if (targetStart != null && targetFinish == null) {
			long targetStartInMillis = targetStart.getTime();
			long targetFinishInMillis = targetStartInMillis + durationInMillis;
			targetFinish = new Date(targetFinishInMillis);
		}
		
		// A missing actual start is the actual finish minus the interval length, but a missing
		// actual finish is taken as the server's current date, as if the work were still running.
		if (actualStart == null && actualFinish != null) {
			long actFinishInMillis = actualFinish.getTime();
			long actStartInMillis = actFinishInMillis - durationInMillis;
			actualStart = new Date(actStartInMillis);
		} else if (actualStart != null && actualFinish == null) {
			actualFinish = MXServer.getMXServer().getDate();
		}
		
		// Scheduled dates are filled the same way as target dates.
		if (scheduledStart == null && scheduledFinish != null) {
			long scheduledFinishInMillis = scheduledFinish.getTime();
			long scheduledStartInMillis = scheduledFinishInMillis - durationInMillis;
			scheduledStart = new Date(scheduledStartInMillis);
		} else if (scheduledStart != null && scheduledFinish == null) {
			long scheduledStartInMillis = scheduledStart.getTime();
			long scheduledFinishInMillis = scheduledStartInMillis + durationInMillis;
			scheduledFinish = new Date(scheduledFinishInMillis);
		}
		
		// A pair with both ends missing stays null in the properties.
		activity.setProperty("_TARGETSTART", targetStart);
		activity.setProperty("_TARGETFINISH", targetFinish);
		activity.setProperty("_ACTUALSTART", actualStart);
		activity.setProperty("_ACTUALFINISH", actualFinish);
		activity.setProperty("_SCHEDULESTART", scheduledStart);
		activity.setProperty("_SCHEDULEFINISH", scheduledFinish);
	}
	
	
	protected void setActualDatesForCompletedWork(MXActivity activity, MboRemote mboObject) throws Exception {
		// Only work whose internal WOSTATUS is COMP is moved; work in any other status keeps the
		// interval from initialization.
		String currentStatus = mboObject.getString("STATUS");
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String currentInternalStatus = translate.toInternalString("WOSTATUS", currentStatus);
		if (currentInternalStatus.equals("COMP")) {
			Date actualStart = mboObject.getDate("ACTSTART");
			Date actualEnd = mboObject.getDate("ACTFINISH");
			
			// Both actual dates give the real span; a single actual date gives a zero-length
			// interval at that date; with neither the interval is left unchanged.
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
		// The priority is kept as text, null when the work order has none.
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
        double resultHours = result/3600000.0;
                                          
                         
         // Example: 09:00 and 10:30 on the same day, in either order, differ by 5,400,000 ms,
         // which gives 1.5 hours.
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
		// The work order's INTERRUPTIBLE flag is the default; the activity's own value replaces it
		// only when the SKDACTIVITY property for this object name is persistent and not internal.
		boolean isInterruptible = mboObject.getBoolean("INTERRUPTIBLE");
		
		SKDDD skdDD = SKDDD.getSKDDD();
		String objectName = getObjectName();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD.getPropertyInfoMap("SKDACTIVITY", objectName);
		
		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = propertyInfoMap.get("INTERRUPTIBLE");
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
		// Checks run in order and the first match wins: group assignment projects, an MBO flagged
		// READONLY, a history record, then an internal status of CLOSE, CAN or COMP; anything else
		// is marked editable.
		String useWith = getProjectMbo().getString("USEWITH");
		if ((useWith != null) && useWith.equals("GRPASSIGN")){
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}
		
		boolean readonly = mboObject.isFlagSet(MboConstants.READONLY);		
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
		// E.g. an external status whose internal value is COMP makes the activity read-only, while
		// APPR leaves it editable.
		if (currentInternalStatus.equals("CLOSE") || currentInternalStatus.equals("CAN") || currentInternalStatus.equals("COMP")) {
			activity.setProperty("_READONLY", Boolean.TRUE);
			return;
		}	
		
		activity.setProperty("_READONLY", Boolean.FALSE);	
	}
	
	
	private void setActivityIsTask (MXActivity activity, MboRemote mboObject) throws Exception {
		// The istask flag becomes _ISTASK, which ActivityComparator reads to order task children
		// against non-task children.
		boolean isTask = mboObject.getBoolean("istask");
		if (isTask) {
			activity.setProperty("_ISTASK", Boolean.TRUE);
		} else {
			activity.setProperty("_ISTASK", Boolean.FALSE);
		}	
	}
	
	private void setActivityInternalStatus(MXActivity activity, MboRemote mboObject) throws Exception {
		// The work order status is the default; a persistent, non-internal STATUS property on the
		// activity overrides it.
		String status = mboObject.getString("status");
		
		SKDDD skdDD = SKDDD.getSKDDD();
		String objectName = getObjectName();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD.getPropertyInfoMap("SKDACTIVITY", objectName);
		
		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = propertyInfoMap.get("STATUS");
			if (pInfo != null && pInfo.isPersistent() && !pInfo.isInternal()) {
				// Hence we give precedence to the actual Activity object property
				status = (String) activity.getProperty("STATUS");
			}
		}
		
		// The external status is translated through the WOSTATUS domain without throwing; a null
		// status leaves _INTERNALSTATUS untouched.
		if (status != null) {
			String statusStr = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalStringNoException("WOSTATUS", status, mboObject);
			activity.setProperty("_INTERNALSTATUS", statusStr);
		}
	}
	
	private void setAppLinkForActivity(MXActivity activity, String objectName, MXGanttModel model) throws Exception {
		HashMap<String, HashMap<String, String>> applinkMap = new HashMap<String, HashMap<String, String>>();
		
		// _WOCLASS comes from loadActivity with an MBO; without it no link information is set.
		String woClass = (String)activity.getProperty("_WOCLASS");
		if (woClass != null) {
			// The model caches link information per internal work order class; a cached non-empty
			// map is reused, otherwise the defaults below are computed and cached.
			String tempClass = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOCLASS", woClass);
			applinkMap = model.getActivityApplinkList(tempClass);	
			if (applinkMap != null && !applinkMap.isEmpty()) {
				activity.setProperty("_APPLINKINFO", applinkMap);
			} else {
				// Each known class maps to a default application and object, e.g. CHANGE to CHANGE
				// and WOCHANGE; any other class stores whatever the model returned.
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

	// use this method to obtain applink and applinkobject name from
	// the scheduler property definitions
	private HashMap<String, HashMap<String, String>> getApplinkInfo(
			String defaultAppName, String objectName, String propertyName)
			throws Exception {
		// Returns a map from the property name, here WONUM, to an inner map holding SKDAPPLINKOBJ
		// and SKDAPPLINKAPP entries.
		HashMap<String, String> appAndObjectMap = new HashMap<String, String>();
		HashMap<String, HashMap<String, String>> applinkMap = new HashMap<String, HashMap<String, String>>();
		SKDDD skdDD = SKDDD.getSKDDD();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD
				.getPropertyInfoMap("SKDACTIVITY", objectName);

		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = propertyInfoMap.get(propertyName);

			if (pInfo != null) {
				String applinkObject = pInfo.getApplinkObject();
				List<String> apps = pInfo.getApplinkAppList();
				// The configured applications are joined with commas, so a list of A and B gives
				// A,B.
				StringBuffer appList = new StringBuffer();
				if (apps != null) {
					for (int i = 0; i < apps.size(); i++) {
						if (i > 0) {
							appList.append(",");
						}
						appList.append(apps.get(i));
					}
				}
				// Configured values are used only when both an object and at least one application
				// exist; otherwise the inner map stays empty but is still stored under the
				// property name.
				if (applinkObject != null && applinkObject.trim().length() > 0
						&& appList.toString().length() > 0) {
					appAndObjectMap.put("SKDAPPLINKOBJ", applinkObject);
					appAndObjectMap.put("SKDAPPLINKAPP", appList.toString());
				}
			} else // no property info: fall back to the defaults
			{
				appAndObjectMap.put("SKDAPPLINKAPP", defaultAppName);
				appAndObjectMap.put("SKDAPPLINKOBJ", objectName);
			}
			applinkMap.put(propertyName, appAndObjectMap);
		}
		// When no property map exists for the object the outer map is returned empty.
		return applinkMap;
	}

	@Override
	protected void addObjectToModel(IlvGanttModel model, Object object,
			Object parentObject) {
		// Both objects are expected to be MXActivity instances; the child is added under the given
		// parent.
		MXActivity generalActivity = (MXActivity) object;
		MXActivity parentActivity = (MXActivity) parentObject;
		model.addActivity(generalActivity, parentActivity);
	}

	protected String getDefaultStatusRestriction() throws SchedulerException {
		StringBuffer restrictionBuf = new StringBuffer();
		try {
			// The restriction only excludes history records; the status itself is not filtered.
			restrictionBuf.append(" ( historyflag = 0) ");
			return restrictionBuf.toString();
		} catch (Exception ex) {
			throw new SchedulerException("failedtogetdefaultrestriction", ex);
		}
	}

   /**
    * Maps each work order object name to its internal WOCLASS value; used for the class
    * restriction and to build the CASE that picks refobjname in populateActivities and
    * activityRecordCount.
    */
   protected static HashMap<String, String> woClassMap = new HashMap<String, String> ();

	static {
		woClassMap.put("WORKORDER", "WORKORDER");

		woClassMap.put("WOCHANGE", "CHANGE");

		woClassMap.put("WORELEASE", "RELEASE");
		woClassMap.put("WOACTIVITY", "ACTIVITY");
	}

	public String getWOClassRestriction(String objectName)
			throws SchedulerException {

		StringBuffer restrictionBuf = new StringBuffer();
		try {
			Translate translate = MXServer.getMXServer().getMaximoDD()
					.getTranslator();
			// The object name picks the internal class, e.g. WOCHANGE gives CHANGE, and the
			// translator expands it to the list of external values placed inside in (...).
			String woClassInternal = woClassMap.get(objectName);
			String woClassList = translate.toExternalList("WOCLASS",
					woClassInternal);

			// The result has the shape (woclass in (<external list>)).
			restrictionBuf.append("(");
			restrictionBuf.append("woclass in (").append(woClassList)
					.append(")");
			restrictionBuf.append(")");

			return restrictionBuf.toString();
		} catch (Exception ex) {
			throw new SchedulerException("failedtogetdefaultrestriction", ex);
		}
	}

	public String getDefaultRestriction(String objectName)
			throws SchedulerException {
		StringBuffer buf = new StringBuffer();
		String statusRestriction = getDefaultStatusRestriction();
		String woClassRestriction = getWOClassRestriction(objectName);

		// E.g. ((woclass in (<list>)) and ( historyflag = 0) ), later combined with the MboSet's
		// own where clause by getCompleteQueryWhere.
		buf.append("(").append(woClassRestriction).append(" and ")
				.append(statusRestriction).append(")");

		return buf.toString();
	}

	public String getCompleteQueryWhere(String objectName,
			HashMap<String, ArrayList<String>> queryMap)

	throws MXException, RemoteException {

		UserInfo userInfo = getUserInfo();

		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote msr = mxServer.getMboSet(objectName, userInfo);

		// The set's complete where clause is the part the set applies on its own; it is combined
		// with the class and history restriction below.
		String defaultCompleteWhere = msr.getCompleteWhere();

		String defaultRestrictionWhere = getDefaultRestriction(objectName);
		String allWosAccessWhere = "";
		defaultCompleteWhere = defaultCompleteWhere.trim();
		defaultRestrictionWhere = defaultRestrictionWhere.trim();
		// Both parts are joined with and when both exist; either alone is used as it is.
		if (defaultCompleteWhere.length() > 0) {
			allWosAccessWhere = defaultCompleteWhere;

			if (defaultRestrictionWhere.length() > 0) {
				allWosAccessWhere = "(" + allWosAccessWhere + ") and ("
						+ defaultRestrictionWhere + ")";
			}
		} else {
			allWosAccessWhere = defaultRestrictionWhere;
		}
		StringBuffer tmpAccessBuf = new StringBuffer();
		StringBuffer tmpQueryBuf = new StringBuffer();
		// queryMap must hold a list for objectName; its entries are joined with or.
		ArrayList<String> queries = queryMap.get(objectName);
		int queriesListSize = queries.size();
		if (allWosAccessWhere.trim().length() > 0) {
			tmpAccessBuf.append("(").append(allWosAccessWhere).append(") ");
		}

		// With nothing to restrict and no queries the result is (1=2), matching no rows; access
		// text without any query becomes access and (1=2), which also matches nothing.
		if (tmpAccessBuf.length() == 0 && queriesListSize == 0) {
			tmpAccessBuf.append(" (1=2) ");
		} else {
			for (int i = 0; i < queriesListSize; i++) {
				if (i > 0) {
					tmpQueryBuf.append(" or ");
				}
				tmpQueryBuf.append("(").append(queries.get(i)).append(")");
			}
			if (tmpQueryBuf.length() == 0) {
				if (tmpAccessBuf.length() > 0) {
					tmpAccessBuf.append(" and (1=2) ");
				} else {
					tmpAccessBuf.append(" (1=2) ");
				}
			} else {
				// E.g. access A with queries q1 and q2 gives (A)  and ( (q1) or (q2) ).
				tmpAccessBuf.append(" and ( ");
				tmpAccessBuf.append(tmpQueryBuf.toString());
				tmpAccessBuf.append(" ) ");
			}
		}
		tmpAccessBuf = new StringBuffer(new SqlFormat(tmpAccessBuf.toString())
				.format(msr.getMboSetInfo(), msr));
		return tmpAccessBuf.toString();
	}

	@Override
	public int activityRecordCount(HashMap<String, ArrayList<String>> queryMap)
			throws SchedulerException {
		// Counts the rows the insert in populateActivities would add, using the same joins and
		// filters, without changing any data.
		int count = 0;
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt = null;
		try {
			String projectId = new Long(getProjectMbo().getUniqueIDValue())
					.toString();
			MXServer mxServer = MXServer.getMXServer();

			MaximoDD maximoDD = mxServer.getMaximoDD();

			dbManager = mxServer.getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());

			String skdOrgid = getProjectMbo().getString("orgid");
			String orgQuery = null;
			// The project's org restricts both the work order and its ancestor row; an empty org
			// applies no org filter.
			if (skdOrgid != null && skdOrgid.trim().length() > 0) {
				skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'"; // convert
																			// to
																			// sql
																			// literal
				orgQuery = " and wo.orgid = " + skdOrgid
						+ " and wo.orgid = woan.orgid ";
			}
			StringBuffer queryBufCreate = new StringBuffer();

			StringBuffer caseStatement = new StringBuffer();

			// get external list of Wo Class

			Translate translate = maximoDD.getTranslator();
			Iterator<String> woClassObjectNameIterator = woClassMap.keySet()
					.iterator();
			while (woClassObjectNameIterator.hasNext()) {
				String woClassObjectName = woClassObjectNameIterator.next();
				String woClassInternal = woClassMap.get(woClassObjectName);
				String woClassExternalList = translate.toExternalList(
						"WOCLASS", woClassInternal);

				StringBuffer caseCondition = new StringBuffer();
				caseCondition.append("(");

				StringTokenizer tokenizer = new StringTokenizer(
						woClassExternalList, ",");

				while (tokenizer.hasMoreTokens()) {
					String externalValue = tokenizer.nextToken();
					caseCondition.append("wo.woclass = ")
							.append(externalValue);
					if (tokenizer.hasMoreTokens()) {
						caseCondition.append(" or ");
					}
				}
				caseCondition.append(") then '").append(woClassObjectName)
						.append("'");

				caseStatement.append("when ")
						.append(caseCondition.toString()).append(" ");

			}

			// Each workorder row is joined to its woancestor rows on wonum and site, so one work
			// order appears once per ancestor level before the filters below narrow it.
			queryBufCreate.append("select count(*) ");
			queryBufCreate.append("from workorder ").append(" wo, woancestor woan ");
			queryBufCreate.append("where wo.wonum = woan.wonum ");

			if (orgQuery != null) {
				queryBufCreate.append(orgQuery);
			}
			queryBufCreate
					.append(" and wo.siteid = woan.siteid  and ");

			// Non-task work orders pass this clause; a task passes only when its parent has
			// inctasksinsched = 1.
			queryBufCreate
					.append(" (exists (select 1 from workorder where wonum = woan.wonum and siteid = woan.siteid and istask = 0 ) or ")
					.append("  exists (select 1 from workorder x where wonum = woan.wonum and siteid = woan.siteid and istask = 1 ")
					.append("\tand parent in (select wonum from  workorder  where wonum = x.parent and siteid = woan.siteid and inctasksinsched = 1)) ")
					.append(" )");

			// Add complete where condition for each MBO set from
			// existing query, security group and default WO restriction
			
			StringBuffer queryBuf1 = new StringBuffer();
			StringBuffer queryBuf2 = new StringBuffer();
			StringBuffer queryBuf3 = new StringBuffer();
			String tmpAccessBuf;

			Iterator<String> objNameIterator = queryMap.keySet().iterator();
			while (objNameIterator.hasNext()) {
				String objectName = objNameIterator.next();
				MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
				String entityName = mboSetInfo.getEntityName();
				entityName = entityName.toLowerCase();

				// For each object in the query map: queryBuf1 lists work orders matching its where
				// clause, queryBuf2 lists work orders below a matching one, and queryBuf3 lists
				// matching work orders below woan.wonum.
				tmpAccessBuf = getCompleteQueryWhere(objectName, queryMap);
				if (queryBuf1.length() > 0) {
					queryBuf1
							.append(" union ");
				}

				queryBuf1.append("(select wonum from ").append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf1.append("(").append(tmpAccessBuf).append(")");
				queryBuf1.append(")");

				if (queryBuf2.length() > 0) {
					queryBuf2.append(" union ");
				}
				queryBuf2
						.append("(select wonum from woancestor where hierarchylevels > 0 and ")
						.append(" ancestor in (select wonum from  ")
						.append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf2.append("(").append(tmpAccessBuf).append(" )")
						.append(") and siteid=woan.siteid ) ");

				if (queryBuf3.length() > 0) {
					queryBuf3.append(" union ");
				}

				queryBuf3
						.append("(select wonum from woancestor where siteid = woan.siteid and ancestor = woan.wonum and hierarchylevels > 0 and ")
						.append(" wonum in (select wonum from ")
						.append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf3.append("(").append(tmpAccessBuf).append(" )")
						.append(") and siteid=woan.siteid ) ");

			}

			// A row survives when its ancestor matches a query and is not itself below another
			// match, so the ancestor is the top-most match in its chain, and when its work order
			// is not listed by queryBuf3.
			if (queryBuf1.length() > 0) {
				queryBufCreate.append(" and (");
				queryBufCreate
						.append(" (woan.ancestor) in (").append(queryBuf1)
						.append(" )")
						.append(" and (woan.ancestor) not in (")
						.append(queryBuf2).append(" )")
						.append(" and (woan.wonum) not in (")
						.append(queryBuf3).append(" ) ").append(" )");

			} else {
				// With an empty query map no row qualifies.
				queryBufCreate.append(" and (1=2)");
			}

			// check for valid activity status or child

			queryBufCreate
					.append(" and (woan.wonum) in (select wonum from ")
					.append(" workorder ")
					.append(" where wonum = woan.wonum and siteid = woan.siteid ")
					.append(" and ( ").append(" ( ")
					.append(getDefaultStatusRestriction())
					.append(" ) ) ")
					.append(" or exists (select * from ")
					.append(" workorder ")
					.append(" where parent = woan.wonum and siteid = woan.siteid and ")
					.append(getDefaultStatusRestriction())
					.append(" ) ")
					.append(" ) ")
					.append(" and (wo.workorderid not in (select objectid from skdactivity where skdprojectid = ")
					.append(projectId).append(" and objectname = '")
					.append("WORKORDER").append("'))");

			stmt = connection.createStatement();
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBufCreate.toString());
			}

			long startTime = System.currentTimeMillis();

			ResultSet rs = stmt.executeQuery(queryBufCreate.toString());
			while (rs.next()) {
				// count(*) returns a single row, so the loop reads the count once.
				count = rs.getInt(1);
			}
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			if (sqlLogger.isInfoEnabled()) {
				// The actcount message gets the login user, the connection's SPID, the project,
				// the elapsed milliseconds and the count.
				Object[] params = {
						userInfo.getLoginUserName(),
						ConnUtil.getSPID(connection), 
						projectId,
						timeTaken, count };

				SKDAppService.logDebugStatementForInfo(sqlLogger,
						"actcount", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
					connection, projectId, timeTaken, queryBufCreate.toString());

		} catch (Exception ex) {
			throw new SchedulerException("failedtopopulateactivities", ex);
		} finally {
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
		return count;
	}

   /**
    * This method populates activities for a project
    * @param queryMap maps object names to the query access restrictions
    * @throws SchedulerException if any error occurs
    */
   @Override
   public void populateActivities( HashMap<String, ArrayList<String>> queryMap) throws SchedulerException
   {
      // Start time for the total duration printed at the end.
      long st = System.currentTimeMillis();
      
      UserInfo userInfo = getUserInfo();
      DBManager dbManager = null;
      Connection connection = null;
      // Each step uses its own statement, closed and nulled right after use, so finally only
      // closes those a failure left open.
      Statement stmt = null, stmt1 = null, stmt2 = null, stmt3 = null, stmt4 = null, stmt5 = null,stmt6 = null,stmt7 = null, stmt8 = null, stmt9=null, stmt10=null;
      MXLogger sqlLogger = getSqlLogger(); 
      String useWith=null,STRING_CONCATENATION_CHAR="||";
      
      try
      {         
         String projectId = new Long(this.getProjectMbo().getUniqueIDValue()).toString();
         boolean preserveSkdData = this.getProjectMbo().getBoolean("preserveskddata");
         useWith = this.getProjectMbo().getString("USEWITH"); 
         
         MXServer mxServer = MXServer.getMXServer();   
         int dbType = mxServer.getDBPlatform();
         MaximoDD maximoDD = mxServer.getMaximoDD();
         dbManager = mxServer.getDBManager();
         connection = dbManager.getConnection(userInfo.getConnectionKey());
         
         // For the default group assignment scenario every activity's modified flag is cleared
         // first, so the refresh updates below, which skip modified rows, can overwrite all of
         // them.
         if(useWith!=null && useWith.equals("GRPASSIGN") && this.getProjectMbo().getBoolean("DFLTSCENARIO")==true)
         {
         //update queries for modified records for default scenario for grpassign
         StringBuffer queryBufUpdateModified = new StringBuffer();
         queryBufUpdateModified.append("update skdactivity set modified=0  ");
         queryBufUpdateModified.append("where skdprojectid = ");
         queryBufUpdateModified.append(projectId); 
         stmt10 = connection.createStatement();
         if (sqlLogger.isInfoEnabled())
         {
            sqlLogger.info(queryBufUpdateModified);
         }
         long startTimemod = System.currentTimeMillis();
         int noOfRecordsUpdatedmod = stmt10.executeUpdate(queryBufUpdateModified.toString());
         long endTimemod = System.currentTimeMillis();
         long timeTakenmod = endTimemod - startTimemod;
         if (sqlLogger.isInfoEnabled())
         {
            Object[] testUpdate = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTakenmod, noOfRecordsUpdatedmod};
            SKDAppService.logDebugStatementForInfo(sqlLogger,"actupdate", testUpdate);
         }
         SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTakenmod, queryBufUpdateModified.toString());
         stmt10.close();
         stmt10 = null;
         // Each step is committed as it completes; a later failure rolls back only the uncommitted
         // step.
         connection.commit();
         
         }
         String skdOrgid = this.getProjectMbo().getString("orgid");   
         String orgQuery = null;
         if (skdOrgid != null && skdOrgid.trim().length() > 0)
         { 
            skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'";       
            orgQuery = " and wo.orgid = " + skdOrgid + " and wo.orgid = woan.orgid ";
         }
         StringBuffer queryBufCreate = new StringBuffer();
            STRING_CONCATENATION_CHAR = "||";
         // SQLSERVER concatenates strings with +, the other platforms with ||.
         if (dbType == DBManager.SQLSERVER) 
         {
            STRING_CONCATENATION_CHAR = "+";
         }
         
         StringBuffer caseStatement = new StringBuffer();
         Translate translate = maximoDD.getTranslator();
         // Builds a CASE that maps wo.woclass to an object name: each internal class expands to
         // its external values, e.g. when (wo.woclass = <v1> or wo.woclass = <v2>) then
         // 'WOCHANGE'; unmatched classes fall to WORKORDER.
         Iterator<String> woClassObjectNameIterator = woClassMap.keySet().iterator();
         while (woClassObjectNameIterator.hasNext())
         {
            String woClassObjectName = woClassObjectNameIterator.next();
            String woClassInternal = woClassMap.get(woClassObjectName);
            String woClassExternalList = translate.toExternalList("WOCLASS", woClassInternal);
            
            StringBuffer caseCondition = new StringBuffer();
            caseCondition.append("(");            
            StringTokenizer tokenizer = new StringTokenizer(woClassExternalList, ",");
            while ( tokenizer.hasMoreTokens() )
            {
               String externalValue = tokenizer.nextToken();
               caseCondition.append("wo.woclass = ");
               caseCondition.append(externalValue);
               if ( tokenizer.hasMoreTokens() )
                  caseCondition.append(" or ");
            }
            caseCondition.append(") then '");
            caseCondition.append(woClassObjectName);
            caseCondition.append("'");
            
            caseStatement.append("when ");
            caseStatement.append(caseCondition.toString());
            caseStatement.append(" ");
         }
         
         /** add work orders to activity (if they have not been added already) */
        queryBufCreate.append("insert into skdactivity (name, initialized, starttime, endtime, duration, skdprojectid, "); 
        // Inserts one uninitialized activity per qualifying work order with its description,
        // scheduled dates, estimate, the CASE result as refobjname and the id
        // WORKORDER_<wonum>_<siteid>_<orgid>, e.g. WORKORDER_1001_S1_O1.
        queryBufCreate.append("objectname, refobjname, objectid, objrowstamp, id, parentid ) ");   
        queryBufCreate.append("select wo.description, 0, wo.schedstart, wo.schedfinish, wo.estdur, ");
        queryBufCreate.append( projectId);
        queryBufCreate.append(", ");
        queryBufCreate.append("'WORKORDER',");
        queryBufCreate.append("(case ");
        queryBufCreate.append(caseStatement.toString());
        queryBufCreate.append("  else 'WORKORDER' end) as refobject, ");
        queryBufCreate.append( " wo.workorderid, wo.rowstamp, " );
        queryBufCreate.append( "('WORKORDER'");
        queryBufCreate.append( " ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append( " '_' ");
        queryBufCreate.append( STRING_CONCATENATION_CHAR) ;
        queryBufCreate.append( " wo.wonum ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.siteid ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.orgid) as id, ");
        queryBufCreate.append("");
        queryBufCreate.append("");
        queryBufCreate.append("");
        queryBufCreate.append("");
        // The level-0 ancestor row, the work order itself being its top-most match, gives a null
        // parentid; other rows build it from wo.parent, e.g. WORKORDER_1000_S1_O1. Parent ids are
        // recomputed after the insert anyway.
        queryBufCreate.append("case when woan.hierarchylevels = 0  then null else  ");
        queryBufCreate.append( "('WORKORDER'");
        queryBufCreate.append(" ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append( " wo.parent");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.siteid ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.orgid) end parentid ");
        queryBufCreate.append(" from workorder ");
        queryBufCreate.append(" wo, woancestor woan ");
        queryBufCreate.append("where wo.wonum = woan.wonum ");
        if (orgQuery != null)
            queryBufCreate.append(orgQuery);
        queryBufCreate.append(" and wo.siteid = woan.siteid ");
        queryBufCreate.append(" and ");
        queryBufCreate.append(" ( exists (select 1 from "+ "workorder"+" where wonum = woan.wonum and siteid = woan.siteid and istask = 0 ) or ");
        queryBufCreate.append(" exists (select 1 from workorder x where wonum = woan.wonum and siteid = woan.siteid and istask = 1 ");
        queryBufCreate.append("\tand parent in (select wonum from  workorder "+" where wonum = x.parent and siteid = woan.siteid and inctasksinsched = 1)) ");               
        queryBufCreate.append(" )");  
        
        StringBuffer queryBuf1 = new StringBuffer();
        StringBuffer queryBuf2 = new StringBuffer();
        StringBuffer queryBuf3 = new StringBuffer();        
        
        // The same three subqueries as in activityRecordCount place each work order under its
        // top-most matching ancestor.
        Iterator<String> objNameIterator = queryMap.keySet().iterator();
          while (objNameIterator.hasNext())
          {
              String objectName = objNameIterator.next();
              MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
              String entityName = mboSetInfo.getEntityName();
              entityName = entityName.toLowerCase();
              
              String tmpAccessBuf = this.getCompleteQueryWhere(objectName, queryMap);
              
              if (queryBuf1.length() > 0)
                 queryBuf1.append(" union ");
              queryBuf1.append("(select wonum from ");
              queryBuf1.append(entityName);
              queryBuf1.append(" where siteid = woan.siteid and ");
              queryBuf1.append("("); 
              queryBuf1.append(tmpAccessBuf);
              queryBuf1.append(")");
              queryBuf1.append(")");

              if(queryBuf2.length() > 0)
                 queryBuf2.append(" union ");
              queryBuf2.append("(select wonum from woancestor where hierarchylevels > 0 and ");
              queryBuf2.append(" ancestor in (select wonum from  ");
              queryBuf2.append(entityName);
              queryBuf2.append(" where siteid = woan.siteid and ");
              queryBuf2.append("("); 
              queryBuf2.append(tmpAccessBuf);
              queryBuf2.append( " )");                 
              queryBuf2.append(") and siteid=woan.siteid ) ");
              
              if(queryBuf3.length() > 0)
                 queryBuf3.append(" union ");
              queryBuf3.append("(select wonum from woancestor where siteid = woan.siteid and ancestor = woan.wonum and hierarchylevels > 0 and ");
              queryBuf3.append(" wonum in (select wonum from ");
              queryBuf3.append(entityName);
              queryBuf3.append(" where siteid = woan.siteid and ");
              queryBuf3.append("("); 
              queryBuf3.append(tmpAccessBuf);
              queryBuf3.append( " )");                 
              queryBuf3.append(") and siteid=woan.siteid ) ");             
          }
         
         if (queryBuf1.length() > 0 )
         {
            queryBufCreate.append(" and (");
            queryBufCreate.append(" (woan.ancestor) in (");
            queryBufCreate.append(queryBuf1);
            queryBufCreate.append(" )");
            queryBufCreate.append(" and (woan.ancestor) not in (");
            queryBufCreate.append(queryBuf2);
            queryBufCreate.append(" )");
            queryBufCreate.append(" and (woan.wonum) not in (");
            queryBufCreate.append(queryBuf3);
            queryBufCreate.append(" ) ");
            queryBufCreate.append(" )");
         }
         else
         {
            if (dbType == DBManager.DB2)
               queryBufCreate.append(" and (woan.wonum='<0xyz')");
            else
               queryBufCreate.append(" and (1=2)");
         }     
         // Only work orders that pass the history restriction, or have a child that does, and are
         // not yet in the project are inserted, so rerunning does not duplicate rows.
         queryBufCreate.append(" and (woan.wonum) in (select wonum from "+" workorder ");
         queryBufCreate.append( " where wonum = woan.wonum and siteid = woan.siteid "); 
         queryBufCreate.append( " and ( "); 
         queryBufCreate.append(" ( "); 
         queryBufCreate.append( getDefaultStatusRestriction() );
         queryBufCreate.append( " ) ) "); 
         queryBufCreate.append(" or exists (select * from " + " workorder ");
         queryBufCreate.append( " where parent = woan.wonum and siteid = woan.siteid and "); 
         queryBufCreate.append( getDefaultStatusRestriction() );
         queryBufCreate.append( " ) "); 
         queryBufCreate.append( " ) "); 
         queryBufCreate.append(" and (wo.workorderid not in (select objectid from skdactivity where skdprojectid = ");
         queryBufCreate.append(projectId);
         queryBufCreate.append(" and objectname = 'WORKORDER'))");
         
         // Refresh statements are built per object name; the TreeSet runs them in alphabetical
         // order.
         ArrayList<String> queryChangeList = new ArrayList<String>();
         /** modify work order to activity if work order attributes (description,starttime,endtime) have been updated */
         
         TreeSet<String> refObjNameSet = new TreeSet<String>();
         refObjNameSet.add("WORKORDER");
         refObjNameSet.add("WOCHANGE");
         refObjNameSet.add("WOACTIVITY");
         refObjNameSet.add("WORELEASE");
         
         objNameIterator = refObjNameSet.iterator();
         while (objNameIterator.hasNext())
         {
          String objectName = objNameIterator.next();
          MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
          String entityName = mboSetInfo.getEntityName();
          entityName = entityName.toLowerCase();
         
          StringBuffer queryBufChange = new StringBuffer();
          // Both forms copy rowstamp, description, dates and estimate from the source row, but
          // only into rows not flagged modified, whose stored rowstamp differs and whose source
          // has a scheduled start; SQLSERVER uses update ... from with a join, the others a
          // row-value subquery.
          if (dbType == DBManager.SQLSERVER)
          {
             queryBufChange.append("update skdactivity set objrowstamp = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".rowstamp ,name = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".description,starttime = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".schedstart, ");
             queryBufChange.append("duration = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".estdur, ");
             queryBufChange.append(" endtime = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".schedfinish from skdactivity inner join ");      
             queryBufChange.append(entityName);  
             queryBufChange.append(" on skdactivity.objectid = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".workorderid  "); 
             queryBufChange.append( " ");
             queryBufChange.append("where skdprojectid = ");
             queryBufChange.append(projectId);      
             queryBufChange.append(" and refobjname = '");
             queryBufChange.append(objectName);
              
             queryBufChange.append("'  and (modified is null or modified = 0)");
             queryBufChange.append("  and skdactivity.objrowstamp not in (select rowstamp from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = skdactivity.objectid) ");
             queryBufChange.append(" and exists ( select 1 from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where schedstart is not null and workorderid = skdactivity.objectid) ");
              
         }
         else
         {
             queryBufChange.append("update skdactivity y1 ");          
             queryBufChange.append("set (objrowstamp, name, starttime, endtime, duration) = (select rowstamp, description, schedstart, schedfinish, estdur from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = y1.objectid) ");
             queryBufChange.append("where skdprojectid = ");
             queryBufChange.append(projectId);     
             queryBufChange.append(" and refobjname = '");
             queryBufChange.append(objectName);
             queryBufChange.append("'");
             queryBufChange.append("  and (modified is null or modified = 0)");
             queryBufChange.append("  and y1.objrowstamp not in (select rowstamp from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = y1.objectid) ");
             queryBufChange.append(" and exists ( select 1 from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where schedstart is not null and workorderid = y1.objectid) ");
         }
         queryChangeList.add(queryBufChange.toString());
         }
         
         // These run after the full refresh, so rows it already synced carry the current rowstamp
         // and are skipped; the rest, including modified or unscheduled rows, get only the new
         // description and rowstamp.
         ArrayList<String> queryChangeDescList = new ArrayList<String>();
         /**update name for workorder and related records even though start date and finish date not changed. The name is updated with a separate query
          * so that it changes even when the record is not scheduled */
        objNameIterator = refObjNameSet.iterator();
        while (objNameIterator.hasNext())
        {
         String objectName = objNameIterator.next();
         MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
         String entityName = mboSetInfo.getEntityName();
         entityName = entityName.toLowerCase();     
         StringBuffer queryBufChangeDesc = new StringBuffer();
         if (dbType == DBManager.SQLSERVER)
         {
             queryBufChangeDesc.append("update skdactivity set objrowstamp = ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".rowstamp ,name = ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".description ");          
             queryBufChangeDesc.append("from skdactivity inner join ");      
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" on ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".workorderid = skdactivity.objectid "); 
             queryBufChangeDesc.append("where skdprojectid = ");
             queryBufChangeDesc.append(projectId);      
             queryBufChangeDesc.append(" and refobjname = '");
             queryBufChangeDesc.append(objectName);
             queryBufChangeDesc.append("' ");
             queryBufChangeDesc.append("  and skdactivity.objrowstamp not in (select rowstamp from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = skdactivity.objectid) ");
              
         }
         else
         {
             queryBufChangeDesc.append("update skdactivity y1 ");          
             queryBufChangeDesc.append("set (objrowstamp, name) = (select rowstamp, description from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = y1.objectid) ");
             queryBufChangeDesc.append("where skdprojectid = ");
             queryBufChangeDesc.append(projectId);     
             queryBufChangeDesc.append(" and refobjname = '");
             queryBufChangeDesc.append(objectName);
             queryBufChangeDesc.append("' ");
             queryBufChangeDesc.append("  and y1.objrowstamp not in (select rowstamp from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = y1.objectid) ");
         }
         queryChangeDescList.add(queryBufChangeDesc.toString());
         }
         
         // The delete is built only when the project does not preserve scheduler data.
         StringBuffer queryBufDelete = new StringBuffer();
         if (preserveSkdData == false)        
         {
         /** delete activities for work orders that are no longer in scheduling project */
         queryBufDelete.append("delete from skdactivity ");
         // Removes WORKORDER activities whose work order no longer qualifies: it must exist, not
         // be history, lie under an ancestor matching a query in the same site and org, and be
         // top-level, a non-task, or a task with inctasksinsched under a parent that has it too.
         queryBufDelete.append("where skdprojectid = ");
         queryBufDelete.append(projectId);      
         queryBufDelete.append(" and objectname = 'WORKORDER'");
         queryBufDelete.append(" and not exists ( "); 
         queryBufDelete.append(     " select 1 ");
         queryBufDelete.append(     "from workorder wo, woancestor woan ");
         queryBufDelete.append(     "where wo.workorderid = skdactivity.objectid and wo.historyflag = 0 " );
         queryBufDelete.append(     "and wo.wonum = woan.wonum and wo.siteid = woan.siteid ");
         if (orgQuery != null)
            queryBufDelete.append(orgQuery);         
         
         queryBuf1 = new StringBuffer();
        objNameIterator = queryMap.keySet().iterator();
          while (objNameIterator.hasNext())
          {
              String objectName = objNameIterator.next();
              MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
              String entityName = mboSetInfo.getEntityName();
              entityName = entityName.toLowerCase();
              String tmpAccessBuf = this.getCompleteQueryWhere(objectName, queryMap);
              
              if (queryBuf1.length() > 0)
                 queryBuf1.append(" union ");
              queryBuf1.append("(select wonum from ");
              queryBuf1.append(entityName);
              queryBuf1.append(" where siteid = woan.siteid and orgid = woan.orgid  and ");
              queryBuf1.append("("); 
              queryBuf1.append(tmpAccessBuf);
              queryBuf1.append(")");
              queryBuf1.append(")");
          }
         
         if (queryBuf1.length() > 0 )
         {
            queryBufDelete.append(" and (");
            queryBufDelete.append(" (woan.ancestor) in (");
            queryBufDelete.append(queryBuf1);
            queryBufDelete.append(" )");
            queryBufDelete.append(" )");
         }
         else
         {            
            // With an empty query map the subquery matches nothing, so not exists holds and every
            // WORKORDER activity of the project is deleted.
            queryBufDelete.append(" and (1=2)");
         }  
         
         queryBufDelete.append(" and ((wo.parent is null) or (wo.parent is not null and wo.istask = 0) or ");
         queryBufDelete.append( "  (wo.parent is not null and wo.istask = 1 and wo.inctasksinsched=1 and wo.parent in (select wonum from workorder ");
         queryBufDelete.append(" where wonum = wo.parent and siteid = wo.siteid and orgid = wo.orgid and inctasksinsched = 1)))");
         queryBufDelete.append( ") ");
         }
         // Execution order: date refresh, description refresh, insert, delete, id and parent id
         // rebuilds, parent id clearing, then the assignment steps; the description pass depends
         // on running after the date refresh.
         long startTime = 0, endTime = 0;
         Iterator<String> queryChangeIterator = queryChangeList.iterator();
         while (queryChangeIterator.hasNext())
         {
             String queryChange = queryChangeIterator.next();
             
             stmt = connection.createStatement();
             if (sqlLogger.isInfoEnabled())
             {
                sqlLogger.info(queryChange);
             }
             
             startTime = System.currentTimeMillis();
             int noOfRecordsUpdated = stmt.executeUpdate(queryChange);
             endTime = System.currentTimeMillis();
             long timeTaken = endTime - startTime;
             if (sqlLogger.isInfoEnabled())
             {
                Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
                SKDAppService.logDebugStatementForInfo(sqlLogger,"actupdate", test);
             }
             SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryChange);
             stmt.close();
             stmt = null;
             /** commit activities */
             connection.commit();
         }
         
         Iterator<String> queryChangeDescIterator = queryChangeDescList.iterator();
         while (queryChangeDescIterator.hasNext())
         {
          String queryChangeDesc = queryChangeDescIterator.next();
            startTime = System.currentTimeMillis();
            stmt1  = connection.createStatement();
            if (sqlLogger.isInfoEnabled())
            {
               sqlLogger.info(queryChangeDesc.toString());
            }
            int noOfRecordsDescUpdated = stmt1.executeUpdate(queryChangeDesc.toString());
            endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            if (sqlLogger.isInfoEnabled())
            {
               Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsDescUpdated};
               SKDAppService.logDebugStatementForInfo(sqlLogger,"actdescupdate", test);
            }
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryChangeDesc.toString());
            stmt1.close();
            stmt1 = null;
            /** commit activities */
            connection.commit();
         }
         
         stmt2 = connection.createStatement();
         if (sqlLogger.isInfoEnabled())
         {
            sqlLogger.info(queryBufCreate.toString());
         }         
         startTime = System.currentTimeMillis();
         int noOfRecordsCreated = stmt2.executeUpdate(queryBufCreate.toString());
         endTime = System.currentTimeMillis();
         long timeTaken = endTime - startTime;
         if (sqlLogger.isInfoEnabled())
         {
            Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
            SKDAppService.logDebugStatementForInfo(sqlLogger,"actcreate", test);
         }
         SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufCreate.toString());
         stmt2.close();
         stmt2 = null;
         /** commit activities */
         connection.commit();
                  
         if (preserveSkdData == false)        
         {
            stmt3 = connection.createStatement();
             if (sqlLogger.isInfoEnabled())
             {
                sqlLogger.info(queryBufDelete.toString());
             }                
             startTime = System.currentTimeMillis();
             int noOfRecordsDeleted = stmt3.executeUpdate(queryBufDelete.toString());
             endTime = System.currentTimeMillis();
             timeTaken = endTime - startTime;
             if (sqlLogger.isInfoEnabled())
             {
                Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsDeleted};
                SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
             }
             SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufDelete.toString());
             System.out.println("** DELETE TIME: " + timeTaken + "; ROWS: " + noOfRecordsDeleted);
             stmt3.close();
             stmt3  = null;         
             /** commit activities */
             connection.commit();
         }
         
         /** update the id for work order activities */
         StringBuffer queryBufUpdateId = new StringBuffer();
         // Rebuilds every WORKORDER activity id of the project from its current work order as
         // WORKORDER_<wonum>_<siteid>_<orgid>, the same form the insert uses.
         queryBufUpdateId.append("update skdactivity ");
         queryBufUpdateId.append("set id = ");
         queryBufUpdateId.append(" (select 'WORKORDER_' ");
         queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" wonum ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append( " '_' ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append( " siteid ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" '_' ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" orgid ");
        queryBufUpdateId.append(" from workorder where workorderid = objectid and skdprojectid = ");
        queryBufUpdateId.append(projectId);
        queryBufUpdateId.append(") where skdprojectid = ");
        queryBufUpdateId.append(projectId);
        queryBufUpdateId.append(" and objectname = 'WORKORDER'");
         
         stmt4 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
            sqlLogger.info(queryBufUpdateId.toString());
          }
          
          startTime = System.currentTimeMillis();
          int noOfRecordsUpdated = stmt4.executeUpdate(queryBufUpdateId.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actidupdate", test);
          }
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateId.toString());
          stmt4.close();
          stmt4  = null;          
          /** commit activities */
          connection.commit();
          
          /** update the parentid for work order activities */          
          StringBuffer queryBufUpdateParentId = new StringBuffer();
          // Sets each parentid from the work order's parent in the same form, or null for a work
          // order without a parent.
          queryBufUpdateParentId.append("update skdactivity ");
          queryBufUpdateParentId.append("set parentid = ");
          queryBufUpdateParentId.append(" (select case when parent is null then null else 'WORKORDER_'  ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" parent ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" '_' ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" siteid ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" '_' ");   
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" orgid end ");
          queryBufUpdateParentId.append(" from workorder where workorderid = objectid and skdprojectid = ");
          queryBufUpdateParentId.append(projectId);
          queryBufUpdateParentId.append(") where skdprojectid = ");
          queryBufUpdateParentId.append(projectId);
          queryBufUpdateParentId.append(" and objectname = 'WORKORDER'");
          
          stmt6 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
             sqlLogger.info(queryBufUpdateParentId.toString());
          }          
          startTime = System.currentTimeMillis();
          noOfRecordsUpdated = stmt6.executeUpdate(queryBufUpdateParentId.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actparentupdate", test);
          }
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateParentId.toString());
          stmt6.close();
          stmt6  = null;          
          
          /** commit activities */
          connection.commit();
          
         /** update the parentid to null for skd activites whose parent's skd activity does not exist */
         StringBuffer queryBufUpdateParentIdNull = new StringBuffer();
         
         // A parentid pointing at a work order without a WORKORDER activity in this project is
         // cleared, e.g. work order 1001 with parent 1000 becomes top-level when 1000 is not in
         // the project. The parent is matched by wonum only.
         if (dbType == DBManager.SQLSERVER)
         {
            queryBufUpdateParentIdNull.append("update skdactivity  set parentid = null where skdprojectid = ")
                                      .append(projectId)
                                      .append("  and objectname = 'WORKORDER' ")
                                      .append(" and objectid not in (select workorderid from workorder where parent in (select wonum from workorder where workorderid in (select objectid from skdactivity where skdprojectid =  ")
                                      .append(projectId)
                                      .append(" and objectname = 'WORKORDER' ")
                                      .append(")))");
         }
         else
         {
            queryBufUpdateParentIdNull.append("update skdactivity  set parentid = null where skdprojectid = ")
                                      .append(projectId)
                                      .append("  and objectname = 'WORKORDER' ")
                                      .append(" and exists(select 1 from workorder where objectid= workorderid and (parent is null or parent not in (select wonum from workorder where workorderid in (select objectid from skdactivity where skdprojectid =  ")
                                      .append(projectId)
                                      .append(" and objectname = 'WORKORDER' ")
                                      .append("))))");
         }
                
         
         stmt5 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
             sqlLogger.info(queryBufUpdateParentIdNull.toString());
          }            
          startTime = System.currentTimeMillis();
          noOfRecordsUpdated = stmt5.executeUpdate(queryBufUpdateParentIdNull.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actparentnullupdate", test);
          }
          System.out.println("** UPDATE TIME: " + timeTaken + "; Records: " + noOfRecordsUpdated);
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateParentIdNull.toString());
          stmt5.close();
          stmt5  = null;         
          /** commit activities */
          connection.commit();
          
          /**add the assignments to the activity if project scenario is grpassign*/
            if(useWith!=null && useWith.equals("GRPASSIGN"))
            {
             /** delete assignments which are no longer part of the projectid*/
               if(preserveSkdData == false)        
               {
                // Deletes ASSIGNMENT activities whose parent WORKORDER activity is gone, or whose
                // assignment row has another rowstamp or no longer exists; changed assignments are
                // thus removed here and inserted again below with fresh values.
                StringBuilder queryBufDeleteAssignment = new StringBuilder();
                queryBufDeleteAssignment.append("delete from skdactivity where skdprojectid= ");
                queryBufDeleteAssignment.append(projectId);
                queryBufDeleteAssignment.append(" and objectname = 'ASSIGNMENT' and ((parentid not in (select id from skdactivity where skdprojectid= ");
                queryBufDeleteAssignment.append(projectId);
                queryBufDeleteAssignment.append(" and objectname = 'WORKORDER')) ");
                queryBufDeleteAssignment.append("or ( objrowstamp not in (select rowstamp from assignment where assignmentid = objectid))) ");
                
                stmt7 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufDeleteAssignment.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt7.executeUpdate(queryBufDeleteAssignment.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufDeleteAssignment.toString());
                stmt7.close();
                stmt7  = null;        
                /** commit activities */
                connection.commit();
               }
               
               /** update the object row stamp value for assignment activities if they are changed*/
               StringBuilder queryBufChange = new StringBuilder();
                // Copies rowstamp, schedule date, finish date and labor hours into assignment
                // activities whose stored rowstamp differs; when the delete above ran, such rows
                // are already gone, so this only changes rows when scheduler data is preserved.
                if (dbType == DBManager.SQLSERVER)
                {
                               queryBufChange.append("update skdactivity set objrowstamp = assignment.rowstamp, ");
                               queryBufChange.append("starttime = assignment.scheduledate ,endtime= assignment.finishdate,duration=assignment.laborhrs ");
                               queryBufChange.append(" from assignment inner join skdactivity on assignmentid = skdactivity.objectid "); 
                               queryBufChange.append("where skdprojectid = ");
                               queryBufChange.append(projectId);      
                               queryBufChange.append(" and refobjname = '");
                               queryBufChange.append("ASSIGNMENT");
                               queryBufChange.append("'");
                               queryBufChange.append("  and skdactivity.objrowstamp not in (select rowstamp from assignment where assignmentid =skdactivity.objectid) ");
                }
                else
                {
                   queryBufChange.append("update skdactivity y1 ");          
                               queryBufChange.append("set (objrowstamp,  starttime, endtime, duration) = (select rowstamp,  scheduledate, finishdate, laborhrs from ");
                               queryBufChange.append("assignment");  
                               queryBufChange.append(" where assignmentid = y1.objectid) ");
                               queryBufChange.append("where skdprojectid = ");
                               queryBufChange.append(projectId);     
                               queryBufChange.append(" and refobjname = '");
                               queryBufChange.append("ASSIGNMENT");
                               queryBufChange.append("'");
                               queryBufChange.append("  and y1.objrowstamp not in (select rowstamp from ");
                               queryBufChange.append("assignment");  
                               queryBufChange.append(" where assignmentid = y1.objectid) ");
                          
                }
                stmt9 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufChange.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt9.executeUpdate(queryBufChange.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufChange.toString());
                stmt9.close();
                stmt9  = null;                     
                /** commit activities */
                connection.commit();
               
               /** add the assignment to the activities*/   /*Assignment activity id should be different from workorder activity id */
               String assignmentidStr="a.assignmentid";           
              // The numeric assignment id is cast to text in the platform's own syntax before
              // concatenation.
              if(dbType==DBManager.SQLSERVER){
                  assignmentidStr="CAST(a.assignmentid AS varchar(20))";
              }else if(dbType==DBManager.DB2){
                  assignmentidStr="strip(char(a.assignmentid))";
              }
               // Inserts an activity for each assignment of a work order that has a WORKORDER
               // activity in this project and no ASSIGNMENT activity yet: name <description>(<crew
               // type or craft>), id ASSIGNMENT_<assignmentid>_<siteid>_<orgid>, and a parentid in
               // the work order id form so it nests under that work order.
               StringBuilder queryBufInsertAssignment = new StringBuilder();
               queryBufInsertAssignment.append("insert into skdactivity (name, id, parentid, starttime, endtime, duration, skdprojectid, objectname, refobjname, objectid, objrowstamp, modified, initialized ) ");
               queryBufInsertAssignment.append("select w.description ");
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "'('");
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "(case when (a.amcrewtype is not null) then a.amcrewtype else a.craft end) "); 
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "')' " );
               queryBufInsertAssignment.append(" as name, ");
               queryBufInsertAssignment.append(" 'ASSIGNMENT_' "+STRING_CONCATENATION_CHAR+assignmentidStr+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append(" a.siteid  "+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+" a.orgid as id,");            
               queryBufInsertAssignment.append(" 'WORKORDER_'"+STRING_CONCATENATION_CHAR+"a.wonum"+STRING_CONCATENATION_CHAR+
                                    "'_'"+STRING_CONCATENATION_CHAR+"a.siteid"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"a.orgid as parentid,");
               queryBufInsertAssignment.append(" a.scheduledate as starttime, a.finishdate as endtime, a.laborhrs as duration, ");
               queryBufInsertAssignment.append( " skdprojectid, 'ASSIGNMENT' as objectname, 'ASSIGNMENT' as refobjname, ");
               queryBufInsertAssignment.append(" a.assignmentid as objectid, a.rowstamp as objrowstamp,0 as modified, 0 as initialized ");
                queryBufInsertAssignment.append(" from assignment a, workorder w,skdactivity s where  skdprojectid = ");
                queryBufInsertAssignment.append(projectId);
                queryBufInsertAssignment.append(" and objectname = 'WORKORDER' and s.objectid=w.workorderid and a.wonum = w.wonum and a.siteid = w.siteid");
                queryBufInsertAssignment.append(" and a.assignmentid not in (select objectid from skdactivity where skdprojectid = ");
                queryBufInsertAssignment.append(projectId);
                queryBufInsertAssignment.append(" and objectname = 'ASSIGNMENT')");
                
                stmt8 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufInsertAssignment.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt8.executeUpdate(queryBufInsertAssignment.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actcreate", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufInsertAssignment.toString());
                stmt8.close();
                stmt8  = null;
                
               /** commit activities */
               connection.commit();
            }
      }
      catch(Exception ex)
      {
         // Rollback undoes only the step in progress; earlier committed steps stay in place.
         try
         {
            if (connection != null)
               connection.rollback();
         }
         catch(Exception ex1)
         {
            // do nothing
         }
         throw new SchedulerException( "failedtopopulateactivities", ex);
      }
      finally
      {
         try 
         {
            if (stmt != null)
               stmt.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt1 != null)
               stmt1.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt2 != null)
               stmt2.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt3 != null)
               stmt3.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt4 != null)
               stmt4.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt5 != null)
               stmt5.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt6 != null)
               stmt6.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt7 != null)
               stmt7.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt8 != null)
               stmt8.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt9 != null)
               stmt9.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt10 != null)
               stmt10.close();
         }
         catch(Exception ex) {}
         if (connection != null)
            dbManager.freeConnection(userInfo.getConnectionKey());
      }
      
      long et = System.currentTimeMillis();
      System.out.println("** populateActivites() took " + (et-st) + "ms");
   }


    /**
     * Runs the five loaders in order against one activity map, which keeps an id from being added
     * twice; each loader checks USEWITH itself, the first four acting for group assignment
     * projects and the cost loader for scheduler projects.
     */
    public void loadAdditionalActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        loadWorkAndNonWorkActivities(model, data);
        loadOtherAssignmentActivities(model, data);
        loadCrewWorkAndNonWorkActivities(model,data);
        loadCrewOtherAssignmentActivities(model,data);
        loadCostTypeReservations( model,data);

    }

    public void loadWorkAndNonWorkActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        UserInfo userInfo = getUserInfo();
        DBManager dbManager = null;
        Connection conn = null;
        MXLogger sqlLogger = getSqlLogger();
        Statement stmt = null;
        ResultSet rs = null;
        MXServer mxServer = null;
        try {
            String useWith = getProjectMbo().getString("USEWITH");
            if (useWith != null && useWith.equals("GRPASSIGN")) {
                String sProjectId = new Long(getProjectMbo().getUniqueIDValue())
                        .toString();

                mxServer = MXServer.getMXServer();
                dbManager = mxServer.getDBManager();
                conn = dbManager.getConnection(userInfo.getConnectionKey());

                SKDAppService as = (SKDAppService) mxServer.lookup("SCHEDULER");

                MXActivityFactory activityFactory = as.getNewMXActivityFactoryInstance();

                StringBuffer nonWorkQueryBuf = new StringBuffer();
                int dbType = mxServer.getDBPlatform();
                // SQLSERVER and DB2 need the numeric modavailid cast to text for concatenation.
                String modavailidStr = "m.modavailid";
                String STRING_CONCATENATION_CHAR="||";
                if (dbType == DBManager.SQLSERVER) {
                    STRING_CONCATENATION_CHAR="+";
                    modavailidStr = "CAST(m.modavailid AS varchar(20))";
                } else if (dbType == DBManager.DB2) {
                    modavailidStr = "strip(char(m.modavailid))";
                }

                // Ids take the form <laborcode>_<modavailid>_<reasoncode>_Activity, e.g.
                // L100_55_VAC_Activity, and cover availability changes of labor resources in this
                // project.
                nonWorkQueryBuf.append("select l.laborcode");
                nonWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append(modavailidStr + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("m.reasoncode" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                nonWorkQueryBuf.append("'Activity' as activityname, ");

                nonWorkQueryBuf.append("m.workdate as workdate, m.starttime as starttime, m.endtime as endtime, m.modavailid as objectid,m.reasoncode ");
                nonWorkQueryBuf.append("from modavail m, skdresource r, labor l ");
                nonWorkQueryBuf.append(" where l.laborid = r.objectid and r.skdprojectid = ");
                nonWorkQueryBuf.append(sProjectId);
                nonWorkQueryBuf.append(" and r.objectname = 'CRAFT' and r.refobjname = 'LABOR' and m.personid = l.personid ");

                stmt = conn.createStatement();
                if (sqlLogger.isInfoEnabled()) {
                    sqlLogger.info(nonWorkQueryBuf.toString());
                }
                MXActivity activity = null;
                rs = stmt.executeQuery(nonWorkQueryBuf.toString());
                while (rs.next()) {
                    String activityName = rs.getString("activityname");
                    // An id already in the activity map was loaded before and is not added again.
                    if (data.getActivityMap().get(activityName) != null) {
                        continue;
                    }
                    Timestamp workDate = rs.getTimestamp("workdate");
                    Timestamp startTime = rs.getTimestamp("starttime");
                    Timestamp endTime = rs.getTimestamp("endtime");
                    long objectId = rs.getLong("objectid");

                    String reasonCode = rs.getString("reasoncode");
                    Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
                    // The internal RSNCODE value decides whether the entry is marked work or
                    // non-work.
                    String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);

                    Calendar cWorkDate = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
                    cWorkDate.setTime(workDate);

                    Calendar cStartTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cStartTime.setTime(startTime);

                    Calendar cEndTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cEndTime.setTime(endTime);

                    Calendar cNewStartTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    // The new start is the work date's day with the time of day of starttime, in
                    // the user's time zone; AM_PM is copied too because Calendar.HOUR is the
                    // 12-hour field.
                    cNewStartTime.setTime(workDate);
                    cNewStartTime.set(Calendar.HOUR, cStartTime.get(Calendar.HOUR));
                    cNewStartTime.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE));
                    cNewStartTime.set(Calendar.SECOND, cStartTime.get(Calendar.SECOND));
                    cNewStartTime.set(Calendar.MILLISECOND, cStartTime.get(Calendar.MILLISECOND));
                    cNewStartTime.set(Calendar.AM_PM, cStartTime.get(Calendar.AM_PM));

                    Calendar cNewEndTime = Calendar.getInstance(userInfo
                            .getTimeZone(), userInfo.getLocale());
                    cNewEndTime.setTime(workDate);
                    cNewEndTime.set(Calendar.HOUR, cEndTime.get(Calendar.HOUR));
                    cNewEndTime.set(Calendar.MINUTE, cEndTime.get(Calendar.MINUTE));
                    cNewEndTime.set(Calendar.SECOND, cEndTime.get(Calendar.SECOND));
                    cNewEndTime.set(Calendar.MILLISECOND, cEndTime.get(Calendar.MILLISECOND));
                    cNewEndTime.set(Calendar.AM_PM, cEndTime.get(Calendar.AM_PM));
                    // A window ending before it starts crosses midnight: work date 5 March, 22:00
                    // to 06:00, ends on 6 March at 06:00.
                    if (cNewEndTime.getTime().before(cNewStartTime.getTime())) {
                        cNewEndTime.add(Calendar.DATE, 1);
                    }

                    Date eDate = cNewEndTime.getTime();
                    // The cutoff uses the JVM clock rather than the server date; an entry that
                    // ended yesterday later in the day than the current time is still loaded.
                    Calendar currentCal = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
                    currentCal.setTime(new Date());
                    // only keep entries ending later than 24 hours ago
                    currentCal.add(Calendar.DATE, -1);
                    Date cDate = currentCal.getTime();
                    if (eDate.after(cDate)) {

                        // The entry becomes a hidden, read-only dummy activity under the root,
                        // named by its reason code, with its start preserved.
                        activity = activityFactory.createActivity(new IlvTimeInterval(cNewStartTime.getTime(), cNewEndTime.getTime()));
                        activity.setName(reasonCode);
                        activity.setID(activityName);
                        activity.setProperty("_PARENTID", "ROOT");
                        activity.setProperty("_OBJECTNAME", "MODAVAIL");
                        activity.setProperty("_REFOBJECTNAME", "MODAVAIL");
                        activity.setProperty("_OBJECTID", new Long(objectId));
                        activity.setProperty("_INITIALIZED", Boolean.TRUE);
                        activity.setProperty("_ORIGINALSTARTTIME", cNewStartTime.getTime());
                        activity.setProperty("_ORIGINALENDTIME", cNewEndTime.getTime());
                        activity.setProperty("_READONLY", Boolean.TRUE);
                        activity.setProperty("_DUMMY", Boolean.TRUE);
                        // Reason codes that translate to neither WORK nor NON-WORK set neither
                        // flag.
                        if("NON-WORK".equals(internalReasonCode)) {
                            activity.setProperty("_NONWORK", Boolean.TRUE);
                        } else if ("WORK".equals(internalReasonCode)) {
                            activity.setProperty("_WORK", Boolean.TRUE);
                        }
                        activity.setProperty("_HIDDEN", Boolean.TRUE);
                        activity.setProperty("_AUTHORIZED", Boolean.TRUE);
                        activity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
                        model.addActivity(activity, model.getRootActivity());
                        data.getActivityMap().put(activityName, activity);
                    }

                }
            }

        }
        catch (Exception e) {
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception e1) {
                // ignore
            }
            throw new SchedulerException("failedtoLoadActivity", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            if (conn != null) {
                dbManager.freeConnection(userInfo.getConnectionKey());
            }
        }

    }

    private void loadOtherAssignmentActivities(MXGanttModel model,
            SKDAppService.ActivityData data) throws SchedulerException {
        UserInfo userInfo = getUserInfo();
        DBManager dbManager = null;
        Connection conn = null;
        MXLogger sqlLogger = getSqlLogger();
        Statement stmt = null;
        ResultSet rs = null;
        MXServer mxServer=null;
        try {
            String useWith = getProjectMbo().getString("USEWITH");
            if (useWith != null && useWith.equals("GRPASSIGN")) {
                String sProjectId = new Long(getProjectMbo().getUniqueIDValue())
                        .toString();

                mxServer = MXServer.getMXServer();
                dbManager = mxServer.getDBManager();
                conn = dbManager.getConnection(userInfo.getConnectionKey());

                SKDAppService as = (SKDAppService) mxServer.lookup("SCHEDULER");
                MXActivityFactory activityFactory = as.getNewMXActivityFactoryInstance();
                StringBuffer extraWorkQueryBuf = new StringBuffer();
                int dbType = mxServer.getDBPlatform();
                // The current-time expression differs by platform: sysdate by default, getdate()
                // on SQLSERVER, current timestamp on DB2.
                String dateStr = "sysdate";

                String aStr = "a.assignmentid";
                String STRING_CONCATENATION_CHAR="||";
                if (dbType == DBManager.SQLSERVER) {
                    STRING_CONCATENATION_CHAR="+";
                    aStr = "CAST(a.assignmentid AS varchar(20))";
                    dateStr = "getdate()";
                } else if (dbType == DBManager.DB2) {
                    aStr = "strip(char(a.assignmentid))";
                    dateStr = "current timestamp";
                }
                // Only assignments in the internal ASSTAT states ASSIGNED and STARTED, translated
                // to their external values, are read.
                String [] statuses = new String[2];
                statuses[0] ="ASSIGNED";
                statuses[1] = "STARTED";
                Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
                String statusList = translate.toExternalList("ASSTAT", statuses);

                // Selects assignments of this project's labor that finish after now on work orders
                // with no WORKORDER activity in the project; ids take the form
                // <laborcode>_<wonum>_<assignmentid>_Activity.
                extraWorkQueryBuf.append("select a.laborcode");
                extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("a.wonum");
                extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append(aStr + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'_'" + STRING_CONCATENATION_CHAR);
                extraWorkQueryBuf.append("'Activity' as activityname, a.wonum as wonum , ");
                extraWorkQueryBuf.append(" a.scheduledate as starttime, a.finishdate as endtime, a.assignmentid as objectid ");
                extraWorkQueryBuf.append("from assignment a,skdresource r, labor l  ");
                extraWorkQueryBuf.append(" where a.laborcode = l.laborcode and l.laborid = r.objectid  and r.skdprojectid = ");
                extraWorkQueryBuf.append(sProjectId);
                extraWorkQueryBuf.append(" and a.status in ("+statusList+") and a.finishdate > "+dateStr+" and a.wonum not in (select wonum from workorder a, skdactivity s ");
                extraWorkQueryBuf.append(" where s.skdprojectid =");
                extraWorkQueryBuf.append(sProjectId);
                extraWorkQueryBuf.append(" and s.objectid = a.workorderid and objectname='WORKORDER')");

                stmt = conn.createStatement();
                if (sqlLogger.isInfoEnabled()) {
                    sqlLogger.info(extraWorkQueryBuf.toString());
                }
                MXActivity activity = null;
                rs = stmt.executeQuery(extraWorkQueryBuf.toString());
                while (rs.next()) {
                    String activityName = rs.getString("activityname");
                    String wonum = rs.getString("wonum");
                    if (data.getActivityMap().get(activityName) != null) {
                        continue;
                    }

                    Timestamp startTime = rs.getTimestamp("starttime");
                    Timestamp endTime = rs.getTimestamp("endtime");
                    long objectId = rs.getLong("objectid");

                    activity = activityFactory.createActivity(new IlvTimeInterval(
                            startTime, endTime));
                    // Each becomes a hidden, read-only dummy under the root, named by its work
                    // order number.
                    activity.setName(wonum);
                    activity.setID(activityName);
                    activity.setProperty("_PARENTID", "ROOT");
                    activity.setProperty("_OBJECTNAME", "OTHERASSIGNMENT");
                    activity.setProperty("_REFOBJECTNAME", "OTHERASSIGNMENT");
                    activity.setProperty("_OBJECTID", new Long(objectId));
                    activity.setProperty("_INITIALIZED", Boolean.TRUE);
                    activity.setProperty("_ORIGINALSTARTTIME", startTime);
                    activity.setProperty("_ORIGINALENDTIME", endTime);
                    activity.setProperty("_READONLY", Boolean.TRUE);
                    activity.setProperty("_DUMMY", Boolean.TRUE);
                    activity.setProperty("_HIDDEN", Boolean.TRUE);
                    activity.setProperty("_AUTHORIZED",Boolean.TRUE);
                    activity.setProperty("_PRESERVESTARTDATE",Boolean.TRUE);
                    model.addActivity(activity, model.getRootActivity());
                    data.getActivityMap().put(activityName, activity);

                }
            }

        }
        catch (Exception e) {
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception e1) {
                // ignore
            }

            throw new SchedulerException("failedtoLoadActivity", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e2) {
                //ignore
            }
            if (conn != null) {
                dbManager.freeConnection(userInfo.getConnectionKey());
            }
        }

    }

	/**
     * 
     * Helper method to populate the scheduler's object activity details from the respective object entity tables
     * using the DB driven attribute mappings.
     * The project mbo must be set before this method is called.
      * @exception SchedulerException. 
     */
	@Override
	public void populateActivityPropertyDetails()  throws SchedulerException
    {
        final UserInfo userInfo 			= getUserInfo();
		DBManager dbManager 				= null;
        Connection connection 				= null;
        final String objectName				= getObjectName();
        final MXLogger sqlLogger 			= getSqlLogger();
		Statement stmt 						= null;
		
        try
        {
			final String projectId							= new Long(getProjectMbo().getUniqueIDValue()).toString();
			final MXServer mxServer							= MXServer.getMXServer();
	        final MaximoDD dd 								= mxServer.getMaximoDD();
			final SKDDD skdDD								= SKDDD.getSKDDD();
			final int dbType								= mxServer.getDBPlatform();
            dbManager 										= mxServer.getDBManager();
            connection 										= dbManager.getConnection(userInfo.getConnectionKey());
            
            // Every object name that shares the activity's object definition is processed in turn,
            // each with its own update statement.
            final Set<String> sameAsObjectNameSet			= skdDD.getAllSameAsObjectNames("SKDACTIVITY", objectName);
            final Iterator<String> sameAsObjectNameIterator	= sameAsObjectNameSet.iterator(); 
            
            while (sameAsObjectNameIterator.hasNext())
            {
	            final String sameAsObjectName					= sameAsObjectNameIterator.next();
	            final MboSetInfo msInfo 						= dd.getMboSetInfo(sameAsObjectName);         
	            final String sameAsEntityName 					= msInfo.getEntityName();
	
	            final HashMap<String, SKDPropertyInfo> actPropInfoMap			= skdDD.getPropertyInfoMap("SKDACTIVITY", sameAsObjectName);
	            final MboSetInfo activitySetInfo 				= dd.getMboSetInfo("SKDACTIVITY");
	            
	            final StringBuffer skdAttrBuf					= new StringBuffer();
	            final StringBuffer attrBuf						= new StringBuffer();
	            int i											= 0; 
	            // Each property mapped to an SKDACTIVITY column adds one pair: for column x filled
	            // from source column y, SQLSERVER gets skdactivity.x = <entity>.y and the other
	            // platforms get x and y in parallel lists; i places the commas.
	            for (final Iterator keyIterator=actPropInfoMap.keySet().iterator(); keyIterator.hasNext();)
	            {
					final String propertyName 									= (String)keyIterator.next();
					final String skdAttrName 										= actPropInfoMap.get(propertyName).getSKDAttrName();
					final String attrName 										= actPropInfoMap.get(propertyName).getAttrName();
					
					if (skdAttrName != null)
					{
						final MboValueInfo attrInfo 							= activitySetInfo.getAttribute(skdAttrName);
						if (attrInfo == null)
						{
							// mapped attribute is not defined on SKDACTIVITY
							continue;
						}
	
						// 2 is the SQL Server platform, which uses the update ... from syntax
						if (dbType == DBManager.SQLSERVER)
						{
							if (i > 0)
							{
								attrBuf.append(", ");
							}
							attrBuf.append("skdactivity.");
							attrBuf.append(skdAttrName.toLowerCase());
							attrBuf.append(" = ");
							attrBuf.append(sameAsEntityName.toLowerCase());
							attrBuf.append("."); 
							attrBuf.append(attrName.toLowerCase());
						}
						else
						{
							if (i > 0)
							{
								skdAttrBuf.append(", ");
								attrBuf.append(", ");
							}
							skdAttrBuf.append(skdAttrName.toLowerCase());
							attrBuf.append(attrName.toLowerCase());
						}
						i++;
					}
				}
	
				if (attrBuf.length() == 0)
				{
					// nothing mapped for this object
					continue;
				}
				
				// Rows are matched by workorderid = objectid within this project and refobjname,
				// so each object only updates its own activities.
				final StringBuffer queryBufUpdate = new StringBuffer();
				if (dbType == DBManager.SQLSERVER)
				{
					queryBufUpdate.append("update skdactivity set  ");
					queryBufUpdate.append(attrBuf.toString());
					queryBufUpdate.append("  from ");
					queryBufUpdate.append(sameAsEntityName.toLowerCase());
					queryBufUpdate.append(" where ");
					queryBufUpdate.append(sameAsEntityName.toLowerCase());
					queryBufUpdate.append(".workorderid = objectid and skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '");
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
				}
				else
				{
					queryBufUpdate.append("update skdactivity set ( ");
					queryBufUpdate.append(skdAttrBuf.toString());
					queryBufUpdate.append(" ) = (select ");
					queryBufUpdate.append(attrBuf.toString());
					queryBufUpdate.append("  from ");
					queryBufUpdate.append(sameAsEntityName);
					queryBufUpdate.append(" where workorderid = objectid and skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '"); // not only must the rowtypes be the same but they must be from the same table
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
					queryBufUpdate.append(" )");
					queryBufUpdate.append(" where skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '"); // not only must the rowtypes be the same but they must be from the same table
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
				}
				
				stmt = connection.createStatement();
				
				if (sqlLogger.isInfoEnabled()) 
				{
					sqlLogger.info(queryBufUpdate.toString());
				} 
				
			    final long startTime 							= System.currentTimeMillis();
				final int noOfRecordsUpdated 					= stmt.executeUpdate(queryBufUpdate.toString());
		  		final long endTime 							= System.currentTimeMillis();
		        final long timeTaken							= endTime - startTime;
			
				if (sqlLogger.isInfoEnabled()) 
				{
					final Object[] params = { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
					SKDAppService.logDebugStatementForInfo(sqlLogger, "actpropupdate", params);
				}
	
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdate.toString());

				stmt.close();
				stmt = null;
				// Each object's update is committed before the next one runs.
				connection.commit();
			}
			/* Group assignment projects also copy the mapped attributes of the "ASSIGNMENT" object
			 */            			
			final String useWith							= getProjectMbo().getString("USEWITH");
			if (useWith != null)
			{
				if (useWith.equals("GRPASSIGN"))
				{
					// Group assignment projects repeat this for ASSIGNMENT mappings, joined on
					// assignmentid = objectid and limited to ASSIGNMENT activities.
					final HashMap<String, SKDPropertyInfo> actPropInfoMap			= skdDD.getPropertyInfoMap("SKDACTIVITY", "ASSIGNMENT");
		            final MboSetInfo activitySetInfo 				= dd.getMboSetInfo("SKDACTIVITY");
		            
		            final StringBuffer skdAttrBuf					= new StringBuffer();
		            final StringBuffer attrBuf						= new StringBuffer();
		            int i											= 0; 
		            for (final Iterator keyIterator=actPropInfoMap.keySet().iterator(); keyIterator.hasNext();)
		            {
						final String propertyName 									= (String)keyIterator.next();
						final String skdAttrName 										= actPropInfoMap.get(propertyName).getSKDAttrName();
						final String attrName 										= actPropInfoMap.get(propertyName).getAttrName();
						
						if (skdAttrName != null)
						{
							final MboValueInfo attrInfo 							= activitySetInfo.getAttribute(skdAttrName);
							if (attrInfo == null)
							{
								// mapped attribute is not defined on SKDACTIVITY
								continue;
							}
		
							if (dbType == DBManager.SQLSERVER)
							{
								if (i > 0)
								{
									attrBuf.append(", ");
								}
								attrBuf.append("skdactivity.");
								attrBuf.append(skdAttrName.toLowerCase());
								attrBuf.append(" = ");
								attrBuf.append("assignment");
								attrBuf.append("."); 
								attrBuf.append(attrName.toLowerCase());
							}
							else
							{
								if (i > 0)
								{
									skdAttrBuf.append(", ");
									attrBuf.append(", ");
								}
								skdAttrBuf.append(skdAttrName.toLowerCase());
								attrBuf.append(attrName.toLowerCase());
							}
							i++;
						}
					}
					
					// Returning from inside try still runs finally, so the connection is freed.
					if (attrBuf.length() == 0)
					{
						// nothing mapped for ASSIGNMENT
						return;
					}
					final StringBuffer queryBufUpdate = new StringBuffer();
					if (dbType == DBManager.SQLSERVER)
					{
						queryBufUpdate.append("update skdactivity set  ");
						queryBufUpdate.append(attrBuf.toString());
						queryBufUpdate.append("  from ");
						queryBufUpdate.append(" assignment where ");
						queryBufUpdate.append("assignment");
						queryBufUpdate.append(".assignmentid = objectid and skdprojectid = ");
						queryBufUpdate.append(projectId);
						queryBufUpdate.append(" and objectname = 'ASSIGNMENT'");
					}
					else
					{
						queryBufUpdate.append("update skdactivity set ( ");
						queryBufUpdate.append(skdAttrBuf.toString());
						queryBufUpdate.append(" ) = (select ");
						queryBufUpdate.append(attrBuf.toString());
						queryBufUpdate.append("  from ");
						queryBufUpdate.append(" assignment ");
						queryBufUpdate.append(" where assignmentid = objectid ");
						queryBufUpdate.append(" )");
						queryBufUpdate.append(" where skdprojectid = ");
						queryBufUpdate.append(projectId);
						queryBufUpdate.append(" and objectname = 'ASSIGNMENT'");
					}
					
					stmt = connection.createStatement();
					
					if (sqlLogger.isInfoEnabled()) 
					{
						sqlLogger.info(queryBufUpdate.toString());
					} 
					
				    final long startTime 							= System.currentTimeMillis();
					final int noOfRecordsUpdated 					= stmt.executeUpdate(queryBufUpdate.toString());
			  		final long endTime 							= System.currentTimeMillis();
			        final long timeTaken							= endTime - startTime;
				
					if (sqlLogger.isInfoEnabled()) 
					{
						final Object[] params = { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
						SKDAppService.logDebugStatementForInfo(sqlLogger, "actpropupdate", params);
					}
		
					SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdate.toString());
	
					stmt.close();
					stmt = null;
					connection.commit();
				}
				
            }// End of group name set-up

        }

        catch(final Exception ex)
        {
            try
            {
                if (connection != null)
                {
                    connection.rollback();
                }
            }
            catch(final Exception ex1)
            {
                // do nothing
            }

            throw new SchedulerException("failedtopopulateactprops", ex);
        }
	    finally
	    {
	        try
	        {
	            if (stmt != null)
	 				{
	            	stmt.close();
	          	}
	        }
		     catch (final Exception ex)
		     {
		        // do nothing
		     }
		     if (connection != null)
		     {
				dbManager.freeConnection(userInfo.getConnectionKey());
		     }
		  }
    }

	/**
	 * An empty id list makes the change apply to the work order without checking its id.
	 */
	@Override
	public void applyActivityChange(final MboRemote activityMboRemote, final MXTransaction txn) throws SchedulerException
	{
		applyActivityChange(activityMboRemote, "", txn);
	}

	/**
     * 
	 * Apply changes (start date, end date, duration) to the actual work order object from which the activity originates
	 * 
	 * @param activityMboRemote
	 * @param ids comma separated ids of the work orders to update; empty updates the work order regardless
	 * @param txn
	 * @throws SchedulerException
     */	
	@Override
	public void applyActivityChange(final MboRemote activityMboRemote, final String ids, final MXTransaction txn) throws SchedulerException
	{
		UserInfo userInfo = getUserInfo();
		final String objectName = getObjectName();
		
		try
		{
			// Start, end, object id and duration come from the SKDACTIVITY record being saved.
			final Date startDate = activityMboRemote.getDate("STARTTIME");
			final Date endDate   = activityMboRemote.getDate("ENDTIME");
			final long objectId  = activityMboRemote.getLong("OBJECTID");
			final double duration= activityMboRemote.getDouble("DURATION");
	
	        final MXServer mxServer					= MXServer.getMXServer();
			// Exact-match QBE on WORKORDERID finds the single work order behind the activity.
			final MboSetRemote woSetRemote			= mxServer.getMboSet(objectName, userInfo);
		    woSetRemote.setQbeExactMatch(true);
		    woSetRemote.setQbe("WORKORDERID", new Long(objectId).toString());
		    woSetRemote.reset();
		    MboRemote wo = woSetRemote.getMbo(0);
			
		    if (wo == null)
			{
				// no work order for the activity's object id, nothing to apply
				return;
			}
	
		    Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
			String currentStatus = wo.getString("STATUS");
			String currentInternalStatus = translate.toInternalString("WOSTATUS",currentStatus);
		    //Scheduling is ignored for work orders in status closed, cancelled or complete
		    if(currentInternalStatus.equals("CLOSE") || currentInternalStatus.equals("CAN") || currentInternalStatus.equals("COMP"))
		    {
		    	// The set is reset before the early return, as it is after a save.
		    	woSetRemote.reset();
		    	return;	
		    }
		   
			// Interactive mode is switched off for the writes and restored in finally, even when a
			// write fails.
			boolean userInt = userInfo.isInteractive();
			try
			{
		        userInfo.setInteractive(false);
			    if(ids.length()==0){
					// Finish is written before start, then the estimate in hours from the activity
					// duration.
					wo.setValue("SCHEDFINISH", endDate, 36L);
					wo.setValue("SCHEDSTART", startDate, 36L);
					wo.setValue("ESTDUR", duration, 36L);
			    }
			    else if (commitRecord(wo, ids)) {
			    	wo.setValue("SCHEDFINISH", endDate, 36L);
					wo.setValue("SCHEDSTART", startDate, 36L);
					wo.setValue("ESTDUR", duration, 36L);
			    } 
				userInfo.setInteractive(false);
			}
			finally
			{
				userInfo.setInteractive(userInt);
			}

			// The set's transaction is saved even when the id list excluded this work order, in
			// which case nothing was changed.
			woSetRemote.getMXTransaction().save();
		    woSetRemote.reset();
		}		
		catch(final Exception ex)
		{
			throw new SchedulerException("failedtoapplyactchange", ex);
		}
	}
	    /**
	    * 
		* Returns whether the work order's unique id is one of the comma separated ids
		*    
		*/
    private boolean commitRecord(MboRemote wo, String ids) throws RemoteException, MXException{
    	// Exact string match: ids 101,205 with unique id 205 give true, while 101, 205 with a
    	// space do not.
    	boolean commit = false;
    	String woId[] = ids.split(",");
    	for(int j=0;j<woId.length;j++){
    		if(Long.toString(wo.getUniqueIDValue()).equals(woId[j]))
    		{
    			commit = true;
    			break;
    		}
    	}
    	
    	return commit;
    }
    
	@Override
	public void applyScenarioChange(final MboRemote activity, final MboRemote parentactivity, final MXTransaction txn) throws SchedulerException
	{
		// An empty id list applies the scenario change without filtering by work order.
		applyScenarioChange(activity, parentactivity, "", txn);
		
	}
	

    /**
     * Apply changes of a scenario assignment activity to the work order's assignment records
     */
    @Override
    public void applyScenarioChange(MboRemote activity, MboRemote parentactivity,
                                    String ids, MXTransaction txn) throws SchedulerException {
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
            // Only group assignment projects continue; a null USEWITH also continues.
            if (useWith != null && !useWith.equals("GRPASSIGN")) {
                return;
            }

            // Interactive mode stays off until finally restores it, covering every return below.
            getUserInfo().setInteractive(false);
            refObjectName = activity.getString("REFOBJNAME");

            Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();

            // WORKORDER sets are cached per parent object id in the thread-local map, shared with
            // applyAssignmentChanges.
            Map<Long, MboSetRemote> activityMap = (Map<Long, MboSetRemote>)dataManagerMap.get("WOActivityDataManager-assignmentmap");
            if (refObjectName == null || !refObjectName.equalsIgnoreCase("ASSIGNMENT")) {
                return;
            }
            // The relationship names include the activity and resource ids, so each gets its own
            // child set; only the first reservation and its resource are used.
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
            // The parent assignment id is the text between the first two underscores, so
            // ASSIGNMENT_12_S1_O1 gives 12.
            if (parentAssignmentId != null && parentAssignmentId.trim().length() > 0) {
                int firstIndex = parentAssignmentId.indexOf("_");
                String idStr = parentAssignmentId.substring((firstIndex + 1));
                firstIndex = idStr.indexOf("_");
                puidStr = idStr.substring(0,firstIndex);
            }


            String[] resourceArray ;
            int underscoreCount=0;
            // Resource ids are split on underscores to count their parts; an empty id leaves the
            // count at 0 and nothing is parsed.
            if(resId != null && resId.trim().length() > 0){
                resourceArray = resId.split("_");
                underscoreCount = resourceArray.length;
            }


            // Only a three-part id is parsed: the first part is the labor or crew unless the
            // resource is CRAFT or AMCREWT, and the second is the craft or crew type; L100_ELEC_S1
            // for a LABOR resource gives labor L100 and craft ELEC.
            if (underscoreCount == 3) {
                int firstIndex = resId.indexOf("_");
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
            if (activityMap == null) {
                activityMap = new HashMap<Long,MboSetRemote>();
            }
            woset = activityMap.get(parentObjectId);
            if(woset==null){
                woset= MXServer.getMXServer().getMboSet("WORKORDER",getUserInfo());
                woset.setQbe("WORKORDERID", parentObjectId + "");
                woset.reset();

                // With a transaction given, the cached set is detached from its own transaction
                // and joined to the caller's, so its changes are saved with it.
                if (txn!=null) {
                    woset.getMXTransaction().remove(woset);
                    woset.setMXTransaction(null);
                    woset.setMXTransaction(txn);
                }
                activityMap.put(parentObjectId, woset);
                dataManagerMap.put("WOActivityDataManager-assignmentmap", activityMap);
            }
            MboRemote wo = woset.getMbo(0);
            // No work order means nothing to change.
            if (wo == null) {
                return;
            } 

            // Without an id list every change applies; otherwise only changes for listed work
            // orders do.
            if (ids.length() == 0 || commitRecord(wo, ids)) {
                wonum=wo.getString("WONUM");

                SqlFormat sqf= new SqlFormat("wonum=:1 and siteid=:2 and assignmentid=:3");
                sqf.setObject(1,"ASSIGNMENT", "WONUM", wo.getString("WONUM"));
                sqf.setObject(2,"ASSIGNMENT", "SITEID", wo.getString("SITEID"));
                sqf.setObject(3,"ASSIGNMENT", "ASSIGNMENTID", objectId + "");
                assignset = wo.getMboSet("ASSIGNMENT" + activity.getString("ID"), "ASSIGNMENT", sqf.format());
                MboRemote assignment = assignset.getMbo(0);
                // For a labor resource the rate record for org, craft and labor is read, narrowed
                // by a saved assignment's skill, vendor and contract; ordering by defaultcraft
                // desc puts the default craft rate first, and only values not already fixed are
                // taken from it.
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
                // A modified, undeleted activity adds a new assignment when none is found or the
                // activity has never been saved, meaning no OBJROWSTAMP, filling wonum, site, org
                // and parent id.
                if (modified && !deleted) {

                    if (assignment == null || activity.isNull("OBJROWSTAMP")) {
                        assignment = assignset.add(MboConstants.NOACCESSCHECK);
                        assignment.setValue("wonum", wo.getString("WONUM"), MboConstants.NOACCESSCHECK);
                        assignment.setValue("siteid", wo.getString("SITEID"), MboConstants.NOACCESSCHECK);
                        assignment.setValue("orgid", wo.getString("ORGID"), MboConstants.NOACCESSCHECK);
                        assignment.setValue("parentassignid",puidStr,MboConstants.NOACCESSCHECK);
                    }

                    // Crew resources set crew type and crew; labor resources set craft, labor and
                    // the rate defaults; a craft-only resource sets the craft with a null labor
                    // code.
                    if (resobj != null && (resobj.equals("AMCREW") || resobj.equals("AMCREWT"))) {
                        assignment.setValue("AMCREWTYPE", craftId, MboConstants.NOACCESSCHECK);
                        assignment.setValue("AMCREW", laborCode, MboConstants.NOACCESSCHECK);
                    } else if (laborCode != null && !"".equals(laborCode)) {
                        assignment.setValue("craft", craftId, MboConstants.NOACCESSCHECK);
                        assignment.setValue("laborcode", laborCode, MboConstants.NOACCESSCHECK);
                        if(assignSkill!=null && assignSkill.trim().length() >0){
                            assignment.setValue("skilllevel", assignSkill, MboConstants.NOACCESSCHECK);
                        }
                        if(assignVendor!=null && assignVendor.trim().length() >0){
                            assignment.setValue("vendor", assignVendor, MboConstants.NOACCESSCHECK);
                        }
                        if(assignContract!=null && assignContract.trim().length() >0){
                            assignment.setValue("contractnum", assignContract, MboConstants.NOACCESSCHECK);
                        }
                    } else {
                        assignment.setValue("laborcode", laborCode, MboConstants.NOACCESSCHECK);
                        assignment.setValue("craft", craftId, MboConstants.NOACCESSCHECK);
                    }
                    // The schedule date is set only once a labor code or crew is present.
                    if (!assignment.isNull("laborcode") || !assignment.isNull("amcrew")) {
                        assignment.setValue("scheduledate", activity.getDate("StartTime"), MboConstants.NOACCESSCHECK);
                    }
                    // Labor hours are the activity's duration value.
                    assignment.setValue("laborhrs", dur, MboConstants.NOACCESSCHECK);

                } else if (deleted && assignment!=null) {
                    // A deleted activity deletes its existing assignment; one with no assignment
                    // changes nothing.
                    assignment.delete(MboConstants.NOACCESSCHECK);
                }
                // The reservation and resource child sets are closed once used.
                reservation.getThisMboSet().close();
                resource.getThisMboSet().close();
            }
        } catch (Throwable t) {
            // Any failure marks the assignment set NOSAVE so its partial edits are not saved, and
            // adds an assignmentskip warning with project, work order, craft and labor to the
            // connection instead of throwing.
            try {
                if (assignset != null) {
                    assignset.setFlag(MboConstants.NOSAVE, true);
                }
                Object[] params = new Object[]{getProjectMbo().getString("NAME"), wonum , craftId , laborCode};

                if (BidiUtils.isBidiEnabled()) {
                    params[0] = BidiUtils.buildAndPush(getProjectMbo().getThisMboSet().getMboSetInfo(), "NAME",(String)params[0], getProjectMbo().getUserInfo().getLangCode());
                    if (woset != null) {
                        params[1] = BidiUtils.buildAndPush(woset.getMboSetInfo(), "WONUM",(String)params[1], getProjectMbo().getUserInfo().getLangCode());
                    }
                    if (assignset != null) {
                        params[2] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "CRAFT",(String)params[2], getProjectMbo().getUserInfo().getLangCode());
                        params[3] = BidiUtils.buildAndPush(assignset.getMboSetInfo(), "LABORCODE",(String)params[3], getProjectMbo().getUserInfo().getLangCode());
                    }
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

        // Copies the children into a list and sorts it with ActivityComparator; the model's own
        // order is not changed.
        int childActivityCount = model.getChildActivityCount(activity);
        List<IlvActivity> children = new ArrayList<IlvActivity>();
        for (int i = 0; i < childActivityCount; i++) {
            children.add(model.getChildActivity(activity, i));
        }

        Collections.sort(children, new ActivityComparator());
        return children;
    }

    /**
     * comparator class to compare activities in a list based on their wonum
     */
    class ActivityComparator implements Comparator<IlvActivity> {
        /**
         * A Collator for the default locale compares work order numbers as locale-sensitive text.
         */
        private Collator collator = Collator.getInstance();

        @Override
        public int compare(IlvActivity a01, IlvActivity a02) {
            // Order: work order number, then TASKID when numbers are equal; when numbers differ,
            // task status decides before the number does.
            try {
                MXActivity a1 = (MXActivity) a01;
                MXActivity a2 = (MXActivity) a02;
                // first lets check whether the wonums are equal or not
                if (a1.getProperty("WONUM") == null) {
                    // A missing WONUM on either side compares as equal.
                    return 0;
                }
                if (a2.getProperty("WONUM") == null) {
                    return 0;
                }
                int result = collator.compare(a1.getProperty("WONUM"), a2.getProperty("WONUM"));
                // if the wonums are equal lets compare the taskids
                if (result == 0) {
                    // Equal work order numbers are ordered by numeric TASKID, so 10 comes before
                    // 20.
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
                // Of the four task combinations, the mixed pairs return a fixed order and the
                // matching pairs return the collator result.
                if (a1IsTask && a2IsTask) {
                    return result;
                } else if (!a1IsTask && a2IsTask) {
                    return 1;
                } else if (a2IsTask || !a1IsTask) {
                    return result;
                }
                return -1;
            } catch (Exception e) {
                // Any exception compares as equal.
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
        // Delegates to createAssignmentDummyNode.
        return createAssignmentDummyNode(activity, model, activityData);
    }

    private List<IlvActivity> createAssignmentDummyNode(MXActivity activity, MXGanttModel model, SKDAppService.ActivityData activityData) throws SchedulerException {

        List<IlvActivity> retList = new ArrayList<IlvActivity>();
        try {
            String objectName = (String) activity.getProperty("_OBJECTNAME");
            MXActivity child;
            // Only WORKORDER activities get an assignment group; others return an empty list.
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
                // With at least one ASSIGNMENT child a group node is inserted first under the work
                // order and each assignment is copied beneath it; the originals are returned and
                // not removed here.
                if (retList.size() > 0) {
                    MXServer mxServer = MXServer.getMXServer();
                    SKDAppService skdAppService
                    = (SKDAppService) mxServer.lookup("SCHEDULER");
                    Date currentDate = mxServer.getDate();
                    Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
                    // The data group set is fetched once per thread and cached.
                    TreeSet<SKDDataGroupInfo> groupInfoSet = (TreeSet<SKDDataGroupInfo>)dataManagerMap.get("WOActivityDataManager-groupInfoSet");
                    if (groupInfoSet == null) {
                        groupInfoSet = skdAppService.getDataGroupInfoSet(getProjectMbo().getUserInfo(), getProjectMbo().getUniqueIDValue() + "", "SKDACTIVITY");
                        dataManagerMap.put("WOActivityDataManager-groupInfoSet", groupInfoSet);
                    }
                    Iterator<SKDDataGroupInfo> groupNameIterator = groupInfoSet.iterator();
                    SKDDataGroupInfo assmtgroupInfo = null;
                    String grpTitle = "";
                    String grpName = "";
                    while (groupNameIterator.hasNext()) {
                        SKDDataGroupInfo groupInfo = groupNameIterator.next();
                        if (groupInfo == null) {
                            continue;
                        }
                        // The group named ASSIGNMENT, ignoring case, supplies title and name;
                        // without it both stay empty and the id is just -<activity id>.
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
                    // The group node spans zero length at the server's current date and is marked
                    // _ASSIGNMENTDUMMY, the flag the other methods look for.
                    MXActivity groupDummyActivity = activityFactory.createActivity(new IlvTimeInterval(currentDate, currentDate));
                    // E.g. group ASSIGNMENT under WORKORDER_1001_S1_O1 gets the id
                    // ASSIGNMENT-WORKORDER_1001_S1_O1.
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
                        // Each copy keeps the original id, every property and the modified state,
                        // records the original times, and gets _PARENTOBJID, the work order's
                        // object id that the save methods use to find the work order.
                        copiedActivity = activityFactory.createActivity(new IlvTimeInterval(a.getStartTime(), a.getEndTime()));
                        String name = a.getName();
                        if (BidiUtils.isBidiEnabled()) {
                            name = BidiUtils.applyBidiAttributes("SKDACTIVITY", "NAME", name, getUserInfo().getLangCode());
                        }
                        copiedActivity.setName(name);
                        copiedActivity.setID(a.getID());
                        Collection<String> propertyNameColl = a.getPropertyNames();
                        Iterator<String> propertyNameIterator = propertyNameColl.iterator();
                        while (propertyNameIterator.hasNext()) {
                            String propertyNameString = propertyNameIterator.next();
                            copiedActivity.setProperty(propertyNameString, a.getProperty(propertyNameString));
                        }
                        copiedActivity.setProperty("_ORIGINALSTARTTIME", a.getStartTime());
                        copiedActivity.setProperty("_ORIGINALENDTIME", a.getEndTime());
                        copiedActivity.setProperty("_PARENTOBJID",activity.getProperty("_OBJECTID"));
                        copiedActivity.setModified(a.isModified());
                        model.addActivity(copiedActivity, groupDummyActivity);
                        // The activity map then returns the copy for this id.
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

    @Override
    public void saveActivities(IlvGeneralActivity activity, MXTransaction txn) throws SchedulerException {
        try {
            // Any Throwable is wrapped as failedtosaveactivities; applyAssignmentChanges itself
            // turns most failures into warnings.
            applyAssignmentChanges(activity,txn);
        } catch (Throwable ex) {
            throw new SchedulerException("failedtosaveactivities", ex);
        }
    }


	/**
	 * This applies the changes for any added, updated, or removed assignment changes.
	 */
	public void applyAssignmentChanges( IlvGeneralActivity activity, MXTransaction txn )
	throws Exception {


		long st = System.currentTimeMillis();
		
		//first check to see if the projects uses the group assignment feature
		String useWith = getProjectMbo().getString("USEWITH");
		boolean isdefault = getProjectMbo().getBoolean("DFLTSCENARIO");
		
		// Only group assignment projects, with a null USEWITH also passing, and only the default
		// scenario write assignment changes.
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

		// break applyChange leaves the block and still prints the timing; the return statements
		// inside skip it.
		applyChange: try {

			getUserInfo().setInteractive(false);
			
			// skip activities that are not assignments
			String refObjectName = (String) activity.getProperty("_REFOBJECTNAME");
			if (refObjectName == null || !refObjectName.equalsIgnoreCase("ASSIGNMENT")) {
				break applyChange;
			}
			
			// _PARENTASSIGNMENT and the _REASSIGNMENT values are among those set by
			// setAssignmentInfo.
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
			
			if ( parentObjectId == null ) {
				return;
			}

			// 1 = added, 2 = updated, 3 = deleted, 4 = added and deleted again
			int intFlag = 2;
			// A missing or unrecognized flag keeps the update case.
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
				// E.g. ASSIGNMENT_12_S1_O1 yields 12.
				int firstIndex = parentAssignmentId.indexOf("_");
				String idStr = parentAssignmentId.substring(firstIndex+1);
				firstIndex = idStr.indexOf("_");
				puidStr = idStr.substring(0,firstIndex);
			}

			// count the underscore separated parts of the resource id
			if( resId != null && resId.trim().length()>0 ) {
				underScoreCount = resId.split("_").length;
			}
			
			// group assignment resource id: labor, craft and one more part
			if  ( underScoreCount == 3 ) {
				// the location of the labor or craft
				int firstIndex = resId.indexOf("_");
				// E.g. L100_ELEC_S1 on a LABOR resource gives labor L100 and craft ELEC; a CRAFT
				// or AMCREWT resource keeps only the craft.
				if (resobj != null) {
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
					// Otherwise the reassignment craft and labor from setAssignmentInfo apply,
					// with crew type and crew as the second choice; a labor code is only taken
					// alongside a craft.
					craftId=reassignCraft;
					if (reassignLabor != null && reassignLabor.trim().length()>0 ) {
						laborCode=reassignLabor;
					}
				} else {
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

			// With neither labor nor craft known, the labor, craft and crew fields are left as
			// they are.
			boolean laborCraftUpdate = true;
			if ((laborCode==null || laborCode.trim().length()==0)
					&& (craftId==null || craftId.trim().length()==0)){
				laborCraftUpdate = false;
			}
			
			//if the passed workorderId is in the map, get it from the map.
			if (activityMap == null) {
				activityMap = new HashMap<Long,MboSetRemote>();
			}

			woset=activityMap.get(parentObjectId);

			// The same cached, transaction-joined work order set as in applyScenarioChange.
			if (woset == null) {
				woset = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
				woset.setQbe("WORKORDERID",parentObjectId+"");
				woset.reset();
				if (txn!=null) {
					woset.getMXTransaction().remove(woset);
					woset.setMXTransaction(null);
					woset.setMXTransaction(txn);
				}
				//if not in the map, add it to the map
				activityMap.put(parentObjectId,woset);
				dataManagerMap.put("WOActivityDataManager-assignmentmap",activityMap);
			}

			
			MboRemote wo = woset.getMbo(0);
			if( wo != null ) {
				wonum = wo.getString("WONUM");
				SqlFormat sqf = new SqlFormat("wonum=:1 and siteid=:2 and assignmentid=:3");
				sqf.setObject(1,"ASSIGNMENT","WONUM", wo.getString("WONUM"));
				sqf.setObject(2,"ASSIGNMENT","SITEID", wo.getString("SITEID"));
				sqf.setObject(3,"ASSIGNMENT","ASSIGNMENTID",objectId+"");

				assignset = wo.getMboSet("ASSIGNMENT" + activity.getID(), "ASSIGNMENT", sqf.format());

				MboRemote assignment = null;

				String dur = null;

				IlvDuration activityDuration = activity.getTimeInterval().getDuration();
				
				long timeDiff =0L;
				timeDiff = activityDuration.getMillis();
				//get the duration of the activity
				long Hours = timeDiff/(1000*60*60);
				long Minutes = (timeDiff%(1000*60*60))/(1000*60);
				// Duration becomes H:MM with minutes padded and seconds dropped: 5,400,000 ms
				// gives 1:30, 3 hours 5 minutes gives 3:05, and 26 hours gives 26:00.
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
				
				
				// Added: a new assignment gets hours, labor or crew, schedule date, work order
				// keys, parent id and any reassignment skill, vendor, contract and appointment.
				if( intFlag == 1 ) {
					assignment = assignset.add( MboConstants.NOACCESSCHECK );
					assignment.setValue("laborhrs",dur,MboConstants.NOACCESSCHECK);

					if (laborCraftUpdate) {
						if ((resobj != null) 
								&& 
							(resobj.equals("AMCREW") 
								||
							 resobj.equals("AMCREWT"))) {
							if (reassignCrewWG != null && reassignCrewWG.length() > 0) {	
								assignment.setValue("CREWWORKGROUP", reassignCrewWG, MboConstants.NOACCESSCHECK);
							}
							assignment.setValue("AMCREWTYPE",craftId, MboConstants.NOACCESSCHECK);
							assignment.setValue("AMCREW",laborCode, MboConstants.NOACCESSCHECK);
						} else {
							assignment.setValue("craft",craftId, MboConstants.NOACCESSCHECK);
							assignment.setValue("laborcode",laborCode, MboConstants.NOACCESSCHECK);
						}
					}
					if (!assignment.isNull("laborcode") || !assignment.isNull("amcrew")) {
						assignment.setValue("scheduledate",activity.getStartTime(),MboConstants.NOACCESSCHECK);
					}
					assignment.setValue("parentassignid",puidStr,MboConstants.NOACCESSCHECK);
					assignment.setValue("wonum",wo.getString("WONUM"),MboConstants.NOACCESSCHECK);
					assignment.setValue("siteid",wo.getString("SITEID"),MboConstants.NOACCESSCHECK);
					assignment.setValue("orgid",wo.getString("ORGID"),MboConstants.NOACCESSCHECK);
					assignment.setValue("parentassignid",puidStr,MboConstants.NOACCESSCHECK);
					if (reassignSkill!=null && reassignSkill.trim().length()>0) {
						assignment.setValue("skilllevel",reassignSkill,MboConstants.NOACCESSCHECK);
					}
					if (reassignVendor!=null && reassignVendor.trim().length()>0) {
						assignment.setValue("vendor",reassignVendor,MboConstants.NOACCESSCHECK);
					}
					if (reassignContract!=null && reassignContract.trim().length()>0) {
						assignment.setValue("contractnum",reassignContract,MboConstants.NOACCESSCHECK);
					}
					if( appointment!=null ) {
						assignment.setValue( "appointment",appointment.booleanValue(),MboConstants.NOACCESSCHECK );
					}

				} else if( intFlag == 2 ) {

					// Updated: the stored assignment gets the same values; if it is missing
					// nothing is written.
					assignment = assignset.getMbo(0);
					if( assignment != null ) {
						assignment.setValue("laborhrs", dur, MboConstants.NOACCESSCHECK);
						if (laborCraftUpdate) {
							if ((resobj != null) 
									&& 
								(resobj.equals("AMCREW") 
									||
								 resobj.equals("AMCREWT"))) {
								if (reassignCrewWG != null && reassignCrewWG.length() > 0) {	
									assignment.setValue("CREWWORKGROUP", reassignCrewWG, MboConstants.NOACCESSCHECK);
								}
								assignment.setValue("AMCREWTYPE",craftId, MboConstants.NOACCESSCHECK);
								assignment.setValue("AMCREW",laborCode, MboConstants.NOACCESSCHECK);
							} else {
								if (laborCode!=null&&!"".equals(laborCode)) {
									// When the labor moves to a different craft, the old labor
									// code is cleared before the craft and then the new labor are
									// set.
									if (!assignment.isNull("laborcode")&&!assignment.getString("craft").equals(craftId)) {
										assignment.setValueNull("laborcode",MboConstants.NOACCESSCHECK);
										assignment.setValue("craft",craftId, MboConstants.NOACCESSCHECK);
										assignment.setValue("laborcode",laborCode, MboConstants.NOACCESSCHECK);
									} else {
										assignment.setValue("craft",craftId, MboConstants.NOACCESSCHECK);
										assignment.setValue("laborcode",laborCode, MboConstants.NOACCESSCHECK);
									}
								} else {
									// Without a labor code the labor is written first, then the
									// craft.
									assignment.setValue("laborcode",laborCode, MboConstants.NOACCESSCHECK);
									assignment.setValue("craft",craftId, MboConstants.NOACCESSCHECK);
								}
								
							}
						}
						if (!assignment.isNull("laborcode")||!assignment.isNull("amcrew")) {
							assignment.setValue("scheduledate",activity.getStartTime(), MboConstants.NOACCESSCHECK);
						}
						if( reassignSkill!=null && reassignSkill.trim().length()>0 ) {
							assignment.setValue("skilllevel",reassignSkill, MboConstants.NOACCESSCHECK);
						}
						if( reassignVendor!=null && reassignVendor.trim().length()>0 ) {
							assignment.setValue("vendor",reassignVendor,MboConstants.NOACCESSCHECK);
						}
						if( reassignContract!=null && reassignContract.trim().length()>0 ) {
							assignment.setValue("contractnum",reassignContract,MboConstants.NOACCESSCHECK);
						}

						if( appointment!=null ) {
							assignment.setValue( "appointment",appointment.booleanValue(),MboConstants.NOACCESSCHECK );
						}
					}

				} else if( intFlag == 3 ) {

					// Deleted: an existing assignment is deleted.
					assignment = assignset.getMbo(0);
					if (assignment != null) {
						assignment.delete(MboConstants.NOACCESSCHECK);
					}

				}

			} else {
				// No work order means no change.
				return;
			}

		} catch ( Throwable t ) {
			// Failures become an assignmentskip warning, with the set marked NOSAVE, instead of an
			// exception.
			if (assignset != null) {
				assignset.setFlag(MboConstants.NOSAVE, true);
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

			MXException mxexcept =  new SchedulerException( "assignmentskip", params );
			MXServer.getMXServer().addWarning(mxexcept,
												getProjectMbo().getUserInfo().getConnectionKey());

		} finally {
			getUserInfo().setInteractive(userInt);
		}

		long et = System.currentTimeMillis();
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

		// Returns the modified assignment activities under the work order's dummy groups; other
		// projects or a null model give an empty list.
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
			throw new SchedulerException("failedtoinitactivity", params, t);
		}

		return modList;
	}


	/**
	 * Crew version of loadWorkAndNonWorkActivities: reads availability changes of crews in this
	 * project, with <amcrew>_<amcrewmodavailid>_<reasoncode>_Activity used as both id and name.
	 */
	public void loadCrewWorkAndNonWorkActivities(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if (useWith != null && useWith.equals("GRPASSIGN")) {
				String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
				MXServer mxServer = MXServer.getMXServer();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo.getConnectionKey());
				SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
				MXActivityFactory activityFactory = skdAppService.getNewMXActivityFactoryInstance();
				StringBuffer nonWorkQueryBuf = new StringBuffer();
				int dbType = mxServer.getDBPlatform();
				String modavailidStr = "m.amcrewmodavailid";
				String STRING_CONCATENATION_CHAR = "||";
				if (dbType == DBManager.SQLSERVER) {
					STRING_CONCATENATION_CHAR = "+";
					modavailidStr = "CAST(m.amcrewmodavailid AS varchar(20))";
				} else if (dbType == DBManager.DB2) {
					modavailidStr = "strip(char(m.amcrewmodavailid))";
				}
				nonWorkQueryBuf.append("select c.amcrew");
				nonWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append(modavailidStr).append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("m.reasoncode").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				nonWorkQueryBuf.append("'Activity' as activityname, ");
				nonWorkQueryBuf.append(
						"m.workdate as workdate, m.starttime as starttime, m.endtime as endtime, m.amcrewmodavailid as objectid,m.reasoncode ");
				nonWorkQueryBuf.append("from amcrewmodavail m, skdresource r, amcrew c ");
				nonWorkQueryBuf.append(" where c.amcrewid = r.objectid and r.skdprojectid = ");
				nonWorkQueryBuf.append(projectId);
				// Only crew resources of this project, objectname AMCREWT with refobjname AMCREW,
				// are read.
				nonWorkQueryBuf.append(" and r.objectname = 'AMCREWT' and r.refobjname = 'AMCREW' and m.amcrew = c.amcrew ");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(nonWorkQueryBuf.toString());
				}
				MXActivity generalActivity = null;
				rs1 = stmt1.executeQuery(nonWorkQueryBuf.toString());
				while (rs1.next()) {
					String activityName = rs1.getString("activityname");
					if (activityData.getActivityMap().get(activityName) == null) {

						Timestamp workDate = rs1.getTimestamp("workdate");
						Timestamp startTime = rs1.getTimestamp("starttime");
						Timestamp endTime = rs1.getTimestamp("endtime");
						long objectId = rs1.getLong("objectid");
						String reasonCode = rs1.getString("reasoncode");
						Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
						String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);
						Calendar cWorkDate = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cWorkDate.setTime(workDate);

						Calendar cStartTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cStartTime.setTime(startTime);

						Calendar cEndTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cEndTime.setTime(endTime);

						Calendar cNewStartTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cNewStartTime.setTime(workDate);
						cNewStartTime.set(Calendar.HOUR, cStartTime.get(Calendar.HOUR));
						cNewStartTime.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE));
						cNewStartTime.set(Calendar.SECOND, cStartTime.get(Calendar.SECOND));
						cNewStartTime.set(Calendar.MILLISECOND, cStartTime.get(Calendar.MILLISECOND));
						cNewStartTime.set(Calendar.AM_PM, cStartTime.get(Calendar.AM_PM));

						Calendar cNewEndTime = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						cNewEndTime.setTime(workDate);
						cNewEndTime.set(Calendar.HOUR, cEndTime.get(Calendar.HOUR));
						cNewEndTime.set(Calendar.MINUTE, cEndTime.get(Calendar.MINUTE));
						cNewEndTime.set(Calendar.SECOND, cEndTime.get(Calendar.SECOND));
						cNewEndTime.set(Calendar.MILLISECOND, cEndTime.get(Calendar.MILLISECOND));
						cNewEndTime.set(Calendar.AM_PM, cEndTime.get(Calendar.AM_PM));
						// A window whose end time of day is earlier than its start crosses
						// midnight, so the end moves to the next day.
						if (cNewEndTime.getTime().before(cNewStartTime.getTime())) {
							cNewEndTime.add(Calendar.DATE, 1);
						}

						Date eDate = cNewEndTime.getTime();

						Calendar currentCal = Calendar.getInstance(userInfo.getTimeZone(), userInfo.getLocale());
						// Unlike the labor loader, the cutoff is the current JVM time with no
						// one-day margin.
						currentCal.setTime(new Date());

						Date cDate = currentCal.getTime();
						if (eDate.after(cDate)) {
							// Each kept entry becomes a hidden, read-only dummy under the root,
							// flagged work or non-work by its internal reason code.
							generalActivity = activityFactory
									.createActivity(new IlvTimeInterval(cNewStartTime.getTime(), cNewEndTime.getTime()));
							generalActivity.setName(activityName);
							generalActivity.setID(activityName);
							generalActivity.setProperty("_PARENTID", "ROOT");
							generalActivity.setProperty("_OBJECTNAME", "MODAVAIL");
							generalActivity.setProperty("_REFOBJECTNAME", "MODAVAIL");
							generalActivity.setProperty("_OBJECTID", Long.valueOf(objectId));
							generalActivity.setProperty("_INITIALIZED", Boolean.TRUE);
							generalActivity.setProperty("_ORIGINALSTARTTIME", cNewStartTime.getTime());
							generalActivity.setProperty("_ORIGINALENDTIME", cNewEndTime.getTime());
							generalActivity.setProperty("_READONLY", Boolean.TRUE);
							generalActivity.setProperty("_DUMMY", Boolean.TRUE);
							if ("NON-WORK".equals(internalReasonCode)) {
								generalActivity.setProperty("_NONWORK", Boolean.TRUE);
							} else if ("WORK".equals(internalReasonCode)) {
								generalActivity.setProperty("_WORK", Boolean.TRUE);
							}
							generalActivity.setProperty("_HIDDEN", Boolean.TRUE);
							generalActivity.setProperty("_AUTHORIZED", Boolean.TRUE);
							generalActivity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
							model.addActivity(generalActivity, model.getRootActivity());
							activityData.getActivityMap().put(activityName, generalActivity);
						}
					}
				}
			}
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}

	/**
	 * Crew version of loadOtherAssignmentActivities: ASSIGNED or STARTED crew assignments
	 * finishing after now on work orders outside the project, with
	 * <amcrew>_<wonum>_<assignmentid>_Activity used as both id and name.
	 */
	private void loadCrewOtherAssignmentActivities(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if (useWith != null && useWith.equals("GRPASSIGN")) {
				String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
				MXServer mxServer = MXServer.getMXServer();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo.getConnectionKey());
				SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
				MXActivityFactory activityFactory = skdAppService.getNewMXActivityFactoryInstance();
				StringBuffer extraWorkQueryBuf = new StringBuffer();
				int dbType = mxServer.getDBPlatform();
				String dateStr = "sysdate";
				String aStr = "a.assignmentid";
				String STRING_CONCATENATION_CHAR = "||";
				if (dbType == DBManager.SQLSERVER) {
					STRING_CONCATENATION_CHAR = "+";
					aStr = "CAST(a.assignmentid AS varchar(20))";
					dateStr = "getdate()";
				} else if (dbType == DBManager.DB2) {
					aStr = "strip(char(a.assignmentid))";
					dateStr = "current timestamp";
				}
				String[] statuses = { "ASSIGNED", "STARTED" };
				Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
				String statusList = translate.toExternalList("ASSTAT", statuses);
				extraWorkQueryBuf.append("select a.amcrew");
				extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("a.wonum");
				extraWorkQueryBuf.append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append(aStr).append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'_'").append(STRING_CONCATENATION_CHAR);
				extraWorkQueryBuf.append("'Activity' as activityname, ");
				extraWorkQueryBuf.append(" a.scheduledate as starttime, a.finishdate as endtime, a.assignmentid as objectid ");

				extraWorkQueryBuf.append("from assignment a, skdresource r, amcrew c  ");
				extraWorkQueryBuf.append(" where a.amcrew = c.amcrew and c.amcrewid = r.objectid and r.skdprojectid = ");
				extraWorkQueryBuf.append(projectId);
				extraWorkQueryBuf.append(" and a.status in (").append(statusList).append(") and a.finishdate > ")
						.append(dateStr);
				extraWorkQueryBuf.append(" and a.wonum not in (select wonum from workorder a, skdactivity s ");
				extraWorkQueryBuf.append(" where s.skdprojectid =");
				extraWorkQueryBuf.append(projectId);
				extraWorkQueryBuf.append(" and s.objectid = a.workorderid and objectname='WORKORDER')");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(extraWorkQueryBuf.toString());
				}
				MXActivity generalActivity = null;
				rs1 = stmt1.executeQuery(extraWorkQueryBuf.toString());
				while (rs1.next()) {
					String activityName = rs1.getString("activityname");
					if (activityData.getActivityMap().get(activityName) == null) {
						Timestamp startTime = rs1.getTimestamp("starttime");
						Timestamp endTime = rs1.getTimestamp("endtime");
						long objectId = rs1.getLong("objectid");
						generalActivity = activityFactory.createActivity(new IlvTimeInterval(startTime, endTime));
						generalActivity.setName(activityName);
						generalActivity.setID(activityName);
						generalActivity.setProperty("_PARENTID", "ROOT");
						generalActivity.setProperty("_OBJECTNAME", "OTHERASSIGNMENT");
						generalActivity.setProperty("_REFOBJECTNAME", "OTHERASSIGNMENT");
						generalActivity.setProperty("_OBJECTID", Long.valueOf(objectId));
						generalActivity.setProperty("_INITIALIZED", Boolean.TRUE);
						generalActivity.setProperty("_ORIGINALSTARTTIME", startTime);
						generalActivity.setProperty("_ORIGINALENDTIME", endTime);
						generalActivity.setProperty("_READONLY", Boolean.TRUE);
						generalActivity.setProperty("_DUMMY", Boolean.TRUE);
						generalActivity.setProperty("_HIDDEN", Boolean.TRUE);
						generalActivity.setProperty("_AUTHORIZED", Boolean.TRUE);
						generalActivity.setProperty("_PRESERVESTARTDATE", Boolean.TRUE);
						model.addActivity(generalActivity, model.getRootActivity());
						activityData.getActivityMap().put(activityName, generalActivity);
					}
				}
			}
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}

	/**
	 * Loads Cost Type information which can be reserved
	 */
	public void loadCostTypeReservations(MXGanttModel model, SKDAppService.ActivityData activityData)
			throws SchedulerException {
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt1 = null;
		ResultSet rs1 = null;
		// The map is filled here and stored in the thread-local map for loadActivity.
		HashMap<Long, MXCostTypeData> costTypeDataMap = new HashMap<Long, MXCostTypeData>();
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if (useWith == null || !useWith.equals("SCHEDULER")) {
				// reservation information only applies to scheduler projects
				return;
			}

			String projectId = new Long(getProjectMbo().getUniqueIDValue()).toString();
			MXServer mxServer = MXServer.getMXServer();
			dbManager = mxServer.getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());
			SKDAppService skdAppService = (SKDAppService) mxServer.lookup("SCHEDULER");
			StringBuffer costTypeQueryBuf = new StringBuffer();
			Map<Object, Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
			// The loaded flag keeps the query from running twice on a thread; the concatenated
			// keys equal CACHEKEY_COSTTYPEDATA_LOADED and CACHEKEY_COSTTYPEDATA.
			Boolean costTypeDataLoaded = (Boolean) dataManagerMap.get("WOActivityDataManager-" + "CostTypeDataLoaded");
			if (costTypeDataLoaded == null || !costTypeDataLoaded.booleanValue()) {
				// Reads the cost fields of every work order with a WORKORDER activity in this
				// project; totals are summed in SQL, where a null addend makes the total null, and
				// ResultSet.getDouble returns 0 for SQL NULL.
				costTypeQueryBuf.append("select wo.workorderid as workorderid,");
				costTypeQueryBuf.append(" wo.estlabcost as estlabcost, wo.estatapprlabcost as estatapprlabcost, wo.actlabcost as actlabcost, ");
				costTypeQueryBuf.append(" wo.estintlabcost as estintlabcost, wo.estatapprintlabcost as estatapprintlabcost, wo.actintlabcost as actintlabcost,");
				costTypeQueryBuf.append(" wo.estoutlabcost as estoutlabcost, wo.estatapproutlabcost as estatapproutlabcost, wo.actoutlabcost as actoutlabcost, ");
				costTypeQueryBuf.append(" wo.esttoolcost as esttoolcost, wo.estatapprtoolcost as estatapprtoolcost, wo.acttoolcost as acttoolcost, ");
				costTypeQueryBuf.append(" wo.estmatcost as estmatcost, wo.estatapprmatcost as estatapprmatcost, wo.actmatcost as actmatcost, ");
				costTypeQueryBuf.append(" wo.estservcost as estservcost, wo.estatapprservcost as estatapprservcost, wo.actservcost as actservcost, ");
				costTypeQueryBuf.append(" (wo.actlabcost + wo.actmatcost + wo.acttoolcost + wo.actservcost) as acttotalcost, ");
				costTypeQueryBuf.append(" (wo.estatapprlabcost + wo.estatapprmatcost + wo.estatapprtoolcost + wo.estatapprservcost) as estatapprtotalcost, ");
				costTypeQueryBuf.append(" (wo.estlabcost + wo.estmatcost + wo.esttoolcost + wo.estservcost) as esttotalcost ");
				costTypeQueryBuf.append(" from workorder wo, skdactivity act ");
				costTypeQueryBuf.append(" where wo.workorderid = act.objectid and act.skdprojectid = ");
				costTypeQueryBuf.append(projectId);
				costTypeQueryBuf.append(" and act.objectname = 'WORKORDER' ");
				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(costTypeQueryBuf.toString());
				}
				rs1 = stmt1.executeQuery(costTypeQueryBuf.toString());
				while (rs1.next()) {
					long woid = rs1.getLong("workorderid");
					double estlabcost = rs1.getDouble("estlabcost");
					double estatapprlabcost = rs1.getDouble("estatapprlabcost");
					double actlabcost = rs1.getDouble("actlabcost");
					double estintlabcost = rs1.getDouble("estintlabcost");
					double estatapprintlabcost = rs1.getDouble("estatapprintlabcost");
					double actintlabcost = rs1.getDouble("actintlabcost");
					double estoutlabcost = rs1.getDouble("estoutlabcost");
					double estatapproutlabcost = rs1.getDouble("estatapproutlabcost");
					double actoutlabcost = rs1.getDouble("actoutlabcost");
					double esttoolcost = rs1.getDouble("esttoolcost");
					double estatapprtoolcost = rs1.getDouble("estatapprtoolcost");
					double acttoolcost = rs1.getDouble("acttoolcost");
					double estmatcost = rs1.getDouble("estmatcost");
					double estatapprmatcost = rs1.getDouble("estatapprmatcost");
					double actmatcost = rs1.getDouble("actmatcost");
					double estservcost = rs1.getDouble("estservcost");
					double estatapprservcost = rs1.getDouble("estatapprservcost");
					double actservcost = rs1.getDouble("actservcost");
					double acttotalcost = rs1.getDouble("acttotalcost");
					double estatapprtotalcost = rs1.getDouble("estatapprtotalcost");
					double esttotalcost = rs1.getDouble("esttotalcost");
					MXCostTypeData costTypeData = new MXCostTypeData();
					costTypeData.setActintlabcost(actintlabcost);
					costTypeData.setActlabcost(actlabcost);
					costTypeData.setActmatcost(actmatcost);
					costTypeData.setActoutlabcost(actoutlabcost);
					costTypeData.setActservcost(actservcost);
					costTypeData.setActtoolcost(acttoolcost);
					costTypeData.setActtotalcost(acttotalcost);
					costTypeData.setEstatapprintlabcost(estatapprintlabcost);
					costTypeData.setEstatapprlabcost(estatapprlabcost);
					costTypeData.setEstatapprmatcost(estatapprmatcost);
					costTypeData.setEstatapproutlabcost(estatapproutlabcost);
					costTypeData.setEstatapprservcost(estatapprservcost);
					costTypeData.setEstatapprtoolcost(estatapprtoolcost);
					costTypeData.setEstatapprtotalcost(estatapprtotalcost);
					costTypeData.setEstintlabcost(estintlabcost);
					costTypeData.setEstlabcost(estlabcost);
					costTypeData.setEstmatcost(estmatcost);
					costTypeData.setEstoutlabcost(estoutlabcost);
					costTypeData.setEstservcost(estservcost);
					costTypeData.setEsttoolcost(esttoolcost);
					costTypeData.setEsttotalcost(esttotalcost);
					// Keyed by workorderid, which loadActivity matches to the activity's object
					// id; the map and flag are stored with each row, so with no rows neither is
					// stored and a later call queries again.
					costTypeDataMap.put(woid, costTypeData);
					dataManagerMap.put("WOActivityDataManager-" + "CostTypeData", costTypeDataMap);
					dataManagerMap.put("WOActivityDataManager-" + "CostTypeDataLoaded", Boolean.TRUE);
				}
			}
		} catch (Exception ex) {
			try {
				if (connection != null) {
					connection.rollback();
				}
			} catch (Exception rollbackEx) {

			}
			throw new SchedulerException("failedtoLoadActivity", ex);
		} finally {
			try {
				if (rs1 != null) {
					rs1.close();
				}
			} catch (Exception rsCloseEx) {

			}
			try {
				if (stmt1 != null) {
					stmt1.close();
				}
			} catch (Exception stmtCloseEx) {

			}
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}

	}
	
}
