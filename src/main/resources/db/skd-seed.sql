-- skd seed
-- The scheduler's objects, their field classes and relationships, the SCHEDULER service, the
-- domains the scheduler reads, object structures MXSKDPROJECT / MXSKDPROPERTY / MXMXODMAPP /
-- MXSKDORIGINDEST with their OSLC resources, and the scheduler's messages. Ids 21000-21999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('SCHEDULER', 'com.ibm.tivoli.maximo.skd.service.SKDAppService', 'Scheduling projects and their Gantt data', 1, 21, 21000);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('SKDPROJECT', 'com.ibm.tivoli.maximo.skd.app.SKDProjectSet', 'Scheduling projects (one row per scenario)', 'SKDPROJECT', 'SCHEDULER', 21000),
  ('SKDPROJECTSTATUS', 'com.ibm.tivoli.maximo.skd.app.SKDProjectStatusSet', 'Status history of scheduling projects', 'SKDPROJECTSTATUS', 'SCHEDULER', 21001),
  ('SKDPROJECTSHIFTS', 'com.ibm.tivoli.maximo.skd.app.SKDProjectShiftsSet', 'Shifts of scheduling projects', 'SKDPROJECTSHIFTS', 'SCHEDULER', 21002),
  ('SKDQUERY', 'com.ibm.tivoli.maximo.skd.app.SKDQuerySet', 'Activity, resource and availability queries of projects', 'SKDQUERY', 'SCHEDULER', 21003),
  ('SKDOBJECT', 'psdi.mbo.MboSet', 'Objects the scheduler reads', 'SKDOBJECT', 'SCHEDULER', 21004),
  ('SKDRESOBJECT', 'psdi.mbo.MboSet', 'Resource objects of activity groups', 'SKDRESOBJECT', 'SCHEDULER', 21005),
  ('SKDPROPERTY', 'com.ibm.tivoli.maximo.skd.app.SKDPropertySet', 'Properties of scheduler objects', 'SKDPROPERTY', 'SCHEDULER', 21006),
  ('SKDPROPERTYMAP', 'psdi.mbo.MboSet', 'Object attributes of scheduler properties', 'SKDPROPERTYMAP', 'SCHEDULER', 21007),
  ('SKDUSERPROP', 'psdi.mbo.MboSet', 'Scheduler properties of users', 'SKDUSERPROP', 'SCHEDULER', 21008),
  ('SKDCONSTRAINT', 'com.ibm.tivoli.maximo.skd.app.SKDConstraintSet', 'Constraints between activities', 'SKDCONSTRAINT', 'SCHEDULER', 21009),
  ('SKDPROJECTSCENARIO', 'com.ibm.tivoli.maximo.skd.app.SKDProjectScenarioSet', 'Optimisation scenarios of projects', 'SKDPROJECTSCENARIO', 'SCHEDULER', 21010),
  ('SKDCAPACITYPLANPARAM', 'com.ibm.tivoli.maximo.skd.app.SKDCapacityPlanParamSet', 'Capacity-planning parameters', 'SKDCAPACITYPLANPARAM', 'SCHEDULER', 21011),
  ('SKDLABORMODPARAM', 'com.ibm.tivoli.maximo.skd.app.SKDLaborModParamSet', 'Labor-model parameters', 'SKDLABORMODPARAM', 'SCHEDULER', 21012),
  ('SKDRESLEVELPARAM', 'psdi.mbo.MboSet', 'Resource-levelling parameters', 'SKDRESLEVELPARAM', 'SCHEDULER', 21013),
  ('SKDODMAPP', 'psdi.mbo.MboSet', 'Optimisation scenarios by use', 'SKDODMAPP', 'SCHEDULER', 21014),
  ('MXODMAPP', 'com.ibm.tivoli.maximo.skd.app.MXODMAppSet', 'Optimisation applications', 'MXODMAPP', 'SCHEDULER', 21015),
  ('MXODMAPPPKG', 'com.ibm.tivoli.maximo.skd.app.MXODMAppPkgSet', 'Optimisation application packages', 'MXODMAPPPKG', 'SCHEDULER', 21016),
  ('SKDCOMPLIANCEWOLIST', 'com.ibm.tivoli.maximo.skd.app.SKDComplianceWOListSet', 'Work orders of schedule compliance', 'SKDCOMPLIANCEWOLIST', 'SCHEDULER', 21017),
  ('SKDEMWOAVAILRES', 'com.ibm.tivoli.maximo.skd.app.SKDEmWoAvailResSet', 'Resources available for emergency work', 'SKDEMWOAVAILRES', 'SCHEDULER', 21018),
  ('SKDACTIVITY', 'psdi.mbo.MboSet', 'Activities of projects', 'SKDACTIVITY', 'SCHEDULER', 21019),
  ('SKDRESOURCE', 'psdi.mbo.MboSet', 'Resources of projects', 'SKDRESOURCE', 'SCHEDULER', 21020),
  ('SKDRESERVATION', 'psdi.mbo.MboSet', 'Reservations of resources by activities', 'SKDRESERVATION', 'SCHEDULER', 21021),
  ('SKDPMFORECAST', 'psdi.mbo.MboSet', 'PM forecasts of projects', 'SKDPMFORECAST', 'SCHEDULER', 21022),
  ('SKDPMFORECASTJP', 'psdi.mbo.MboSet', 'Job plans of PM forecasts', 'SKDPMFORECASTJP', 'SCHEDULER', 21023),
  ('SKDCOST', 'com.ibm.tivoli.maximo.skd.app.SKDCostSet', 'Costs of projects by period', 'SKDCOST', 'SCHEDULER', 21024),
  ('SKDLABORHRS', 'com.ibm.tivoli.maximo.skd.app.SKDLaborHrsSet', 'Planned and available hours of projects by period', 'SKDLABORHRS', 'SCHEDULER', 21025);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT 'CALENDAR', 'psdi.mbo.MboSet', 'Calendars', 'CALENDAR', 'SYSTEM', 21027 FROM MAXSERVICE
  WHERE SERVICENAME = 'SCHEDULER' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'CALENDAR');
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT 'JOBLABOR', 'psdi.mbo.MboSet', 'Labor of job plans', 'JOBLABOR', 'SYSTEM', 21500 FROM MAXSERVICE
  WHERE SERVICENAME = 'SCHEDULER' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'JOBLABOR');

-- The work order classes an activity query may name (no scheduler licence: WORKORDER is not
-- offered), as views of WORKORDER with its attributes.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, EXTENDSOBJECT, ISVIEW, SERVICENAME, MAXOBJECTID)
  SELECT v.OBJECTNAME, 'psdi.mbo.MboSet', v.DESCRIPTION, 'WORKORDER', 'WORKORDER', 1, 'SCHEDULER', v.ID FROM (VALUES
    ('WOCHANGE', 'Changes', 21028), ('WORELEASE', 'Releases', 21029), ('WOACTIVITY', 'Activities', 21030)) v(OBJECTNAME, DESCRIPTION, ID)
  WHERE EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'WORKORDER')
    AND NOT EXISTS (SELECT 1 FROM MAXOBJECT m WHERE m.OBJECTNAME = v.OBJECTNAME);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, DEFAULTVALUE,
    DOMAINID, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, a.ATTRIBUTENAME, a.ATTRIBUTENO, a.MAXTYPE, a.LENGTH, a.SCALE, a.REQUIRED, a.PERSISTENT, a.DEFAULTVALUE,
    a.DOMAINID, a.TITLE, a.PRIMARYKEYCOLSEQ, a.COLUMNNAME, NEXT VALUE FOR MAXSEQ
  FROM MAXOBJECT o, MAXATTRIBUTE a WHERE o.MAXOBJECTID BETWEEN 21028 AND 21030 AND a.OBJECTNAME = 'WORKORDER'
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE x WHERE x.OBJECTNAME = o.OBJECTNAME AND x.ATTRIBUTENAME = a.ATTRIBUTENAME);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.MAXOBJECTID BETWEEN 21000 AND 21999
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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.MAXOBJECTID BETWEEN 21000 AND 21999
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

-- The unique ids are filled by the framework and are no keys of their own; the keys are named.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 21000 AND 21999) AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'NAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'SCENARIONAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'MXODMAPP' AND ATTRIBUTENAME = 'ODMAPPNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'SKDPROPERTY' AND ATTRIBUTENAME = 'SKDOBJECTNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'SKDPROPERTY' AND ATTRIBUTENAME = 'PROPERTYNAME';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 21000 AND 21999)
  AND ATTRIBUTENAME IN ('NAME', 'SCENARIONAME', 'PROJECTNAME', 'STATUS', 'USEWITH', 'TYPE', 'ORGID', 'SITEID', 'CALNUM', 'SHIFTNUM',
    'OBJECTNAME', 'SKDOBJECTNAME', 'EXPOBJECT', 'REFOBJNAME', 'PROPERTYNAME', 'INPUTOBJ', 'ODMAPPNAME', 'OPTSCENARIO', 'FREQUNIT', 'CRAFT');
UPDATE MAXATTRIBUTE SET DOMAINID = 'SCHDSTATUS' WHERE OBJECTNAME IN ('SKDPROJECT', 'SKDPROJECTSTATUS') AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'FREQUNIT' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'FREQUNIT';

-- Field classes.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectCalNum' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'CALNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectCalEndDate' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME IN ('CALSTARTDATE', 'CALENDDATE');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectComplianceStart' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'SKDCOMPSTART';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectComplianceEnd' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'SKDCOMPEND';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectFrequency' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'FREQUENCY';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDProjectFreqUnit' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'FREQUNIT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDCostCalDate' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'SKDCOSTCALDATE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDLaborHrsCalDate' WHERE OBJECTNAME = 'SKDPROJECT' AND ATTRIBUTENAME = 'SKDLABORHRSCALDATE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDQueryObjectName' WHERE OBJECTNAME = 'SKDQUERY' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDQueryWhereClause' WHERE OBJECTNAME = 'SKDQUERY' AND ATTRIBUTENAME = 'WHERECLAUSE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDPropertyPropertyOrder' WHERE OBJECTNAME = 'SKDPROPERTY' AND ATTRIBUTENAME = 'PROPERTYORDER';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDPropertyShowTable' WHERE OBJECTNAME = 'SKDPROPERTY' AND ATTRIBUTENAME = 'SHOWTABLE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDScenarioInputName' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'INPUTNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDODMAppName' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'OPTSCENARIO';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldOptimParameterScheduleType' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'SCHEDULETYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldOptimParameterOnceDateTime' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'ONCEDATETIME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldOptimParameterSchedule' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'SCHEDULE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldOptimParameterAsync' WHERE OBJECTNAME = 'SKDPROJECTSCENARIO' AND ATTRIBUTENAME = 'ASYNC';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDOptimParameterMaxWO' WHERE OBJECTNAME = 'SKDLABORMODPARAM' AND ATTRIBUTENAME IN ('OMAXASSIGNWO', 'OMAXSUMPRWO');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDModelSolnPrecision' WHERE OBJECTNAME = 'SKDCAPACITYPLANPARAM' AND ATTRIBUTENAME = 'AVSOLNPRECISION';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldMXODMAppPort' WHERE OBJECTNAME = 'MXODMAPP' AND ATTRIBUTENAME = 'OPTSNDBPORT';

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('SKDACTQUERY', 'SKDPROJECT', 'SKDQUERY', 'name = :name and skdobjectname = ''SKDACTIVITY''', 'Activity queries of the project', 21000),
  ('SKDRESQUERY', 'SKDPROJECT', 'SKDQUERY', 'name = :name and skdobjectname = ''SKDRESOURCE''', 'Resource queries of the project', 21001),
  ('SKDLABORQUERY', 'SKDPROJECT', 'SKDQUERY', 'name = :name and skdobjectname = ''SKDAVAILABILITY''', 'Availability queries of the project', 21002),
  ('SKDPROJECTSHIFTS', 'SKDPROJECT', 'SKDPROJECTSHIFTS', 'name = :name', 'Shifts of the project', 21003),
  ('SKDPROJECTSTATUS', 'SKDPROJECT', 'SKDPROJECTSTATUS', 'name = :name and scenarioname = :scenarioname', 'Status history of the project', 21004),
  ('SKDPROJECTRESULT', 'SKDPROJECT', 'SKDPROJECT', 'name = :name and skdprojectid != :skdprojectid', 'The other scenarios of the project', 21005),
  ('SKDPROJECTSCENARIO', 'SKDPROJECT', 'SKDPROJECTSCENARIO', 'projectname = :name and scenarioname = :scenarioname', 'Optimisation scenarios of the project', 21006),
  ('SKDCONSTRAINT', 'SKDPROJECT', 'SKDCONSTRAINT', 'skdprojectid = :skdprojectid', 'Constraints of the project', 21007),
  ('SKDACTIVITY', 'SKDPROJECT', 'SKDACTIVITY', 'skdprojectid = :skdprojectid', 'Activities of the project', 21008),
  ('SKDCOST', 'SKDPROJECT', 'SKDCOST', 'skdprojectid = :skdprojectid', 'Costs of the project', 21009),
  ('SKDLABORHRS', 'SKDPROJECT', 'SKDLABORHRS', 'skdprojectid = :skdprojectid', 'Hours of the project', 21010),
  ('RESLEVELPARAM', 'SKDPROJECTSCENARIO', 'SKDRESLEVELPARAM', 'skdreslevelparamid = :inputobjid', 'Parameters of the scenario', 21011),
  ('CAPPLANPARAM', 'SKDPROJECTSCENARIO', 'SKDCAPACITYPLANPARAM', 'skdcapacityplanparamid = :inputobjid', 'Parameters of the scenario', 21012),
  ('LABORMODPARAM', 'SKDPROJECTSCENARIO', 'SKDLABORMODPARAM', 'skdlabormodparamid = :inputobjid', 'Parameters of the scenario', 21013),
  ('SKDPROPERTYMAP', 'SKDPROPERTY', 'SKDPROPERTYMAP', 'skdobjectname = :skdobjectname and propertyname = :propertyname', 'Object attributes of the property', 21014),
  ('SKDACTPROPERTYMAP', 'SKDPROPERTY', 'SKDPROPERTYMAP', 'skdobjectname = :skdobjectname and propertyname = :propertyname and skdobjectname = ''SKDACTIVITY''', 'Activity attributes of the property', 21015),
  ('SKDRESPROPERTYMAP', 'SKDPROPERTY', 'SKDPROPERTYMAP', 'skdobjectname = :skdobjectname and propertyname = :propertyname and skdobjectname = ''SKDRESOURCE''', 'Resource attributes of the property', 21016),
  ('SKDUSERPROP', 'SKDPROPERTY', 'SKDUSERPROP', 'skdobjectname = :skdobjectname and propertyname = :propertyname', 'Users of the property', 21017),
  ('SKDRESOURCE', 'SKDPROJECT', 'SKDRESOURCE', 'skdprojectid = :skdprojectid', 'Resources of the project', 21018),
  ('SKDRESERVATION', 'SKDPROJECT', 'SKDRESERVATION', 'skdprojectid = :skdprojectid', 'Reservations of the project', 21019);

-- Domains the scheduler reads; the work, labor and crew statuses and frequency units when the
-- application part has not seeded them.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('SCHDSTATUS', 'Statuses of scheduling projects', 'SYNONYM', 'UPPER', 16, 0, 1, 21000),
  ('TIMEPERIOD', 'Time periods of scheduler aggregates', 'SYNONYM', 'UPPER', 20, 0, 1, 21001);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('SCHDSTATUS', 'DRAFT', 'DRAFT', 'Draft', 1, 21000),
  ('SCHDSTATUS', 'APPR', 'APPR', 'Approved', 1, 21001),
  ('SCHDSTATUS', 'CLOSE', 'CLOSE', 'Closed', 1, 21002),
  ('TIMEPERIOD', '1', 'JAN', 'January', 1, 21003),
  ('TIMEPERIOD', '2', 'FEB', 'February', 1, 21004),
  ('TIMEPERIOD', '3', 'MAR', 'March', 1, 21005),
  ('TIMEPERIOD', '4', 'APR', 'April', 1, 21006),
  ('TIMEPERIOD', '5', 'MAY', 'May', 1, 21007),
  ('TIMEPERIOD', '6', 'JUN', 'June', 1, 21008),
  ('TIMEPERIOD', '7', 'JUL', 'July', 1, 21009),
  ('TIMEPERIOD', '8', 'AUG', 'August', 1, 21010),
  ('TIMEPERIOD', '9', 'SEP', 'September', 1, 21011),
  ('TIMEPERIOD', '10', 'OCT', 'October', 1, 21012),
  ('TIMEPERIOD', '11', 'NOV', 'November', 1, 21013),
  ('TIMEPERIOD', '12', 'DEC', 'December', 1, 21014),
  ('TIMEPERIOD', '13', 'WEEK', 'Week', 1, 21015),
  ('TIMEPERIOD', '14', 'YEAR', 'Year', 1, 21016),
  ('TIMEPERIOD', '15', 'DAY', 'Day', 1, 21017);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT d.DOMAINID, d.DESCRIPTION, 'SYNONYM', 'UPPER', 16, 0, 1, d.ID FROM (VALUES
    ('WOSTATUS', 'Statuses of work orders', 21003), ('LABORSTATUS', 'Statuses of labor', 21004),
    ('CREWSTATUS', 'Statuses of crews', 21005), ('FREQUNIT', 'Frequency units', 21006),
    ('SOURCE', 'Sources of travel times', 21007)) d(DOMAINID, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXDOMAIN m WHERE m.DOMAINID = d.DOMAINID);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT d.DOMAINID, d.MAXVALUE, d.MAXVALUE, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('WOSTATUS', 'WAPPR', 'Waiting for approval', 21020), ('WOSTATUS', 'APPR', 'Approved', 21021),
    ('WOSTATUS', 'INPRG', 'In progress', 21022), ('WOSTATUS', 'COMP', 'Completed', 21023),
    ('WOSTATUS', 'CLOSE', 'Closed', 21024), ('WOSTATUS', 'CAN', 'Canceled', 21025),
    ('LABORSTATUS', 'ACTIVE', 'Active', 21026), ('LABORSTATUS', 'INACTIVE', 'Inactive', 21027),
    ('CREWSTATUS', 'ACTIVE', 'Active', 21028), ('CREWSTATUS', 'INACTIVE', 'Inactive', 21029),
    ('FREQUNIT', 'DAYS', 'Days', 21030), ('FREQUNIT', 'WEEKS', 'Weeks', 21031),
    ('FREQUNIT', 'MONTHS', 'Months', 21032), ('FREQUNIT', 'YEARS', 'Years', 21033),
    ('SOURCE', 'USER', 'Entered by a user', 21034), ('SOURCE', 'MAP', 'From a map provider', 21035)) d(DOMAINID, MAXVALUE, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = d.DOMAINID AND s.MAXVALUE = d.MAXVALUE);

-- The objects a scheduling project's queries may name, with the resource objects of each group.
INSERT INTO SKDOBJECT (OBJECTNAME, SKDOBJECTNAME, DATAGROUPNAME, CLASSNAME, SKDOBJECTID) VALUES
  ('WORKORDER', 'SKDACTIVITY', 'WORKORDER', 'com.ibm.tivoli.maximo.skd.objservice.WOActivityDataManager', 21000),
  ('WOCHANGE', 'SKDACTIVITY', 'WORKORDER', 'com.ibm.tivoli.maximo.skd.objservice.WOActivityDataManager', 21001),
  ('WORELEASE', 'SKDACTIVITY', 'WORKORDER', 'com.ibm.tivoli.maximo.skd.objservice.WOActivityDataManager', 21002),
  ('WOACTIVITY', 'SKDACTIVITY', 'WORKORDER', 'com.ibm.tivoli.maximo.skd.objservice.WOActivityDataManager', 21003),
  ('PM', 'SKDACTIVITY', 'PM', NULL, 21004),
  ('AMCREW', 'SKDACTIVITY', 'AMCREW', NULL, 21005),
  ('ASSIGNMENT', 'SKDACTIVITY', 'WORKORDER', NULL, 21006),
  ('CRAFT', 'SKDRESOURCE', NULL, NULL, 21007),
  ('LABOR', 'SKDRESOURCE', NULL, NULL, 21008),
  ('AMCREWT', 'SKDRESOURCE', NULL, NULL, 21009),
  ('TOOLITEM', 'SKDRESOURCE', NULL, NULL, 21010),
  ('LABOR', 'SKDAVAILABILITY', NULL, NULL, 21011),
  ('AMCREW', 'SKDAVAILABILITY', NULL, NULL, 21012),
  ('TOOLITEM', 'SKDAVAILABILITY', NULL, NULL, 21013);

INSERT INTO SKDRESOBJECT (ACTIVITYGROUP, RESOURCEOBJECTNAME, SKDRESOBJECTID) VALUES
  ('WORKORDER', 'CRAFT', 21000), ('WORKORDER', 'LABOR', 21001), ('WORKORDER', 'AMCREWT', 21002),
  ('WORKORDER', 'TOOLITEM', 21003), ('WORKORDER', 'AMCREW', 21004), ('PM', 'CRAFT', 21005), ('PM', 'LABOR', 21006);

-- Object structures of the objects a user edits over HTTP, with their OSLC resources.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXSKDPROJECT', 'Scheduling projects with their queries, shifts, scenarios, constraints and status history', 'OSLC', NULL, NULL, 0, 21000),
  ('MXSKDPROPERTY', 'Scheduler properties', 'OSLC', NULL, NULL, 0, 21001),
  ('MXMXODMAPP', 'Optimisation applications', 'OSLC', NULL, NULL, 0, 21002),
  ('MXSKDORIGINDEST', 'Travel times between service addresses', 'OSLC', NULL, NULL, 0, 21003),
  ('MXSKDPARAM', 'Labor-model parameter templates', 'OSLC', NULL, NULL, 0, 21004),
  ('MXSKDCAPPARAM', 'Capacity-planning parameter templates', 'OSLC', NULL, NULL, 0, 21005);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXSKDPROJECT', 'SKDPROJECT', 1, 0, NULL, 1, 21000),
  ('MXSKDPROJECT', 'SKDQUERY', 2, 1, 'SKDACTQUERY', 2, 21001),
  ('MXSKDPROJECT', 'SKDPROJECTSHIFTS', 3, 1, 'SKDPROJECTSHIFTS', 3, 21002),
  ('MXSKDPROJECT', 'SKDPROJECTSCENARIO', 4, 1, 'SKDPROJECTSCENARIO', 4, 21003),
  ('MXSKDPROJECT', 'SKDCONSTRAINT', 5, 1, 'SKDCONSTRAINT', 5, 21004),
  ('MXSKDPROJECT', 'SKDPROJECTSTATUS', 6, 1, 'SKDPROJECTSTATUS', 6, 21005),
  ('MXSKDPROPERTY', 'SKDPROPERTY', 1, 0, NULL, 1, 21006),
  ('MXSKDPROPERTY', 'SKDPROPERTYMAP', 2, 1, 'SKDACTPROPERTYMAP', 2, 21011),
  ('MXMXODMAPP', 'MXODMAPP', 1, 0, NULL, 1, 21007),
  ('MXSKDORIGINDEST', 'SKDORIGINDESTMATRIX', 1, 0, NULL, 1, 21008),
  ('MXSKDPARAM', 'SKDLABORMODPARAM', 1, 0, NULL, 1, 21009),
  ('MXSKDCAPPARAM', 'SKDCAPACITYPLANPARAM', 1, 0, NULL, 1, 21010);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('SchedulingProject', 'MXSKDPROJECT', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'name,scenarioname', 1, 21000),
  ('SchedulerProperty', 'MXSKDPROPERTY', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'propertyname,description', 1, 21001),
  ('OptimizationApp', 'MXMXODMAPP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'odmappname,description', 1, 21002),
  ('TravelTime', 'MXSKDORIGINDEST', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'fromserviceaddress,toserviceaddress', 1, 21003),
  ('LaborModelParameter', 'MXSKDPARAM', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'inputname,description', 1, 21004),
  ('CapacityPlanParameter', 'MXSKDCAPPARAM', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'inputname,description', 1, 21005);

-- Messages the scheduler's jobs show.
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('scheduler', 'invalidstatuschange', 'The status of the project cannot be changed to the status given.', 'BMXSK0001E', 1, 21000),
  ('scheduler', 'invalidstatus', 'Only the default scenario of a project can change its status.', 'BMXSK0002E', 1, 21001),
  ('scheduler', 'scenarioexist', 'The project cannot return to draft while it has scenarios.', 'BMXSK0003E', 1, 21002),
  ('scheduler', 'statusdate', 'The status date cannot be before the date of the last status change.', 'BMXSK0004E', 1, 21003),
  ('scheduler', 'mustbepositive', '{0} must be greater than zero.', 'BMXSK0005E', 1, 21004),
  ('scheduler', 'duplicate_proporder', 'Another property already has the order {0}.', 'BMXSK0006E', 1, 21005),
  ('scheduler', 'NotValidExpression', 'The where clause {0} is not valid for the object.', 'BMXSK0007E', 1, 21006),
  ('scheduler', 'internalprop_nodelete', 'The property {0} is internal and cannot be deleted.', 'BMXSK0008E', 1, 21007),
  ('scheduler', 'skdquery_cannotdelete', 'Only {0}, who created the project, can delete its queries.', 'BMXSK0009E', 1, 21008),
  ('scheduler', 'failedtopopulateactivities', 'The scheduler data of the project could not be written.', 'BMXSK0010E', 1, 21009),
  ('scheduler', 'failedtopopulatelaborhrs', 'The labor hours of the project could not be computed.', 'BMXSK0011E', 1, 21010),
  ('scheduler', 'notsupported', 'This scheduler action is not available.', 'BMXSK0012E', 1, 21011),
  ('scheduler', 'NoObjectAttrib_Mapping', 'The property {0} must be mapped to an attribute of an object.', 'BMXSK0017E', 1, 21016);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID)
  SELECT m.MSGGROUP, m.MSGKEY, m.VALUE, m.MSGID, 1, m.ID FROM (VALUES
    ('calendar', 'startenddate', 'The end date cannot be before the start date.', 'BMXSK0013E', 21012),
    ('system', 'invalidamount', 'The value {0} is not a valid number.', 'BMXSK0014E', 21013),
    ('reports', 'invalidReportScheduleDateTimeError', 'The date and time of a one-time run cannot be in the past.', 'BMXSK0015E', 21014),
    ('reports', 'errorOnceDateTimeSchedule', 'The date and time of a one-time run must be within a year less two days.', 'BMXSK0016E', 21015)) m(MSGGROUP, MSGKEY, VALUE, MSGID, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXMESSAGES x WHERE x.MSGGROUP = m.MSGGROUP AND x.MSGKEY = m.MSGKEY);

-- Gantt data of a project: assignments form their own data group (the dummy node under their
-- work order), the reservation objects with their data managers, the persistent activity
-- properties read from work orders, the work order classes, assignment hours as durations.
UPDATE SKDOBJECT SET DATAGROUPNAME = 'ASSIGNMENT' WHERE OBJECTNAME = 'ASSIGNMENT' AND SKDOBJECTNAME = 'SKDACTIVITY';
INSERT INTO SKDOBJECT (OBJECTNAME, SKDOBJECTNAME, DATAGROUPNAME, CLASSNAME, SKDOBJECTID) VALUES
  ('JOBLABOR', 'SKDRESERVATION', NULL, 'com.ibm.tivoli.maximo.skd.objservice.pm.PMReservationDataManager', 21500),
  ('WPTOOL', 'SKDRESERVATION', NULL, 'com.ibm.tivoli.maximo.skd.objservice.rottool.RotatingToolReservationDataManager', 21501);

INSERT INTO SKDPROPERTY (SKDOBJECTNAME, PROPERTYNAME, DESCRIPTION, PROPERTYORDER, PERSISTENT, INTERNAL, SKDATTRNAME, APPLINKOBJECT, APPLINKAPPS, SKDPROPERTYID) VALUES
  ('SKDACTIVITY', 'WONUM', 'Work order', 1, 1, 0, 'SKDWONUM', 'WORKORDER', 'WOTRACK', 21500),
  ('SKDACTIVITY', 'TASKID', 'Task', 2, 1, 0, 'SKDTASKID', NULL, NULL, 21501),
  ('SKDACTIVITY', 'STATUS', 'Status', 3, 1, 0, 'SKDSTATUS', NULL, NULL, 21502);
INSERT INTO SKDPROPERTYMAP (SKDOBJECTNAME, PROPERTYNAME, OBJECTNAME, ATTRIBUTENAME, SKDPROPERTYMAPID) VALUES
  ('SKDACTIVITY', 'WONUM', 'WORKORDER', 'WONUM', 21500),
  ('SKDACTIVITY', 'TASKID', 'WORKORDER', 'TASKID', 21501),
  ('SKDACTIVITY', 'STATUS', 'WORKORDER', 'STATUS', 21502),
  ('SKDACTIVITY', 'STATUS', 'ASSIGNMENT', 'STATUS', 21503);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'WOCLASS', 'Classes of work orders', 'SYNONYM', 'UPPER', 16, 0, 1, 21500 FROM MAXSERVICE
  WHERE SERVICENAME = 'SCHEDULER' AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'WOCLASS');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'WOCLASS', d.MAXVALUE, d.MAXVALUE, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('WORKORDER', 'Work order', 21500), ('CHANGE', 'Change', 21501), ('RELEASE', 'Release', 21502),
    ('ACTIVITY', 'Activity', 21503)) d(MAXVALUE, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'WOCLASS' AND s.MAXVALUE = d.MAXVALUE);

UPDATE MAXATTRIBUTE SET MAXTYPE = 'DURATION' WHERE OBJECTNAME = 'ASSIGNMENT' AND ATTRIBUTENAME = 'LABORHRS';
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'RSNCODE', 'Reasons of changed availability', 'SYNONYM', 'UPPER', 16, 0, 1, 21501 FROM MAXSERVICE
  WHERE SERVICENAME = 'SCHEDULER' AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'RSNCODE');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'RSNCODE', d.MAXVALUE, d.MAXVALUE, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('WORK', 'Extra work time', 21504), ('NON-WORK', 'Time off', 21505)) d(MAXVALUE, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'RSNCODE' AND s.MAXVALUE = d.MAXVALUE);
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'JOBPLANSTATUS', 'Statuses of job plans', 'SYNONYM', 'UPPER', 16, 0, 1, 21502 FROM MAXSERVICE
  WHERE SERVICENAME = 'SCHEDULER' AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'JOBPLANSTATUS');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'JOBPLANSTATUS', d.MAXVALUE, d.MAXVALUE, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('ACTIVE', 'Active', 21506), ('INACTIVE', 'Inactive', 21507)) d(MAXVALUE, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'JOBPLANSTATUS' AND s.MAXVALUE = d.MAXVALUE);
