package psdi.webclient.system.session;

import java.util.ArrayList;
import java.util.List;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.Registry;

/**
 * Stands in for a user's web UI session (psdi.webclient.system.session.WebClientSession): the page
 * it builds from registered controls, renders, and sends events to.
 */
public class WebClientSession
{
	private final Registry registry;
	private final List<BaseInstance> page = new ArrayList<BaseInstance>();

	public WebClientSession(Registry registry)
	{
		this.registry = registry;
	}

	public BaseInstance addToPage(String name)
	{
		BaseInstance instance = registry.create(name);
		page.add(instance);
		return instance;
	}

	public String renderPage()
	{
		StringBuilder sb = new StringBuilder("<page>");
		for (BaseInstance instance : page)
			sb.append(registry.render(instance));
		return sb.append("</page>").toString();
	}

	public void sendEvent(BaseInstance instance, String event)
	{
		registry.event(instance, event);
	}
}
