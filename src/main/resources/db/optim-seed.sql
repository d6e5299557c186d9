-- optim seed
-- The OPTIMIZATION service, the run-status objects, the optimisation cron tasks with an instance
-- of each kind for the demonstration project OPTDEMO (scenario BASE, application MXDEMO, whose
-- package mxodmepackages/MXDEMO.zip is read into MXODMAPPPKG at start), the mail templates the
-- cron tasks send, the ODMESTATUS and COMMTMPLTSTATUS domains and the messages runs show.
-- Ids 25000-25499.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('OPTIMIZATION', 'com.ibm.tivoli.maximo.optimization.service.OptimizationService', 'Optimisation applications: package import, deployment, solves', 1, 22, 25000);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('SKDODMERUN', 'psdi.mbo.MboSet', 'Optimisation runs of projects', 'SKDODMERUN', 'SCHEDULER', 25000),
  ('SKDODMEMSG', 'psdi.mbo.MboSet', 'Messages of optimisation runs', 'SKDODMEMSG', 'SCHEDULER', 25001);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.MAXOBJECTID BETWEEN 25000 AND 25499
    AND NOT EXISTS (SELECT 1 FROM MAXTABLE t WHERE t.TABLENAME = o.ENTITYNAME);

-- Attributes from the columns, as dd-seed.sql makes them.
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
         CASE WHEN c.COLUMN_DEFAULT LIKE 'NEXT VALUE%' THEN NULL ELSE REPLACE(c.COLUMN_DEFAULT, '''', '') END, c.COLUMN_NAME,
         COALESCE((SELECT k.ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k
                    JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON t.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND t.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA
                    WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA AND k.TABLE_NAME = c.TABLE_NAME
                      AND k.COLUMN_NAME = c.COLUMN_NAME), 0),
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.MAXOBJECTID BETWEEN 25000 AND 25499
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN ('SKDODMERUN', 'SKDODMEMSG') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('SKDODMERUN', 'SKDODMEMSG') AND ATTRIBUTENAME = 'SKDPROJECTID';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER', DOMAINID = 'ODMESTATUS' WHERE OBJECTNAME = 'SKDODMERUN' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER', DOMAINID = 'COMMTMPLTSTATUS' WHERE OBJECTNAME = 'COMMTEMPLATE' AND ATTRIBUTENAME = 'STATUS';

-- A project's scenario (the one optimised), the emergency-work scenario dynamic scheduling mails
-- about, and the optimisation application of the scenario.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID)
  SELECT r.NAME, 'SKDPROJECT', r.CHILD, r.WHERECLAUSE, r.REMARKS, r.ID FROM (VALUES
    ('PROJECTSCENARIO', 'SKDPROJECTSCENARIO', 'projectname = :name and scenarioname = :scenarioname', 'Optimisation scenario of the project', 25000),
    ('SKDPROJECTEMWO', 'SKDPROJECTSCENARIO', 'projectname = :name and scenarioname = :scenarioname', 'Dynamic-scheduling scenario of the project', 25001),
    ('SKDODMAPP', 'SKDODMAPP', 'optscenario in (select optscenario from skdprojectscenario where projectname = :name and scenarioname = :scenarioname)', 'Optimisation application of the scenario', 25002)) r(NAME, CHILD, WHERECLAUSE, REMARKS, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXRELATIONSHIP x WHERE x.PARENT = 'SKDPROJECT' AND UPPER(x.NAME) = r.NAME);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT d.DOMAINID, d.DESCRIPTION, 'SYNONYM', 'UPPER', 16, 0, 1, d.ID FROM (VALUES
    ('ODMESTATUS', 'Statuses of optimisation runs', 25000), ('COMMTMPLTSTATUS', 'Statuses of communication templates', 25001)) d(DOMAINID, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXDOMAIN m WHERE m.DOMAINID = d.DOMAINID);
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT d.DOMAINID, d.MAXVALUE, d.MAXVALUE, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('ODMESTATUS', 'PROCESSING', 'Running', 25000), ('ODMESTATUS', 'PROCESSED', 'Finished', 25001),
    ('ODMESTATUS', 'FAILED', 'Failed', 25002), ('ODMESTATUS', 'ABORTED', 'Stopped', 25003),
    ('COMMTMPLTSTATUS', 'ACTIVE', 'Active', 25004), ('COMMTMPLTSTATUS', 'INACTIVE', 'Inactive', 25005),
    ('COMMTMPLTSTATUS', 'DRAFT', 'Draft', 25006)) d(DOMAINID, MAXVALUE, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = d.DOMAINID AND s.MAXVALUE = d.MAXVALUE);
UPDATE COMMTEMPLATE SET STATUS = 'ACTIVE' WHERE STATUS IS NULL;

-- The demonstration project, its scenario and application (deployed: runs read its stored package).
INSERT INTO SKDPROJECT (NAME, SCENARIONAME, DESCRIPTION, STATUS, TYPE, USEWITH, SKDPROJECTID) VALUES
  ('OPTDEMO', 'BASE', 'Demonstration of optimisation runs', 'DRAFT', 'CAPPLAN', 'SCHEDULER', 25000);
INSERT INTO SKDPROJECTSCENARIO (PROJECTNAME, SCENARIONAME, OPTSCENARIO, SCHEDULETYPE, TOEMAILADDR, ASYNC, SKDPROJECTSCENARIOID) VALUES
  ('OPTDEMO', 'BASE', 'MXDEMO', 'recurring', 'planner@localhost', 0, 25000);
INSERT INTO SKDODMAPP (OPTSCENARIO, USEWITH, DESCRIPTION, SKDODMAPPID) VALUES
  ('MXDEMO', 'SCHEDULER', 'Demonstration optimisation', 25000);
INSERT INTO MXODMAPP (ODMAPPNAME, DESCRIPTION, ODMAPPLICATIONID, ADAPTERCLASS, ISDEPLOYED, DEPLOYEDDATE, DEPLOYEDBY, MXODMAPPID) VALUES
  ('MXDEMO', 'Demonstration optimisation', 'mxdemo', 'com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter', 1,
   TIMESTAMP '2026-01-01 00:00:00', 'MAXADMIN', 25000);
INSERT INTO MXODMAPPPKG (ODMAPPNAME, MXODMAPPPKGID) VALUES ('MXDEMO', 25000);

-- The optimisation cron tasks (the *T ones run once, then remove their instance); the instances
-- run the demonstration project every hour.
INSERT INTO CRONTASKDEF (CRONTASKNAME, CLASSNAME, DESCRIPTION, ACCESSLEVEL, CRONTASKDEFID) VALUES
  ('ODMECRON', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTask', 'Optimises a scheduling project', 'FULL', 25000),
  ('ODMECRONT', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskT', 'Optimises a scheduling project once', 'FULL', 25001),
  ('ODMECAPPLAN', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskCapPlan', 'Capacity planning of a project', 'FULL', 25002),
  ('ODMECAPPLANT', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskCapPlanT', 'Capacity planning of a project, once', 'FULL', 25003),
  ('ODMELABORMODE', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskLaborMode', 'Labor-model optimisation of a project', 'FULL', 25004),
  ('ODMELABORMODET', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskLaborModeT', 'Labor-model optimisation of a project, once', 'FULL', 25005),
  ('ODMERESLEV', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskResLev', 'Resource levelling of a project', 'FULL', 25006),
  ('ODMERESLEVT', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskResLevT', 'Resource levelling of a project, once', 'FULL', 25007),
  ('ODMESPATIAL', 'com.ibm.tivoli.maximo.skd.optimization.ODMECronTaskSpatial', 'Spatial optimisation of a project', 'FULL', 25008),
  ('DYNSCHED', 'com.ibm.tivoli.maximo.skd.optimization.DynamicSchedulingCronTask', 'Dynamic scheduling of a project', 'FULL', 25009),
  ('DYNSCHEDT', 'com.ibm.tivoli.maximo.skd.optimization.DynamicSchedulingCronTaskT', 'Dynamic scheduling of a project, once', 'FULL', 25010);

INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('ODMECRON', 'OPTDEMO01', 'Optimises OPTDEMO every hour', '1h,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 25000),
  ('DYNSCHED', 'OPTDEMO02', 'Dynamic scheduling of OPTDEMO every hour', '1h,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 25001);
INSERT INTO CRONTASKPARAM (CRONTASKNAME, INSTANCENAME, PARAMETER, VALUE, DESCRIPTION, CRONTASKPARAMID) VALUES
  ('ODMECRON', 'OPTDEMO01', 'SKDPROJECT', 'OPTDEMO:BASE', 'Project and scenario', 25000),
  ('DYNSCHED', 'OPTDEMO02', 'SKDPROJECT', 'OPTDEMO:BASE', 'Project and scenario', 25001);

-- The mails of the cron tasks: {0} names the run (ODME: application, scenario and project;
-- dynamic scheduling: the project), {1} and {2} are its start and end.
INSERT INTO COMMTEMPLATE (TEMPLATEID, DESCRIPTION, SENDFROM, SUBJECT, MESSAGE, STATUS, COMMTEMPLATEID) VALUES
  ('ODMESUCCESS', 'Optimisation run finished', 'scheduler@localhost', 'Optimisation {0} finished', 'The optimisation {0} ran from {1} to {2} and found a schedule.', 'ACTIVE', 25000),
  ('ODMEFAILED', 'Optimisation run failed', 'scheduler@localhost', 'Optimisation {0} failed', 'The optimisation {0} started at {1} failed; see the log of the cron task.', 'ACTIVE', 25001),
  ('DYNSCHEDSUCCESS', 'Dynamic scheduling finished', 'scheduler@localhost', 'Dynamic scheduling of {0} finished', 'Dynamic scheduling of {0} ran from {1} to {2} and found a schedule.', 'ACTIVE', 25002),
  ('DYNSCHEDSUCCESS1', 'Dynamic scheduling found no schedule', 'scheduler@localhost', 'Dynamic scheduling of {0} found no schedule', 'Dynamic scheduling of {0} ran from {1} to {2} and found no schedule.', 'ACTIVE', 25003),
  ('DYNSCHEDSUCCESS2', 'Dynamic scheduling finished (2)', 'scheduler@localhost', 'Dynamic scheduling of {0} finished (2)', 'Dynamic scheduling of {0} ran from {1} to {2}.', 'ACTIVE', 25004),
  ('DYNSCHEDSUCCESS3', 'Dynamic scheduling finished (3)', 'scheduler@localhost', 'Dynamic scheduling of {0} finished (3)', 'Dynamic scheduling of {0} ran from {1} to {2}.', 'ACTIVE', 25005),
  ('DYNSCHEDSUCCESS5', 'Dynamic scheduling finished (5)', 'scheduler@localhost', 'Dynamic scheduling of {0} finished (5)', 'Dynamic scheduling of {0} ran from {1} to {2}.', 'ACTIVE', 25006),
  ('DYNSCHEDFAILED', 'Dynamic scheduling failed', 'scheduler@localhost', 'Dynamic scheduling of {0} failed', 'Dynamic scheduling of {0} started at {1} failed; see the log of the cron task.', 'ACTIVE', 25007);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID)
  SELECT m.MSGGROUP, m.MSGKEY, m.VALUE, m.MSGID, 1, m.ID FROM (VALUES
    ('odme', 'currentphase', 'Optimization phase {0}, completion {1}.', 'BMXOP0001I', 25000),
    ('scheduler', 'invalidappname', 'The optimization application {0} does not exist.', 'BMXOP0002E', 25001),
    ('scheduler', 'failtosolveoptmzmodel', 'The optimization model could not be solved.', 'BMXOP0003E', 25002),
    ('optimization', 'solvefailed', 'The optimization solve failed.', 'BMXOP0004E', 25003)) m(MSGGROUP, MSGKEY, VALUE, MSGID, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXMESSAGES x WHERE x.MSGGROUP = m.MSGGROUP AND x.MSGKEY = m.MSGKEY);
