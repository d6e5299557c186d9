package psdi.webclient.system.controller;

/**
 * Stands in for the web UI framework's component (psdi.webclient.system.controller.ComponentInstance):
 * the parts a control is made of; every registered component class must extend it.
 */
public class ComponentInstance extends BaseInstance
{
	public ComponentInstance()
	{
	}
}
