/*
 * Picks a driver by looking the script up in ScriptCache, then asking each configured driver, in
 * list order, whether it can run the script's language. The list is built once, on first demand,
 * from the server property. After that the same list is returned, and the property is not read
 * again.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Hands out the driver that runs a script. The drivers are the ScriptDriver classes listed,
 * comma separated, in mxe.script.drivers (when unset: ScriptDriver, the JSR-223 driver); the
 * first that can run the script's language is used.
 */
public class ScriptDriverFactory {

    private static final ScriptDriverFactory driverFactory = new ScriptDriverFactory();

    /**
     * Null until the first successful getDrivers; read and set only inside the synchronized
     * getDrivers.
     */
    private List<ScriptDriver> drivers = null;

    public static ScriptDriverFactory getInstance() {
        return driverFactory;
    }

    public ScriptDriver getScriptDriver(String scriptName) throws MXException, RemoteException {
        ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
        if (scriptInfo == null) {
            String[] params = { scriptName };
            throw new MXApplicationException("script", "nosuchscript", params);
        }
        // The first driver that accepts the language wins, so list order sets priority. For
        // example, "a.MyDriver, ScriptDriver" tries a.MyDriver first.
        for (ScriptDriver driver : getDrivers()) {
            if (driver.canRun(scriptInfo.getScriptLanguage())) {
                return driver;
            }
        }
        String[] params = { scriptInfo.getScriptLanguage() };
        throw new MXApplicationException("script", "nodriver", params);
    }

    private synchronized List<ScriptDriver> getDrivers() throws MXException, RemoteException {
        if (drivers == null) {
            String driverNames = MXServer.getMXServer().getProperty(ScriptConstants.DRIVER_PROP_NAME);
            // An unset or all-blank property falls back to the single JSR-223 driver.
            if (driverNames == null || driverNames.trim().length() == 0) {
                driverNames = ScriptDriver.class.getName();
            }
            List<ScriptDriver> list = new ArrayList<ScriptDriver>();
            StringTokenizer strtk = new StringTokenizer(driverNames, ",");
            while (strtk.hasMoreTokens()) {
                String className = strtk.nextToken().trim();
                try {
                    // Each class needs a no-argument constructor and must be a ScriptDriver, else
                    // the cast fails. One bad name fails the whole call and drivers stays null, so
                    // the next call rebuilds the list.
                    list.add((ScriptDriver) Class.forName(className).getDeclaredConstructor().newInstance());
                } catch (Exception e) {
                    String[] params = { className };
                    throw new MXApplicationException("script", "invaliddriver", params, e);
                }
            }
            drivers = list;
        }
        return drivers;
    }
}
