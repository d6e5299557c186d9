/*
 * Lookup field whose list is filtered by the owner's usewith value and linked to SKDODMAPP by
 * optscenario.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;

public class FldSKDODMAppName extends MAXTableDomain
{

	public FldSKDODMAppName(MboValue value)
	{
		super(value);
		MboRemote project = value.getMbo().getOwner();
		// Any exception here, including one from a missing owner, is swallowed, and the field is
		// then left without these criteria.
		try
		{
			setListCriteria("usewith='" + project.getString("usewith") + "'");
			setRelationship("SKDODMAPP", "optscenario=:optscenario");
		}
		catch(Exception ex) { }
	}
}
