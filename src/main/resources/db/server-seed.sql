-- Seed rows of the server tables. Ids stay below 100000 (MAXSEQ starts there).

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('SECURITY', 'psdi.security.SecurityService', 'Sign in, users and profiles', 1, 1, 1),
  ('MAXVARS', 'psdi.server.MaxVarService', 'MAXVARS settings', 1, 2, 2),
  ('SYSTEM', 'psdi.server.AppService', 'System objects: properties, cron tasks, loggers', 1, 3, 3);

INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE, MAXVARSID) VALUES
  ('BASELANGUAGE', 'EN', 'SYSTEM', 1),
  ('MLSUPPORTED', '0', 'SYSTEM', 2),
  ('MAXUPG', 'V7600-000', 'SYSTEM', 3),
  ('ADMINGROUP', 'MAXADMIN', 'SYSTEM', 4),
  ('ALLUSERGROUP', 'MAXEVERYONE', 'SYSTEM', 5);

INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.adminuserid', 'The user the server works as', 'ALN', 1),
  ('mxe.adminmode', 'Admin mode: ON, PENDING or off', 'ALN', 2);

INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.adminuserid', 'COMMON', 'MAXADMIN', 1),
  ('mxe.adminmode', 'COMMON', 'OFF', 2);

INSERT INTO PERSON (PERSONID, DISPLAYNAME, FIRSTNAME, LASTNAME, STATUS, LANGUAGE, PERSONUID) VALUES
  ('MAXADMIN', 'Max Admin', 'Max', 'Admin', 'ACTIVE', 'EN', 1);

-- Password maxadmin, encrypted with CipherPlusBase64 under mxe.report.encryptionkey of maximo.properties.
INSERT INTO MAXUSER (USERID, LOGINID, PERSONID, STATUS, PASSWORD, MAXUSERID) VALUES
  ('MAXADMIN', 'maxadmin', 'MAXADMIN', 'ACTIVE', 'tr0rKbVh/omLQb+85W/mWA==', 1);

INSERT INTO MAXGROUP (GROUPNAME, DESCRIPTION, AUTHALLSITES, AUTHALLGLS, MAXGROUPID) VALUES
  ('MAXADMIN', 'Administrators', 1, 1, 1),
  ('MAXEVERYONE', 'Every user', 0, 0, 2);

INSERT INTO GROUPUSER (GROUPNAME, USERID, GROUPUSERID) VALUES
  ('MAXADMIN', 'MAXADMIN', 1),
  ('MAXEVERYONE', 'MAXADMIN', 2);

INSERT INTO APPLICATIONAUTH (GROUPNAME, APP, OPTIONNAME, APPLICATIONAUTHID) VALUES
  ('MAXADMIN', 'LOGGING', 'READ', 1),
  ('MAXADMIN', 'LOGGING', 'INSERT', 2),
  ('MAXADMIN', 'LOGGING', 'SAVE', 3),
  ('MAXADMIN', 'LOGGING', 'DELETE', 4),
  ('MAXADMIN', 'CRONTASK', 'READ', 5),
  ('MAXADMIN', 'CRONTASK', 'SAVE', 6);

INSERT INTO CRONTASKDEF (CRONTASKNAME, CLASSNAME, DESCRIPTION, ACCESSLEVEL, CRONTASKDEFID) VALUES
  ('KPIHISTORYCLEANUP', 'com.ibm.tivoli.maximo.report.kpi.KPIHistoryCleanupCronTask', 'Deletes KPI history older than KEEPDAYS days', 'FULL', 1);

INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('KPIHISTORYCLEANUP', 'KPIHISTCLEAN01', 'Deletes KPI history older than KEEPDAYS days', '10s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 1);

INSERT INTO CRONTASKPARAM (CRONTASKNAME, INSTANCENAME, PARAMETER, VALUE, DISPVALUE, DESCRIPTION, CRONTASKPARAMID) VALUES
  ('KPIHISTORYCLEANUP', 'KPIHISTCLEAN01', 'KEEPDAYS', '365', '365', 'KPI history older than these days is deleted', 1);

INSERT INTO MAXLOGAPPENDER (APPENDER, APPENDERCLASS, FILENAME, CONVPATTERN, MAXLOGAPPENDERID) VALUES
  ('Console', 'org.apache.log4j.ConsoleAppender', NULL, '%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] [%s] [%q] %m%n', 1),
  ('Rolling', 'org.apache.log4j.RollingFileAppender', 'maximo.log', '%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] [%s] [%q] %m%n', 2),
  ('CronTask', 'org.apache.log4j.RollingFileAppender', 'crontask.log', '%d{dd MMM yyyy HH:mm:ss:SSS} [%-2p] [%s] [%q] %m%n', 3);

INSERT INTO MAXLOGGER (LOGGER, LOGKEY, LOGLEVEL, APPENDERS, PARENTLOGGERID, INTERNAL, ACTIVE, MAXLOGGERID) VALUES
  ('maximo', 'log4j.logger.maximo', 'ERROR', 'Console,Rolling', NULL, 1, 1, 1),
  ('crontask', 'log4j.logger.maximo.crontask', 'ERROR', 'CronTask', NULL, 1, 1, 2),
  ('sql', 'log4j.logger.maximo.sql', 'ERROR', NULL, NULL, 0, 0, 3),
  ('service', 'log4j.logger.maximo.service', 'ERROR', NULL, NULL, 0, 1, 4),
  ('SECURITY', 'log4j.logger.maximo.service.SECURITY', 'WARN', NULL, 4, 0, 0, 5);

-- Messages of the server's own jobs (ids 1000-1099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('access', 'invaliduser', 'The user name and password combination is not valid.', 'BMXAA0001E', 1, 1000),
  ('logging', 'internalLogger', 'Logger {0} is an internal logger and can not be deleted.', 'BMXAA0002E', 1, 1001),
  ('logging', 'activeLogger', 'Logger {0} is active and can not be deleted. Make it inactive first.', 'BMXAA0003E', 1, 1002),
  ('logging', 'begincustomlogmessage', 'Begin of custom log messages {0}', 'BMXAA0004I', 1, 1003),
  ('logging', 'endcustomlogmessage', 'End of custom log messages', 'BMXAA0005I', 1, 1004);

-- Messages the framework and the services raise (ids 27001-27099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('system', 'invaliddate', 'The value {0} is not a valid date.', 'BMXZZ2701E', 1, 27001),
  ('system', 'noattribute', 'Object {1} has no attribute {0}.', 'BMXZZ2702E', 1, 27002),
  ('system', 'noservice', 'There is no service {0}.', 'BMXZZ2703E', 1, 27003),
  ('system', 'nocache', 'There is no cache {0}.', 'BMXZZ2704E', 1, 27004),
  ('system', 'major', 'A major error occurred on the server.', 'BMXZZ2705E', 1, 27005),
  ('system', 'remoteexception', 'A remote call failed.', 'BMXZZ2706E', 1, 27006),
  ('system', 'remote', 'A remote object could not be reached.', 'BMXZZ2707E', 1, 27007),
  ('system', 'abstractldapsynchronizer01', 'The LDAP directory or the settings of its synchronization could not be read.', 'BMXZZ2708E', 1, 27008),
  ('signature', 'loginidexists', 'The login ID {0} is already in use.', 'BMXZZ2714E', 1, 27014),
  ('system', 'sql', 'The database reported an error.', 'BMXZZ2715E', 1, 27015),
  ('system', 'unknownerror', 'An unexpected error occurred.', 'BMXZZ2716E', 1, 27016);

-- Security groups are MaxGroup records (ReportSecurityLimits reads them as MaxGroupRemote).
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.signature.MaxGroupSet' WHERE OBJECTNAME = 'MAXGROUP';
