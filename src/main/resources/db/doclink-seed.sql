-- Seed rows of the attachments (doclinks): the DOCLINK service, the objects DOCLINKS, DOCINFO,
-- DOCTYPES, OSLCEXTMEDIATYPE and OSLCTRANSACTION with their attributes and relationships, the
-- URL types, one document type, the folder of attached files, the media types of common file
-- extensions, the attachments of cron tasks in the object structure MXCRONTASK
-- (/oslc/os/mxcrontask/{id}/DOCLINKS) and the messages of attachment uploads. Ids 5000-5999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('DOCLINK', 'psdi.app.doclink.DoclinkService', 'Attachments: documents and their links to records', 1, 10, 5001);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('URLTYPE', 'Kinds of attached documents', 'SYNONYM', 'UPPER', 20, 0, 1, 5001);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('URLTYPE', 'FILE', 'FILE', 'A file kept on the server', 1, 5001),
  ('URLTYPE', 'WWW', 'WWW', 'A web address', 1, 5002);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('DOCLINKS', 'psdi.app.doclink.DoclinksSet', 'Attachments of records', 'DOCLINKS', 'DOCLINK', 5001),
  ('DOCINFO', 'psdi.mbo.MboSet', 'Attached documents', 'DOCINFO', 'DOCLINK', 5002),
  ('DOCTYPES', 'psdi.mbo.MboSet', 'Document types', 'DOCTYPES', 'DOCLINK', 5003),
  ('OSLCEXTMEDIATYPE', 'psdi.mbo.MboSet', 'Media types of file extensions', 'OSLCEXTMEDIATYPE', 'SYSTEM', 5004),
  ('OSLCTRANSACTION', 'psdi.mbo.MboSet', 'Transaction ids of OSLC requests', 'OSLCTRANSACTION', 'SYSTEM', 5005);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.OBJECTNAME IN ('DOCLINKS', 'DOCINFO', 'DOCTYPES', 'OSLCEXTMEDIATYPE', 'OSLCTRANSACTION');

-- Attributes from the columns, as dd-seed.sql makes them.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE
           WHEN 'CHARACTER VARYING' THEN 'ALN' WHEN 'CHARACTER' THEN 'ALN'
           WHEN 'SMALLINT' THEN 'YORN' WHEN 'INTEGER' THEN 'INTEGER' WHEN 'BIGINT' THEN 'BIGINT'
           WHEN 'TIMESTAMP' THEN 'DATETIME' ELSE 'ALN' END,
         CASE WHEN c.DATA_TYPE IN ('CHARACTER VARYING', 'CHARACTER') THEN c.CHARACTER_MAXIMUM_LENGTH
              WHEN c.DATA_TYPE = 'SMALLINT' THEN 1 WHEN c.DATA_TYPE = 'INTEGER' THEN 12 WHEN c.DATA_TYPE = 'BIGINT' THEN 19 ELSE 0 END,
         0, CASE WHEN c.IS_NULLABLE = 'NO' THEN 1 ELSE 0 END, 1,
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME,
         COALESCE((SELECT k.ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k
                    JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON t.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND t.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA
                    WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA AND k.TABLE_NAME = c.TABLE_NAME
                      AND k.COLUMN_NAME = c.COLUMN_NAME), 0),
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA
    AND o.OBJECTNAME IN ('DOCLINKS', 'DOCINFO', 'DOCTYPES', 'OSLCEXTMEDIATYPE', 'OSLCTRANSACTION');

-- The unique ids are filled by the framework and are no keys of their own.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN ('DOCLINKS', 'DOCINFO', 'DOCTYPES', 'OSLCEXTMEDIATYPE', 'OSLCTRANSACTION') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME = 'DOCLINKS' AND ATTRIBUTENAME = 'OWNERTABLE';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER', DOMAINID = 'URLTYPE' WHERE OBJECTNAME = 'DOCINFO' AND ATTRIBUTENAME = 'URLTYPE';
-- Who made a link and when.
UPDATE MAXATTRIBUTE SET DEFAULTVALUE = '&SYSDATE&' WHERE OBJECTNAME = 'DOCLINKS' AND ATTRIBUTENAME IN ('CREATEDATE', 'CHANGEDATE');
UPDATE MAXATTRIBUTE SET DEFAULTVALUE = '&USERNAME&' WHERE OBJECTNAME = 'DOCLINKS' AND ATTRIBUTENAME IN ('CREATEBY', 'CHANGEBY');

-- The values of its document a link shows, and the two a new link makes its document with.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, DOMAINID, TITLE, MAXATTRIBUTEID) VALUES
  ('DOCLINKS', 'DESCRIPTION', 100, 'ALN', 254, 0, 0, 0, NULL, 'Description of the document', 5001),
  ('DOCLINKS', 'URLTYPE', 101, 'UPPER', 20, 0, 0, 0, 'URLTYPE', 'Kind of document', 5002),
  ('DOCLINKS', 'URLNAME', 102, 'ALN', 512, 0, 0, 0, NULL, 'File or web address', 5003),
  ('DOCLINKS', 'NEWURLNAME', 103, 'ALN', 512, 0, 0, 0, NULL, 'File or web address of a new document', 5004),
  ('DOCLINKS', 'ADDINFO', 104, 'YORN', 1, 0, 0, 0, NULL, 'Make the document on save', 5005);

-- Attachments of cron tasks, and the document of a link.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('DOCLINKS', 'CRONTASKDEF', 'DOCLINKS', 'ownertable = ''CRONTASKDEF'' and ownerid = :crontaskdefid', 'Attachments of the cron task', 5001),
  ('DOCINFO', 'DOCLINKS', 'DOCINFO', 'docinfoid = :docinfoid', 'The attached document', 5002);

-- The attachments of a cron task are a child of the object structure MXCRONTASK.
INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXCRONTASK', 'DOCLINKS', 4, 1, 'DOCLINKS', 4, 5001);

INSERT INTO DOCTYPES (DOCTYPE, DESCRIPTION, DEFAULTFILEPATH, DOCTYPESID) VALUES
  ('Attachments', 'Files attached to records', NULL, 5001);

-- The folder of attached files whose document type names none (relative to the working folder).
INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.doclink.doctypes.defpath', 'Folder of attached files whose document type names no folder', 'ALN', 5001);

INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.doclink.doctypes.defpath', 'COMMON', './doclinks', 5001);

INSERT INTO OSLCEXTMEDIATYPE (EXTENSION, MEDIATYPE, OSLCEXTMEDIATYPEID) VALUES
  ('.txt', 'text/plain', 5001),
  ('.csv', 'text/csv', 5002),
  ('.htm', 'text/html', 5003),
  ('.html', 'text/html', 5004),
  ('.xml', 'application/xml', 5005),
  ('.json', 'application/json', 5006),
  ('.pdf', 'application/pdf', 5007),
  ('.zip', 'application/zip', 5008),
  ('.png', 'image/png', 5009),
  ('.jpg', 'image/jpeg', 5010),
  ('.jpeg', 'image/jpeg', 5011),
  ('.gif', 'image/gif', 5012);

-- Messages of attachment uploads (ids 5000-5099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('jspmessages', 'contentLengthExceedsLimit', 'The file is larger than the limit of {0} MB.', 'BMXDL0001E', 1, 5001),
  ('iface', 'errorinerror', 'The folder of the attached file could not be created.', 'BMXDL0002E', 1, 5002),
  ('doclink', 'errorattachdocinvalidchars', 'The file name contains {0}, which a file name may not contain.', 'BMXDL0003E', 1, 5003),
  ('doclink', 'errordoclinkinvalidextension', 'Files with the extension {0} can not be attached.', 'BMXDL0004E', 1, 5004);
