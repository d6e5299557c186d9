-- Seed rows of maps, travel times, routes, service addresses and crews: dictionary rows,
-- relationships, the clean-up cron tasks, the map manager row pointing at the map stand-in
-- (mapstub.MapServer on port 8085) and messages. Ids 22000-22999.

-- The service-address service and its settings (MAXVARS of the system; an organization row overrides).
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('SRVAD', 'com.ibm.tivoli.maximo.srvad.app.ServiceAddressService', 'Service addresses', 1, 22, 22001);

-- The signature service: the labor of a user.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID)
  SELECT 'SIGNATURE', 'psdi.app.signature.SignatureService', 'Signatures and the labor of users', 1, 22, 22002 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXSERVICE WHERE SERVICENAME = 'SIGNATURE');

-- The route service: the daily routes of labor and crews.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('SLROUTE', 'com.ibm.tivoli.maximo.slroute.SLRouteService', 'Routes of labor and crews', 1, 22, 22101);

INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE, MAXVARSID) VALUES
  ('SAADDRESSMASTER', 'MAXIMO', 'ORG', 22001),
  ('SADETAILREQ', '0', 'ORG', 22002),
  ('SAINFOEDITABLE', '1', 'ORG', 22003),
  ('SACOORDLATLONG', '1', 'ORG', 22004);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('MAPMANAGER', 'psdi.mbo.MboSet', 'Map settings', 'MAPMANAGER', 'SYSTEM', 22001),
  ('MAPSITES', 'psdi.mbo.MboSet', 'Sites of maps', 'MAPSITES', 'SYSTEM', 22002),
  ('MAPTIP', 'com.ibm.tivoli.maximo.map.mapman.app.maptips.MapTipSet', 'Map tip templates', 'MAPTIP', 'SYSTEM', 22003),
  ('SKDORIGINDESTMATRIX', 'psdi.mbo.MboSet', 'Travel times between addresses and work orders', 'SKDORIGINDESTMATRIX', 'SYSTEM', 22004),
  ('SLROUTE', 'com.ibm.tivoli.maximo.slroute.SLRouteSet', 'Daily routes of labor and crews', 'SLROUTE', 'SLROUTE', 22005),
  ('LBSLABORVIEW', 'com.ibm.tivoli.maximo.map.LBSLaborViewSet', 'Last GPS positions of labor', 'LBSLOCATION', 'SYSTEM', 22006),
  ('SERVICEADDRESS', 'com.ibm.tivoli.maximo.srvad.app.ServiceAddressSet', 'Service addresses', 'SERVICEADDRESS', 'SRVAD', 22007),
  ('AMCREWT', 'psdi.mbo.MboSet', 'Crew types', 'AMCREWT', 'SYSTEM', 22008),
  ('AMCREW', 'psdi.mbo.MboSet', 'Crews', 'AMCREW', 'SYSTEM', 22009),
  ('AMCREWLABOR', 'psdi.mbo.MboSet', 'Labor of crews', 'AMCREWLABOR', 'SYSTEM', 22010),
  ('AMCREWQUAL', 'psdi.mbo.MboSet', 'Qualifications of crew types', 'AMCREWQUAL', 'SYSTEM', 22011),
  ('AMCREWTOOL', 'com.ibm.tivoli.maximo.amcrew.app.AMCrewToolSet', 'Tools of crews', 'AMCREWTOOL', 'SYSTEM', 22015),
  ('AMCREWTOOLSQ', 'psdi.mbo.MboSet', 'Tool sequences of crews', 'AMCREWTOOLSQ', 'SYSTEM', 22016);

-- Person groups and companies, unless an earlier script made them an object.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT 'PERSONGROUP', 'psdi.mbo.MboSet', 'Person groups', 'PERSONGROUP', 'SYSTEM', 22012 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'PERSONGROUP');
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT 'COMPANIES', 'psdi.mbo.MboSet', 'Companies', 'COMPANIES', 'SYSTEM', 22013 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'COMPANIES');
-- Labor transactions of work orders, unless the base scripts made them an object.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT 'LABTRANS', 'psdi.app.labor.LabTransSet', 'Labor transactions', 'LABTRANS', 'SYSTEM', 22101 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'LABTRANS');
-- Labor positions of crews; job plan tools, tool qualifications, person calendars and changed
-- availability, unless the base scripts made them objects.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('AMCREWLABPOS', 'com.ibm.tivoli.maximo.amcrew.app.AMCrewLabPosSet', 'Labor positions of crews', 'AMCREWLABPOS', 'SYSTEM', 22107);
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID)
  SELECT d.NAME, 'psdi.mbo.MboSet', d.DESCRIPTION, d.NAME, 'SYSTEM', d.ID FROM (VALUES
    ('JOBTOOL', 'Tools of job plans', 22108), ('TOOLQUAL', 'Qualifications tools ask for', 22109),
    ('PERSONCAL', 'Calendars and shifts of persons', 22110), ('MODAVAIL', 'Changed availability of persons', 22111)) d(NAME, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM MAXOBJECT o WHERE o.OBJECTNAME = d.NAME);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.MAXOBJECTID BETWEEN 22000 AND 22999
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
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME,
         COALESCE((SELECT k.ORDINAL_POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k
                    JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS t ON t.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND t.CONSTRAINT_SCHEMA = k.CONSTRAINT_SCHEMA
                    WHERE t.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_SCHEMA = c.TABLE_SCHEMA AND k.TABLE_NAME = c.TABLE_NAME
                      AND k.COLUMN_NAME = c.COLUMN_NAME), 0),
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.MAXOBJECTID BETWEEN 22000 AND 22999
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

-- The unique ids are filled by the framework and are no keys of their own; the keys are named.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 22000 AND 22999)
    AND ATTRIBUTENAME = (SELECT t.UNIQUECOLUMNNAME FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME WHERE o.OBJECTNAME = MAXATTRIBUTE.OBJECTNAME);
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('MAPMANAGER', 'MAPSITES', 'MAPTIP') AND ATTRIBUTENAME = 'MAPNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'MAPSITES' AND ATTRIBUTENAME = 'SITEID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'MAPTIP' AND ATTRIBUTENAME = 'OBJECTNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'LBSLABORVIEW' AND ATTRIBUTENAME = 'LABORCODE';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('SKDORIGINDESTMATRIX', 'SLROUTE') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDOriginDestMatrixTravelTime' WHERE OBJECTNAME = 'SKDORIGINDESTMATRIX' AND ATTRIBUTENAME = 'TRAVELTIME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.skd.app.FldSKDOriginDestMatrixReverseUpdate' WHERE OBJECTNAME = 'SKDORIGINDESTMATRIX' AND ATTRIBUTENAME = 'REVERSEUPDATE';

UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'ADDRESSCODE';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'ORGID';
UPDATE MAXATTRIBUTE SET AUTOKEYNAME = 'SADDRESSCODE' WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'ADDRESSCODE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.srvad.app.FldServiceAddressLongitudeX' WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'LONGITUDEX';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.srvad.app.FldServiceAddressOrgID' WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'ORGID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.srvad.app.FldServiceAddressUnitNumber' WHERE OBJECTNAME = 'SERVICEADDRESS' AND ATTRIBUTENAME = 'STADDRUNITNUM';

-- The target start of a work order sets its target completion (map job scheduling).
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.map.FldTargetStartDate' WHERE OBJECTNAME = 'WORKORDER' AND ATTRIBUTENAME = 'TARGSTARTDATE' AND CLASSNAME IS NULL;

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAPSITES', 'MAPMANAGER', 'MAPSITES', 'mapname = :mapname', 'Sites of the map', 22013),
  ('MAPTIP', 'MAPMANAGER', 'MAPTIP', 'mapname = :mapname', 'Map tips of the map', 22014);

INSERT INTO MAPSITES (MAPNAME, SITEID, ORGID, MAPSITESID) VALUES
  ('DEFAULT', 'BEDFORD', 'EAGLENA', 22001);

-- Crews: the crew type's effective rate, a crew's work group and vendor, a qualification's crew type.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, MAXATTRIBUTEID) VALUES
  ('AMCREWT', 'EFFECTIVERATE', 100, 'DECIMAL', 10, 2, 0, 0, 'Effective rate', 'com.ibm.tivoli.maximo.amcrew.app.FldAmCrewTypeEffRate', NEXT VALUE FOR MAXSEQ);
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewWorkGroup' WHERE OBJECTNAME = 'AMCREW' AND ATTRIBUTENAME = 'WORKGROUP';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewVendor' WHERE OBJECTNAME = 'AMCREW' AND ATTRIBUTENAME = 'VENDOR';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewQualAMCrewType' WHERE OBJECTNAME = 'AMCREWQUAL' AND ATTRIBUTENAME = 'AMCREWTYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewToolEffectiveDate' WHERE OBJECTNAME = 'AMCREWTOOL' AND ATTRIBUTENAME = 'EFFECTIVEDATE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewToolEndDate' WHERE OBJECTNAME = 'AMCREWTOOL' AND ATTRIBUTENAME = 'ENDDATE';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'AMCREWT' AND ATTRIBUTENAME = 'AMCREWTYPE';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('AMCREW', 'AMCREWLABOR', 'AMCREWTOOL') AND ATTRIBUTENAME = 'AMCREW';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('AMCREWT', 'AMCREW', 'AMCREWLABOR', 'AMCREWQUAL', 'AMCREWTOOL') AND ATTRIBUTENAME = 'ORGID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME IN ('AMCREWLABOR', 'AMCREWQUAL', 'AMCREWTOOL') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN ('AMCREWT', 'AMCREW', 'AMCREWLABOR', 'AMCREWQUAL') AND ATTRIBUTENAME IN ('AMCREWTYPE', 'AMCREW', 'ORGID', 'WORKGROUP', 'VENDOR', 'STATUS');

-- The crew statuses (domain CREWSTATUS) come from skd-seed.sql.
UPDATE MAXATTRIBUTE SET DOMAINID = 'CREWSTATUS' WHERE OBJECTNAME = 'AMCREW' AND ATTRIBUTENAME = 'STATUS';

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('AMCREWLABOR', 'AMCREW', 'AMCREWLABOR', 'amcrew = :amcrew and orgid = :orgid', 'Labor of the crew', 22015),
  ('AMCREWQUAL', 'AMCREWT', 'AMCREWQUAL', 'amcrewtype = :amcrewtype and orgid = :orgid', 'Qualifications of the crew type', 22016),
  ('AMCREWTOOL', 'AMCREW', 'AMCREWTOOL', 'amcrew = :amcrew and orgid = :orgid', 'Tools of the crew', 22020),
  ('AMCREWTOOLSQ', 'AMCREW', 'AMCREWTOOLSQ', 'amcrew = :amcrew and orgid = :orgid', 'Tool sequences of the crew', 22021),
  ('AMCREWTOOL', 'AMCREWTOOLSQ', 'AMCREWTOOL', 'amcrew = :amcrew and orgid = :orgid and toolseq = :toolseq', 'Tools of the tool sequence', 22022);

-- The daily crew reassignment dialog (non-persistent), opened from a work order or a crew.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('DAILYCREWREASSIGN', 'com.ibm.tivoli.maximo.amcrew.app.virtual.DailyCrewReassignSet', 'Daily crew reassignment', NULL, 'SYSTEM', 0, 0, 22014);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, MAXATTRIBUTEID)
  SELECT 'DAILYCREWREASSIGN', d.NAME, d.NO, d.TYPE, d.LEN, 0, 0, 0, d.TITLE, d.CLASSNAME, NEXT VALUE FOR MAXSEQ FROM (VALUES
    ('ORGID', 1, 'UPPER', 8, 'Organization', NULL),
    ('AMCREW', 2, 'UPPER', 8, 'Crew', NULL),
    ('CURRENTDATE', 3, 'DATETIME', 0, 'Current date', 'com.ibm.tivoli.maximo.amcrew.app.virtual.FldDailyCrewReassignCurrentDate'),
    ('SELECTEDDATE', 4, 'DATETIME', 0, 'Selected date', NULL),
    ('ENDDATE', 5, 'DATETIME', 0, 'End date', NULL),
    ('ADDREPREM', 6, 'UPPER', 10, 'Add, replace or remove', NULL),
    ('PERMTEMP', 7, 'UPPER', 12, 'Permanently or temporarily', NULL),
    ('LABORTOOL', 8, 'UPPER', 8, 'Labor or tool', NULL)) AS d(NAME, NO, TYPE, LEN, TITLE, CLASSNAME);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('AMCREW', 'DAILYCREWREASSIGN', 'AMCREW', 'amcrew = :amcrew and orgid = :orgid', 'The crew reassigned', 22017),
  ('DAILYCREWREASSIGN', 'WORKORDER', 'DAILYCREWREASSIGN', '1 = 1', 'Daily crew reassignment dialog', 22018),
  ('WORKPERIOD', 'AMCREW', 'WORKPERIOD', 'calnum = :calnum and orgid = :orgid and shiftnum = :shiftnum', 'Work periods of the crew''s shift', 22019);

-- Attributes of other scripts' tables that this script's columns extend.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, DEFAULTVALUE, TITLE, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, 'ISCREW', 201, 'YORN', 1, 0, 1, 1, '0', 'Crew craft', 'ISCREW', NEXT VALUE FOR MAXSEQ FROM MAXOBJECT o
  WHERE o.OBJECTNAME = 'CRAFT' AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = 'CRAFT' AND a.ATTRIBUTENAME = 'ISCREW');

-- The owners' service address code, where the owner's own script did not make it an attribute.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, 'SADDRESSCODE', 200, 'UPPER', 12, 0, 0, 1, 'Service address', 'SADDRESSCODE', NEXT VALUE FOR MAXSEQ FROM MAXOBJECT o
  WHERE o.OBJECTNAME IN ('WORKORDER', 'ASSET', 'LOCATIONS')
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = 'SADDRESSCODE');

INSERT INTO AUTOKEY (AUTOKEYNAME, PREFIX, SEED, ORGID, SITEID, AUTOKEYID) VALUES
  ('SADDRESSCODE', NULL, 1000, NULL, NULL, 22001);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('PARENT', 'SERVICEADDRESS', 'SERVICEADDRESS', 'addresscode = :parent and orgid = :orgid', 'The master address of the copy', 22001),
  ('CHILDREN', 'SERVICEADDRESS', 'SERVICEADDRESS', 'parent = :addresscode and orgid = :orgid', 'The copies of the master address', 22002),
  ('FROMSKDORIGINDESTMATRIX', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'fromserviceaddress = :addresscode', 'Travel times from the address', 22003),
  ('TOSKDORIGINDESTMATRIX', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'toserviceaddress = :addresscode', 'Travel times to the address', 22004),
  ('FROMSKDORIGINDESTMATRIXUSER', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'fromserviceaddress = :addresscode and source = ''USER''', 'Travel times from the address entered by users', 22005),
  ('TOSKDORIGINDESTMATRIXUSER', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'toserviceaddress = :addresscode and source = ''USER''', 'Travel times to the address entered by users', 22006),
  ('FROMSKDORIGINDESTMATRIXNOTUSER', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'fromserviceaddress = :addresscode and (source is null or source <> ''USER'')', 'Travel times from the address of map providers', 22007),
  ('TOSKDORIGINDESTMATRIXNOTUSER', 'SERVICEADDRESS', 'SKDORIGINDESTMATRIX', 'toserviceaddress = :addresscode and (source is null or source <> ''USER'')', 'Travel times to the address of map providers', 22008),
  ('SERVICEADDRESS', 'WORKORDER', 'SERVICEADDRESS', 'addresscode = :saddresscode and orgid = :orgid', 'The service address of the work order', 22009),
  ('SAHIERARCHY', 'WORKORDER', 'SERVICEADDRESS', 'orgid = :orgid', 'Service addresses to pick for the work order', 22010),
  ('SERVICEADDRESS', 'ASSET', 'SERVICEADDRESS', 'addresscode = :saddresscode and orgid = :orgid', 'The service address of the asset', 22011),
  ('SERVICEADDRESS', 'LOCATIONS', 'SERVICEADDRESS', 'addresscode = :saddresscode and orgid = :orgid', 'The service address of the location', 22012);

-- The map of the stand-in: travel times from mapstub.MapServer on localhost:8085, whose Routes
-- service takes the key mapstub-key. MAPPROVIDER picks GMAPS, BINGMAPS or SPATIAL.
INSERT INTO MAPMANAGER (MAPNAME, DESCRIPTION, ACTIVE, MAPPROVIDER, GMAPSDISTANCEMATRIX, GMAPSLICENSE, BMAPSDISTANCEMATRIX, BMAPSLICENSE, OPTCLEANUP, MAPMANAGERID) VALUES
  ('DEFAULT', 'Map of the map stand-in', 1, 'SPATIAL', 'http://localhost:8085/distancematrix/json', NULL, 'http://localhost:8085/Routes', 'mapstub-key', 30, 22001);

-- Clean-up crons: travel times older than MAPMANAGER.OPTCLEANUP days, routes older than two days.
INSERT INTO CRONTASKDEF (CRONTASKNAME, CLASSNAME, DESCRIPTION, ACCESSLEVEL, CRONTASKDEFID) VALUES
  ('SKDODMCLEANUP', 'com.ibm.tivoli.maximo.skd.optimization.DeleteSKDOriginDestMatrixCronTask', 'Deletes old cached travel times of the map provider', 'FULL', 22001),
  ('SLROUTECLEANUP', 'com.ibm.tivoli.maximo.slroute.cron.DeleteSlroutesCronTask', 'Deletes routes two or more days old', 'FULL', 22002);

INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('SKDODMCLEANUP', 'SKDODMCLEANUP01', 'Deletes old cached travel times', '10s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 22001),
  ('SLROUTECLEANUP', 'SLROUTECLEANUP01', 'Deletes old routes', '10s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 22002);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('iface', 'httperror', 'The HTTP request failed ({0}): {1}', 'BMXAA22001E', 1, 22001),
  ('iface', 'httpnourl', 'The HTTP request has no URL.', 'BMXAA22002E', 1, 22002),
  ('srvad', 'bothlatandlng', 'Enter both the latitude and the longitude, or neither.', 'BMXAA22003E', 1, 22003),
  ('srvad', 'cannotdeletesa', 'The service address {0} can not be deleted: {1} use it.', 'BMXAA22004E', 1, 22004),
  ('srvad', 'orgidchangenotice', 'The organization changed: the site was cleared.', 'BMXAA22005W', 1, 22005),
  ('srvad', 'traveltimeadjust', 'Travel times entered by users for this address may need to be adjusted.', 'BMXAA22006W', 1, 22006),
  ('labor', 'NoLaborCode', 'The user {0} has no labor record in the organization.', 'BMXAA22013E', 1, 22013),
  ('amcrew', 'cannotmodifycrewtype', 'The crew type of crew {0} can not be changed.', 'BMXAA22014E', 1, 22014),
  ('amcrew', 'EffGreaterEnd', 'The {0} can not be after the {1}.', 'BMXAA22015E', 1, 22015),
  ('amcrew', 'invalidworkgroup', 'The work group {0} is not a crew work group.', 'BMXAA22011E', 1, 22011),
  ('amcrewtype', 'invalidcrewtype', 'The crew type is not valid.', 'BMXAA22012E', 1, 22012),
  ('sla', 'invalidStartEndDate', 'The target completion date can not be before the target start date.', 'BMXAA22010E', 1, 22010),
  ('mapcontrol', 'invalidlongitute', 'The longitude must be between -180 and 180.', 'BMXAA22007E', 1, 22007),
  ('mapcontrol', 'nomaptipconfigured', 'No map tip is configured for this object.', 'BMXAA22008I', 1, 22008),
  ('mapcontrol', 'maptip_access_not_allowed', 'You may not see the records of this map tip.', 'BMXAA22009I', 1, 22009);

-- Object structures: crews (whose inbound processing class keeps a crew's type), crew types,
-- service addresses and the map settings.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, PROCESSCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXAMCREW', 'Crews', 'OSLC', NULL, 'com.ibm.tivoli.maximo.amcrew.app.MaxAMCrewProcess', NULL, 0, 22001),
  ('MXAMCREWT', 'Crew types with their qualifications', 'OSLC', NULL, NULL, NULL, 0, 22002),
  ('MXSERVICEADDRESS', 'Service addresses', 'OSLC', NULL, NULL, NULL, 0, 22003),
  ('MXMAPMANAGER', 'Map settings with their sites and map tips', 'OSLC', NULL, NULL, NULL, 0, 22004);
INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXAMCREW', 'AMCREW', 1, 0, NULL, 1, 22001),
  ('MXAMCREWT', 'AMCREWT', 1, 0, NULL, 1, 22002),
  ('MXAMCREWT', 'AMCREWQUAL', 2, 1, 'AMCREWQUAL', 2, 22003),
  ('MXSERVICEADDRESS', 'SERVICEADDRESS', 1, 0, NULL, 1, 22004),
  ('MXMAPMANAGER', 'MAPMANAGER', 1, 0, NULL, 1, 22005),
  ('MXMAPMANAGER', 'MAPSITES', 2, 1, 'MAPSITES', 2, 22006),
  ('MXMAPMANAGER', 'MAPTIP', 3, 1, 'MAPTIP', 3, 22007);
INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('Crew', 'MXAMCREW', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'amcrew,description', 0, 22001),
  ('CrewType', 'MXAMCREWT', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'amcrewtype,description', 0, 22002),
  ('ServiceAddress', 'MXSERVICEADDRESS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'addresscode,description', 0, 22003),
  ('MapManager', 'MXMAPMANAGER', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'mapname,description', 0, 22004);

-- Crew labor reporting on work orders (non-persistent): the labor entry by crew of a work order
-- (LABTRANSENTERBY) with the crew's labor (AMCREWWOLAB), tools (AMCREWWOTL) and assignments
-- (WMASSIGNTMP), and the report-labor-by-crew dialog (LABORBYCREW).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('LABTRANSENTERBY', 'psdi.app.labor.virtual.LabTransEnterBySet', 'Labor entry by crew', NULL, 'SYSTEM', 0, 0, 22102),
  ('AMCREWWOLAB', 'com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSet', 'Crew labor of a labor entry', NULL, 'SYSTEM', 0, 0, 22103),
  ('AMCREWWOTL', 'com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSet', 'Crew tools of a labor entry', NULL, 'SYSTEM', 0, 0, 22104),
  ('WMASSIGNTMP', 'com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSet', 'Assignments of a labor entry', NULL, 'SYSTEM', 0, 0, 22105),
  ('LABORBYCREW', 'com.ibm.tivoli.maximo.fwm.app.virtual.LaborByCrewSet', 'Report labor by crew', NULL, 'SYSTEM', 0, 0, 22106);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, DOMAINID, MAXATTRIBUTEID)
  SELECT d.OBJ, d.NAME, d.NO, d.TYPE, d.LEN, 0, 0, 0, d.TITLE, d.CLASSNAME, d.DOMAINID, NEXT VALUE FOR MAXSEQ FROM (VALUES
    ('LABTRANSENTERBY', 'WORKDATE', 1, 'DATETIME', 0, 'Work date', NULL, NULL),
    ('LABTRANSENTERBY', 'AMCREW', 2, 'UPPER', 8, 'Crew', NULL, NULL),
    ('LABTRANSENTERBY', 'ORGID', 3, 'UPPER', 8, 'Organization', NULL, NULL),
    ('LABTRANSENTERBY', 'SITEID', 4, 'UPPER', 8, 'Site', NULL, NULL),
    ('AMCREWWOLAB', 'AMCREW', 1, 'UPPER', 8, 'Crew', NULL, NULL),
    ('AMCREWWOLAB', 'ORGID', 2, 'UPPER', 8, 'Organization', NULL, NULL),
    ('AMCREWWOLAB', 'LABORCODE', 3, 'UPPER', 30, 'Labor', NULL, NULL),
    ('AMCREWWOLAB', 'POSITION', 4, 'UPPER', 8, 'Position', NULL, NULL),
    ('AMCREWWOLAB', 'CRAFT', 5, 'UPPER', 8, 'Craft', NULL, NULL),
    ('AMCREWWOLAB', 'SKILLLEVEL', 6, 'UPPER', 15, 'Skill level', NULL, NULL),
    ('AMCREWWOLAB', 'VENDOR', 7, 'UPPER', 12, 'Vendor', NULL, NULL),
    ('AMCREWWOLAB', 'CONTRACTNUM', 8, 'UPPER', 8, 'Contract', NULL, NULL),
    ('AMCREWWOLAB', 'PREMIUMPAYCODE', 9, 'UPPER', 8, 'Premium pay code', NULL, NULL),
    ('AMCREWWOLAB', 'TOTALACTUALHOURS', 10, 'DURATION', 0, 'Total actual hours', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldAMCrewWOLabTotalActHrs', NULL),
    ('AMCREWWOLAB', 'TOTALREGULARHOURS', 11, 'DURATION', 0, 'Total regular hours', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldAMCrewWOLabTotalRegularHrs', NULL),
    ('AMCREWWOLAB', 'TOTALPREMIUMPAYHOURS', 12, 'DURATION', 0, 'Total premium pay hours', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldAMCrewWOLabTotalPremPayHrs', NULL),
    ('AMCREWWOTL', 'AMCREW', 1, 'UPPER', 8, 'Crew', NULL, NULL),
    ('AMCREWWOTL', 'ORGID', 2, 'UPPER', 8, 'Organization', NULL, NULL),
    ('AMCREWWOTL', 'TOOLSEQ', 3, 'UPPER', 8, 'Tool sequence', NULL, NULL),
    ('AMCREWWOTL', 'ITEMNUM', 4, 'UPPER', 30, 'Tool', NULL, NULL),
    ('AMCREWWOTL', 'ITEMSETID', 5, 'UPPER', 8, 'Item set', NULL, NULL),
    ('AMCREWWOTL', 'ASSETNUM', 6, 'UPPER', 25, 'Rotating tool', NULL, NULL),
    ('WMASSIGNTMP', 'AMCREW', 1, 'UPPER', 8, 'Crew', NULL, NULL),
    ('WMASSIGNTMP', 'ORGID', 2, 'UPPER', 8, 'Organization', NULL, NULL),
    ('WMASSIGNTMP', 'SITEID', 3, 'UPPER', 8, 'Site', NULL, NULL),
    ('WMASSIGNTMP', 'WONUM', 4, 'UPPER', 10, 'Work order', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldWMAssignTmpWoNum', NULL),
    ('WMASSIGNTMP', 'TASKID', 5, 'ALN', 10, 'Task', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldWMAssignTmpTaskID', NULL),
    ('WMASSIGNTMP', 'DESCRIPTION', 6, 'ALN', 100, 'Description', NULL, NULL),
    ('WMASSIGNTMP', 'STARTTIME', 7, 'DATETIME', 0, 'Start time', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldWMAssignTmpStartTime', NULL),
    ('WMASSIGNTMP', 'ENDTIME', 8, 'DATETIME', 0, 'End time', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldWMAssignTmpEndTime', NULL),
    ('WMASSIGNTMP', 'ACTDUR', 9, 'DURATION', 0, 'Actual duration', 'com.ibm.tivoli.maximo.amcrew.app.labor.FldWMAssignTmpActDur', NULL),
    ('WMASSIGNTMP', 'ESTDUR', 10, 'DURATION', 0, 'Estimated duration', NULL, NULL),
    ('LABORBYCREW', 'STARTDATE', 1, 'DATETIME', 0, 'Start date', 'com.ibm.tivoli.maximo.fwm.app.virtual.FldLaborByCrewDates', NULL),
    ('LABORBYCREW', 'STARTTIME', 2, 'DATETIME', 0, 'Start time', 'com.ibm.tivoli.maximo.fwm.app.virtual.FldLaborByCrewDates', NULL),
    ('LABORBYCREW', 'FINISHDATE', 3, 'DATETIME', 0, 'Finish date', 'com.ibm.tivoli.maximo.fwm.app.virtual.FldLaborByCrewDates', NULL),
    ('LABORBYCREW', 'FINISHTIME', 4, 'DATETIME', 0, 'Finish time', 'com.ibm.tivoli.maximo.fwm.app.virtual.FldLaborByCrewDates', NULL),
    ('LABORBYCREW', 'REGULARHRS', 5, 'DURATION', 0, 'Regular hours', NULL, NULL),
    ('LABORBYCREW', 'ACTUALSTASKID', 6, 'ALN', 10, 'Task', NULL, NULL),
    ('LABORBYCREW', 'TRANSTYPE', 7, 'UPPER', 16, 'Transaction type', 'com.ibm.tivoli.maximo.fwm.app.virtual.FldLaborByCrewTransType', 'LTTYPE'))
    AS d(OBJ, NAME, NO, TYPE, LEN, TITLE, CLASSNAME, DOMAINID);

-- The work order's labor transactions, unless the base scripts relate them.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID)
  SELECT 'LABTRANS', 'WORKORDER', 'LABTRANS', 'refwo = :wonum and siteid = :siteid', 'Labor transactions of the work order', 22101 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXRELATIONSHIP WHERE NAME = 'LABTRANS' AND PARENT = 'WORKORDER');
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('LABTRANSENTERBY', 'WORKORDER', 'LABTRANSENTERBY', '1 = 1', 'Labor entry by crew', 22102),
  ('LABORBYCREW', 'WORKORDER', 'LABORBYCREW', '1 = 1', 'Report labor by crew dialog', 22103),
  ('AMCREWWOLAB', 'LABTRANSENTERBY', 'AMCREWWOLAB', '1 = 1', 'Crew labor of the entry', 22104),
  ('AMCREWWOTL', 'LABTRANSENTERBY', 'AMCREWWOTL', '1 = 1', 'Crew tools of the entry', 22105),
  ('WMASSIGNTMP', 'LABTRANSENTERBY', 'WMASSIGNTMP', '1 = 1', 'Assignments of the entry', 22106),
  ('WORKORDER', 'WMASSIGNTMP', 'WORKORDER', 'wonum = :wonum and siteid = :siteid', 'The work order of the assignment', 22107);

-- Labor transaction types.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'LTTYPE', 'Types of labor transactions', 'SYNONYM', 'UPPER', 16, 0, 1, 22101 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'LTTYPE');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'LTTYPE', d.V, d.V, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('WORK', 'Work', 22101), ('NONWORK', 'Non-work time', 22102), ('TRAV', 'Travel', 22103), ('WMATL', 'Waiting on material', 22104)) d(V, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'LTTYPE' AND s.MAXVALUE = d.V);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('labor', 'cannotaddlabtrans', 'Labor can not be reported on work order {0} in status {1}.', 'BMXAA22101E', 1, 22101),
  ('labrep', 'ZeroTolerance', 'The time can not be in the future.', 'BMXAA22102E', 1, 22102),
  ('labrep', 'endbeforestart', 'The end time can not be before the start time.', 'BMXAA22103E', 1, 22103),
  ('labrep', 'nolaborfordata', 'The labor {0} has no craft rate for these values.', 'BMXAA22104E', 1, 22104),
  ('amcrew', 'exceedsActDuration', 'The regular and premium pay hours exceed the actual hours.', 'BMXAA22105E', 1, 22105),
  ('amcrew', 'acthrs_equalto_reghrs', 'Without a premium pay code the regular hours must equal the actual hours.', 'BMXAA22106E', 1, 22106),
  ('amcrew', 'labor_totacthrs_low', 'The total actual hours of labor {0} are lower than the hours of the assignments. Replace them?', 'BMXAA22107Y', 1, 22107),
  ('amcrew', 'labor_totacthrs_high', 'The total actual hours of labor {0} are higher than the hours of the assignments. Replace them?', 'BMXAA22108Y', 1, 22108);

-- Crew management: the crew classes, the crew date and available hours computed for the
-- crew's shift, the requirement statuses of positions and tool sequences, the field classes.
UPDATE MAXOBJECT SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.AMCrewSet' WHERE OBJECTNAME = 'AMCREW';
UPDATE MAXOBJECT SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.AMCrewLaborSet' WHERE OBJECTNAME = 'AMCREWLABOR';
UPDATE MAXOBJECT SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.AMCrewQualSet' WHERE OBJECTNAME = 'AMCREWQUAL';
UPDATE MAXOBJECT SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.AMCrewToolSqSet' WHERE OBJECTNAME = 'AMCREWTOOLSQ';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.jobplan.JobLaborSet' WHERE OBJECTNAME = 'JOBLABOR';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'AMCREW';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'ORGID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'POSITION';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN ('AMCREWLABPOS', 'AMCREWTOOLSQ') AND ATTRIBUTENAME IN ('AMCREW', 'ORGID', 'POSITION', 'CRAFT', 'TOOLSEQ');
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, DOMAINID, MAXATTRIBUTEID)
  SELECT d.OBJ, d.NAME, d.NO, d.TYPE, d.LEN, d.SC, 0, 0, d.TITLE, d.CLASSNAME, d.DOMAINID, NEXT VALUE FOR MAXSEQ FROM (VALUES
    ('AMCREW', 'CREWDATE', 100, 'DATETIME', 0, 0, 'Crew date', NULL, NULL),
    ('AMCREWLABOR', 'AVAILHOURS', 100, 'FLOAT', 15, 2, 'Available hours', 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborAvailHours', NULL),
    ('AMCREWLABPOS', 'REQUIREMENTSTATUS', 100, 'UPPER', 16, 0, 'Requirement status', 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosRequirementStatus', 'CREWASSIGNSTA'),
    ('AMCREWTOOLSQ', 'REQUIREMENTSTATUS', 100, 'UPPER', 16, 0, 'Requirement status', 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewToolsSeqRequirementStatus', 'CREWASSIGNSTA'))
    AS d(OBJ, NAME, NO, TYPE, LEN, SC, TITLE, CLASSNAME, DOMAINID);
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborLaborCode' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'LABORCODE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborCraft' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'CRAFT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborSkillLevel' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'SKILLLEVEL';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborVendor' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'VENDOR';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborContractNum' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'CONTRACTNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLaborPosition' WHERE OBJECTNAME = 'AMCREWLABOR' AND ATTRIBUTENAME = 'POSITION';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosCraft' WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'CRAFT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosSkillLevel' WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'SKILLLEVEL';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosVendor' WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'VENDOR';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosContractNum' WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'CONTRACTNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewLbrPosPosition' WHERE OBJECTNAME = 'AMCREWLABPOS' AND ATTRIBUTENAME = 'POSITION';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewToolSeq' WHERE OBJECTNAME = 'AMCREWTOOL' AND ATTRIBUTENAME = 'TOOLSEQ';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.FldAMCrewToolSqItemNum' WHERE OBJECTNAME = 'AMCREWTOOLSQ' AND ATTRIBUTENAME = 'ITEMNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.jobplan.FldJobPlanAMCrew' WHERE OBJECTNAME = 'JOBLABOR' AND ATTRIBUTENAME = 'AMCREW';
-- The daily crew reassignment dialog: the selected date sets the current date to the end
-- of the crew's shift that day.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'com.ibm.tivoli.maximo.amcrew.app.virtual.FldDailyCrewReassignSelectedDate' WHERE OBJECTNAME = 'DAILYCREWREASSIGN' AND ATTRIBUTENAME = 'SELECTEDDATE';

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('AMCREWLABPOS', 'AMCREW', 'AMCREWLABPOS', 'amcrew = :amcrew and orgid = :orgid', 'Labor positions of the crew', 22110),
  ('AMCREWQUAL', 'AMCREW', 'AMCREWQUAL', 'amcrew = :amcrew and orgid = :orgid', 'Qualifications of the crew', 22111),
  ('LABTRANS', 'AMCREWLABPOS', 'LABTRANS', 'amcrew = :amcrew and orgid = :orgid', 'Labor transactions of the crew', 22112),
  ('LABOR', 'AMCREWLABOR', 'LABOR', 'laborcode = :laborcode and orgid = :orgid', 'The labor of the crew member', 22113),
  ('PERSONCAL', 'LABOR', 'PERSONCAL', 'personid = :personid and orgid = :orgid', 'Calendars and shifts of the labor''s person', 22114),
  ('TOOLQUAL', 'AMCREWTOOLSQ', 'TOOLQUAL', 'itemnum = :itemnum and itemsetid = :itemsetid', 'Qualifications the tool asks for', 22115),
  ('AMCREW', 'JOBLABOR', 'AMCREW', 'amcrew = :amcrew and orgid = :orgid', 'The crew of the job plan labor', 22116),
  ('JOBTOOL', 'JOBLABOR', 'JOBTOOL', 'jpnum = :jpnum and joblaborid = :joblaborid', 'Tools the crew brings to the job plan', 22118);

-- Statuses of crew requirements.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID)
  SELECT 'CREWASSIGNSTA', 'Statuses of crew requirements', 'SYNONYM', 'UPPER', 16, 0, 1, 22102 FROM MAXSERVICE WHERE SERVICENAME = 'SRVAD'
  AND NOT EXISTS (SELECT 1 FROM MAXDOMAIN WHERE DOMAINID = 'CREWASSIGNSTA');
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID)
  SELECT 'CREWASSIGNSTA', d.V, d.V, d.DESCRIPTION, 1, d.ID FROM (VALUES
    ('OK', 'Filled', 22110), ('NOT ASSIGNED', 'Not filled', 22111), ('MULTIPLE', 'Filled more than once', 22112),
    ('REQ NOT MET', 'Filled, but not as asked', 22113), ('NOT AVAILABLE', 'Filled by labor not available', 22114)) d(V, DESCRIPTION, ID)
  WHERE NOT EXISTS (SELECT 1 FROM SYNONYMDOMAIN s WHERE s.DOMAINID = 'CREWASSIGNSTA' AND s.MAXVALUE = d.V);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('amcrew', 'notsupported', 'This crew action is not available.', 'BMXAA22110E', 1, 22110),
  ('amcrew', 'deletelaborpos_laborassigned', 'The position can not be deleted: labor of the crew holds it.', 'BMXAA22111E', 1, 22111),
  ('amcrew', 'deletelaborpos_workorder', 'The position can not be deleted: labor was reported for it.', 'BMXAA22112E', 1, 22112),
  ('amcrew', 'deletecraft', 'Qualifications of the crew depend on this position. Delete it?', 'BMXAA22113Y', 1, 22113),
  ('amcrew', 'craftisnotcrewenabled', 'The craft {0} is not a crew craft.', 'BMXAA22114E', 1, 22114),
  ('amcrew', 'defaultcraftisnotcrewenabled', 'The labor {0} has no crew craft {1}.', 'BMXAA22115E', 1, 22115),
  ('labor', 'invalidcraftrate', 'The craft has no rate for crews.', 'BMXAA22116E', 1, 22116);
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('slroute', 'notsupported', 'This route action is not available.', 'BMXAA22117E', 1, 22117);
