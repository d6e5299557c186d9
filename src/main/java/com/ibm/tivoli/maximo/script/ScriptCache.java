/*
 * Keeps one process-wide map from upper-cased script name to ScriptInfo. The map is filled by a
 * bulk read of both tables at init and topped up one name at a time on a miss. Reads use the
 * concurrent map without a lock; init and both reloads are synchronized against each other. A
 * reader that misses during a reload falls back to a by-name load. Launch points are attached to
 * their script before any listener is registered for it.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Cache of the automation scripts (AUTOSCRIPT rows) with their launch points (SCRIPTLAUNCHPOINT
 * rows). Registered with the server as the cache SCRIPT: init and reload read every script and
 * register the active launch points of the active scripts as event listeners through
 * ScriptListenerManager; reload of one key does that for one script. A script added later is
 * read by name on first use (its launch points listen from the next reload).
 */
public class ScriptCache implements MaximoCache {

    public static final MXLogger SCRIPTLOGGER = MXLoggerFactory.getLogger(ScriptConstants.SCRIPT_LOGGER_KEY);

    /**
     * Eager singleton: the constructor runs at class initialisation, and that is when the cache
     * registers itself with the server under getName().
     */
    private static final ScriptCache scriptCache = new ScriptCache();

    /**
     * Keys are upper case. ConcurrentHashMap rejects null values, so only scripts that were found
     * are put in.
     */
    private Map<String, ScriptInfo> scripts = new ConcurrentHashMap<String, ScriptInfo>();

    private ScriptListenerManager listenerManager = new ScriptListenerManager();

    /**
     * With no server, registration is skipped. A RemoteException is only logged, so getInstance
     * never fails because of registration.
     */
    private ScriptCache() {
        try {
            if (MXServer.getMXServer() != null) {
                MXServer.getMXServer().addToMaximoCache(getName(), this);
            }
        } catch (RemoteException e) {
            ScriptUtil.getLogger().error(e.getMessage(), e);
        }
    }

    public static ScriptCache getInstance() {
        return scriptCache;
    }

    /**
     * The script of that name (names are upper case), or null when AUTOSCRIPT has no such row (or
     * it can not be read: that is logged).
     */
    public ScriptInfo getScriptInfo(String scriptName) {
        if (scriptName == null) {
            return null;
        }
        // Upper-casing makes "myScript" and "MYSCRIPT" share one entry and one database lookup.
        String name = scriptName.toUpperCase();
        ScriptInfo scriptInfo = scripts.get(name);
        if (scriptInfo == null) {
            try {
                // A miss reads only that row, so the result map holds at most one entry. For
                // example, "abc" becomes loadScripts("ABC") and then a lookup of key "ABC".
                scriptInfo = loadScripts(name).get(name);
            } catch (MXException e) {
                SCRIPTLOGGER.error(e.getMessage(), e);
                // A failed load is not cached, so the next call for the name goes to the database
                // again.
                return null;
            }
            // An unknown name is not cached either; each lookup of it queries again.
            if (scriptInfo != null) {
                scripts.put(name, scriptInfo);
            }
        }
        return scriptInfo;
    }

    /**
     * The scripts by name with their launch points: all of them, or the one named.
     */
    private Map<String, ScriptInfo> loadScripts(String name) throws MXException {
        // Insertion order follows the result rows, so init registers listeners in that order.
        Map<String, ScriptInfo> loaded = new LinkedHashMap<String, ScriptInfo>();
        UserInfo systemUserInfo = null;
        PreparedStatement ps = null;
        try {
            systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            // Both tables are filtered on the same AUTOSCRIPT column, so one clause serves both
            // queries. With a null name, both selects read every row.
            String where = name == null ? "" : " where autoscript = ?";
            ps = connection.prepareStatement("select autoscript, scriptlanguage, source, active, loglevel from autoscript" + where);
            if (name != null)
                ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // ACTIVE is read as an integer: 1 means active and any other value means inactive.
                loaded.put(rs.getString(1).toUpperCase(),
                        new ScriptInfo(rs.getString(2), rs.getString(3), rs.getInt(4) == 1, rs.getString(5)));
            }
            // The first statement is closed here because the finally block closes only the
            // statement that ps holds last.
            ps.close();
            ps = connection.prepareStatement("select launchpointname, autoscript, launchpointtype, objectname, objectevent,"
                    + " attributename, condition, active from scriptlaunchpoint" + where);
            if (name != null)
                ps.setString(1, name);
            rs = ps.executeQuery();
            while (rs.next()) {
                // A launch point whose script has no AUTOSCRIPT row in this read is skipped.
                ScriptInfo scriptInfo = loaded.get(rs.getString(2).toUpperCase());
                if (scriptInfo == null)
                    continue;
                scriptInfo.addLaunchPoint(new ScriptLaunchPointInfo(rs.getString(1).toUpperCase(), rs.getString(3),
                        rs.getString(4), rs.getLong(5), rs.getString(6), rs.getString(7), rs.getInt(8) == 1,
                        new HashMap<String, ScriptParamInfo>()));
            }
            return loaded;
        } catch (MXException e) {
            // An MXException passes through unchanged; any other failure is wrapped as loaderror
            // with the name, which is null for a full load.
            throw e;
        } catch (Exception e) {
            throw new MXApplicationException("script", "loaderror", new String[] { name }, e);
        } finally {
            // Cleanup runs on success and on failure. A close error is only logged, so it cannot
            // replace the load's result or exception.
            try {
                if (ps != null)
                    ps.close();
            } catch (Exception e) {
                ScriptUtil.getLogger().error(e.getMessage(), e);
            }
            if (systemUserInfo != null) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException e) {
                    ScriptUtil.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Registers the active launch points of an active script.
     */
    private void registerLaunchPoints(String name, ScriptInfo scriptInfo) throws MXException {
        // An inactive script stays in the map but gets no listeners, nor do inactive launch points
        // of an active script.
        if (!scriptInfo.isActive()) {
            return;
        }
        for (ScriptLaunchPointInfo launchPoint : scriptInfo.getLaunchPoints()) {
            if (launchPoint.isActive()) {
                listenerManager.registerScriptAsListener(name, launchPoint);
            }
        }
    }

    public synchronized void init() throws MXException {
        // Clearing first drops scripts deleted from the table. If the load then throws, the map
        // stays empty until by-name loads refill it. Listeners are not removed here; reload does
        // that before calling init.
        scripts.clear();
        for (Map.Entry<String, ScriptInfo> entry : loadScripts(null).entrySet()) {
            scripts.put(entry.getKey(), entry.getValue());
            registerLaunchPoints(entry.getKey(), entry.getValue());
        }
    }

    public synchronized void reload() throws MXException {
        // Listeners are removed before init registers them again.
        listenerManager.unregisterAllListeners();
        init();
    }

    public synchronized void reload(String key) throws MXException {
        if (key == null) {
            return;
        }
        String name = key.toUpperCase();
        // The entry is removed before the read, so a failed or empty read leaves the script out of
        // the map and without listeners.
        listenerManager.unregisterListeners(name, true);
        scripts.remove(name);
        ScriptInfo scriptInfo = loadScripts(name).get(name);
        if (scriptInfo != null) {
            scripts.put(name, scriptInfo);
            registerLaunchPoints(name, scriptInfo);
        }
    }

    public String getName() {
        return "SCRIPT";
    }
}
