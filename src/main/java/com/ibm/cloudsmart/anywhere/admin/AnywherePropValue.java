/*
 * Keeps each property value row consistent with its siblings for the same propid. A grouped row
 * may exist only while an ungrouped row for that propid also exists, only one ungrouped row per
 * propid passes save, and propid/maxgroupid pairs must be unique. Each check copies this set's
 * in-memory rows into a scratch set opened with 1=0, scans it, then clears and closes it in a
 * finally block. A failed check resets maxgroupid with access modifier 0 and throws an awadmin
 * message.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AnywherePropValue extends AnywhereMbo implements AnywherePropValueRemote {
	
	public String getAnywherePropValueIdentifer() throws MXException,
	RemoteException {
		String propID = getString("propId");
		String groupID = getString("maxgroupId");
		// For example propId A and maxgroupId G1 give "P:AG:G1", and an empty group string gives
		// "P:AG:".
		return "P:" + propID + "G:" + groupID;
	}
	
	public void setValue(String attributeName, String val, long accessModifier) throws MXException, RemoteException {
		super.setValue(attributeName, val, accessModifier);
		
		// Only the exact lowercase name with a positive access modifier triggers the check, so the
		// resets made with 0L do not re-enter it.
		if (attributeName.equals("maxgroupid") && val != null && !val.equals("") && accessModifier > 0)
		{
			checkLastPropertyWithGroup(val);
		}
		if (attributeName.equalsIgnoreCase("propid")) {
		    // Records this row's position so hasPropertyWithoutGroup can skip the row itself when
		    // it scans the copied set.
		    setFetchIndex(getThisMboSet().getCurrentPosition());
		    MboSetRemote propertySet = getMboSet("ANYWHEREPROPERTY");
		    // Defaults propvalue from the first related property definition; with no related row,
		    // propvalue is left as it was.
		    if (propertySet != null && propertySet.count() > 0) {
		        MboRemote property = propertySet.getMbo(0);
		        if (property != null) {
		            setValue("propvalue", property.getString("propdefaultvalue"));
		        }
		    }
		}
	}
	
	protected void save() throws MXException, RemoteException {
		if (!toBeDeleted()) {
		    // An ungrouped row fails here when another non-deleted ungrouped row with the same
		    // propid is in the set.
		    String val = getString("maxgroupid");
		    if (val == null || val.equals(""))
			    checkAlreadyHaveGlobalProperty(val);
			
			boolean hasGroup = getString("maxgroupid").length() > 0;
			if (checkDuplicated())
			{
				String params[] = {getString("propid"), getString("maxgroupid")};
				// For example propid X saved twice with group G raises duplicateProperty with
				// params X and G; with no group, duplicatePropertyNoGroup is used.
				String messageKey = hasGroup ? "duplicateProperty" : "duplicatePropertyNoGroup";
				throw new MXApplicationException("awadmin",messageKey, params );
			}		}
		
		super.save();
	}
	
    /**
     * Counts copied rows matching this row's propid and maxgroupid; this row is among them, so a
     * second match means a duplicate and returns true at once.
     */
    private boolean checkDuplicated() throws MXException, RemoteException {
        boolean duplicate = false;
        String propId = getString("propid");
        String groupId = getString("maxgroupid");
        MboSetRemote propertySet = null;
        try {
            propertySet = getMboSet(
                    "$ANYWHEREPROPVALUE", "ANYWHEREPROPVALUE", "1=0");
            getThisMboSet().copy(propertySet);
            MboRemote property = null;
            int count = 0;
            for (int i = 0; (property = propertySet.getMbo(i)) != null; i++) {
                if (property.getString("propid").equals(propId)
                        && property.getString("maxgroupid").equals(groupId)) {
                    if (++count > 1) {
                        duplicate = true;
                        return duplicate;
                    }
                }
            }
        } finally {
            try {
                if (propertySet != null) {
                    propertySet.clear();
                    propertySet.close();
                }
            } catch (Exception ex) {
            }
        }
        return duplicate;
    }

	public AnywherePropValue(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		// Checks run only for a positive modifier; the row is marked deleted meanwhile so scans
		// that skip deleted rows leave it out, and finally clears the mark even when a check
		// throws.
		if (accessModifier > 0)
		{
			try
			{
				setDeleted(true);
				if (isLastProperty())
					throw new MXApplicationException("awadmin","lastPropertyCannotDeleted" );
			    // Deleting an ungrouped row is refused when no other ungrouped row with the same
			    // propid would remain.
			    String val = getString("maxgroupid");
			    if (val == null || val.equals(""))
				    checkLastPropertyWihtoutGroup(val);
			} finally {
				setDeleted(false);
			}
		}
		super.delete(accessModifier);
	}
	
	/**
	 * Returns false at the first non-deleted copied row whose propId equals this row's, and true
	 * when none is found, including for an empty set.
	 */
	public boolean isLastProperty() throws MXException,
			RemoteException 
	{
		boolean lastProperty = true;
		String propertyId = this.getString("propId");
		MboSetRemote propertySet = null;
		try
		{
			propertySet = this.getMboSet("$ANYWHEREPROPVALUE", "ANYWHEREPROPVALUE", "1=0");
			this.getThisMboSet().copy(propertySet);
			int i = 0;
			MboRemote Property = null;
			
			for(i=0;(Property = propertySet.getMbo(i)) != null; i++)
			{
				if (!Property.toBeDeleted()) {
					if (Property.getString("propId").equals(propertyId))
					{		
						lastProperty = false;
						return lastProperty;
					}
				}
			}
		}
		finally {
  			try {
  				if (propertySet!=null) {
  					propertySet.clear();
  					propertySet.close();
  				}
  			}catch (Exception ex) {}
  		} 
		return lastProperty;
	}
	
	/**
	 * copyFrom carries deletion marks into the scratch set; the scan looks for a non-deleted
	 * ungrouped row with the same propId at any index other than the recorded fetch index.
	 */
	private boolean hasPropertyWithoutGroup() throws MXException, RemoteException
	{
		boolean noGroup = false;
		AnywherePropValueSetRemote propertysValueSet = (AnywherePropValueSetRemote) getMboSet("$ANYWHEREPROPVALUE", "ANYWHEREPROPVALUE", "1=0");
		propertysValueSet.copyFrom(getThisMboSet());
		
		try
		{
			MboRemote property = null;
			for(int i=0;(property = propertysValueSet.getMbo(i)) != null; i++)
			{
				if (!property.toBeDeleted()) {
					if (property.getString("propId").equals(getString("propId")) 
							&& property.getString("maxgroupid").equals("") 
							&& getFetchIndex() != i)
					{	
						noGroup = true;
						return noGroup;
					}
				}
			}
		}
		finally
		{
  			try {
  				if (propertysValueSet!=null) {
  					propertysValueSet.clear();
  					propertysValueSet.close();
  				}
  			}catch (Exception ex) {}
			
  		}
		return noGroup;
	}
	
	private void checkAlreadyHaveGlobalProperty(String maxgroupId) throws MXException, RemoteException
	{
		if (maxgroupId == null || maxgroupId.equals(""))
		{
			if (hasPropertyWithoutGroup())
			{
				String params[] = {getString("propid")};
				setValue("maxgroupid", maxgroupId, 0L);
				
				throw new MXApplicationException("awadmin","alreadyHaveGlobalProperty", params );
			}
		}
	}
	
	private void checkLastPropertyWithGroup(String maxgroupId) throws MXException, RemoteException
	{
		if (maxgroupId != null && !maxgroupId.equals(""))
		{
			if (!hasPropertyWithoutGroup())
			{
				// Reverts the group to empty with modifier 0 so the revert does not run this check
				// again.
				setValue("maxgroupid", "", 0L);
				
				throw new MXApplicationException("awadmin","lastPropertyWithoutGroup");
			}
		}
	}
	
	private void checkLastPropertyWihtoutGroup(String maxgroupId) throws MXException, RemoteException
	{
		if (maxgroupId == null || maxgroupId.equals(""))
		{
			if (!hasPropertyWithoutGroup())
			{
				setValue("maxgroupid", maxgroupId, 0L);
				
				throw new MXApplicationException("awadmin","lastPropertyWithoutGroup");
			}
		}
	}
}
