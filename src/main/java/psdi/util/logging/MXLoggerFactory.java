package psdi.util.logging;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import com.ibm.tivoli.maximo.log.LogInfo;
import com.ibm.tivoli.maximo.log.ThreadLoggerCacheImpl;

import psdi.server.MXServer;

/**
 * Hands out MXLogger instances backed by log4j 1.2 loggers of the same name.
 *
 * log4j configures itself from log4j.properties on the class path. When there is none and
 * nothing else configured the root logger, getFactory() sets up a console appender at level
 * INFO so that the server's messages are not lost. On a thread joined to an enabled thread
 * logging context (setThreadContext), a logger whose root logger the context names logs at the
 * context's level instead.
 */
public class MXLoggerFactory
{
    private static MXLoggerFactory factory = null;

    private final ConcurrentHashMap<String, MXLogger> loggers = new ConcurrentHashMap<String, MXLogger>();

    private static final ThreadLocal<LogInfo> threadLogInfo = new ThreadLocal<LogInfo>();

    private MXLoggerFactory()
    {
        Logger root = LogManager.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements() && !hasConfigFile())
        {
            BasicConfigurator.configure();
            root.setLevel(Level.INFO);
        }
    }

    private static boolean hasConfigFile()
    {
        URL url = MXLoggerFactory.class.getClassLoader().getResource("log4j.properties");
        if (url == null)
            url = MXLoggerFactory.class.getClassLoader().getResource("log4j.xml");
        return url != null;
    }

    /** The one factory; makes sure log4j is configured. */
    public static synchronized MXLoggerFactory getFactory()
    {
        if (factory == null)
            factory = new MXLoggerFactory();
        return factory;
    }

    /** The logger of the given name (the same instance for the same name). */
    public static MXLogger getLogger(String name)
    {
        MXLoggerFactory f = getFactory();
        MXLogger logger = f.loggers.get(name);
        if (logger == null)
        {
            logger = new Log4jLogger(Logger.getLogger(name));
            MXLogger old = f.loggers.putIfAbsent(name, logger);
            if (old != null)
                logger = old;
        }
        return logger;
    }

    /**
     * Joins the current thread to the enabled thread logging context of the cache THREADLOG named
     * by the context and its user (none for CRON.&lt;task&gt;.&lt;instance&gt;); a null context, or
     * one that is not enabled, leaves the thread with the loggers' own levels.
     */
    public static void setThreadContext(String context, String user)
    {
        LogInfo info = null;
        try
        {
            ThreadLoggerCacheImpl cache = context == null || MXServer.getMXServer() == null ? null
                    : (ThreadLoggerCacheImpl) MXServer.getMXServer().getFromMaximoCache("THREADLOG");
            info = cache == null ? null : cache.getLogInfo(user == null ? context : context + "." + user.toLowerCase());
        }
        catch (RemoteException e)
        {
            getLogger("maximo").error(e.getMessage(), e);
        }
        threadLogInfo.set(info);
    }

    private static class Log4jLogger implements MXLogger
    {
        private final Logger logger;

        Log4jLogger(Logger logger)
        {
            this.logger = logger;
        }

        public String getName() { return logger.getName(); }
        public Level getLevel() { return logger.getLevel(); }

        /** The level of the thread's logging context for this logger, else the logger's own. */
        private boolean isEnabled(Level level)
        {
            LogInfo info = threadLogInfo.get();
            String threadLevel = info == null ? null : info.getLogLevel(logger.getName());
            return threadLevel == null ? logger.isEnabledFor(level) : level.isGreaterOrEqual(Level.toLevel(threadLevel));
        }

        private void log(Level level, Object message, Throwable t)
        {
            if (isEnabled(level))
                logger.callAppenders(new LoggingEvent(Log4jLogger.class.getName(), logger, level, message, t));
        }

        public boolean isDebugEnabled() { return isEnabled(Level.DEBUG); }
        public boolean isInfoEnabled() { return isEnabled(Level.INFO); }
        public boolean isWarnEnabled() { return isEnabled(Level.WARN); }
        public boolean isErrorEnabled() { return isEnabled(Level.ERROR); }
        public boolean isFatalEnabled() { return isEnabled(Level.FATAL); }

        public void debug(Object message) { log(Level.DEBUG, message, null); }
        public void debug(Object message, Throwable t) { log(Level.DEBUG, message, t); }
        public void info(Object message) { log(Level.INFO, message, null); }
        public void info(Object message, Throwable t) { log(Level.INFO, message, t); }
        public void warn(Object message) { log(Level.WARN, message, null); }
        public void warn(Object message, Throwable t) { log(Level.WARN, message, t); }
        public void error(Object message) { log(Level.ERROR, message, null); }
        public void error(Object message, Throwable t) { log(Level.ERROR, message, t); }
        public void fatal(Object message) { log(Level.FATAL, message, null); }
        public void fatal(Object message, Throwable t) { log(Level.FATAL, message, t); }
    }
}
