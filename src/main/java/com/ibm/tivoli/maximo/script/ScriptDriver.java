package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import psdi.mbo.Mbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs automation scripts through JSR-223 (javax.script): the engine named by the script's
 * language evaluates its source with the context entries as variables, and the variables the
 * script leaves are put back into the context. A context without a service gets one
 * (ScriptService, under "service").
 */
public class ScriptDriver {

    private static final ScriptEngineManager engineManager = new ScriptEngineManager();

    /**
     * True when an engine for the language (an engine name, such as "javascript") is on the class
     * path.
     */
    public boolean canRun(String language) {
        return getEngineFactory(language) != null;
    }

    private ScriptEngineFactory getEngineFactory(String language) {
        if (language == null) {
            return null;
        }
        for (ScriptEngineFactory factory : engineManager.getEngineFactories()) {
            for (String engineName : factory.getNames()) {
                if (engineName.equalsIgnoreCase(language)) {
                    return factory;
                }
            }
        }
        return null;
    }

    public void runScript(String scriptName, Map<String, Object> context) throws MXException, RemoteException {
        ScriptInfo scriptInfo = ScriptCache.getInstance().getScriptInfo(scriptName);
        if (scriptInfo == null) {
            String[] params = { scriptName };
            throw new MXApplicationException("script", "nosuchscript", params);
        }
        ScriptEngineFactory factory = getEngineFactory(scriptInfo.getScriptLanguage());
        if (factory == null) {
            String[] params = { scriptInfo.getScriptLanguage() };
            throw new MXApplicationException("script", "nodriver", params);
        }
        if (ScriptUtil.getLogger().isDebugEnabled()) {
            ScriptUtil.getLogger().debug("running script " + scriptName + " with " + context.keySet());
        }

        // Every script gets the service (log, errors, properties, channels, other scripts).
        if (!context.containsKey(ScriptConstants.VAR_SERVICE)) {
            Object mbo = context.get(ScriptConstants.VAR_MBO);
            context.put(ScriptConstants.VAR_SERVICE, new ScriptService(scriptName,
                    (String) context.get(ScriptConstants.VAR_LAUNCHPOINT), mbo instanceof Mbo ? (Mbo) mbo : null));
        }

        // A new engine each run: engines need not be thread safe.
        ScriptEngine engine = factory.getScriptEngine();
        Bindings bindings = engine.createBindings();
        bindings.putAll(context);
        try {
            engine.eval(scriptInfo.getSource(), bindings);
        } catch (Exception e) {
            // An MXException thrown by Java code the script called comes back wrapped.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof MXException) {
                    throw (MXException) t;
                }
            }
            String[] params = { scriptName, e.getMessage() };
            throw new MXApplicationException("script", "scripterror", params, e);
        }
        context.putAll(bindings);
    }
}
