-- Seed rows of the bus: the resources a bus member serves under /oslc/members/{member}/..., each
-- needing the LOGGING option READ (MAXADMIN has it), and the dictionary rows of OSLCBUSRES,
-- MAXSESSION and TASKSCHEDULER.

INSERT INTO OSLCBUSRES (RESCONTEXT, PARENTCONTEXT, PROPERTYNAME, CLASSNAME, ISCOLLECTION, OPTIONNAME, OSLCBUSRESID) VALUES
  ('jvm', NULL, 'spi:jvm', 'com.ibm.tivoli.maximo.oslc.provider.bus.JVMResourceHandler', 0, 'READ', 1),
  ('jvmargs', 'jvm', 'spi:inputArgs', 'com.ibm.tivoli.maximo.oslc.provider.bus.JVMInputArgsResourceHandler', 1, 'READ', 2),
  ('sysprops', 'jvm', 'spi:systemProperties', 'com.ibm.tivoli.maximo.oslc.provider.bus.JVMSysPropResourceHandler', 1, 'READ', 3),
  ('opsystem', NULL, 'spi:operatingSystem', 'com.ibm.tivoli.maximo.oslc.provider.bus.OpSystemResourceHandler', 0, 'READ', 4),
  ('memory', NULL, 'spi:memory', 'com.ibm.tivoli.maximo.oslc.provider.bus.ServerMemoryResourceHandler', 0, 'READ', 5),
  ('heap', NULL, 'spi:heapUsage', 'com.ibm.tivoli.maximo.oslc.provider.bus.ServerHeapUsageResourceHandler', 0, 'READ', 6),
  ('threads', NULL, 'spi:threads', 'com.ibm.tivoli.maximo.oslc.provider.bus.ThreadResourceHandler', 0, 'READ', 7),
  ('threadinfo', 'threads', 'spi:threadInfo', 'com.ibm.tivoli.maximo.oslc.provider.bus.ThreadInfoResourceHandler', 1, 'READ', 8),
  ('loggers', NULL, 'spi:loggers', 'com.ibm.tivoli.maximo.oslc.provider.bus.LoggerStateResourceHandler', 1, 'READ', 9),
  ('caches', NULL, 'spi:caches', 'com.ibm.tivoli.maximo.oslc.provider.bus.CacheResourceHandler', 1, 'READ', 10),
  ('classinfo', NULL, 'spi:classInfo', 'com.ibm.tivoli.maximo.oslc.provider.bus.ClazzResourceHandler', 1, 'READ', 11),
  ('interfaces', 'classinfo', 'spi:interfaces', 'com.ibm.tivoli.maximo.oslc.provider.bus.InterfaceResourceHandler', 1, 'READ', 12),
  ('appservices', NULL, 'spi:appServices', 'com.ibm.tivoli.maximo.oslc.provider.bus.AppServiceResourceHandler', 1, 'READ', 13),
  ('mbocounts', NULL, 'spi:mboCounts', 'com.ibm.tivoli.maximo.oslc.provider.bus.MboCountResourceHandler', 1, 'READ', 14),
  ('dbmetadata', NULL, 'spi:dbMetadata', 'com.ibm.tivoli.maximo.oslc.provider.bus.DBMetadataResourceHandler', 0, 'READ', 15),
  ('stablepaging', NULL, 'spi:stablePaging', 'com.ibm.tivoli.maximo.oslc.provider.bus.OSLCStablePagingHandler', 0, 'READ', 16),
  ('stableresources', 'stablepaging', 'spi:stableResources', 'com.ibm.tivoli.maximo.oslc.provider.bus.OSLCStablePagingResourceCollectionHandler', 1, 'READ', 17),
  ('eventtopics', NULL, 'spi:eventTopicTree', 'com.ibm.tivoli.maximo.oslc.provider.bus.EventTopicTreeResourceHandler', 0, 'READ', 18),
  ('jaxp', NULL, 'spi:jaxp', 'com.ibm.tivoli.maximo.oslc.provider.bus.JAXPResourceHandler', 0, 'READ', 19),
  ('dbconnections', NULL, 'spi:dbConnections', 'com.ibm.tivoli.maximo.oslc.provider.bus.DBConnectionResourceHandler', 1, 'READ', 20),
  ('dbmanager', NULL, 'spi:dbManager', 'com.ibm.tivoli.maximo.oslc.provider.bus.DBManagerResourceHandler', 0, 'READ', 21),
  ('crons', NULL, 'spi:crons', 'com.ibm.tivoli.maximo.oslc.provider.bus.CronResourceHandler', 1, 'READ', 22);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('OSLCBUSRES', 'com.ibm.tivoli.maximo.oslc.provider.bus.OSLCBusResourceSet', 'Bus resources', 'OSLCBUSRES', 'SYSTEM', 950),
  ('MAXSESSION', 'psdi.mbo.MboSet', 'Signed-in users', 'MAXSESSION', 'SECURITY', 951),
  ('TASKSCHEDULER', 'psdi.mbo.MboSet', 'Runs of the cron task instances', 'TASKSCHEDULER', 'SYSTEM', 952);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o WHERE o.OBJECTNAME IN ('OSLCBUSRES', 'MAXSESSION', 'TASKSCHEDULER');

-- Attributes from the columns, as dd-seed.sql makes them.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE
           WHEN 'CHARACTER VARYING' THEN 'ALN' WHEN 'SMALLINT' THEN 'YORN' WHEN 'INTEGER' THEN 'INTEGER'
           WHEN 'BIGINT' THEN 'BIGINT' WHEN 'TIMESTAMP' THEN 'DATETIME' ELSE 'ALN' END,
         CASE WHEN c.DATA_TYPE = 'CHARACTER VARYING' THEN c.CHARACTER_MAXIMUM_LENGTH
              WHEN c.DATA_TYPE = 'SMALLINT' THEN 1 WHEN c.DATA_TYPE = 'INTEGER' THEN 12 WHEN c.DATA_TYPE = 'BIGINT' THEN 19 ELSE 0 END,
         0, CASE WHEN c.IS_NULLABLE = 'NO' THEN 1 ELSE 0 END, 1,
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME,
         CASE WHEN c.COLUMN_NAME IN ('RESCONTEXT', 'TASKNAME') THEN 1 ELSE 0 END,
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.OBJECTNAME IN ('OSLCBUSRES', 'MAXSESSION', 'TASKSCHEDULER');

-- The unique ids are filled by the framework.
UPDATE MAXATTRIBUTE SET REQUIRED = 0 WHERE ATTRIBUTENAME IN ('OSLCBUSRESID', 'MAXSESSIONID', 'TASKSCHEDULERID')
  AND OBJECTNAME IN ('OSLCBUSRES', 'MAXSESSION', 'TASKSCHEDULER');
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME = 'OSLCBUSRES' AND ATTRIBUTENAME = 'OPTIONNAME';
-- The context fills in the property name.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.bus.FldResourceContext'
  WHERE OBJECTNAME = 'OSLCBUSRES' AND ATTRIBUTENAME = 'RESCONTEXT';

-- The property name split into its local name and namespace while a record is edited.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('OSLCBUSRES', 'PROPNAME', 100, 'ALN', 100, 0, 0, 0, 'Property name', NEXT VALUE FOR MAXSEQ),
  ('OSLCBUSRES', 'PROPNS', 101, 'ALN', 256, 0, 0, 0, 'Property namespace', NEXT VALUE FOR MAXSEQ);

-- The bus member service that /oslc/members/{member}/{context} asks for the resources of this server.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('BUSMEMBER', 'com.ibm.tivoli.maximo.oslc.provider.bus.BusMemberService', 'Bus member', 1, 4, 950);
