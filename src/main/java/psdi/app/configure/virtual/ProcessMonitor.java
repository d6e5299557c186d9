package psdi.app.configure.virtual;

/**
 * The completion statuses a long-running process shows its watchers (COMPLETIONSTATUS of the
 * record that listens to it).
 */
public class ProcessMonitor
{
	public static final String PROCESS_RUNNING = "RUNNING";
}
