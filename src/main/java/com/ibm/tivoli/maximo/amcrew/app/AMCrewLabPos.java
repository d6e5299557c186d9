package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import psdi.app.labor.LabTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXMath;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

//CHECKSTYLE:OFF
public class AMCrewLabPos extends Mbo implements AMCrewLabPosRemote {
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.amcrew");
	/**
	 * Set to false only while setStatusFromAssignedLabor writes requirementstatus, so code that
	 * reads the flag can tell that write from other changes; it is set back to true right after.
	 */
	protected boolean initrequirementstatus = true;

	/**
	 * AMCrewLabPos constructor.
	 * 
	 * @param ms
	 *            psdi.mbo.MboSet
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public AMCrewLabPos(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Initialize the mbo.
	 * 
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 */
	public void init() throws MXException {

		super.init();
		// A row being added keeps these fields editable; they are locked once the row already
		// exists.
		if (!toBeAdded()) {
			// don't allow user to change position, craft, skilllevel, vendor
			// fields, requirement exists. user needs to delete requirement and
			// create a new one
			String readOnly[] = { "position", "craft", "skilllevel", "vendor",
					"CONTRACTNUM" };
			setFieldFlag(readOnly, READONLY, true);
		}

	} // end init()

	/**
	 * Initializes fields when adding.
	 * 
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public void add() throws MXException, RemoteException {
		// set amcrew and orgid from the owning crew
		MboRemote crew = this.getOwner();
		// With no owner, amcrew and orgid are left unset.
		if (crew != null) {
			setValue("amcrew", crew.getString("amcrew"), 11L);
			setValue("orgid", crew.getString("orgid"), 11L);
		}
	}

	/**
	 * Cannot delete crew laborpos if labor is assigned to it or it has been
	 * recorded in labor transactions.
	 * 
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public void canDelete() throws MXException, RemoteException {
		// The owner is used without a null check, so this row must be reached through its crew.
		MboRemote owner = this.getOwner(); // crew at the top of the hierarchy
		// With no position neither check can match, so deletion goes straight to the standard
		// checks.
		if (!isNull("position")) {
			MboSetRemote laborAssigned = owner.getMboSet("AMCREWLABOR");
			laborAssigned.setWhere(new SqlFormat(this, "position = :position")
			.format());
			laborAssigned.reset();
			// Assigned labor is checked before labor transactions, so its message wins when both
			// apply.
			if (laborAssigned.count() > 0) {
				// labor exists for this position.
				throw new MXApplicationException("amcrew",
						"deletelaborpos_laborassigned");
			}
			// check if crewlab has been recorded for any workorders
			LabTransSetRemote labTrans = (LabTransSetRemote) this
					.getMboSet("LABTRANS");
			labTrans.setWhere(new SqlFormat(this, "position = :position")
			.format());
			labTrans.reset();
			if (labTrans.count() > 0) {
				throw new MXApplicationException("amcrew",
						"deletelaborpos_workorder");
			}
		}
		super.canDelete();
	} // end canDelete()

	/**
	 * delete quals that are attached if any to this crewLabour assume
	 * canDelete() called
	 * 
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public void delete(long d) throws MXException, RemoteException {
		MboRemote owner = this.getOwner();

		AMCrewQualSetRemote quals = (AMCrewQualSetRemote) owner
				.getMboSet("AMCREWQUAL");
		// Ask first when a qual has this position or a qual quantity equals the current row count,
		// since both are changed after the delete.
		if ((null != quals.findByPosition(getString("position")))
				|| (null != quals.findByQuantity(getThisMboSet().count()))) {
			UserInfo userInfo = this.getUserInfo();
			// Non-interactive sessions skip the question and always go on with the delete.
			if (userInfo.isInteractive()) {
				int userInput = MXApplicationYesNoCancelException
						.getUserInput("CrewQualCraftDelete",
								MXServer.getMXServer(), userInfo);
				switch (userInput) {
				case -1:
					// no answer yet, ask the user
					throw new MXApplicationYesNoCancelException(
							"CrewQualCraftDelete", "amcrew", "deletecraft");
				case 4:
					return; // don't want anything to be deleted
				// Any answer other than -1 and 4 goes on with the delete.
				default:
					break;
				}
			}
		}
		super.delete(d);
		// Quals are removed only if the base delete marked this row; quantities are adjusted after
		// the quals are gone.
		if (toBeDeleted()) {
			deleteAssociatedQuals(getString("position"));
			adjustQualQuantities();
		}
	}

	/**
	 * override to block field copy
	 * 
	 * @exception java.rmi.RemoteException Thrown in the event of an error.
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
	throws RemoteException, MXException {
		// called from copy
		if ("AMCREW".equals(mvi.getName())) {
			// AMCREW is not copied, so a copied row takes its crew from its new owner in add().
			return true; // skip copying field
		} else {
			return false;
		}
	}

	/**
	 * undelete laborpos and its associated quals
	 */
	public void undelete() throws MXException, RemoteException {
		// The row is restored first; quals are then matched by this row's position.
		super.undelete();
		undeleteAssociatedQuals();
	}

	/**
	 * delete quals that are attached if any to this crew
	 * 
	 * @param position
	 *            The position whose quals are deleted.
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public void deleteAssociatedQuals(String position)
	throws RemoteException, MXException {
		// A null or empty position matches no qual, so nothing is deleted.
		if (position == null || "".equals(position)) {
			return;
		}
		MboRemote owner = this.getOwner();

		MboSetRemote quals = owner.getMboSet("AMCREWQUAL");
		// Only exact, case-sensitive position matches are deleted; count() is read again on each
		// pass.
		for (int ii = 0; ii < quals.count(); ii++) {
			MboRemote qual = quals.getMbo(ii);
			if (position.equals(qual.getString("position")))
				qual.delete(11L);
		}
	}

	/**
	 * delete crew labor that is attached if any to this position
	 * 
	 * @param position
	 *            The position whose labor is deleted.
	 * @exception psdi.util.MXException
	 *                Thrown in the event of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the event of an error.
	 */
	public void deleteAssociatedLabor(String position)
	throws RemoteException, MXException {
		if (position == null || "".equals(position)) {
			return;
		}
		MboRemote owner = this.getOwner();
		// Crew labor rows use the plain delete(), unlike the quals above, which pass flags.
		MboSetRemote quals = owner.getMboSet("AMCREWLABOR");
		for (int ii = 0; ii < quals.count(); ii++) {
			MboRemote qual = quals.getMbo(ii);
			if (position.equals(qual.getString("position")))
				qual.delete();
		}
	}

	/**
	 * Undeletes all crew classifications with position as this crewlabpos
	 * 
	 * @exception psdi.util.MXException
	 *                Thrown in the events of an error.
	 * @exception java.rmi.RemoteException
	 *                Thrown in the events of an error.
	 */
	protected void undeleteAssociatedQuals() throws RemoteException,
	MXException {
		// A null position has no quals to restore.
		if (isNull("position")) {
			return;
		}
		String position = this.getString("position");
		MboRemote owner = this.getOwner();

		MboSetRemote quals = owner.getMboSet("AMCREWQUAL");
		for (int ii = 0; ii < quals.count(); ii++) {
			MboRemote qual = quals.getMbo(ii);
			if (position.equals(qual.getString("position")))
				qual.undelete();
		}
	}

	/**
	 * Adjusts quantities in the row of labor crew quals based on number of crew
	 * labor pos rows
	 * 
	 * @exception MXException
	 * @exception RemoteException
	 */
	protected void adjustQualQuantities() throws RemoteException, MXException {
		MboRemote owner = this.getOwner();
		AMCrewQualSet quals = (AMCrewQualSet) owner.getMboSet("AMCREWQUAL");
		// Qual quantities are recalculated from this set's row count after the delete.
		quals.adjustQualQuantities(getThisMboSet().count(16));
	}

	/**
	 * Sets the requirement status from the crew labor assigned to this
	 * position during the crew shift.
	 */
	public void setRequirementStatus(String amcrew, String orgid, Date crewShiftStart,
			Date crewShiftEnd, Date crewDate)
	throws psdi.util.MXException, java.rmi.RemoteException {

		String position = this.getString("position");

		// Selects labor active at shift start or at shift end. Example: shift 08:00-16:00; labor
		// from 06:00 with no end matches through :4, labor 15:00-18:00 only through :5, and labor
		// 09:00-10:00 matches neither.
		SqlFormat sqlf = new SqlFormat(
				"amcrew=:1 and orgid=:2 and position=:3 and ((effectivedate<=:4 and (enddate>=:4 or enddate is null) or (effectivedate<=:5 and (enddate>=:5 or enddate is null))))");
		sqlf.setObject(1, "AMCREWLABOR", "AMCREW", amcrew);
		sqlf.setObject(2, "AMCREWLABOR", "orgid", orgid);
		sqlf.setObject(3, "AMCREWLABOR", "position", position);
		sqlf.setTimestamp(4, crewShiftStart);
		sqlf.setTimestamp(5, crewShiftEnd);

		// The set name holds every query value, so each crew, org, position and shift gets its own
		// set instead of reusing one built for another shift.
		MboSet laborSet = (MboSet) this.getMboSet("$_" + amcrew + orgid + position
				+ crewShiftStart + crewShiftEnd, "AMCREWLABOR",
				sqlf.format());
		// This order is replaced in setStatusFromAssignedLabor, which also sorts the rows again in
		// memory.
		laborSet.setOrderBy("effectivedate asc");

		setStatusFromAssignedLabor(laborSet, crewShiftStart, crewShiftEnd,
				crewDate);

	}

	/**
	 * Determines the requirement status of this position from the given set
	 * of crew labor and stores it in requirementstatus.
	 */
	public void setStatusFromAssignedLabor(MboSet laborSet, Date crewShiftStart,
			Date crewShiftEnd, Date crewDate)
	throws psdi.util.MXException, java.rmi.RemoteException {

		// Sets of any other object leave requirementstatus unchanged.
		if (laborSet.isBasedOn("AMCREWLABOR")) {
			// Order by effective date descending, and then end date ascending.
			laborSet.setOrderBy("effectivedate desc, enddate asc");

			laborSet.reset();
			// Rows are split around non-work time and sorted by LaborStatusCompare; this list, not
			// the set order, drives the loop.
			List<LaborStatusCompare> laborList = sortLaborWithModAvail(laborSet,
					crewDate);
			String notAssignedStatus = "NOT ASSIGNED", okStatus = "OK", multipleStatus = "MULTIPLE", notMeetStatus = "REQ NOT MET", notAvailableStatus = "NOT AVAILABLE";
			String status = notAssignedStatus;
			int i = 0;
			Mbo labor = null;
			Mbo previousLabor = null;
			Date preDoubleEndDate = null;
			double timeDifferenceFromPreviousEndDate = 0;
			Date latestDoubleEndDate = null;
			boolean foundDifferentLaborRequirement = false, foundNotAvailable = false, hasBeenDouble = false;

			Iterator iter = laborList.iterator();
			while (iter.hasNext()) {
				labor = (Mbo) ((LaborStatusCompare) iter.next()).labor;

				// A NOT ASSIGNED left by the previous row is reset here, so a later row can cover
				// a shortfall from an earlier one.
				if (status.equalsIgnoreCase(notAssignedStatus)) {
					status = okStatus;
				}


				// Once any row differs in position, craft, skill level or vendor (ignoring case),
				// this stays true unless cleared below.
				foundDifferentLaborRequirement = foundDifferentLaborRequirement
						|| !labor
				.getString("position").equalsIgnoreCase(
						this.getString("position"))
						|| (
								!labor.getString("craft").equalsIgnoreCase(
										this.getString("craft")))
										|| (!labor.getString("skilllevel")
												.equalsIgnoreCase(
														this.getString("skilllevel")))
														|| (!labor.getString("vendor")
																.equalsIgnoreCase(
																		this.getString("vendor")));

				Date laborEffectiveDate = labor.getDate("effectiveDate");
				Date laborEndDate = labor.getDate("enddate");
				Date previousLaborEndDate = null;

				if (previousLabor != null) {
					previousLaborEndDate = previousLabor.getDate("enddate");


					if (previousLaborEndDate != null) {
						timeDifferenceFromPreviousEndDate = this
						.findTimeDifferenceInMinutes(
								previousLaborEndDate,
								laborEffectiveDate);

					} else {
						// no previous end date
						timeDifferenceFromPreviousEndDate = 0;

					}

					// A previous row with no end date, or ending at or after this row's start,
					// overlaps it. preDoubleEndDate keeps the end of the row before the overlap;
					// latestDoubleEndDate keeps the furthest end seen in an overlap.
					if (previousLaborEndDate == null
							|| !previousLaborEndDate.before(labor
									.getDate("effectivedate"))) {
						hasBeenDouble = true;
						preDoubleEndDate = previousLaborEndDate;

						if (latestDoubleEndDate == null
								|| latestDoubleEndDate.before(laborEndDate)) {
							latestDoubleEndDate = laborEndDate;
						}
					}

					

					// This row and every overlapping row end before the shift does, so the shift
					// is not covered yet.
					if (laborEndDate != null
							&& laborEndDate.before(crewShiftEnd)
							&& (latestDoubleEndDate == null || latestDoubleEndDate
									.before(crewShiftEnd))) {
						status = notAssignedStatus;
					}



					// A gap of more than one minute ends the scan. The difference is previous end
					// minus this start: 11:59 to 12:00 is -1 and counts as continuous, while 11:58
					// to 12:00 is -2 and counts as a gap.
					if (previousLaborEndDate != null
							&& previousLaborEndDate.before(laborEffectiveDate)
							&& (MXMath.compareTo(timeDifferenceFromPreviousEndDate, -1) < 0
									&& (preDoubleEndDate == null || MXMath.compareTo(this.findTimeDifferenceInMinutes(preDoubleEndDate,
											laborEffectiveDate),-1) < 0))) {
						
						status=notAssignedStatus;
						
						
						if(hasBeenDouble){
							status=notMeetStatus;
						}
						break;

					} else if (preDoubleEndDate != null) {
						
						double previousGoodEndDifference = this.findTimeDifferenceInMinutes(
								preDoubleEndDate, laborEffectiveDate);
						
						// A row starting exactly one minute after the end kept before the overlap,
						// and reaching the shift end, completes the coverage, so earlier
						// requirement mismatches are cleared.
						if(preDoubleEndDate!=null && (MXMath.compareTo(previousGoodEndDifference,-1)==0 && (laborEndDate==null || !laborEndDate.before(crewShiftEnd)))){
							foundDifferentLaborRequirement=false;
							preDoubleEndDate=laborEndDate;
						}

					}

				} else if (laborEffectiveDate.after(crewShiftStart)) {
					
					// The first row starts after the shift does, so the shift start is uncovered.
					status = notAssignedStatus;
					break;
					
				} else{
					// The first row ends before the shift does; a later row can still reset this.
					if(laborEndDate != null && laborEndDate.before(crewShiftEnd)){
						
						status=notAssignedStatus;
					}
				}

				// Until the first overlap, preDoubleEndDate follows each row's end date.
				if (!hasBeenDouble) {
					preDoubleEndDate = laborEndDate;
				}
				
				previousLabor = labor;
				i++;
			}

			// Full coverage made of overlapping rows is reported as MULTIPLE.
			if (status.equalsIgnoreCase(okStatus) && hasBeenDouble) {
				status = multipleStatus;
			}

			if (!status.equalsIgnoreCase(notAssignedStatus)
					&& !status.equalsIgnoreCase(multipleStatus)
					&& foundDifferentLaborRequirement) {
				status = notMeetStatus;
			}

			// This is checked against the last row processed. A calendar or shift mismatch gives
			// NOT AVAILABLE over any other status, NOT ASSIGNED included.
			if (labor != null
					&& ((!status.equalsIgnoreCase(notAssignedStatus) && foundNotAvailable && !hasBeenDouble)
					|| !isLaborShiftFromCrew(labor, crewShiftStart,
							crewShiftEnd, crewDate))) {
				status = notAvailableStatus;
			}

			initrequirementstatus = false;

			// The internal status is turned into the external CREWASSIGNSTA value before it is
			// stored.
			setValue("requirementstatus", this.getTranslator()
					.toExternalDefaultValue("CREWASSIGNSTA", status, this),
					11L);

			initrequirementstatus = true;

		}

	}

	/**
	 * Method that determines if the crew is working on the same shift that the
	 * labor is.
	 * 
	 * @param crewLabor
	 * @param crewShiftStart
	 * @param crewShiftEnd
	 * @param crewDate
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	private boolean isLaborShiftFromCrew(Mbo crewLabor, Date crewShiftStart,
			Date crewShiftEnd, Date crewDate) throws RemoteException,
			MXException {
		// An empty or null calendar or shift on either side gives false.
		String crewCal = this.getOwner().getString("calnum");
		String crewShift = this.getOwner().getString("shiftnum");

		// Only the first labor record and its first person calendar are compared.
		MboSet personSet = (MboSet) crewLabor.getMboSet("labor").getMbo(0)
				.getMboSet("personcal");
		Mbo person = (Mbo) personSet.getMbo(0);
		if (person != null) {
			String personCal = person.getString("calnum");
			String personShift = person.getString("shiftnum");

			if (personCal != null && personCal.length() > 0
					&& personShift != null && personShift.length() > 0
					&& crewCal != null && crewCal.length() > 0
					&& crewShift != null && crewShift.length() > 0) {
				if (crewCal.equalsIgnoreCase(personCal)
						&& crewShift.equalsIgnoreCase(personShift)) {

					// check modavailability for available hours
					SqlFormat sqlf = new SqlFormat(
							"personid=:1 and workdate=:2 and :3 not between starttime and endtime and reasoncode in (select value from synonymdomain where domainid='RSNCODE' and maxvalue='NON-WORK')");
					sqlf.setObject(1, "MODAVAIL", "PERSONID",
							person.getString("personid"));
					sqlf.setDate(2, crewDate);
					sqlf.setTime(3, crewShiftStart);
					MboSet modAvailSet = (MboSet) person.getMboSet(
							"$modavail" + person.getString("personid"),
							"MODAVAIL", sqlf.format());

					return modAvailSet.sum("workhours") == 0;
				}
			}
		}

		return false;
	}

	/**
	 * Method that returns date1 minus date2 in minutes.
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	private double findTimeDifferenceInMinutes(Date date1, Date date2) {

		// Example: date1 10:00 and date2 10:30 give -30; a positive result means date1 is later.
		double milliSeconds = MXMath.subtract(date1.getTime(), date2.getTime());
		double seconds = MXMath.divide(milliSeconds, 1000);
		double minutes = MXMath.divide(seconds, 60);

		return minutes;
	}


	/**
	 * Builds the list the status loop walks. Each labor row is split around its person's non-work
	 * records on its effective date, then all pieces are sorted. The original rows can have their
	 * effective date moved.
	 */
	ArrayList<LaborStatusCompare> sortLaborWithModAvail(MboSet laborSet,
			Date crewDate) throws RemoteException, psdi.util.MXException {


		ArrayList<LaborStatusCompare> returnList = new ArrayList<LaborStatusCompare>();

		int i = 0;
		Mbo labor = null;
		Calendar workCal = new GregorianCalendar();
		workCal.setTime(crewDate);

		while ((labor = (Mbo) laborSet.getMbo(i)) != null) {
			boolean addOrigLabor = true;

			// 1=2 matches nothing, giving an empty set that only holds the split copies.
			SqlFormat sqlfLabor = new SqlFormat("1=2");
			MboSet modifiedLaborSet = (MboSet) labor.getMboSet("$newLaborSet"
					+ crewDate, "amcrewlabor", sqlfLabor.format());
			modifiedLaborSet.setFlag(NOSAVE, true);

			SqlFormat sqlf = new SqlFormat(
					"personid in (select personid from labor where laborcode = :1 and orgid = :2) and reasoncode in ( select value from synonymdomain where domainid='RSNCODE' and maxvalue='NON-WORK') and workdate=:3");
			sqlf.setObject(1, "labor", "laborcode",
					labor.getString("laborcode"));
			sqlf.setObject(2, "labor", "orgid", labor.getString("orgid"));
			sqlf.setDate(3, labor.getDate("effectivedate"));
			MboSet modAvailSet = (MboSet) labor.getMboSet("$modavail_"
					+ labor.getString("laborcode") + labor.getString("orgid")
					+ labor.getDate("effectivedate"), "MODAVAIL",
					sqlf.format());
			// Absences are taken in start order, so each one splits the part left over after the
			// previous one.
			modAvailSet.setOrderBy("starttime asc, endtime desc");

			Mbo modAvail = null;
			modAvailSet.getCompleteWhere();
			int j = 0;
			while ((modAvail = (Mbo) modAvailSet.getMbo(j)) != null) {

				MboRemote laborCopy = modifiedLaborSet.add();
				String attr[] = { "laborcode", "orgid", "EFFECTIVEDATE",
						"enddate", "position", "craft", "skilllevel", "vendor",
				"contractnum", "amcrew" };
				laborCopy.copyValue(labor, attr, attr,
						11L);


				// The absence start and end are moved onto the crew date, keeping only their time
				// of day.
				Calendar effectiveCal = new GregorianCalendar();
				effectiveCal.setTime(crewDate);
				Calendar startCal = new GregorianCalendar();
				startCal.setTime(modAvail.getDate("starttime"));
				effectiveCal.set(Calendar.HOUR_OF_DAY,
						startCal.get(Calendar.HOUR_OF_DAY));
				effectiveCal
				.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));
				effectiveCal.set(Calendar.SECOND,
						startCal.get(Calendar.SECOND));
				effectiveCal.set(Calendar.MILLISECOND,
						startCal.get(Calendar.MILLISECOND));

				Calendar endCal = new GregorianCalendar();
				endCal.setTime(crewDate);
				Calendar endTimeCal = new GregorianCalendar();
				endTimeCal.setTime(modAvail.getDate("endtime"));
				endCal.set(Calendar.HOUR_OF_DAY,
						endTimeCal.get(Calendar.HOUR_OF_DAY));
				endCal.set(Calendar.MINUTE, endTimeCal.get(Calendar.MINUTE));
				endCal.set(Calendar.SECOND, endTimeCal.get(Calendar.SECOND));
				endCal.set(Calendar.MILLISECOND,
						endTimeCal.get(Calendar.MILLISECOND));

				if (endCal.getTime().before(effectiveCal.getTime())) {
					endCal.add(Calendar.DATE, 1);
				}

				Date absentStartTime = effectiveCal.getTime();
				Date absentEndTime = endCal.getTime();

				//keeps the start time minus 1 minute, used as the end date of the labor before the absence
				Calendar absentStartMM = new GregorianCalendar();
				absentStartMM.setTime(absentStartTime);
				absentStartMM.add(Calendar.MINUTE, -1);
				Date absentStartMinusMinute = absentStartMM.getTime();

				//keeps the end time plus 1 minute, used as the effective date of the labor after the absence
				Calendar absentEndPM = new GregorianCalendar();
				absentEndPM.setTime(absentEndTime);
				absentEndPM.add(Calendar.MINUTE, 1);
				Date absentEndPlusMinute = absentEndPM.getTime();

				// Read from the copy, which took the labor's current effective date, so after an
				// earlier absence this is already the moved date.
				Date laborEffectiveDate = laborCopy.getDate("effectiveDate");
				Date laborEndDate = laborCopy.getDate("enddate");




				// Example: labor from 08:00 with an absence 12:00-13:00 gives a copy 08:00-11:59,
				// and the original resumes at 13:01.
				if (laborEffectiveDate.before(absentEndTime)) {

					if (laborEffectiveDate.before(absentStartTime)) {
						//end the copy one minute before the absence starts.
						laborCopy.setValue("enddate", absentStartMinusMinute,
								11L);
					}

					//move effective date to just after the absent end time
					labor.setValue("effectivedate", absentEndPlusMinute,
							11L);

					returnList.add(new LaborStatusCompare(laborCopy));
				} 

				// A row lying wholly inside the absence is kept only through its split copies;
				// this test uses the effective date read before it was moved.
				if (!laborEffectiveDate.before(absentStartTime)
						&& laborEndDate != null
						&& !laborEndDate.after(absentEndTime)) {
					//ignore this labor
					addOrigLabor = false;
				}

				j++;
			}

			if (addOrigLabor) {
				returnList.add(new LaborStatusCompare(labor));
			}
			i++;
		}
		returnList.trimToSize();
		Collections.sort(returnList);
		if(logger.isDebugEnabled()) {
			logger.debug("AMCrewLabor ordered by effectivedate");
			Iterator iter = returnList.iterator();
			LaborStatusCompare statusCompare = null;
			while(iter.hasNext()) {
				statusCompare = (LaborStatusCompare)iter.next();
				AMCrewLabor laborCompare = (AMCrewLabor)statusCompare.labor;
				logger.debug(laborCompare.getString("position") + "//" 
						+ laborCompare.getString("craft") + "//" 
						+ laborCompare.getString("skilllevel") + "//" 
						+ laborCompare.getString("laborcode") + "//" 
						+ laborCompare.getDate("effectivedate") + "//" 
						+ laborCompare.getDate("enddate"));
			}
		}
		return returnList;
	}

	/**
	 * Wraps a labor row so the list sorts by effective date, then end date with a null end last;
	 * the dates are read again on every compare.
	 */
	public class LaborStatusCompare implements Comparable<LaborStatusCompare> {


		private MboRemote labor = null;

		public LaborStatusCompare(MboRemote labor) {
			this.labor = labor;
		}

		/*
		 * Orders by effective date, then by end date with a null end date last.
		 */
		@Override
		public int compareTo(LaborStatusCompare compareLabor)
		{
			
			try {
				Date laborEffectiveDate = labor.getDate("effectivedate");
				Date compareEffectiveDate = compareLabor.labor.getDate("effectivedate");
				
				if(laborEffectiveDate.before(compareEffectiveDate)){
					return -1;
				}else if(laborEffectiveDate.after(compareEffectiveDate)){
					return 1;
				}else{
					//that means that they are equal
					Date laborEndDate = labor.getDate("enddate");
					Date compareEndDate = compareLabor.labor.getDate("enddate");
					
					// Equal only when both end dates are null or both are the same.
					if((laborEndDate == null && compareEndDate == null) || (laborEndDate != null && laborEndDate.equals(compareEndDate))){
						return 0;
					}else if((laborEndDate == null && compareEndDate != null) || (laborEndDate != null && compareEndDate != null && laborEndDate.after(compareEndDate))){
						//greater than
						return 1;
					}else{
						return -1;
					}
				}
				
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {
				e.printStackTrace();
			}
			//treated as greater when an exception occurs.
			return 1;
		}


	}

}
