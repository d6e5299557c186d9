-- anywhere seed
-- Seed rows of the Anywhere admin objects and the content catalogue: the service ANYWHERE, the
-- dictionary rows with their set and field classes, the relationships the code names, the object
-- structures MXANYWHEREAPP, MXANYWHEREPROP and MXCATALOG with their OSLC resources, the application
-- CATALOG and the messages of the Anywhere admin (group awadmin). Ids 23000-23999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('ANYWHERE', 'com.ibm.cloudsmart.anywhere.admin.AnywhereService', 'Anywhere admin', 1, 23, 23001);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('ANYWHEREAPP', 'com.ibm.cloudsmart.anywhere.admin.AnywhereAppSet', 'Anywhere apps', 'ANYWHEREAPP', 'ANYWHERE', 1, 1, 23001),
  ('ANYWHERERESOURCE', 'com.ibm.cloudsmart.anywhere.admin.AnywhereResourceSet', 'Resources of Anywhere apps', 'ANYWHERERESOURCE', 'ANYWHERE', 1, 0, 23002),
  ('ANYWHERERESOURCEVALUE', 'com.ibm.cloudsmart.anywhere.admin.AnywhereResourceValueSet', 'Queries and groups of resources', 'ANYWHERERESOURCEVALUE', 'ANYWHERE', 1, 0, 23003),
  ('ANYWHEREPROPERTY', 'com.ibm.cloudsmart.anywhere.admin.AnywherePropertySet', 'Properties of Anywhere apps', 'ANYWHEREPROPERTY', 'ANYWHERE', 1, 1, 23004),
  ('ANYWHEREPROPVALUE', 'com.ibm.cloudsmart.anywhere.admin.AnywherePropValueSet', 'Property values of apps and groups', 'ANYWHEREPROPVALUE', 'ANYWHERE', 1, 0, 23005),
  ('ANYWHEREQUERY', 'com.ibm.cloudsmart.anywhere.admin.AnywhereQuerySet', 'New query of a resource value', NULL, 'ANYWHERE', 0, 0, 23006),
  ('CATALOG', 'com.ibm.ism.content.CatalogSet', 'Content catalogue', 'CATALOG', 'SYSTEM', 1, 1, 23007),
  ('MFMAILCFG', 'psdi.mbo.MboSet', 'Settings of the status update by mail', 'MFMAILCFG', 'SYSTEM', 1, 1, 23010),
  ('MFMAILSIG', 'psdi.mbo.MboSet', 'Subject signatures of very small device mails', 'MFMAILSIG', 'SYSTEM', 1, 1, 23011),
  ('MFMAILST', 'psdi.mbo.MboSet', 'Status matrix of the status update by mail', 'MFMAILST', 'SYSTEM', 1, 1, 23012),
  ('MFMAILTRACK', 'psdi.mbo.MboSet', 'Records whose status is updated by mail', 'MFMAILTRACK', 'SYSTEM', 1, 0, 23013);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID)
  SELECT 'COMMTEMPLATE', 'psdi.common.commtmplt.CommTemplateSet', 'Communication templates', 'COMMTEMPLATE', 'SYSTEM', 1, 1, 23014 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'COMMTEMPLATE');

-- The objects of object structures, read by the query dialog (unless already added).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID)
  SELECT 'MAXINTOBJDETAIL', 'psdi.mbo.MboSet', 'Objects of object structures', 'MAXINTOBJDETAIL', 'SYSTEM', 1, 0, 23008 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'MAXINTOBJDETAIL');

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 23000 AND 23999
    AND NOT EXISTS (SELECT 1 FROM MAXTABLE t WHERE t.TABLENAME = o.ENTITYNAME);

-- Attributes from the columns, as dd-seed.sql makes them.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE
           WHEN 'CHARACTER VARYING' THEN 'ALN' WHEN 'SMALLINT' THEN 'YORN' WHEN 'INTEGER' THEN 'INTEGER'
           WHEN 'BIGINT' THEN 'BIGINT' WHEN 'TIMESTAMP' THEN 'DATETIME' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' ELSE 'ALN' END,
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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 23000 AND 23999
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

-- The unique ids are filled by the framework; values of resources and properties have no other key.
UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT o.OBJECTNAME FROM MAXOBJECT o WHERE o.MAXOBJECTID BETWEEN 23001 AND 23999)
    AND a.ATTRIBUTENAME = a.OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1
  WHERE OBJECTNAME IN ('ANYWHERERESOURCEVALUE', 'ANYWHEREPROPVALUE', 'MFMAILCFG', 'MFMAILST', 'MFMAILTRACK') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER'
  WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 23001 AND 23999 AND OBJECTNAME <> 'MAXINTOBJDETAIL')
    AND ATTRIBUTENAME IN ('APPID', 'RESOURCEID', 'TYPE', 'MAXGROUPID', 'MAXTYPE', 'CHANGEBY', 'CONTENTTYPE', 'MBONAME', 'STATUS', 'NEXTSTATUS',
      'REPLYTEMPLATE', 'REPLYTEMPLATENOST', 'TEMPLATEID', 'OBJECTNAME');
UPDATE MAXATTRIBUTE SET MAXTYPE = 'INTEGER' WHERE OBJECTNAME = 'MFMAILTRACK' AND ATTRIBUTENAME = 'TYPE';

-- The query dialog: the new query's application, main object, name, where clause and description.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('ANYWHEREQUERY', 'APP', 1, 'UPPER', 10, 0, 0, 0, 'Application', 23001),
  ('ANYWHEREQUERY', 'OBJECTNAME', 2, 'UPPER', 30, 0, 0, 0, 'Object', 23002),
  ('ANYWHEREQUERY', 'CLAUSENAME', 3, 'ALN', 40, 0, 0, 0, 'Query', 23003),
  ('ANYWHEREQUERY', 'CLAUSE', 4, 'ALN', 4000, 0, 0, 0, 'Where clause', 23004),
  ('ANYWHEREQUERY', 'DESCRIPTION', 5, 'ALN', 100, 0, 0, 0, 'Description', 23005);

UPDATE MAXATTRIBUTE SET DOMAINID = 'ANYWHERERESTYPE' WHERE OBJECTNAME = 'ANYWHERERESOURCE' AND ATTRIBUTENAME = 'TYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'ANYWHEREPROPTYPE' WHERE OBJECTNAME = 'ANYWHEREPROPERTY' AND ATTRIBUTENAME = 'MAXTYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywhereResourceId'
  WHERE OBJECTNAME = 'ANYWHERERESOURCEVALUE' AND ATTRIBUTENAME = 'RESOURCEID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywhereQueryId'
  WHERE OBJECTNAME = 'ANYWHERERESOURCEVALUE' AND ATTRIBUTENAME = 'QUERYID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywhereResourceSort'
  WHERE OBJECTNAME = 'ANYWHERERESOURCEVALUE' AND ATTRIBUTENAME = 'SORT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywhereGroupId'
  WHERE OBJECTNAME IN ('ANYWHERERESOURCEVALUE', 'ANYWHEREPROPVALUE') AND ATTRIBUTENAME = 'MAXGROUPID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywherePropertyId'
  WHERE OBJECTNAME = 'ANYWHEREPROPVALUE' AND ATTRIBUTENAME = 'PROPID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywherePropertyValue'
  WHERE OBJECTNAME = 'ANYWHEREPROPVALUE' AND ATTRIBUTENAME = 'PROPVALUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.cloudsmart.anywhere.admin.FldAnywhereApp'
  WHERE OBJECTNAME = 'ANYWHEREQUERY' AND ATTRIBUTENAME = 'APP';

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('ANYWHERERESTYPE', 'Types of Anywhere resources', 'SYNONYM', 'UPPER', 10, 0, 1, 23001),
  ('ANYWHEREPROPTYPE', 'Types of Anywhere properties', 'SYNONYM', 'UPPER', 8, 0, 1, 23002);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('ANYWHERERESTYPE', 'LOOKUP', 'LOOKUP', 'A list the app looks values up in', 1, 23001),
  ('ANYWHERERESTYPE', 'TRANSEC', 'TRANSEC', 'Records the app works on', 1, 23002),
  ('ANYWHEREPROPTYPE', 'ALN', 'ALN', 'Text', 1, 23003),
  ('ANYWHEREPROPTYPE', 'INTEGER', 'INTEGER', 'Whole number', 1, 23004),
  ('ANYWHEREPROPTYPE', 'YORN', 'YORN', 'true or false', 1, 23005);

-- Resource values under their resource take its app, resource id and type.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('ANYWHERERESOURCE', 'ANYWHEREAPP', 'ANYWHERERESOURCE', 'appid = :appid', 'Resources of the app', 23001),
  ('ANYWHEREPROPVALUE', 'ANYWHEREAPP', 'ANYWHEREPROPVALUE', 'appid = :appid', 'Property values of the app', 23002),
  ('ANYWHERERESOURCEVALUE', 'ANYWHERERESOURCE', 'ANYWHERERESOURCEVALUE', 'appid = :appid and resourceid = :resourceid and type = :type', 'Values of the resource', 23003),
  ('ANYWHERERESOURCE', 'ANYWHERERESOURCEVALUE', 'ANYWHERERESOURCE', 'appid = :appid and resourceid = :resourceid', 'The resource of the value', 23004),
  ('ANYWHEREGROUP', 'ANYWHERERESOURCEVALUE', 'ANYWHERERESOURCEVALUE', 'appid = :appid and resourceid = :resourceid', 'Values of the same resource', 23005),
  ('MAXGROUP', 'ANYWHERERESOURCEVALUE', 'MAXGROUP', 'groupname = :maxgroupid', 'The group of the value', 23006),
  ('ANYWHEREQUERY', 'ANYWHERERESOURCEVALUE', 'ANYWHEREQUERY', '1=1', 'New query dialog', 23007),
  ('ANYWHEREPROPERTY', 'ANYWHEREPROPVALUE', 'ANYWHEREPROPERTY', 'propid = :propid', 'The property of the value', 23008),
  ('ANYWHEREGROUP', 'ANYWHEREPROPVALUE', 'ANYWHEREPROPVALUE', 'appid = :appid and propid = :propid', 'Values of the same property', 23009),
  ('MAXGROUP', 'ANYWHEREPROPVALUE', 'MAXGROUP', 'groupname = :maxgroupid', 'The group of the value', 23010);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID)
  SELECT 'GROUPUSER', 'MAXGROUP', 'GROUPUSER', 'groupname = :groupname', 'Users of the group', 23011 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXGROUP' AND NOT EXISTS (SELECT 1 FROM MAXRELATIONSHIP WHERE NAME = 'GROUPUSER' AND PARENT = 'MAXGROUP');

-- The application of the content catalogue (saved queries of CATALOG records are its queries).
INSERT INTO MAXAPPS (APP, DESCRIPTION, MAINTBNAME, MAXAPPSID) VALUES
  ('CATALOG', 'Content catalogue', 'CATALOG', 23001);

-- Object structures with their OSLC resources; the primary objects have no parent id.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXANYWHEREAPP', 'Anywhere apps with their resources, resource values and property values', 'OSLC', NULL, NULL, 0, 23001),
  ('MXANYWHEREPROP', 'Properties of Anywhere apps', 'OSLC', NULL, NULL, 0, 23002),
  ('MXCATALOG', 'Content catalogue', 'OSLC', NULL, 'CATALOG', 0, 23003);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXANYWHEREAPP', 'ANYWHEREAPP', 1, NULL, NULL, 1, 23001),
  ('MXANYWHEREAPP', 'ANYWHERERESOURCE', 2, 1, 'ANYWHERERESOURCE', 2, 23002),
  ('MXANYWHEREAPP', 'ANYWHERERESOURCEVALUE', 3, 2, 'ANYWHERERESOURCEVALUE', 3, 23003),
  ('MXANYWHEREAPP', 'ANYWHEREPROPVALUE', 4, 1, 'ANYWHEREPROPVALUE', 4, 23004),
  ('MXANYWHEREPROP', 'ANYWHEREPROPERTY', 1, NULL, NULL, 1, 23005),
  ('MXCATALOG', 'CATALOG', 1, NULL, NULL, 1, 23006);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('AnywhereApp', 'MXANYWHEREAPP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'appid,description', 0, 23001),
  ('AnywhereProperty', 'MXANYWHEREPROP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'propid,description', 0, 23002),
  ('Catalog', 'MXCATALOG', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'catalogname,description', 0, 23003);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('awadmin', 'duplicateProperty', 'The property {0} already has a value for the group {1}.', 'BMXAW0001E', 1, 23001),
  ('awadmin', 'duplicatePropertyNoGroup', 'The property {0} already has a value for every group.', 'BMXAW0002E', 1, 23002),
  ('awadmin', 'alreadyHaveGlobalProperty', 'The property {0} already has a value without a group.', 'BMXAW0003E', 1, 23003),
  ('awadmin', 'lastPropertyWithoutGroup', 'The last value without a group of a property can not get a group or be deleted.', 'BMXAW0004E', 1, 23004),
  ('awadmin', 'lastPropertyCannotDeleted', 'The last value of a property can not be deleted.', 'BMXAW0005E', 1, 23005),
  ('awadmin', 'duplicateResource', 'The resource {0} already has the query {1} for the group {2}.', 'BMXAW0006E', 1, 23006),
  ('awadmin', 'duplicateResourceNoGroup', 'The resource {0} already has the query {1} for every group.', 'BMXAW0007E', 1, 23007),
  ('awadmin', 'duplicateResourceNoQuery', 'The resource {0} already has a value for the group {1}.', 'BMXAW0008E', 1, 23008),
  ('awadmin', 'duplicateResourceNoGroupNoQuery', 'The resource {0} already has a value without query and group.', 'BMXAW0009E', 1, 23009),
  ('awadmin', 'duplicateSequence', 'Two values of a resource have the same sequence.', 'BMXAW0010E', 1, 23010),
  ('awadmin', 'alreadyHaveGlobalResource', 'The resource {0} already has a value without a group.', 'BMXAW0011E', 1, 23011),
  ('awadmin', 'lastResourceWithoutGroup', 'The last value without a group of a resource can not get a group or be deleted.', 'BMXAW0012E', 1, 23012),
  ('awadmin', 'noOtherResorceWithQuery', 'The last value of a resource can not be deleted.', 'BMXAW0013E', 1, 23013),
  ('awadmin', 'groupWarning', 'The user {0} is in the group {1} too, which the {3} values also use besides {2}.', 'BMXAW0014W', 1, 23014),
  ('awadmin', 'numericProperty', 'The property {0} takes a whole number.', 'BMXAW0015E', 1, 23015),
  ('awadmin', 'minNumericProperty', 'The property {0} takes at least {1}.', 'BMXAW0016E', 1, 23016),
  ('awadmin', 'maxNumericProperty', 'The property {0} takes at most {1}.', 'BMXAW0017E', 1, 23017),
  ('awadmin', 'booleanProperty', 'The property {0} takes true or false.', 'BMXAW0018E', 1, 23018),
  ('signature', 'queryNotUnique', 'A query of that name exists already.', 'BMXAW0019E', 1, 23019);

-- Status update by mail reply: a mail to the listener STLSNR (status@localhost) goes through the
-- process MFMAILST, whose action MFMAILSTUPD (MfMailSTUpdateHandler) applies it to its record and
-- replies from the record's status matrix (MFMAILST) and tracking entry (MFMAILTRACK).
INSERT INTO MFMAILCFG (SIGMEDIUM, SIGSMALL, VALUELISTBEGIN, VALUELISTEND, HTMLMAIL, GUIDANCEMEDIUM, GUIDANCESMALL, GUIDANCEVERYSMALL, MFMAILCFGID) VALUES
  ('[STATUS-M]', '[STATUS-S]', '#VALUELIST_BEGIN', '#VALUELIST_END', 0,
   'Change the values between the markers; STATUS takes the number of the next status.',
   'Reply with the number of the next status on the first line, then optionally the time (hhmm) and a memo.',
   'Reply with the number of the next status.', 23001);

INSERT INTO COMMTEMPLATE (TEMPLATEID, DESCRIPTION, SENDFROM, SENDTO, SUBJECT, MESSAGE, COMMTEMPLATEID) VALUES
  ('MFMAILERRADMINR', 'Error of the status update by mail, to the administrator', 'status@localhost', 'admin@localhost',
   'Status update by mail failed', 'A status update mail could not be processed:', 23001);

INSERT INTO ACTION (ACTION, DESCRIPTION, OBJECTNAME, TYPE, VALUE, PARAMETER, ACTIONID) VALUES
  ('MFMAILSTUPD', 'Update the status of a record from a reply mail', 'INBOUNDCOMM', 'CUSTOM', 'com.ibm.tivoli.maximo.mfmail.MfMailSTUpdateHandler', NULL, 23001);

INSERT INTO WFPROCESS (PROCESSNAME, PROCESSREV, DESCRIPTION, OBJECTNAME, ACTIVE, AUTOINITIATE, WFPROCESSID) VALUES
  ('MFMAILST', 1, 'A reply mail updates the status of its record', 'INBOUNDCOMM', 1, 0, 23001);
INSERT INTO WFNODE (PROCESSNAME, PROCESSREV, NODEID, NODETYPE, TITLE, XCOORDINATE, YCOORDINATE, WFNODEID) VALUES
  ('MFMAILST', 1, 1, 'START', 'Start', 0, 0, 23001),
  ('MFMAILST', 1, 2, 'STOP', 'Done', 1, 0, 23002);
INSERT INTO WFACTION (PROCESSNAME, PROCESSREV, ACTIONID, OWNERNODEID, MEMBERNODEID, ISPOSITIVE, INSTRUCTION, CONDITION, ACTION, WFACTIONID) VALUES
  ('MFMAILST', 1, 1, 1, 2, 1, NULL, NULL, 'MFMAILSTUPD', 23001);
INSERT INTO WFSTOP (PROCESSNAME, PROCESSREV, NODEID, WFSTOPID) VALUES
  ('MFMAILST', 1, 2, 23001);

INSERT INTO EMAILLSNR (EMAILLSNRNAME, EMAILADDRESS, MAILSERVER, PORT, SERVERTYPE, ACCOUNT, PASSWORD, PROCESSNAME, ACTIVE, EMAILLSNRID) VALUES
  ('STLSNR', 'status@localhost', 'localhost', 3110, 'POP3', 'status@localhost', 'status@localhost', 'MFMAILST', 1, 23001);
INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('LSNRCRON', 'LSNRCRON23', 'Reads the mailbox of the listener STLSNR', '30s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 23001);
INSERT INTO CRONTASKPARAM (CRONTASKNAME, INSTANCENAME, PARAMETER, VALUE, DISPVALUE, DESCRIPTION, CRONTASKPARAMID) VALUES
  ('LSNRCRON', 'LSNRCRON23', 'LSNRNAME', 'STLSNR', 'STLSNR', 'The e-mail listener whose mailbox is read', 23001);

-- The records whose status may be updated by mail keep their mails in their communication log.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('COMMLOG', 'SKDPROJECT', 'COMMLOG', 'ownertable = ''SKDPROJECT'' and ownerid = :skdprojectid', 'Communication log of the project', 23012);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID)
  SELECT 'mfmail', v.K, v.T, 'BMXMF' || LPAD(CAST(v.ID - 23100 AS VARCHAR(4)), 4, '0') || 'E', 1, v.ID FROM (VALUES
    ('notInboundComm', 'The status update by mail runs on mails (INBOUNDCOMM) only.', 23101),
    ('noUser', 'The person {0} the mail comes from has no user.', 23102),
    ('errorMailId', 'The mail from {0} sent {1} was not processed.', 23103),
    ('nobody', 'The mail has no text.', 23104),
    ('nosubj', 'The mail has no subject.', 23105),
    ('noMarker', 'The mail has no value list between its markers.', 23106),
    ('subjNoKey', 'The subject of the mail names no status update.', 23107),
    ('noNVPair', 'The value list of the mail has no NAME=value lines.', 23108),
    ('noPrimaryKey', 'The value list of the mail lacks the key of the record.', 23109),
    ('missingKeyAttr', 'The value list of the mail has no value for the key {0}.', 23110),
    ('noTargetMbo', 'There is no {0} record where {1}.', 23111),
    ('noUniqueTarget', 'The key of the mail finds more than one record.', 23112),
    ('noSecString', 'The value list of the mail lacks its LSNRIDVALUE.', 23113),
    ('noTrackEntryST', 'The record is not waiting for this mail (no tracking entry matches it).', 23114),
    ('notInTo', 'The mail comes from {0}, not from the address the last reply went to.', 23115),
    ('noAuthApp', 'The record has no application the mail could be processed in.', 23116),
    ('statusChanged', 'The status of the record changed since the last reply.', 23117),
    ('invalidKey', 'The mail may not change {0}.', 23118),
    ('noReplyTemplateST', 'No reply template for {0} in status {1}, answer {2}.', 23119),
    ('attrSetErr', '{0} could not be set to {1}.', 23120),
    ('attrValidateErr', 'The values of the mail are not valid.', 23121),
    ('changeStatusErr', 'The status could not be changed.', 23122),
    ('notAuth', 'The user may not update this record by mail.', 23123),
    ('noMboName', 'The value list of the mail names no object (LSNRAPPLIESTO).', 23124),
    ('IEnullMbo3', 'Internal error in {0}: no record.', 23125),
    ('templateHasNoSelKeyInBody', 'The template {0} of {1} has no @@SELECTIONLIST@@.', 23126),
    ('templateHasNoKeyInBody', 'The template {0} of {1} has no @@SELECTIONLIST@@; the list is appended.', 23127),
    ('templateHasNoListKeyInReplyBody', 'The template {0} of {1} has no @@OBJID@@; the keys are appended.', 23128),
    ('missingKeySubj', 'The subject needs {0} key values after the signature.', 23129),
    ('nobodyST', 'The mail has no text.', 23130),
    ('noStatusLine', 'The first line of the mail names no status.', 23131),
    ('statusNotNumber', '{0} is not the number of a status.', 23132),
    ('noReplyTmpltSTH', 'The reply template {1} of {0} does not exist.', 23133),
    ('noStNumSTH', '{0} in status {1} has no answer {2}.', 23134),
    ('NextStatusNotDefined', '{0} in status {1}: answer {2} has no next status.', 23135),
    ('trackEntryMarkedCompletedST', 'The status update by mail of the record is already complete.', 23136),
    ('noCtrlSTsend', '{0} in status {1} is not in the status matrix.', 23137),
    ('timeFmtErr', '{0} is not a time (hhmm).', 23138)) AS v(K, T, ID);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID)
  SELECT 'commlog', 'sendfailed', 'The mail could not be sent.', 'BMXMF0039E', 1, 23139 FROM MAXOBJECT
  WHERE OBJECTNAME = 'MAXOBJECT' AND NOT EXISTS (SELECT 1 FROM MAXMESSAGES WHERE MSGGROUP = 'commlog' AND MSGKEY = 'sendfailed');
