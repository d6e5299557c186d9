package psdi.webclient.system.controller;

/**
 * Stands in for the web UI framework's control (psdi.webclient.system.controller.ControlInstance):
 * every registered control class must extend it.
 */
public class ControlInstance extends BaseInstance
{
	public ControlInstance()
	{
	}
}
