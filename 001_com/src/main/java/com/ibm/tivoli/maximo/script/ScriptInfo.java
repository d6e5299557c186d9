package com.ibm.tivoli.maximo.script;

/**
 * One automation script: of its AUTOSCRIPT row the JSR-223 language it is written in and its
 * source, as held by ScriptCache.
 */
public class ScriptInfo {

    private String scriptLanguage;
    private String source;

    public ScriptInfo(String scriptLanguage, String source) {
        this.scriptLanguage = scriptLanguage;
        this.source = source;
    }

    public String getScriptLanguage() {
        return scriptLanguage;
    }

    public String getSource() {
        return source;
    }
}
