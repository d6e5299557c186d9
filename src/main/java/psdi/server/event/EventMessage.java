package psdi.server.event;

import java.io.Serializable;

/**
 * An event: its topic name (for example maximo.asset.add) and the object it is about.
 */
public class EventMessage implements Serializable
{
	static final long serialVersionUID = -3185713396548937461L;

	private String eventName;
	private Object eventObject;

	public EventMessage(String eventName, Object eventObject)
	{
		this.eventName = eventName;
		this.eventObject = eventObject;
	}

	public String getEventName()
	{
		return eventName;
	}

	public Object getEventObject()
	{
		return eventObject;
	}
}
