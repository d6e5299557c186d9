package com.ibm.tivoli.maximo.script;

/**
 * One automation script: an AUTOSCRIPT row (its name, the JSR-223 language it is written in and
 * its source), as held by ScriptCache.
 */
public class ScriptInfo {

    private String name;
    private String scriptLanguage;
    private String source;

    public ScriptInfo(String name, String scriptLanguage, String source) {
        this.name = name;
        this.scriptLanguage = scriptLanguage;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getScriptLanguage() {
        return scriptLanguage;
    }

    public String getSource() {
        return source;
    }
}
