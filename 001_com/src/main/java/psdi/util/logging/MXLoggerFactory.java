package psdi.util.logging;

import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Hands out MXLogger instances backed by log4j 1.2 loggers of the same name.
 *
 * log4j configures itself from log4j.properties on the class path. When there is none and
 * nothing else configured the root logger, getFactory() sets up a console appender at level
 * INFO so that the server's messages are not lost.
 */
public class MXLoggerFactory
{
    private static MXLoggerFactory factory = null;

    private final ConcurrentHashMap<String, MXLogger> loggers = new ConcurrentHashMap<String, MXLogger>();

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

    private static class Log4jLogger implements MXLogger
    {
        private final Logger logger;

        Log4jLogger(Logger logger)
        {
            this.logger = logger;
        }

        public String getName() { return logger.getName(); }
        public Level getLevel() { return logger.getLevel(); }

        public boolean isDebugEnabled() { return logger.isDebugEnabled(); }
        public boolean isInfoEnabled() { return logger.isInfoEnabled(); }
        public boolean isWarnEnabled() { return logger.isEnabledFor(Level.WARN); }
        public boolean isErrorEnabled() { return logger.isEnabledFor(Level.ERROR); }
        public boolean isFatalEnabled() { return logger.isEnabledFor(Level.FATAL); }

        public void debug(Object message) { logger.debug(message); }
        public void debug(Object message, Throwable t) { logger.debug(message, t); }
        public void info(Object message) { logger.info(message); }
        public void info(Object message, Throwable t) { logger.info(message, t); }
        public void warn(Object message) { logger.warn(message); }
        public void warn(Object message, Throwable t) { logger.warn(message, t); }
        public void error(Object message) { logger.error(message); }
        public void error(Object message, Throwable t) { logger.error(message, t); }
        public void fatal(Object message) { logger.fatal(message); }
        public void fatal(Object message, Throwable t) { logger.fatal(message, t); }
    }
}
