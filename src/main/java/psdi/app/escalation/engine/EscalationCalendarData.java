/*
 * Holds the calendar, shift and calendar org ID as mutable fields that stay null until set. The
 * org ID is written through setCalendarCalOrgID and read through getCalendarOrgID.
 */
package psdi.app.escalation.engine;

public class EscalationCalendarData
{
    private String calendar = null;
    private String shift = null;
    private String calorgid = null;
    
    public EscalationCalendarData()
    {
       super();
    }
   
    public String getCalendar(){
        return calendar;
    }
    
    public void setCalendar(String value){
        calendar = value;
    }
    
    public String getShift(){
        return shift;
    }
    
    public void setShift(String value){
        shift = value;
    }
    
    public String getCalendarOrgID(){
        return calorgid;
    }
    
    public void setCalendarCalOrgID(String value){
        calorgid = value;
    }

}
