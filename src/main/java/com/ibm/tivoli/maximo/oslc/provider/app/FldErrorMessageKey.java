/*
 * Field class for a message key looked up in MAXMESSAGES. When errorgroup is set, the lookup is
 * narrowed to that group. Choosing a key locks errorgroup. Clearing the key clears errorgroup and
 * unlocks it.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Field class for the error message key.
 *
 */
@SuppressWarnings("serial")
public class FldErrorMessageKey extends MAXTableDomain {

    public FldErrorMessageKey(MboValue mbv)
    {
        super(mbv);
        setRelationship("MAXMESSAGES", "msgkey=:errorkey");
        // One lookup pick fills errorgroup from msggroup and this field from msgkey, in that
        // order.
        setLookupKeyMapInOrder(
            new String[] { "errorgroup", getMboValue().getName() },
            new String[] { "msggroup", "msgkey" });
    }
    
    
    
    public void action() throws MXException, RemoteException
    {        
        MboRemote mbo = getMboValue().getMbo();
        
        // The cleared key runs the inherited validate on the null value before returning.
        if(getMboValue().isNull()){
        //  set errorgroup to null
            mbo.setValueNull("errorgroup", 11L);
        //  unlock the error group
            mbo.setFieldFlag("errorgroup", READONLY, false);
            super.validate();
            return;
        }else{
        //  lock the error group
            mbo.setFieldFlag("errorgroup", READONLY, true);
        }
    }
    
    public MboSetRemote getList() throws MXException, RemoteException{
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo() );
        
        // With no group chosen, every message is listed; otherwise only that group's messages are
        // listed.
        if(!getMboValue().getMbo().isNull("errorgroup")){
            SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "msggroup = :1");
            sqf.setObject(1, "MAXMESSAGES", "MSGGROUP", getMboValue().getMbo().getString("errorgroup"));
            set.setWhere(sqf.format());
        }
        // Rows are sorted by group and then by key, so keys of one group appear together.
        set.setOrderBy("msggroup, msgkey asc");
        set.moveNext();
        return set;
    }
}
