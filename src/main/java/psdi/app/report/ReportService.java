package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The report service "REPORT": tells whether a user may run a report, and registers the
 * report-security clean-up (AuthDeleteEventHandler) on the deletes it serves.
 */
public class ReportService extends AppService implements ReportServiceRemote
{
    /** The deletes after which report authorisations and schedules may no longer apply. */
    static final String[] AUTH_TOPICS = {"maximo.maxgroup.delete", "maximo.applicationauth.delete",
        "maximo.groupuser.delete", "maximo.reportappauth.delete", "maximo.reportauth.delete"};

    public ReportService() throws RemoteException
    {
        super();
    }

    public ReportService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public void init()
    {
        super.init();
        AuthDeleteEventHandler handler = new AuthDeleteEventHandler();
        for (String topic : AUTH_TOPICS)
            MXServer.getEventTopicTree().register(topic, handler, false);
    }

    /**
     * True when one of the user's groups may run all reports of the application (REPORTAPPAUTH)
     * or this report (REPORTAUTH).
     */
    public boolean canRunThisReport(String userId, String reportName, String appName, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSetRemote appAuth = getMboSet("REPORTAPPAUTH", userInfo);
        SqlFormat sqf = new SqlFormat(userInfo, "appname=:1 and groupname in (select groupname from groupuser where userid=:2)");
        sqf.setObject(1, "REPORTAPPAUTH", "APPNAME", appName);
        sqf.setObject(2, "GROUPUSER", "USERID", userId);
        appAuth.setWhere(sqf.format());
        appAuth.reset();
        boolean can = !appAuth.isEmpty();
        appAuth.close();
        if (can)
            return true;
        MboSetRemote reportAuth = getMboSet("REPORTAUTH", userInfo);
        sqf = new SqlFormat(userInfo, "reportname=:1 and appname=:2 and groupname in (select groupname from groupuser where userid=:3)");
        sqf.setObject(1, "REPORTAUTH", "REPORTNAME", reportName);
        sqf.setObject(2, "REPORTAUTH", "APPNAME", appName);
        sqf.setObject(3, "GROUPUSER", "USERID", userId);
        reportAuth.setWhere(sqf.format());
        reportAuth.reset();
        can = !reportAuth.isEmpty();
        reportAuth.close();
        return can;
    }
}
