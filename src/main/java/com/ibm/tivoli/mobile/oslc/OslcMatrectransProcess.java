/*
 * Turns inbound receipt messages against purchase orders and shipments into material or service
 * receipt transactions, returns, voids, or inspection results. checkBusinessRules reads the
 * message's issue type and creates the receipt record through the PO or inventory-usage service,
 * or finds the receipt waiting for inspection. It keeps that record in receiptMbo and
 * receiptMboSet, and createMboSet later hands the set back as the primary set. setAdditionalData
 * then fills in status, references and inspection quantities. Several lookups go through
 * findValidStatusPO, which also replaces primaryMboSet, and save writes the purchase order after
 * the parent save when it changed.
 */
package com.ibm.tivoli.mobile.oslc;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.app.asset.AssetRemote;
import psdi.app.asset.AssetSetRemote;
import psdi.app.inventory.InvUseLineRemote;
import psdi.app.inventory.InvUseServiceRemote;
import psdi.app.inventory.MatRecTransRemote;
import psdi.app.inventory.MatRecTransSet;
import psdi.app.inventory.MatRecTransSetRemote;
import psdi.app.inventory.virtual.AssetInputRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.po.PO;
import psdi.app.po.POLineRemote;
import psdi.app.po.PORemote;
import psdi.app.po.POServiceRemote;
import psdi.app.po.POSet;
import psdi.app.po.virtual.AWReceiveRotAssetSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mic.StructureObject;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXMath;

/**
 * Works on the message structure struc and the current record mbo, both inherited from
 * StatefulMicSetIn; the fields below carry state from checkBusinessRules to the later processing
 * steps of the same message.
 */
public class OslcMatrectransProcess extends StatefulMicSetIn {
 MboRemote receiptMbo; //to save PO object created, either MatRecTrans, ServRecTrans or Return
 MboSetRemote receiptMboSet; //to save the receipt MBO set : MatRecTransSet, ServRecTransSet or returns RecTransSet.
 /**
  * Original receipt found for a void or a return; setReceiptRef and the void branch copy its id
  * into receiptref of the new record.
  */
 MboRemote origReceipt=null;
 String extIssueType = null;
 String intIssueType = null;
 AssetSetRemote assetSetRemote=null;
 int currMboCount = 0;
 boolean processAsset = false;
 /**
  * Set only by isCrossSiteRotassetTransfer; when true, assetExists takes the site from the current
  * record instead of the asset row, and setAssetNums leaves the message's ASSETNUM as it is.
  */
 boolean isCrossSite = false;
 boolean isUpdateReceipt = false;
 
	public OslcMatrectransProcess() throws MXException, RemoteException {
		
	}
	
	/**
	 * Only approval is handled: the receipt is approved with the message's STATUSDATE when one is
	 * present, and any other status or a missing date does nothing.
	 */
	public void changeStatus(MboRemote mbo, String newStatus, String uniqueString) throws MXException, RemoteException {

		if (!struc.isCurrentDataNull("STATUSDATE") && newStatus.equals("APPROVE")) {
			((MatRecTransRemote)mbo).approve(struc.getCurrentDataAsDate("STATUSDATE"));			
		}

	}
	
	
    /**
     * Returns 6 for an inspection message and 5 for a message that creates a record, unless
     * ISSUETYPE is blank, in which case the parent's result is returned unchanged.
     */
    public int checkBusinessRules() throws MXException, RemoteException {
   	 MboRemote po=null;
     boolean toAddOrUpdate = true;
     // For an inspection, no new record is created; when no receipt waits for inspection,
     // receiptMbo and receiptMboSet stay null and mbo keeps whatever value it had.
     if (!struc.isCurrentDataNull("INSPECTED") && struc.getCurrentDataAsBoolean("INSPECTED")) {
         toAddOrUpdate=false;
         receiptMbo = null;
         receiptMboSet = null;
         // the receipt to inspect: the one of the purchase order line that waits for inspection,
         // in a set of its own that the message's transaction saves
         MboRemote receipt = findWINSPMatRec();
         if (receipt != null) {
             // The filter on the unique id leaves exactly that one receipt in the new set, so
             // createMboSet can return it as the primary set.
             SqlFormat sqf = new SqlFormat(userInfo, receipt.getUniqueIDName() + " = :1");
             sqf.setLong(1, receipt.getUniqueIDValue());
             receiptMboSet = getMboServer().getMboSet(receipt.getName(), userInfo);
             receiptMboSet.setWhere(sqf.format());
             mbo = receiptMbo = receiptMboSet.getMbo(0);
         }
         return 6;
     }
     else {
         
     	//if issuetype is blank : return super.checkbusinessRules()
     	if (struc.isCurrentDataNull("ISSUETYPE")) return super.checkBusinessRules();
    	 
     	String ownerSysID=null;
     	if (!struc.isCurrentDataNull("OWNERSYSID")){
     		ownerSysID=struc.getCurrentData("OWNERSYSID");
     	}
     
    	// These locals hide the fields of the same names, so the fields are not changed here; the
    	// external value is translated through the ISSUETYP domain and every branch below compares
    	// internal values.
    	String extIssueType = struc.getCurrentDataAsString("ISSUETYPE");
    	String intIssueType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ISSUETYP", extIssueType);

     	//we will use the SITE of the MatrecTrans
     	if(mbo==null){
     		String siteID=struc.getCurrentData("positeid");
     		if (intIssueType.equals("VOIDRECEIPT")){
     			//find original receipt
     			origReceipt=findOriginalReceipt();
				// The original quantity is brought back to order units before comparing: a receipt
				// of 10 with conversion 2 becomes 5, so the void must carry -5; a null or zero
				// conversion leaves 10.
				double origReceiptQuantity = origReceipt.getDouble("quantity");
				if (!origReceipt.isNull("conversion") &&
						origReceipt.getDouble("conversion") != 0)
					origReceiptQuantity = MXMath.divide(origReceiptQuantity, origReceipt.getDouble("conversion"));
				// Service receipts are checked against QTYTORECEIVE and material receipts against
				// RECEIPTQUANTITY; the comparison is exact double equality, so any mismatch throws
				// qtyvoidedmustequalreceipt.
				if(origReceipt.isBasedOn("SERVRECTRANS")){
					if (origReceiptQuantity != (struc.getCurrentDataAsDouble("QTYTORECEIVE")*-1.0))
						throw new MXApplicationException("po", "qtyvoidedmustequalreceipt");
				}
				if (origReceipt.isBasedOn("MATRECTRANS")){
				if (origReceiptQuantity != (struc.getCurrentDataAsDouble("RECEIPTQUANTITY")*-1.0))
						throw new MXApplicationException("po", "qtyvoidedmustequalreceipt");
				}
				// The void is created against the revision of the PO that is currently approved or
				// in progress, not a revision given in the message.
				int revnum = getRevisionNumber();
				mbo= ((POServiceRemote)((AppService)getMboServer()).getMXServer().lookup("PO")).createReturn(userInfo, null, struc.getCurrentData("PONUM"), struc.getCurrentDataAsLong("POLINENUM"), Integer.toString(revnum), ownerSysID,siteID);
				// The value wrapped in exclamation marks is given as the internal domain value,
				// and receiptref then links the void to the receipt it cancels.
				mbo.setValue("issuetype", "!VOIDRECEIPT!", 11L);
				if (origReceipt.isBasedOn("SERVRECTRANS")) {
					if (!origReceipt.isNull("servrectransid"))
						mbo.setValue("receiptref", origReceipt.getLong("servrectransid"), 11L);
				} else if (origReceipt.isBasedOn("MATRECTRANS")) {
					if (!origReceipt.isNull("matrectransid"))
						mbo.setValue("receiptref", origReceipt.getLong("matrectransid"), 11L);
				}
				
				
     		}
     		else if (intIssueType.equals("RETURN")){
     			// For a rotating-asset return, the asset number goes into a one-element list, and
     			// the return is built by this class's createReturn so the asset can be handled.
     			String rotassetnum = struc.getCurrentData("ROTASSETNUM");
     			po = findValidStatusPO();
               
     			if (rotassetnum != null){
					List assets = new ArrayList();
					assets.add(rotassetnum);
				
					// Passed as false, so createReturn does not set receiptref from origReceipt.
					boolean returnHasReference = false;
					if(!assets.isEmpty()) {
		     			origReceipt=findOriginalReceiptforRotAssetsReturn();
						
						String toBin = struc.getCurrentData("TOBIN");
						String toLot = struc.getCurrentData("TOLOT");
						// When the message omits the bin or lot, the values of the original
						// receipt are used; with no original receipt they stay null.
						if (toBin == null && origReceipt != null)
							toBin = origReceipt.getString("tobin");
						if (toLot == null && origReceipt != null)
							toLot = origReceipt.getString("tolot");

						mbo= createReturn(userInfo, null, struc.getCurrentData("PONUM"), struc.getCurrentDataAsLong("POLINENUM"), po.getString("revisionnum"), ownerSysID, assets,siteID,returnHasReference,origReceipt,toBin,toLot);
					}
					
					//no assets: create the return through the PO service
					else{
						mbo= ((POServiceRemote)((AppService)getMboServer()).getMXServer().lookup("PO")).createReturn(userInfo, null, struc.getCurrentData("PONUM"), struc.getCurrentDataAsLong("POLINENUM"), po.getString("revisionnum"), ownerSysID,siteID);
					}
              }
              else{
            	  // A return without an asset goes straight through the PO service; origReceipt is
            	  // whatever an earlier lookup left in the field, and setReceiptRef does nothing
            	  // when it is null.
            	  mbo= ((POServiceRemote)((AppService)getMboServer()).getMXServer().lookup("PO")).createReturn(userInfo, null, struc.getCurrentData("PONUM"), struc.getCurrentDataAsLong("POLINENUM"), po.getString("revisionnum"), ownerSysID,siteID);
     			setReceiptRef(origReceipt);
              }

     			
    			
     		}
     		else if (intIssueType.equals("SHIPRETURN")){
    			// SHIPMENTLINENUM must be numeric; a null or non-numeric value makes Long.valueOf
    			// throw NumberFormatException.
    			String shiplinenum = struc.getCurrentDataAsString("SHIPMENTLINENUM");
    			long shipmentlinenum=Long.valueOf(shiplinenum);
    			mbo=((InvUseServiceRemote)((AppService)getMboServer()).getMXServer().lookup("INVUSE")).createShipmentReturn(userInfo, null, struc.getCurrentData("SHIPMENTNUM"), shipmentlinenum, ownerSysID, struc.getCurrentData("FROMSITEID"));
    			String tostoreloc=struc.getCurrentDataAsString("tostoreloc");
    			String tobin=struc.getCurrentDataAsString("tobin");
    			String tolot=struc.getCurrentDataAsString("tolot");
    			// The target storeroom, bin and lot from the message are copied onto the shipment
    			// return without access checks, null values included.
    			mbo.setValue("tostoreloc",tostoreloc,MboConstants.NOACCESSCHECK);
    			mbo.setValue("tobin",tobin,MboConstants.NOACCESSCHECK);
    			mbo.setValue("tolot",tolot,MboConstants.NOACCESSCHECK);
 
     	}
     		else{
    			// Without SHIPMENTNUM the receipt is for a PO line, with the revision from
    			// POREVISIONNUM when given, else the revision of the approved or in-progress PO;
    			// with SHIPMENTNUM it is a shipment receipt through the inventory-usage service.
    			if (struc.isCurrentDataNull("SHIPMENTNUM")){
    				if(!struc.isCurrentDataNull("POREVISIONNUM"))
    					mbo=((POServiceRemote)((AppService)getMboServer()).getMXServer().lookup("PO")).createReceipt(userInfo, null, struc.getCurrentData("PONUM"), 
    					     	struc.getCurrentDataAsLong("POLINENUM"), struc.getCurrentData("POREVISIONNUM"), ownerSysID,siteID);
    				else{
    					po = findValidStatusPO();
    					mbo=((POServiceRemote)((AppService)getMboServer()).getMXServer().lookup("PO")).createReceipt(userInfo, null, struc.getCurrentData("PONUM"), 
       					     	struc.getCurrentDataAsLong("POLINENUM"), po.getString("revisionnum"), ownerSysID,siteID);
    				}
    			}
    			else{
    				String shiplinenum = struc.getCurrentDataAsString("SHIPMENTLINENUM");
        			long shipmentlinenum=Long.valueOf(shiplinenum);
        			try{
        				mbo=((InvUseServiceRemote)((AppService)getMboServer()).getMXServer().lookup("INVUSE")).createShipmentReceipt(userInfo, null, struc.getCurrentData("SHIPMENTNUM"), shipmentlinenum, ownerSysID, struc.getCurrentData("FROMSITEID"));
        			}
        			catch (MXException e){
        				throw e;
        			}
    			}

     	}
     		
     	 	 
    					
    		}
     	
     		
     	
     	
     	// The created or existing record and its set are kept for createMboSet, which returns them
     	// as the primary set.
     	receiptMbo=mbo;
     	receiptMboSet=mbo.getThisMboSet();
     	double qty= struc.getCurrentDataAsDouble("RECEIPTQUANTITY");
     	// Receipts are forced positive and returns and voids negative in the message: a RETURN of
     	// 3 becomes -3, a RECEIPT of -3 becomes 3, and 0 stays 0.
     	if (intIssueType.equals("RECEIPT")||intIssueType.equals("SHIPRECEIPT")){
     		struc.setCurrentData("RECEIPTQUANTITY", Math.abs(qty));
     	} else if (intIssueType.equals("RETURN")||intIssueType.equals("SHIPRETURN")||intIssueType.equals("VOIDRECEIPT")||intIssueType.equals("VOIDSHIPRECEIPT")){
     		//for return, quantity should be negative value		
     		if (qty>0)
     			struc.setCurrentData("RECEIPTQUANTITY", qty*-1);
     	} 
     	

     	
     	
     	// Processing continues against MATRECTRANS even when the record created is a service
     	// receipt or a return.
     	processTable="MATRECTRANS"; 
    }
     if (toAddOrUpdate) {
     	return 5;
     } else {
     	return 6;
     }    

    	
   }

    /**
     * Every path returns the parent's result; for MATRECTRANS and SERVRECTRANS the status of mbo
     * is read first, so mbo must be set by then.
     */
    public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
    	if (tableName.equalsIgnoreCase("MATRECTRANS") || tableName.equalsIgnoreCase("SERVRECTRANS")){
    		if (mbo.getString("status").equals("WASSET")) {
    			return super.checkBusinessRules(mboSet, tableName);
    		} else {
    			return super.checkBusinessRules(mboSet, tableName);
    		}
    	}
    	return super.checkBusinessRules(mboSet, tableName);
    }

    public void checkAdditionalRules() throws MXException, RemoteException
    {
		// Pending rotating-asset receipt rows on the primary record are executed before the
		// parent's rules run; an empty set is skipped.
		if(!((AWReceiveRotAssetSet)primaryMbo.getMboSet("AWRECEIVEROTASSET")).isEmpty()){
	    	((AWReceiveRotAssetSet)primaryMbo.getMboSet("AWRECEIVEROTASSET")).execute();
		}

    	super.checkAdditionalRules();
    }

    public void save() throws MXException, RemoteException {
    	// The parent save runs first; only afterwards is the related PO saved, and only when it is
    	// external and has unsaved changes.
    	super.save();

    		if (primaryMbo != null) {
    			// A material receipt reaches its PO through getPO; any other primary record uses
    			// the first record of its PO relationship.
    			MboRemote poMbo = (primaryMbo instanceof MatRecTransRemote) ? ((MatRecTransRemote)primaryMbo).getPO() : primaryMbo.getMboSet("PO").getMbo(0);
    			if (poMbo!=null && !poMbo.getBoolean("internal")){
    				if (poMbo.isModified()){
    					poMbo.getThisMboSet().save();
    				}
    			}
    		}
    }
    
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		//if we are updating a full matrectrans record, and the status is WASSET, skip this logic completely
		//if the incoming status is WASSET, the rec trans is reversed, so do not perform any logic
		String internalMatRecReceiptStatus = "";
		// A MATRECTRANS record whose status translates to WASSET gets no further data at all,
		// including none from the parent.
		if (tableName.equals("MATRECTRANS")) {
			internalMatRecReceiptStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("RECEIPTSTATUS", mbo.getString("status"));
			if (internalMatRecReceiptStatus.equals("WASSET")) {
				return;
			}
		}
		// Rotating-asset receipt rows get no additional data once a primary record exists.
		if (tableName.equalsIgnoreCase("AWRECEIVEROTASSET")) {
			if(primaryMbo!=null)
				return;
		}
		double qty=0;
		boolean isRotating=false;
	 	String extIssueType = struc.getCurrentDataAsString("ISSUETYPE");
	 	// The message quantity is only read for material receipt sets; for the types handled below
	 	// it is replaced by the record's own receiptquantity.
	 	if (receiptMboSet instanceof MatRecTransSet){
	 		qty= struc.getCurrentDataAsDouble("RECEIPTQUANTITY");
	 	}
	 	
	 	// When the message has no issue type, the one already on the record is used for
	 	// translation.
	 	if (extIssueType==null){
	 		extIssueType = mbo.getString("issuetype");
	 	}
	 	
     	String intIssueType = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ISSUETYP", extIssueType);
		 	
	 	// Everything except returns and shipment returns reads the record's quantity and its PO
	 	// line and inventory-usage line, which the inspection logic below needs.
	 	if (!(intIssueType.equals("RETURN")||intIssueType.equals("SHIPRETURN"))){
	 		qty = mbo.getDouble("receiptquantity");
	 		POLineRemote poLineMbo = (POLineRemote)mbo.getMboSet("POLINE").getMbo(0);
	 		InvUseLineRemote invuseLineMbo = (InvUseLineRemote)mbo.getMboSet("INVUSELINE").getMbo(0);
     	
		// Inspection messages finish inside this block and return early, so the status and
		// reference handling below and the parent's setAdditionalData do not run for them.
		if (!struc.isCurrentDataNull("INSPECTED") && struc.getCurrentDataAsBoolean("INSPECTED")){ // Set additional data for inspections only.
			 ItemSetRemote itemSet = (ItemSetRemote)mbo.getMboSet("ITEM");
			 if(!itemSet.isEmpty())
			 { 
				 ItemRemote itemMbo = (ItemRemote)itemSet.getMbo(0);
				 isRotating = itemMbo.isRotating();
			 }
		 
			 String shipmentnum = mbo.getString("SHIPMENTNUM");
			 String fromsite = mbo.getString("FROMSITEID");
			 String ponum = mbo.getString("PONUM");
			 MboRemote poShipMbo = null;
			 // An empty SHIPMENTNUM means a PO receipt: the owner is the PO matched by ponum, the
			 // record's FROMSITEID and its porevisionnum; otherwise the owner is the shipment
			 // matched by number and sending site.
			 if (shipmentnum.equals("")){
				 int revisionnum =  mbo.getInt("porevisionnum");
				 SqlFormat sqf = new SqlFormat(userInfo, "ponum = :1 and siteid=:2 and revisionnum=:3");
				 sqf.setObject(1, "PO", "PONUM", ponum);
				 sqf.setObject(2, "PO", "SITEID", fromsite);
				 sqf.setInt(3, revisionnum);
				 MboSetRemote poMboSet = this.getMboServer().getMboSet("PO", this.userInfo);
				 poMboSet.setWhere(sqf.format());
				 poMboSet.reset();
				 poShipMbo = poMboSet.getMbo(0);
			 } else{
				 SqlFormat sqf = new SqlFormat(userInfo,"shipmentnum = :1 and fromsiteid=:2");
				 sqf.setObject(1, "SHIPMENT", "SHIPMENTNUM", shipmentnum);
				 sqf.setObject(2, "SHIPMENT", "FROMSITEID", fromsite);
				 MboSetRemote shipmentMboSet = this.getMboServer().getMboSet("SHIPMENT", this.userInfo);
				 shipmentMboSet.setWhere(sqf.format());
				 shipmentMboSet.reset();
				 poShipMbo = shipmentMboSet.getMbo(0);
			 }
			 // The receipt's set is given the PO or shipment as owner before the inspection calls
			 // below run on it.
			 MboSetRemote matrectransSet = mbo.getThisMboSet();
			 matrectransSet.setOwner(poShipMbo);
				
			 // Only rotating items on a shipment take this path: accepted quantity wins over
			 // rejected quantity, and a same-site shipment is transferred and completed while a
			 // cross-site one is set to WASSET.
			 if (isRotating && !shipmentnum.equals("")) {
				 if (struc.getCurrentDataAsDouble("ACCEPTEDQTY") > 0.0D) {
					 if (mbo!=null){
						 if (mbo.getString("siteid").equalsIgnoreCase(mbo.getString("fromsiteid"))){
							 ((MatRecTransRemote)mbo).transferForRotatingShipments();
							 mbo.setValue("inspectedqty", struc.getCurrentDataAsDouble("ACCEPTEDQTY"), 11L);
							 mbo.setValue("status", "!COMP!", 11L);
						 }
						 else{
							 mbo.setValue("inspectedqty", struc.getCurrentDataAsDouble("ACCEPTEDQTY"), 11L);
							 mbo.setValue("status", "!WASSET!", 11L);
						 }
					 }
				 }
				 else if (struc.getCurrentDataAsDouble("REJECTQTY") > 0.0D) {
					 mbo.setValue("inspectedqty", struc.getCurrentDataAsDouble("REJECTQTY"), 11L);
					 if (mbo != null && invuseLineMbo != null){
						 ((MatRecTransRemote)mbo).rejectsForRotatingShipments();
					 }
				 } 
				 } else {
					 if (struc.isInCurrentData("ACCEPTEDQTY"))
						 mbo.setValue("acceptedqty", struc.getCurrentDataAsDouble("ACCEPTEDQTY"), 38L);
					 if (struc.isInCurrentData("REJECTQTY"))
						 mbo.setValue("rejectqtydisplay", struc.getCurrentDataAsDouble("REJECTQTY"), 38L);
					 ((MatRecTransSetRemote)matrectransSet).approveReceipts(struc.getCurrentDataAsDate("STATUSDATE"));
				}
				return;
	        }
		 }

		// These checks compare the raw ISSUETYPE of the message, not its translated value, and
		// copy the message status onto returns and voids.
		if ("VOIDRECEIPT".equals(struc.getCurrentDataAsString("ISSUETYPE")) || "RETURN".equals(struc.getCurrentDataAsString("ISSUETYPE"))){
			mbo.setValue("status", struc.getCurrentDataAsString("status"),11L);
			
			// ROTASSETNUM is unhidden just for the assignment and hidden again afterwards.
			if(struc.getCurrentDataAsString("ISSUETYPE").equals("RETURN") && struc.getCurrentData("ROTASSETNUM")!=null && !struc.getCurrentData("ROTASSETNUM").equals("")){
	            mbo.setFieldFlag("ROTASSETNUM", MboConstants.HIDDEN,false);
	            mbo.setValue("ROTASSETNUM", struc.getCurrentData("ROTASSETNUM"),MboConstants.NOACCESSCHECK);
	            mbo.setFieldFlag("ROTASSETNUM", MboConstants.HIDDEN,true);
	          }
		}
		
		if ("VOIDSHIPRECEIPT".equals(struc.getCurrentDataAsString("ISSUETYPE"))|| "SHIPRETURN".equals(struc.getCurrentDataAsString("ISSUETYPE"))){
			mbo.setValue("status", struc.getCurrentDataAsString("status"),11L);
		}
		// For all four return and void types the issue type is copied, and RECEIPTREF too when the
		// message has one.
		if ("VOIDSHIPRECEIPT".equals(struc.getCurrentDataAsString("ISSUETYPE")) || "SHIPRETURN".equals(struc.getCurrentDataAsString("ISSUETYPE")) || "VOIDRECEIPT".equals(struc.getCurrentDataAsString("ISSUETYPE")) || "RETURN".equals(struc.getCurrentDataAsString("ISSUETYPE"))) {
			mbo.setValue("ISSUETYPE", struc.getCurrentDataAsString("ISSUETYPE"),3L);
			if (!struc.isCurrentDataNull("RECEIPTREF"))
				mbo.setValue("RECEIPTREF", struc.getCurrentDataAsLong("RECEIPTREF"),11L);	
		}
		else if ("SHIPRECEIPT".equals(struc.getCurrentDataAsString("ISSUETYPE"))){
			// A shipment receipt takes the quantity read from the record's receiptquantity above.
			mbo.setValue("quantity",qty,11L);
		}
		super.setAdditionalData(mboSet,tableName);
	}
    
	public MboSetRemote createMboSet(boolean isPrimaryMbo, MboRemote parentMbo, MosDetailInfo micInfo, String objName)
			throws MXException, RemoteException {
    	INTEGRATIONLOGGER.debug( "Entering createMboSet()" );
        MboSetRemote returnMboSet = null;
        
        if ( isPrimaryMbo ) {
                // The primary set is the one prepared in checkBusinessRules, so that method must
                // run first; child sets come from the parent.
                return receiptMboSet;
        }

        returnMboSet = super.createMboSet(isPrimaryMbo, parentMbo, micInfo, objName);

        return returnMboSet; 

	}


    
	public MboRemote findValidStatusPO() throws MXException, RemoteException {
		if (struc.isCurrentDataNull("PONUM"))	
				return null;
		
	    MboSetRemote mboSet =  MXServer.getMXServer().getMboSet("PO", this.getUserInfo());
        // Only POs whose status maps to APPR or INPRG in the POSTATUS synonym domain match, looked
        // up by PONUM and POSITEID.
        SqlFormat sqf = new SqlFormat(this.getUserInfo(), "ponum = :1 and siteid = :2 and status in (select value from synonymdomain where domainid='POSTATUS' and maxvalue in ('APPR','INPRG'))");
        sqf.setObject(1, "PO", "PONUM", struc.getCurrentData("PONUM"));
        sqf.setObject(2, "PO", "SITEID", struc.getCurrentData("POSITEID"));
        mboSet.setWhere(sqf.format());
        mboSet.reset();
        // No matching PO throws, so callers get null only when PONUM is missing.
        if (mboSet.getMbo(0) == null){
			throw new MXApplicationException("system", "historyrecord");
		}
		// Every call replaces primaryMboSet with this PO set as a side effect, including calls
		// made only to read a revision number.
		primaryMboSet = mboSet;
		return mboSet.getMbo(0);
	}
	
	public void setAssetNums(MboSetRemote assetInputSet, List assets) throws MXException, RemoteException {
		//If an asset already exists with the incoming asset num, use the new asset num instead.
		//If the asset does not already exist, set it to the submitted asset number 
		int size = assets.size();
		StructureObject so = null;
		// Message asset i is paired with row i of assetInputSet, so both must be in the same
		// order.
		for(int i=0; i<size; i++) {
			so = (StructureObject)assets.get(i);
			  if(so!=null){ 
			String assetnum = so.getCurrentDataAsString("ASSETNUM");
			// When the submitted number already exists, NEWASSETNUM is used instead; if that is
			// empty, the else branch falls back to ASSETNUM again.
			if (assetExists (assetInputSet.getMbo(i), assetnum)) {
				assetnum = so.getCurrentDataAsString("NEWASSETNUM");
			}
			if (assetnum != null && assetnum.length() > 0) {
				assetInputSet.getMbo(i).setValue("assetnum", assetnum, MboConstants.NOACCESSCHECK);
			}
			// getting ASSETNUM from virtual field
			else {
				String name = so.getCurrentDataAsString("ASSETNUM"); 
				if(name!=null && name.length()>0)
					((AssetInputRemote)assetInputSet.getMbo(i)).setValue("assetnum",name,MboConstants.NOACCESSCHECK);
			}
			
			// Outside a cross-site transfer, the chosen number is written back to the message,
			// e.g. submitted A1 that exists with NEWASSETNUM A2 leaves A2 in ASSETNUM.
			if(!isCrossSite)
			{ 
				if(so.getCurrentDataAsString("ASSETNUM")!=null && !(so.getCurrentDataAsString("ASSETNUM").equalsIgnoreCase(assetnum)))
				{
					if (assetnum != null && assetnum.length() > 0) {
						so.setCurrentData("ASSETNUM", assetnum);
				}
				}
				
			}
			
		} 
		
	 }
	}
	
	
	private boolean assetExists(MboRemote mboRemote, String assetnum) throws RemoteException,MXException
	{
		//This method is looking up current records to see if the asset exists
		String num = mboRemote.getString("assetnum");
		if (num != null && num.length() > 0) {
			assetnum = num;
		}
		String siteid = null;
		if (assetnum != null && assetnum.length() > 0) {
			if(isCrossSite)
			{
				 siteid = mbo.getString("siteid");
			}
			else
			{
			     siteid = mboRemote.getString("siteid");
			}
			// check the records already in the set first, then the database
			MboSetRemote set = mboRemote.getThisMboSet();
			for (int i = 0; ; i++) {
				MboRemote currentMbo = set.getMbo(i);
				if (currentMbo == null) {
					// no more records
					break;
				}
				 if (
						currentMbo != mboRemote && currentMbo.getString("assetnum").equalsIgnoreCase(assetnum) &&
	            	 	currentMbo.getString("siteid").equalsIgnoreCase(siteid)) {
	                 // duplicate found
	                 return true;
					}
			}
				SqlFormat sqlf = new SqlFormat("assetnum=:1 and siteid=:2");
				sqlf.setObject(1, "asset", "assetnum", assetnum);
				sqlf.setObject(2, "asset", "siteid", siteid);
				// The relationship name joins number and site, so A100 at site S1 gives A100S1;
				// any record found means the asset exists.
				MboSetRemote inDBSet = mboRemote.getMboSet(assetnum + siteid, "asset", sqlf.format());
				if (inDBSet == null || inDBSet.getMbo(0) == null) {
					return false;
				}
				return true;
		}
		else
			return false;
	}
	

	
	public boolean isCrossSiteRotassetTransfer(MboRemote po) throws MXException, RemoteException
	{
		 // True only for an internal PO whose storeroom site differs from the first PO line's
		 // target site and whose receipt item is rotating; receiptMbo must already be set.
		 POLineRemote poLineMbo = (POLineRemote)po.getMboSet("POLINE").getMbo(0);
		if(po.getBoolean("internal") && !po.getString("storelocsiteid").equalsIgnoreCase(poLineMbo.getString("tositeid")))
		{
			MboRemote itemMbo = receiptMbo.getMboSet("ITEM").getMbo(0);
			if(itemMbo!=null && itemMbo.getBoolean("rotating"))
			{
				isCrossSite=true;
				return true;
			}
		}
		isCrossSite=false;
		return false;
	}
	

	/**
	 * Finds the receipt a void refers to; the table is SERVRECTRANS when the PO line is a service
	 * line and MATRECTRANS otherwise, including when no PO line matches.
	 */
	public MboRemote findOriginalReceipt() throws MXException, RemoteException {
    		SqlFormat sqf = null;
			boolean isService=false;
     		MboRemote po=findValidStatusPO();
			if (po==null){
				return null;
			}
												
			SqlFormat sqf1 = new SqlFormat(userInfo,"ponum = :1 and polinenum=:2 and siteid=:3 and revisionnum=:4"); 													
			sqf1.setObject(1, "PO", "ponum",  po.getString("PONUM") );
			sqf1.setLong(2, struc.getCurrentDataAsLong("POLINENUM"));
			sqf1.setObject(3, "PO", "siteid", struc.getCurrentData("POSITEID"));
			sqf1.setInt(4, po.getInt("REVISIONNUM")); 
			
			MboSetRemote poLineSet = po.getMboSet("$_getMboSetPOLine1","POLINE",sqf1.format());
			poLineSet.reset();
 
			POLineRemote poLineMbo=(POLineRemote)poLineSet.getMbo(0);
			if (poLineMbo!=null){
				if (poLineMbo.isServiceType()) {
					isService=true;
				}
			}
			

	    	// RECEIPTREF matched on the receipt id takes precedence; only without it are
	    	// ORGRCVEXTERNALREFID and SOURCESYSID used together.
	    	if (!struc.isCurrentDataNull("RECEIPTREF")&& isService)//If RECEIPTREF (original RECEIPTTRANS id) is received 
	    	{
				sqf = new SqlFormat(getUserInfo(), "servrectransid = :1");
				sqf.setObject(1, "SERVRECTRANS", "RECEIPTREF", Long.toString(struc.getCurrentDataAsLong("RECEIPTREF")));
	    		}
	    	else if (!struc.isCurrentDataNull("RECEIPTREF")&& (!isService))			
	    	{
				sqf = new SqlFormat(getUserInfo(), "matrectransid = :1");
				sqf.setObject(1, "MATRECTRANS", "RECEIPTREF", Long.toString(struc.getCurrentDataAsLong("RECEIPTREF")));

	    	}
		    //ORGRCVEXTERNALREFID
	    	else if(!struc.isCurrentDataNull("ORGRCVEXTERNALREFID")&& !struc.isCurrentDataNull("SOURCESYSID") && isService){

				sqf = new SqlFormat(getUserInfo(), "externalrefid = :1 and sourcesysid = :2");
				sqf.setObject(1, "SERVRECTRANS", "externalrefid", struc.getCurrentData("ORGRCVEXTERNALREFID"));
				sqf.setObject(2, "SERVRECTRANS", "sourcesysid", struc.getCurrentData("SOURCESYSID")); 
	    	}

	    	//Include MatRecTrans also in the search
	    	else if(!struc.isCurrentDataNull("ORGRCVEXTERNALREFID")&& !struc.isCurrentDataNull("SOURCESYSID") && (!isService)){

				sqf = new SqlFormat(getUserInfo(), "externalrefid = :1 and sourcesysid = :2");
				sqf.setObject(1, "MATRECTRANS", "externalrefid", struc.getCurrentData("ORGRCVEXTERNALREFID"));
				sqf.setObject(2, "MATRECTRANS", "sourcesysid", struc.getCurrentData("SOURCESYSID")); 
	    	}

	    	MboSetRemote mboSet = null;
	    	if (isService)
	    		mboSet = getMboServer().getMboSet("SERVRECTRANS", userInfo);
			else
				mboSet = getMboServer().getMboSet("MATRECTRANS", userInfo);
			// With neither way of identifying the receipt, or with no match,
			// originalReceiptNotFound is thrown; otherwise the first match is returned.
			if (sqf == null)
				throw new MXApplicationException("iface", "originalReceiptNotFound");
			mboSet.setWhere(sqf.format());
			mboSet.reset();
			if ( mboSet.isEmpty() ) {
				throw new MXApplicationException("iface", "originalReceiptNotFound");
			}

	    
    	return mboSet.getMbo(0);
    	
	    }
	
	/**
	 * Reads the revision of the approved or in-progress PO; findValidStatusPO returns null when
	 * PONUM is missing.
	 */
	public int getRevisionNumber() throws MXException, RemoteException{
		PORemote activePO = (PORemote)findValidStatusPO();
		return activePO.getInt("REVISIONNUM");
	}

	
	public MboRemote findOriginalReceiptforRotAssetsReturn() throws MXException, RemoteException{
		SqlFormat sqf = null;
		boolean isService = false;
 		MboRemote po = findValidStatusPO(); 
		if (po==null){
			return null;
		}
											
		SqlFormat sqf1 = new SqlFormat(userInfo,"ponum = :1 and polinenum=:2 and siteid=:3 and revisionnum=:4"); 													
		sqf1.setObject(1, "PO", "ponum",  po.getString("PONUM") );
		sqf1.setLong(2, struc.getCurrentDataAsLong("POLINENUM"));
		sqf1.setObject(3, "PO", "siteid", struc.getCurrentData("POSITEID"));
		sqf1.setInt(4, po.getInt("REVISIONNUM")); 
		
		MboSetRemote poLineSet = po.getMboSet("$_getMboSetPOLine1","POLINE",sqf1.format());
		poLineSet.reset();

		POLineRemote poLineMbo=(POLineRemote)poLineSet.getMbo(0);
		if (poLineMbo!=null){
			if (poLineMbo.isServiceType()) {
				isService=true;
			}
		}
		
		// The original receipt is one for this PO line and revision that is not a child receipt,
		// not itself a return or void, and not in a status mapping to TRANSFER.
		String sql = "ponum = :1 and polinenum=:2 and siteid=:3 and porevisionnum=:4 and belongsto is null and receiptref is null " +
				"and status not in (select value from synonymdomain where domainid='RECEIPTSTATUS' and maxvalue='TRANSFER')";
		SqlFormat sqf2 = new SqlFormat(userInfo, sql);
		sqf2.setObject(1, "PO", "ponum", po.getString("PONUM"));
		sqf2.setLong(2, poLineMbo.getLong("POLINENUM"));
		sqf2.setObject(3, "PO", "siteid", struc.getCurrentData("POSITEID"));
		sqf2.setInt(4, po.getInt("REVISIONNUM"));
		
		MboSetRemote mboSet = null;
    	if (isService)
    		mboSet = getMboServer().getMboSet("SERVRECTRANS", userInfo);
		else
			mboSet = getMboServer().getMboSet("MATRECTRANS", userInfo);
		mboSet.setWhere(sqf2.format());
		mboSet.reset();

    
	// Returns the first matching receipt, or null when none matches.
	return mboSet.getMbo(0);
	
	}
	/**
	 * Sets the receipt reference of the current return to the id of the original receipt.
	 * 
	 * @param origReceipt the original receipt; nothing is set when it is null
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setReceiptRef(MboRemote origReceipt) throws MXException, RemoteException{
		if (origReceipt==null)
		   return;
		
		// The id field read depends on whether the original is a service or a material receipt; a
		// null id leaves receiptref unchanged.
		if (origReceipt.isBasedOn("SERVRECTRANS")) {
			if (!origReceipt.isNull("servrectransid"))
				mbo.setValue("receiptref", origReceipt.getLong("servrectransid"), 11L);
		} else if (origReceipt.isBasedOn("MATRECTRANS")) {
			if (!origReceipt.isNull("matrectransid"))
				mbo.setValue("receiptref", origReceipt.getLong("matrectransid"), 11L);
		}
	}
	
	
	
		    /**
		     * The local mbo hides the inherited field, so the new return is only handed back to
		     * the caller; only the first asset in the list is used.
		     */
		    public MboRemote createReturn(UserInfo userInfo, MboSetRemote receiptSet, String ponum, long polinenum, String porevnum, String ownersysid, List assets, String siteid, boolean returnHasReference, MboRemote origReceipt, String binnum , String lotnum) throws MXException, RemoteException
		    {
		        int size = assets.size();
		        MboRemote mbo = null;
              // An empty PONUM or an empty asset list returns null without creating anything; a PO
              // that does not match throws InvalidPONum.
              if (ponum != null && !ponum.equals("")) {
                  SqlFormat sqf = new SqlFormat(userInfo, "ponum = :1 and siteid=:2 and revisionnum=:3");
                  sqf.setObject(1, "PO", "ponum", ponum);
                  sqf.setObject(2, "PO", "siteid", siteid);
                  sqf.setObject(3, "PO", "revisionnum", porevnum);
                  POSet poMboSet = (POSet)getMboServer().getMboSet("PO", userInfo);
                  poMboSet.setWhere(sqf.format());
                  poMboSet.reset();
                  PO poMbo = (PO)poMboSet.getMbo(0);
                  if (poMbo == null) {
                      throw new MXApplicationException("po", "InvalidPONum");
                  }
                  if (size > 0) {
                      String assetnum = (String)assets.get(0);

	    					mbo=poMbo.createReturn(receiptSet,polinenum, ownersysid);
	    					mbo.setValue("rotassetnum", assetnum, 11L);
	    					ItemRemote item = (ItemRemote)mbo.getMboSet("ITEM").getMbo(0);
	    				    // For a rotating item, the returned asset is decommissioned unless it
	    				    // already is, and it is marked as returned to the vendor.
	    				    if (item != null && item.isRotating()) {
		    				    AssetRemote origAsset = (AssetRemote)mbo.getMboSet("ASSET").getMbo(0);
		      					  //Change the asset status to "decommissioned"
		      					  if (origAsset != null) {
		        					 
		            				if(!(origAsset.getString("status").equalsIgnoreCase("DECOMMISSIONED"))){
		              					  String newStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("LOCASSETSTATUS", "DECOMMISSIONED", origAsset);
		                					  origAsset.changeStatus(newStatus, true, true, true, true);
		            				}
		            				  // Set RETURNEDTOVENDOR to TRUE
		            				  origAsset.setValue("returnedtovendor", true, MboConstants.NOACCESSCHECK);
		      					  		}
	    				    }  

	    					
	    					// receiptref is set only when the caller asks for it, with the id
	    					// field chosen by the original receipt's table.
	    					if(returnHasReference == true && origReceipt.isBasedOn("SERVRECTRANS")){
	    						mbo.setValue("receiptref", origReceipt.getLong("servrectransid"), 11L);
	    					}
	    					else if (returnHasReference == true && origReceipt.isBasedOn("MATRECTRANS")){
	    						mbo.setValue("receiptref",origReceipt.getLong("matrectransid"), 11L);
	    						
	    					}
	    					
	    	    			mbo.setValue("tobin",binnum, 11L);
	    	    			mbo.setValue("tolot",lotnum, 11L);
	    					
	    				}
		             

		          }
		          
		            return mbo;
		        
		    }
		
		
	/**
	 * Returns null unless the message is an inspection; otherwise looks up the PO and PO line from
	 * the message.
	 */
	public MboRemote findWINSPMatRec() throws MXException, RemoteException {
		if (!struc.isCurrentDataNull("INSPECTED") && struc.getCurrentDataAsBoolean("INSPECTED")) {
			UserInfo userInfo = getUserInfo();
			String siteid = this.struc.getCurrentData("POSITEID");
			String ponum = this.struc.getCurrentData("PONUM");
			// A POREVISIONNUM of -1 is replaced by the revision of the approved or in-progress PO.
			int porefnum = this.struc.getCurrentDataAsInt("POREVISIONNUM");
			if (porefnum == -1)
				porefnum = getRevisionNumber();
			long polinenum = this.struc.getCurrentDataAsLong("POLINENUM");
			String status = "";
			SqlFormat sqf = new SqlFormat(userInfo, "ponum = :1 and siteid=:2 and revisionnum=:3");
			sqf.setObject(1, "PO", "ponum", ponum);
			sqf.setObject(2, "PO", "siteid", siteid);
			sqf.setInt(3, porefnum);
			MboSetRemote poMboSet = getMboServer().getMboSet("PO", userInfo);
			poMboSet.setWhere(sqf.format());
			poMboSet.reset();
			PORemote poMbo = (PORemote)poMboSet.getMbo(0);
			SqlFormat sqf1 = new SqlFormat(userInfo, "ponum = :1 and polinenum=:2 and siteid=:3 and revisionnum=:4");
			sqf1.setObject(1, "PO", "ponum", ponum);
			sqf1.setLong(2, polinenum);
			sqf1.setObject(3, "PO", "siteid", siteid);
			sqf1.setInt(4, porefnum);
			MboSetRemote poLineSet = poMbo.getMboSet("$_getMboSetPOLine", "POLINE", sqf1.format());
			poLineSet.reset();
			POLineRemote poLineMbo = (POLineRemote)poLineSet.getMbo(0);
			if (poLineMbo != null) {
				MboSetRemote receiptSet;
				// Service lines search the PO's service receipts, others its parent material
				// receipts.
				if (poLineMbo.isServiceType()) {
					receiptSet = poMbo.getMboSet("SERVRECTRANS");
				} else {
					receiptSet = poMbo.getMboSet("PARENTMATRECTRANS");
				} 
				// The first receipt whose status translates to WINSP and whose PO line matches is
				// returned; a null record in the set ends the search with null.
				for (int i = 0; i < receiptSet.count(); i++) {
					MboRemote receipt = receiptSet.getMbo(i);
					if (receipt == null)
						return null; 
					String extStatus = receipt.getString("status");
					status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("RECEIPTSTATUS", extStatus);
					if (status.equalsIgnoreCase("WINSP") && receipt.getLong("polinenum") == polinenum)
						return receipt; 
				} 
			} 
		}
		return null;
	}
}
