package psdi.util.logging;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Correlation id of the work the current thread does, so that the log lines of one request
 * or one cron task run can be found together (written by MaxPatternLayout as %q).
 * The id is started with startCorrelation() and ended with endCorrelation(); a thread
 * without one logs an empty id.
 */
public class MXCorrelator
{
    private static final AtomicLong counter = new AtomicLong();

    private static final ThreadLocal<String> currentId = new ThreadLocal<String>();

    private MXCorrelator()
    {
    }

    /** Starts a new correlation for this thread and returns its id. */
    public static String startCorrelation()
    {
        String id = Long.toString(System.currentTimeMillis(), 36) + "-" + counter.incrementAndGet();
        currentId.set(id);
        return id;
    }

    /** Ends the correlation of this thread. */
    public static void endCorrelation()
    {
        currentId.remove();
    }

    /** The correlation id of this thread, or "" when none was started. */
    public static String getId()
    {
        String id = currentId.get();
        return id == null ? "" : id;
    }
}
