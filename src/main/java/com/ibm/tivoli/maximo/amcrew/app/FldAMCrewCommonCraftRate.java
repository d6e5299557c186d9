package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

/**
 * The common base of the craft and skill level fields of crew labor positions (AMCREWLABPOS):
 * the value must be a craft rate (LABORCRAFTRATE) of the record's organization, of a crew craft
 * when crewCraftsOnly is set.
 */
public class FldAMCrewCommonCraftRate extends MAXTableDomain
{
	public FldAMCrewCommonCraftRate(MboValue mbv, boolean crewCraftsOnly)
	{
		super(mbv);
		setRelationship("LABORCRAFTRATE", "craft = :craft and orgid = :orgid"
				+ (crewCraftsOnly ? " and craft in (select craft from craft where iscrew = :yes and orgid = :orgid)" : ""));
	}
}
