/*
 * Models one system property record and keeps its global value row in step with it. init locks
 * fields by multitenancy context and by whether the record is new. For existing records,
 * setInitialValues then loads the MAXPROP cache value and the COMMON row's stored value into
 * display fields. On save, appValidate checks value rules, then either creates the COMMON
 * MAXPROPVALUE row through addGlobalValue, or stamps the change and pushes the typed value into
 * that row through handleEncryption. The masked flag and the cachedValue field together decide
 * whether cachedvalue shows the real value or asterisks.
 */
package psdi.app.system;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MaxType;

public class MaxProp extends Mbo implements MaxPropRemote {
	static final long serialVersionUID = 1012793062882293609L;

	/**
	 * Changed only through setMasked, so it can only become true in an interactive session;
	 * isMasked exposes it to MaxPropRestrict and to setInitialValues.
	 */
	private boolean isMasked = false;
	/**
	 * The cachedvalue text as loaded by setInitialValues, kept so that unmasking can show it
	 * again; it stays empty for a record being added, since setInitialValues only runs for
	 * existing records.
	 */
	private String cachedValue = "";
	
    public MaxProp(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    /**
     * Returns true if this property is a system property.
     */
    public boolean isSystemProperty() throws MXException {
        try {
            // Access type 0 marks a system property; a remote failure is printed and treated as
            // not system.
            int accessType = getInt("accesstype");
            return (accessType == 0);
        } catch (RemoteException re) {
            re.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns true if this property is a system landlord property.
     */
    public boolean isSystemLandlordProperty() throws MXException {
        try {
            // Access type 1 marks a landlord property; other codes, such as the 3 that add assigns
            // outside the master context, return false here.
            int accessType = getInt("accesstype");
            return (accessType == 1);
        } catch (RemoteException re) {
            re.printStackTrace();
            return false;
        }
    }

	public void init() throws MXException
	{
	    super.init();
	    
        // first lock up certain areas for MT at different levels
        if ((MXServer.isMTEnabled()) && (isSystemProperty() || isSystemLandlordProperty()) &&
            !MXServer.isMasterContext())
        {
            // Under multitenancy, system and landlord properties can only be edited from the
            // master context; in any other context the whole record is read-only.
            setFlag(READONLY, true);
        }
    
        // Access type and value rules stay editable only when multitenancy is on and this is the
        // master context; with multitenancy off they are always read-only.
        if ((MXServer.isMTEnabled() && !MXServer.isMasterContext()) || !MXServer.isMTEnabled())
        {
            String readonlyFields[] = new String[] {"accesstype", "valuerules"};
            setFieldFlag(readonlyFields, READONLY, true);
        }
        
		// Existing records get their identity and audit fields locked, while a new record leaves
		// them open for add to fill in.
		if (!toBeAdded())
		{
            String readonlyFields[] = new String[] {"propname", "maximodefault", "userdefined",
                    "changeby", "changedate", "cachedvalue", "fileoverride", "accesstype"};
            setFieldFlag(readonlyFields, READONLY, true);
            
            try
            {
    			// setMasked ignores this for non-interactive sessions, so masking only changes
    			// what an interactive user sees.
    			if (getBoolean("masked"))
    			{
                    setMasked(true);
    			}
                
                // Properties that are not user-defined keep their definition fields read-only;
                // only user-defined ones can change type, scope, domain and similar settings.
                if (!getBoolean("userdefined"))
                {                                
                    String nodelete[] = new String[] {"maxtype", "globalonly", "instanceonly",
                            "liverefresh", "domainid", "nullsallowed", "securelevel", "onlinechanges"};
                    setFieldFlag(nodelete, READONLY, true);
                }
                
                // Must follow the masked check, because setInitialValues reads isMasked to choose
                // between the real cached value and asterisks.
                setInitialValues();
            }
            catch (Exception e)
            {
    			// Any failure while reading flags or loading values is logged if error logging is
    			// on, then surfaced to the caller as a single invalidfetch error.
    			if (getMboLogger().isErrorEnabled())
    			{
                    getMboLogger().error(e);
    			}
    			
                throw new MXApplicationException("system", "invalidfetch");
            }
		}
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
        // New properties default to maxtype ALN and userdefined true; these writes skip access
        // checks and validation so they succeed whatever the field flags are.
        setValue("maxtype", "ALN", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("userdefined", true, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        // securelevel gets the external value that the PROPSECURELEVEL list maps to SECURE, so the
        // stored text matches that list's display form.
        setValue("securelevel", getTranslator().toExternalDefaultValue("PROPSECURELEVEL", "SECURE", this), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        if (!MXServer.isMasterContext()) 
		{
			// Outside the master context a new property gets access type 3, which is neither the
			// system (0) nor landlord (1) code, so init will not lock it as either.
			setValue("accesstype", 3, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
        setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
                    
        // accesstype is not in this list, so a new record may still set it wherever init left it
        // editable.
        String readonlyFields[] = new String[] {"userdefined", "changeby", "changedate", "cachedvalue", "fileoverride"};
        setFieldFlag(readonlyFields, READONLY, true);
	}           
    
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        // Child value rows and instance rows are deleted before the property itself, with the same
        // access modifier; empty sets are skipped.
        MboSetRemote propvalues = getMboSet("MAXPROPVALUE");
        if (!propvalues.isEmpty())
        {
            propvalues.deleteAll(accessModifier);
        }
        
        MboSetRemote propinstance = getMboSet("MAXPROPINSTANCE");
        if (!propinstance.isEmpty())
        {
            propinstance.deleteAll(accessModifier);
        }
        
        super.delete(accessModifier);
    }
    
    public void modify() throws MXException, RemoteException
    {
        // Stamps the current user and server time; appValidate calls this on every save of a
        // modified existing record.
        setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
    
    /** The value a MAXPROPVALUE row was given: its disppropvalue, else its propvalue. */
    private static String givenValue(MboRemote row) throws MXException, RemoteException
    {
        return row.isNull("disppropvalue") ? row.getString("propvalue") : row.getString("disppropvalue");
    }

    private void addGlobalValue() throws MXException, RemoteException
    {
        if (!getBoolean("INSTANCEONLY"))  //if it's set to be instance-only,
                                          //we won't have any global values to add.
        {
            // Starts from the typed value; an empty typed value may be replaced below by the value
            // of a COMMON row supplied with the property.
            String clearValue = getString("disppropvalue");
                    
    		MboSetRemote msr = getMboSet("MAXPROPVALUE");
    		// With no value typed in, the global value given with the property (its MAXPROPVALUE data).
    		MboRemote given = msr.getMbo(0);
    		// Reuses the first row only when it is a COMMON row; for example, with disppropvalue
    		// empty and row 0 on server COMMON holding X, clearValue becomes X, while a row for
    		// another server leaves the empty value.
    		if (isNull("disppropvalue") && given != null && given.getString("servername").equals("COMMON"))
    			clearValue = givenValue(given);
    		// clearValue is already captured in a local variable, so the value taken from the
    		// supplied row survives this reset.
    		msr.reset();
    		// The new row carries the property's name and access type and is tied to server
    		// COMMON, which marks it as the global value.
    		MboRemote mr = msr.add();
    		mr.setValue("propname", getString("propname"), NOACCESSCHECK);
			mr.setValue("accesstype", getString("accesstype"), NOACCESSCHECK);
    		mr.setValue("servername", "COMMON");
    		mr.setValue("disppropvalue", clearValue);
            ((MaxPropValue)mr).handleEncryption();
            // The new row's transaction is added to this property's transaction, so the row is
            // saved along with the property.
            getMXTransaction().add(mr.getMXTransaction());            	    		
        }
    }
	
    /**
     * Pushes the typed disppropvalue into the global value row and has that row store it in its
     * encrypted or plain column; if the set has no row yet, addGlobalValue creates one.
     */
    private void handleEncryption() throws MXException, RemoteException
    {
        // get the value typed in
        String clearValue = getString("disppropvalue");
                
        MboSetRemote msr = getMboSet("MAXPROPVALUE");
        // Skips rows marked for deletion; for example, if row 0 is marked and row 1 is not, mr
        // ends as row 1, and if every row is marked, mr ends null.
        MboRemote mr = msr.getMbo(0);
        // Not the row a /meaweb Replace deletes, but the one it gives in its place.
        for (int i = 1; mr != null && mr.toBeDeleted(); i++)
            mr = msr.getMbo(i);
		if (mr == null)
		{
			// No global value in the set yet; add it.
			addGlobalValue();
			// Read again because addGlobalValue has just created the row.
			mr = msr.getMbo(0);
			// Instance-only properties have no global value row to update.
			if (mr == null)
				return;
		}		
        // With no value typed in, a new global value row given with the property keeps its value.
        if (isNull("disppropvalue") && mr.toBeAdded())
            clearValue = givenValue(mr);
        // The row's encryption flag is refreshed from the property before storing, so a change to
        // encrypted in this same save decides which column receives the value.
        mr.setValue("disppropvalue", clearValue);
        ((MaxPropValue) mr).setEncrypted(getBoolean("encrypted"));
        ((MaxPropValue) mr).handleEncryption();
        getMXTransaction().add(mr.getMXTransaction());
    }
    
    private void setInitialValues() throws MXException, RemoteException
    {
        // Reads the current value of this property from the MAXPROP server cache for this user and
        // this server's guid.
        MaxPropCache cache = (MaxPropCache)MXServer.getMXServer().getFromMaximoCache("MAXPROP");
		// Update cached value
		String cachedVal = cache.getProperty(getString("propname"), 
		        getUserInfo(), MXServer.getMXServer().getGuid());
        // Kept so that setValue can put it back when masking is turned off.
        cachedValue = cachedVal;

        // A masked property shows nine asterisks in cachedvalue instead of the cached value.
        if (isMasked())
		{
            setValue("cachedvalue", "*********", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		else
		{			
			setValue("cachedvalue", cachedVal, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	    
		// Filters the value rows to server COMMON, and resets the set before reading so that the
		// filter applies to the first row read.
		MboSetRemote msr = getMboSet("MAXPROPVALUE");
		msr.setQbe("servername", COMMON);		
		msr.reset();
		MboRemote mr = msr.getMbo(0);
		
        // Without a COMMON row, disppropvalue is left unchanged.
        if (mr != null)
        {												
            // Shows the stored value from the encrypted or the plain column, according to the
            // property's encrypted flag.
            setValue("disppropvalue", isEncrypted() ? mr.getString("ENCRYPTEDVALUE") : mr.getString("PROPVALUE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
    }    	
    
	/**
	 * Called by service AFTER save but BEFORE database write.
	 * You can check here if there are any related MBOs that also need
	 * to be saved and save as necessary.
	 * Other changes you can make to object here:
	 *      setting values for any other fields (though default fields
	 *          should normally have been done by init())
	 */						  
	public void appValidate() throws MXException, RemoteException
	{
        // check that rules are consistent with data type
        if (MXServer.isMTEnabled() && !isNull("valuerules"))
        {
            // Value rules are checked only under multitenancy, and the rule is first translated to
            // its internal code; for example, a rule whose internal code is ONONLY on a property
            // with maxtype INTEGER fails with invalidboolrule.
            Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            String maxValue = translate.toInternalString("VALUERULES", getString("valuerules"), this);
            if ((maxValue.equals("ONONLY") || maxValue.equals("OFFONLY")) && !getString("maxtype").equals("YORN"))
            {
                throw new MXApplicationException("mt", "invalidboolrule");
            }
            else if ((maxValue.equals("INCONLY") || maxValue.equals("DECONLY")) && !getString("maxtype").equals("INTEGER"))
            {
                throw new MXApplicationException("mt", "invalidintrule");
            }
        }
        
        // A new property gets its COMMON value row; an existing one is processed only when
        // something on it changed.
        if (toBeAdded())
        {                        
            // New property
            addGlobalValue();            
        }
        else if (isModified())
        {
            // Access type cannot change on an existing property while multitenancy is enabled.
            if (MXServer.isMTEnabled() && isModified("accesstype"))
            {
                throw new MXApplicationException("mt", "accesstype_nomodify");
            }
            
            // Modify
            modify();

            // Copies the typed value into the global value row after the change stamp.
            handleEncryption();
        }
	}
        
    public boolean isNullAllowed() throws RemoteException, MXException
    {
        return getBoolean("nullsallowed");
    }
    
    public boolean isInstanceOnly() throws RemoteException, MXException
    {
        return getBoolean("instanceonly");
    }
    
    public boolean isEncrypted() throws RemoteException, MXException
    {
        return getBoolean("encrypted");
    }
    
    public boolean isOnlineAllowed() throws RemoteException, MXException
    {
        return getBoolean("onlinechanges");
    }
    
    public boolean isGlobalOnly() throws RemoteException, MXException
    {
        return getBoolean("globalonly");
    }
    
	public boolean isFileProperty() throws RemoteException, MXException
	{
        // A record not yet saved is never reported as a file property, and the cache is not
        // consulted for it.
        if (toBeAdded())
        {
            return false;
        }
        
		// For a saved record, the answer is whether the cache's getFilePropNames set contains this
		// property name.
		MaxPropCache cache = (MaxPropCache)MXServer.getMXServer().getFromMaximoCache("MAXPROP");
		Set fileProps = cache.getFilePropNames();
		return fileProps.contains(getString("propname"));
	}
    
	public boolean isUserDefined() throws RemoteException, MXException
	{
        return getBoolean("userdefined");
	}
    
    public void checkDataTypeValid(String val) throws RemoteException, MXException
    {
        // Resolves maxtype to its numeric type code and builds a matching MaxType; the method
        // returns nothing, so the check is only whatever exception setValue raises for val.
        String datatype = getString("maxtype");
        int mxtype = MXFormat.getMaxTypeAsInt(datatype);
        MaxType mt = MaxType.createMaxType(null, null, mxtype);
        mt.setValue(val);
    }
    
    public void checkDomainValid(String val) throws RemoteException, MXException
    {
        String domainid = getString("domainid");
        // A null or empty domainid means there is no domain to check, so any value passes.
        if (domainid == null || domainid.equals(""))
        {
            return;
        }
        // The translated value is discarded; only an exception from the lookup rejects val.
        getTranslator().toInternalString(domainid, val);
    }
        
	public void setMasked(boolean flag)
	{
		try
		{
			// Only interactive sessions change the flag; otherwise it keeps its previous value,
			// and a remote failure clears it.
			if (getUserInfo().isInteractive())
			{
				this.isMasked = flag;
			}
		}
		catch (RemoteException e)
		{
			this.isMasked = false;
		}
	}
	
	public boolean isMasked()
	{
		return isMasked;
	}
    
	public void setValue(String attributeName, String val, long accessModifier) throws MXException, RemoteException
	{
		super.setValue(attributeName, val, accessModifier);
		// Runs after the base setValue, so masked is stored first; the nested setValue on
		// cachedvalue comes back through this method but does not match MASKED, so it does not
		// recurse further.
		if (attributeName.equalsIgnoreCase("MASKED") && getUserInfo().isInteractive())
		{
			// Any text other than true, ignoring case, unmasks; unmasking restores cachedValue,
			// which is empty if setInitialValues never ran for this record.
			if (val.equalsIgnoreCase("true"))
			{
				setMasked(true);
				setValue("cachedvalue", "*********", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			}
			else
			{
				setMasked(false);
				setValue("cachedvalue", cachedValue, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
		}
	}
}
