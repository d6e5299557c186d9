-- Seed rows of the database configuration and the time-zone rules: the CONFIGURE service, the
-- dictionary rows of their objects (and of SITE, which the site field classes check against),
-- the TIMEZONE synonym domain, the relationships the code names, the object structures with
-- their OSLC resources and the messages of the field classes. Ids 8000-8999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('CONFIGURE', 'psdi.app.configure.ConfigureService', 'Database configuration', 1, 10, 8001);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('MAXOBJECTCFG', 'psdi.app.configure.MaxObjectCfgSet', 'Objects as configured', 'MAXOBJECTCFG', 'CONFIGURE', 1, 1, 8001),
  ('MAXATTRIBUTECFG', 'psdi.app.configure.MaxAttributeCfgSet', 'Attributes as configured', 'MAXATTRIBUTECFG', 'CONFIGURE', 1, 0, 8002),
  ('MAXSYSINDEXES', 'psdi.mbo.MboSet', 'Indexes', 'MAXSYSINDEXES', 'CONFIGURE', 1, 0, 8003),
  ('MAXATTRIBUTESKIPCOPY', 'psdi.mbo.MboSet', 'Attributes left out of copies', 'MAXATTRIBUTESKIPCOPY', 'CONFIGURE', 1, 0, 8004),
  ('MAXDOMAINLINK', 'psdi.mbo.MboSet', 'Attributes a domain is linked to', 'MAXDOMAINLINK', 'CONFIGURE', 1, 0, 8005),
  ('SITE', 'psdi.mbo.MboSet', 'Sites', 'SITE', 'SITE', 1, 1, 8006),
  ('PROCOBJ', 'psdi.app.timezone.ProcObjSet', 'Processes and their objects', 'PROCOBJ', 'SYSTEM', 1, 0, 8007),
  ('PROCRULE', 'psdi.app.timezone.RuleSet', 'Relationship paths of time-zone rules', 'PROCRULE', 'SYSTEM', 1, 0, 8008),
  ('TIMEZONERULE', 'psdi.app.timezone.TimeZoneRuleSet', 'Time-zone rules', 'TIMEZONERULE', 'SYSTEM', 1, 1, 8009),
  ('RECORDTIMEZONE', 'psdi.mbo.MboSet', 'Time zones of records', 'RECORDTIMEZONE', 'SYSTEM', 1, 0, 8010),
  ('RECORDTIMEZONEDIALOG', 'psdi.app.timezone.RecordTimeZoneDialogSet', 'Set the time zone of records', NULL, 'SYSTEM', 0, 0, 8011),
  ('MAXTABLE', 'psdi.mbo.MboSet', 'Tables of objects', 'MAXTABLE', 'SYSTEM', 1, 0, 8012);

UPDATE MAXOBJECT SET MAINOBJECT = 1 WHERE OBJECTNAME IN ('MAXUSER', 'PERSON');

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME,
         (SELECT MIN(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c
           WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = o.ENTITYNAME
             AND c.COLUMN_NAME IN (o.ENTITYNAME || 'ID', o.ENTITYNAME || 'UID')),
         o.MAXOBJECTID
  FROM MAXOBJECT o WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 8000 AND 8999;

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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 8000 AND 8999;

-- SITEID is the key of a site; its unique id is SITEUID.
UPDATE MAXTABLE SET UNIQUECOLUMNNAME = 'SITEUID' WHERE TABLENAME = 'SITE';

UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 8000 AND 8999)
    AND EXISTS (SELECT 1 FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME
                WHERE o.OBJECTNAME = a.OBJECTNAME AND t.UNIQUECOLUMNNAME = a.ATTRIBUTENAME);

-- The attributes of the record time-zone dialog (no table).
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('RECORDTIMEZONEDIALOG', 'OBJECTNAME', 1, 'UPPER', 30, 0, 0, 0, 'Object', 8001),
  ('RECORDTIMEZONEDIALOG', 'OBJECTID', 2, 'BIGINT', 19, 0, 0, 0, 'Record id', 8002),
  ('RECORDTIMEZONEDIALOG', 'TIMEZONE', 3, 'ALN', 40, 0, 0, 0, 'Time zone', 8003),
  ('RECORDTIMEZONEDIALOG', 'REMOVETZ', 4, 'YORN', 1, 0, 0, 0, 'Remove the time zone', 8004);

-- Names and codes are upper case.
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN'
  AND OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 8000 AND 8999)
  AND ATTRIBUTENAME IN ('OBJECTNAME', 'ATTRIBUTENAME', 'ENTITYNAME', 'EXTENDSOBJECT', 'COLUMNNAME', 'SAMEASOBJECT', 'SAMEASATTRIBUTE',
   'DOMAINID', 'MAXTYPE', 'SERVICENAME', 'SEQUENCENAME', 'LANGTABLENAME', 'ALTIXNAME', 'EAUDITTBNAME', 'NAME', 'TBNAME', 'CHANGED',
   'SITEID', 'ORGID', 'PROCESS', 'TIMEZONENAME');

-- Field classes.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeCfgSameAsObject' WHERE OBJECTNAME = 'MAXATTRIBUTECFG' AND ATTRIBUTENAME = 'SAMEASOBJECT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeCfgSameAsAttribute' WHERE OBJECTNAME = 'MAXATTRIBUTECFG' AND ATTRIBUTENAME = 'SAMEASATTRIBUTE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeCfgScale' WHERE OBJECTNAME = 'MAXATTRIBUTECFG' AND ATTRIBUTENAME = 'SCALE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeCfgSequenceName' WHERE OBJECTNAME = 'MAXATTRIBUTECFG' AND ATTRIBUTENAME = 'SEQUENCENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeCfgTranslatable' WHERE OBJECTNAME = 'MAXATTRIBUTECFG' AND ATTRIBUTENAME IN ('MLSUPPORTED', 'MLINUSE');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxObjectCfgAltIxName' WHERE OBJECTNAME = 'MAXOBJECTCFG' AND ATTRIBUTENAME = 'ALTIXNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxObjectCfgAutoSelect' WHERE OBJECTNAME = 'MAXOBJECTCFG' AND ATTRIBUTENAME = 'AUTOSELECT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxObjectCfgEAuditEnabled' WHERE OBJECTNAME = 'MAXOBJECTCFG' AND ATTRIBUTENAME = 'EAUDITENABLED';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxAttributeSkipCopyAttributeName' WHERE OBJECTNAME = 'MAXATTRIBUTESKIPCOPY' AND ATTRIBUTENAME = 'ATTRIBUTENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.configure.FldMaxDomainLinkAttributeName' WHERE OBJECTNAME = 'MAXDOMAINLINK' AND ATTRIBUTENAME = 'ATTRIBUTENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.timezone.FldTimeZoneRuleObjectName' WHERE OBJECTNAME = 'TIMEZONERULE' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.timezone.FldTimeZoneRuleProcess' WHERE OBJECTNAME = 'TIMEZONERULE' AND ATTRIBUTENAME = 'PROCESS';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.timezone.FldTimeZoneRuleRule' WHERE OBJECTNAME = 'TIMEZONERULE' AND ATTRIBUTENAME = 'PROCRULE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.timezone.FldTimeZoneRuleSiteId' WHERE OBJECTNAME = 'TIMEZONERULE' AND ATTRIBUTENAME = 'SITEID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.timezone.FldTimeZone' WHERE ATTRIBUTENAME = 'TIMEZONE';

-- Time zones a record or person may have (the TIMEZONE synonym domain; values are Java ids).
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('TIMEZONE', 'Time zones', 'SYNONYM', 'ALN', 40, 0, 1, 8001);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('TIMEZONE', 'UTC', 'UTC', 'Coordinated universal time', 1, 8001),
  ('TIMEZONE', 'Europe/London', 'Europe/London', 'London', 1, 8002),
  ('TIMEZONE', 'Europe/Berlin', 'Europe/Berlin', 'Berlin', 1, 8003),
  ('TIMEZONE', 'America/New_York', 'America/New_York', 'New York', 1, 8004),
  ('TIMEZONE', 'America/Los_Angeles', 'America/Los_Angeles', 'Los Angeles', 1, 8005),
  ('TIMEZONE', 'Asia/Tokyo', 'Asia/Tokyo', 'Tokyo', 1, 8006),
  ('TIMEZONE', 'Australia/Sydney', 'Australia/Sydney', 'Sydney', 1, 8007);

-- Relationships the code names; RECORDTIMEZONE of an object gives its records' time zone.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAXATTRIBUTECFG', 'MAXOBJECTCFG', 'MAXATTRIBUTECFG', 'objectname = :objectname', 'Attributes of the object', 8001),
  ('MAXATTRIBUTESKIPCOPY', 'MAXOBJECTCFG', 'MAXATTRIBUTESKIPCOPY', 'objectname = :objectname', 'Attributes left out of copies', 8002),
  ('MAXOBJECT', 'MAXOBJECTCFG', 'MAXOBJECT', 'objectname = :objectname', 'The object as it is now', 8003),
  ('MAXTABLE', 'MAXOBJECT', 'MAXTABLE', 'tablename = :entityname', 'The table of the object', 8004),
  ('MAXSYSINDEXES', 'MAXOBJECTCFG', 'MAXSYSINDEXES', 'tbname = :entityname', 'Indexes of the table', 8005),
  ('RECORDTIMEZONE', 'RECORDTIMEZONEDIALOG', 'RECORDTIMEZONE', 'objectname = :objectname and objectid = :objectid', 'Time zone of the record', 8006),
  ('RECORDTIMEZONE', 'SITE', 'RECORDTIMEZONE', 'objectname = ''SITE'' and objectid = :siteuid', 'Time zone of the site', 8007),
  ('RECORDTIMEZONE', 'PERSON', 'RECORDTIMEZONE', 'objectname = ''PERSON'' and objectid = :personuid', 'Time zone of the person', 8008),
  ('RECORDTIMEZONE', 'MAXUSER', 'RECORDTIMEZONE', 'objectname = ''MAXUSER'' and objectid = :maxuserid', 'Time zone of the user', 8009),
  ('DEFSITE', 'MAXUSER', 'SITE', 'siteid = :defsite', 'The default site of the user', 8010),
  ('PERSON', 'MAXUSER', 'PERSON', 'personid = :personid', 'The person of the user', 8011);

-- Object structures and their OSLC resources.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXOBJECTCFG', 'Objects as configured, with their attributes and attributes left out of copies', 'OSLC', NULL, NULL, 0, 8001),
  ('MXDOMAINLINK', 'Attributes a domain is linked to', 'OSLC', NULL, NULL, 0, 8002),
  ('MXTIMEZONERULE', 'Time-zone rules', 'OSLC', NULL, NULL, 0, 8003);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXOBJECTCFG', 'MAXOBJECTCFG', 1, 0, NULL, 1, 8001),
  ('MXOBJECTCFG', 'MAXATTRIBUTECFG', 2, 1, 'MAXATTRIBUTECFG', 2, 8002),
  ('MXOBJECTCFG', 'MAXATTRIBUTESKIPCOPY', 3, 1, 'MAXATTRIBUTESKIPCOPY', 3, 8003),
  ('MXDOMAINLINK', 'MAXDOMAINLINK', 1, 0, NULL, 1, 8004),
  ('MXTIMEZONERULE', 'TIMEZONERULE', 1, 0, NULL, 1, 8005);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('ObjectCfg', 'MXOBJECTCFG', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'objectname,description', 0, 8001),
  ('DomainLink', 'MXDOMAINLINK', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'domainid,objectname', 0, 8002),
  ('TimeZoneRule', 'MXTIMEZONERULE', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'timezonename,description', 0, 8003);

-- Messages of the field classes (ids 8000-8099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configure', 'ScaleTooLong', 'The scale can not be more than 10.', 'BMXCF0001E', 1, 8001),
  ('configure', 'cannotShortenNonNullNumeric', 'The column holds data: its scale can not be made smaller.', 'BMXCF0002E', 1, 8002),
  ('configure', 'cannotShortenNonNullNumericDiff', 'The scale can grow only as much as the length grows.', 'BMXCF0003E', 1, 8003),
  ('configure', 'DataTooLongScale', 'The data in the column does not fit the length with scale {0}.', 'BMXCF0004E', 1, 8004),
  ('configure', 'cannotDecreaseLengthScaleMT', 'The length and scale can not be made smaller once tenants use them.', 'BMXCF0005E', 1, 8005),
  ('configure', 'ReservedWord', '{0} {1} is a reserved word of the database.', 'BMXCF0006E', 1, 8006),
  ('configure', 'InvalidChar', 'A name must start with a letter and hold only letters, digits and underscores.', 'BMXCF0007E', 1, 8007),
  ('configure', 'SeqAlreadyExists', 'The sequence {0} already exists.', 'BMXCF0008E', 1, 8008),
  ('configure', 'SeqExistsAreYouSure', 'The sequence {0} already exists. Use it for this attribute?', 'BMXCF0009Y', 1, 8009),
  ('configure', 'ObjectNotTransEnabled', 'The object has no language table: its attributes can not be translated.', 'BMXCF0010E', 1, 8010),
  ('configure', 'AttrNotMLSupported', 'The attribute must support translation before translation is in use.', 'BMXCF0011E', 1, 8011),
  ('configure', 'AuditNotAllowed', 'An audit table or a view can not be audited.', 'BMXCF0012E', 1, 8012),
  ('configure', 'DomainMismatch', 'The domain {0} does not fit {1}.', 'BMXCF0013E', 1, 8013),
  ('configure', 'SameAsMismatch', 'The attribute {0} can not be smaller than {1}, which it is the same as.', 'BMXCF0014E', 1, 8014),
  ('mt', 'cannotchangesameas', 'Tenants are onboarded: same as {0} can not change to {1}.', 'BMXCF0015E', 1, 8015),
  ('timezone', 'enterprocfirst', 'Enter the process before the rule.', 'BMXTZ0001E', 1, 8016),
  ('timezone', 'invalidrel', '{2} is not a relationship of {0} (process {1}, object {3}).', 'BMXTZ0002E', 1, 8017),
  ('timezone', 'relationshiptomany', 'The rule {0}: the relationship {1} finds more than one record.', 'BMXTZ0003E', 1, 8018),
  ('timezone', 'selecttimezone', 'Select a time zone, or choose to remove it.', 'BMXTZ0004E', 1, 8019);
