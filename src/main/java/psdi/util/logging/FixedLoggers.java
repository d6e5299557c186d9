package psdi.util.logging;

/**
 * Loggers that framework classes use without looking them up by name. A class gets them by
 * implementing this interface.
 *
 * Names:
 *   MAXIMOLOGGER  "maximo"              root of all server loggers
 *   APPLOGGER     "maximo.application"  business objects of the applications
 *   DDLOGGER      "maximo.dbconnect"    data dictionary, caches and database access
 *   EVENTLOGGER   "maximo.event"        the event topics and their listeners
 */
public interface FixedLoggers
{
    public static final MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("maximo");
    public static final MXLogger APPLOGGER = MXLoggerFactory.getLogger("maximo.application");
    public static final MXLogger DDLOGGER = MXLoggerFactory.getLogger("maximo.dbconnect");
    public static final MXLogger EVENTLOGGER = MXLoggerFactory.getLogger("maximo.event");
}
