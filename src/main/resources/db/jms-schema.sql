-- How a JMS queue of MAXQUEUE is reached: the JNDI name of its connection factory, the JNDI
-- initial context factory and provider URL (ActiveMQ's factory with vm://NAME or
-- tcp://localhost:PORT: the server starts that broker in-process), the provider's user and
-- password, and whether its messages are text (ISTEXT 0/1).
ALTER TABLE MAXQUEUE ADD COLUMN CONFACTNAME VARCHAR(80);
ALTER TABLE MAXQUEUE ADD COLUMN INITIALCTXFACTORY VARCHAR(256);
ALTER TABLE MAXQUEUE ADD COLUMN PROVIDERURL VARCHAR(256);
ALTER TABLE MAXQUEUE ADD COLUMN PROVIDERUSER VARCHAR(80);
ALTER TABLE MAXQUEUE ADD COLUMN PROVIDERPASSWORD VARCHAR(80);
ALTER TABLE MAXQUEUE ADD COLUMN ISTEXT SMALLINT DEFAULT 0 NOT NULL;
