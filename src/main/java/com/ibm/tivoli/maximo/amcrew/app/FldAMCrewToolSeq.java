/*
 * Handles the tool sequence field of a crew tool, whose domain is AMCREWTOOLSQ rows with the same
 * org and crew. validate requires the entered sequence to exist in the owner's AMCREWTOOLSQ set
 * and copies that row's item number and item set onto this record. action keeps asset and item
 * number read-only while no sequence is set.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewToolSeq extends MAXTableDomain
{

    public FldAMCrewToolSeq(psdi.mbo.MboValue mbv)
    {
        super( mbv );
        setRelationship("AMCREWTOOLSQ", "orgid = :orgid and amcrew = :amcrew ");
    }

    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
			super.validate();
			MboValue posVal = getMboValue();
			MboRemote tool = posVal.getMbo();
			if (!posVal.isNull())
			{
				MboRemote owner = tool.getOwner();
				AMCrewToolSqSetRemote tools = (AMCrewToolSqSetRemote) owner.getMboSet("AMCREWTOOLSQ");
				// A null result means the crew has no sequence row with this value, which raises
				// system/notvalid with the column title and entered value.
				Mbo mbo = (Mbo) tools.findByKeyValue("toolseq", posVal.getString());
				if (mbo == null)
				{
					Object params[] = { 
							posVal.getColumnTitle(), 
							posVal.getCurrentValue().toString()};
		         if (BidiUtils.isBidiEnabled())
		         {
		             params[0]=BidiUtils.buildAndPush("","",(String)params[0],getMboValue().getMbo().getUserInfo().getLangCode());
		             params[1]=BidiUtils.buildAndPush("","",(String)params[1],getMboValue().getMbo().getUserInfo().getLangCode());
		         } 
		         throw new MXApplicationException("system", "notvalid", params);	           
				}
				// Item number and item set always follow the chosen sequence row, overwriting
				// whatever this record held before.
				getMboValue("itemnum").setValue(mbo.getString("itemnum"),11L);
				getMboValue("itemsetid").setValue(mbo.getString("itemsetid"),11L);
			}

    }

		@Override
		public void action() throws MXException, RemoteException {
			super.action();
			// Clearing the sequence locks both fields, and setting one unlocks them again.
			if (getMboValue().isNull())
			{
				getMboValue("assetnum").setFlag(READONLY, true);
				getMboValue("itemnum").setFlag(READONLY, true);
			}
			else
			{
				getMboValue("assetnum").setFlag(READONLY, false);
				getMboValue("itemnum").setFlag(READONLY, false);
			}
		}

}
