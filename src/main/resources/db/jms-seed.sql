-- Two queues on the embedded broker vm://maximo, and the bus resources of the JMS queues under
-- /oslc/members/{member}/jmsqueues: the queues, their messages (browse) and the checks of a
-- queue (connect, write, read, browse), each needing the LOGGING option READ.
INSERT INTO MAXQUEUE (QUEUENAME, SEQUENTIAL, CONFACTNAME, INITIALCTXFACTORY, PROVIDERURL, ISTEXT, MAXQUEUEID) VALUES
  ('jms/maximo/int/queues/sqout', 1, 'jms/maximo/int/cf/intcf', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory', 'vm://maximo', 1, 26001),
  ('jms/maximo/int/queues/cqinerr', 0, 'jms/maximo/int/cf/intcf', 'org.apache.activemq.jndi.ActiveMQInitialContextFactory', 'vm://maximo', 0, 26002);

INSERT INTO OSLCBUSRES (RESCONTEXT, PARENTCONTEXT, PROPERTYNAME, CLASSNAME, ISCOLLECTION, OPTIONNAME, OSLCBUSRESID) VALUES
  ('jmsqueues', NULL, 'spi:jmsQueues', 'com.ibm.tivoli.maximo.oslc.provider.bus.JMSQueueResourceHandler', 1, 'READ', 26001),
  ('messages', 'jmsqueues', 'spi:messages', 'com.ibm.tivoli.maximo.oslc.provider.bus.BrowseJMSQueueResourceHandler', 1, 'READ', 26002),
  ('testProviderConnection', 'jmsqueues', 'spi:testProviderConnection', 'com.ibm.tivoli.maximo.oslc.provider.bus.PingJMSQueueResourceHandler', 0, 'READ', 26003),
  ('testWriteMessage', 'jmsqueues', 'spi:testWriteMessage', 'com.ibm.tivoli.maximo.oslc.provider.bus.PingJMSQueueResourceHandler', 0, 'READ', 26004),
  ('testReadMessage', 'jmsqueues', 'spi:testReadMessage', 'com.ibm.tivoli.maximo.oslc.provider.bus.PingJMSQueueResourceHandler', 0, 'READ', 26005),
  ('browseMessages', 'jmsqueues', 'spi:browseMessages', 'com.ibm.tivoli.maximo.oslc.provider.bus.PingJMSQueueResourceHandler', 0, 'READ', 26006);
