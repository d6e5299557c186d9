/*
 * Non-persistent set behind a dialog that records crew labor against a work order. setup adds one
 * LaborByCrew record after calling canAdd on the owner's LABTRANS set. execute turns that record
 * into labor transactions: it finds the user's labor code and a crew containing it, fills a
 * LABTRANSENTERBY record and one WMASSIGNTMP assignment from the dialog's dates, task and hours,
 * and calls saveScreen to create the transactions. It then applies the chosen transaction type to
 * new LABTRANS rows for crew members and saves the work order set. Without a WORKORDER owner,
 * setup returns the first record and execute only validates it.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;
import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.labor.LabTransSet;
import psdi.app.labor.LabTransSetRemote;
import psdi.app.labor.virtual.LabTransEnterByRemote;
import psdi.app.labor.virtual.LabTransEnterBySetRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class LaborByCrewSet extends NonPersistentMboSet implements LaborByCrewSetRemote {
	public LaborByCrewSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new LaborByCrew(ms);
	}

	public MboRemote setup() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER")) {
			MboSetRemote labTransSet = owner.getMboSet("LABTRANS");
			((LabTransSet) labTransSet).canAdd();
			return add();
		} else
			return getMbo(0);
	}

	public void execute() throws MXException, RemoteException {
		// With no dialog record there is nothing to validate or save.
		MboRemote byCrew = getMbo(0);
		if (byCrew == null)
			return;
		// Validates the dialog fields before any transaction is built from them.
		byCrew.validate();
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER")) {
			String laborCode = null;
			String laborOrg = owner.getString("ORGID");

			UserInfo userinfo = getUserInfo();

			SignatureServiceRemote sigService = (SignatureServiceRemote) MXServer.getMXServer().lookup(
					"SIGNATURE");

			MboRemote laborMbo = sigService.getLaborForUserAndOrg(userinfo.getUserName(), laborOrg, userinfo);

			if (laborMbo != null) {
				laborCode = laborMbo.getString("LABORCODE");
			}

			if (laborCode == null || laborCode.length() == 0) {
				Object[] params = { userinfo.getUserName() };
				throw new MXApplicationException("labor", "NoLaborCode", params);
			}

			// Matches any crew that lists this labor in the organisation, with no filter on status
			// or dates; only the first match is used.
			SqlFormat sqlf = new SqlFormat("amcrew in (select amcrew from amcrewlabor where laborcode=:1 and orgid=:2)");
			sqlf.setObject(1, "AMCREWLABOR", "LABORCODE", laborCode);
			sqlf.setObject(2, "AMCREWLABOR", "ORGID", laborOrg);

			// Separate set fetched under the user's info and closed in the finally block, even
			// when an error is thrown.
			MboSetRemote crewSet = MXServer.getMXServer().getMboSet("AMCREW", userinfo);
			try {
			crewSet.setWhere(sqlf.format());
			crewSet.reset();
			MboRemote crew = crewSet.getMbo(0);

			// The same NoLaborCode error is reused when the labor belongs to no crew.
			if (crew == null) {
				Object[] params = { getUserInfo().getUserName() };
				throw new MXApplicationException("labor", "NoLaborCode", params);
			}

			LabTransEnterBySetRemote labTransEBSet = (LabTransEnterBySetRemote) owner
					.getMboSet("LABTRANSENTERBY");
			LabTransEnterByRemote labTransEB = (LabTransEnterByRemote) labTransEBSet.add();
			labTransEB.setValue("WORKDATE", byCrew.getDate("STARTDATE"), 11L);
			labTransEB.setValue("AMCREW", crew.getString("AMCREW"), 11L);
			labTransEB.setValue("ORGID", laborOrg, 11L);
			// Populates the crew-related temporary sets from the work order before the assignment
			// rows are replaced below.
			labTransEB.fillTemporaryMbos((WORemote) owner);

			MboSetRemote wmAssignTmpSet = labTransEB.getMboSet("WMASSIGNTMP");
			// Clears existing assignment rows so exactly one assignment, built from the dialog,
			// reaches saveScreen.
			wmAssignTmpSet.deleteAndRemoveAll(NOACCESSCHECK);
			MboRemote wmAssignTmp = wmAssignTmpSet.add();
			wmAssignTmp.setValue("WONUM", owner.getString("WONUM"), 11L);
			wmAssignTmp.setValue("TASKID", byCrew.getString("ACTUALSTASKID"), 11L);
			wmAssignTmp.setValue("STARTTIME", byCrew.getDate("STARTTIME"), 11L);
			wmAssignTmp.setValue("ENDTIME", byCrew.getDate("FINISHTIME"), 11L);
			// The duration string computed into REGULARHRS is read back here as a number of hours.
			wmAssignTmp.setValue("ACTDUR", byCrew.getDouble("REGULARHRS"), 11L);
			MboSetRemote labTransSet = owner.getMboSet("LABTRANS");
			labTransEBSet.saveScreen(
					(AMCrewWoLabSetRemote) labTransEB.getMboSet("AMCREWWOLAB"),
					(AMCrewWoTlSetRemote) labTransEB.getMboSet("AMCREWWOTL"),
					(WMAssignTmpSetRemote) wmAssignTmpSet, labTransEB, (WORemote) owner,
					(LabTransSetRemote) labTransSet, (ToolTransSetRemote) owner.getMboSet("TOOLTRANS"));
			// With an empty type, the transaction types produced by saveScreen are left unchanged.
			String transType = byCrew.getString("TRANSTYPE");
			if (transType != null && transType.length() > 0) {
				MboSetIterator it = null;
				// Collects the crew's labor codes so only members' transactions are retyped.
				ArrayList<String> labors = new ArrayList<String>();
				MboSetRemote crewLaborSet = crew.getMboSet("AMCREWLABOR");
				it = new MboSetIterator(crewLaborSet);
				while (it.hasNext()) {
					labors.add(it.next().getString("LABORCODE"));
				}
				crewLaborSet.close();
				crewLaborSet.cleanup();

				it = new MboSetIterator(labTransSet);
				while (it.hasNext()) {
					MboRemote labTrans = it.next();
					if (labors.contains(labTrans.getString("LABORCODE"))) {
						// Only rows added in this pass are retyped, so earlier transactions for
						// the same labor keep their type.
						if (labTrans.toBeAdded())
							if (labors.contains(labTrans.getString("LABORCODE")))
								labTrans.setValue("TRANSTYPE", transType, 3L);
					}
				}
			}
			} finally {
				crewSet.close();
			}
			// Saving the owner's whole set commits the new labor transactions along with the work
			// order.
			owner.getThisMboSet().save();
		}
	}
}
