/*
 * Field class that checks a namespace URI against OSLCNSPREFIX.nsuri. On OSLCRESOURCE.OSLCNSURI it
 * keeps the value mutually exclusive with domainname, the reverse of FldDomainName.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for a namespace URI looked up from the OSLC namespace prefixes.
 *
 */
@SuppressWarnings("serial")
public class FldDefaultNamespace extends MAXTableDomain {
    
    public FldDefaultNamespace(MboValue mbv) {
        super(mbv);
        // The relationship and the lookup key are built from this field's own name, so the class
        // works on any attribute that holds a namespace URI.
        setRelationship("OSLCNSPREFIX", "nsuri=:" + getMboValue().getName());
        setLookupKeyMapInOrder(
            new String[] { getMboValue().getName() },
            new String[] { "nsuri" });
    }
        
    public void action() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        
        // action changes nothing on other objects or attributes.
        if(mbo.getName().equals("OSLCRESOURCE") && getMboValue().getName().equals("OSLCNSURI")){
            
            if(getMboValue().isNull()){
                mbo.setFieldFlag("domainname", READONLY, false);                
            }else{
                // Setting a namespace clears domainname and locks it. Clearing the namespace only
                // unlocks domainname.
                mbo.setValueNull("domainname", 11L);
                mbo.setFieldFlag("domainname", READONLY, true);
            }
        }

    }    
}
