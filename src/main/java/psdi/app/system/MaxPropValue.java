package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * One stored property value. It caches the owning property's encrypted, globalonly, instanceonly
 * and masked flags at init.
 */
public class MaxPropValue extends Mbo implements MaxPropValueRemote
{
    static final long serialVersionUID = -2219026891757543850L;
	private boolean isEncrypted = false;
	private boolean isGlobalOnly = false;
	private boolean isInstanceOnly = false;
	private boolean isMasked = false;
    
	public MaxPropValue(MboSet ms) throws RemoteException { super(ms); }

	public void init() throws MXException
	{
	    super.init();
        
        String readonlyATField[] = new String[] {"accesstype"};
        // Same rule as MaxProp: accesstype is editable only in a master context with MT enabled.
        if ((MXServer.isMTEnabled() && !MXServer.isMasterContext()) || !MXServer.isMTEnabled())
        {
            setFieldFlag(readonlyATField, READONLY, true);
        }
	
		// Saved rows lock their identifying and stored value columns; edits go through
		// disppropvalue.
		if (!toBeAdded())
		{
            String readonlyFields[] = new String[] {"propname", "servername", "serverhost", "propvalue", "encryptedvalue",
                    "changeby", "changedate", "accesstype"};
            setFieldFlag(readonlyFields, READONLY, true);
		}
		
		try
		{
			// Uses the owner first, else the MAXPROP relationship. On any failure the exception is
			// printed and all four flags stay false.
			MboRemote prop = getOwner();
			if (prop == null)
			{
				MboSetRemote msr = getMboSet("MAXPROP");
				prop = msr.getMbo(0);		
			}
			if (prop != null && prop.isBasedOn("MAXPROP"))
			{
				setEncrypted(prop.getBoolean("encrypted"));
				setGlobalOnly(prop.getBoolean("globalonly"));
				setInstanceOnly(prop.getBoolean("instanceonly"));
				setMasked(prop.getBoolean("masked"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void add() throws MXException, RemoteException
	{
	    super.add();
	    
	    // if owner is MaxProp, copy some MaxProp field values
        MboRemote owner = getThisMboSet().getOwner();
        // Only a MaxProp owner supplies propname and accesstype; the instanceof test also excludes
        // null.
        if (owner != null && owner instanceof MaxProp)
        {
            setValue("propname", owner.getString("propname"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
			setValue("accesstype", owner.getInt("accesstype"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        
        setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        
        setFieldFlag("changeby", READONLY, true);
        setFieldFlag("changedate", READONLY, true);
	}
	
	/**
	 * Returns the owner when it is named MAXPROP, otherwise the first MAXPROP relationship row,
	 * which can be null.
	 */
	public MboRemote getMaxProp() throws RemoteException, MXException
	{
		MboRemote prop = getOwner();
		if (prop == null || !prop.getName().equals("MAXPROP"))
		{
			MboSetRemote msr = getMboSet("MAXPROP");
			prop = msr.getMbo(0);
		}
		
		return prop;
	}
    
	public void modify() throws MXException, RemoteException
	{
	    setValue("changeby", getUserInfo().getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	    setValue("changedate", ((AppService) getMboServer()).getMXServer().getDate(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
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
        // Saving a value restamps changeby and changedate; a new row given with a disppropvalue
        // (a /meaweb message's MAXPROPVALUE) stores it also when its property does not change.
        modify();    
        if (toBeAdded() && !isNull("disppropvalue"))
            handleEncryption();
    }
        
	/**
	 * Do encryption of CLEAR property value.
	 */
	public void handleEncryption() throws MXException, RemoteException
	{
        // get the value typed in
        String clearValue = getString("disppropvalue");
		
        // Exactly one stored column holds the value and the other is nulled. For example, when
        // encrypted, ENCRYPTEDVALUE gets disppropvalue and PROPVALUE becomes null.
        if (isEncrypted())
		{
            setValue("ENCRYPTEDVALUE", clearValue, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValueNull("PROPVALUE", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
		else
		{
            setValue("PROPVALUE", clearValue, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            setValueNull("ENCRYPTEDVALUE", NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		}
	}
    
	/**
	 * The setters change only the cached flags, never the database fields.
	 */
	public void setEncrypted(boolean flag)
	{
		isEncrypted = flag;
	}
	
	public void setGlobalOnly(boolean flag)
	{
		isGlobalOnly = flag;
	}
	
	public void setInstanceOnly(boolean flag)
	{
		isInstanceOnly = flag;
	}
	
	/**
	 * Same rule as MaxProp.setMasked: ignored when not interactive, cleared on RemoteException.
	 */
	public void setMasked(boolean flag)
	{
		try
		{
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
	
	public boolean isInstanceOnly()
	{
		return isInstanceOnly;
	}
	
	public boolean isGlobalOnly()
	{
		return isGlobalOnly;
	}
	
	public boolean isEncrypted()
	{
		return isEncrypted;
	}
    	
	public boolean isMasked()
	{
		return isMasked;
	}
}
