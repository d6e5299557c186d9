/*
 * Runs diagnostic operations against a configured JMS queue and reports the results as bus
 * resource properties. handleRequest picks the operation from the last path element, ignoring
 * case: testReadMessage, testWriteMessage, browseMessages or testProviderConnection. It takes the
 * queue name from the parent resource's spi:queueName. Each operation looks up the queue's
 * settings in MaxQueueCache and records its failures as fault properties instead of throwing them.
 * The read and write tests roll back their transaction afterwards.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.jms.JMSConsumer;
import psdi.iface.jms.JMSData;
import psdi.iface.jms.JMSProducer;
import psdi.iface.jms.JMSQueueBrowser;
import psdi.iface.jms.MaxQueueCache;
import psdi.iface.jms.QueueConfig;
import psdi.util.MXException;

public class PingJMSQueueResourceHandler extends BaseResourceHandler
{
	public PingJMSQueueResourceHandler( BusResourceInfo resInfo, String contextURI )
	{
		super( resInfo, contextURI );
	}

	@Override
	public BusResource handleRequest( ResourceContext resCtx, BusRequest request ) throws MXException, RemoteException
	{
		// Any other context name leaves this null, and null is then passed to printProps and
		// returned.
		BusResource map = null;
		
		if (resCtx.getThisContext().equalsIgnoreCase("testReadMessage"))//$NON-NLS-1$
		{
			map = testReadMessage( handlerResourceURI, (String)resCtx.getParentResource().getProperty("spi:queueName") );//$NON-NLS-1$
		}
		else if (resCtx.getThisContext().equalsIgnoreCase("testWriteMessage"))//$NON-NLS-1$
		{
			map = testWriteMessage( handlerResourceURI, (String)resCtx.getParentResource().getProperty("spi:queueName") );//$NON-NLS-1$
		}
		else if (resCtx.getThisContext().equalsIgnoreCase("browseMessages"))//$NON-NLS-1$
		{
			map = browseMessages( handlerResourceURI, (String)resCtx.getParentResource().getProperty("spi:queueName"), request );//$NON-NLS-1$
		}
		else if (resCtx.getThisContext().equalsIgnoreCase("testProviderConnection"))//$NON-NLS-1$
		{
			map = testConnection( handlerResourceURI, (String)resCtx.getParentResource().getProperty("spi:queueName") );//$NON-NLS-1$
		}
		
		printProps( map );
		return map;
		
	}
	
	public BusResourceCollection browseMessages( String queueURI, String queueName, BusRequest request ) throws MXException
	{
		// Connection factory, environment and credentials all come from the cached queue
		// configuration; the where map only supplies how many messages to browse.
		QueueConfig queueConfig = MaxQueueCache.getInstance().getQueueConfig(queueName);
		
		JMSQueueBrowser browser = null;
		String conFactName = queueConfig.getConfactName();
		queueConfig.getInitialCtxFactory();
		
		String user = queueConfig.getProviderUser();
		String pass = queueConfig.getProviderPassword();

		BusResourceCollection rc = (BusResourceCollection) createThisResource( true );

		Map<String, String[]> where = request.getWhere();
		
		// A missing or unparsable spi:count, such as "ten", gives 5. A parsed value goes to
		// getMessages as it stands, zero and negatives included.
		int count = 5;
		
		if (where != null && where.containsKey("spi:count"))//$NON-NLS-1$
		{
			String ascount = where.get("spi:count")[0];//$NON-NLS-1$
			try
			{
				count = Integer.parseInt( ascount );
			}
			catch( Exception e )
			{
				count = 5;
			}
		}
		
		try
		{
			//create a queue browser
			browser = new JMSQueueBrowser( queueName, conFactName, null, queueConfig.getEnv(), user, pass);
			
			//get the messages
			List<JMSData> list = browser.getMessages(count);
			
			if (list != null && list.size() > 0)
			{
				for (JMSData data : list)
				{
					//transform them to properties, and resources as required
					Map<String, String> props = data.getMessageProperties();
					// Each browsed message becomes one child resource whose properties are the
					// message's JMS properties, each name prefixed with spi:.
					BusResource map = new BusResource();
					rc.addResource( map );
					Set<Map.Entry<String, String>> set = props.entrySet();
					String meaMessageID = props.get("MEAMessageID");//$NON-NLS-1$
					
					for (Map.Entry<String, String> entry : set)
					{
						map.setProperty("spi:" + entry.getKey(), entry.getValue());//$NON-NLS-1$
					}
					
					// The body is not inlined: spi:messageBody is a link resource whose URI is
					// this handler's URI plus a slash and the encoded MEAMessageID property.
					map.setProperty("spi:messageBody", new BusResource(handlerResourceURI + "/" + OslcUtils.encodeResourceId(meaMessageID)));//$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		catch (Exception e)
		{
			// Messages added before the failure stay in the returned collection alongside the
			// fault.
			rc.setProperty("spi:canBrowse", false);//$NON-NLS-1$
			rc.setProperty("spi:browseFault", BusMemberService.throwableToString(e));//$NON-NLS-1$
			return rc;
		}
		finally
		{
			// This runs on both paths, including the early return from the catch above, so the
			// browser is released either way.
			if (browser != null)
			{
				browser.close();
			}
		}

		//and always return the collection
		return rc;
	}
	
	/**
	 * Only asks the queue cache whether a connection can be created. spi:canConnect is true
	 * exactly when that call returns without throwing.
	 */
	public BusResource testConnection( String queueURI, String queueName ) throws MXException
	{
		BusResource map = createThisResource( false );

		try
		{
			MaxQueueCache.getInstance().canCreateConnectionTo(queueName);
			map.setProperty("spi:canConnect", true);//$NON-NLS-1$
		}
		catch( Exception e )
		{
			map.setProperty("spi:canConnect", false);//$NON-NLS-1$
			map.setProperty("spi:connectionFault", BusMemberService.throwableToString(e));//$NON-NLS-1$
		}
		
		return map;
	}
	
	public BusResource testReadMessage( String queueURI, String queueName ) throws MXException
	{
		QueueConfig queueConfig = MaxQueueCache.getInstance().getQueueConfig(queueName);
		
		JMSConsumer consumer = null;
		String conFactName = queueConfig.getConfactName();
		queueConfig.getInitialCtxFactory();
		
		String user = queueConfig.getProviderUser();
		String pass = queueConfig.getProviderPassword();
		
		BusResource map = createThisResource( false );
		
		try
		{
			//open a consumer
			consumer = new JMSConsumer(queueName, conFactName, null, 1, queueConfig.getEnv(), user, pass);

			// A null result still leaves spi:canRead true, so an empty but reachable queue passes
			// the read test.
			JMSData msg = consumer.getMessage(false);
			
			//return something helpful.
			map.setProperty("spi:canRead", true);//$NON-NLS-1$

			//a null means no message was received, otherwise we got one.
			map.setProperty("spi:gotMessage", msg != null);//$NON-NLS-1$
		}
		catch( Exception e )
		{
			map.setProperty("spi:canRead", false);//$NON-NLS-1$
			map.setProperty("spi:readFault", BusMemberService.throwableToString(e));//$NON-NLS-1$
		}
		finally
		{
			//if we opened a consumer then we must rollback.  rollback is used to ensure that
			//we don't accidentally take the message off the queue.
			if (consumer != null)
			{
				try
				{
					// Rollback is attempted whether or not the read succeeded, and its outcome is
					// reported separately. A result can therefore show a good read together with a
					// failed rollback.
					consumer.rollbackTx();
					map.setProperty("spi:canRollback", true);//$NON-NLS-1$
				}
				catch (Exception e)
				{
					
					map.setProperty("spi:canRollback", false);//$NON-NLS-1$
					map.setProperty("spi:rollbackError", BusMemberService.throwableToString(e));//$NON-NLS-1$
				}
			}
		}

		return map;
	}
	
	public BusResource testWriteMessage( String queueURI, String queueName ) throws MXException
	{
		QueueConfig queueConfig = MaxQueueCache.getInstance().getQueueConfig(queueName);
		
		JMSProducer producer = null;
		String conFactName = queueConfig.getConfactName();
		queueConfig.getInitialCtxFactory();
		
		String user = queueConfig.getProviderUser();
		String pass = queueConfig.getProviderPassword();

		BusResource map = createThisResource( false );
		
		try
		{
			//create a producer
			producer = new JMSProducer( queueName, conFactName, 1, 
					queueConfig.getEnv(), user, pass);
			
			//a simple test payload
			JMSData data = new JMSData("hello", null);//$NON-NLS-1$
			
			//send the message
			producer.sendMessage(data, false);
			
			//return something
			map.setProperty("spi:canWrite", true);//$NON-NLS-1$
		}
		catch( Exception e )
		{
			map.setProperty("spi:canWrite", false);//$NON-NLS-1$
			map.setProperty("spi:writeFault", BusMemberService.throwableToString(e));//$NON-NLS-1$
		}
		finally
		{
			// Any exception from the rollback is recorded as spi:canRollback false with
			// spi:rollbackError instead of being thrown, so the spi:canWrite value set above is
			// kept.
			try
			{
				//rollback ensures we don't leave the message on the queue.
				producer.rollbackTx();
				map.setProperty("spi:canRollback", true);//$NON-NLS-1$
			}
			catch( Exception e )
			{
				map.setProperty("spi:canRollback", false);//$NON-NLS-1$
				map.setProperty("spi:rollbackError", BusMemberService.throwableToString(e));//$NON-NLS-1$
			}
		}
		
		return map;
	}
}
