package com.ibm.tivoli.maximo.script;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One automation script: of its AUTOSCRIPT row the JSR-223 language it is written in, its source,
 * whether it is active and its log level, with its launch points (SCRIPTLAUNCHPOINT rows) by name,
 * as held by ScriptCache.
 */
public class ScriptInfo {

    private String scriptLanguage;
    private String source;
    private boolean active;
    private String logLevel;
    private Map<String, ScriptLaunchPointInfo> launchPoints = new LinkedHashMap<String, ScriptLaunchPointInfo>();

    public ScriptInfo(String scriptLanguage, String source, boolean active, String logLevel) {
        this.scriptLanguage = scriptLanguage;
        this.source = source;
        this.active = active;
        this.logLevel = logLevel;
    }

    public String getScriptLanguage() {
        return scriptLanguage;
    }

    public String getSource() {
        return source;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True when the script logs at debug level (LOGLEVEL DEBUG); its service then logs at debug,
     * else at info.
     */
    public boolean isLogLevelDebug() {
        return "DEBUG".equalsIgnoreCase(logLevel);
    }

    /**
     * The launch point of that name (names are upper case), or null.
     */
    public ScriptLaunchPointInfo getLaunchPoint(String launchPointName) {
        return launchPointName == null ? null : launchPoints.get(launchPointName.toUpperCase());
    }

    Collection<ScriptLaunchPointInfo> getLaunchPoints() {
        return launchPoints.values();
    }

    void addLaunchPoint(ScriptLaunchPointInfo launchPoint) {
        launchPoints.put(launchPoint.getName().toUpperCase(), launchPoint);
    }
}
