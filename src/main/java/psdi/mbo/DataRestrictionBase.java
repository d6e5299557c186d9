/*
 * Holds the fields of one restriction as a cached object. The constructor turns the level and type
 * strings into DataRestriction constants and registers the object under its unique id and tenant,
 * and the getters serve the DataRestriction pointer that wraps it.
 */
package psdi.mbo;

import psdi.util.CachedObject;

/**
 * used to hold a single DataRestriction object
 */
public class DataRestrictionBase extends CachedObject {
	int type;
	int level;	
	String conditionNum;
	boolean reEvaluate = true;
	String id;
	
    DataRestrictionBase(String id, String internalTypeStr, String internalLevelStr,
    		String condition, boolean reEval,int tenantId, long uniqueId){
		// A level string outside the four known names leaves level at 0, and any type other than
		// ROW counts as an attribute restriction.
		if (internalLevelStr.equals("QUALIFIED"))
			level = DataRestriction.QUALIFIED;
		else if (internalLevelStr.equals("READONLY"))
			level = DataRestriction.READONLY;
		else if (internalLevelStr.equals("HIDDEN"))
			level = DataRestriction.HIDDEN;
		else if (internalLevelStr.equals("REQUIRED"))
			level = DataRestriction.REQUIRED;
		
		if (internalTypeStr.equals("ROW"))
			type=DataRestriction.ROW;
		else
			type=DataRestriction.ATTR;
		
		conditionNum = condition;
		reEvaluate = reEval;
		this.id = id;
		setID(uniqueId);
		setTenantId(tenantId);
	}
	
    public boolean hasCondition(){
    	return conditionNum != null;
	}
	
    public String getConditionNum(){
    	return conditionNum;
    }
    
    public String getId(){
    	return id;
    }
    public boolean reEvaluate(){
    	return reEvaluate;
    }
    
    public String getCacheName(){
    	return DataRestriction.CACHE_NAME;
    }
}
