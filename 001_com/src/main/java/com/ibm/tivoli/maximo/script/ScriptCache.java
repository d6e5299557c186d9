package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MaximoCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Cache of the automation scripts (AUTOSCRIPT rows), each read by name on first use. Registered
 * with the server as the cache SCRIPT, so a reload makes the scripts be read again.
 */
public class ScriptCache implements MaximoCache {

    private static final ScriptCache scriptCache = new ScriptCache();

    private Map<String, ScriptInfo> scripts = new ConcurrentHashMap<String, ScriptInfo>();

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
     * The script of that name (names are upper case), or null when AUTOSCRIPT has no such row.
     */
    public ScriptInfo getScriptInfo(String scriptName) throws MXException {
        if (scriptName == null) {
            return null;
        }
        String name = scriptName.toUpperCase();
        ScriptInfo scriptInfo = scripts.get(name);
        if (scriptInfo == null) {
            scriptInfo = loadScript(name);
            if (scriptInfo != null) {
                scripts.put(name, scriptInfo);
            }
        }
        return scriptInfo;
    }

    private ScriptInfo loadScript(String name) throws MXException {
        UserInfo systemUserInfo = null;
        PreparedStatement ps = null;
        try {
            systemUserInfo = MXServer.getMXServer().getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            ps = connection.prepareStatement("select scriptlanguage, source from autoscript where autoscript = ?");
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new ScriptInfo(rs.getString(1), rs.getString(2));
        } catch (MXException e) {
            throw e;
        } catch (Exception e) {
            throw new MXApplicationException("script", "loaderror", new String[] { name }, e);
        } finally {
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

    public void init() throws MXException {
        scripts.clear();
    }

    public void reload() throws MXException {
        scripts.clear();
    }

    public void reload(String key) throws MXException {
        if (key != null) {
            scripts.remove(key.toUpperCase());
        }
    }

    public String getName() {
        return "SCRIPT";
    }
}
