/*
 * Field class for the clause name of an OSLC saved query. The constructor limits the lookup to
 * public saved queries of the apps that OSLCQueryStrategy.getApps returns for the owning set.
 * action re-runs the strategy rules and resets USAGE whenever the clause name or APP really
 * changes. validate adds OSLCQueryStrategy.checkValidation on the whole record after the inherited
 * check.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the clause name of an OSLC saved query.
 *
 */
@SuppressWarnings("serial")
public class FldClausenameOslcQuery extends MAXTableDomain {
	
    /**
     * The lookup fills app and clausename into the fields of the same names. A RemoteException or
     * MXException during setup is printed, and the field is then left without the app list
     * criteria.
     */
    public FldClausenameOslcQuery(MboValue mbv) {
        super(mbv);
        MboSetRemote s;
        String whereParamList;
        try {
        	// The app set is built from the whole set this record belongs to, not from the current
        	// record alone.
        	s = mboValue.getMbo().getThisMboSet();
            Set<String> appsSet = OSLCQueryStrategy.getApps( s );
            
            // Convert Set to SQL IN list
            whereParamList =  OSLCQueryStrategy.asWhereStringList(appsSet);
            
            setRelationship("QUERY", "ispublic=1");
            // The app filter is applied only when the owning record is not a zombie.
            if( !getMboValue().getMbo().isZombie() ) 
            	setListCriteria("app in " + whereParamList);
            setLookupKeyMapInOrder(
                new String[] {"app", "clausename" },
                new String[] {"app", "clausename" });
        } catch (RemoteException e) { 
        	e.printStackTrace();
        } catch (MXException e) { 
        	e.printStackTrace();
        }
    }
    
    
    @Override
    public void action() throws MXException, RemoteException {
    	super.action();
    	
        // Rules and USAGE run only on a real change. For example, if APP changes while the clause
        // name stays the same, isSameValue is true but isAppSameValue is false, so both still run.
        if( !isSameValue()  || !isAppSameValue() ){
	        OSLCQueryStrategy.processRules( getMboValue().getMbo() );
	        // Use the URI of the clause name as default
	        getMboValue("USAGE").setValue( OSLCQueryStrategy.generateURI(getMboValue().getString()), 64L);
        }
        
   	        
    }
    
    /**
     * If either the current or the previous value has text, the two strings are compared with
     * equals. If both are null or empty, the method returns true, so clearing an empty field is
     * not a change.
     */
    private boolean isSameValue() throws MXException{
        if(  ( !getMboValue().isNull() && getMboValue().getString().length() != 0  ) || ( !getMboValue().getPreviousValue().isNull()  && getMboValue().getPreviousValue().asString().length() != 0 ) ){
            return getMboValue().getString().equals( getMboValue().getPreviousValue().asString() );
        }else{
            return true;
        }
    }
    
    /**
     * Same test as isSameValue, applied to the APP field of the same record.
     */
    private boolean isAppSameValue() throws MXException, RemoteException{
        if(  ( !getMboValue("APP").isNull() && getMboValue("APP").getString().length() != 0  ) || ( !getMboValue("APP").getPreviousValue().isNull()  && getMboValue("APP").getPreviousValue().asString().length() != 0 ) ){
            return getMboValue("APP").getString().equals( getMboValue("APP").getPreviousValue().asString() );
        }else{
            return true;
        }
    }

    @Override
    public void validate() throws MXException, RemoteException {
        super.validate();
        // The strategy checks see the whole record, so they can span fields other than the clause
        // name.
        OSLCQueryStrategy.checkValidation( getMboValue().getMbo() );
    }    
}
