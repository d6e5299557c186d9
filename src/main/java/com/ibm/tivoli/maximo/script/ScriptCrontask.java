/*
 * Runs a named automation script on a cron task schedule. The cron framework reads the two
 * parameter names from getParameters, then calls setCrontaskInstance, which builds a
 * "crontask.instance" label used in log messages. On each cronAction the SCRIPTNAME and SCRIPTARG
 * values are read, the script is looked up in ScriptCache, and it is run through its ScriptDriver
 * with a small context map. Failures inside cronAction are logged and never thrown to the caller.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.app.system.CrontaskParamInfo;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom module that allows for direct use of scripts via SimpleCronTask facility.  Provide script name and optional arg via cron task parameters.
 */
public class ScriptCrontask extends SimpleCronTask { 

    /**
     * One static array is shared by every task instance; it defines only the names SCRIPTNAME and
     * SCRIPTARG, which cronAction reads back by the same strings.
     */
    private static CrontaskParamInfo[] params = null;

    static {

         params = new CrontaskParamInfo[2];
         params[0] = new CrontaskParamInfo();
         params[0].setName("SCRIPTNAME");
         params[1] = new CrontaskParamInfo();
         params[1].setName("SCRIPTARG");
    }

    /**
     * Stays null until setCrontaskInstance succeeds, so early log lines may show "null"; otherwise
     * it reads like "MYTASK.INST1".
     */
    private String qualifiedInstanceName = null;

    public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
        return params;
    }

    /**
     * Called when the task is active -- either at startup and based on a user
     * defined schedule.
     */
    public void cronAction() {
        try {
            String scriptName = getParamAsString("SCRIPTNAME");
            String arg = getParamAsString("SCRIPTARG");

            // A whitespace-only name such as "  " trims to length 0, so the run is skipped with an
            // error log rather than a lookup.
            if (scriptName == null || scriptName.trim().length() == 0) {
                ScriptUtil.getLogger().error("Missing Script name for task " + qualifiedInstanceName + "... skipping cronAction");
                return;
            }
            
            ScriptInfo si = ScriptCache.getInstance().getScriptInfo(scriptName);
            if (si == null) {
                String[] params = { scriptName };
                // This exception is caught by the handler at the end of the method, so an unknown
                // script is only logged.
                throw new MXApplicationException("script", "nosuchscript", params);
            }

            if (ScriptUtil.getLogger().isDebugEnabled()) {
                ScriptUtil.getLogger().debug("Invoking script " + scriptName + " for task " + qualifiedInstanceName
                    + " with arg " + arg);
            }

            // Scripts see four variables: scriptName, instanceName, runAsUserInfo and arg, which
            // holds the SCRIPTARG value unchanged.
            Map<String, Object> context = new HashMap<String, Object>();
            context.put(ScriptConstants.VAR_SCRIPTNAME, scriptName); // So we can use this in scripting log messages
            context.put("instanceName", qualifiedInstanceName);
            context.put("runAsUserInfo", this.getRunasUserInfo());
            context.put("arg", arg);

            ScriptDriver drv = ScriptDriverFactory.getInstance().getScriptDriver(scriptName);
            drv.runScript(scriptName, context);
            
            if (ScriptUtil.getLogger().isDebugEnabled()) {
                ScriptUtil.getLogger().debug("Done invoking script " + scriptName + " for task " + qualifiedInstanceName
                    + " with arg " + arg);
            }

        }
        catch (Exception re) {
            // Any failure, including a missing script or a script error, ends this run without
            // propagating out of cronAction.
            ScriptUtil.getLogger().error(re.getMessage(), re);
        }
    }

    public void setCrontaskInstance(CrontaskInstanceRemote inst) {
        try {
            // The superclass call comes first so the instance is stored even if building the label
            // below throws, in which case the label stays null.
            super.setCrontaskInstance(inst);
            qualifiedInstanceName = inst.getString("crontaskname") + "." + inst.getString("instancename");
        }
        catch (Exception e) {
            ScriptUtil.getLogger().error(e.getMessage(), e);
        }
    }
}
