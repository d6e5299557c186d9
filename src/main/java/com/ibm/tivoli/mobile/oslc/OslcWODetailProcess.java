package com.ibm.tivoli.mobile.oslc;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcJSONStructureObject;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.asset.virtual.DowntimeReport;
import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.app.assetcatalog.AssetCatalogService;
import psdi.app.ticket.WorkLogSet;
import psdi.app.workorder.MultiAssetLocCISet;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivity;
import psdi.app.workorder.virtual.AssetLocMeterSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * OslcWODetailProcess is used to process the work orders updated by the mobile client.
 *
 */
public class OslcWODetailProcess extends StatefulMicSetIn {

	/**
	  *  Constructor of the WORK ORDERS
	  * @throws MXException
	  * @throws RemoteException
	  */
	public OslcWODetailProcess() throws MXException, RemoteException {
		super();
	}

	/**
	  * Skips primary multi asset/location records and downtime reports without an asset,
	  * otherwise calls the base class to check the business rules.
	  * @param mboSet The mbo set being processed
	  * @param tableName The name of the table being processed
	  * @return the processing code
	  * @throws MXException
	  * @throws RemoteException 
	  */
	@Override
	public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		
		 if (INTEGRATIONLOGGER.isDebugEnabled()) 
			 INTEGRATIONLOGGER.debug("Entering checkBusinessRules " + tableName);
		 
		 // Primary multi asset/location rows are skipped. afterReplace also leaves primary rows
		 // untouched.
		 if (tableName.equals("MULTIASSETLOCCI") &&  struc.isInCurrentData("ISPRIMARY") && struc.getCurrentDataAsBoolean("ISPRIMARY")) 
		 {
			 return 3;	
		 }
		 else if(tableName.equals("ASSETLOCMETER") && primaryMbo.getString("assetnum").isEmpty() )
		 {			
			    mbo = mboSet.add();
			    return 1;
		 }
		 else
		 {
			 // A downtime report needs an asset on the work order. Without one the row is skipped.
			 if(tableName.equals("DOWNTIMEREPORT") && (primaryMbo!= null && primaryMbo.getString("assetnum").isEmpty()) )
			 {
				return 3;
			 }
		 }
		 INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mboSet, tableName);
	}

	@Override
	public void checkAdditionalRules() throws MXException, RemoteException {
		// Meter readings are applied before the base rules, and only when the set has records.
		if (!((AssetLocMeterSet) primaryMbo.getMboSet("ASSETLOCMETER")).isEmpty()) {
			((AssetLocMeterSet) primaryMbo.getMboSet("ASSETLOCMETER")).execute();
		}
		super.checkAdditionalRules();
	}
	
	/**
	 * This method is used to set additional attributes
	 * @param mboSet this is MBO remote set
	 * @param tableName this is the table name
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		
		INTEGRATIONLOGGER.debug("Entering setAdditionalData in OslcWODetailProcess" + tableName);

		// Only new work orders take STATUSDATE directly.
		if ((tableName.equalsIgnoreCase("WORKORDER")) && mbo.isNew() == true	&& !struc.isCurrentDataNull("STATUSDATE")) {
			mbo.setValue("statusdate", struc.getCurrentDataAsDate("STATUSDATE"));
		}else if ((tableName.equalsIgnoreCase("WOACTIVITY")) && !struc.isCurrentDataNull("STATUS")) {
			WOActivity woActivityMbo = (WOActivity)mbo;
			// The activity status changes only when the incoming value differs from the current
			// one. The comparison is case-sensitive.
			if(!woActivityMbo.getString("STATUS").equals(struc.getCurrentDataAsString("STATUS"))){
				woActivityMbo.changeStatus(struc.getCurrentDataAsString("STATUS"), struc.getCurrentDataAsDate("STATUSDATE"),struc.getCurrentDataAsString("NP_STATUSMEMO"));
			}
		}
		
		if (tableName.equalsIgnoreCase("WORKORDER") && (!struc.isCurrentDataNull("CLASSSTRUCTUREID")) ) {

			// When a classification arrives, any spec rows generated for it are deleted and
			// CLASSSTRUCTUREID is cleared. HIDDEN is off only around that null write.
			AssetCatalogService assetCatService = (AssetCatalogService)((AppService)((psdi.mbo.Mbo)mbo).getMboServer()).getMXServer().lookup("ASSETCATALOG");
			MboSetRemote specSet = assetCatService.generateSpecSet(mbo);																			
				 
			if(specSet !=null && specSet.count() >0)	{	
				specSet.deleteAll();
				mbo.setFieldFlag("CLASSSTRUCTUREID", MboConstants.HIDDEN, false);
				mbo.setValueNull("CLASSSTRUCTUREID", MboConstants.NOACCESSCHECK);
				mbo.setFieldFlag("CLASSSTRUCTUREID", MboConstants.HIDDEN, true); 
			}
		}
		
		// The downtime report is read from the JSON text of the structure. Only element 0 of
		// spi_wm:assetdowntimereport is used.
		if ( ( tableName.equalsIgnoreCase("DOWNTIMEREPORT") || ( tableName.equalsIgnoreCase("WORKORDER") && (mbo.getString("assetnum").isEmpty()) ) ) 
						&& struc.toString().contains("spi_wm:assetdowntimereport") ) {
			
			
			JSONObject structObj = null;
			
			try {
				structObj = (JSONObject)((JSONArray)((JSONObject)JSON.parse(struc.toString())).get("spi_wm:assetdowntimereport")).get(0);
			}catch(NullPointerException e){ 
				throw new RemoteException("Cannot read spi_wm:assetdowntimereport", e);
			}catch (IOException e) { 
				throw new RemoteException("Cannot read spi_wm:assetdowntimereport", e);
			 }
		
		// When the reported asset equals the work order asset, the existing instantiated downtime
		// set is executed. Otherwise that set is dropped and a new report is added for the
		// reported asset.
		if ((primaryMbo != null)&& (structObj.get("spi_wm:assetnum").equals(primaryMbo.getString("assetnum").toString()))) {

				// this is to handle edit.
				DowntimeReportSet downtimeReport = (DowntimeReportSet)((Mbo)primaryMbo).getInstanciatedMboSet("DOWNTIMEREPORT");
				
				if(downtimeReport!=null)
				{
					downtimeReport.execute();
				}		
		}
		else {
				if(primaryMbo!=null){
					DowntimeReportSet dt = (DowntimeReportSet)((Mbo)primaryMbo).getInstanciatedMboSet("DOWNTIMEREPORT");
					((Mbo)primaryMbo).removeRelatedSet(dt);
				}
		// logic to add the objet.
		
			Date statusChaneDate=null;
			Date startDate=null;
			Date endDate= null;
			String code=null;

			MultiAssetLocCISet multiAssetLocCISet = null;
			
			// With no primary record, the multi asset/location rows are taken from the current
			// record.
			if(primaryMbo == null)
			{
				multiAssetLocCISet = (MultiAssetLocCISet)mbo.getMboSet("MOBILE_MULTIASSETLOCONLY");
			}
			else
			{
				multiAssetLocCISet = (MultiAssetLocCISet)primaryMbo.getMboSet("MOBILE_MULTIASSETLOCONLY");
			}
			
			// Only the first multi asset/location row matching the reported asset gets the new
			// report.
			multiAssetLocCISet.setQbe("assetnum", structObj.get("spi_wm:assetnum").toString()); 
			multiAssetLocCISet.reset();
			if (multiAssetLocCISet.getMbo(0) == null)
				throw new MXApplicationException("system", "notvalid", new Object[] { "spi_wm:assetnum", structObj.get("spi_wm:assetnum") });
			
				DowntimeReportSet mult=(DowntimeReportSet)multiAssetLocCISet.getMbo(0).getMboSet("DOWNTIMEREPORT");
				DowntimeReport multRep=(DowntimeReport)mult.add();
					
					// The value "0" marks a status change report that carries a code and a date.
					// Any other value marks a downtime window with a code, a start and an end.
					if((structObj.get("spi_wm:isdowntimereport").toString()).equals("0"))
					{
						statusChaneDate= psdi.iface.mos.ConversionUtil.stringToDate(structObj.get("spi_wm:statuschangedate").toString());
						
						multRep.setValue("statuschangecode", structObj.get("spi_wm:statuschangecode").toString());
						multRep.setValue("statuschangedate", statusChaneDate, MboConstants.NOVALIDATION);
						multRep.setValue("isdowntimereport", structObj.get("spi_wm:isdowntimereport").toString(), MboConstants.NOVALIDATION);				
					}
					else
					{
						code=structObj.get("spi_wm:code").toString();
						startDate=psdi.iface.mos.ConversionUtil.stringToDate(structObj.get("spi_wm:startdate").toString());
						endDate=psdi.iface.mos.ConversionUtil.stringToDate(structObj.get("spi_wm:enddate").toString());
						
						multRep.setValue("isdowntimereport", structObj.get("spi_wm:isdowntimereport").toString());
						// READONLY is cleared on the status and date fields before the window values
						// are set.
						multRep.setFieldFlag("statuschangecode", MboConstants.READONLY, false);
						multRep.setFieldFlag("statuschangedate", MboConstants.READONLY, false);
						multRep.setFieldFlag("STARTDATE", MboConstants.READONLY, false);
						multRep.setFieldFlag("ENDDATE", MboConstants.READONLY, false);
						
						multRep.setValue("code", code, MboConstants.NOVALIDATION);
						multRep.setValue("STARTDATE", startDate, MboConstants.NOVALIDATION);
						multRep.setValue("ENDDATE", endDate, MboConstants.NOVALIDATION);
					}
					
				mult.execute();
					
		 }
	  }
			
	}

	
	@Override
	public void afterReplace(MboRemote child) throws MXException, RemoteException {

		// Primary multi asset/location rows are never replaced.
		if (child.getName().equals("MULTIASSETLOCCI") && child.getBoolean("isprimary")) {
			return;
		}
		super.afterReplace(child);
	}
	 /**
	  * Creates a work order from the original record when ORIGRECORDID is given,
	  * otherwise calls the base class to create the mbo set.
	  * @param primaryMbo this Boolean denote primary MBO
	  * @param parentMbo The parent mbo for this instance, will be null if the parent table is not supported
	  * @param mdi The mbo set definition for this instance
	  * @param processTable The name of this mboset
	  * @return the created mbo set
	  * @throws MXException
	  * @throws RemoteException
	 */
	@Override
	public MboSetRemote createMboSet(boolean primaryMbo, MboRemote parentMbo,MosDetailInfo mdi, String processTable) throws MXException, RemoteException {
				
		MboSetRemote mboSet=null;
	
		// With ORIGRECORDID, the work order is created from the original record with wonum =
		// ORIGRECORDID in the given SITEID.
		if (primaryMbo && processTable.equalsIgnoreCase("WORKORDER") && !struc.isCurrentDataNull("ORIGRECORDID"))
		{
			mboSet = MXServer.getMXServer().getMboSet(processTable, getUserInfo());
			
			MboSetRemote tempWorkordeSet = MXServer.getMXServer().getMboSet(processTable, getUserInfo());
			try {
			
			
			tempWorkordeSet.setQbeExactMatch(true);
			tempWorkordeSet.setQbe("wonum", struc.getCurrentDataAsString("ORIGRECORDID"));
			
			// SITEID is required here. When it is missing, the "missingkey" iface error is raised
			// before the query runs.
			if (struc.isCurrentDataNull("SITEID")) {
				String params[] = {"SITEID"};
				throw new MXApplicationException("iface", "missingkey", params);
			}

			tempWorkordeSet.setQbe("siteid",struc.getCurrentDataAsString("SITEID"));
			
			tempWorkordeSet.reset();

			WO origWorkOrder = (WO) tempWorkordeSet.getMbo(0);
			// If the original is not found, the empty set still becomes the primary set.
			if (origWorkOrder != null)
			{
				mbo = origWorkOrder.createWorkorder(mboSet,null, false);
				// The classification copied from the original is cleared when the incoming data
				// carries none.
				if (struc.isCurrentDataNull("CLASSSTRUCTUREID") )
					mbo.setValueNull("CLASSSTRUCTUREID");
				mbo.getUserInfo().setInteractive(false);
			}
			primaryMboSet = mboSet;
			} finally {
				tempWorkordeSet.close();
			}
					
			return mboSet;

		} 
		else { 
		mboSet=  super.createMboSet(primaryMbo, parentMbo, mdi, processTable); 
		
		if(mdi.getObjectName().equals("WORKLOG") )
			((WorkLogSet)mboSet).getWorkLogForRelatedRecords(false); 
		return mboSet;
		}
	}
		
	/**
	 * This method is used to change the status of the MBO.Calls workordermbo changestatus() to change the status.
	 * @param setMbo this is a mbo remote
	 * @param stat this is a status
	 * @param memo this is a memo
	 * @throws MXException
	 * @throws RemoteException
	 */	
	@Override
	public void changeStatus(MboRemote setMbo, String stat, String memo) throws MXException, RemoteException {

		// Without STATUSDATE the status change is ignored.
		if (!struc.isCurrentDataNull("STATUSDATE")) {
			((StatefulMbo) setMbo).changeStatus(stat, struc.getCurrentDataAsDate("STATUSDATE"), memo);
		}	
	}
	
	@Override
	public MboSetRemote processMboSet(boolean isPrimaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String processTable)
			throws MXException, RemoteException {
		
		if ( processTable.equalsIgnoreCase("WORKORDERSPEC") ) {
			// When the parent work order has no classification, it takes the classstructureid of
			// the first incoming spec row before the base class processes the specs. An empty or
			// absent value leaves it null.
			if( parentMbo != null && parentMbo.isNull("classstructureid") ) {
				List specs = struc.getChildrenData("WORKORDER/WORKORDERSPEC");
				if( specs.size() > 0 ) {
					OslcJSONStructureObject spec = (OslcJSONStructureObject)specs.get(0);
					String cs = spec.getCurrentData("classstructureid");
					if( cs != null && cs.length() > 0 ) {
						parentMbo.setValue("classstructureid", cs);
					}
				}
			}
		}
		
		return super.processMboSet(isPrimaryMbo, parentMbo, mdi, processTable);
	}
}
