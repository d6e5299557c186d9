/*
 * Backs a labor code field with LABORCRAFTRATE rows matched on labor code and org. getList offers
 * only codes of labor whose status maps to ACTIVE in the current org. validate reads the labor
 * record through the WOLABLABOR relationship and rejects inactive labor. For active labor it fills
 * craft, skill level, vendor and contract from the default craft row, then runs the parent check.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The LABOR mbo field mbo for 
 * laborcode attribute.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * Provides behaviour for the laborcode field (on-set, validate,
 * etc.)
 * </DD>
 * </DL>
 */
public class FldTempLaborCode extends MAXTableDomain {

    /**
     * Constructor.  Constructs this Mbo
     * Value object with the specified
     * domain.
     * @param mbv
     */
    public FldTempLaborCode(MboValue mbv) {
        super(mbv);
        // The relationship binds :laborcode and :orgid from the current mbo, so the same code in
        // another org does not match.
        setRelationship("LABORCRAFTRATE", "laborcode=:laborcode and orgid=:orgid");
        String[] attrs = new String[] {"LABORCODE", "CRAFT", "SKILLLEVEL", "VENDOR", "CONTRACTNUM"};
        // Source and target names are the same, so picking a lookup row also sets craft, skill
        // level, vendor and contract.
        setLookupKeyMapInOrder(attrs, attrs);
    }

    
    public MboSetRemote getList() throws MXException, RemoteException {
            // Status is checked against the synonym domain, so any synonym of ACTIVE counts.
            String whereClause="laborcode in (select laborcode from labor where status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='LABORSTATUS') and orgid=:orgid)";
            return getMboSet(whereClause);
        }
    
   
    /**
     * Performs validation on the field.
     * @exception MXException
     * @exception RemoteException
     */
    public void validate() throws MXException, RemoteException {
        // A null value skips the status and default-craft steps and goes straight to parent
        // validation.
        if (!getMboValue().isNull()) {
            MboRemote owner = (MboRemote) getMboValue().getMbo();
            MboSetRemote mboset = owner.getMboSet("WOLABLABOR");
            mboset.setUserWhere(new SqlFormat(owner, "orgid=:orgid").format());
            mboset.reset();
            MboRemote laborMbo = mboset.moveFirst();
            // If no labor row exists in this org, there is no status check and the craft fields
            // are left as they are.
            if (laborMbo != null) { 
                String status = getTranslator().toInternalString("LABORSTATUS", laborMbo.getString("STATUS"));              
                if (status.equalsIgnoreCase("INACTIVE")) {
                    String objects[] = new String[] { laborMbo.getString("LABORCODE")};
                    if (BidiUtils.isBidiEnabled()) {
                        objects[0] = 
                                BidiUtils.buildAndPush(laborMbo.getName(), 
                                                       "LABORCODE", 
                                                       objects[0], 
                                                       laborMbo.getUserInfo().getLangCode());
                    }
                    // The message carries the labor code, prepared for bidi display when that is
                    // enabled.
                    throw new MXApplicationException("labrep", "inactivelabor", objects);
                }
                else if (status.equalsIgnoreCase("active")) {
                	// Reuses the lookup set from getList and sets its where clause to the
                	// default-craft row for this labor code.
                	MboSet laborCraftSet =(MboSet)getList();
                	SqlFormat sqlf = new SqlFormat("defaultcraft=1 and laborcode=:1");
                	sqlf.setObject(1, "laborcraftrate", "laborcode", getMboValue("laborcode").getString());
                	laborCraftSet.setWhere(sqlf.format());
                	laborCraftSet.reset();
                	// getMbo(0) gives null when the code has no default craft, and then nothing is
                	// copied.
                	Mbo laborCraft = (Mbo) laborCraftSet.getMbo(0);
                    laborCraftSet.getCompleteWhere();
                	if(laborCraft != null){
                		Mbo currentMbo = getMboValue().getMbo();
        				// All four values come from one rate row, so they stay consistent with
        				// each other.
        				currentMbo.setValue("craft", (laborCraft.getString("craft")), 11L);
                        currentMbo.setValue("skilllevel", (laborCraft.getString("skilllevel")), 11L);
                        currentMbo.setValue("vendor", (laborCraft.getString("vendor")), 11L);
                        currentMbo.setValue("contractnum", (laborCraft.getString("contractnum")), 11L);
                	}
                }
            }
        }
        super.validate();
    }
}
