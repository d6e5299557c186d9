package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * A tool sequence of a crew (AMCREWTOOLSQ): a tool (ITEMNUM) the crew needs, filled by the crew's
 * tools (AMCREWTOOL) of the same sequence. The qualifications the tool asks for (TOOLQUAL) are
 * kept as the crew's qualifications of the sequence (AMCREWQUAL.TOOLSEQ). REQUIREMENTSTATUS says
 * how the sequence is filled on the crew's shift.
 */
public class AMCrewToolSq extends Mbo
{
	/** Whether the requirement status is computed when the record is read. */
	protected boolean initrequirementstatus = true;

	public AMCrewToolSq(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Marks deleted the crew's qualifications of this sequence that came from the tool itemnum. */
	public void deleteAssociatedQuals(String itemnum) throws MXException, RemoteException
	{
		MboSetRemote quals = getOwner().getMboSet("AMCREWQUAL");
		for (int i = 0; quals.getMbo(i) != null; i++)
		{
			MboRemote qual = quals.getMbo(i);
			if (getString("toolseq").equals(qual.getString("toolseq")) && itemnum.equals(qual.getString("toolitemnum")))
				qual.delete(11L);
		}
	}

	/**
	 * Gives the crew the qualifications the sequence's tool asks for: undeletes those it had and
	 * adds the missing ones.
	 */
	public void undeleteAddAssociatedQuals() throws MXException, RemoteException
	{
		if (isNull("itemnum"))
			return;
		MboSetRemote quals = getOwner().getMboSet("AMCREWQUAL");
		MboSetRemote toolQuals = getMboSet("TOOLQUAL");
		for (int i = 0; toolQuals.getMbo(i) != null; i++)
		{
			String qualId = toolQuals.getMbo(i).getString("qualificationid");
			MboRemote found = null;
			for (int j = 0; quals.getMbo(j) != null; j++)
			{
				MboRemote qual = quals.getMbo(j);
				if (getString("toolseq").equals(qual.getString("toolseq")) && qualId.equals(qual.getString("qualificationid")))
					found = qual;
			}
			if (found != null)
			{
				if (found.toBeDeleted())
					found.undelete();
				found.setValue("toolitemnum", getString("itemnum"), 11L);
			}
			else
			{
				MboRemote qual = quals.add();
				qual.setValue("amcrew", getString("amcrew"), 11L);
				qual.setValue("orgid", getString("orgid"), 11L);
				qual.setValue("qualificationid", qualId, 11L);
				qual.setValue("toolseq", getString("toolseq"), 11L);
				qual.setValue("toolitemnum", getString("itemnum"), 11L);
				qual.setValue("quantity", 1, 11L);
			}
		}
	}

	/**
	 * Sets REQUIREMENTSTATUS (domain CREWASSIGNSTA) from the crew's tools of this sequence in
	 * effect on the shift: NOT ASSIGNED without one, REQ NOT MET when the tool differs, MULTIPLE
	 * with more than one, else OK.
	 */
	public void setRequirementStatus(String amcrew, String orgid, Date crewShiftStart, Date crewShiftEnd, Date crewDate)
			throws MXException, RemoteException
	{
		SqlFormat sqlf = new SqlFormat(this, "amcrew = :1 and orgid = :2 and toolseq = :3"
				+ " and (effectivedate is null or effectivedate <= :4) and (enddate is null or enddate >= :5)");
		sqlf.setObject(1, "AMCREWTOOL", "AMCREW", amcrew);
		sqlf.setObject(2, "AMCREWTOOL", "ORGID", orgid);
		sqlf.setObject(3, "AMCREWTOOL", "TOOLSEQ", getString("toolseq"));
		sqlf.setTimestamp(4, crewShiftEnd);
		sqlf.setTimestamp(5, crewShiftStart);
		MboSetRemote tools = getMboSet("$TOOLSOFSHIFT", "AMCREWTOOL", sqlf.format());
		tools.reset();
		String status = "NOT ASSIGNED";
		int count = 0;
		for (int i = 0; tools.getMbo(i) != null; i++, count++)
		{
			if (!getString("itemnum").equals(tools.getMbo(i).getString("itemnum")))
				status = "REQ NOT MET";
		}
		if (count > 0 && !"REQ NOT MET".equals(status))
			status = count > 1 ? "MULTIPLE" : "OK";
		initrequirementstatus = false;
		setValue("requirementstatus", getTranslator().toExternalDefaultValue("CREWASSIGNSTA", status, this), 11L);
		initrequirementstatus = true;
	}
}
