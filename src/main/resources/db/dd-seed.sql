-- Data dictionary rows: the objects read and written through Mbos (MAXOBJECT, their tables,
-- attributes and relationships), the domains, the messages the framework shows.
-- Attributes are generated from the tables' columns; the UPDATEs after them set what differs.

-- Domain types and restriction kinds (synonym domains the framework's own SQL reads).
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('DOMTYPE', 'Domain types', 'SYNONYM', 'UPPER', 10, 0, 1, 1),
  ('RESTRICTLEVEL', 'Data restriction levels', 'SYNONYM', 'UPPER', 10, 0, 1, 2),
  ('RESTRICTTYPE', 'Data restriction types', 'SYNONYM', 'UPPER', 10, 0, 1, 3),
  ('MAXTYPE', 'Data types of attributes', 'ALN', 'UPPER', 8, 0, 1, 4),
  ('LOGLEVEL', 'Logger levels', 'ALN', 'UPPER', 10, 0, 1, 5),
  ('DOMSCALE', 'Scales a numeric domain may have', 'NUMERIC', 'INTEGER', 12, 0, 1, 6),
  ('DOMLENGTH', 'Lengths a domain may have', 'NUMRANGE', 'INTEGER', 12, 0, 1, 7),
  ('MAXOBJECTNAME', 'Names of persistent objects', 'MAXTABLE', 'UPPER', 30, 0, 1, 8),
  ('DOMAINLINK', 'Domains, giving their type and length', 'CROSSOVER', 'UPPER', 18, 0, 1, 9);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('DOMTYPE', 'ALN', 'ALN', 'Value list', 1, 1),
  ('DOMTYPE', 'NUMERIC', 'NUMERIC', 'Numeric value list', 1, 2),
  ('DOMTYPE', 'NUMRANGE', 'NUMRANGE', 'Numeric ranges', 1, 3),
  ('DOMTYPE', 'SYNONYM', 'SYNONYM', 'Synonym values', 1, 4),
  ('DOMTYPE', 'MAXTABLE', 'MAXTABLE', 'Rows of another object', 1, 5),
  ('DOMTYPE', 'CROSSOVER', 'CROSSOVER', 'Rows of another object, copying values', 1, 6),
  ('RESTRICTLEVEL', 'QUALIFIED', 'QUALIFIED', 'Only matching rows', 1, 7),
  ('RESTRICTLEVEL', 'READONLY', 'READONLY', 'Read only', 1, 8),
  ('RESTRICTLEVEL', 'HIDDEN', 'HIDDEN', 'Hidden', 1, 9),
  ('RESTRICTLEVEL', 'REQUIRED', 'REQUIRED', 'Required', 1, 10),
  ('RESTRICTTYPE', 'ROW', 'OBJECT', 'Rows of an object', 1, 11),
  ('RESTRICTTYPE', 'ATTR', 'ATTRIBUTE', 'An attribute', 1, 12);

INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION, ALNDOMAINID) VALUES
  ('MAXTYPE', 'ALN', 'Mixed case text', 1), ('MAXTYPE', 'UPPER', 'Upper case text', 2), ('MAXTYPE', 'LOWER', 'Lower case text', 3),
  ('MAXTYPE', 'DATE', 'Date', 4), ('MAXTYPE', 'DATETIME', 'Date and time', 5), ('MAXTYPE', 'TIME', 'Time', 6),
  ('MAXTYPE', 'INTEGER', 'Integer', 7), ('MAXTYPE', 'SMALLINT', 'Small integer', 8), ('MAXTYPE', 'BIGINT', 'Big integer', 9),
  ('MAXTYPE', 'FLOAT', 'Floating point', 10), ('MAXTYPE', 'DECIMAL', 'Decimal', 11), ('MAXTYPE', 'AMOUNT', 'Amount', 12),
  ('MAXTYPE', 'DURATION', 'Duration', 13), ('MAXTYPE', 'YORN', 'Yes or no', 14), ('MAXTYPE', 'GL', 'GL account', 15),
  ('MAXTYPE', 'LONGALN', 'Long text', 16), ('MAXTYPE', 'CLOB', 'Character large object', 17), ('MAXTYPE', 'BLOB', 'Binary large object', 18),
  ('MAXTYPE', 'CRYPTO', 'Encrypted', 19), ('MAXTYPE', 'CRYPTOX', 'One-way encrypted', 20),
  ('LOGLEVEL', 'DEBUG', 'Debug', 21), ('LOGLEVEL', 'INFO', 'Information', 22), ('LOGLEVEL', 'WARN', 'Warning', 23),
  ('LOGLEVEL', 'ERROR', 'Error', 24), ('LOGLEVEL', 'FATAL', 'Fatal', 25), ('LOGLEVEL', 'OFF', 'Off', 26), ('LOGLEVEL', 'ALL', 'All', 27);

INSERT INTO NUMERICDOMAIN (DOMAINID, VALUE, DESCRIPTION, NUMERICDOMAINID) VALUES
  ('DOMSCALE', 0, 'No decimals', 1), ('DOMSCALE', 2, 'Two decimals', 2), ('DOMSCALE', 4, 'Four decimals', 3);

INSERT INTO NUMRANGEDOMAIN (DOMAINID, RANGESEGMENT, RANGEMINIMUM, RANGEMAXIMUM, RANGEINTERVAL, NUMRANGEDOMAINID) VALUES
  ('DOMLENGTH', 1, 1, 254, 1, 1),
  ('DOMLENGTH', 2, 256, 4096, 256, 2);

INSERT INTO MAXTABLEDOMAIN (DOMAINID, OBJECTNAME, VALIDTNWHERECLAUSE, LISTWHERECLAUSE, MAXTABLEDOMAINID) VALUES
  ('MAXOBJECTNAME', 'MAXOBJECT', 'objectname = :objectname and persistent = :yes', 'persistent = :yes', 1),
  ('DOMAINLINK', 'MAXDOMAIN', 'domainid = :domainid', NULL, 2);

INSERT INTO CROSSOVERDOMAIN (DOMAINID, SOURCEFIELD, DESTFIELD, SEQUENCE, CROSSOVERDOMAINID) VALUES
  ('DOMAINLINK', 'MAXTYPE', 'MAXTYPE', 1, 1),
  ('DOMAINLINK', 'LENGTH', 'LENGTH', 2, 2);

-- Objects: the set class (MAXOBJECT.CLASSNAME) and the service that serves them.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('MAXOBJECT', 'psdi.mbo.MboSet', 'Objects', 'MAXOBJECT', 'SYSTEM', 1),
  ('MAXATTRIBUTE', 'psdi.mbo.MboSet', 'Attributes of objects', 'MAXATTRIBUTE', 'SYSTEM', 2),
  ('MAXRELATIONSHIP', 'psdi.mbo.MboSet', 'Relationships of objects', 'MAXRELATIONSHIP', 'SYSTEM', 3),
  ('MAXDOMAIN', 'psdi.mbo.MboSet', 'Domains', 'MAXDOMAIN', 'SYSTEM', 4),
  ('ALNDOMAIN', 'psdi.mbo.MboSet', 'Values of ALN domains', 'ALNDOMAIN', 'SYSTEM', 5),
  ('NUMERICDOMAIN', 'psdi.mbo.MboSet', 'Values of numeric domains', 'NUMERICDOMAIN', 'SYSTEM', 6),
  ('NUMRANGEDOMAIN', 'psdi.mbo.MboSet', 'Segments of numeric range domains', 'NUMRANGEDOMAIN', 'SYSTEM', 7),
  ('MAXTABLEDOMAIN', 'psdi.mbo.MboSet', 'Table domains', 'MAXTABLEDOMAIN', 'SYSTEM', 8),
  ('SYNONYMDOMAIN', 'psdi.mbo.MboSet', 'Values of synonym domains', 'SYNONYMDOMAIN', 'SYSTEM', 9),
  ('MAXMESSAGES', 'psdi.mbo.MboSet', 'Messages', 'MAXMESSAGES', 'SYSTEM', 10),
  ('LONGDESCRIPTION', 'psdi.mbo.MboSet', 'Long descriptions', 'LONGDESCRIPTION', 'SYSTEM', 11),
  ('CONDITION', 'psdi.mbo.MboSet', 'Conditions', 'CONDITION', 'SYSTEM', 12),
  ('SECURITYRESTRICT', 'psdi.mbo.MboSet', 'Data restrictions', 'SECURITYRESTRICT', 'SECURITY', 13),
  ('MAXLOOKUPMAP', 'psdi.mbo.MboSet', 'Lookup maps', 'MAXLOOKUPMAP', 'SYSTEM', 14),
  ('MAXSERVICE', 'psdi.mbo.MboSet', 'Services', 'MAXSERVICE', 'SYSTEM', 20),
  ('MAXVARS', 'psdi.mbo.MboSet', 'Settings', 'MAXVARS', 'SYSTEM', 21),
  ('MAXPROP', 'psdi.mbo.MboSet', 'Properties', 'MAXPROP', 'SYSTEM', 22),
  ('MAXPROPVALUE', 'psdi.mbo.MboSet', 'Property values', 'MAXPROPVALUE', 'SYSTEM', 23),
  ('CRONTASKDEF', 'psdi.mbo.MboSet', 'Cron tasks', 'CRONTASKDEF', 'SYSTEM', 24),
  ('CRONTASKINSTANCE', 'psdi.app.system.CrontaskInstanceSet', 'Cron task instances', 'CRONTASKINSTANCE', 'SYSTEM', 25),
  ('CRONTASKPARAM', 'psdi.app.system.CrontaskParamSet', 'Cron task parameters', 'CRONTASKPARAM', 'SYSTEM', 26),
  ('PERSON', 'psdi.mbo.MboSet', 'People', 'PERSON', 'SECURITY', 27),
  ('MAXUSER', 'psdi.mbo.MboSet', 'Users', 'MAXUSER', 'SECURITY', 28),
  ('MAXGROUP', 'psdi.mbo.MboSet', 'Security groups', 'MAXGROUP', 'SECURITY', 29),
  ('GROUPUSER', 'psdi.mbo.MboSet', 'Users of groups', 'GROUPUSER', 'SECURITY', 30),
  ('APPLICATIONAUTH', 'psdi.mbo.MboSet', 'Rights of groups', 'APPLICATIONAUTH', 'SECURITY', 31),
  ('MAXLOGGER', 'psdi.util.logging.MaxLoggerSet', 'Loggers', 'MAXLOGGER', 'SYSTEM', 32),
  ('MAXLOGAPPENDER', 'psdi.mbo.MboSet', 'Log appenders', 'MAXLOGAPPENDER', 'SYSTEM', 33),
  ('KPIHISTORY', 'psdi.mbo.MboSet', 'KPI history', 'KPIHISTORY', 'SYSTEM', 34);

-- Tables of the objects; the unique id column is <TABLE>ID where the table has one.
INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME,
         (SELECT MIN(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c
           WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = o.ENTITYNAME
             AND c.COLUMN_NAME IN (o.ENTITYNAME || 'ID', o.ENTITYNAME || 'UID')),
         o.MAXOBJECTID
  FROM MAXOBJECT o WHERE o.PERSISTENT = 1;

-- Attributes from the columns, typed by the column type (SMALLINT = YORN); NOT NULL columns are
-- required (their column default becomes the attribute default); key columns from the primary key.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE
           WHEN 'CHARACTER VARYING' THEN 'ALN' WHEN 'CHARACTER' THEN 'ALN'
           WHEN 'SMALLINT' THEN 'YORN' WHEN 'INTEGER' THEN 'INTEGER' WHEN 'BIGINT' THEN 'BIGINT'
           WHEN 'NUMERIC' THEN 'DECIMAL' WHEN 'DECIMAL' THEN 'DECIMAL' WHEN 'DOUBLE PRECISION' THEN 'FLOAT'
           WHEN 'TIMESTAMP' THEN 'DATETIME' WHEN 'DATE' THEN 'DATE' WHEN 'TIME' THEN 'TIME'
           WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' ELSE 'BLOB' END,
         CASE WHEN c.DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN c.NUMERIC_PRECISION
              WHEN c.DATA_TYPE IN ('CHARACTER VARYING', 'CHARACTER') THEN c.CHARACTER_MAXIMUM_LENGTH
              WHEN c.DATA_TYPE = 'SMALLINT' THEN 1 WHEN c.DATA_TYPE = 'INTEGER' THEN 12 WHEN c.DATA_TYPE = 'BIGINT' THEN 19
              WHEN c.DATA_TYPE = 'DOUBLE PRECISION' THEN 15 ELSE 0 END,
         CASE WHEN c.DATA_TYPE IN ('NUMERIC', 'DECIMAL') THEN c.NUMERIC_SCALE WHEN c.DATA_TYPE = 'DOUBLE PRECISION' THEN 2 ELSE 0 END,
         CASE WHEN c.IS_NULLABLE = 'NO' THEN 1 ELSE 0 END, 1,
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME,
         COALESCE((SELECT k.ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k
                    JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON t.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND t.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA
                    WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA AND k.TABLE_NAME = c.TABLE_NAME
                      AND k.COLUMN_NAME = c.COLUMN_NAME), 0),
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1;

-- A unique id column is not a key of its own, and the framework fills it.
UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE EXISTS (SELECT 1 FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME
                WHERE o.OBJECTNAME = a.OBJECTNAME AND t.UNIQUECOLUMNNAME = a.ATTRIBUTENAME);

-- The keys of objects whose primary key is the unique id (the framework refuses a duplicate).
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('ALNDOMAIN', 'NUMERICDOMAIN', 'SYNONYMDOMAIN', 'NUMRANGEDOMAIN') AND ATTRIBUTENAME = 'DOMAINID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('ALNDOMAIN', 'NUMERICDOMAIN', 'SYNONYMDOMAIN') AND ATTRIBUTENAME = 'VALUE'
  OR OBJECTNAME = 'NUMRANGEDOMAIN' AND ATTRIBUTENAME = 'RANGESEGMENT';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME = 'SYNONYMDOMAIN' AND ATTRIBUTENAME = 'MAXVALUE';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('CRONTASKINSTANCE', 'CRONTASKPARAM') AND ATTRIBUTENAME = 'CRONTASKNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('CRONTASKINSTANCE', 'CRONTASKPARAM') AND ATTRIBUTENAME = 'INSTANCENAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME = 'CRONTASKPARAM' AND ATTRIBUTENAME = 'PARAMETER';

-- Names and codes are upper case.
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN' AND ATTRIBUTENAME IN
  ('OBJECTNAME', 'ATTRIBUTENAME', 'ENTITYNAME', 'EXTENDSOBJECT', 'TABLENAME', 'UNIQUECOLUMNNAME', 'PARENT', 'CHILD', 'DOMAINID',
   'DOMAINTYPE', 'MAXTYPE', 'SERVICENAME', 'CRONTASKNAME', 'INSTANCENAME', 'USERID', 'PERSONID', 'GROUPNAME', 'APP', 'OPTIONNAME',
   'CONDITIONNUM', 'RESTRICTION', 'LANGCODE', 'LDOWNERTABLE', 'LDOWNERCOL', 'TARGET', 'SOURCE', 'LOOKUPATTR', 'TARGETATTR', 'VARNAME',
   'SITEID', 'ORGID', 'AUTOKEYNAME', 'SEARCHTYPE', 'LOGLEVEL', 'STATUS', 'DEFSITE');

-- Domains, field classes and long descriptions bound to attributes.
UPDATE MAXATTRIBUTE SET DOMAINID = 'MAXTYPE' WHERE OBJECTNAME IN ('MAXDOMAIN', 'MAXATTRIBUTE') AND ATTRIBUTENAME = 'MAXTYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'DOMTYPE' WHERE OBJECTNAME = 'MAXDOMAIN' AND ATTRIBUTENAME = 'DOMAINTYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'DOMSCALE' WHERE OBJECTNAME = 'MAXDOMAIN' AND ATTRIBUTENAME = 'SCALE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'DOMLENGTH' WHERE OBJECTNAME = 'MAXDOMAIN' AND ATTRIBUTENAME = 'LENGTH';
UPDATE MAXATTRIBUTE SET DOMAINID = 'LOGLEVEL' WHERE OBJECTNAME = 'MAXLOGGER' AND ATTRIBUTENAME = 'LOGLEVEL';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxTableDomainTbName' WHERE OBJECTNAME = 'MAXTABLEDOMAIN' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxPropGlobalOnly' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME IN ('GLOBALONLY', 'INSTANCEONLY');
UPDATE MAXATTRIBUTE SET DOMAINID = 'MAXOBJECTNAME' WHERE OBJECTNAME = 'MAXATTRIBUTE' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET DOMAINID = 'DOMAINLINK' WHERE OBJECTNAME = 'MAXATTRIBUTE' AND ATTRIBUTENAME = 'DOMAINID';
UPDATE MAXATTRIBUTE SET ISLDOWNER = 1 WHERE OBJECTNAME = 'MAXDOMAIN' AND ATTRIBUTENAME = 'DESCRIPTION';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'AMOUNT' WHERE OBJECTNAME = 'KPIHISTORY' AND ATTRIBUTENAME = 'KPIVALUE';

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('MAXDOMAIN', 'DESCRIPTION_LONGDESCRIPTION', 100, 'LONGALN', 32000, 0, 0, 0, 'Long description', 1),
  ('MAXLOGGER', 'INHERITEDAPPENDERS', 100, 'ALN', 200, 0, 0, 0, 'Inherited appenders', 2),
  ('MAXLOGGER', 'PMRTITLEBEGIN', 101, 'ALN', 200, 0, 0, 0, 'PMR title begin', 3),
  ('MAXLOGGER', 'PMRTITLEEND', 102, 'ALN', 200, 0, 0, 0, 'PMR title end', 4);

-- Relationships (where clauses bind :attributes of the parent mbo).
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAXATTRIBUTE', 'MAXOBJECT', 'MAXATTRIBUTE', 'objectname = :objectname', 'Attributes of the object', 1),
  ('MAXRELATIONSHIP', 'MAXOBJECT', 'MAXRELATIONSHIP', 'parent = :objectname', 'Relationships of the object', 2),
  ('ALNDOMAINVALUE', 'MAXDOMAIN', 'ALNDOMAIN', 'domainid = :domainid', 'Values of an ALN domain', 3),
  ('NUMDOMAINVALUE', 'MAXDOMAIN', 'NUMERICDOMAIN', 'domainid = :domainid', 'Values of a numeric domain', 4),
  ('RANGEDOMSEGMENT', 'MAXDOMAIN', 'NUMRANGEDOMAIN', 'domainid = :domainid', 'Segments of a numeric range domain', 5),
  ('MAXTABLEDOMAIN', 'MAXDOMAIN', 'MAXTABLEDOMAIN', 'domainid = :domainid', 'Table domain rows', 6),
  ('SYNONYMDOMAIN', 'MAXDOMAIN', 'SYNONYMDOMAIN', 'domainid = :domainid', 'Values of a synonym domain', 7),
  ('APPENDERS', 'MAXLOGGER', 'MAXLOGAPPENDER', '1=1', 'All appenders', 10),
  ('CHILDLOGGERS', 'MAXLOGGER', 'MAXLOGGER', 'parentloggerid = :maxloggerid', 'Loggers below this one', 11),
  ('ROOTLOGGERS', 'MAXLOGGER', 'MAXLOGGER', 'parentloggerid is null and logkey <> ''log4j.logger.maximo''', 'Root loggers', 12),
  ('MAXIMOROOTLOGGER', 'MAXLOGGER', 'MAXLOGGER', 'logkey = ''log4j.logger.maximo''', 'The maximo root logger', 13),
  ('PARAMETER', 'CRONTASKINSTANCE', 'CRONTASKPARAM', 'crontaskname = :crontaskname and instancename = :instancename', 'Parameters of the instance', 14),
  ('CRONTASKINSTANCE', 'CRONTASKDEF', 'CRONTASKINSTANCE', 'crontaskname = :crontaskname', 'Instances of the cron task', 15),
  ('GROUPUSER', 'MAXUSER', 'GROUPUSER', 'userid = :userid', 'Groups of the user', 16),
  ('MAXGROUP', 'GROUPUSER', 'MAXGROUP', 'groupname = :groupname', 'The group', 17);

-- Messages the framework shows.
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('system', 'notvalid', '{0}: the value {1} is not valid.', 'BMXZZ0001E', 1, 1),
  ('system', 'null', '{0} of {1} is required.', 'BMXZZ0002E', 1, 2),
  ('system', 'maxlength', 'The value {0} is too long for {1}.', 'BMXZZ0003E', 1, 3),
  ('system', 'DecimalTooLong', 'The number has more digits before the decimal point than the attribute allows.', 'BMXZZ0004E', 1, 4),
  ('system', 'invalidnumberintdec', 'The value {0} is not a number.', 'BMXZZ0005E', 1, 5),
  ('access', 'readonly', '{0} of {1} is read only.', 'BMXZZ0006E', 1, 6),
  ('system', 'norelationship', 'Object {1} has no relationship {0}.', 'BMXZZ0007E', 1, 7),
  ('system', 'unknownobject', 'There is no object {0}.', 'BMXZZ0008E', 1, 8),
  ('system', 'duplicatekey', 'A record of {0} with this key already exists.', 'BMXZZ0009E', 1, 9),
  ('access', 'notdeletable', 'Records of {0} can not be deleted here.', 'BMXZZ0010E', 1, 10);
