package psdi.appng.plussgis;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import psdi.app.configure.MaxRelationshipSetRemote;
import psdi.appng.plussgis.helper.SpatialUtil;
import psdi.appng.util.SpatialLogger;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Feature object that keeps signature options in step with its own life: a new record adds an
 * option named PLUSS_GISOBJECT_PREFIX plus its id, and a deleted one removes it, in every app of
 * the parent object and each merged clone of those apps.
 */
public class PlusSFeatureObject extends Mbo implements
		PlusSFeatureObjectRemote {
	/**
	 * Option names are this prefix plus the decimal id; for example, id 42 gives
	 * "PLUSS-GISADMIN-42".
	 */
	public static final String PLUSS_GISOBJECT_PREFIX="PLUSS-GISADMIN-";
	
	private static final String SOURCE_PRODUCT = "spatial";
	
	public PlusSFeatureObject(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Initialize the object
	 *
	 * @exception MXException
	 *                Exception
	 */
	public void init() throws MXException {
		super.init();
		
	}

	public void modify() throws MXException, RemoteException {
		super.modify();
	}

	public void add() throws MXException, RemoteException {
		super.add();
	}

	public void appValidate() throws MXException, RemoteException {
		super.appValidate();

	}
	
	/**
	 * Creates the signature options for a newly added object and
	 * removes them for a deleted one before saving.
	 */
	public void save() throws RemoteException, MXException {
		// Only records added in this transaction get new options; existing records are left alone.
		if (toBeAdded()) {
			MboValueData objectId = getMboValueData("PLUSSFEATUREOBJECTID");
			MboValueData objectName = getMboValueData("OBJECTNAME");
			String objectIdValue = getFormatedKey(objectId.getDataAsInt());
			String objectNameValue = objectName.getData();
			
			if (objectIdValue == null || objectNameValue == null) {
				return;
			}
			//If its a spatial signature, then we have an specific 
			//prefix for it
			String sigName = PLUSS_GISOBJECT_PREFIX + objectIdValue;

			// The description is the base-language message text, a space, then the object name.
			String sigPrefixName = MXServer.getMXServer().getMessage("plussgisad",
	                "gisad_sigoption_name",
	                MXServer.getMXServer().getBaseLang());
			
			String sigDescription = sigPrefixName + " " + objectNameValue;
			
			createSpatialSigOptions(sigName, sigDescription, objectNameValue);
		}
		// delete() already removed the options and marked the record at deletion time, so
		// super.save() writes the changes.
		super.save();
	}
	/**
	 * Creates the SigOptions in the corresponding Apps. It will create the 
	 * SigOption in the dependant Clones as well.
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected void createSpatialSigOptions(String optionName,String sigDescription,
			String gisObjectName) throws MXException, RemoteException {
		

			// The SIGOPTION set shares this record's transaction, so the new options and their
			// auth rows commit or roll back together with this save.
			MboSetRemote mboSet = MXServer.getMXServer().getMboSet("SIGOPTION",
					getUserInfo());
			mboSet.setMXTransaction(getMXTransaction());

			// Throws if no SPATIAL_ relationship exists, so no option is added for any app.
			String parentObject = getParentObjectName(gisObjectName);
			
			List<String> appNames = SpatialUtil.getAppNamesForObject(parentObject, getUserInfo());
			for(String appName:appNames){
				addSigOptionMbo(optionName, sigDescription, appName, mboSet);
				// Clones get the same option name and description as their base app; a clone that
				// is an app of the object itself has got it already.
				Iterator<String> mergedClones = getMergedClonesforApp(appName).iterator();
				while(mergedClones.hasNext()){
					String clone = mergedClones.next();
					if (!appNames.contains(clone))
						addSigOptionMbo(optionName, sigDescription, clone, mboSet);
				}
			}	
	}
	/**
	 * This will try to return the object in maximo,
	 * connected to this GIS Object.
	 * It's based on the relationship named SPATIAL_ plus the
	 * GIS Object name, whose child is the GIS Object.
	 * @param gisObjectName the GIS Object name
	 * @return the parent Maximo object name
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private String getParentObjectName(String gisObjectName) throws RemoteException, MXException {
		//get the relationship for this gisObjectName
		
		MaxRelationshipSetRemote mxRelSet = (MaxRelationshipSetRemote)
			MXServer.getMXServer().getMboSet("MAXRELATIONSHIP",getUserInfo());
		try {
		// Both fields must match: object X needs a relationship named "SPATIAL_X" whose child is
		// X.
		mxRelSet.setQbe(new String[] {"CHILD","NAME"},
				new String[] {gisObjectName,"SPATIAL_"+gisObjectName});
		
		// Exact match keeps the QBE values from matching as partial or pattern values.
		mxRelSet.setQbeExactMatch(true);
		mxRelSet.reset();
		
		// Only the first matching relationship is used; its PARENT is the Maximo object.
		MboRemote mxRel = mxRelSet.moveFirst();
		if(mxRel == null){
			 SpatialLogger.getLogger().error("Could not find the relationship between this feature class and a Maximo object."+
			 		"\nCheck if the relationship was created according to documentation."+
			 		"\nGIS Object name: "+gisObjectName);
			 throw new MXApplicationException("plussgisad","pluss_gisad_withoutrelationship");
		}
		
		return mxRel.getString("PARENT");
		} finally {
			mxRelSet.close();
		}
	}

	/**
	 * Adds one option for the app, not e-signature enabled and visible, and grants it to MAXADMIN.
	 */
	protected void addSigOptionMbo(String optionName, String sigDescription,
			String appName, MboSetRemote mboSet) throws MXException,
			RemoteException {
		MboRemote mbo = mboSet.add();
		mbo.setValue("APP", appName);
		mbo.setValue("OPTIONNAME", optionName);
		mbo.setValue("DESCRIPTION", sigDescription);
		mbo.setValue("ESIGENABLED", false);
		mbo.setValue("VISIBLE", true);
		

		// The auth row is added through the new option's APPLICATIONAUTH relationship, so it is
		// saved along with the option.
		MboSetRemote authMboSet = mbo.getMboSet("APPLICATIONAUTH");
		MboRemote authMbo = authMboSet.add();
		authMbo.setValue("GROUPNAME", "MAXADMIN");
		authMbo.setValue("APP", appName);
		authMbo.setValue("OPTIONNAME", optionName);

	}

	/**
	 * Remove the corresponding SigOption on this object's 
	 * delete.
	 */
	public void delete() throws MXException, RemoteException {
        
		MboValueData objectId = getMboValueData("PLUSSFEATUREOBJECTID");
        String objectIdValue = getFormatedKey(objectId.getDataAsInt());
        
        if(objectIdValue == null){
        	return;
        }
        
		String gisObjectName = getString("OBJECTNAME");
		String parentObject = getParentObjectName(gisObjectName);
		
		//If its a spatial signature, then we have an specific 
		//prefix for it
		String deleteThisSig = PLUSS_GISOBJECT_PREFIX+objectIdValue;
        List<String> appNames = SpatialUtil.getAppNamesForObject(parentObject, getUserInfo());
		for(String appName:appNames){
			deleteSigOption(deleteThisSig, appName);
			Iterator<String> mergedClones = getMergedClonesforApp(appName).iterator();
			while(mergedClones.hasNext()){
				String clone = mergedClones.next();
				if (!appNames.contains(clone))
					deleteSigOption(deleteThisSig, clone);
			}
		}
		
		super.delete();
	}
	
	protected void deleteSigOption(String deleteThisSig, String app) 
			throws MXException, RemoteException{
			/**
			 * First, we will delete AppAuths, then signature options.
			 */
				deleteAppAuths(deleteThisSig, app);
                MboSetRemote mboSet = MXServer.getMXServer().getMboSet("SIGOPTION",
                        getUserInfo());
                // Shares this record's transaction so the removals commit with the delete.
                mboSet.setMXTransaction(getMXTransaction());

                mboSet.setQbeExactMatch(true);
                mboSet.setQbe("OPTIONNAME", deleteThisSig);
                mboSet.setQbe("APP", app);
                
                mboSet.reset();
                mboSet.deleteAll(2);
	}

	/**
	 * Removes the auth rows for this option and app, in this record's transaction.
	 */
	protected void deleteAppAuths(String deleteThisSig, String app)
			throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("APPLICATIONAUTH", getUserInfo());
		mboSet.setMXTransaction(getMXTransaction());
		
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe("OPTIONNAME", deleteThisSig);
		mboSet.setQbe("APP", app);
		
		mboSet.reset();
		mboSet.deleteAll();
		
	}
	
	/**
	 * Plain decimal text of the key; for example, 7 gives "7".
	 */
	private String getFormatedKey(int key){
		return key + "";
	}
	
	/**
	 * Get the names of the Merged Clones for this one application.
	 * So those clones will have the same signature than
	 * the parent app. (dependant for both.)
	 * 
	 * @param app the base application
	 * @return HashSet<String> - the clone application names
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private HashSet<String> getMergedClonesforApp(String app) throws MXException, RemoteException {
		MboSetRemote mboSet = MXServer.getMXServer().getMboSet("PRODUCTUPDATE", getUserInfo());
		try {
		mboSet.setQbeExactMatch(true);
		mboSet.setQbe("SOURCEPRODUCT", SOURCE_PRODUCT);
		mboSet.setQbe("BASEATTR", app);
		mboSet.reset();
		
		int mboCount = mboSet.count();
		// The set drops duplicate clone names. No rows gives an empty set, so only the base app is
		// handled.
		HashSet<String> mergedClones = new HashSet<String>(mboCount);
		for(int i=0; i<mboCount; i++){
			mergedClones.add(mboSet.getMbo(i).getString("EXTENDATTR"));
		}
		return mergedClones;
		} finally {
			mboSet.close();
		}
	}
	
}
