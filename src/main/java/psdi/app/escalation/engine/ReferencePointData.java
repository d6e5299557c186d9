package psdi.app.escalation.engine;

import java.util.Date;

import psdi.mbo.MboRemote;

/**
 * The calendar data of one escalation reference point for one record: the escalation's calendar,
 * shift and calendar org, the elapsed time of the point, the record's target date and the
 * reference point record the calendar queries run from.
 */
public class ReferencePointData extends EscalationCalendarData
{
    private long elapsedTimeInMillis = 0;
    private Date slaTargetDate = null;
    private Date nonSLATargetDate = null;
    private MboRemote escalationPoint = null;

    public ReferencePointData(EscalationCalendarData calendarData, MboRemote escalationPoint, long elapsedTimeInMillis, Date targetDate)
    {
        super();
        setCalendar(calendarData.getCalendar());
        setShift(calendarData.getShift());
        setCalendarCalOrgID(calendarData.getCalendarOrgID());
        this.escalationPoint = escalationPoint;
        this.elapsedTimeInMillis = elapsedTimeInMillis;
        this.slaTargetDate = targetDate;
        this.nonSLATargetDate = targetDate;
    }

    public long getElapsedTimeInMillis()
    {
        return elapsedTimeInMillis;
    }

    public Date getSLATargetDateValue()
    {
        return slaTargetDate;
    }

    public Date getNonSLATargetDateValue()
    {
        return nonSLATargetDate;
    }

    public MboRemote getEscalationPointRemote()
    {
        return escalationPoint;
    }
}
