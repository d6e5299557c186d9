package com.ibm.tivoli.maximo.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The thread logging of one context (a MAXTHREADLOGGER row): the context and its user, where the
 * log goes (the appender type, e.g. FILE, and its file), whether every logger logs for it, and the
 * root loggers with the level each logs at for that context.
 */
public class LogInfo
{
    private String contextName;
    private boolean console;
    private String userName;
    private String fileName;
    private String appenderType;
    private boolean enableAllLoggers;
    private Map<String, String> loggers = new LinkedHashMap<String, String>();

    public LogInfo(String contextName, boolean console, String userName, String fileName, String appenderType,
            boolean enableAllLoggers)
    {
        this.contextName = contextName;
        this.console = console;
        this.userName = userName;
        this.fileName = fileName;
        this.appenderType = appenderType;
        this.enableAllLoggers = enableAllLoggers;
    }

    /**
     * The root logger logs at that level for the context; a later level of the same logger
     * replaces the earlier one.
     */
    public void addLogger(String rootLogger, String logLevel)
    {
        loggers.put(rootLogger, logLevel);
    }

    /**
     * The level the logger of the name (e.g. maximo.sql.WORKORDER, whose root logger is sql) logs
     * at for the context; null when the context sets none for its root logger.
     */
    public String getLogLevel(String loggerName)
    {
        String[] names = loggerName.split("\\.");
        return names[0].equals("maximo") ? loggers.get(names.length > 1 ? names[1] : "maximo") : null;
    }
}
