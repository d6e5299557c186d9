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

-- The table of each persistent attribute.
UPDATE MAXATTRIBUTE a SET ENTITYNAME = (SELECT o.ENTITYNAME FROM MAXOBJECT o WHERE o.OBJECTNAME = a.OBJECTNAME AND o.PERSISTENT = 1)
  WHERE a.PERSISTENT = 1;

-- Attribute numbers run 1, 2, 3 ... within each object, in the order the seeds gave them (column
-- positions, then 100 and up for the attributes without a column).
MERGE INTO MAXATTRIBUTE a USING
  (SELECT OBJECTNAME, ATTRIBUTENAME, ROW_NUMBER() OVER (PARTITION BY OBJECTNAME ORDER BY ATTRIBUTENO) N FROM MAXATTRIBUTE) r
  ON a.OBJECTNAME = r.OBJECTNAME AND a.ATTRIBUTENAME = r.ATTRIBUTENAME
  WHEN MATCHED AND a.ATTRIBUTENO <> r.N THEN UPDATE SET ATTRIBUTENO = r.N;
