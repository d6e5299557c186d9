/*
 * Lets a remote client ask the REPORT service whether a given user may run a given report of an
 * application.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Remote operations of the report service "REPORT".
 */
public interface ReportServiceRemote extends AppServiceRemote
{
    /**
     * True when one of the user's groups holds an application-wide grant in REPORTAPPAUTH or a
     * grant for this report in REPORTAUTH.
     */
    public boolean canRunThisReport(String userId, String reportName, String appName, UserInfo userInfo) throws MXException, RemoteException;
}
