package psdi.util.logging;

import org.apache.log4j.Level;

/**
 * The logger every part of the server writes through. Loggers are obtained from
 * MXLoggerFactory by name ("maximo", "maximo.sql", ...); the names form the usual dotted
 * hierarchy, so a level set on "maximo" applies to every "maximo.*" logger that has none.
 */
public interface MXLogger
{
    public String getName();

    /** The level set on this logger itself, or null when it inherits its level. */
    public Level getLevel();

    public boolean isDebugEnabled();
    public boolean isInfoEnabled();
    public boolean isWarnEnabled();
    public boolean isErrorEnabled();
    public boolean isFatalEnabled();

    public void debug(Object message);
    public void debug(Object message, Throwable t);
    public void info(Object message);
    public void info(Object message, Throwable t);
    public void warn(Object message);
    public void warn(Object message, Throwable t);
    public void error(Object message);
    public void error(Object message, Throwable t);
    public void fatal(Object message);
    public void fatal(Object message, Throwable t);
}
