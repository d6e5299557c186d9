-- integrity seed
-- Texts of the integrity checker's report lines (ValidateLogger: an error or warning line
-- wraps the check's own text; IntegrityChecker: the repair hints).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configdb', 'valerror', 'Error: {0}', 'BMXZZ1300E', 1, 13000),
  ('configdb', 'warning', 'Warning: {0}', 'BMXZZ1301W', 1, 13001),
  ('configdb', 'UseRepairMode', 'This problem can be repaired: run the checker with -r.', 'BMXZZ1302I', 1, 13002);

-- Texts of the ancestor check (CORRUPTANC without its id, as the check's own text).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configdb', 'CHECKINGANCESTORTABLES', 'Checking the ancestor tables.', 'BMXZZ1303I', 1, 13003),
  ('configdb', 'CORRUPTANC', 'The ancestor table {0} is corrupt: refill it.', 'BMXZZ1304E', 0, 13004);

-- Titles and problems of the other checks.
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configdb', 'verifydomain', 'Checking the domains.', 'BMXZZ2720I', 1, 27020),
  ('configdb', 'verifyapp', 'Checking that each application has a main table.', 'BMXZZ2721I', 1, 27021),
  ('configdb', 'verifyconfig', 'Checking the configuration tables.', 'BMXZZ2722I', 1, 27022),
  ('configdb', 'chkworkflowloop', 'Checking the workflow processes for loops.', 'BMXZZ2723I', 1, 27023),
  ('configdb', 'checkWogenTable', 'Checking the WOGEN table.', 'BMXZZ2724I', 1, 27024),
  ('configdb', 'verifysameas', 'Checking the SameAs attributes.', 'BMXZZ2725I', 1, 27025),
  ('configdb', 'verifycolval', 'Checking the columns of value lists and autokeys.', 'BMXZZ2726I', 1, 27026),
  ('configdb', 'mxuniqueid', 'Checking the unique id columns and their indexes.', 'BMXZZ2727I', 1, 27027),
  ('configdb', 'secureusers', 'Checking the users and their security groups.', 'BMXZZ2728I', 1, 27028),
  ('configdb', 'securegroups', 'Checking the authorizations of the security groups.', 'BMXZZ2729I', 1, 27029),
  ('configdb', 'mxusergroups', 'Checking that group memberships name defined groups.', 'BMXZZ2730I', 1, 27030),
  ('configdb', 'chkmxcols', 'Checking that persistent attributes belong to persistent objects.', 'BMXZZ2731I', 1, 27031),
  ('configdb', 'NOAPPMAINTABLE', 'Applications without a main table:', 'BMXZZ2732E', 1, 27032),
  ('configdb', 'workflowLoop', 'The workflow process {0} reaches itself again through {1}:', 'BMXZZ2733E', 1, 27033),
  ('configdb', 'MissingWFRev', 'The workflow process {0}, reached from {1}, has no revision:', 'BMXZZ2734E', 1, 27034),
  ('configdb', 'MISSINGSAMEAS', 'Attributes whose SameAs attribute does not exist:', 'BMXZZ2735E', 1, 27035),
  ('configdb', 'ROOTANDSAMEAS', 'Attributes that are the same as another attribute and the target of others:', 'BMXZZ2736E', 1, 27036),
  ('configdb', 'MISMATCHSAMEAS', 'Attributes whose type, length or scale differ from their SameAs attribute:', 'BMXZZ2737E', 1, 27037),
  ('configdb', 'MISMATCHMUSTBE', 'Attributes whose Must-Be differs from their SameAs attribute:', 'BMXZZ2738E', 1, 27038),
  ('configdb', 'MISSINGDOMAIN', 'The column {0} names the domain {1}, which does not exist.', 'BMXZZ2739E', 1, 27039),
  ('configdb', 'BADDOMAINDATADEF', 'The column {0} ({1}) does not match its domain {2} ({3}).', 'BMXZZ2740E', 1, 27040),
  ('configdb', 'BADDOMAINDATADEFW', 'The column {0} ({1}) differs in case from its domain {2} ({3}).', 'BMXZZ2741W', 1, 27041),
  ('configdb', 'DomainDataTooBig', 'The values of the domain {1} do not fit the column {0}.', 'BMXZZ2742E', 1, 27042),
  ('configdb', 'BADVALUELISTVALUE', 'The column {0} holds values that are not in its domain {1}.', 'BMXZZ2743E', 1, 27043),
  ('configdb', 'COLUMNWOAUTOKEY', 'The column {0}.{1} names the autokey {2}, which does not exist.', 'BMXZZ2744E', 1, 27044),
  ('configdb', 'MAXPRIVSWOUSER', 'Users in the {0} table who are not in MAXUSER:', 'BMXZZ2745E', 1, 27045),
  ('configdb', 'GLTOOBIG', 'GL columns longer than the GL account of the chart of accounts:', 'BMXZZ2746E', 1, 27046),
  ('configdb', 'GLTOOSMALL', 'GL columns shorter than the GL account of the chart of accounts:', 'BMXZZ2747E', 1, 27047),
  ('configdb', 'COLUMNNOTMAXCOLUMN', 'Database columns that are not attributes:', 'BMXZZ2748E', 1, 27048),
  ('configdb', 'COLUMNNOTDBCOLUMN', 'The attribute {0} has no database column.', 'BMXZZ2749E', 1, 27049),
  ('configdb', 'COLUMNMISDEFINED', 'An attribute does not match its database column:', 'BMXZZ2750E', 1, 27050),
  ('configdb', 'NOVALUELISTVALUES', 'Value list domains without values:', 'BMXZZ2751E', 1, 27051),
  ('configdb', 'NODOMAINVALUES', 'The domain {0} ({1}) has no values or no complete definition.', 'BMXZZ2752E', 1, 27052),
  ('configdb', 'BADDOMAINDEF', 'The domain {0} of type {1} can not have the data type {2}.', 'BMXZZ2753E', 1, 27053),
  ('configdb', 'UNKNOWNDOMAINTYPE', 'The domain {0} has the unknown domain type {1}.', 'BMXZZ2754E', 1, 27054),
  ('configdb', 'CONFIGMISMATCH', 'The {0} row {2} and its {1} row differ in {3}: {4} and {5}.', 'BMXZZ2755E', 1, 27055),
  ('configdb', 'USRGRPNOTMAXGRP', 'Group memberships that name an undefined group:', 'BMXZZ2757E', 1, 27057),
  ('system', 'validate01', 'The user {0} is a member of the undefined group {1}.', 'BMXZZ2758E', 1, 27058),
  ('configdb', 'USERWOMAXPRIVS', 'Users who belong to no security group:', 'BMXZZ2759E', 1, 27059),
  ('configdb', 'MAXPRIVSWOGRP', 'Groups with authorizations but no members:', 'BMXZZ2760W', 1, 27060),
  ('configdb', 'PERSISTENTCOLUMNWOTABLE', 'Persistent attributes of objects that are not persistent:', 'BMXZZ2761E', 1, 27061),
  ('configdb', 'NOUNIQUECOLUMN', 'Tables without a unique id column:', 'BMXZZ2762E', 1, 27062),
  ('configdb', 'UNIQUECOLUMNNOTBIGINT', 'Tables whose unique id column is not BIGINT:', 'BMXZZ2763W', 1, 27063),
  ('configdb', 'NOUNIQUECOLUMNINDEX', 'Tables without a unique index on their unique id column:', 'BMXZZ2764W', 1, 27064);

-- Dictionary rows of the asset and ancestor tables and of the index keys.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('ASSET', 'psdi.mbo.MboSet', 'Assets', 'ASSET', 'SYSTEM', 1, 1, 13001),
  ('ASSETANCESTOR', 'psdi.mbo.MboSet', 'Ancestors of assets', 'ASSETANCESTOR', 'SYSTEM', 1, 0, 13002),
  ('MAXSYSKEYS', 'psdi.mbo.MboSet', 'Key columns of indexes', 'MAXSYSKEYS', 'SYSTEM', 1, 0, 13003),
  ('TENANTREG', 'psdi.app.system.TenantRegSet', 'Registered tenants', 'TENANTREG', 'SYSTEM', 1, 1, 13004),
  ('TENANTROINFO', 'psdi.mbo.MboSet', 'Directory entries of tenants', 'TENANTROINFO', 'SYSTEM', 1, 0, 13005);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME,
         (SELECT MIN(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c
           WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = o.ENTITYNAME
             AND c.COLUMN_NAME IN (o.ENTITYNAME || 'ID', o.ENTITYNAME || 'UID')),
         o.MAXOBJECTID
  FROM MAXOBJECT o WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 13000 AND 13999;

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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 13000 AND 13999;

UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 13000 AND 13999)
    AND EXISTS (SELECT 1 FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME
                WHERE o.OBJECTNAME = a.OBJECTNAME AND t.UNIQUECOLUMNNAME = a.ATTRIBUTENAME);

UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN'
  AND OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 13000 AND 13999)
  AND ATTRIBUTENAME IN ('ASSETNUM', 'PARENT', 'ANCESTOR', 'SITEID', 'ORGID', 'IXNAME', 'COLNAME', 'TENANTCODE', 'TENANTDBUSERID');

-- The sequence the ancestor refill takes its unique ids from.
INSERT INTO MAXSEQUENCE (TBNAME, NAME, MAXRESERVED, SEQUENCENAME, MAXSEQUENCEID) VALUES
  ('ASSETANCESTOR', 'ASSETANCESTORID', 0, 'ASSETANCESTORSEQ', 13001);
INSERT INTO DUMMY_TABLE (DUMMY) VALUES (1);

-- A three-level asset tree (A1 > A2 > A3) with its ancestor rows.
INSERT INTO ASSET (ASSETNUM, DESCRIPTION, PARENT, CHILDREN, SITEID, ORGID, ASSETUID) VALUES
  ('IC-A1', 'Pump station', NULL, 1, 'BEDFORD', 'EAGLENA', 13001),
  ('IC-A2', 'Pump', 'IC-A1', 1, 'BEDFORD', 'EAGLENA', 13002),
  ('IC-A3', 'Pump motor', 'IC-A2', 0, 'BEDFORD', 'EAGLENA', 13003);

INSERT INTO ASSETANCESTOR (ANCESTOR, ASSETNUM, HIERARCHYLEVELS, SITEID, ORGID, ASSETANCESTORID) VALUES
  ('IC-A1', 'IC-A1', 0, 'BEDFORD', 'EAGLENA', 13001),
  ('IC-A1', 'IC-A2', 1, 'BEDFORD', 'EAGLENA', 13002),
  ('IC-A2', 'IC-A2', 0, 'BEDFORD', 'EAGLENA', 13003),
  ('IC-A1', 'IC-A3', 2, 'BEDFORD', 'EAGLENA', 13004),
  ('IC-A2', 'IC-A3', 1, 'BEDFORD', 'EAGLENA', 13005),
  ('IC-A3', 'IC-A3', 0, 'BEDFORD', 'EAGLENA', 13006);

-- Multi-tenancy: assets are kept per tenant; the master (the program's own database user) and two
-- tenants, each with one asset of its own.
UPDATE MAXTABLE SET STORAGETYPE = 4 WHERE TABLENAME = 'ASSET';

INSERT INTO TENANTREG (TENANTID, TENANTCODE, TENANTDBUSERID, TENANTREGID) VALUES
  (0, 'MASTER', 'MAXIMO', 13001),
  (3, 'ACME', 'ICACME', 13002),
  (4, 'BETA', 'ICBETA', 13003);

INSERT INTO ICACME.ASSET (ASSETNUM, SITEID, TENANTID, ASSETUID) VALUES ('ACME-1', 'ACME', 3, 13001);
INSERT INTO ICBETA.ASSET (ASSETNUM, SITEID, TENANTID, ASSETUID) VALUES ('BETA-1', 'BETA', 4, 13001);

-- Tenant registration: the database user the landlord's tenants are first saved with, and the
-- texts of its refusals.
INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.mt.db.adminuser', 'Database user of the landlord, refused as a tenant database user', 'ALN', 13900);
INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.mt.db.adminuser', 'COMMON', 'MAXIMO', 13900);
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('tenantreg', 'tenantDbUserIdUnavailable', 'The database user ID is already taken.', 'BMXZZ1390E', 1, 13900),
  ('tenantreg', 'invalidDbLogon', 'The database user ID {0} cannot log on.', 'BMXZZ1391E', 1, 13901),
  ('tenantreg', 'invalidSecurityGroups', 'The admin, all-users and new-user groups must differ.', 'BMXZZ1392E', 1, 13902),
  ('tenantreg', 'tenantDbUserDoesNotExist', 'The database user ID does not exist yet: create it?', 'BMXZZ1393I', 1, 13903);
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('tenantreg', 'invalidTenantDbUserIdName', 'The database user ID must start with a letter and hold only letters, digits and the characters . @ $ _ -', 'BMXZZ2756E', 1, 27056);

-- The field classes of a tenant's database user id and base DN, and where the base DN is read.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.system.FldTenantDbUserId' WHERE OBJECTNAME = 'TENANTREG' AND ATTRIBUTENAME = 'TENANTDBUSERID';
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, MAXATTRIBUTEID) VALUES
  ('TENANTREG', 'BASEDN', 100, 'ALN', 256, 0, 0, 0, 'Base DN', 'psdi.app.system.FldTenantBaseDn', 13001);
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('TENANTROINFOREL', 'TENANTREG', 'TENANTROINFO', 'tenantid = :tenantid', 'Directory entry of the tenant', 13001);

-- What a new tenant's registration copies and sets: the landlord's integration user, the date
-- expression of its SQL, and the group new users join (its tenant copy of MAXVARS is set to the
-- tenant's own groups).
INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.int.dfltuser', 'Default integration user', 'ALN', 13901),
  ('mxe.db.systemdateformat', 'SQL expression of the current date and time', 'ALN', 13902);
INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.int.dfltuser', 'COMMON', 'MAXADMIN', 13901),
  ('mxe.db.systemdateformat', 'COMMON', 'current timestamp', 13902);
INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE, MAXVARSID) VALUES
  ('NEWUSERGROUP', 'MAXDEFLTREG', 'SYSTEM', 13001);
INSERT INTO MAXVARTYPE (VARNAME, VARTYPE, DESCRIPTION, DEFAULTVALUE, MAXVARTYPEID) VALUES
  ('NEWUSERGROUP', 'SYSTEM', 'Kept for the whole system', NULL, 13001),
  ('MTENABLED', 'SYSTEM', 'Kept for the whole system', NULL, 13002);
