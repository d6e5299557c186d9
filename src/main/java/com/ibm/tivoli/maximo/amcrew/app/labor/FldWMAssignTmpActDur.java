/*
 * When an assignment's actual duration changes, adds up ACTDUR over all rows of its set and
 * applies that total to each crew labor row of the owning labor entry. Rows whose actual hours
 * equal regular hours with no premium pay are overwritten directly. Otherwise, in interactive
 * sessions, the user is asked whether to replace the actual hours when they fall short of or
 * exceed the total.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.virtual.LabTransEnterByRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * 
 * Field level class for ACTDUR field of WmAssignTmp table. The method sums the
 * actual durations of all assignment records and applies the total to the
 * crew labor records, asking the user when the hours do not match
 * 
 * 
 */
public class FldWMAssignTmpActDur extends MboValueAdapter {

	public FldWMAssignTmpActDur(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();

		String duration = "0:00";
		double initduration = 0;
		boolean isOK = true;
		WMAssignTmpRemote amAssignTmpMbo = (WMAssignTmpRemote) getMboValue()
				.getMbo();
		// The total is only computed for a positive value; a null, zero or negative entry leaves
		// duration at 0:00, which skips the crew labor update below.
		if (getMboValue().getAttributeName().equals("ACTDUR")
				&& !getMboValue().isNull()) {
			if (getMboValue().getDouble() > 0) {
				WMAssignTmpSet amAssignTmpSet = (WMAssignTmpSet) amAssignTmpMbo
						.getThisMboSet();
				if (!amAssignTmpSet.isEmpty()) {
					MboRemote amAssignMbo = null;
					// getMbo returns null past the last row, ending the loop; e.g. rows of 2.5 and
					// 1.5 give initduration 4.0.
					for (int i = 0; (amAssignMbo = amAssignTmpSet.getMbo(i)) != null; i++) {
						initduration += amAssignMbo.getDouble("actdur");
					}
					duration = MXFormat.doubleToDuration(initduration);
				}
			}
		}

		LabTransEnterByRemote owner = (LabTransEnterByRemote) amAssignTmpMbo
				.getOwner();
		MboSetRemote amCrewWOLabSet = owner.getMboSet("AMCREWWOLAB");
		if (!duration.equals("0:00") && !amCrewWOLabSet.isEmpty()) {
			AMCrewWoLabRemote amCrewWOLaMbo = null;
			for (int i = 0; (amCrewWOLaMbo = (AMCrewWoLabRemote) amCrewWOLabSet
					.getMbo(i)) != null; i++) {
				// Rows with no split of hours (actual equals regular, no premium code or hours)
				// simply take the new total for both fields.
				if (amCrewWOLaMbo.getString("totalactualhours").equals(
						amCrewWOLaMbo.getString("totalregularhours"))
						&& amCrewWOLaMbo.isNull("premiumpaycode")
						&& amCrewWOLaMbo.isNull("totalpremiumpayhours")) {
					amCrewWOLaMbo.setValue("totalactualhours", duration,
							11L);
					amCrewWOLaMbo.setValue("totalregularhours", duration,
							11L);
					// isOK is never set back to true, so after the first such row no prompt is
					// raised for it or any later row.
					isOK = false;
				}
				String[] params = { amCrewWOLaMbo.getString("laborcode") };
				if (isOK
						&& amCrewWOLaMbo.exceedsActDuration(initduration,
								amCrewWOLaMbo
										.getDouble("totalregularhours"),
								amCrewWOLaMbo
										.getDouble("totalpremiumpayhours"))) {
					// Only interactive sessions are asked; otherwise the row is left unchanged.
					if (amCrewWOLaMbo.getUserInfo().isInteractive()) {

						int userInput = MXApplicationYesNoCancelException
								.getUserInput(
										"ExceededsTotalHrs",
										MXServer.getMXServer(),
										amCrewWOLaMbo.getUserInfo());

						switch (userInput) {
						// -1 leads to throwing the exception that carries the question, with the
						// labor code as its message parameter.
						case -1:
							throw new MXApplicationYesNoCancelException(
									"ExceededsTotalHrs",
									"amcrew",
									"labor_totacthrs_low",
									params);

						// An answer of 2 replaces the actual hours with the summed total; any
						// other answer keeps them.
						case 2:
							amCrewWOLaMbo.setValue("totalactualhours", duration,
									11L);
							break;
						default:
							break;
						}
					}

				} else if (isOK
						&& amCrewWOLaMbo.actDurationExceeds(
								initduration,
								amCrewWOLaMbo.getDouble("totalregularhours"),
								amCrewWOLaMbo
										.getDouble("totalpremiumpayhours"))
						&& amCrewWOLaMbo.getUserInfo().isInteractive()) {

					// Same question flow as above, using the message for actual hours above the
					// total.
					int userInput = MXApplicationYesNoCancelException
							.getUserInput("TotalHrsExceeds",
									MXServer.getMXServer(),
									amCrewWOLaMbo.getUserInfo());
					switch (userInput) {
					case -1:
						throw new MXApplicationYesNoCancelException(
								"TotalHrsExceeds",
								"amcrew",
								"labor_totacthrs_high",
								params);

					case 2:
						amCrewWOLaMbo.setValue("totalactualhours", duration,
								11L);
						break;
					default:
						break;
					}
				}
			}

		}
	}

}
