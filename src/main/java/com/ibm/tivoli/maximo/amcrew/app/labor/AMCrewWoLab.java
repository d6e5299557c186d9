package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * Implements a crew labor mbo where some fields
 * are set readonly.
 * </DD>
 * </DL>
 */
public class AMCrewWoLab extends Mbo implements AMCrewWoLabRemote{

    /**
      * AMCrew mbo Constructor.  Constructs a mbo
      * for the specified set.
      * @param ms
      * @exception RemoteException
      */
    public AMCrewWoLab(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Init method for this mbo.
     * @exception MXException
     */
    public void init() throws MXException {
        super.init();
        // Both totals get flag 7 on every row, whether new or loaded.
        setFieldFlag("TOTALPREMIUMPAYHOURS", READONLY, true);
        setFieldFlag("TOTALACTUALHOURS", READONLY, true);
    }
   
    /**
     * Overrides the parent method.  Sets the orgid and
     * AMCrew attribute based on the owner mbo.
     * @exception MXException
     * @exception RemoteException
     */   	
    public void add() throws MXException, RemoteException {
               
        super.add();              
        //both fields are copied from the owner
        setValue("AMCREW", getOwner().getMboValueData("AMCREW").getData(), 11L);
        setValue("ORGID", getOwner().getMboValueData("ORGID").getData(), 11L);
     
    }    
    
   
    /**
     * Makes the labor fields read-only.
     * @exception MXException
     */
    public void setAllReadOny() throws MXException {
        // Sets flag 7 on every labor identity field. Nothing here clears it again.
        setFieldFlag("LABORCODE", READONLY, true);
        setFieldFlag("POSITION", READONLY, true);
        setFieldFlag("LABOR", READONLY, true);
        setFieldFlag("CRAFT", READONLY, true);
        setFieldFlag("SKILLLEVEL", READONLY, true);
        setFieldFlag("VENDOR", READONLY, true);
        setFieldFlag("CONTRACTNUM", READONLY, true);            
    }
    
    /**
     * Needs exactly one LABORCRAFTRATE row matching this row's labor code, org, craft, skill
     * level, vendor and contract. Null attributes become "is null" terms and the others become QBE
     * values. Zero or several matches throw labrep/nolaborfordata.
     */
    public boolean hasActiveLabor() throws MXException, RemoteException{
        MboSetRemote laborcraftrateset = getMboServer().getMboSet("LABORCRAFTRATE", getUserInfo());
        String[] attrs = new String[] {"laborcode", "orgid", "craft", "skilllevel", "vendor", "contractnum"};
        StringBuffer where = new StringBuffer();
        for (int i = 0;i<attrs.length; i++)
        {
            if (isNull(attrs[i]))
            {
                // The first null term has no leading "and". For example, null vendor and contract
                // give "vendor is null and contractnum is null".
                if (where.length()==0)
                    where.append(attrs[i]+" is null");
                else
                    where.append(" and "+attrs[i]+" is null");
            }
            else
                laborcraftrateset.setQbe(attrs[i], getString(attrs[i]));
        }
        laborcraftrateset.setWhere(where.toString());
        laborcraftrateset.reset();
        if (laborcraftrateset.count()==1)
        {
            laborcraftrateset.close();
            // Status is read from the first WOLABLABOR row and translated to its internal value,
            // so any synonym of INACTIVE returns false.
            MboSetRemote mboset = getMboSet("WOLABLABOR");
            mboset.reset();
            MboRemote mbo = mboset.moveFirst();
            String status = getTranslator().toInternalString("LABORSTATUS", mbo.getString("STATUS"));
             
            if (status.equalsIgnoreCase("INACTIVE")) 
                return false;
            else
                return true;
        }
        else
        { 
            laborcraftrateset.close();
            String objects[] = new String[] { getString("LABORCODE")};
            
            // With bidi enabled, the labor code in the message is adjusted for the user's
            // language.
            if (BidiUtils.isBidiEnabled())
            {
                objects[0] = 
                    BidiUtils.buildAndPush(getName(), "LABORCODE", objects[0], 
                                       getUserInfo().getLangCode());
            }
            
            throw new MXApplicationException("labrep","nolaborfordata", objects);
        }
    }

    
    /**
     * Checks whether regular plus premium pay hours exceed the actual hours.
     * @param totalacthrs
     * @param totalreghrs
     * @param totalprempayhrs
     * @return true when regular plus premium pay hours are greater than the actual hours
     * @throws MXException
     * @throws RemoteException
     */
    public boolean exceedsActDuration(double totalacthrs, double totalreghrs, double totalprempayhrs) throws MXException, RemoteException {
    	
    	// Equal totals do not exceed. With 10 actual hours, 6 regular plus 4 premium returns
    	// false, while 6 plus 5 returns true.
    	double regularpluspremiumhrs = totalreghrs + totalprempayhrs;
        if (regularpluspremiumhrs > totalacthrs)
        	return true;
        else
        	return false;
    }
        
    
    /**
     * Checks whether the actual hours exceed regular plus premium pay hours.
     * @param totalacthrs
     * @param totalreghrs
     * @param totalprempayhrs
     * @return true when the actual hours are greater than regular plus premium pay hours
     * @throws MXException
     * @throws RemoteException
     */
    public boolean actDurationExceeds(double totalacthrs, double totalreghrs, double totalprempayhrs) throws MXException, RemoteException {
    	// The strict converse of exceedsActDuration. With 10 actual hours, 6 regular plus 3
    	// premium returns true and 6 plus 4 returns false.
    	double regularpluspremiumhrs = totalreghrs + totalprempayhrs;
        if (totalacthrs>regularpluspremiumhrs)
        	return true;
        else
        	return false;
    }
}
