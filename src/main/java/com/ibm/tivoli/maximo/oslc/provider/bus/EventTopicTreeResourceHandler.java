/*
 * Exposes the server's event topic tree as nested resources, covering either the whole tree or one
 * topic named in the request's where map. handleRequest gets a dump map from the tree, and
 * traverseTree walks that map recursively. It keeps only keys with the prefixes topic: and prop:
 * and the key evt:listeners. Each listener becomes a member holding its subscription id, a link to
 * its class's classinfo resource and its toString text.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventTopic;
import psdi.server.event.EventTopicTree;
import psdi.util.MXException;

public class EventTopicTreeResourceHandler extends BaseResourceHandler {

	public EventTopicTreeResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		EventTopicTree tree = MXServer.getEventTopicTree();
		BusResource map =createThisResource(false);
		Map<String, String[]> where = request.getWhere();
		// A where entry for spi:topicName selects the single-topic path, and only its first value is
		// used.
		if (where != null && where.get("spi:topicName") != null) {
			String[] topicName = where.get("spi:topicName");
			EventTopic et = tree.findEventTopic(topicName[0]);
			Map<String, Object> etDump = et.dumpTopic();
			traverseTree(map, etDump);
		} else {
			// Without a topic filter, the dump of the whole tree is walked by the same
			// traverseTree method.
			Map<String, Object> treeMap = tree.dumpEventTopicTree(true);
			traverseTree(map, treeMap);
		}
		return map;
	}

	/**
	 * Keys are handled by prefix. A topic: key becomes a child resource filled by recursion, and a
	 * null value leaves that child empty. evt:listeners becomes a collection only when the
	 * listener map is non-empty. prop: values are copied as they are, and any other key is
	 * dropped.
	 */
	private void traverseTree (BusResource map, Map<String, Object> treeMap) throws RemoteException, MXException {
		Set<Entry<String, Object>> set = treeMap.entrySet();
		for (Entry<String, Object> entry : set) {
			String key = entry.getKey();
			if (key.startsWith("topic:")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> value = (Map<String, Object>)entry.getValue();
				BusResource resource = new BusResource();
				map.setProperty(key, resource);
				if (value != null)
					traverseTree(resource, value);
			} else if (key.equals("evt:listeners")) {
				@SuppressWarnings("unchecked")
				Map<Integer, EventListener> value = (Map<Integer, EventListener>) entry.getValue();
				if (value != null && value.size() > 0) {
					BusResourceCollection rc = new BusResourceCollection();
					map.setProperty(key, rc);
	    			Set<Entry<Integer, EventListener>> listeners = value.entrySet();
	    			for (Entry<Integer, EventListener> listener: listeners ) {
	    				BusResource lr = createListenerResource (listener.getValue(), listener.getKey());
	    				rc.addResource(lr);
	    			}
				}

			} else if (key.startsWith("prop:")) {
				map.setProperty(key, entry.getValue());
			}
		}

	}

	/**
	 * The listener map's integer key is reported as spi:subscriptionId. spi:listenerClass is a
	 * resource built only from a URI pointing at classinfo/ plus the class name, so the serializer
	 * can write it as an rdf:resource reference.
	 */
	private BusResource createListenerResource(EventListener listener, int id) throws RemoteException, MXException {
		BusResource resource = new BusResource();
		resource.setProperty("spi:subscriptionId", id);
		resource.setProperty("spi:listenerClass", new BusResource(getBusMember().createURI(asPath("classinfo/" + listener.getClass().getName()))));
		resource.setProperty("spi:listenerObject", listener.toString());

		return resource;

	}

}
