package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.app.site.FldOrganizationID;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *<p> This fldListener is called when the value in Organization ID field is changed or null is entered.
 * Following needs to be done;
 * <br/> 1. SiteID is set to null
 * <br/> 2. Display a warning about the organization change
 * <br/> 3. STREETADDRESS is made read-only if address detail is required, editable otherwise.
 * </p>
 *
 *
 */
public class FldServiceAddressOrgID extends FldOrganizationID {


    public FldServiceAddressOrgID(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * set SiteID to null, submit a warning and set the read-only state of STREETADDRESS.
     * 
     */
    public void action() throws MXException, RemoteException{
        // The inherited organization handling runs before the service address steps.
        super.action();
        
        // If ORGID changes or is set back to null.
        if (getMboValue().isModified()) {
            MboRemote m1 = getMboValue().getMbo();
            m1.getThisMboSet().addWarning(new MXApplicationException("srvad", "orgidchangenotice"));
            ServiceAddressServiceRemote serv = (ServiceAddressServiceRemote) MXServer.getMXServer().lookupLocal("SRVAD");
            
            // The read-only state of STREETADDRESS is recomputed for the new organization in both
            // directions.
            if(serv.isAddressDetailRequired(getMboValue().getMbo())){
                m1.setFieldFlag("STREETADDRESS", MboConstants.READONLY, true);
            } else {
                m1.setFieldFlag("STREETADDRESS", MboConstants.READONLY, false);
            }
            // A site kept from the old organization would not match the new one. NOACCESSCHECK
            // lets it be cleared even when SITEID is read-only.
            m1.setValueNull("SITEID", MboConstants.NOACCESSCHECK);
        }
    }

}
