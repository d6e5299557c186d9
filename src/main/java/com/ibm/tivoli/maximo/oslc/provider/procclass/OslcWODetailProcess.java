package com.ibm.tivoli.maximo.oslc.provider.procclass;

import java.rmi.RemoteException;

import psdi.app.ticket.WorkLogSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class OslcWODetailProcess extends StatefulMicSetIn
{
    public OslcWODetailProcess() throws MXException, RemoteException
    {
    }

    // Overridden in order to skip business rule validation for the
    // MULTIASSETLOCCI in the case where that object represents the primary
    // AssetLocation.
    @Override
    public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
    {
    	if (INTEGRATIONLOGGER.isDebugEnabled())
    	{
    		INTEGRATIONLOGGER.debug("Entering checkBusinessRules "+tableName);
    	}
        // A primary row returns 3 at once instead of running the inherited rules. Other tables and
        // non-primary rows go to the superclass.
        if (tableName.equals("MULTIASSETLOCCI") && struc.getCurrentDataAsBoolean("ISPRIMARY"))
        {
            return 3;
        }
        INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
        return super.checkBusinessRules(mboSet, tableName);
    }
    
    // Overridden in order to skip the afterReplace for the primary
    // MULTIASSETLOCCI record
    @Override
    public void afterReplace(MboRemote child)throws MXException, RemoteException
    {
    	// The table name compare is exact and case-sensitive. The primary flag here is read from
    	// the child record, not from the incoming structure data.
    	if (child.getName().equals("MULTIASSETLOCCI") && child.getBoolean("isprimary"))
    	{
    		// DO NOTHING
    	}
    	else
    	{
    		super.afterReplace(child);
    	}
    }

    // For WORKLOG sets, exclude work logs of related records
    @Override
    public MboSetRemote createMboSet(boolean primaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String processTable)
            throws MXException, RemoteException
        {
            MboSetRemote mboSet = super.createMboSet(primaryMbo, parentMbo, mdi, processTable);
            // The cast relies on WORKLOG sets being WorkLogSet instances. Any other detail object
            // is returned unchanged.
            if (mdi.getObjectName().equals("WORKLOG"))
            {
            	((WorkLogSet)mboSet).getWorkLogForRelatedRecords(false);
            }
            return mboSet;
        }
}
