/*
 * Provides the lookup for a project scenario's input name over template parameter records. The
 * lookup object comes from the scenario's inputobj or, when that is empty, from the owner's
 * usewith: SCHEDULER gives SKDRESLEVELPARAM and anything else SKDLABORMODPARAM. validate resolves
 * the same object to a relationship, and for a new input record it writes the name into that
 * record instead of checking it against the domain.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * Field Name: INPUTNAME
 * 
 */
public class FldSKDScenarioInputName extends MAXTableDomain
{

	public FldSKDScenarioInputName(MboValue mbv)
	{
		super(mbv);
		try
		{
			MboRemote projectscenario = mbv.getMbo();
			MboRemote project = projectscenario.getOwner();
			String lookupobjectname = projectscenario.getString("inputobj");
			if (lookupobjectname == null || lookupobjectname.equals(""))
			{
				if (project.getString("usewith").equals("SCHEDULER"))
					lookupobjectname = "SKDRESLEVELPARAM";
				else
					lookupobjectname = "SKDLABORMODPARAM";				
			}
			setListCriteria("istemplate=1");
			// The id column is the object name plus ID in lower case, for example
			// skdreslevelparamid, matched against this record's inputobjid.
			String lookupobjectidcolumn = (lookupobjectname + "ID").toLowerCase();
			setRelationship(lookupobjectname, lookupobjectidcolumn + "=:inputobjid and inputname=:inputname");
			setKeyMap(lookupobjectname, new String[] {"inputobjid", "inputname"}, new String[] {lookupobjectidcolumn, "inputname"});
		}
		catch(Exception e)
		{}
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		setListCriteria("istemplate=1");
		return super.getList();
	}

	public void validate() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		MboRemote projectscenario = thisValue.getMbo();
		MboRemote project = projectscenario.getOwner();
		String lookupobjectname = projectscenario.getString("inputobj");
		if (lookupobjectname == null || lookupobjectname.equals(""))
		{
			if (project.getString("usewith").equals("SCHEDULER"))
				lookupobjectname = "SKDRESLEVELPARAM";
			else
				lookupobjectname = "SKDLABORMODPARAM";				
		}
		String inputobjrelname = null;
		// Known parameter objects map to their relationship names; any other inputobj value is
		// used as the relationship name itself.
		if (lookupobjectname.equals("SKDRESLEVELPARAM"))
			inputobjrelname = "RESLEVELPARAM";
		else if (lookupobjectname.equals("SKDCAPACITYPLANPARAM"))
			inputobjrelname = "CAPPLANPARAM";
		else if (lookupobjectname.equals("SKDLABORMODPARAM"))
			inputobjrelname = "LABORMODPARAM";
		else
			inputobjrelname = projectscenario.getString("inputobj");
		MboRemote input = projectscenario.getMboSet(inputobjrelname).getMbo(0);
		// A new input record takes the typed name directly, so a fresh name need not match an
		// existing template.
		if (input.toBeAdded())
		{
			input.setValue("inputname", thisValue.getString() , NOACCESSCHECK);
		}
		else
		{
			super.validate();
		}
	}

}
