package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * 
 * Field level class for wonum field of WMASSIGNTMP table The method will handle
 * change of wonum value
 */

public class FldWMAssignTmpWoNum extends MAXTableDomain
{

    public FldWMAssignTmpWoNum(MboValue mbv)
    {
        super(mbv);
        // Valid work orders are non-task rows in this org whose status does not map to CLOSE,
        // WAPPR or CAN.
        setRelationship("WORKORDER", (new StringBuilder("ISTASK=:no and orgid=:orgid and status not in (select value from SYNONYMDOMAIN where domainid = 'WOSTATUS' and maxvalue in ('CLOSE', 'WAPPR', 'CAN')) and WONUM = :")).append(getMboValue().getAttributeName()).toString());
        String target[] = {
            "WONUM", "DESCRIPTION"
        };
        String source[] = {
            "WONUM", "DESCRIPTION"
        };
        setLookupKeyMapInOrder(target, source);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
       //start with the original mbo
       MboSetRemote mboset = super.getList();
       
       //Clear the calculated WHERE for the mbo
       mboset.resetQbe();
       
       //create our own where the status is not of close, canc and wappr.
       StringBuffer where = new StringBuffer();
       where.append("ISTASK = :no and orgid = :1 and status not in (select value from SYNONYMDOMAIN where domainid = 'WOSTATUS' and maxvalue in ('CLOSE', 'WAPPR', 'CAN')) ");
       SqlFormat statusWhere = new SqlFormat(where.toString());
       statusWhere.setObject(1, "WORKORDER", "ORGID", (getMboValue().getMbo().getString("ORGID")));
       
       MboRemote mbo = getMboValue().getMbo();

       //set the where for the set be queried
       mboset.setUserWhere(statusWhere.format());
       
       //set qbe to be whatever user entered for wonum from the parent mbo
       if(!mbo.isNull("WONUM"))
       {
    	   mboset.setQbe("WONUM",  mbo.getString("WONUM"));
       }
       
       mboset.reset();
       return mboset;
        
    }
    
    
    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();        


        MboValue mbv = getMboValue();
        WMAssignTmpRemote mbo = (WMAssignTmpRemote)mbv.getMbo();

        // Clearing the work order also clears its description and task, since tasks are looked up
        // by parent work order.
        if(mbv.isNull())
        {
            mbo.setValueNull("DESCRIPTION", 11L);
            mbo.setValueNull("TASKID", 11L);
        }

        // The task ID is read-only while no work order is set
        mbo.setFieldFlag("TASKID", READONLY, mbv.isNull());
        // ESTDUR follows the WORKORDER relationship, so it is refreshed on every change and
        // becomes "0:00" when no work order matches.
        mbo.setEstimateDuration();
        
    }

}
