/*
 * Field class that checks a domain name against OSLCDOMAIN. Setting a domain clears oslcnsuri and
 * locks it. Clearing the domain unlocks oslcnsuri again.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the OSLC domain name.
 *
 */
@SuppressWarnings("serial")
public class FldDomainName extends MAXTableDomain {

    public FldDomainName(MboValue mbv)
    {
        super(mbv);
        // The binding uses the domainname attribute by name, whichever field the class is attached
        // to.
        setRelationship("OSLCDOMAIN", "domainname=:domainname");
    }
    
    public void action() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();

        if(getMboValue().isNull()){
            mbo.setFieldFlag("oslcnsuri", READONLY, false);
        }else{
            mbo.setValueNull("oslcnsuri", 11L);
            mbo.setFieldFlag("oslcnsuri", READONLY, true);
        }
    }
}
