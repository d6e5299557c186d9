-- app seed
-- Dictionary rows of the base application tables (objects 16000-16199), with their attributes
-- generated from the columns as dd-seed.sql does.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('WORKORDER', 'psdi.app.workorder.WOSet', 'Work orders', 'WORKORDER', 'SYSTEM', 1, 1, 16001),
  ('WOSTATUS', 'psdi.mbo.MboSet', 'Status history of work orders', 'WOSTATUS', 'SYSTEM', 1, 0, 16002),
  ('LABOR', 'psdi.mbo.MboSet', 'Labor', 'LABOR', 'SYSTEM', 1, 1, 16003),
  ('CRAFT', 'psdi.mbo.MboSet', 'Crafts', 'CRAFT', 'SYSTEM', 1, 1, 16004),
  ('LABORCRAFTRATE', 'psdi.mbo.MboSet', 'Crafts and rates of labor', 'LABORCRAFTRATE', 'SYSTEM', 1, 0, 16005),
  ('WPLABOR', 'psdi.mbo.MboSet', 'Planned labor of work orders', 'WPLABOR', 'SYSTEM', 1, 0, 16006),
  ('ASSIGNMENT', 'psdi.app.workorder.AssignmentSet', 'Labor assignments of work orders', 'ASSIGNMENT', 'SYSTEM', 1, 0, 16007),
  ('WPTOOL', 'psdi.app.workorder.WPToolSet', 'Planned tools of work orders', 'WPTOOL', 'SYSTEM', 1, 0, 16008),
  ('PM', 'psdi.app.pm.PMSet', 'Preventive maintenance', 'PM', 'SYSTEM', 1, 1, 16009),
  ('PMMETER', 'psdi.mbo.MboSet', 'Meters of preventive maintenance', 'PMMETER', 'SYSTEM', 1, 0, 16010),
  ('ASSETSTATUS', 'psdi.mbo.MboSet', 'Status history of assets', 'ASSETSTATUS', 'SYSTEM', 1, 0, 16011),
  ('LOCSYSTEM', 'psdi.app.location.LocSystemSet', 'Location systems', 'LOCSYSTEM', 'SYSTEM', 1, 0, 16012),
  ('LOCHIERARCHY', 'psdi.app.location.LocHierarchySet', 'Location hierarchy', 'LOCHIERARCHY', 'SYSTEM', 1, 0, 16013),
  ('LOCANCESTOR', 'psdi.app.location.LocAncestorSet', 'Ancestors of locations', 'LOCANCESTOR', 'SYSTEM', 1, 0, 16014),
  ('LOCSTATUS', 'psdi.app.location.LocStatusSet', 'Status history of locations', 'LOCSTATUS', 'SYSTEM', 1, 0, 16015),
  ('LOCOPER', 'psdi.app.location.LocOperSet', 'Operating items of locations', 'LOCOPER', 'SYSTEM', 1, 0, 16016),
  ('ITEM', 'psdi.mbo.MboSet', 'Items', 'ITEM', 'SYSTEM', 1, 1, 16017),
  ('ITEMORGINFO', 'psdi.mbo.MboSet', 'Items of organizations', 'ITEMORGINFO', 'SYSTEM', 1, 0, 16018),
  ('INVENTORY', 'psdi.mbo.MboSet', 'Inventory', 'INVENTORY', 'SYSTEM', 1, 1, 16019),
  ('TOOLTRANS', 'psdi.app.tool.ToolTransSet', 'Tool transactions', 'TOOLTRANS', 'SYSTEM', 1, 1, 16020),
  ('METER', 'psdi.mbo.MboSet', 'Meters', 'METER', 'SYSTEM', 1, 1, 16021),
  ('ASSETMETER', 'psdi.mbo.MboSet', 'Meters of assets', 'ASSETMETER', 'SYSTEM', 1, 0, 16022),
  ('LOCATIONMETER', 'psdi.app.location.LocationMeterSet', 'Meters of locations', 'LOCATIONMETER', 'SYSTEM', 1, 0, 16023),
  ('METERREADING', 'psdi.mbo.MboSet', 'Meter readings of assets', 'METERREADING', 'SYSTEM', 1, 0, 16024),
  ('LOCMETERREADING', 'psdi.app.location.LocMeterReadingSet', 'Meter readings of locations', 'LOCMETERREADING', 'SYSTEM', 1, 0, 16025),
  ('FAILURECODE', 'psdi.mbo.MboSet', 'Failure codes', 'FAILURECODE', 'SYSTEM', 1, 1, 16026),
  ('FAILURELIST', 'psdi.mbo.MboSet', 'Failure hierarchies', 'FAILURELIST', 'SYSTEM', 1, 0, 16027),
  ('FAILUREREPORT', 'psdi.app.workorder.FailureReportSet', 'Failures reported on work', 'FAILUREREPORT', 'SYSTEM', 1, 0, 16028),
  ('PO', 'psdi.mbo.MboSet', 'Purchase orders', 'PO', 'SYSTEM', 1, 1, 16029),
  ('POLINE', 'psdi.mbo.MboSet', 'Lines of purchase orders', 'POLINE', 'SYSTEM', 1, 0, 16030),
  ('PR', 'psdi.mbo.MboSet', 'Purchase requisitions', 'PR', 'SYSTEM', 1, 1, 16031),
  ('PRLINE', 'psdi.mbo.MboSet', 'Lines of purchase requisitions', 'PRLINE', 'SYSTEM', 1, 0, 16032),
  ('SHIPMENT', 'psdi.mbo.MboSet', 'Shipments', 'SHIPMENT', 'SYSTEM', 1, 1, 16033),
  ('SHIPMENTLINE', 'psdi.mbo.MboSet', 'Lines of shipments', 'SHIPMENTLINE', 'SYSTEM', 1, 0, 16034),
  ('MATRECTRANS', 'psdi.mbo.MboSet', 'Material receipts', 'MATRECTRANS', 'SYSTEM', 1, 1, 16035),
  ('MASTERPM', 'psdi.mbo.MboSet', 'Master PMs', 'MASTERPM', 'SYSTEM', 1, 1, 16036),
  ('MASTERPMMETER', 'psdi.mbo.MboSet', 'Meters of master PMs', 'MASTERPMMETER', 'SYSTEM', 1, 0, 16037),
  ('PMFORECAST', 'psdi.mbo.MboSet', 'Forecast of PMs', 'PMFORECAST', 'SYSTEM', 1, 0, 16038),
  ('PMSEQUENCE', 'psdi.mbo.MboSet', 'Job plan sequence of PMs', 'PMSEQUENCE', 'SYSTEM', 1, 0, 16039),
  ('EMAIL', 'psdi.app.person.EmailSet', 'E-mail addresses of people', 'EMAIL', 'SYSTEM', 1, 0, 16040);
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('CONTRACT', 'psdi.mbo.MboSet', 'Purchasing contracts', 'CONTRACT', 'SYSTEM', 1, 1, 16042),
  ('CONTRACTLINE', 'psdi.mbo.MboSet', 'Lines of contracts', 'CONTRACTLINE', 'SYSTEM', 1, 0, 16043),
  ('CONTRACTAUTH', 'psdi.mbo.MboSet', 'Sites and vendors a contract is authorised for', 'CONTRACTAUTH', 'SYSTEM', 1, 0, 16044),
  ('SCHEDULE', 'psdi.mbo.MboSet', 'Delivery schedules of contract lines', 'SCHEDULE', 'SYSTEM', 1, 0, 16045);

UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.asset.AssetSet' WHERE OBJECTNAME = 'ASSET';

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME,
         (SELECT MIN(c.COLUMN_NAME) FROM INFORMATION_SCHEMA.COLUMNS c
           WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = o.ENTITYNAME
             AND c.COLUMN_NAME IN (o.ENTITYNAME || 'ID', o.ENTITYNAME || 'UID')),
         o.MAXOBJECTID
  FROM MAXOBJECT o WHERE o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 16000 AND 16199
    AND NOT EXISTS (SELECT 1 FROM MAXTABLE t WHERE t.TABLENAME = o.ENTITYNAME);
UPDATE MAXTABLE SET UNIQUECOLUMNNAME = 'WPITEMID' WHERE TABLENAME = 'WPTOOL';
UPDATE MAXTABLE SET UNIQUECOLUMNNAME = 'METERREADINGID' WHERE TABLENAME = 'LOCMETERREADING';

-- Tools are the items of type TOOL: TOOLITEM reads the view TOOLITEM over the ITEM table (a view
-- extending ITEM, with its unique column).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, EXTENDSOBJECT, SERVICENAME, PERSISTENT, MAINOBJECT, ISVIEW, MAXOBJECTID) VALUES
  ('TOOLITEM', 'psdi.mbo.MboSet', 'Tools', 'TOOLITEM', 'ITEM', 'SYSTEM', 1, 1, 1, 16041);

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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.PERSISTENT = 1 AND o.MAXOBJECTID BETWEEN 16000 AND 16199
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

UPDATE MAXATTRIBUTE a SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE a.OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 16000 AND 16199)
    AND EXISTS (SELECT 1 FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME
                WHERE o.OBJECTNAME = a.OBJECTNAME AND t.UNIQUECOLUMNNAME = a.ATTRIBUTENAME);

-- The keys of the rates of labor and of the meters of assets, locations and PMs.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = CASE ATTRIBUTENAME WHEN 'LABORCODE' THEN 1 WHEN 'CRAFT' THEN 2 WHEN 'SKILLLEVEL' THEN 3
    WHEN 'VENDOR' THEN 4 WHEN 'CONTRACTNUM' THEN 5 ELSE 6 END
  WHERE OBJECTNAME = 'LABORCRAFTRATE' AND ATTRIBUTENAME IN ('LABORCODE', 'CRAFT', 'SKILLLEVEL', 'VENDOR', 'CONTRACTNUM', 'ORGID');
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'ASSETMETER' AND ATTRIBUTENAME = 'ASSETNUM'
  OR OBJECTNAME = 'LOCATIONMETER' AND ATTRIBUTENAME = 'LOCATION' OR OBJECTNAME = 'PMMETER' AND ATTRIBUTENAME = 'PMNUM';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = CASE ATTRIBUTENAME WHEN 'METERNAME' THEN 2 ELSE 3 END
  WHERE OBJECTNAME IN ('ASSETMETER', 'LOCATIONMETER', 'PMMETER') AND ATTRIBUTENAME IN ('METERNAME', 'SITEID');

-- Keys, codes and statuses are upper case (assets and locations too).
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE MAXTYPE = 'ALN'
  AND (OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 16000 AND 16199) OR OBJECTNAME IN ('ASSET', 'LOCATIONS'))
  AND ATTRIBUTENAME IN ('WONUM', 'PARENT', 'SITEID', 'ORGID', 'STATUS', 'WOCLASS', 'WOGROUP', 'ASSETNUM', 'LOCATION', 'PMNUM',
   'JPNUM', 'WORKTYPE', 'SUPERVISOR', 'LEAD', 'CREWID', 'PERSONGROUP', 'OWNER', 'OWNERGROUP', 'REPORTEDBY', 'FINCNTRLID',
   'PROBLEMCODE', 'FAILURECODE', 'FR1CODE', 'FR2CODE', 'LABORCODE', 'PERSONID', 'WORKSITE', 'WORKLOCATION', 'VENDOR', 'CRAFT',
   'SKILLLEVEL', 'CONTRACTNUM', 'AMCREW', 'AMCREWTYPE', 'ITEMNUM', 'ITEMSETID', 'MASTERPM', 'FREQUNIT', 'METERNAME',
   'SYSTEMID', 'ANCESTOR', 'ITEMTYPE', 'REFWO', 'ROTASSETNUM', 'ROTASSETSITE', 'METERTYPE', 'READINGTYPE', 'TYPE',
   'TICKETID', 'TICKETCLASS', 'PONUM', 'PRNUM', 'SHIPMENTNUM', 'CURRENCYCODE', 'LINETYPE', 'ISSUETYPE', 'TOSTORELOC',
   'CONTRACTREFNUM', 'ASSETTYPE', 'CHANGEBY', 'ENTERBY', 'INSPECTOR', 'LASTREADINGINSPCTR', 'COMMODITY', 'COMMODITYGROUP');

-- Auto numbers of new work orders, PMs and purchase records.
INSERT INTO AUTOKEY (AUTOKEYNAME, SEED, ORGID, SITEID, AUTOKEYID) VALUES
  ('WORKORDERNUM', 1000, NULL, NULL, 16001),
  ('PONUM', 1000, NULL, NULL, 16003),
  ('PRNUM', 1000, NULL, NULL, 16004);
UPDATE MAXATTRIBUTE SET AUTOKEYNAME = 'WORKORDERNUM' WHERE OBJECTNAME = 'WORKORDER' AND ATTRIBUTENAME = 'WONUM';
UPDATE MAXATTRIBUTE SET AUTOKEYNAME = 'PONUM' WHERE OBJECTNAME = 'PO' AND ATTRIBUTENAME = 'PONUM';
UPDATE MAXATTRIBUTE SET AUTOKEYNAME = 'PRNUM' WHERE OBJECTNAME = 'PR' AND ATTRIBUTENAME = 'PRNUM';

-- Relationships between the base objects.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('WO_TASKS', 'WORKORDER', 'WORKORDER', 'parent = :wonum and siteid = :siteid and istask = 1', 'Tasks of the work order', 16001),
  ('CHILDREN', 'WORKORDER', 'WORKORDER', 'parent = :wonum and siteid = :siteid', 'Children of the work order', 16002),
  ('PARENT', 'WORKORDER', 'WORKORDER', 'wonum = :parent and siteid = :siteid', 'Parent of the work order', 16003),
  ('WOSTATUS', 'WORKORDER', 'WOSTATUS', 'wonum = :wonum and siteid = :siteid', 'Status history of the work order', 16004),
  ('ASSIGNMENT', 'WORKORDER', 'ASSIGNMENT', 'wonum = :wonum and siteid = :siteid', 'Labor assignments of the work order', 16005),
  ('SHOWASSIGNMENT', 'WORKORDER', 'ASSIGNMENT', 'wonum = :wonum and siteid = :siteid', 'Labor assignments of the work order', 16006),
  ('WPLABOR', 'WORKORDER', 'WPLABOR', 'wonum = :wonum and siteid = :siteid', 'Planned labor of the work order', 16007),
  ('WPTOOL', 'WORKORDER', 'WPTOOL', 'wonum = :wonum and siteid = :siteid', 'Planned tools of the work order', 16008),
  ('TOOLTRANS', 'WORKORDER', 'TOOLTRANS', 'refwo = :wonum and siteid = :siteid', 'Tool transactions of the work order', 16009),
  ('FAILUREREPORT', 'WORKORDER', 'FAILUREREPORT', 'wonum = :wonum and siteid = :siteid', 'Failures reported on the work order', 16010),
  ('ASSET', 'WORKORDER', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'Asset of the work order', 16011),
  ('LOCATION', 'WORKORDER', 'LOCATIONS', 'location = :location and siteid = :siteid', 'Location of the work order', 16012),
  ('PM', 'WORKORDER', 'PM', 'pmnum = :pmnum and siteid = :siteid', 'PM of the work order', 16013),
  ('ASSETSTATUS', 'ASSET', 'ASSETSTATUS', 'assetnum = :assetnum and siteid = :siteid', 'Status history of the asset', 16014),
  ('ASSETMETER', 'ASSET', 'ASSETMETER', 'assetnum = :assetnum and siteid = :siteid', 'Meters of the asset', 16015),
  ('LOCATION', 'ASSET', 'LOCATIONS', 'location = :location and siteid = :siteid', 'Location of the asset', 16016),
  ('LOCATIONMETER', 'LOCATIONS', 'LOCATIONMETER', 'location = :location and siteid = :siteid', 'Meters of the location', 16017),
  ('LOCSTATUS', 'LOCATIONS', 'LOCSTATUS', 'location = :location and siteid = :siteid', 'Status history of the location', 16018),
  ('LOCOPER', 'LOCATIONS', 'LOCOPER', 'location = :location and siteid = :siteid', 'Operating items of the location', 16019),
  ('LOCHIERARCHY', 'LOCATIONS', 'LOCHIERARCHY', 'location = :location and siteid = :siteid', 'Places of the location in its systems', 16020),
  ('ASSET', 'LOCATIONS', 'ASSET', 'location = :location and siteid = :siteid', 'Assets at the location', 16021),
  ('PMMETER', 'PM', 'PMMETER', 'pmnum = :pmnum and siteid = :siteid', 'Meters of the PM', 16022),
  ('ASSET', 'PM', 'ASSET', 'assetnum = :assetnum and siteid = :siteid', 'Asset of the PM', 16023),
  ('LOCATION', 'PM', 'LOCATIONS', 'location = :location and siteid = :siteid', 'Location of the PM', 16024),
  ('CHILDREN', 'PM', 'PM', 'parent = :pmnum and siteid = :siteid', 'Children of the PM', 16025),
  ('PARENT', 'PM', 'PM', 'pmnum = :parent and siteid = :siteid', 'Parent of the PM', 16026),
  ('LABORCRAFTRATE', 'LABOR', 'LABORCRAFTRATE', 'laborcode = :laborcode and orgid = :orgid', 'Crafts of the labor', 16027),
  ('ITEMORGINFO', 'ITEM', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid', 'Organisation rows of the item', 16028),
  ('POLINE', 'PO', 'POLINE', 'ponum = :ponum and revisionnum = :revisionnum and siteid = :siteid', 'Lines of the purchase order', 16029),
  ('PRLINE', 'PR', 'PRLINE', 'prnum = :prnum and siteid = :siteid', 'Lines of the requisition', 16030),
  ('SHIPMENTLINE', 'SHIPMENT', 'SHIPMENTLINE', 'shipmentnum = :shipmentnum and siteid = :siteid', 'Lines of the shipment', 16031),
  ('MATRECTRANS', 'PO', 'MATRECTRANS', 'ponum = :ponum and porevisionnum = :revisionnum and siteid = :siteid', 'Receipts of the purchase order', 16032),
  ('METERREADING', 'ASSETMETER', 'METERREADING', 'assetnum = :assetnum and metername = :metername and siteid = :siteid', 'Readings of the meter', 16033),
  ('LOCMETERREADING', 'LOCATIONMETER', 'LOCMETERREADING', 'location = :location and metername = :metername and siteid = :siteid', 'Readings of the meter', 16034);

-- Object structures of the objects edited over REST.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXWO', 'Work orders with their assignments, planned labor and tools', 'OSLC', NULL, NULL, 0, 16001),
  ('MXASSET', 'Assets with their meters', 'OSLC', NULL, NULL, 0, 16002),
  ('MXLOCATION', 'Locations with their meters, hierarchy and operating items', 'OSLC', NULL, NULL, 0, 16003),
  ('MXPM', 'Preventive maintenance with its meters', 'OSLC', NULL, NULL, 0, 16004),
  ('MXLABOR', 'Labor with its crafts', 'OSLC', NULL, NULL, 0, 16006);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXWO', 'WORKORDER', 1, 0, NULL, 1, 16001),
  ('MXWO', 'ASSIGNMENT', 2, 1, 'ASSIGNMENT', 2, 16002),
  ('MXWO', 'WPLABOR', 3, 1, 'WPLABOR', 3, 16003),
  ('MXWO', 'WPTOOL', 4, 1, 'WPTOOL', 4, 16004),
  ('MXWO', 'FAILUREREPORT', 5, 1, 'FAILUREREPORT', 5, 16005),
  ('MXWO', 'TOOLTRANS', 6, 1, 'TOOLTRANS', 6, 16014),
  ('MXASSET', 'ASSET', 1, 0, NULL, 1, 16006),
  ('MXASSET', 'ASSETMETER', 2, 1, 'ASSETMETER', 2, 16007),
  ('MXLOCATION', 'LOCATIONS', 1, 0, NULL, 1, 16008),
  ('MXLOCATION', 'LOCATIONMETER', 2, 1, 'LOCATIONMETER', 2, 16009),
  ('MXLOCATION', 'LOCHIERARCHY', 3, 1, 'LOCHIERARCHY', 3, 16010),
  ('MXLOCATION', 'LOCOPER', 4, 1, 'LOCOPER', 4, 16011),
  ('MXPM', 'PM', 1, 0, NULL, 1, 16012),
  ('MXPM', 'PMMETER', 2, 1, 'PMMETER', 2, 16013),
  ('MXLABOR', 'LABOR', 1, 0, NULL, 1, 16015),
  ('MXLABOR', 'LABORCRAFTRATE', 2, 1, 'LABORCRAFTRATE', 2, 16016);

-- Base data: an organisation's crafts, labor, items and tools, a meter.
INSERT INTO ORGANIZATION (ORGID, DESCRIPTION, ACTIVE, ITEMSETID, COMPANYSETID, ORGANIZATIONID) VALUES
  ('EAGLENA', 'Eagle North America', 1, 'SET1', 'COMPSET1', 16001);
INSERT INTO SITE (SITEID, ORGID, DESCRIPTION, ACTIVE, SITEUID) VALUES
  ('BEDFORD', 'EAGLENA', 'Bedford plant', 1, 16001);
INSERT INTO CRAFT (CRAFT, ORGID, DESCRIPTION, CRAFTID) VALUES
  ('MECH', 'EAGLENA', 'Mechanic', 16001), ('ELECT', 'EAGLENA', 'Electrician', 16002);
INSERT INTO LABOR (LABORCODE, PERSONID, ORGID, STATUS, WORKSITE, LABORID) VALUES
  ('WILSON', NULL, 'EAGLENA', 'ACTIVE', 'BEDFORD', 16001), ('SMITH', NULL, 'EAGLENA', 'ACTIVE', 'BEDFORD', 16002);
INSERT INTO LABORCRAFTRATE (LABORCODE, CRAFT, ORGID, RATE, DEFAULTCRAFT, LABORCRAFTRATEID) VALUES
  ('WILSON', 'MECH', 'EAGLENA', 30, 1, 16001), ('SMITH', 'ELECT', 'EAGLENA', 35, 1, 16002);
INSERT INTO ITEM (ITEMNUM, ITEMSETID, DESCRIPTION, ITEMTYPE, ROTATING, ITEMID) VALUES
  ('PUMP-100', 'SET1', 'Centrifugal pump', 'ITEM', 1, 16001),
  ('DRILL', 'SET1', 'Power drill', 'TOOL', 0, 16002),
  ('FILTER', 'SET1', 'Oil filter', 'ITEM', 0, 16003);
INSERT INTO ITEMORGINFO (ITEMNUM, ITEMSETID, ORGID, STATUS, TOOLRATE, ITEMORGINFOID) VALUES
  ('PUMP-100', 'SET1', 'EAGLENA', 'ACTIVE', 0, 16001),
  ('DRILL', 'SET1', 'EAGLENA', 'ACTIVE', 12.5, 16002),
  ('FILTER', 'SET1', 'EAGLENA', 'ACTIVE', 0, 16003);
INSERT INTO METER (METERNAME, DESCRIPTION, METERTYPE, MEASUREUNITID, METERID) VALUES
  ('RUNHOURS', 'Running hours', 'CONTINUOUS', 'HOURS', 16001);

-- Domains of the statuses and types of the base objects; the labels of the view-costs rows.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('WOSTATUS', 'Statuses of work orders', 'SYNONYM', 'UPPER', 16, 0, 1, 16001),
  ('PMSTATUS', 'Statuses of PMs', 'SYNONYM', 'UPPER', 16, 0, 1, 16002),
  ('ASSTAT', 'Statuses of labor assignments', 'SYNONYM', 'UPPER', 16, 0, 1, 16003),
  ('READINGTYPE', 'Types of meter readings', 'SYNONYM', 'UPPER', 16, 0, 1, 16004),
  ('ITEMSTATUS', 'Statuses of items', 'SYNONYM', 'UPPER', 16, 0, 1, 16005),
  ('FREQUNIT', 'Units of PM frequencies', 'SYNONYM', 'UPPER', 8, 0, 1, 16006),
  ('WOVIEWCOST', 'Rows of the view-costs dialog', 'ALN', 'ALN', 30, 0, 1, 16007),
  ('LOCASSETSTATUS', 'Statuses of assets and locations', 'SYNONYM', 'UPPER', 16, 0, 1, 16008);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('WOSTATUS', 'WAPPR', 'WAPPR', 'Waiting on approval', 1, 16001),
  ('WOSTATUS', 'APPR', 'APPR', 'Approved', 1, 16002),
  ('WOSTATUS', 'WSCH', 'WSCH', 'Waiting to be scheduled', 1, 16003),
  ('WOSTATUS', 'WMATL', 'WMATL', 'Waiting on material', 1, 16004),
  ('WOSTATUS', 'INPRG', 'INPRG', 'In progress', 1, 16005),
  ('WOSTATUS', 'COMP', 'COMP', 'Completed', 1, 16006),
  ('WOSTATUS', 'CLOSE', 'CLOSE', 'Closed', 1, 16007),
  ('WOSTATUS', 'CAN', 'CAN', 'Canceled', 1, 16008),
  ('PMSTATUS', 'DRAFT', 'DRAFT', 'Draft', 1, 16009),
  ('PMSTATUS', 'ACTIVE', 'ACTIVE', 'Active', 1, 16010),
  ('PMSTATUS', 'INACTIVE', 'INACTIVE', 'Inactive', 1, 16011),
  ('ASSTAT', 'WAITASGN', 'WAITASGN', 'Waiting for assignment', 1, 16012),
  ('ASSTAT', 'ASSIGNED', 'ASSIGNED', 'Assigned', 1, 16013),
  ('ASSTAT', 'STARTED', 'STARTED', 'Started', 1, 16014),
  ('ASSTAT', 'COMPLETE', 'COMPLETE', 'Complete', 1, 16015),
  ('READINGTYPE', 'ACTUAL', 'ACTUAL', 'Actual reading', 1, 16016),
  ('READINGTYPE', 'RESET', 'RESET', 'Meter reset', 1, 16017),
  ('READINGTYPE', 'DELTA', 'DELTA', 'Delta reading', 1, 16018),
  ('ITEMSTATUS', 'ACTIVE', 'ACTIVE', 'Active', 1, 16019),
  ('ITEMSTATUS', 'PLANNING', 'PLANNING', 'Planning', 1, 16020),
  ('ITEMSTATUS', 'PENDOBS', 'PENDOBS', 'Pending obsolescence', 1, 16021),
  ('ITEMSTATUS', 'OBSOLETE', 'OBSOLETE', 'Obsolete', 1, 16022),
  ('FREQUNIT', 'DAYS', 'DAYS', 'Days', 1, 16023),
  ('FREQUNIT', 'WEEKS', 'WEEKS', 'Weeks', 1, 16024),
  ('FREQUNIT', 'MONTHS', 'MONTHS', 'Months', 1, 16025),
  ('FREQUNIT', 'YEARS', 'YEARS', 'Years', 1, 16026),
  ('LOCASSETSTATUS', 'NOT READY', 'NOT READY', 'Not ready', 1, 16027),
  ('LOCASSETSTATUS', 'OPERATING', 'OPERATING', 'Operating', 1, 16028),
  ('LOCASSETSTATUS', 'DECOMMISSIONED', 'DECOMMISSIONED', 'Decommissioned', 1, 16029);

INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION, ALNDOMAINID) VALUES
  ('WOVIEWCOST', 'INTLABORHOURS', 'Internal labor hours', 16001),
  ('WOVIEWCOST', 'EXTLABORHOURS', 'External labor hours', 16002),
  ('WOVIEWCOST', 'LABORHOURS', 'Labor hours', 16003),
  ('WOVIEWCOST', 'INTLABORCOSTS', 'Internal labor costs', 16004),
  ('WOVIEWCOST', 'EXTLABORCOSTS', 'External labor costs', 16005),
  ('WOVIEWCOST', 'LABORCOSTS', 'Labor costs', 16006),
  ('WOVIEWCOST', 'MATERIALCOSTS', 'Material costs', 16007),
  ('WOVIEWCOST', 'TOOLCOSTS', 'Tool costs', 16008),
  ('WOVIEWCOST', 'SERVICECOSTS', 'Service costs', 16009),
  ('WOVIEWCOST', 'TOTALCOSTS', 'Total costs', 16010);

UPDATE MAXATTRIBUTE SET DOMAINID = 'WOSTATUS' WHERE OBJECTNAME = 'WORKORDER' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'PMSTATUS' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'ASSTAT' WHERE OBJECTNAME = 'ASSIGNMENT' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'READINGTYPE' WHERE OBJECTNAME IN ('METERREADING', 'LOCMETERREADING') AND ATTRIBUTENAME = 'READINGTYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'ITEMSTATUS' WHERE OBJECTNAME IN ('ITEM', 'ITEMORGINFO') AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'FREQUNIT' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'FREQUNIT';
UPDATE MAXATTRIBUTE SET DOMAINID = 'LOCASSETSTATUS' WHERE OBJECTNAME IN ('ASSET', 'LOCATIONS') AND ATTRIBUTENAME = 'STATUS';

-- More relationships: the places of locations in their systems, PM forecast and job plan
-- sequence, tool transactions' items.
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('LOCSYSTEM', 'LOCHIERARCHY', 'LOCSYSTEM', 'systemid = :systemid and siteid = :siteid', 'System of the row', 16101),
  ('INSYSTEM', 'LOCHIERARCHY', 'LOCHIERARCHY', 'location = :location and systemid = :systemid and siteid = :siteid', 'Rows of the location in the system', 16102),
  ('LOCANCESTOR', 'LOCHIERARCHY', 'LOCANCESTOR', 'location = :location and systemid = :systemid and siteid = :siteid', 'Ancestors of the location in the system', 16103),
  ('LOCANCESTORPARENT', 'LOCHIERARCHY', 'LOCANCESTOR', 'location = :parent and systemid = :systemid and siteid = :siteid', 'Ancestors of the parent in the system', 16104),
  ('LOCHIERARCHY_OTHER', 'LOCHIERARCHY', 'LOCHIERARCHY', 'parent = :location and systemid = :systemid and siteid = :siteid', 'Children of the location in the system', 16105),
  ('LOCHIERARCHY_PARENTS', 'LOCSYSTEM', 'LOCHIERARCHY', 'systemid = :systemid and siteid = :siteid and parent is null', 'Top-level rows of the system', 16106),
  ('LOCHIERARCHY', 'LOCSYSTEM', 'LOCHIERARCHY', 'systemid = :systemid and siteid = :siteid', 'Rows of the system', 16107),
  ('LOCATIONS', 'PM', 'LOCATIONS', 'location = :location and siteid = :siteid', 'Location of the PM', 16108),
  ('PMFORECAST', 'PM', 'PMFORECAST', 'pmnum = :pmnum and siteid = :siteid', 'Forecast of the PM', 16109),
  ('TOPLEVELPMFORECAST', 'PM', 'PMFORECAST', 'siteid = :siteid and pmnum = :pmnum and exists (select 1 from pm p where p.pmnum = pmforecast.pmnum and p.siteid = pmforecast.siteid and p.parent is null)', 'Forecast of the PM at the top of its hierarchy', 16110),
  ('PMSEQUENCE', 'PM', 'PMSEQUENCE', 'pmnum = :pmnum and siteid = :siteid', 'Job plan sequence of the PM', 16111),
  ('TOOLITEM', 'TOOLTRANS', 'TOOLITEM', 'itemnum = :itemnum and itemsetid = :itemsetid', 'Tool of the transaction', 16112),
  ('ITEMORGINFO', 'TOOLTRANS', 'ITEMORGINFO', 'itemnum = :itemnum and itemsetid = :itemsetid and orgid = :orgid', 'Organisation row of the tool', 16113),
  ('DEPLOYEDMETER', 'LOCMETERREADING', 'LOCATIONMETER', 'location = :location and metername = :metername and siteid = :siteid', 'Meter of the reading', 16114),
  ('CHILDMETERREADINGS', 'LOCMETERREADING', 'METERREADING', 'parentreadingid = :meterreadingid', 'Asset readings copied from the reading', 16115),
  ('PRIMARYEMAIL', 'PERSON', 'EMAIL', 'personid = :personid and isprimary = 1', 'Primary e-mail address of the person', 16116),
  ('SHOWTASKS', 'WORKORDER', 'WORKORDER', 'parent = :wonum and siteid = :siteid and istask = 1', 'Tasks of the work order', 16117),
  ('METERREADING', 'ASSET', 'METERREADING', 'assetnum = :assetnum and siteid = :siteid', 'Meter readings of the asset', 16118);

-- People are Person mbos (their primary e-mail address for the PM work generation dialog).
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.person.PersonSet' WHERE OBJECTNAME = 'PERSON';

-- PM rules: meters and work generation, hierarchy children, scheduling fields, master PM,
-- and the work generation dialog (PMWORKGENERATION, under a PM).
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMActMeter' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'PMACTMETER';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMAssetWogen' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'PMASSETWOGEN';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMAssetnum' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'ASSETNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldOverrideMasterUpd' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'OVERRIDEMASTERUPD';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMAssetFeatureId' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'ASSETFEATUREID';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMChild' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'PMNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMAdjNextDue' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'ADJNEXTDUE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMAlertLead' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'ALERTLEAD';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMCount' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'PMCOUNT';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldPMCounter' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'PMCOUNTER';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.pm.FldMasterPM' WHERE OBJECTNAME = 'PM' AND ATTRIBUTENAME = 'MASTERPM';

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('PMWORKGENERATION', 'psdi.mbo.NonPersistentMboSet', 'Generate work orders of PMs', NULL, 'SYSTEM', 0, 0, 16201);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, MAXATTRIBUTEID) VALUES
  ('PMWORKGENERATION', 'ASYNC', 1, 'YORN', 1, 0, 0, 0, 'Generate in the background', 'psdi.app.pm.FldPMAsync', 16001),
  ('PMWORKGENERATION', 'TOEMAILADDR', 2, 'ALN', 100, 0, 0, 0, 'Send the result to', NULL, 16002),
  ('PMWORKGENERATION', 'LEADTIME', 3, 'INTEGER', 12, 0, 0, 0, 'Lead time (days)', NULL, 16003);
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('PMWORKGENERATION', 'PM', 'PMWORKGENERATION', '', 'Work generation dialog of the PM', 16201);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('pm', 'AlertLeadPositive', 'The alert lead can not be negative.', 'BMXPM0001E', 1, 16001),
  ('pm', 'CountNonNegative', 'The PM count can not be negative.', 'BMXPM0002E', 1, 16002),
  ('pm', 'AssetRequired', 'A PM with meters needs an asset.', 'BMXPM0003E', 1, 16003),
  ('pm', 'DeleteAssetPmMeters', 'Changing the asset deletes the meters of the PM. Go on?', 'BMXPM0004W', 1, 16004),
  ('pm', 'notvalidPm', 'PM {0} does not exist.', 'BMXPM0005E', 1, 16005),
  ('pm', 'PMNotActiveStatus', 'PM {0} is active and can not be a child of a draft or inactive PM.', 'BMXPM0006E', 1, 16006),
  ('pm', 'NotValidChild', '{1} is not a valid {0}: it is in another hierarchy.', 'BMXPM0007E', 1, 16007),
  ('pm', 'MeterNotInMasterPM', 'Meter {0} of master PM {1} is not a meter of the asset or location.', 'BMXPM0008E', 1, 16008),
  ('pm', 'FrequencyNonNegative', 'The frequency can not be negative.', 'BMXPM0009E', 1, 16009),
  ('pm', 'AlertLeadNotLessThanFreq', 'The alert lead must be shorter than the frequency.', 'BMXPM0010E', 1, 16010),
  ('asset', 'invalidasset', '{1} is not a valid {0}.', 'BMXAS0001E', 1, 16011),
  ('locations', 'invalidlocation', '{1} is not a valid {0}.', 'BMXLO0001E', 1, 16012),
  ('locations', 'addlocation', 'This row can only be added under a location.', 'BMXLO0002E', 1, 16013),
  ('locations', 'locstatusNoAdd', 'A status history row can only be added under a location.', 'BMXLO0003E', 1, 16014),
  ('locations', 'locstatusNoDelete', 'A status history row can only be deleted under a location.', 'BMXLO0004E', 1, 16015),
  ('locations', 'LocHierarchyNoAdd', 'A hierarchy row can only be added under a location, a hierarchy row or a system.', 'BMXLO0005E', 1, 16016),
  ('locations', 'mayMakeNetworkMultiParents', 'System {0} is not a network: a location has one parent there.', 'BMXLO0006E', 1, 16017),
  ('workorder', 'invalidworkorder', '{1} is not a valid {0}.', 'BMXWO0001E', 1, 16018),
  ('workorder', 'NotValidTaskID', '{1} is not a valid {0}.', 'BMXWO0002E', 1, 16019),
  ('workorder', 'NotAllowedTaskIDActual', 'Task {1} is not approved: no actuals can be charged to it.', 'BMXWO0003E', 1, 16020),
  ('workorder', 'TaskAcceptsChargesNo', 'Task {1} of work order {0} accepts no charges.', 'BMXWO0004E', 1, 16021),
  ('labor', 'invalidcraft', '{1} is not a valid {0}.', 'BMXLA0001E', 1, 16022),
  ('tool', 'NotValidTool', '{1} is not a valid {0}.', 'BMXTL0001E', 1, 16023),
  ('item', 'ActionNotAllowedInvalidStatus', 'Item {0} has no {1} row in a status that allows this.', 'BMXIT0001E', 1, 16024);

-- Location hierarchy: the primary system of the site.
INSERT INTO LOCSYSTEM (SYSTEMID, SITEID, ORGID, DESCRIPTION, PRIMARYSYSTEM, NETWORK, LOCSYSTEMID) VALUES
  ('PRIMARY', 'BEDFORD', 'EAGLENA', 'Primary system', 1, 0, 16001),
  ('NETWORK', 'BEDFORD', 'EAGLENA', 'A network', 0, 1, 16002);

-- Tool transactions.
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransItemnum' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'ITEMNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransParam' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME IN ('TOOLRATE', 'TOOLQTY', 'TOOLHRS');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransLineCost' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'LINECOST';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransOutside' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'OUTSIDE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransRefWO' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'REFWO';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransAssetnum' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'ASSETNUM';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransLocation' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'LOCATION';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.tool.FldToolTransRotAssetSite' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'ROTASSETSITE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.workorder.FldActualTaskID' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'TASKID';

-- Work order dialogs: view costs (of the order and its tasks, or of its work package),
-- PR/PO totals, assign labor; the craft of an assignment.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('WOTOTAL', 'psdi.app.workorder.virtual.WOTotalSet', 'Costs of a work order and its tasks', NULL, 'SYSTEM', 0, 0, 16202),
  ('WOGRANDTOTAL', 'psdi.app.workorder.virtual.WOGrandTotalSet', 'Costs of a work package', NULL, 'SYSTEM', 0, 0, 16203),
  ('WOPOINFO', 'psdi.app.workorder.virtual.WOPOInfoSet', 'Requisition and purchase order totals of a work order', NULL, 'SYSTEM', 0, 0, 16204),
  ('ASSIGNLABOR', 'psdi.mbo.NonPersistentMboSet', 'Assign labor', NULL, 'SYSTEM', 0, 0, 16205);
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.workorder.virtual.AssignLaborSet' WHERE OBJECTNAME = 'ASSIGNLABOR';
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('WOTOTAL', 'TOTAL', 1, 'ALN', 100, 0, 0, 0, 'Total', 16101),
  ('WOTOTAL', 'EST', 2, 'DECIMAL', 10, 2, 0, 0, 'Estimate', 16102),
  ('WOTOTAL', 'ESTATAPPR', 3, 'DECIMAL', 10, 2, 0, 0, 'Approved estimate', 16103),
  ('WOTOTAL', 'ACT', 4, 'DECIMAL', 10, 2, 0, 0, 'Actual', 16104),
  ('WOTOTAL', 'EXCEEDED', 5, 'DECIMAL', 10, 2, 0, 0, 'Exceeded by', 16105),
  ('WOGRANDTOTAL', 'TOTAL', 1, 'ALN', 100, 0, 0, 0, 'Total', 16106),
  ('WOGRANDTOTAL', 'EST', 2, 'DECIMAL', 10, 2, 0, 0, 'Estimate', 16107),
  ('WOGRANDTOTAL', 'ESTATAPPR', 3, 'DECIMAL', 10, 2, 0, 0, 'Approved estimate', 16108),
  ('WOGRANDTOTAL', 'ACT', 4, 'DECIMAL', 10, 2, 0, 0, 'Actual', 16109),
  ('WOGRANDTOTAL', 'EXCEEDED', 5, 'DECIMAL', 10, 2, 0, 0, 'Exceeded by', 16110),
  ('WOPOINFO', 'PRTOTAL', 1, 'DECIMAL', 10, 2, 0, 0, 'Requisition total', 16111),
  ('WOPOINFO', 'POTOTAL', 2, 'DECIMAL', 10, 2, 0, 0, 'Purchase order total', 16112),
  ('ASSIGNLABOR', 'FROMDATE', 1, 'DATETIME', 0, 0, 0, 0, 'From', 16113),
  ('ASSIGNLABOR', 'TODATE', 2, 'DATETIME', 0, 0, 0, 0, 'To', 16114),
  ('ASSIGNLABOR', 'ASSIGNED', 3, 'YORN', 1, 0, 0, 0, 'Assigned', 16115),
  ('ASSIGNLABOR', 'LOCATION', 4, 'UPPER', 12, 0, 0, 0, 'Location', 16116),
  ('ASSIGNLABOR', 'VENDOR', 5, 'UPPER', 12, 0, 0, 0, 'Vendor', 16117),
  ('ASSIGNLABOR', 'CONTRACTNUM', 6, 'UPPER', 8, 0, 0, 0, 'Contract', 16118),
  ('ASSIGNLABOR', 'LABORCODE', 7, 'UPPER', 30, 0, 0, 0, 'Labor', 16119);
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('WOTOTAL', 'WORKORDER', 'WOTOTAL', '', 'View costs of the work order', 16202),
  ('WOGRANDTOTAL', 'WORKORDER', 'WOGRANDTOTAL', '', 'View costs of the work package', 16203),
  ('WOPOINFO', 'WORKORDER', 'WOPOINFO', '', 'Requisition and purchase order totals', 16204),
  ('ASSIGNLABOR', 'ASSIGNMENT', 'ASSIGNLABOR', '', 'Assign labor to the assignment', 16205),
  ('WORKPACK', 'WORKORDER', 'WORKORDER', 'wogroup = :wonum and siteid = :siteid', 'Work orders of the work package', 16206);
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.workorder.FldAssignCraft' WHERE OBJECTNAME = 'ASSIGNMENT' AND ATTRIBUTENAME = 'CRAFT';

-- Work order dialogs: linear search, task lookup, calibration history filter, tool
-- status check; the task of an actual entered inside a work order (ACTUALTASKID sets TASKID).
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('WOLINEARSEARCH', 'psdi.app.workorder.virtual.WOLinearSearchSet', 'Linear search of a work order', NULL, 'SYSTEM', 0, 0, 16207),
  ('WOTASKLOOKUP', 'psdi.app.workorder.virtual.WOTaskLookupSet', 'Task lookup of a work order', NULL, 'SYSTEM', 0, 0, 16208),
  ('PLUSCCALHISTORYFILTER', 'psdi.plusc.app.workorder.virtual.PlusCCalHistoryFilterSet', 'Calibration history filter', NULL, 'SYSTEM', 0, 0, 16209),
  ('PLUSCWTCHECKTOOLSTATUS', 'psdi.plusc.app.workorder.virtual.PlusCWTCheckToolStatusSet', 'Tool status check of a work order', NULL, 'SYSTEM', 0, 0, 16210);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('WOLINEARSEARCH', 'ASSETNUM', 1, 'UPPER', 25, 0, 0, 0, 'Asset', 16120),
  ('WOLINEARSEARCH', 'ASSETLOCSITEID', 2, 'UPPER', 8, 0, 0, 0, 'Asset site', 16121),
  ('WOLINEARSEARCH', 'FEATURE', 3, 'UPPER', 20, 0, 0, 0, 'Feature', 16122),
  ('WOLINEARSEARCH', 'STARTFEATURELABEL', 4, 'ALN', 20, 0, 0, 0, 'Start feature label', 16123),
  ('WOLINEARSEARCH', 'STARTMEASURE', 5, 'DECIMAL', 15, 3, 0, 0, 'Start measure', 16124),
  ('WOLINEARSEARCH', 'STARTOFFSET', 6, 'DECIMAL', 15, 3, 0, 0, 'Start offset', 16125),
  ('WOLINEARSEARCH', 'STARTYOFFSET', 7, 'DECIMAL', 15, 3, 0, 0, 'Start Y offset', 16126),
  ('WOLINEARSEARCH', 'STARTZOFFSET', 8, 'DECIMAL', 15, 3, 0, 0, 'Start Z offset', 16127),
  ('WOLINEARSEARCH', 'ENDFEATURELABEL', 9, 'ALN', 20, 0, 0, 0, 'End feature label', 16128),
  ('WOLINEARSEARCH', 'ENDMEASURE', 10, 'DECIMAL', 15, 3, 0, 0, 'End measure', 16129),
  ('WOLINEARSEARCH', 'ENDOFFSET', 11, 'DECIMAL', 15, 3, 0, 0, 'End offset', 16130),
  ('WOLINEARSEARCH', 'ENDYOFFSET', 12, 'DECIMAL', 15, 3, 0, 0, 'End Y offset', 16131),
  ('WOLINEARSEARCH', 'ENDZOFFSET', 13, 'DECIMAL', 15, 3, 0, 0, 'End Z offset', 16132),
  ('WOTASKLOOKUP', 'TASKID', 1, 'INTEGER', 12, 0, 0, 0, 'Task', 16133),
  ('PLUSCCALHISTORYFILTER', 'ASSETNUM', 1, 'UPPER', 25, 0, 0, 0, 'Asset', 16134),
  ('PLUSCWTCHECKTOOLSTATUS', 'ITEMNUM', 1, 'UPPER', 30, 0, 0, 0, 'Tool', 16135),
  ('TOOLTRANS', 'ACTUALTASKID', 201, 'INTEGER', 12, 0, 0, 0, 'Task', 16136);
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.workorder.FldActualsTaskID' WHERE OBJECTNAME = 'TOOLTRANS' AND ATTRIBUTENAME = 'ACTUALTASKID';
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('WOLINEARSEARCH', 'WORKORDER', 'WOLINEARSEARCH', '', 'Linear search of the work order', 16207),
  ('WOTASKLOOKUP', 'WORKORDER', 'WOTASKLOOKUP', '', 'Task lookup of the work order', 16208),
  ('PLUSCCALHISTORYFILTER', 'WORKORDER', 'PLUSCCALHISTORYFILTER', '', 'Calibration history filter of the work order', 16209),
  ('PLUSCWTCHECKTOOLSTATUS', 'WORKORDER', 'PLUSCWTCHECKTOOLSTATUS', '', 'Tool status check of the work order', 16210);

-- The agreement dialog of a PO line: a contract line chosen for the line
-- (AgreementInput.copyToPOLine); the currency service converts its costs.
INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('CURRENCY', 'psdi.app.currency.CurrencyService', 'Currencies and exchange rates', 1, 16, 16001);
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('AGREEMENTINPUT', 'psdi.app.po.virtual.AgreementInputSet', 'Contract line chosen for a purchasing line', NULL, 'SYSTEM', 0, 0, 16211);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('AGREEMENTINPUT', 'CONTRACTREFNUM', 1, 'UPPER', 8, 0, 0, 0, 'Contract', 16140),
  ('AGREEMENTINPUT', 'REVISIONNUM', 2, 'INTEGER', 12, 0, 0, 0, 'Revision', 16141),
  ('AGREEMENTINPUT', 'ORGID', 3, 'UPPER', 8, 0, 0, 0, 'Organization', 16142),
  ('AGREEMENTINPUT', 'VENDOR', 4, 'UPPER', 12, 0, 0, 0, 'Vendor', 16143),
  ('AGREEMENTINPUT', 'CONTRACTLINEID', 5, 'BIGINT', 19, 0, 0, 0, 'Contract line', 16144),
  ('AGREEMENTINPUT', 'CATALOGCODE', 6, 'ALN', 30, 0, 0, 0, 'Catalog code', 16145),
  ('AGREEMENTINPUT', 'DESCRIPTION', 7, 'ALN', 100, 0, 0, 0, 'Description', 16146),
  ('AGREEMENTINPUT', 'MANUFACTURER', 8, 'UPPER', 12, 0, 0, 0, 'Manufacturer', 16147),
  ('AGREEMENTINPUT', 'MODELNUM', 9, 'ALN', 8, 0, 0, 0, 'Model', 16148),
  ('AGREEMENTINPUT', 'ORDERQTY', 10, 'FLOAT', 15, 2, 0, 0, 'Quantity', 16149),
  ('AGREEMENTINPUT', 'ORDERUNIT', 11, 'UPPER', 16, 0, 0, 0, 'Order unit', 16150),
  ('AGREEMENTINPUT', 'COMMODITYGROUP', 12, 'UPPER', 8, 0, 0, 0, 'Commodity group', 16151),
  ('AGREEMENTINPUT', 'COMMODITY', 13, 'UPPER', 8, 0, 0, 0, 'Commodity', 16152),
  ('AGREEMENTINPUT', 'CONDITIONCODE', 14, 'UPPER', 30, 0, 0, 0, 'Condition', 16153),
  ('AGREEMENTINPUT', 'INSPECTIONREQUIRED', 15, 'YORN', 1, 0, 0, 0, 'Inspection required', 16154),
  ('AGREEMENTINPUT', 'GLDEBITACCT', 16, 'ALN', 20, 0, 0, 0, 'Debit account', 16155),
  ('AGREEMENTINPUT', 'LINECOST', 17, 'DECIMAL', 10, 2, 0, 0, 'Line cost', 16156),
  ('AGREEMENTINPUT', 'UNITCOST', 18, 'DECIMAL', 10, 2, 0, 0, 'Unit cost', 16157),
  ('AGREEMENTINPUT', 'LEADTIME', 19, 'INTEGER', 12, 0, 0, 0, 'Lead time (days)', 16158);
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('AGREEMENTINPUT', 'POLINE', 'AGREEMENTINPUT', '', 'Contract line chosen for the line', 16211);
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('po', 'DiffTerms', 'The contract is not authorised for this vendor and site, or its terms differ from those of the order.', 'BMXPO0001E', 1, 16025);

-- Receiving rotating assets: the asset inputs of a purchase order (one per unit
-- received of a rotating item waiting for its assets) and the auto key of new asset numbers.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('ASSETINPUT', 'psdi.app.inventory.virtual.AssetInputSet', 'Asset numbers of received rotating units', NULL, 'SYSTEM', 0, 0, 16212);
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('ASSETINPUT', 'MATRECTRANSID', 1, 'BIGINT', 19, 0, 0, 0, 'Receipt', 16160),
  ('ASSETINPUT', 'ITEMNUM', 2, 'UPPER', 30, 0, 0, 0, 'Item', 16161),
  ('ASSETINPUT', 'ITEMSETID', 3, 'UPPER', 8, 0, 0, 0, 'Item set', 16162),
  ('ASSETINPUT', 'ASSETNUM', 4, 'UPPER', 25, 0, 0, 0, 'Asset', 16163),
  ('ASSETINPUT', 'SITEID', 5, 'UPPER', 8, 0, 0, 0, 'Site', 16164),
  ('ASSETINPUT', 'ORGID', 6, 'UPPER', 8, 0, 0, 0, 'Organization', 16165);
INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('ASSETINPUT', 'PO', 'ASSETINPUT', '', 'Asset numbers of the rotating units received on the order', 16212);
INSERT INTO AUTOKEY (AUTOKEYNAME, SEED, ORGID, SITEID, AUTOKEYID) VALUES ('ASSETNUM', 1000, NULL, NULL, 16005);
