package psdi.app.report;

import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.logging.MXLogger;

/**
 * Purges records from REPORTBROS, REPORTBROSPARAM, REPORTBROSDPURL tables.
 * REPORTATTACHDOCS table which are older than a specified days (=olderThanInDays).
 */
public class PurgeReportRelatedRecordsCronTask extends SimpleCronTask
{
    /**
     * The main method that is run when a CRON task is executed Purge records
     * REPORTBROS table, with applydate older than Now-olderThanInDays.
     * Delete associated records in REPORTBROSPARAM, REPORTBROSDPURL tables
     * which are older than a specified days (=olderThanInDays).
     */
    @Override
    public void cronAction()
    {
        // The task never throws. Every failure is logged below, and the run then ends.
        MXLogger logger = getCronTaskLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Performing cronAction of PurgeReportBrosRecordCronTask");
        }

        try
        {
            MXServer mxServer = MXServer.getMXServer();

            // OLDERTHANINDAYS is counted back from the current time of day. For example, a value
            // of 30 on the 31st at 10:00 gives a cutoff of 10:00 on the 1st.
            int olderThanDays = getParamAsInt("OLDERTHANINDAYS");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, olderThanDays * -1);
            Date deleteBeforeDate = cal.getTime();
            String timeFunction = SqlFormat.getTimestampFunction(deleteBeforeDate);

            MboSetRemote reportBrosParamSet = null;
            MboSetRemote reportBrosDpUrlSet = null;

            // Get the cron task's run-as user info.
            // Otherwise, use UserInfo with system privileges.
            UserInfo userInfo = getUserInfo(logger);
            // With no user info available the run ends without deleting anything. The cause was
            // already logged by getUserInfo.
            if (userInfo == null)
            {
                return;
            }

            // Delete records older than a specified days (=olderThanInDays).
            MboSetRemote reportBrosSet = mxServer.getMboSet("REPORTBROS", userInfo);
            reportBrosSet.setWhere("applydate < " + timeFunction);
            reportBrosSet.reset();
            // Walks the rows by index until getMbo returns null, deleting each row's
            // REPORTBROSPARAM and REPORTBROSDPURL children first.
            MboRemote reportBrosMbo = reportBrosSet.getMbo(0);
            for (int i = 0; reportBrosMbo != null; i++)
            {
                reportBrosParamSet = reportBrosMbo.getMboSet("REPORTBROSPARAM");
                reportBrosParamSet.deleteAll();

                reportBrosDpUrlSet = reportBrosMbo.getMboSet("REPORTBROSDPURL");
                reportBrosDpUrlSet.deleteAll();

                reportBrosMbo = reportBrosSet.getMbo(i + 1);
            }

            // Parents are deleted after their children and saved together in one call.
            reportBrosSet.deleteAll();
            reportBrosSet.save();
            reportBrosSet.close();

            // In case the related mboset was already deleted from REPORTBROS,
            // use where clause to check if reportbrosid exists. Delete the orphaned
            // records from REPORTBROSPARAM /REPORTBROSDPURL tables.
            reportBrosParamSet = mxServer.getMboSet("REPORTBROSPARAM", userInfo);
            // The orphan cleanup runs after the parent rows are saved, so it also catches children
            // of the rows just purged.
            reportBrosParamSet.setWhere(" not exists (select 1 from reportbros where reportbros.reportbrosid=reportbrosparam.reportbrosid )");
            reportBrosParamSet.deleteAll();
            reportBrosParamSet.save();
            reportBrosParamSet.close();

            reportBrosDpUrlSet = mxServer.getMboSet("REPORTBROSDPURL", userInfo);
            reportBrosDpUrlSet.setWhere(" not exists (select 1 from reportbros where reportbros.reportbrosid=reportbrosdpurl.reportbrosid )");
            reportBrosDpUrlSet.deleteAll();
            reportBrosDpUrlSet.save();
            reportBrosDpUrlSet.close();

            MboSetRemote reportAttachDocsSet = mxServer.getMboSet("REPORTATTACHDOCS", userInfo);
            // Attachment records are purged by the same applydate cutoff, independently of
            // REPORTBROS.
            reportAttachDocsSet.setWhere("applydate < " + timeFunction);
            reportAttachDocsSet.reset();

            reportAttachDocsSet.deleteAll();
            reportAttachDocsSet.save();

            reportAttachDocsSet.close();
        }
        catch (Throwable ex)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("Failed to execute PurgeReportBrosRecordCronTask.", ex);
            }
        }
    }

    /**
     * Uses the run-as user, or the system user when none is set. Returns null if either lookup
     * throws.
     */
    private UserInfo getUserInfo(MXLogger logger)
    {
        UserInfo userInfo = null;
        try
        {
            userInfo = getRunasUserInfo();
            if (userInfo == null)
            {
                userInfo = MXServer.getMXServer().getSystemUserInfo();
            }
        }
        catch (Throwable e)
        {
            logger.error("Failed to execute PurgeReportBrosRecordCronTask.", e);
        }
        return userInfo;
    }

}
