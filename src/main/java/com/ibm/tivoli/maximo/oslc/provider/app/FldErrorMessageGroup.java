/*
 * Field class for a message group taken from MAXMESSAGES. validate requires at least one message
 * in the group. action clears and unlocks errorkey when the group is cleared. getList offers every
 * MAXMESSAGES row. FldErrorMessageKey locks errorgroup once a key is chosen.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the error message group.
 *
 */
@SuppressWarnings("serial")
public class FldErrorMessageGroup extends MAXTableDomain {

    public FldErrorMessageGroup(MboValue mbv)
    {
        super(mbv);
        // The relationship has no filter. validate below replaces the default check with an
        // explicit query on the group.
        setRelationship("MAXMESSAGES", "1=1");
        setLookupKeyMapInOrder(
            new String[] { getMboValue().getName() },
            new String[] { "msggroup" });
    }   
    
    public void validate() throws MXException, RemoteException
    {
        MboValue value = getMboValue();
        // A null group is accepted without any lookup.
        if(value.isNull()){
            return;
        }
        
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo() );
        
        // The group value is bound as a typed parameter on MAXMESSAGES.MSGGROUP rather than
        // concatenated into the where clause.
        SqlFormat sqf = new SqlFormat(getMboValue().getMbo().getUserInfo(), "msggroup = :1");
        sqf.setObject(1, "MAXMESSAGES", "MSGGROUP", value.getString());
        set.setWhere(sqf.format());
        
        
        boolean empty;
        // The set is closed in finally, so it is released even when isEmpty throws.
        try {
            empty = set.isEmpty();
        } finally {
            set.close();
        }
        // A group with no messages is rejected with the iface InvalidRelationshipName message.
        if(empty){
            String params[] = { value.getString() };
            throw new MXApplicationException("iface", "InvalidRelationshipName", params);
        }
    }
    
    public void action() throws MXException, RemoteException
    {        
        MboRemote mbo = getMboValue().getMbo();
        
        // Only clearing the group has an effect. A non-null group leaves errorkey and its flags
        // unchanged.
        if(getMboValue().isNull()){
            //set errorkey to null
            mbo.setValueNull("errorkey", 11L);
            //unlock the error key
            mbo.setFieldFlag("errorkey", READONLY, false);
            super.validate();
            return;
        }
    }
    
    /**
     * The lookup is unfiltered and positioned on its first row.
     */
    public MboSetRemote getList() throws MXException, RemoteException{
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("MAXMESSAGES", getMboValue().getMbo().getUserInfo() );
        set.moveFirst();
        return set;
    }
}
