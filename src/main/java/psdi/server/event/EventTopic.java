package psdi.server.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One node of the EventTopicTree: a topic name part, its listeners by registration id, and its
 * sub topics.
 */
public class EventTopic
{
	private final String name;
	private final String fullName;
	final Map<Integer, EventListener> listeners = new LinkedHashMap<Integer, EventListener>();
	final Map<String, EventTopic> children = new TreeMap<String, EventTopic>();

	EventTopic(String name, String fullName)
	{
		this.name = name;
		this.fullName = fullName;
	}

	public String getName()
	{
		return name;
	}

	public String getFullName()
	{
		return fullName;
	}

	/**
	 * The topic as a map: prop: entries for its names, evt:listeners for its listeners by
	 * registration id (a copy) and a topic:<name> entry per sub topic.
	 */
	public synchronized Map<String, Object> dumpTopic()
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("prop:name", name);
		map.put("prop:fullName", fullName);
		map.put("evt:listeners", new LinkedHashMap<Integer, EventListener>(listeners));
		for (EventTopic child : children.values())
			map.put("topic:" + child.getName(), child.dumpTopic());
		return map;
	}
}
