package psdi.webclient.system.controller;

/**
 * Stands in for the web UI framework's component bound to a data attribute
 * (psdi.webclient.system.controller.BoundComponentInstance).
 */
public class BoundComponentInstance extends ComponentInstance
{
	public BoundComponentInstance()
	{
	}
}
