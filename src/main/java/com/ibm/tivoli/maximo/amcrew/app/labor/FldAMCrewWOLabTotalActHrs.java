package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The AMCrewWoLab field mbo for a total actual hours field.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * Provides processing for the total actual hours field(validation, etc.)
 * </DD>
 * </DL>
 */
public class FldAMCrewWOLabTotalActHrs extends MboValueAdapter {
    
    /**
     * Constructor.  Constructs this Mbo
     * Value object with the specified
     * domain.
     * @param mbv
     */
    public FldAMCrewWOLabTotalActHrs(MboValue mbv) {
        super(mbv);
    }
    
    /**
     * Sets the modified total actual hours again without validation or action.
     */
    public void action() throws MXException, RemoteException {

        // The owning mbo must implement AMCrewWoLabRemote, or this cast fails.
        AMCrewWoLabRemote amCrewWoLabMbo = (AMCrewWoLabRemote)getMboValue().getMbo();
        double totalacthrs = 0.0d;
        // A null or unmodified value is left alone. Otherwise the same value is written back with
        // flag 11.
        if (!getMboValue().isNull() &&
                amCrewWoLabMbo.isModified("TOTALACTUALHOURS")) {
            totalacthrs = getMboValue().getDouble();
            getMboValue().getMbo().setValue("TOTALACTUALHOURS", totalacthrs, 11L);
        }
    }
}
