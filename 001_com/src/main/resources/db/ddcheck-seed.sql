-- Runs last: the dictionary as the integrity checker reads it.
-- MAXVARTYPE rows of the system variables that the seeds set.
INSERT INTO MAXVARTYPE (VARNAME, VARTYPE, DESCRIPTION, DEFAULTVALUE, MAXVARTYPEID) VALUES
  ('MAXUPG', 'SYSTEM', 'Kept for the whole system', NULL, 29001),
  ('MXSYSID', 'SYSTEM', 'Kept for the whole system', NULL, 29002),
  ('MLSUPPORTED', 'SYSTEM', 'Kept for the whole system', NULL, 29003),
  ('ALLUSERGROUP', 'SYSTEM', 'Kept for the whole system', NULL, 29004),
  ('PLUSSGISENB', 'SYSTEM', 'Kept for the whole system', NULL, 29005),
  ('SAADDRESSMASTER', 'SYSTEM', 'Kept for the whole system', NULL, 29006),
  ('SACOORDLATLONG', 'SYSTEM', 'Kept for the whole system', NULL, 29007),
  ('SADETAILREQ', 'SYSTEM', 'Kept for the whole system', NULL, 29008),
  ('SAINFOEDITABLE', 'SYSTEM', 'Kept for the whole system', NULL, 29009);

-- PERSON is keyed by PERSONID; its unique id column is PERSONUID.
UPDATE MAXTABLE SET UNIQUECOLUMNNAME = 'PERSONUID' WHERE TABLENAME = 'PERSON';
UPDATE MAXATTRIBUTE SET REQUIRED = 1, PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'PERSON' AND ATTRIBUTENAME = 'PERSONID';
UPDATE MAXATTRIBUTE SET REQUIRED = 0 WHERE OBJECTNAME = 'PERSON' AND ATTRIBUTENAME = 'PERSONUID';

-- Attributes that are no key column have no key sequence; the values of these domains are upper case.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = NULL WHERE PRIMARYKEYCOLSEQ = 0;
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN' AND DOMAINID IN ('PROPSECURELEVEL', 'CRONACCESS', 'LOGLEVEL', 'ASSETTRANSTYPE', 'ISSUETYP');

-- As on every other table, the row stamp column is no attribute.
DELETE FROM MAXATTRIBUTE WHERE OBJECTNAME = 'MAXROWSTAMP' AND ATTRIBUTENAME = 'ROWSTAMP';

-- The unique indexes and keys of the tables, as the index dictionary.
INSERT INTO MAXSYSINDEXES (NAME, TBNAME, UNIQUERULE, MAXSYSINDEXESID)
  SELECT i.INDEX_NAME, i.TABLE_NAME, 'U', NEXT VALUE FOR MAXSEQ FROM INFORMATION_SCHEMA.INDEXES i JOIN MAXTABLE t ON t.TABLENAME = i.TABLE_NAME
  WHERE i.TABLE_SCHEMA = CURRENT_SCHEMA AND i.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX');
INSERT INTO MAXSYSKEYS (IXNAME, COLNAME, COLSEQ, ORDERING, MAXSYSKEYSID)
  SELECT c.INDEX_NAME, c.COLUMN_NAME, c.ORDINAL_POSITION, 'A', NEXT VALUE FOR MAXSEQ FROM INFORMATION_SCHEMA.INDEX_COLUMNS c
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.INDEX_NAME IN (SELECT NAME FROM MAXSYSINDEXES);

-- The table of each persistent attribute.
UPDATE MAXATTRIBUTE a SET ENTITYNAME = (SELECT o.ENTITYNAME FROM MAXOBJECT o WHERE o.OBJECTNAME = a.OBJECTNAME AND o.PERSISTENT = 1)
  WHERE a.PERSISTENT = 1;

-- Attribute numbers run 1, 2, 3 ... within each object, in the order the seeds gave them (column
-- positions, then 100 and up for the attributes without a column).
MERGE INTO MAXATTRIBUTE a USING
  (SELECT OBJECTNAME, ATTRIBUTENAME, ROW_NUMBER() OVER (PARTITION BY OBJECTNAME ORDER BY ATTRIBUTENO) N FROM MAXATTRIBUTE) r
  ON a.OBJECTNAME = r.OBJECTNAME AND a.ATTRIBUTENAME = r.ATTRIBUTENAME
  WHEN MATCHED AND a.ATTRIBUTENO <> r.N THEN UPDATE SET ATTRIBUTENO = r.N;

-- Texts of the reports on planted faults of the integrity checker's full run.
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configdb', 'COLUMNNOTDBCOLUMN', 'The attribute {0} has no column in the database.', 'BMXZZ2901E', 1, 29001),
  ('configdb', 'workflowLoop', 'From the process {0} on, the process {1} is called again:', 'BMXZZ2902E', 1, 29002),
  ('configdb', 'MissingWFRev', 'The process {0} that {1} calls has no active revision:', 'BMXZZ2903E', 1, 29003);
