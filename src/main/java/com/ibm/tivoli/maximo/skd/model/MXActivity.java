/*
 * Gantt activity that records which of its time bounds and properties changed, keeps typed copies
 * of property values, and holds per-activity segment and shift data. The start, end, interval and
 * generic property setters compare the value before and after the superclass call. On a real
 * change they put the key and new value into a map stored as the "_MODIFIED" property and raise
 * the modified flag, and getModifiedProperties and isPropertyModified read that same map.
 * setProperty also copies non-null values into a lazily built SKDPropertyValue map that
 * getSKDPropertyValue reads. Segment info and shift times are kept by reference as set, and the
 * nested Factory builds activities from a time interval.
 */
package com.ibm.tivoli.maximo.skd.model;

import com.ibm.tivoli.maximo.skd.model.datagroup.pm.SKDSegmentInfo;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Activity class for Maximo.
 * Each activity has its own segment set.
 */
public class MXActivity extends IlvGeneralActivity implements IMXGanttCommonConstant, Serializable {
    
    private static final long serialVersionUID = 1L;
    
    //Properties
    public static final String PROPERTY_WONUM = "WONUM";
    /**
     * The change map records start and end under the upper-case keys "STARTTIME" and "ENDTIME",
     * not under these property names, so look them up there by those keys.
     */
    public static final String PROPERTY_STARTTIME = "startTime";
    public static final String PROPERTY_ENDTIME = "endTime";
    public static final String PROPERTY_PARENTID = "_PARENTID";
    public static final String PROPERTY_PARENTOBJID = "_PARENTOBJID";
    public static final String PROPERTY_ORIGINAL_STARTTIME = "_ORIGINALSTARTTIME";
    public static final String PROPERTY_ORIGINAL_ENDTIME = "_ORIGINALENDTIME";
    public static final String PROPERTY_ORIGINAL_STARTTIMENULL = "_ORIGINALSTARTTIMENULL";
    public static final String PROPERTY_ORIGINAL_ENDTIMENULL = "_ORIGINALENDTIMENULL";
    public static final String PROPERTY_READONLY = "_READONLY";
    public static final String PROPERTY_DUMMY = "_DUMMY";
    public static final String PROPERTY_ASSIGNMENT_DUMMY = "_ASSIGNMENTDUMMY";
    public static final String PROPERTY_ASSIGNMENTS_STATE = "_ASSIGNMENTS_STATE";
    public static final String PROPERTY_DURATION = "MXDURATION";
    public static final String PROPERTY_ACTUALSTART = "_ACTUALSTART";
    public static final String PROPERTY_ACTUALFINISH = "_ACTUALFINISH";
    public static final String PROPERTY_TARGETSTART = "_TARGETSTART";
    public static final String PROPERTY_TARGETFINISH = "_TARGETFINISH";
    public static final String PROPERTY_SCHEDULESTART = "_SCHEDULESTART";
    public static final String PROPERTY_SCHEDULEFINISH = "_SCHEDULEFINISH";
    public static final String PROPERTY_SNECONSTRAINT = "SNECONSTRAINT";
    public static final String PROPERTY_FNLCONSTRAINT = "FNLCONSTRAINT";
    public static final String PROPERTY_SNEFNLCONSTRAINTVIOLATED = "_SNEFLNCONSTRAINTVIOLATED";
    public static final String PROPERTY_INTERRUPTIBLE = "_INTERRUPTIBLE";
    public static final String PROPERTY_PRESERVESTARTDATE = "_PRESERVESTARTDATE";
    public static final String PROPERTY_INTERNALSTATUS = "_INTERNALSTATUS";
    public static final String PROPERTY_ACTIVITYINTADJUST = "_ACTIVITYINTADJUST";
    public static final String PROPERTY_PRIORITY = "_PRIORITY";
    public static final String PROPERTY_CPMEARLYSTART = "_CPMEARLYSTART";
    public static final String PROPERTY_CPMEARLYFINISH = "_CPMEARLYFINISH";
    public static final String PROPERTY_CPMLATESTART = "_CPMLATESTART";
    public static final String PROPERTY_CPMLATEFINISH = "_CPMLATEFINISH";
    public static final String PROPERTY_CPMFLOAT = "_CPMFLOAT";
    public static final String PROPERTY_CPMCRITICAL = "_CPMCRITICAL";
    public static final String PROPERTY_HIGHLIGHTED = "_HIGHLIGHTED";
    public static final String PROPERTY_WOCLASS = "_WOCLASS";
    public static final String PROPERTY_ACTIONINPROGRESS = "_ACTIONINPROGRESS";
    public static final String PROPERTY_PARENTASSIGNMENT = "_PARENTASSIGNMENT";
    public static final String PROPERTY_ASSIGNMENTFLAG = "_ASSIGNMENTFLAG";
    public static final String PROPERTY_ASSIGNMENTADDED = "_ASSIGNMENTADDED";
    public static final String PROPERTY_ASSIGNMENTUPDATED = "_ASSIGNMENTUPDATED";
    public static final String PROPERTY_ASSIGNMENTDELETED = "_ASSIGNMENTDELETED";
    public static final String PROPERTY_ASSIGNMENTNEWDELETED = "_ASSIGNMENTNEWDELETED";
    public static final String PROPERTY_ASSIGNMENTRESID = "_ASSIGNMENTRESID";
    public static final String PROPERTY_ASSIGNMENTRESREFOBJ = "_ASSIGNMENTRESREFOBJ";
    public static final String PROPERTY_ASSIGNMENTACTIVITYSEQ = "_ASSIGNMENTACTIVITYSEQ";
    public static final String PROPERTY_NONWORK = "_NONWORK";
    public static final String PROPERTY_WORK = "_WORK";
    public static final String PROPERTY_ASSIGNMENTSKILL = "_ASSIGNMENTSKILL";
    public static final String PROPERTY_ASSIGNMENTCRAFT = "_ASSIGNMENTCRAFT";
    public static final String PROPERTY_ASSIGNMENTLABOR = "_ASSIGNMENTLABOR";
    public static final String PROPERTY_REASSIGNMENTCRAFT = "_REASSIGNMENTCRAFT";
    public static final String PROPERTY_REASSIGNMENTLABOR = "_REASSIGNMENTLABOR";
    public static final String PROPERTY_REASSIGNMENTSKILL = "_REASSIGNMENTSKILL";
    
    public static final String PROPERTY_ASSIGNMENTVENDOR = "_ASSIGNMENTVENDOR";
    public static final String PROPERTY_ASSIGNMENTCONTRACTNUM = "_ASSIGNMENTCONTRACTNUM";
    public static final String PROPERTY_REASSIGNMENTVENDOR = "_REASSIGNMENTVENDOR";
    public static final String PROPERTY_REASSIGNMENTCONTRACTNUM = "_REASSIGNMENTCONTRACTNUM";
    
    public static final String PROPERTY_ASSIGNMENTASSET = "_ASSIGNMENTASSET";
    public static final String PROPERTY_ASSIGNMENTTOOL = "_ASSIGNMENTTOOL";
    public static final String PROPERTY_REASSIGNMENTTOOL = "_REASSIGNMENTTOOL";
    public static final String PROPERTY_REASSIGNMENTASSET = "_REASSIGNMENTASSET";
    public static final String PROPERTY_EFFECTIVEDATE = "_EFFECTIVEDATE";
    public static final String PROPERTY_ENDDATE = "_ENDDATE";
    
    public static final String PROPERTY_ASSIGNMENTCREW = "_ASSIGNMENTCREW";
    public static final String PROPERTY_ASSIGNMENTCREWTYPE = "_ASSIGNMENTCREWTYPE";
    public static final String PROPERTY_ASSIGNMENTCREWWORKGROUP = "_ASSIGNMENTCREWWORKGROUP";

    public static final String PROPERTY_REASSIGNMENTCREW = "_REASSIGNMENTCREW";
    public static final String PROPERTY_REASSIGNMENTCREWTYPE = "_REASSIGNMENTCREWTYPE";
    public static final String PROPERTY_REASSIGNMENTCREWWORKGROUP = "_REASSIGNMENTCREWWORKGROUP";

    public static final String PROPERTY_APPOINTMENT = "APPOINTMENT";
    public static final String PROPERTY_APPTREQUIRED = "APPTREQUIRED";
    public static final String PROPERTY_MODAPPOINTMENT = "MODAPPOINTMENT";
    public static final String PROPERTY_WORKLOG = "WORKLOG";
    public static final String PROPERTY_HIDDEN = "_HIDDEN";
    
    public static final String PROPERTY_AMCREW = "AMCREW";
    
    public static final String PROPERTY_COSTTYPEDATA = "_COSTTYPEDATA";
    public static final String PROPERTY_ESTIMATEDCOST = "_ESTIMATEDCOST";
    
    public static final String PROPERTY_UNCOMMITTED = "_UNCOMMITTED";
    public static final String PROPERTY_OLD_STARTTIME = "OLD_STARTTIME";
    public static final String PROPERTY_OLD_ENDTIME = "OLD_ENDTIME";
    public static final String PROPERTY_STATUS = "STATUS";
    public static final String PROPERTY_WOINTERRUPTIBLE = "INTERRUPTIBLE";

    // true if this activity has been  modified
    private boolean modified = false;
    
    //以下SEGMENT部分
    /** Hashを保持するフィールド */
    private HashMap<String, SKDPropertyValue> valueHash = null;	//セグメントではない
    
    // Hash to hold a SKDAPPSEGMENT 
    private HashMap<Integer, SKDSegmentInfo> segmentHash = null;
    
    /**  実週稼働情報 */
   private Date[] actShiftTime = {null,null};
    
    public MXActivity(String id, String name, Date start, Date end) {
        super(id, name, start, end);
    }

    public MXActivity(String id, String name, Date start, IlvDuration duration) {
        super(id, name, start, duration);
    }

    public MXActivity(String id, String name, IlvTimeInterval interval) {
        super(id, name, interval);
    }

    @Override
    public void setDuration(IlvDuration duration) {                  
        super.setDuration(duration);
    }
    
    
    /**
     * Records a real end-time change. If the new end equals the current one it returns at once and
     * records nothing. Otherwise it stores the argument under "ENDTIME", also stores the new start
     * under "STARTTIME" if the superclass call moved it, then sets the modified flag. The current
     * end time must be non-null for the equality check.
     */
    @Override
    public void setEndTime(Date endTime) {
        if (this.getEndTime().equals(endTime)) {
            return;
        }
        // Captured before the superclass call so that a start shift caused by that call can be
        // detected and recorded.
        Date startTimeBefore = super.getStartTime();

        super.setEndTime(endTime);

        Date startTimeAfter = super.getStartTime();
        
        // The change map lives in the activity's own property store and is created on the first
        // change. It is written through super.setProperty so the map itself is neither
        // change-tracked nor copied into the value hash.
        HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
        if (modifiedProperties == null) {
            modifiedProperties = new HashMap<String, Object>();
            modifiedProperties.put("ENDTIME", endTime);
            if (!startTimeAfter.equals(startTimeBefore)) {
                modifiedProperties.put("STARTTIME", super.getStartTime());
            }
            super.setProperty("_MODIFIED", modifiedProperties);
        }
        else {
            modifiedProperties.put("ENDTIME", endTime);
            if (!startTimeAfter.equals(startTimeBefore)) {
                modifiedProperties.put("STARTTIME", super.getStartTime());
            }
        }
        this.setModified(true);

    }
    
    
	/**
	 * Puts the current end time into the change map and sets the flag without changing the
	 * activity, so an end set without tracking can still be reported as changed. Any existing
	 * "ENDTIME" entry is overwritten with the current value.
	 */
	public void markEndTimeModified() {

		HashMap<String, Object> modifiedProperties = (HashMap<String, Object>) super
			.getProperty("_MODIFIED");
			if (modifiedProperties == null) {
				modifiedProperties = new HashMap<String, Object>();
				modifiedProperties.put("ENDTIME", super
					.getEndTime());
				super.setProperty("_MODIFIED", modifiedProperties);
			} else {
				modifiedProperties.put("ENDTIME", super.getEndTime());
			}

		this.setModified(true);

	}  

    /**
     * Mirror of setEndTime. It returns early with nothing recorded when the start is unchanged and
     * records the argument under "STARTTIME". It records "ENDTIME" only if the superclass call
     * moved the end, and the current start time must be non-null.
     */
    @Override
    public void setStartTime(Date startTime) {
    	if (this.getStartTime().equals(startTime)) {
            return;
        }
        Date endTimeBefore = super.getEndTime();

        super.setStartTime(startTime);

        Date endTimeAfter = super.getEndTime();
        
        HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");
        if (modifiedProperties == null) {
            modifiedProperties = new HashMap<String, Object>();
            modifiedProperties.put("STARTTIME", startTime);
            if (!endTimeAfter.equals(endTimeBefore)) {
                modifiedProperties.put("ENDTIME", super.getEndTime());
            }
            super.setProperty("_MODIFIED", modifiedProperties);
        }
        else {
            modifiedProperties.put("STARTTIME", startTime);
            if (!endTimeAfter.equals(endTimeBefore)) {
                modifiedProperties.put("ENDTIME", super.getEndTime());
            }
        }
        this.setModified(true);
    }
    
    
    /**
     * Same as markEndTimeModified for the start: it records the current start under "STARTTIME"
     * and sets the flag without changing the time.
     */
    public void markStartTimeModified() {
        HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
        if (modifiedProperties == null) {
            modifiedProperties = new HashMap<String, Object>();
            modifiedProperties.put("STARTTIME", super.getStartTime());
            super.setProperty("_MODIFIED", modifiedProperties);
        }
        else {
            modifiedProperties.put("STARTTIME", super.getStartTime());
        }
        this.setModified(true);
    }

    /**
     * Unlike the single-bound setters, this has no early return and records the values the
     * superclass actually stored rather than the arguments, each bound only if it differs from
     * before. For example, with an interval of 08:00-10:00, setting 08:00-12:00 records only
     * ENDTIME = 12:00. Setting 08:00-10:00 again records nothing and leaves the modified flag as
     * it was.
     */
    @Override
    public void setTimeInterval(Date start, Date end) {
        Date startTimeBefore = super.getStartTime();
        Date endTimeBefore = super.getEndTime();

        super.setTimeInterval(start, end);

        Date startTimeAfter = super.getStartTime();
        Date endTimeAfter = super.getEndTime();
        
        if (!startTimeBefore.equals(startTimeAfter)) {
            HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String, Object>();
                modifiedProperties.put("STARTTIME", startTimeAfter);
                super.setProperty("_MODIFIED", modifiedProperties);
            }
            else {
                modifiedProperties.put("STARTTIME", startTimeAfter);
            }
            this.setModified(true);
        }
        if (!endTimeBefore.equals(endTimeAfter)) {
            HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String, Object>();
                modifiedProperties.put("ENDTIME", endTimeAfter);
                super.setProperty("_MODIFIED", modifiedProperties);
            }
            else {
                modifiedProperties.put("ENDTIME", endTimeAfter);
            }
            this.setModified(true);
        }
    }
    

    /**
     * Same before/after comparison as the Date overload, taking the bounds from an interval
     * argument.
     */
    @Override
    public void setTimeInterval(IlvTimeInterval interval) {
        Date startTimeBefore = super.getStartTime();
        Date endTimeBefore = super.getEndTime();

        super.setTimeInterval(interval);

        Date startTimeAfter = super.getStartTime();
        Date endTimeAfter = super.getEndTime();
        
        if (!startTimeBefore.equals(startTimeAfter)) {
            HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String, Object>();
                modifiedProperties.put("STARTTIME", startTimeAfter);
                super.setProperty("_MODIFIED", modifiedProperties);
            }
            else {
                modifiedProperties.put("STARTTIME", startTimeAfter);
            }
            this.setModified(true);
        }
        if (!endTimeBefore.equals(endTimeAfter)) {
            HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)super.getProperty("_MODIFIED");    
            if (modifiedProperties == null) {
                modifiedProperties = new HashMap<String, Object>();
                modifiedProperties.put("ENDTIME", endTimeAfter);
                super.setProperty("_MODIFIED", modifiedProperties);
            }
            else {
                modifiedProperties.put("ENDTIME", endTimeAfter);
            }
            this.setModified(true);
        }
    }

       
    
    /**
     * A change is recorded only when the property already held a non-null value and the new value
     * is null or unequal, so the first assignment to a property is never recorded. For example,
     * setting STATUS from absent to "A" records nothing; setting it next to "B" records STATUS =
     * "B".
     */
    @Override
    public Object setProperty(String property, Object value) {

		Object existingValue = super.getProperty(property);
		if ((existingValue != null)
				&& (((value == null) || (!value.equals(existingValue))))) {
			HashMap<String, Object> modifiedProperties = (HashMap<String, Object>) super
					.getProperty("_MODIFIED");
			if (modifiedProperties == null) {
				modifiedProperties = new HashMap<String, Object>();
				modifiedProperties.put(property, value);
				super.setProperty("_MODIFIED", modifiedProperties);
			} else {
				modifiedProperties.put(property, value);
			}
			this.setModified(true);
		}

		// This copy step runs for every non-null value, whether or not it changed. A null value
		// leaves any earlier entry for the property as it was.
		SKDPropertyValue skdPropertyValue = getValueHash().get(property);
		if (value != null) {
			if (skdPropertyValue == null) {
				valueHash = this.getValueHash();
				skdPropertyValue = new SKDPropertyValue();
				valueHash.put(property, skdPropertyValue);
			}

			// Only these five types are copied. For any other type the entry is created but its
			// value is left unset.
			if (value instanceof Boolean) {
				skdPropertyValue.setValue(((Boolean) value).booleanValue());
			} else if (value instanceof Double) {
				skdPropertyValue.setValue(((Double) value).doubleValue());
			} else if (value instanceof Long) {
				skdPropertyValue.setValue(((Long) value).longValue());
			} else if (value instanceof Date) {
				skdPropertyValue.setValue((Date) value);
			} else if (value instanceof String) {
				skdPropertyValue.setValue(value.toString());
			}
		}
		
        // The store is written last so that the existing-value check above sees the value from
        // before this call.
        return super.setProperty(property, value);
    }

    /**
     * With ignoreChangeTracking true, the value goes only to the superclass store: no change-map
     * entry, no modified flag and no value-hash update. With false it behaves exactly like
     * setProperty(property, value).
     */
    public Object setProperty(String property, Object value, boolean ignoreChangeTracking) {
        Object retVal = null;
        if (ignoreChangeTracking) {
            retVal = super.setProperty(property, value);
  
        }
        else {
            retVal = this.setProperty(property, value);
        }
        return retVal;
    }

    /**
     * The keys are property names or "STARTTIME"/"ENDTIME". An empty iterator is returned before
     * the first recorded change.
     */
    public Iterator getModifiedProperties() {
        HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)this.getProperty("_MODIFIED");    
        if (modifiedProperties == null) {
            return new ArrayList<Object>().iterator();
        }
        return modifiedProperties.keySet().iterator();
    }
    
    /**
     * Returns false when a key was recorded with a null value, as setProperty does when a property
     * is cleared. Such a key can appear in getModifiedProperties while this method returns false.
     */
    public boolean isPropertyModified(String propertyName) {
        HashMap<String, Object> modifiedProperties = (HashMap<String, Object>)this.getProperty("_MODIFIED");    
        if (modifiedProperties == null) {
            return false;
        }
        Object obj = modifiedProperties.get(propertyName);
        if (obj == null) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public boolean isModified() {
        return this.modified;
    }
    
    /**
     * Only flips the flag. The change map under "_MODIFIED" is left intact, so setModified(false)
     * does not empty getModifiedProperties.
     */
    public void setModified(boolean value) {
        this.modified = value;
    }
	
	public String getObjectName(){
		return (String)this.getProperty("_OBJECTNAME");		
	}

	/**
	 * Expects "_OBJECTID" to hold a Long. If it is absent the unboxing throws
	 * NullPointerException, and any other type throws ClassCastException.
	 */
	public long getObjectId(){
		return ((Long)this.getProperty("_OBJECTID")).longValue();
	}

	/**
	 * Looks up the property name in the map stored under "_APPLINKOBJ". Returns null when that map
	 * or the entry is missing.
	 */
	public String getApplinkObject(String propertyName){
		String applinkObject = null;
		HashMap<String, String> map = (HashMap<String, String>)this.getProperty("_APPLINKOBJ");
		if(map != null) applinkObject = map.get(propertyName);
		return applinkObject;
	}
	
	/**
	 * Two-level lookup in "_APPLINKAPP", from property name to a map of strings. Returns null when
	 * either level is missing.
	 */
	public HashMap<String,String> getApplinkAppList(String propertyName){
		HashMap<String,String> apps = null;
		HashMap<String,HashMap<String,String>> map =(HashMap<String,HashMap<String,String>>)this.getProperty("_APPLINKAPP");
		if(map != null) apps = map.get(propertyName);
		return apps;
	}
	   
	/**
	 * Returns an HashMap containing the Values object that has been set on
	 * this activity.
		*/
	public HashMap<String, SKDPropertyValue> getValueHash() {
		// Created on first use, so callers never get null. The live map is returned, so entries a
		// caller puts into it are seen by getSKDPropertyValue.
		if (valueHash == null) {
			valueHash = new HashMap<String, SKDPropertyValue>();
		}
		return valueHash;
	}
	   
	/**
	 * Returns the Value object that has been set for the given property name on
	 * this activity.
	 */
	public SKDPropertyValue getSKDPropertyValue(String propertyName) {
		// Returns null when setProperty never copied a non-null value for this property.
		return getValueHash().get(propertyName);
	}	
    
    
    
	/**
	 * Sets the HashMap containing the segment information.
 */
public void setSegmentInfoMap(HashMap<Integer, SKDSegmentInfo> segmentInfoMap){
	// Keeps the given map itself, not a copy, so later changes by the caller are visible here.
	// Null is accepted and makes getSKDSegmentInfo return null.
	this.segmentHash = segmentInfoMap;
}
	
	/**
	 * Returns the segment information set for the given parts. 
	 */
	public SKDSegmentInfo getSKDSegmentInfo(int forecastSeqNo){
		SKDSegmentInfo skdInfo = null;
		// forecastSeqNo is boxed to Integer for the lookup. The result is null when no map is set
		// or the number has no entry.
		if(this.segmentHash != null) skdInfo = this.segmentHash.get(forecastSeqNo);	
		return skdInfo;
	}	
	/**
	 * Sets the shift time of this activity.
 */
	public void setShiftTime(Date[] shiftTime) {
		// Stores the array reference as given. The default is a two-element array of nulls, and
		// nothing here checks the length or null.
		actShiftTime = shiftTime;
	}
	
	/**
	 * Returns the shift time that has been set on this activity.
	 */
	public Date[] getShiftTime() {
		// Returns the stored array itself, so writing into it changes this activity's shift time.
		return actShiftTime;
	}
	
	/**
	 * Returns an HashMap containing the segment object.
	 */
	public HashMap<Integer, SKDSegmentInfo> getSegmentInfoMap() {
		return this.segmentHash;
	}
    
    
    
    
    
    /**
     * Builds an activity spanning the given interval. Every activity it creates gets the same
     * fixed id and name, which callers needing distinct ids have to replace.
     */
    public static class Factory implements MXActivityFactory {
        @Override
        public MXActivity createActivity(IlvTimeInterval interval) {
            return new MXActivity("New Activity ID", "New Activity Name", interval);
        }
    }

}
