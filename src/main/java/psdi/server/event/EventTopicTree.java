package psdi.server.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.util.MXException;

/**
 * Topics named by dotted paths (maximo.asset.add). A listener registered on a topic hears the
 * events of that topic and of every topic below it; listeners of the deepest topic run first.
 */
public class EventTopicTree
{
	private final EventTopic root = new EventTopic("", "");
	private int nextId = 1;

	/**
	 * Registers the listener on the topic, creating the topic path when needed.
	 *
	 * @return the id that unregister needs
	 */
	public synchronized int register(String topic, EventListener listener, boolean internal)
	{
		EventTopic et = getTopic(topic, true);
		int id = nextId++;
		et.listeners.put(Integer.valueOf(id), listener);
		return id;
	}

	public synchronized void unregister(String topic, int id, boolean internal)
	{
		EventTopic et = getTopic(topic, false);
		if (et != null)
			et.listeners.remove(Integer.valueOf(id));
	}

	/**
	 * The topic of that exact name, or null when nothing registered it.
	 */
	public synchronized EventTopic findEventTopic(String topic)
	{
		return getTopic(topic, false);
	}

	/**
	 * Asks every listener of the topic path; false when any of them refuses the event.
	 */
	public boolean eventValidate(String topic, EventMessage em) throws MXException
	{
		boolean ok = true;
		for (EventListener el : listenersOf(topic))
		{
			if (!el.eventValidate(em))
				ok = false;
		}
		return ok;
	}

	public void eventAction(String topic, EventMessage em) throws MXException
	{
		for (EventListener el : listenersOf(topic))
			el.eventAction(em);
	}

	public void preSaveEventAction(String topic, EventMessage em) throws MXException
	{
		for (EventListener el : listenersOf(topic))
			el.preSaveEventAction(em);
	}

	public void postCommitEventAction(String topic, EventMessage em) throws MXException
	{
		for (EventListener el : listenersOf(topic))
			el.postCommitEventAction(em);
	}

	public void preSaveInternalEventAction(String topic, EventMessage em) throws MXException
	{
		for (EventListener el : listenersOf(topic))
		{
			if (el instanceof InternalEventListener)
				((InternalEventListener) el).preSaveInternalEventAction(em);
		}
	}

	public void postSaveInternalEventAction(String topic, EventMessage em) throws MXException
	{
		for (EventListener el : listenersOf(topic))
		{
			if (el instanceof InternalEventListener)
				((InternalEventListener) el).postSaveInternalEventAction(em);
		}
	}

	/**
	 * True when some listener would hear an event of this topic.
	 */
	public boolean hasListeners(String topic)
	{
		return !listenersOf(topic).isEmpty();
	}

	/**
	 * The whole tree as a map of topic:<name> entries; with listeners false the listener lists are
	 * left out.
	 */
	public synchronized Map<String, Object> dumpEventTopicTree(boolean listeners)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (EventTopic child : root.children.values())
		{
			Map<String, Object> dump = child.dumpTopic();
			if (!listeners)
				strip(dump);
			map.put("topic:" + child.getName(), dump);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private void strip(Map<String, Object> dump)
	{
		dump.remove("evt:listeners");
		for (Object v : dump.values())
		{
			if (v instanceof Map)
				strip((Map<String, Object>) v);
		}
	}

	private synchronized List<EventListener> listenersOf(String topic)
	{
		List<EventTopic> path = new ArrayList<EventTopic>();
		EventTopic et = root;
		StringTokenizer st = new StringTokenizer(topic.toLowerCase(), ".");
		while (st.hasMoreTokens() && et != null)
		{
			et = et.children.get(st.nextToken());
			if (et != null)
				path.add(et);
		}
		List<EventListener> result = new ArrayList<EventListener>();
		for (int i = path.size() - 1; i >= 0; i--)
			result.addAll(path.get(i).listeners.values());
		return result;
	}

	private EventTopic getTopic(String topic, boolean create)
	{
		EventTopic et = root;
		StringBuilder full = new StringBuilder();
		StringTokenizer st = new StringTokenizer(topic.toLowerCase(), ".");
		while (st.hasMoreTokens())
		{
			String part = st.nextToken();
			if (full.length() > 0)
				full.append('.');
			full.append(part);
			EventTopic child = et.children.get(part);
			if (child == null)
			{
				if (!create)
					return null;
				child = new EventTopic(part, full.toString());
				et.children.put(part, child);
			}
			et = child;
		}
		return et;
	}
}
