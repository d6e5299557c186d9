/*
 * Scheduled task that deletes KPIHISTORY records whose recordedon is null or older than the
 * KEEPDAYS parameter, which defaults to 365 days. The cutoff is computed once from the server
 * date. The set is then queried again on each pass, and up to ten records are deleted and saved
 * per pass until a query finds none. Any failure is logged and ends the run, and the set is reset
 * at the end either way.
 */
package com.ibm.tivoli.maximo.report.kpi;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class KPIHistoryCleanupCronTask extends SimpleCronTask {

    private static final long ONEDAY_IN_MILLS = 24*60*60*1000;

    @Override
    public void cronAction() {
        MXLogger logger = getCronTaskLogger();

        if(logger.isDebugEnabled()){
            logger.debug("performing cronAction of KPIHistoryCleanupCronTask");
        }

        int count = 0;
        MboSetRemote msr=null;
        try {
            MXServer mxServer = MXServer.getMXServer();
            int noOfDays = getParamAsInt("KEEPDAYS");
            if(logger.isDebugEnabled()){
                logger.debug("performing cronAction of KPIHistoryCleanupCronTask for data older than "+noOfDays+" days.");
            }

            Date currentTime = mxServer.getDate();
            // Long arithmetic matters here: 365 days is 31,536,000,000 ms, far beyond the int
            // range.
            long cleaupTime = currentTime.getTime()-(noOfDays*ONEDAY_IN_MILLS);
            String timeFunction = SqlFormat.getTimestampFunction(new Date(cleaupTime));

            msr = mxServer.getMboSet("KPIHISTORY", getUserInfo());
            while(true){
                // The where clause is set and the set reset on each pass, so rows deleted and
                // saved in the previous pass are no longer fetched and every pass starts again at
                // index 0.
                msr.setWhere("(recordedon is null) or ((recordedon < "+timeFunction+" ))");
                msr.reset();
                MboRemote  mr = msr.getMbo(0);
                if(mr==null) break;

                // delete in batches of 10
                for(int i=0;i<10;i++){
                    // Stops early on a short last batch; for example, 23 matching records take
                    // passes of 10, 10 and 3, and then a fourth query finds none.
                    MboRemote  mrLog = msr.getMbo(i);
                    if(mrLog==null) break;

                    mrLog.delete();
                    count++;
                }
                // Each batch is saved on its own, so a failure in a later pass keeps the earlier
                // deletions.
                msr.save();
            }
        } catch (Throwable ex) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to cleanup KPIHISTORY.", ex);
            }

        } finally {
            try {if(msr!=null){ msr.reset(); } }
            catch(Throwable t){}

            if (logger.isDebugEnabled()) {
                logger.debug(count+" KPI History Records Deleted.");
            }
        }
    }

    private UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try{
            // Falls back to the system user when no run-as user is set; if an exception occurs,
            // the trace is printed and userInfo may stay null.
            userInfo = getRunasUserInfo();
            if(userInfo==null){
                userInfo = MXServer.getMXServer().getSystemUserInfo();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return userInfo;
    }




    @Override
    public CrontaskParamInfo[] getParameters()
            throws MXException, RemoteException {
        CrontaskParamInfo[] ret = new CrontaskParamInfo[1];
        ret[0] = new CrontaskParamInfo();
        ret[0].setName("KEEPDAYS"); //KPIHistory Records older than these days will be removed.
        ret[0].setDefault("365");
        ret[0].setDescription("kpi", "kpihistory_cron_keepdays");
        return ret;
    }

    private MboRemote parameterValidationMbo = null;

    @Override
    public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance)
            throws MXException, RemoteException {
        // Created once per task object by add() and reused for every later validation request.
        if(parameterValidationMbo == null) {
            MboSetRemote mboset = MXServer.getMXServer().getMboSet(
                    "KPIHISTPARAM", instance.getUserInfo());
            parameterValidationMbo =  mboset.add();
        }
        return parameterValidationMbo;
    }

}
