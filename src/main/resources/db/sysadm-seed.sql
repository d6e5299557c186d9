-- Seed rows of the system administration objects: cron task definitions, domains, properties,
-- lookup maps, record locks, plain system sets, sites and the signature cache. Dictionary rows
-- bind each object to its set class and each attribute to its field class. Ids 10000-10999.

-- Cron tasks: definitions are CrontaskDef records; ACCESSLEVEL is a CRONACCESS value.
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.CrontaskDefSet' WHERE OBJECTNAME = 'CRONTASKDEF';

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('CRONACCESS', 'Access levels of cron task definitions', 'SYNONYM', 'UPPER', 12, 0, 1, 10001);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('CRONACCESS', 'FULL', 'FULL', 'Instances may be added and deleted', 1, 10001),
  ('CRONACCESS', 'MODIFYONLY', 'MODIFYONLY', 'Instances may only be changed', 1, 10002),
  ('CRONACCESS', 'READONLY', 'READONLY', 'Instances may only be read', 1, 10003);

UPDATE MAXATTRIBUTE SET DOMAINID = 'CRONACCESS' WHERE OBJECTNAME = 'CRONTASKDEF' AND ATTRIBUTENAME = 'ACCESSLEVEL';

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('system', 'CanOnlyAddFull', 'Instances can only be added to a cron task with FULL access.', 'BMXSA0001E', 1, 10001),
  ('system', 'CanOnlyDeleteFull', 'Saved instances can only be deleted from a cron task with FULL access.', 'BMXSA0002E', 1, 10002),
  ('system', 'CannotDeleteActive', 'An active cron task instance can not be deleted.', 'BMXSA0003E', 1, 10003),
  ('crontask', 'negzerohistoryinvalid', 'The number of history records to keep can not be negative.', 'BMXSA0004E', 1, 10004),
  ('system', 'OwnerToBeInstance', 'Parameters can only be added under a cron task instance.', 'BMXSA0005E', 1, 10005),
  ('kpi', 'kpihistory_cron_keepdays', 'KPI history older than these days is deleted', 'BMXSA0006I', 1, 10006);

-- The record that checks the KPI history cleanup's parameter (KPIHistoryCleanupCronTask).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('KPIHISTPARAM', 'psdi.mbo.NonPersistentMboSet', 'Parameters of the KPI history cleanup', NULL, 'SYSTEM', 0, 0, 10001);

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('KPIHISTPARAM', 'KEEPDAYS', 1, 'INTEGER', 12, 0, 0, 0, 'Days to keep', 10001);

-- Properties: MAXPROP with its global value (MAXPROPVALUE, SERVERNAME 'COMMON') and its instance
-- values (MAXPROPINSTANCE, the other rows of MAXPROPVALUE).
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxPropSet' WHERE OBJECTNAME = 'MAXPROP';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxPropValueSet' WHERE OBJECTNAME = 'MAXPROPVALUE';
-- The value of an ENCRYPTED property is kept encrypted (MAXTYPE CRYPTO).
UPDATE MAXATTRIBUTE SET MAXTYPE = 'CRYPTO', LENGTH = 1024 WHERE OBJECTNAME = 'MAXPROPVALUE' AND ATTRIBUTENAME = 'ENCRYPTEDVALUE';

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('MAXPROPINSTANCE', 'psdi.app.system.MaxPropInstanceSet', 'Property values of one server', 'MAXPROPVALUE', 'SYSTEM', 1, 0, 10002);

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT 'MAXPROPINSTANCE', ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, NEXT VALUE FOR MAXSEQ
  FROM MAXATTRIBUTE WHERE OBJECTNAME = 'MAXPROPVALUE';

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('MAXPROP', 'DISPPROPVALUE', 100, 'ALN', 512, 0, 0, 0, 'Global value', 10002),
  ('MAXPROP', 'CACHEDVALUE', 101, 'ALN', 512, 0, 0, 0, 'Current value', 10003),
  ('MAXPROP', 'FILEOVERRIDE', 102, 'YORN', 1, 0, 0, 0, 'Set in maximo.properties', 10004),
  ('MAXPROPVALUE', 'DISPPROPVALUE', 100, 'ALN', 512, 0, 0, 0, 'Value', 10005),
  ('MAXPROPINSTANCE', 'DISPPROPVALUE', 100, 'ALN', 512, 0, 0, 0, 'Value', 10006);

UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropName' WHERE OBJECTNAME IN ('MAXPROP', 'MAXPROPINSTANCE') AND ATTRIBUTENAME = 'PROPNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropMaintGlobalValue' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'DISPPROPVALUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropMaintInstanceDispPropValue' WHERE OBJECTNAME = 'MAXPROPINSTANCE' AND ATTRIBUTENAME = 'DISPPROPVALUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropValue' WHERE OBJECTNAME = 'MAXPROPVALUE' AND ATTRIBUTENAME = 'DISPPROPVALUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropMaintMaxType' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'MAXTYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropMaintFileOverride' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'FILEOVERRIDE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldPropMaintCachedValue' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'CACHEDVALUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxPropDomainid' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'DOMAINID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxPropSecureLevel', DOMAINID = 'PROPSECURELEVEL' WHERE OBJECTNAME = 'MAXPROP' AND ATTRIBUTENAME = 'SECURELEVEL';

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('PROPSECURELEVEL', 'Who may read a property', 'SYNONYM', 'UPPER', 10, 0, 1, 10002);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('PROPSECURELEVEL', 'PUBLIC', 'PUBLIC', 'Every client', 1, 10004),
  ('PROPSECURELEVEL', 'SECURE', 'SECURE', 'Signed-in clients', 1, 10005),
  ('PROPSECURELEVEL', 'PRIVATE', 'PRIVATE', 'The server only', 1, 10006),
  ('PROPSECURELEVEL', 'MTSECURE', 'MTSECURE', 'The server only, per tenant', 1, 10007);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAXPROPGLOB', 'MAXPROP', 'MAXPROPVALUE', 'propname = :propname and servername = ''COMMON''', 'The global value', 10001),
  ('MAXPROPINSVAL', 'MAXPROP', 'MAXPROPINSTANCE', 'propname = :propname and servername <> ''COMMON''', 'The instance values', 10002),
  ('MAXPROPINSTANCE', 'MAXPROP', 'MAXPROPINSTANCE', 'propname = :propname and servername <> ''COMMON''', 'The instance values', 10003),
  ('MAXPROP', 'MAXPROPVALUE', 'MAXPROP', 'propname = :propname', 'The property', 10004),
  ('MAXPROP', 'MAXPROPINSTANCE', 'MAXPROP', 'propname = :propname', 'The property', 10005);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('propmaint', 'valuerequired', 'The property needs a value.', 'BMXSA0010E', 1, 10010),
  ('propmaint', 'badClientCount', 'mxe.ClientCountMinutes must be at least 15.', 'BMXSA0011E', 1, 10011),
  ('propmaint', 'badPnameChars', 'A property name starts with a letter and has only letters, digits, _ and . in it.', 'BMXSA0012E', 1, 10012),
  ('propmaint', 'hiddenprop', 'The property {0} can not be used here.', 'BMXSA0013E', 1, 10013),
  ('system', 'invalidfetch', 'The record could not be read.', 'BMXSA0014E', 1, 10014);

-- Record locks: the service clears them at start; condition CHECKLOCK is true on a locked record.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('RECORDLOCK', 'psdi.app.system.MaxRecordLockService', 'Record locks', 1, 20, 10001);

INSERT INTO CONDITION (CONDITIONNUM, DESCRIPTION, TYPE, CLASSNAME, NOCACHING, CONDITIONID) VALUES
  ('CHECKLOCK', 'The record is locked', 'CLASS', 'psdi.app.system.MaxRecordLockCheck', 1, 10001);

-- Objects of their own tables, with their attributes generated from the columns (ids 10100-10199).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('MAXRECORDLOCK', 'psdi.app.system.MaxRecordLockSet', 'Record locks', 'MAXRECORDLOCK', 'SYSTEM', 1, 1, 10101),
  ('MAXSEQUENCE', 'psdi.app.system.MaxSequenceSet', 'Sequences', 'MAXSEQUENCE', 'SYSTEM', 1, 0, 10102),
  ('MAXVARTYPE', 'psdi.app.system.MaxVarTypeSet', 'Levels of settings', 'MAXVARTYPE', 'SYSTEM', 1, 0, 10103),
  ('DBCONNECTIONSTAT', 'psdi.app.system.DBConnectionStatSet', 'Database connections of users', 'DBCONNECTIONSTAT', 'SYSTEM', 1, 0, 10104),
  ('MAXROWSTAMP', 'psdi.app.system.MaxRowStampSet', 'Row stamps of tables', 'MAXROWSTAMP', 'SYSTEM', 1, 0, 10105),
  ('CROSSOVERDOMAIN', 'psdi.app.system.CrossoverDomainSet', 'Values a crossover domain copies', 'CROSSOVERDOMAIN', 'SYSTEM', 1, 0, 10106),
  ('MAXDOMVALCOND', 'psdi.app.system.MaxDomValConditionSet', 'Conditions of domain values', 'MAXDOMVALCOND', 'SYSTEM', 1, 0, 10107),
  ('ORGANIZATION', 'psdi.app.site.OrganizationSet', 'Organizations', 'ORGANIZATION', 'SITE', 1, 1, 10108),
  ('SITEAUTH', 'psdi.mbo.MboSet', 'Sites of security groups', 'SITEAUTH', 'SECURITY', 1, 0, 10109),
  ('LOCATIONS', 'psdi.app.location.LocationSet', 'Locations', 'LOCATIONS', 'SYSTEM', 1, 0, 10110),
  ('PRICALC', 'psdi.app.workorder.PriCalcSet', 'Priority calculation of a site', 'PRICALC', 'SYSTEM', 1, 0, 10111),
  ('WORKPRIORITY', 'psdi.app.workorder.WorkPrioritySet', 'Work priorities of a site', 'WORKPRIORITY', 'SYSTEM', 1, 0, 10112),
  ('SAFETYLEXICON', 'psdi.app.safety.SafetyLexiconSet', 'Safety lexicon of a site', 'SAFETYLEXICON', 'SYSTEM', 1, 0, 10113);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME,
         (SELECT MIN(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c
           WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = o.ENTITYNAME
             AND c.COLUMN_NAME IN (o.ENTITYNAME || 'ID', o.ENTITYNAME || 'UID')),
         o.MAXOBJECTID
  FROM MAXOBJECT o WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 10100 AND 10199
    AND NOT EXISTS (SELECT 1 FROM MAXTABLE t WHERE t.TABLENAME = o.ENTITYNAME);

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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 10100 AND 10199
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 10100 AND 10199)
    AND EXISTS (SELECT 1 FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME
                WHERE o.OBJECTNAME = a.OBJECTNAME AND t.UNIQUECOLUMNNAME = a.ATTRIBUTENAME);

UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN'
  AND OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 10100 AND 10199)
  AND ATTRIBUTENAME IN ('OWNERTABLE', 'USERID', 'TBNAME', 'NAME', 'SEQUENCENAME', 'VARNAME', 'VARTYPE', 'ORGID', 'SITEID',
   'GROUPNAME', 'LOCATION', 'TYPE', 'ITEMSETID', 'COMPANYSETID', 'HAZARDID', 'TAGOUTID');

INSERT INTO MAXVARTYPE (VARNAME, VARTYPE, DESCRIPTION, DEFAULTVALUE, MAXVARTYPEID) VALUES
  ('BASELANGUAGE', 'SYSTEM', 'Kept for the whole system', NULL, 10001),
  ('ADMINGROUP', 'SYSTEM', 'Kept for the whole system', NULL, 10002),
  ('LABORLOCFILTER', 'SITE', 'Kept per site', '0', 10003),
  ('WOGENERATION', 'SITE', 'Kept per site', 'DEFAULT', 10004);

-- Lookup maps: source key and target attribute are attributes of the source and target objects.
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxLookupMapSet' WHERE OBJECTNAME = 'MAXLOOKUPMAP';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxLookupMapSourceKey' WHERE OBJECTNAME = 'MAXLOOKUPMAP' AND ATTRIBUTENAME = 'SOURCEKEY';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxLookupMapTargetAttr' WHERE OBJECTNAME = 'MAXLOOKUPMAP' AND ATTRIBUTENAME = 'TARGETATTR';

-- Domains: MaxDomain with its rules (internal ones read-only, in-use ones not deletable, lengths per
-- type; saving reloads the domain cache); a new domain's MAXTYPE, LENGTH and SCALE open as its
-- DOMAINTYPE is chosen (FldMaxDomainDomainType); table rows are added under their domain; the copy
-- rows of crossover domains, the conditions of domain values (MAXDOMVALCOND.OBJECTNAME names an object).
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxDomainSet' WHERE OBJECTNAME = 'MAXDOMAIN';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxTableDomainSet' WHERE OBJECTNAME = 'MAXTABLEDOMAIN';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldMaxDomainDomainType' WHERE OBJECTNAME = 'MAXDOMAIN' AND ATTRIBUTENAME = 'DOMAINTYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldObjectName' WHERE OBJECTNAME = 'MAXDOMVALCOND' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN ('CROSSOVERDOMAIN', 'MAXDOMVALCOND')
  AND ATTRIBUTENAME IN ('DOMAINID', 'OBJECTNAME', 'CONDITIONNUM', 'SOURCEFIELD', 'DESTFIELD', 'ORGID', 'SITEID');

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('CROSSOVERDOMAIN', 'MAXDOMAIN', 'CROSSOVERDOMAIN', 'domainid = :domainid', 'Values the crossover domain copies', 10010),
  ('CROSSOVERDOMAIN', 'MAXTABLEDOMAIN', 'CROSSOVERDOMAIN', 'domainid = :domainid', 'Values the crossover domain copies', 10011),
  ('MAXTABLEDOMAINFORCROSSOVER', 'MAXDOMAIN', 'MAXTABLEDOMAIN', 'domainid = :domainid', 'Table rows of a crossover domain', 10012),
  ('MAXDOMAINLINK', 'MAXDOMAIN', 'MAXDOMAINLINK', 'domainid = :domainid', 'Attributes the domain is linked to', 10013),
  ('MAXDOMVALCOND', 'MAXDOMAIN', 'MAXDOMVALCOND', 'domainid = :domainid', 'Conditions of the domain values', 10014);

INSERT INTO CONDITION (CONDITIONNUM, DESCRIPTION, TYPE, CLASSNAME, NOCACHING, CONDITIONID) VALUES
  ('DOMAINCACHING', 'The domain is cached (ALN, numeric, synonym or table)', 'CLASS', 'psdi.app.system.DomainCachingCondition', 1, 10002);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('system', 'CannotDeleteInternalDomain', 'An internal domain can not be deleted.', 'BMXSA0020E', 1, 10020),
  ('system', 'noAddDeleteSynonymDomain', 'A synonym domain can not be deleted.', 'BMXSA0021E', 1, 10021),
  ('system', 'cannotDeleteDomainRefExists', 'The domain is used by attributes and can not be deleted.', 'BMXSA0022E', 1, 10022),
  ('system', 'deleteDomainWarning', 'Delete the domain?', 'BMXSA0023W', 1, 10023),
  ('system', 'NoDomainDetail', 'The domain needs at least one detail row.', 'BMXSA0024E', 1, 10024),
  ('system', 'lengthScaleError', 'A value does not fit the type, length or scale of the domain.', 'BMXSA0025E', 1, 10025),
  ('system', 'CannnotModifyInternalDomain', 'An internal domain can not be changed.', 'BMXSA0026E', 1, 10026),
  ('system', 'cannotAddDomainDetail', 'Table rows can only be added to a table or crossover domain.', 'BMXSA0027E', 1, 10027),
  ('access', 'missingDomainType', 'Give the domain a type first.', 'BMXSA0028E', 1, 10028),
  ('access', 'notauthorized', 'You are not allowed to do this.', 'BMXSA0029E', 1, 10029);

-- Sites: SiteSet limits the sites to those of the user's groups; a new site under an
-- organization gets its settings, priority rows, HOLDING location and safety lexicon rows.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('SITE', 'psdi.app.site.SiteService', 'Sites and organizations', 1, 21, 10002);

UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.site.SiteSet' WHERE OBJECTNAME = 'SITE';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.system.MaxVarsSet' WHERE OBJECTNAME = 'MAXVARS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'LOCTYPE' WHERE OBJECTNAME = 'LOCATIONS' AND ATTRIBUTENAME = 'TYPE';

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('LOCTYPE', 'Types of locations', 'SYNONYM', 'UPPER', 16, 0, 1, 10003);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('LOCTYPE', 'OPERATING', 'OPERATING', 'Operating location', 1, 10010),
  ('LOCTYPE', 'STOREROOM', 'STOREROOM', 'Storeroom', 1, 10011),
  ('LOCTYPE', 'HOLDING', 'HOLDING', 'Holding location of a site', 1, 10012);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('SITE', 'ORGANIZATION', 'SITE', 'orgid = :orgid', 'Sites of the organization', 10020),
  ('MAXVARS', 'SITE', 'MAXVARS', 'siteid = :siteid and orgid = :orgid', 'Settings of the site', 10021),
  ('PRICALC', 'SITE', 'PRICALC', 'siteid = :siteid and orgid = :orgid', 'Priority calculation of the site', 10022),
  ('WORKPRIORITY', 'SITE', 'WORKPRIORITY', 'siteid = :siteid and orgid = :orgid', 'Work priorities of the site', 10023),
  ('HOLDINGLOC', 'SITE', 'LOCATIONS', 'siteid = :siteid and type = ''HOLDING''', 'Holding location of the site', 10024),
  ('SAFETYLEXICON', 'SITE', 'SAFETYLEXICON', 'siteid = :siteid and orgid = :orgid', 'Safety lexicon of the site', 10025);

-- Default rows (no site) that each new site copies.
INSERT INTO PRICALC (SITEID, ORGID, ASSETLOCPRIORITY, WOPRIORITY, CALCPRIORITY, PRICALCID) VALUES
  (NULL, NULL, 1, 1, 1, 10001), (NULL, NULL, 2, 2, 4, 10002);
INSERT INTO WORKPRIORITY (SITEID, ORGID, PRIORITY, DESCRIPTION, WORKPRIORITYID) VALUES
  (NULL, NULL, 1, 'Urgent', 10001), (NULL, NULL, 2, 'Normal', 10002);
INSERT INTO SAFETYLEXICON (SITEID, ORGID, HAZARDID, TAGOUTID, SAFETYLEXICONID) VALUES
  (NULL, NULL, 'ELEC', 'LOCKOUT', 10001);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('site', 'orgNotParent', 'A site can only be added under an organization.', 'BMXSA0040E', 1, 10040),
  ('site', 'attemptedToDeleteSite', 'A saved site can not be deleted.', 'BMXSA0041E', 1, 10041),
  ('site', 'siteNotInOrg', 'Site {0} is not a site of organization {1}.', 'BMXSA0042E', 1, 10042);

-- Signature and menu cache: the system administration applications, their options and menus.
-- Option CRONTASK/ADVANCED needs licence key H15-NOT-INSTALLED, which is not installed.
INSERT INTO MAXAPPS (APP, APPTYPE, DESCRIPTION, MAINTBNAME, MAXAPPSID) VALUES
  ('CRONTASK', 'RUN', 'Cron Task Setup', 'CRONTASKDEF', 10001),
  ('PROPMAINT', 'RUN', 'System Properties', 'MAXPROP', 10002),
  ('SITES', 'RUN', 'Organizations', 'ORGANIZATION', 10003);

INSERT INTO MAXMODULES (MODULE, DESCRIPTION, MAXMODULESID) VALUES
  ('SETUP', 'System Configuration', 10001);

INSERT INTO MAXMENU (MENUTYPE, MODULEAPP, POSITION, SUBPOSITION, ELEMENTTYPE, KEYVALUE, HEADERDESCRIPTION, VISIBLE, MAXMENUID) VALUES
  ('MODULE', 'SETUP', 10, 0, 'APP', 'CRONTASK', NULL, 1, 10001),
  ('MODULE', 'SETUP', 20, 0, 'APP', 'PROPMAINT', NULL, 1, 10002),
  ('APPMENU', 'CRONTASK', 10, 0, 'OPTION', 'RELOAD', 'Reload request', 1, 10003),
  ('APPTOOL', 'CRONTASK', 10, 0, 'OPTION', 'INSERT', 'New', 1, 10004),
  ('SEARCHMENU', 'PROPMAINT', 10, 0, 'OPTION', 'LIVEREFRESH', 'Live refresh', 1, 10005);

INSERT INTO SIGOPTION (APP, OPTIONNAME, DESCRIPTION, VISIBLE, SIGOPTIONID) VALUES
  ('CRONTASK', 'READ', 'Read the application', 1, 10001),
  ('CRONTASK', 'RELOAD', 'Request a reload', 1, 10002),
  ('CRONTASK', 'ADVANCED', 'Licensed advanced scheduling', 1, 10003),
  ('PROPMAINT', 'READ', 'Read the application', 1, 10004),
  ('PROPMAINT', 'LIVEREFRESH', 'Live refresh', 1, 10005);

INSERT INTO SIGOPTFLAG (APP, OPTIONNAME, FLAGNAME, VALUE, SIGOPTFLAGID) VALUES
  ('CRONTASK', 'ADVANCED', 'LICENSEKEY', 'H15-NOT-INSTALLED', 10001);

-- Object structures over the objects these jobs edit (served over REST with the default OSLC
-- resource of a structure used with OSLC).
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXORGANIZATION', 'Organizations with their sites', 'OSLC', NULL, NULL, 0, 10901),
  ('MXLOOKUPMAP', 'Lookup key maps', 'OSLC', NULL, NULL, 0, 10902);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXORGANIZATION', 'ORGANIZATION', 1, 0, NULL, 1, 10901),
  ('MXORGANIZATION', 'SITE', 2, 1, 'SITE', 2, 10902),
  ('MXLOOKUPMAP', 'MAXLOOKUPMAP', 1, 0, NULL, 1, 10903);
