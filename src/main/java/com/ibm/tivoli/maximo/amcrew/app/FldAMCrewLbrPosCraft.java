/*
 * Validates and reacts to the craft on a crew labor position, limiting choices to crew-enabled
 * crafts in the position's organization. A lookup copies craft, skill level, vendor and contract
 * from the chosen craft rate. When the craft changes, action removes qualifications tied to the
 * position and clears skill level. validate also requires at least one AMCREWCRAFTSKILL row.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

public class FldAMCrewLbrPosCraft extends FldAMCrewCommonCraftRate
{

    public FldAMCrewLbrPosCraft(MboValue mbv)
            throws MXException
    {

        super(mbv, true);
	
        String fro[] =
        {
            "craft", "skilllevel", "vendor", "contractnum"
        };
        String to[] =
        {
            "craft", "skilllevel", "vendor", "contractnum"
        };
        setLookupKeyMapInOrder(fro, to);
        setRelationship("CRAFTRATE", "craft = :craft and craft in (select craft from craft where iscrew = :yes) and orgid = :orgid");
        setListCriteria("craft = :craft and craft in (select craft from craft where iscrew = :yes) and orgid = :orgid");
    }

    public void action()
            throws MXException, RemoteException
    {


        super.action();
        MboValue mboVal = getMboValue();
        AMCrewLabPosRemote labrPosition = (AMCrewLabPosRemote)mboVal.getMbo();
        MaxType prevCraft = mboVal.getPreviousValue();
        // Qualifications are removed only when a craft was set before, so a first assignment keeps
        // them.
        if (!prevCraft.isNull())
            labrPosition.deleteAssociatedQuals(labrPosition.getString("position"));
        // Skill level is emptied on every craft change, so it must be chosen again.
        labrPosition.setValueNull("skilllevel", 11L);
    }

    public MboSetRemote getList()
            throws MXException, RemoteException
    {

        MboSetRemote list = super.getList();
        // Adds the crew-enabled craft and org filter to the inherited list's where clause,
        // inserting "and" only when that clause is non-empty; an empty clause yields just the
        // filter.
        StringBuffer whereclause = new StringBuffer(list.getWhere());
        if (whereclause.length() > 0)
            whereclause.append(" and");
        whereclause.append(" craft in (select craft from craft where iscrew = :yes) and orgid = :orgid");
        return getMboSet(whereclause.toString());
    }


    public void validate()
            throws MXException, RemoteException
    {

        super.validate();
        MboSetRemote mboSet= getMboValue().getMbo().getMboSet("AMCREWCRAFTSKILL");
        // A null or empty AMCREWCRAFTSKILL set fails validation with the labor invalidcraftrate
        // message.
        if (mboSet == null || mboSet.isEmpty())
          throw new MXApplicationException("labor", "invalidcraftrate");

    }

	
}
