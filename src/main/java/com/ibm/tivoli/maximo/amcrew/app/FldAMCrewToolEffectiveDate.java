/*
 * Holds the field logic for a crew tool's effective date. init makes the date read-only when it
 * falls before the start of today in the client's time zone. validate and action both refresh the
 * owning AMCrewTool's "effective date is later" flag. validate also rejects an effective date
 * after a non-null end date, except under a DAILYCREWREASSIGN owner. action locks or unlocks the
 * end date and closes out another open record of the same tool sequence.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import com.ibm.tivoli.maximo.amcrew.app.virtual.DailyCrewReassign;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewToolEffectiveDate extends MboValueAdapter {
	public FldAMCrewToolEffectiveDate(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void init() throws java.rmi.RemoteException, psdi.util.MXException {
		Mbo mbo = getMboValue().getMbo();
		// The client's current date is cut to midnight, so any earlier day counts as past: an
		// effective date of yesterday 23:00 becomes read-only, while today 00:00 stays editable.
		Date today = MXServer.getMXServer().getDate(mbo.getClientLocale(), mbo.getClientTimeZone());
		GregorianCalendar cal = new GregorianCalendar(mbo.getClientTimeZone(), mbo.getClientLocale());
		cal.setTime(today);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		today = cal.getTime();
		Date effectiveDate = getMboValue().getDate();

		// Effective dates in the past are read-only
		getMboValue().setFlag(READONLY, effectiveDate != null && effectiveDate.before(today));
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboValue dateVal = getMboValue();
		if (dateVal.isNull())
			return;
		Mbo mbo = getMboValue().getMbo();
		if (mbo.isBasedOn("AMCREWTOOL")) {
			// The flag is ANDed with its current value, so it stays true only if it was already
			// true and the date moved forward. For example, 1 May to 5 May keeps it true, and 5
			// May back to 30 April clears it. It is never turned on here.
			Date previousValue = getMboValue().getInitialValue().asDate();
			Date currentDate = getMboValue().getDate();
			((AMCrewTool) mbo).setEffectiveDateIsLater(((AMCrewTool) mbo).isLaterEffectiveDate()
					&& previousValue != null && currentDate != null && previousValue.before(currentDate));
		}
		Date effDate = dateVal.getDate();
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_YEAR, -1);

		// With no end date there is no range to check, so any effective date passes.
		if (dateVal.getMbo().isNull("enddate"))
			return;
		else {
			MboValue dateValend = dateVal.getMbo().getMboValue("enddate");
			MboValue dateValeff = getMboValue("effectivedate");
			Date endDate = dateValend.getDate();
			// before is strict, so an effective date equal to the end date is accepted.
			if (endDate.before(effDate)) {
				MboRemote owner = mbo.getOwner();
				if (!owner.isBasedOn("DAILYCREWREASSIGN")) {
					Object params[] = { dateValeff.getColumnTitle(), dateValend.getColumnTitle() };
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush("", "", (String) params[0], getMboValue().getMbo()
								.getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush("", "", (String) params[1], getMboValue().getMbo()
								.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("amcrew", "EffGreaterEnd", params);
				} else {
					// Under a daily crew reassignment opened from dialog reppermtool, the
					// conflicting end date is cleared instead of raising EffGreaterEnd. Other
					// reassignment dialogs leave both dates as they are.
					if ("reppermtool".equalsIgnoreCase(((DailyCrewReassign) owner).getDialogID())) {
						dateValend.setValueNull(11L);
					}
				}
			}
		}
	}

	@Override
	public void action() throws MXException, RemoteException {
		MboRemote owner = getMboValue().getMbo().getOwner();
		Mbo mbo = getMboValue().getMbo();
		// The flag is recomputed here as in validate, before the owner check below, so it is also
		// kept up to date under a daily crew reassignment.
		if (mbo.isBasedOn("AMCREWTOOL")) {
			Date previousValue = getMboValue().getInitialValue().asDate();
			Date currentDate = getMboValue().getDate();
			((AMCrewTool) mbo).setEffectiveDateIsLater(((AMCrewTool) mbo).isLaterEffectiveDate()
					&& previousValue != null && currentDate != null && previousValue.before(currentDate));
		}
		// If owner is daily crew reassign dont execute the following code.
		if (owner == null || owner.isBasedOn("DAILYCREWREASSIGN"))
			return;
		MboValue dateVal = getMboValue();
		MboRemote tool = dateVal.getMbo();
		// The end date can only be edited once an effective date exists.
		if (dateVal.isNull())
			tool.setFieldFlag("enddate", READONLY, true);
		else {
			// End date is editable
			tool.setFieldFlag("enddate", READONLY, false);
			// If there is an existing crew tool with the same tool number and
			// Endd date is null then modify its end date.
			MboRemote prevTool;
			// Only the first matching open record is closed, and its end date becomes the day
			// before the new effective date. For example, an effective date of 10 June sets its
			// end date to 9 June. The arithmetic uses the JVM's default calendar, not the client's
			// time zone.
			if ((prevTool = findByNoEndDate(tool)) != null) {
				Calendar endDate = Calendar.getInstance();
				endDate.setTime(dateVal.getDate());
				endDate.add(Calendar.DAY_OF_YEAR, -1);
				prevTool.setValue("enddate", endDate.getTime(), NOACCESSCHECK);
				return;
			}
		}
	}

	/**
	 * Scans the AMCREWTOOL set under the first AMCREWTOOLSQ row of the owner. It returns the first
	 * record that is not marked for deletion, has the same toolseq and no end date, and is not
	 * this tool by unique ID. It returns null if none qualifies. It relies on a non-null owner,
	 * which action checks before calling it.
	 */
	private MboRemote findByNoEndDate(MboRemote tool) throws MXException, RemoteException {
		String toolseq = tool.getString("toolseq");
		MboRemote crewToolMbo = getMboValue().getMbo().getOwner().getMboSet("AMCREWTOOLSQ").moveFirst();
		MboSetRemote crewToolSet = crewToolMbo.getMboSet("AMCREWTOOL");
		for (int i = 0; i < crewToolSet.getSize(); i++) {
			MboRemote crTool = crewToolSet.getMbo(i);
			// The tool itself, as read into this set, is not an earlier record.
			if (!crTool.toBeDeleted() && crTool.getString("toolseq").equals(toolseq) && crTool.isNull("enddate")
					&& crTool.getUniqueIDValue() != tool.getUniqueIDValue()) {
				return crTool;
			}
		}
		return null;
	}
}
