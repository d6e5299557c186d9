-- oslcapp seed
-- Seed rows of the OSLC configuration and the OSLC consumer: the dictionary rows of the OSLC
-- configuration objects with their set and field classes, the relationships the code names, the
-- object structures (with their OSLC resources) that edit them over HTTP, the common properties,
-- the link clean-up cron task and the messages of the field classes. Ids 15000-15999.

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('OSLCRESOURCE', 'com.ibm.tivoli.maximo.oslc.provider.app.OslcResourceSet', 'OSLC resources', 'OSLCRESOURCE', 'SYSTEM', 1, 1, 15001),
  ('OSLCRESOURCEDETAIL', 'com.ibm.tivoli.maximo.oslc.provider.app.OslcResourceDetailSet', 'Objects of OSLC resources', 'OSLCRESOURCEDETAIL', 'SYSTEM', 1, 0, 15002),
  ('OSOSLCMAP', 'com.ibm.tivoli.maximo.oslc.provider.app.OsOslcMapSet', 'OSLC properties of attributes', 'OSOSLCMAP', 'SYSTEM', 1, 0, 15003),
  ('OSLCNSPREFIX', 'com.ibm.tivoli.maximo.oslc.provider.app.OslcNSPrefixSet', 'Namespace prefixes', 'OSLCNSPREFIX', 'SYSTEM', 1, 1, 15004),
  ('OSLCCOMMONPROPS', 'com.ibm.tivoli.maximo.oslc.provider.app.OslcCommonPropertiesSet', 'Common OSLC properties', 'OSLCCOMMONPROPS', 'SYSTEM', 1, 1, 15005),
  ('OSLCDOMAIN', 'psdi.mbo.MboSet', 'OSLC domains', 'OSLCDOMAIN', 'SYSTEM', 1, 1, 15006),
  ('OSLCQUERY', 'com.ibm.tivoli.maximo.oslc.provider.app.OSLCQuerySet', 'Saved queries of OSLC resources', 'OSLCQUERY', 'SYSTEM', 1, 0, 15007),
  ('OSLCERRORMAP', 'psdi.mbo.MboSet', 'HTTP status of errors', 'OSLCERRORMAP', 'SYSTEM', 1, 1, 15008),
  ('QUERY', 'psdi.mbo.MboSet', 'Saved queries', 'QUERY', 'SYSTEM', 1, 0, 15009),
  ('DEFAULTQUERY', 'psdi.mbo.MboSet', 'Default saved queries of users', 'DEFAULTQUERY', 'SYSTEM', 1, 0, 15019),
  ('OSLCPROVIDER', 'psdi.mbo.MboSet', 'Outside OSLC providers', 'OSLCPROVIDER', 'SYSTEM', 1, 1, 15010),
  ('OSLCINTERACTION', 'psdi.mbo.MboSet', 'Interactions with OSLC providers', 'OSLCINTERACTION', 'SYSTEM', 1, 0, 15011),
  ('OSLCINTQUERY', 'psdi.mbo.MboSet', 'Query terms of interactions', 'OSLCINTQUERY', 'SYSTEM', 1, 0, 15012),
  ('OSLCINTPREFILL', 'psdi.mbo.MboSet', 'Prefill of creation dialogs', 'OSLCINTPREFILL', 'SYSTEM', 1, 0, 15018),
  ('OSLCLINK', 'psdi.mbo.MboSet', 'Links of records to OSLC resources', 'OSLCLINK', 'SYSTEM', 1, 0, 15013),
  ('OSLCKEYMAP', 'com.ibm.tivoli.maximo.oslc.provider.app.OslcKeyMapSet', 'Key map and search attribute editor', NULL, 'SYSTEM', 0, 0, 15014),
  ('OSLCRESOURCETYPES', 'psdi.mbo.MboSet', 'Resource types of OSLC providers', 'OSLCRESOURCETYPES', 'SYSTEM', 1, 1, 15016),
  ('OSLCQUERYRESULT', 'psdi.mbo.NonPersistentMboSet', 'Resources a query capability found', NULL, 'SYSTEM', 0, 0, 15017);

-- The object structures, read by the resource field classes (unless already added).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID)
  SELECT 'MAXINTOBJECT', 'psdi.mbo.MboSet', 'Object structures', 'MAXINTOBJECT', 'SYSTEM', 1, 1, 15015 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'MAXINTOBJECT');

UPDATE MAXOBJECT SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.provider.OslcExtensionMediatypeSet'
  WHERE OBJECTNAME = 'OSLCEXTMEDIATYPE';
-- A bus resource's property name is made from its context and namespace when it is saved.
UPDATE MAXATTRIBUTE SET REQUIRED = 0 WHERE OBJECTNAME = 'OSLCBUSRES' AND ATTRIBUTENAME = 'PROPERTYNAME';

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 15000 AND 15999;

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
         COALESCE((SELECT k.ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k
                    JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON t.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND t.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA
                    WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA AND k.TABLE_NAME = c.TABLE_NAME
                      AND k.COLUMN_NAME = c.COLUMN_NAME), 0),
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1
    AND (o.MAXOBJECTID BETWEEN 15000 AND 15999 AND o.OBJECTNAME <> 'MAXINTOBJECT'
         OR o.OBJECTNAME = 'MAXINTOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = 'MAXINTOBJECT'));

-- The unique ids are filled by the framework; the key is the name.
UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT o.OBJECTNAME FROM MAXOBJECT o WHERE o.MAXOBJECTID BETWEEN 15000 AND 15999)
    AND a.ATTRIBUTENAME = a.OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCRESOURCE' AND ATTRIBUTENAME = 'INTOBJECTNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('OSLCRESOURCEDETAIL', 'OSOSLCMAP') AND ATTRIBUTENAME = 'INTOBJECTNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('OSLCRESOURCEDETAIL', 'OSOSLCMAP') AND ATTRIBUTENAME = 'HIERARCHYPATH';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'ATTRIBUTENAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCCOMMONPROPS' AND ATTRIBUTENAME = 'OSLCPROPNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'OSLCCOMMONPROPS' AND ATTRIBUTENAME = 'OSLCPROPNS';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCINTERACTION' AND ATTRIBUTENAME = 'INTERACTIONNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'OSLCINTERACTION' AND ATTRIBUTENAME = 'PROVIDERNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCNSPREFIX' AND ATTRIBUTENAME = 'NSPREFIX';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCDOMAIN' AND ATTRIBUTENAME = 'DOMAINNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'OSLCEXTMEDIATYPE' AND ATTRIBUTENAME = 'EXTENSION'
  AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE WHERE OBJECTNAME = 'OSLCEXTMEDIATYPE' AND PRIMARYKEYCOLSEQ > 0);
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 15000 AND 15999)
  AND ATTRIBUTENAME IN ('INTOBJECTNAME', 'LINKEDOSNAME', 'LINKOSNAME', 'DOMAINNAME', 'APP', 'APPNAME', 'APPOBJECT', 'OBJECTNAME',
    'PROVIDERNAME', 'INTERACTIONNAME', 'INTERACTIONTYPE', 'ENDPOINTNAME', 'ATTRIBUTENAME', 'LINKRELATION', 'TARGETRELATION');

-- Attributes an edited record shows without storing: the objects a map row leads from and to.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('OSOSLCMAP', 'SOURCEOBJECT', 100, 'UPPER', 30, 0, 0, 0, 'Source object', NEXT VALUE FOR MAXSEQ),
  ('OSOSLCMAP', 'TARGETOBJECT', 101, 'UPPER', 30, 0, 0, 0, 'Target object', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'INTOBJECTNAME', 1, 'UPPER', 20, 0, 0, 0, 'Object structure', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'ATTRIBUTENAME', 2, 'UPPER', 50, 0, 0, 0, 'Attribute', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'TITLE', 3, 'ALN', 100, 0, 0, 0, 'Title', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'TARGETATTRIBUTE', 4, 'ALN', 50, 0, 0, 0, 'Target attribute', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'SOURCEATTRIBUTE', 5, 'ALN', 50, 0, 0, 0, 'Source attribute', NEXT VALUE FOR MAXSEQ),
  ('OSLCKEYMAP', 'ISLITERAL', 6, 'YORN', 1, 0, 0, 0, 'Literal', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'RESOURCELINK', 1, 'ALN', 1000, 0, 0, 0, 'Resource', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'PROVIDERNAME', 2, 'UPPER', 30, 0, 0, 0, 'Provider', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'DESCRIPTION', 3, 'ALN', 256, 0, 0, 0, 'Description', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'INTERACTIONNAME', 4, 'UPPER', 30, 0, 0, 0, 'Interaction', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'NATIVEPREVIEW', 5, 'YORN', 1, 0, 0, 0, 'Native preview', NEXT VALUE FOR MAXSEQ),
  ('OSLCQUERYRESULT', 'IMGNAME', 6, 'ALN', 100, 0, 0, 0, 'Image', NEXT VALUE FOR MAXSEQ);

-- Field classes.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldIntegrationObject'
  WHERE OBJECTNAME = 'OSLCRESOURCE' AND ATTRIBUTENAME = 'INTOBJECTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldDomainName'
  WHERE OBJECTNAME = 'OSLCRESOURCE' AND ATTRIBUTENAME = 'DOMAINNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldDefaultNamespace'
  WHERE OBJECTNAME = 'OSLCRESOURCE' AND ATTRIBUTENAME IN ('OSLCNSURI', 'DFLTNSURI');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldOslcAttributeName'
  WHERE OBJECTNAME = 'OSLCRESOURCE' AND ATTRIBUTENAME = 'OSLCSEARCHATTRS'
     OR OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'ATTRIBUTENAME'
     OR OBJECTNAME = 'OSLCKEYMAP' AND ATTRIBUTENAME IN ('SOURCEATTRIBUTE', 'TARGETATTRIBUTE');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldPropertyName'
  WHERE OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'OSLCPROPNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldPropertyNamespace'
  WHERE OBJECTNAME IN ('OSOSLCMAP', 'OSLCRESOURCEDETAIL') AND ATTRIBUTENAME = 'OSLCPROPNS';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldLinkObjectStruture'
  WHERE OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'LINKOSNAME' OR OBJECTNAME = 'OSLCRESOURCEDETAIL' AND ATTRIBUTENAME = 'LINKEDOSNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldLinkRelation'
  WHERE OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'LINKRELATION';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldKeyMap'
  WHERE OBJECTNAME = 'OSOSLCMAP' AND ATTRIBUTENAME = 'KEYMAP';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldClausenameOslcQuery'
  WHERE OBJECTNAME = 'OSLCQUERY' AND ATTRIBUTENAME = 'CLAUSENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldScriptnameOslcQuery'
  WHERE OBJECTNAME = 'OSLCQUERY' AND ATTRIBUTENAME = 'SCRIPTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldUsageOslcQuery'
  WHERE OBJECTNAME = 'OSLCQUERY' AND ATTRIBUTENAME = 'USAGE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldErrorMessageGroup'
  WHERE OBJECTNAME = 'OSLCERRORMAP' AND ATTRIBUTENAME = 'ERRORGROUP';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.oslc.provider.app.FldErrorMessageKey'
  WHERE OBJECTNAME = 'OSLCERRORMAP' AND ATTRIBUTENAME = 'ERRORKEY';

-- Usages of object structures; only OSLC ones can be OSLC resources.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'INTUSEWITH', 'Usages of object structures', 'SYNONYM', 'UPPER', 20, 0, 1, 15001 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'INTUSEWITH');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'INTUSEWITH', v.MV, v.MV, v.DS, 1, v.ID FROM (VALUES ('OSLC', 'OSLC', 15001), ('INTEGRATION', 'Integration', 15002),
    ('REPORTING', 'Reporting', 15003)) AS v(MV, DS, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'INTUSEWITH' AND s.MAXVALUE = v.MV);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('OSLCRESOURCEDETAIL', 'OSLCRESOURCE', 'OSLCRESOURCEDETAIL', 'intobjectname = :intobjectname', 'Objects of the resource', 15001),
  ('OSOSLCMAP', 'OSLCRESOURCEDETAIL', 'OSOSLCMAP', 'intobjectname = :intobjectname and hierarchypath = :hierarchypath', 'Properties of the attributes of the object', 15002),
  ('OSLCQUERY', 'OSLCRESOURCE', 'OSLCQUERY', 'intobjectname = :intobjectname', 'Saved queries of the resource', 15003),
  ('MAXINTOBJECT', 'OSLCRESOURCE', 'MAXINTOBJECT', 'intobjectname = :intobjectname', 'The object structure of the resource', 15004),
  ('OSLCCOMMONPROPS', 'OSOSLCMAP', 'OSLCCOMMONPROPS', 'oslcpropname = :oslcpropname', 'Common properties of the name', 15005),
  ('OSLCCOMMONPROPS', 'OSLCRESOURCEDETAIL', 'OSLCCOMMONPROPS', 'oslcpropname = :oslcpropname', 'Common properties of the name', 15006),
  ('OSLCKEYMAP', 'OSLCRESOURCE', 'OSLCKEYMAP', '1=1', 'Search attribute editor', 15007),
  ('OSLCKEYMAP', 'OSOSLCMAP', 'OSLCKEYMAP', '1=1', 'Key map editor', 15008),
  ('OSLCINTERACTION', 'OSLCPROVIDER', 'OSLCINTERACTION', 'providername = :providername', 'Interactions with the provider', 15009),
  ('OSLCINTQUERY', 'OSLCINTERACTION', 'OSLCINTQUERY', 'interactionname = :interactionname and providername = :providername', 'Query terms', 15010),
  ('OSLCINTPREFILL', 'OSLCINTERACTION', 'OSLCINTPREFILL', 'interactionname = :interactionname and providername = :providername', 'Prefill of the creation dialog', 15013),
  ('OSLCLINK', 'MAXDOMAIN', 'OSLCLINK', 'objectname = ''MAXDOMAIN'' and objectuid = :maxdomainid', 'OSLC links of the domain', 15011),
  ('OSLCQUERYRESULT', 'MAXDOMAIN', 'OSLCQUERYRESULT', '1=1', 'Resources a query capability found for the domain', 15012),
  ('THISUSERDEFAULT', 'QUERY', 'DEFAULTQUERY', 'app = :app and clausename = :clausename and userid = :user', 'The query if it is the user''s default', 15014);

-- Object structures over the OSLC configuration and the consumer's providers, with their resources.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXOSLCRESOURCE', 'OSLC resources with their objects, attribute properties and saved queries', 'OSLC', NULL, NULL, 0, 15001),
  ('MXOSLCNSPREFIX', 'Namespace prefixes', 'OSLC', NULL, NULL, 0, 15002),
  ('MXOSLCCOMMONPROPS', 'Common OSLC properties', 'OSLC', NULL, NULL, 0, 15003),
  ('MXOSLCDOMAIN', 'OSLC domains', 'OSLC', NULL, NULL, 0, 15004),
  ('MXOSLCERRORMAP', 'HTTP status of errors', 'OSLC', NULL, NULL, 0, 15005),
  ('MXOSLCBUSRES', 'Bus resources', 'OSLC', NULL, NULL, 0, 15006),
  ('MXOSLCEXTMEDIATYPE', 'Media types of file extensions', 'OSLC', NULL, NULL, 0, 15007),
  ('MXOSLCPROVIDER', 'Outside OSLC providers with their interactions', 'OSLC', NULL, NULL, 0, 15008);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXOSLCRESOURCE', 'OSLCRESOURCE', 1, 0, NULL, 1, 15001),
  ('MXOSLCRESOURCE', 'OSLCRESOURCEDETAIL', 2, 1, 'OSLCRESOURCEDETAIL', 2, 15002),
  ('MXOSLCRESOURCE', 'OSOSLCMAP', 3, 2, 'OSOSLCMAP', 3, 15003),
  ('MXOSLCRESOURCE', 'OSLCQUERY', 4, 1, 'OSLCQUERY', 4, 15004),
  ('MXOSLCNSPREFIX', 'OSLCNSPREFIX', 1, 0, NULL, 1, 15005),
  ('MXOSLCCOMMONPROPS', 'OSLCCOMMONPROPS', 1, 0, NULL, 1, 15006),
  ('MXOSLCDOMAIN', 'OSLCDOMAIN', 1, 0, NULL, 1, 15007),
  ('MXOSLCERRORMAP', 'OSLCERRORMAP', 1, 0, NULL, 1, 15008),
  ('MXOSLCBUSRES', 'OSLCBUSRES', 1, 0, NULL, 1, 15009),
  ('MXOSLCEXTMEDIATYPE', 'OSLCEXTMEDIATYPE', 1, 0, NULL, 1, 15010),
  ('MXOSLCPROVIDER', 'OSLCPROVIDER', 1, 0, NULL, 1, 15011),
  ('MXOSLCPROVIDER', 'OSLCINTERACTION', 2, 1, 'OSLCINTERACTION', 2, 15012),
  ('MXOSLCPROVIDER', 'OSLCINTQUERY', 3, 2, 'OSLCINTQUERY', 3, 15013),
  ('MXOSLCPROVIDER', 'OSLCINTPREFILL', 4, 2, 'OSLCINTPREFILL', 4, 15014);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('OslcResource', 'MXOSLCRESOURCE', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15001),
  ('NamespacePrefix', 'MXOSLCNSPREFIX', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15002),
  ('CommonProperty', 'MXOSLCCOMMONPROPS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15003),
  ('OslcDomain', 'MXOSLCDOMAIN', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15004),
  ('ErrorMap', 'MXOSLCERRORMAP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15005),
  ('BusResource', 'MXOSLCBUSRES', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15006),
  ('ExtensionMediaType', 'MXOSLCEXTMEDIATYPE', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15007),
  ('OslcProvider', 'MXOSLCPROVIDER', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', NULL, 0, 15008);

-- The built-in common properties.
INSERT INTO OSLCCOMMONPROPS (OSLCPROPNAME, OSLCPROPNS, USERDEFINED, OSLCCOMMONPROPSID) VALUES
  ('title', 'http://purl.org/dc/terms/', 0, 15001),
  ('description', 'http://purl.org/dc/terms/', 0, 15002),
  ('identifier', 'http://purl.org/dc/terms/', 0, 15003),
  ('created', 'http://purl.org/dc/terms/', 0, 15004),
  ('modified', 'http://purl.org/dc/terms/', 0, 15005),
  ('shortTitle', 'http://open-services.net/ns/core#', 0, 15006);

-- Links whose record is gone are deleted every 10 seconds.
INSERT INTO CRONTASKDEF (CRONTASKNAME, CLASSNAME, DESCRIPTION, ACCESSLEVEL, CRONTASKDEFID) VALUES
  ('OSLCLINKDELETE', 'com.ibm.tivoli.maximo.oslc.consumer.OslcLinkDeleteCronTask', 'Deletes OSLC links whose record is gone', 'FULL', 15001);
INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('OSLCLINKDELETE', 'OSLCLINKDELETE01', 'OSLC link clean-up', '10s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 15001);

-- Messages of the OSLC configuration and the consumer (ids 15000-15099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('oslc', 'select_either', 'Give either a query clause name or a script name, not both.', 'BMXOS1001E', 1, 15001),
  ('oslc', 'bad_usage_uri', 'The usage URI {0} is not valid.', 'BMXOS1002E', 1, 15002),
  ('oslc', 'duplicate_usage_uri', 'The usage URI {0} is used more than once.', 'BMXOS1003E', 1, 15003),
  ('oslc', 'changeaftersave', 'The object structure of a saved resource can not be changed.', 'BMXOS1004E', 1, 15004),
  ('oslc', 'missingrequired', '{0} is required first.', 'BMXOS1005E', 1, 15005),
  ('oslc', 'invalikeymapformat', 'A key map is target=source pairs joined by &.', 'BMXOS1006E', 1, 15006),
  ('oslc', 'cannotdeletensprefix', 'A built-in namespace prefix can not be deleted.', 'BMXOS1007E', 1, 15007),
  ('oslc', 'cannotdeletensinuse', 'The namespace is in use: {0} {1} ({2}).', 'BMXOS1008E', 1, 15008),
  ('oslc', 'cannotdeletenprop', 'A built-in property can not be deleted.', 'BMXOS1009E', 1, 15009),
  ('oslc', 'cannotdeletepropsinuse', 'The property is in use by {0}.', 'BMXOS1010E', 1, 15010),
  ('oslc', 'oslcpropdoesnotexists', 'The property {0} of namespace {1} is not a common property. Add it?', 'BMXOS1011Y', 1, 15011),
  ('oslc', 'invalidqueryname', 'The application {0} has no public query {1}.', 'BMXOS1012E', 1, 15012),
  ('oslc', 'nospmatchfound', 'No service provider offers the resource type {0}.', 'BMXOS1013E', 1, 15013),
  ('oslc', 'NoDupOSLCEntries', 'The record {0} {1} is already linked to {2}.', 'BMXOS1014E', 1, 15014),
  ('oslc', 'nodiscoveryurl', 'The OSLC provider {0} has no end point to discover it through.', 'BMXOS1015E', 1, 15015),
  ('oslc', 'invalidregep', 'There is no end point {0} for the registry.', 'BMXOS1016E', 1, 15016),
  ('oslc', 'invalidrdfpath', 'The RDF path {0} is not valid.', 'BMXOS1017E', 1, 15017);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID)
  SELECT 'iface', v.K, v.T, v.I, 1, v.ID FROM (VALUES
    ('nomos', 'There is no object structure {0}.', 'BMXOS1018E', 15018),
    ('mosusewith', 'The object structure is for {0}, not for OSLC.', 'BMXOS1019E', 15019),
    ('InvalidColumn', '{0} is not a valid attribute.', 'BMXOS1020E', 15020),
    ('InvalidRelationshipName', 'There is no message group {0}.', 'BMXOS1021E', 15021),
    ('oslcloaderr', 'The OSLC configuration could not be loaded.', 'BMXOS1022E', 15022)) AS v(K, T, I, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXMESSAGES m WHERE m.MSGGROUP = 'iface' AND m.MSGKEY = v.K);

-- An outside OSLC provider: the stand-in oslcstub.OslcProviderServer on port 7070 (its change
-- requests), reached through the HTTP end point OSLCCM, with a selection dialog (its links put a
-- back-link dcterms:relation to the record into the request: UPDATEPROPNAME/NS), a creation
-- dialog and a query capability for the links of domains (MAXDOMAIN, relationship OSLCLINK), and
-- the resource type of change requests with its shape.
INSERT INTO MAXHANDLER (HANDLERNAME, HANDLERCLASSNAME, MAXHANDLERID)
  SELECT 'HTTP', 'psdi.iface.router.HTTPHandler', 15001 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXHANDLER WHERE HANDLERNAME = 'HTTP');
INSERT INTO MAXENDPOINT (ENDPOINTNAME, DESCRIPTION, HANDLERNAME, MAXENDPOINTID) VALUES
  ('OSLCCM', 'The OSLC change management provider', 'HTTP', 15001);
INSERT INTO MAXENDPOINTDTL (ENDPOINTNAME, PROPERTY, VALUE, PASSWORD, ALLOWOVERRIDE, MAXENDPOINTDTLID) VALUES
  ('OSLCCM', 'URL', 'http://127.0.0.1:7070/oslc/catalog', NULL, 1, 15001),
  ('OSLCCM', 'HTTPMETHOD', 'GET', NULL, 1, 15002);

INSERT INTO OSLCPROVIDER (PROVIDERNAME, DESCRIPTION, CATALOGURI, BASEURL, ENDPOINTNAME, USEREGISTRY, OSLCVERSION, NATIVEPREVIEW, OSLCPROVIDERID) VALUES
  ('CMSTUB', 'Change management (stand-in)', 'http://127.0.0.1:7070/oslc/catalog', 'http://127.0.0.1:7070/oslc/', 'OSLCCM', 0, '2.0', 0, 15001);

INSERT INTO OSLCRESOURCETYPES (RESOURCETYPE, RESOURCETYPEURI, SHAPEURI, DESCRIPTION, OSLCRESOURCETYPESID) VALUES
  ('CHANGEREQUEST', 'http://open-services.net/ns/cm#ChangeRequest', 'http://127.0.0.1:7070/oslc/shapes/changerequest', 'Change requests', 15001);

INSERT INTO OSLCINTERACTION (INTERACTIONNAME, PROVIDERNAME, DESCRIPTION, INTERACTIONTYPE, RESOURCETYPE, RESOURCETYPEURI, USAGE,
    APPNAME, APPOBJECT, LINKTYPE, LINKRELATION, LINKPROPNAME, LINKPROPLABEL, SELECTCLAUSE, UPDATEPROPNAME, UPDATEPROPNS, OSLCINTERACTIONID) VALUES
  ('SELDEFECT', 'CMSTUB', 'Link defects', 'SELECTIONDIALOG', 'CHANGEREQUEST', 'http://open-services.net/ns/cm#ChangeRequest',
    'http://open-services.net/ns/cm#defect', 'DOMAINADM', 'MAXDOMAIN', 'http://open-services.net/ns/cm#defect', 'OSLCLINK', NULL, NULL, NULL,
    'relation', 'http://purl.org/dc/terms/', 15001),
  ('NEWDEFECT', 'CMSTUB', 'Report a defect', 'CREATIONDIALOG', 'CHANGEREQUEST', 'http://open-services.net/ns/cm#ChangeRequest',
    'http://open-services.net/ns/cm#defect', 'DOMAINADM', 'MAXDOMAIN', 'http://open-services.net/ns/cm#defect', 'OSLCLINK', NULL, NULL, NULL, NULL, NULL, 15002),
  ('QRYDEFECT', 'CMSTUB', 'Defects named as the domain', 'QUERYCAPABILITY', 'CHANGEREQUEST', 'http://open-services.net/ns/cm#ChangeRequest',
    'http://open-services.net/ns/cm#defect', 'DOMAINADM', 'MAXDOMAIN', 'http://open-services.net/ns/cm#defect', 'OSLCQUERYRESULT',
    'rdfs:member', 'rdfs:member{dcterms:title}', 'dcterms:title', NULL, NULL, 15003);

INSERT INTO OSLCINTQUERY (INTERACTIONNAME, PROVIDERNAME, SEQUENCE, WHERECLAUSE, ORDERBY, OSLCINTQUERYID) VALUES
  ('QRYDEFECT', 'CMSTUB', 1, 'dcterms:title=:description', NULL, 15001);

INSERT INTO OSLCINTPREFILL (INTERACTIONNAME, PROVIDERNAME, RESPROPNAME, RESPROPNS, MAPEXPRESSION, RESOURCEREF, OSLCINTPREFILLID) VALUES
  ('NEWDEFECT', 'CMSTUB', 'title', 'http://purl.org/dc/terms/', ':description', 0, 15001);
