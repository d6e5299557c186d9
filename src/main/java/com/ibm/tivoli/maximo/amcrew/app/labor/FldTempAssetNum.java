package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The AMCrewWoLab field mbo for a asset
 * attribute.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD> 
 * Provides specific processing for the asset field (lookup,
 * validation, etc.)
 * </DD>
 * </DL>
 */
public class FldTempAssetNum extends MAXTableDomain {

   /**
    * Constructor.  Constructs this Mbo
    * Value object with the specified
    * domain.
    * @param mbv
    */
    public FldTempAssetNum(MboValue mbv) {
        super(mbv); 
        try {
            // Validation accepts only assets whose item type is a TOOL synonym and whose status is
            // an OPERATING synonym.
            setRelationship("ASSET","assetnum=:"+getMboValue().getAttributeName()+
            				" and itemtype in ("+getTranslator().toExternalList("ITEMTYPE", "TOOL")+")" +
    						" and status in ("+getTranslator().toExternalList("LOCASSETSTATUS", "OPERATING")+") ");
        } catch (MXException e) {
            // A translator failure is only printed; the lookup map below is still set.
            e.printStackTrace();
        }
        String[] target = new String[] {"ASSETNUM", "ORGID"};
        String[] source = new String[] {"ASSETNUM", "ORGID"};
        setLookupKeyMapInOrder(target, source);
    }

   
    public MboSetRemote getList()  throws MXException,RemoteException {
        MboSetRemote mboset = super.getList();
        // The list is narrowed to the item of the first AMCREWTOOLSQ row or its alternate items.
        // :itemnum is bound from that row.
        MboRemote crewTool = getMboValue().getMbo().getMboSet("AMCREWTOOLSQ").moveFirst();
    	String where = null;
    	// With no crew tool row, the where clause "1 > 2" is never true, so the list is empty.
    	if (crewTool!=null){
    		SqlFormat sql = new SqlFormat(crewTool, "itemtype in ("+getTranslator().toExternalList("ITEMTYPE", "TOOL")+")" +
    				" and status in ("+getTranslator().toExternalList("LOCASSETSTATUS", "OPERATING")+") and " +
    					"(itemnum=:itemnum or itemnum in (select altitemnum from altitem where itemnum=:itemnum))");
    		where = sql.format();
    	}else{
    		where="1 > 2";
    		
    	}
    	mboset.setUserWhere(where);
    	mboset.reset();
    	return mboset;
    }
}
