/*
 * Describes the JMS queues known to MaxQueueCache. A root request lists every configured queue,
 * and any other request returns only the queue named by the path. Both paths build each entry
 * through getJMSQueueInfo(String, String), which forms the entry's URI from the collection URI and
 * the encoded queue name.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.QueueConfig;
import psdi.util.MXException;

public class JMSQueueResourceHandler extends BaseResourceHandler {

	public JMSQueueResourceHandler(BusResourceInfo resInfo, String contextURI) {
		super(resInfo, contextURI);
	}


	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException {

		if (resCtx.isRootRequest()) {
			return getJMSQueueInfo();
		} else {
			// The last path segment is decoded back to the queue name before the lookup.
			return getJMSQueueInfo(OslcUtils.recoverResourceId(resCtx.getThisContext()), handlerResourceURI);
		}
	}

	/**
	 * A null or empty queue map gives an empty collection at the handler's URI.
	 */
	public BusResourceCollection getJMSQueueInfo () throws MXException, RemoteException {
		Map<String, QueueConfig> map = MaxQueueCache.getInstance().getQueueConfig();
		BusResourceCollection rc = new BusResourceCollection (handlerResourceURI);
		if (map != null && map.size() > 0) {
			Set<Entry<String, QueueConfig>> set = map.entrySet();
			for (Entry<String, QueueConfig> entry : set) {
				rc.addResource(getJMSQueueInfo(entry.getKey(), handlerResourceURI));
			}
		}
		return rc;

	}

	public BusResource getJMSQueueInfo(String queueName, String collectionURI) throws MXException, RemoteException {
		QueueConfig queueConfig = MaxQueueCache.getInstance().getQueueConfig(queueName);
		String conFactName = queueConfig.getConfactName();
		String intCtxFactory = queueConfig.getInitialCtxFactory();
        String user = queueConfig.getProviderUser();
        String pass = queueConfig.getProviderPassword();
        String queueId = OslcUtils.encodeResourceId(queueName);
        // For example, a collection URI C and an encoded queue id Q give the URI C/Q.
        String uri = collectionURI + "/" + queueId;
        BusResource map = new BusResource(uri);
        map.setProperty("spi:providerUser", user);
        // Only whether a provider password is configured is reported, as a boolean; the password
        // itself is not put on the resource.
        map.setProperty("spi:hasProviderPassword", pass != null);
        map.setProperty("spi:connectionFactoryName", conFactName);
        map.setProperty("spi:intCtxFactory", intCtxFactory);
        map.setProperty("spi:queueName", queueName);
        map.setProperty("spi:consumerCount", 0);
        map.setProperty("spi:isText", queueConfig.isText());
        return map;
	}

}
