/*
 * Removes report permissions and report schedules that no longer hold after an event on a security
 * record. eventAction branches on the event object's name. MAXGROUP clears all REPORTAPPAUTH and
 * REPORTAUTH rows of the group. APPLICATIONAUTH for the RUNREPORTS option clears those rows for
 * one group and application. GROUPUSER, REPORTAPPAUTH or REPORTAUTH makes the report service
 * recheck the matching REPORTSCHED rows. Each changed set is joined to the triggering set's
 * transaction before that transaction is saved.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AuthDeleteEventHandler implements EventListener
{

    @Override
    public void eventAction(EventMessage em) throws MXException
    {
        MboRemote mbo = (MboRemote) em.getEventObject();
        try
        {
            MboSetRemote mboSet = mbo.getThisMboSet();
            MXTransaction txn = mboSet.getMXTransaction();
            if (mbo.getName().equalsIgnoreCase("MAXGROUP"))
            {
                MboSetRemote reportAppAuthSet = MXServer.getMXServer()
                        .getMboSet("REPORTAPPAUTH", mboSet.getUserInfo());
                // This clause is bound with the REPORTAPPAUTH GROUPNAME attribute and is reused
                // for the REPORTAUTH set below, since both sets filter only on groupname.
                SqlFormat sqf = new SqlFormat(mboSet.getUserInfo(), "groupname=:1");
                sqf.setObject(1, "REPORTAPPAUTH", "GROUPNAME", mbo.getString("GROUPNAME"));
                reportAppAuthSet.setWhere(sqf.format());
                reportAppAuthSet.reset();
                reportAppAuthSet.deleteAll();
                // The set is joined to txn after deleteAll and before the single txn.save() at the
                // end of the branch.
                reportAppAuthSet.setMXTransaction(txn);
                //report authorization
                MboSetRemote reportAuthSet = MXServer.getMXServer().getMboSet("REPORTAUTH", mboSet.getUserInfo());
                reportAuthSet.setWhere(sqf.format());
                reportAuthSet.reset();
                reportAuthSet.deleteAll();
                reportAuthSet.setMXTransaction(txn);
                txn.save();
            }
            else if (mbo.getName().equalsIgnoreCase("APPLICATIONAUTH"))
            {
                // Only the RUNREPORTS option leads to cleanup. An APPLICATIONAUTH event for any
                // other option changes nothing.
                if (mbo.getString("OPTIONNAME").equalsIgnoreCase("RUNREPORTS"))
                {
                    MboSetRemote reportAppAuthSet = MXServer.getMXServer()
                            .getMboSet("REPORTAPPAUTH", mboSet.getUserInfo());
                    SqlFormat sqf1 = new SqlFormat(mboSet.getUserInfo(), "groupname=:1 and appname=:2");
                    sqf1.setObject(1, "REPORTAPPAUTH", "GROUPNAME", mbo.getString("GROUPNAME"));
                    sqf1.setObject(2, "REPORTAPPAUTH", "APPNAME", mbo.getString("APP"));
                    reportAppAuthSet.setWhere(sqf1.format());
                    reportAppAuthSet.reset();
                    reportAppAuthSet.deleteAll();
                    reportAppAuthSet.setMXTransaction(txn);
                    //report authorization
                    MboSetRemote reportAuthSet = MXServer.getMXServer().getMboSet("REPORTAUTH", mboSet.getUserInfo());
                    // REPORTAUTH rows are not matched on an application column directly. The
                    // clause keeps rows whose reportnum belongs to a REPORT with the given
                    // appname.
                    SqlFormat sqf2 = new SqlFormat(mboSet.getUserInfo(), "groupname=:1 and exists (select 1 from report where report.appname=:2 and report.reportnum=reportauth.reportnum)");
                    sqf2.setObject(1, "REPORTAUTH", "GROUPNAME", mbo.getString("GROUPNAME"));
                    sqf2.setObject(2, "REPORT", "APPNAME", mbo.getString("APP"));
                    reportAuthSet.setWhere(sqf2.format());
                    reportAuthSet.reset();
                    reportAuthSet.deleteAll();
                    reportAuthSet.setMXTransaction(txn);
                    txn.save();
                }
            }
            else
            {
                // sqfSched is assigned only for GROUPUSER, REPORTAPPAUTH and REPORTAUTH, so this
                // branch expects one of those three names. Matching schedules are rechecked, not
                // deleted outright.
                SqlFormat sqfSched = null;
                if (mbo.getName().equalsIgnoreCase("GROUPUSER"))
                {
                    sqfSched = new SqlFormat(mboSet.getUserInfo(), "userid=:1");
                    sqfSched.setObject(1, "REPORTSCHED", "USERID", mbo.getString("USERID"));
                }
                if (mbo.getName().equalsIgnoreCase("REPORTAPPAUTH"))
                {
                    // For a group's app authorization, every schedule for that app owned by any
                    // member of the group is a candidate.
                    sqfSched = new SqlFormat(mboSet.getUserInfo(), "userid in (select userid from groupuser where groupname=:1) and appname=:2");
                    sqfSched.setObject(1, "GROUPUSER", "GROUPNAME", mbo.getString("GROUPNAME"));
                    sqfSched.setObject(2, "REPORTSCHED", "APPNAME", mbo.getString("APPNAME"));
                }
                if (mbo.getName().equalsIgnoreCase("REPORTAUTH"))
                {
                    sqfSched = new SqlFormat(mboSet.getUserInfo(), "reportname=:1 and appname=:2");
                    sqfSched.setObject(1, "REPORTSCHED", "REPORTNAME", mbo.getString("REPORTNAME"));
                    sqfSched.setObject(2, "REPORTSCHED", "APPNAME", mbo.getString("APPNAME"));
                }
                ReportServiceRemote reportService = (ReportServiceRemote)MXServer.getMXServer().lookup("REPORT");
                MboSetRemote reportSchedSet = MXServer.getMXServer().getMboSet("REPORTSCHED", mboSet.getUserInfo());
                reportSchedSet.setWhere(sqfSched.format());
                reportSchedSet.reset(); 
                // Walks the set by index until getMbo returns null. For each schedule it asks the
                // report service whether the schedule's user may still run that report in that
                // application, and deletes the schedule when not.
                MboRemote reportSched = reportSchedSet.getMbo(0);
                int i = 0;
                while (reportSched != null)
                {
                    boolean haveAccess = reportService.canRunThisReport(reportSched.getString("USERID"), reportSched.getString("REPORTNAME"), reportSched.getString("APPNAME"), mboSet.getUserInfo());
                    if (!haveAccess) {
                        reportSched.delete();
                    }
                    i++;
                    reportSched = reportSchedSet.getMbo(i);
                }
                reportSchedSet.setMXTransaction(txn);
                txn.save();
            }
        }
        catch (RemoteException re)
        {
            // A remote failure is rethrown as an MXApplicationException with group system and key
            // remoteexception, carrying the cause.
            throw new MXApplicationException("system", "remoteexception", re);
        }   
    }

    @Override
    public void postCommitEventAction(EventMessage em) throws MXException
    {
    }

    @Override
    public boolean eventValidate(EventMessage em) throws MXException
    {
        return true;
    }

    @Override
    public void preSaveEventAction(EventMessage em) throws MXException
    {
    }

}
