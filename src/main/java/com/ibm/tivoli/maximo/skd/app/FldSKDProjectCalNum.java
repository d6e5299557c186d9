/*
 * Extends the base calendar-number field so a project's calendar drives its shift and organization
 * fields. Setting a calendar locks orgid and makes shiftnum required. Clearing it makes shiftnum
 * optional, unlocks orgid and empties both; on an already saved project it also deletes and saves
 * the SKDPROJECTSHIFTS rows.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.app.calendar.FldCalNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSKDProjectCalNum extends FldCalNum
{

	public FldSKDProjectCalNum(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	/**
	 * Replaces the inherited action without calling super.action, so only this logic runs when the
	 * calendar changes.
	 */
	public void action()
		throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		MboRemote mbo = thisValue.getMbo();
		SKDProjectRemote skdProject = (SKDProjectRemote)getMboValue().getMbo();
		if(!getMboValue().isNull())
		{
                       skdProject.setFieldFlag("orgid", READONLY, true);
			skdProject.setFieldFlag("shiftnum", REQUIRED, true);
		} else
		if(!mbo.toBeAdded() && getMboValue().isNull())
		{
			SKDProject skdproject = (SKDProject)getMboValue().getMbo();
			MboSetRemote skdprojectshifts = skdproject.getMboSet("SKDPROJECTSHIFTS");
			skdprojectshifts.deleteAll(NOACCESSCHECK);
			skdProject.setFieldFlag("shiftnum", REQUIRED, false);
			skdProject.setValueNull("shiftnum", 11L);
                     skdProject.setFieldFlag("orgid", READONLY, false);
			skdProject.setValueNull("orgid", 11L);
			skdprojectshifts.save();
		}
		// A project still being added skips the deletion and only resets the flags and values.
		if(mbo.toBeAdded() && getMboValue().isNull())
		{
			skdProject.setFieldFlag("shiftnum", REQUIRED, false);
			skdProject.setValueNull("shiftnum", 11L);
                    skdProject.setFieldFlag("orgid", READONLY, false);
			skdProject.setValueNull("orgid", 11L);

		}
	}
}
