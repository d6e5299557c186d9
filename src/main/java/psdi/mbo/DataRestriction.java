/*
 * Wraps one security restriction as a pointer into the shared cached-object repository named by
 * CACHE_NAME, so callers hold a small handle while the fields live in a DataRestrictionBase found
 * by unique id. Each accessor resolves that base object through getTypedReference and forwards to
 * it. getCondition turns the stored condition number into a condition from the server's condition
 * cache, and isUnconditional combines the two.
 */
package psdi.mbo;

import psdi.common.condition.AlwaysTrue;
import psdi.common.condition.MaxCondition;
import psdi.server.MXServer;
import psdi.util.CachedObjectPointer;

/**
 * used to hold a single DataRestriction object
 */
public class DataRestriction extends CachedObjectPointer {
	
	static final String CACHE_NAME = "BMX.DataRestriction.SECURITYRESTRICT";
	
	/**
	 * Restriction levels. DataRestrictionBase maps the level strings QUALIFIED, READONLY, HIDDEN
	 * and REQUIRED onto these numbers, and the level leads every cache key.
	 */
	static final int QUALIFIED = 1;
	static final int READONLY = 2;
	static final int HIDDEN = 3;
	static final int REQUIRED = 4;
	
	static final int ROW = 1;
	static final int ATTR = 2; 
	
	DataRestriction(long id) {
		super(id);
	}

	/**
	 * The pointer refers to the base object under uniqueId, the key it is stored under.
	 */
	public DataRestriction(String id, String internalTypeStr, String internalLevelStr,
    		String condition, boolean reEval,int tenantId, long uniqueId){
		super(uniqueId);
		ref = new DataRestrictionBase(id,internalTypeStr,internalLevelStr,condition,reEval,tenantId,uniqueId);
	}
	
    public boolean hasCondition(){
    	return getTypedReference().hasCondition();
	}
	
    public MaxCondition getCondition(){
    	try{
    		// A restriction with no condition number counts as always true, and any failure in the
    		// lookup yields null rather than an exception.
    		if (getTypedReference().getConditionNum()!=null)
                return MXServer.getMXServer().getConditionCache().get(getTypedReference().getConditionNum());
    		else
    			return AlwaysTrue.getAlwaysTrueCondition();
    	}
    	catch(Exception e){
    		return null;
    	}
    }
    
    public String getId(){
    	return getTypedReference().getId();
    }
    
    public String getConditionNum(){
    	return getTypedReference().getConditionNum();
    }
    
    public boolean reEvaluate(){
    	return getTypedReference().reEvaluate();
    }
    
    public boolean isUnconditional(){
    	if (hasCondition()==false || getCondition().isAlwaysTrue()==true)
    		return true;
    	else
    		return false;
    }
    
    public DataRestrictionBase getTypedReference(){
        return (DataRestrictionBase)getReference(CACHE_NAME);
    }
    
    public String getCacheName(){
    	return CACHE_NAME;
    }
}
