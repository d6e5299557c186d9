/*
 * Exposes a JMS queue's messages as bus resources: a root request lists up to a requested number
 * of messages with their properties, and a deeper request returns the body of the one message
 * whose MEAMessageID matches the last path segment. Both paths get the queue's connection settings
 * from the shared MaxQueueCache, open a JMSQueueBrowser, and close it in a finally block whether
 * browsing succeeds or not. Each listed message carries a jms:messageBody link built from the
 * handler URI and the encoded message id, and the single-message path resolves that link. Browse
 * failures come back as an spi:browseFault property holding the stack trace and are not thrown.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.jms.JMSData;
import psdi.iface.jms.JMSQueueBrowser;
import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.QueueConfig;
import psdi.util.MXException;

public class BrowseJMSQueueResourceHandler extends BaseResourceHandler {

	public BrowseJMSQueueResourceHandler(BusResourceInfo resInfo,String contextURI) {
		super(resInfo,contextURI);
	}

	public BusResource handleRequest(ResourceContext resCtx,BusRequest request) throws MXException,RemoteException {

		BusResource map = null;
		// At the collection root the queue name comes from the parent resource's spi:queueName
		// property, not from the path.
		if (resCtx.isRootRequest()){
			map = browseMessages(handlerResourceURI,(String)resCtx.getParentResource().getProperty("spi:queueName"),request);
			return map;
		}

		List<String> path = resCtx.getAbsolutePath();
		// Otherwise the queue name is the encoded segment three from the end of the path, and this
		// context is the encoded message id.
		String encodedQueueName = path.get(path.size() - 3);
		String queueName = OslcUtils.recoverResourceId(encodedQueueName);

		// we have 3 parts to this path --
		// 2 is my parents parent
		// 1 is my parent 
		// 0 is this context
		return getMessage(OslcUtils.recoverResourceId(resCtx.getThisContext()),queueName);
	}

	public BusResource getMessage (String meaId,String queueName) throws MXException {
		MaxQueueCache qCache = MaxQueueCache.getInstance();

		QueueConfig queueConfig = qCache.getQueueConfig(queueName);	

		JMSQueueBrowser browser = null;
		
		String conFactName = queueConfig.getConfactName();
		queueConfig.getInitialCtxFactory();
		String user = queueConfig.getProviderUser();
		String pass = queueConfig.getProviderPassword();

		BusResource map = new UnstructuredBusResource(handlerResourceURI);
		try {
			// quotes inside a selector string literal are escaped by doubling them
			String selectorId = (meaId == null ? null : meaId.replace("'", "''"));
			// The selector limits the browser to messages whose MEAMessageID equals the id, and at
			// most one is fetched; an empty result leaves the resource with its MIME type but no
			// data.
			browser = new JMSQueueBrowser(queueName, conFactName, "MEAMessageID='"+selectorId+"'", queueConfig.getEnv(),user,pass);
            List<JMSData> list = browser.getMessages(1);
            
            ((UnstructuredBusResource)map).setMimeType("application/xml");
            
            if (list != null && list.size() > 0){
            	JMSData data = list.get(0);
                data.getMessageProperties();
                // Text bodies are converted to UTF-8 bytes; other bodies are passed through as raw
                // bytes.
                if (!data.isTextMessage()){
                	((UnstructuredBusResource)map).setData(data.getMessageBody());
                } else {
	               ((UnstructuredBusResource)map).setData(data.getTextMessageBody().getBytes("UTF-8")); 
                }
            }
			
		} catch (Exception e){
			// On any failure the partly built resource is replaced by one from
			// createThisResource(false) that carries the stack trace.
			map = createThisResource(false);
			map.setProperty("spi:browseFault", BusMemberService.throwableToString(e));
			return map;
		} finally {
			if (browser != null)
				browser.close();
		}

		return map;			
	}

	public BusResourceCollection browseMessages(String queueURI,String queueName,BusRequest request) throws MXException{
		MaxQueueCache qCache = MaxQueueCache.getInstance();

		QueueConfig queueConfig = qCache.getQueueConfig(queueName);	

		JMSQueueBrowser browser = null;
		
		String conFactName = queueConfig.getConfactName();
		queueConfig.getInitialCtxFactory();
		String user = queueConfig.getProviderUser();
		String pass = queueConfig.getProviderPassword();

		BusResourceCollection rc = (BusResourceCollection)createThisResource(true);
		
		Map<String,String[]> where = request.getWhere();
		// Defaults to 5 messages; a spi:count filter overrides it, so "20" yields 20, while a
		// value that fails to parse, such as "abc", falls back to 5.
		int count = 5;
		if (where != null && where.containsKey("spi:count")){
			String ascount = where.get("spi:count")[0];
			try {
				count = Integer.parseInt(ascount);
			} catch (Exception npe){
				count = 5;
			}
		}

		try {
			browser = new JMSQueueBrowser(queueName, conFactName, null, queueConfig.getEnv(),user,pass);
            List<JMSData> list = browser.getMessages(count);
            
            if (list != null && list.size() > 0){
            	for (JMSData data : list){
	                Map<String,String> props = data.getMessageProperties();
	                BusResource map = new BusResource();
	                rc.addResource(map);
	                Set<Map.Entry<String, String>> set = props.entrySet();
	                String meaMessageID = props.get("MEAMessageID");
	                for (Map.Entry<String, String> entry : set) {
	                    // Every JMS property is copied with an spi: prefix, so MEAMessageID
	                    // becomes spi:MEAMessageID.
	                    map.setProperty("spi:"+entry.getKey(), entry.getValue());
	                }

	                map.setProperty("jms:messageBody",new BusResource(handlerResourceURI+"/"+OslcUtils.encodeResourceId(meaMessageID)));
            	}
            }
			
		} catch (Exception e){
			// The collection is returned with spi:canBrowse false and the stack trace, along with
			// any messages added before the failure.
			rc.setProperty("spi:canBrowse", false);
			rc.setProperty("spi:browseFault", BusMemberService.throwableToString(e));
			return rc;
		} finally {
			if (browser != null)
				browser.close();
		}
		
		return rc;
		
	}
	
}
