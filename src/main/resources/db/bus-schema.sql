-- Tables of the bus (the system administration REST resources under /oslc/members): the resource
-- handlers of OSLCBUSRES, the server sessions that make up the bus and the user sessions counted
-- per server. YORN columns are SMALLINT 0/1.

-- A bus resource: its context (the path element under /oslc/members/{member}), the context it
-- hangs under (none: directly under the member), the property linking it, the handler class (or
-- script:NAME) and the LOGGING option the user needs.
CREATE TABLE OSLCBUSRES (
  RESCONTEXT VARCHAR(30) NOT NULL PRIMARY KEY,
  PARENTCONTEXT VARCHAR(30),
  PROPERTYNAME VARCHAR(100) NOT NULL,
  CLASSNAME VARCHAR(256) NOT NULL,
  ISCOLLECTION SMALLINT DEFAULT 0 NOT NULL,
  OPTIONNAME VARCHAR(25),
  OSLCBUSRESID BIGINT NOT NULL
);

-- The servers of the bus: each running server has a row (port 0: the default registry port).
CREATE TABLE SERVERSESSION (
  SERVERHOST VARCHAR(100) NOT NULL,
  SERVERNAME VARCHAR(100) NOT NULL,
  REGISTRYPORT INTEGER DEFAULT 0 NOT NULL,
  TENANTID INTEGER DEFAULT 0 NOT NULL,
  SERVERSESSIONID BIGINT NOT NULL PRIMARY KEY
);

-- The users signed in, by the server serving them.
CREATE TABLE MAXSESSION (
  SERVERNAME VARCHAR(100) NOT NULL,
  SERVERHOST VARCHAR(100) NOT NULL,
  MAXSESSIONID BIGINT NOT NULL PRIMARY KEY
);

-- The runs of the cron task instances, one row per instance (TASKNAME: CRONTASKNAME.INSTANCENAME),
-- written by the cron task manager: the start and the end of the last run.
CREATE TABLE TASKSCHEDULER (
  TASKNAME VARCHAR(40) NOT NULL PRIMARY KEY,
  LASTRUN TIMESTAMP,
  LASTEND TIMESTAMP,
  TASKSCHEDULERID BIGINT NOT NULL
);
