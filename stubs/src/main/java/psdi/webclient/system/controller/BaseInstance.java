package psdi.webclient.system.controller;

/**
 * Stands in for the web UI framework's base of every control and component instance
 * (psdi.webclient.system.controller.BaseInstance): its name on the page and the life cycle the
 * host drives: initialize, render, events.
 */
public class BaseInstance
{
	private String name;

	public BaseInstance()
	{
	}

	public String getName()
	{
		return name;
	}

	void setName(String name)
	{
		this.name = name;
	}

	/** Called once after the instance is made. */
	public void initialize()
	{
	}

	/** The instance's markup. */
	public String render()
	{
		return "<div id=\"" + name + "\" class=\"" + getClass().getSimpleName() + "\"></div>";
	}
}
