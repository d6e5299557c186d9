/*
 * Carries the settings of one escalation: its name, condition, object name, org, site, active
 * flag, status flag and SLA marker with SLA number. It inherits the calendar, shift and calendar
 * org ID fields. Strings start as null and booleans as false until the setters run.
 * EscalationCalendar.isEscalationWithinCalendarBoundary reads only the inherited calendar, shift
 * and org ID from it, and passes the object on to CalendarCounter.isTodayCalendarHoliday.
 */
package psdi.app.escalation.engine;

import java.util.Locale;
import java.util.TimeZone;

public class EscalationData extends EscalationCalendarData
{
    private String escalation = null;
    private String condition = null;
    private String objectName = null;
    private String org = null;
    private String site = null;
    private TimeZone timeZone = null;
    private Locale locale = null;
    private boolean active = false;
    private boolean escStatusFlag = false;
    private boolean isSLA = false;
    private String slanum = null;

    public EscalationData()
    {
       super();
    }
    
   /**
    * The getter is named isSLA and the setter setSLA, so the field is read and written through
    * those two names only.
    */
   public boolean isSLA() {
       return isSLA;
   }

   public void setSLA(boolean value) {
       this.isSLA = value;
   }
   
   public void setSlaNum(String value) {
       this.slanum = value;
   }
   
   public String getSlaNum() {
       return slanum;
   }
    
    
    public boolean isActive(){
        return active;
    }
    
    public void setActive(boolean value){
        active = value;
    }
    
    public String getCondition(){
        return condition;
    }
    
    public void setCondition(String value){
        condition = value;
    }
    
   
    
    public String getObjectName(){
        return objectName;
    }
    
    public void setObjectName(String value){
        objectName = value;
    }
    
    public String getOrg(){
        return org;
    }
    
    public void setOrg(String value){
        org = value;
    }
    
    public String getSite(){
        return site;
    }
    
    public void setSite(String value){
        site = value;
    }
    
    public String getEscalation(){
        return escalation;
    }
    
    public void setEscalation(String value){
        escalation = value;
    }
    
    
    /**
     * Unlike isActive and isSLA, this flag is read through a get-prefixed accessor.
     */
    public boolean getEscStatusFlag() {
			return escStatusFlag;
		}

		public void setEscStatusFlag(boolean escStatusFlag) {
			this.escStatusFlag = escStatusFlag;
		}
}
