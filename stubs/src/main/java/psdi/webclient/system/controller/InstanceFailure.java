package psdi.webclient.system.controller;

/**
 * Stands in for the web UI framework's error for a control or component that misbehaves: the
 * instance's name and the step that failed (register, initialize, render, or the event's name).
 */
public class InstanceFailure extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final String instanceName;
	private final String step;

	public InstanceFailure(String instanceName, String step, Throwable cause)
	{
		super(instanceName + " failed in " + step + ": " + (cause == null ? "" : cause.getMessage()), cause);
		this.instanceName = instanceName;
		this.step = step;
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public String getStep()
	{
		return step;
	}
}
