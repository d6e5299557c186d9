/*
 * Puts one marked message on the sqout queue with a JMSProducer, then walks the REST resources the
 * way a client would. It reads the bus member, then that member's queue list to find the queue's
 * URI, then the queue's messages to find the one sent, then that message's body link, and finally
 * the connection and write checks. Each step uses a URI read in the step before, so an early
 * failure stops the rest.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.iface.jms.JMSData;
import psdi.iface.jms.JMSProducer;
import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.MessageUtil;
import psdi.iface.jms.QueueConfig;

/**
 * The JMS queues of MAXQUEUE on the bus (members/{member}/jmsqueues), on the embedded broker the
 * server starts for the seeded queues: the list, browsing a queue and one of its messages, and the
 * checks of a queue.
 */
public class JmsQueueResourceTest
{
	private static final String QUEUE = "jms/maximo/int/queues/sqout";

	@Test
	public void listsBrowsesAndPingsTheQueues() throws Exception
	{
		String base = Http.base();
		QueueConfig config = MaxQueueCache.getInstance().getQueueConfig(QUEUE);
		String meaId = MessageUtil.generateUniqueID();
		Map<String, String> props = new HashMap<String, String>();
		// The generated MEAMessageID is what the browse below matches on to pick this message out
		// from any others on the queue.
		props.put("MEAMessageID", meaId);
		// The producer uses the connection factory and environment that the queue's MAXQUEUE
		// configuration names.
		JMSProducer producer = new JMSProducer(QUEUE, config.getConfactName(), 1, config.getEnv(), null, null);
		producer.sendMessage(new JMSData("<hello/>", props), true);
		// Closed once the message is sent, before any REST call.
		producer.close();

		// The first member listed is the one whose resources are queried.
		String member = "members/" + ((Map) ((JSONArray) Http.get("members").json().get("rdfs:member")).get(0)).get("dcterms:identifier");
		String queue = null;
		for (Object o : (JSONArray) Http.get(member + "/jmsqueues").json().get("rdfs:member"))
		{
			if (QUEUE.equals(((Map) o).get("spi:queueName")))
				queue = ((String) ((Map) o).get("rdf:about")).substring(base.length());
		}
		assertNotNull(QUEUE + " is not listed", queue);

		String body = null;
		// %22 is an encoded quote, so the where reads spi:count="20".
		for (Object o : (JSONArray) Http.get(queue + "/messages?oslc.where=spi:count=%2220%22").json().get("rdfs:member"))
		{
			if (meaId.equals(((Map) o).get("spi:MEAMessageID")))
				body = (String) ((Map) ((Map) o).get("jms:messageBody")).get("rdf:resource");
		}
		assertNotNull("the message is not browsed", body);
		assertEquals("<hello/>", Http.get(body.substring(base.length())).body);

		JSONObject connect = Http.get(queue + "/testProviderConnection").json();
		assertEquals(Boolean.TRUE, connect.get("spi:canConnect"));
		JSONObject write = Http.get(queue + "/testWriteMessage").json();
		assertEquals(Boolean.TRUE, write.get("spi:canWrite"));
		assertEquals(Boolean.TRUE, write.get("spi:canRollback"));
	}
}
