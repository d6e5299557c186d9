/*
 * Set class that builds AnywhereResourceValue objects and presets the type of each added row from
 * the set's full where clause.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class AnywhereResourceValueSet extends AnywhereMboSet implements AnywhereResourceValueSetRemote {
    protected void addMbo(Mbo mbo) {
        super.addMbo(mbo);
        try {
            String where = this.getCompleteWhere();
            // "TRANSEC" must appear after the first character of the where clause. If both words
            // appear, the LOOKUP check runs second and wins.
            if ((where != null) && (where.indexOf("TRANSEC") > 0)){
                mbo.setValue("type", "TRANSEC");
                
            }
            if ((where != null) && (where.indexOf("LOOKUP") > 0)){
                mbo.setValue("type", "LOOKUP");
                
            }
        } catch(Exception ex) {
            // Failures are only logged, so adding the row still goes ahead.
            MXLogger l = this.getMboLogger();
            l.error(ex);
        }
        
        
    }
    
    public AnywhereResourceValueSet(MboServerInterface ms) throws RemoteException, MXException {
        super(ms);
    }

    /**
     * Returns a new instance of AnywhereResourceValue for 
     * this AnywhereResourceValueSet.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new AnywhereResourceValue(ms);
    }
}
