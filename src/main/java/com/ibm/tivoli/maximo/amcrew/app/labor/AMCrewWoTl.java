package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * Implements a crew tool mbo where some fields
 * are set readonly.
 * </DD>
 * </DL>
 */
public class AMCrewWoTl extends Mbo implements AMCrewWoTlRemote{

    /**
      * AMCrew mbo Constructor.  Constructs a mbo
      * for the specified set.
      * @param ms
      * @exception RemoteException
      */
    public AMCrewWoTl(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Init method for this mbo.
     * @exception MXException
     */
    public void init() throws MXException {
        super.init();
        // Only rows still to be added leave TOOLSEQ and ASSETNUM without flag 7; loaded rows get
        // it.
        boolean readonly = !toBeAdded();
        setFieldFlag("TOOLSEQ", READONLY, readonly);
        setFieldFlag("ASSETNUM", READONLY, readonly);
    }
   
    /**
     * Overrides the parent method.  Sets the orgid and AMCrew attribute based on the owner mbo.
     * Sets the asset readonly.
     * @exception MXException
     * @exception RemoteException
     */   	
    public void add() throws MXException, RemoteException {              
        super.add();
        // A new tool row takes the crew and org of its owner.
        setValue("AMCREW", getOwner().getMboValueData("AMCREW").getData(), 11L);
        setValue("ORGID", getOwner().getMboValueData("ORGID").getData(), 11L);
        // ASSETNUM gets flag 7 on add, whatever init set.
        setFieldFlag("ASSETNUM", READONLY, true);
    }
    
   
    /**
     * Makes the tool fields read-only.
     * @exception MXException
     */
    public void setAllReadOny() throws MXException {
        setFieldFlag("TOOLSEQ", READONLY, true);
        setFieldFlag("ASSETNUM", READONLY, true);        
    }
}
