-- mobile seed
-- Seed rows of the mobile processing classes and prepared queries: the classification
-- service, the objects of inventory usage, multi asset/location records, work logs and data sheets,
-- the non-persistent objects of the mobile dialogs (downtime report, asset move defaults, usage line
-- splits, meter readings), the mobile object structures with their processing and definition
-- classes, their OSLC resources, a prepared query, and messages. Ids 24000-24999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('ASSETCATALOG', 'psdi.app.assetcatalog.AssetCatalogService', 'Classifications and specifications', 1, 24, 24001),
  ('PO', 'psdi.app.po.POService', 'Purchasing: receipts and returns', 1, 24, 24002),
  ('INVUSE', 'psdi.app.inventory.InvUseService', 'Inventory usage: receipts and returns of shipments', 1, 24, 24003);

-- Receipts, purchase orders, their lines and items are read through their own classes.
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.inventory.MatRecTransSet' WHERE OBJECTNAME = 'MATRECTRANS' AND CLASSNAME = 'psdi.mbo.MboSet';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.po.POSet' WHERE OBJECTNAME = 'PO' AND CLASSNAME = 'psdi.mbo.MboSet';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.po.POLineSet' WHERE OBJECTNAME = 'POLINE' AND CLASSNAME = 'psdi.mbo.MboSet';
UPDATE MAXOBJECT SET CLASSNAME = 'psdi.app.item.ItemSet' WHERE OBJECTNAME = 'ITEM' AND CLASSNAME = 'psdi.mbo.MboSet';

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID) VALUES
  ('INVUSE', 'psdi.app.inventory.InvUseSet', 'Inventory usage', 'INVUSE', 'SYSTEM', 1, 1, 24001),
  ('INVUSELINE', 'psdi.app.inventory.InvUseLineSet', 'Lines of inventory usage', 'INVUSELINE', 'SYSTEM', 1, 0, 24002),
  ('MULTIASSETLOCCI', 'psdi.app.workorder.MultiAssetLocCISet', 'Assets and locations of records', 'MULTIASSETLOCCI', 'SYSTEM', 1, 0, 24003),
  ('WORKLOG', 'psdi.app.ticket.WorkLogSet', 'Work logs', 'WORKLOG', 'SYSTEM', 1, 0, 24004),
  ('PLUSCWODATASHEET', 'psdi.mbo.MboSet', 'Data sheets of work orders', 'PLUSCWODATASHEET', 'SYSTEM', 1, 1, 24005),
  ('PLUSCWODSINSTR', 'psdi.mbo.MboSet', 'Instructions of data sheets', 'PLUSCWODSINSTR', 'SYSTEM', 1, 0, 24006),
  ('PLUSCWODSPOINT', 'psdi.mbo.MboSet', 'Points of data sheet instructions', 'PLUSCWODSPOINT', 'SYSTEM', 1, 0, 24007),
  ('DOWNTIMEREPORT', 'psdi.app.asset.virtual.DowntimeReportSet', 'Report asset downtime', NULL, 'SYSTEM', 0, 0, 24008),
  ('ASSETMOVEDFLT', 'psdi.app.asset.virtual.AssetMoveDfltSet', 'Defaults of an asset move', NULL, 'SYSTEM', 0, 0, 24009),
  ('AWINVUSELINESPLIT', 'psdi.app.inventory.virtual.AWInvuselineSplitSet', 'Split lines of inventory usage', NULL, 'SYSTEM', 0, 0, 24010),
  ('ASSETLOCMETER', 'psdi.app.workorder.virtual.AssetLocMeterSet', 'Meter readings of a work order''s assets and locations', NULL, 'SYSTEM', 0, 0, 24011),
  ('AWRECEIVEROTASSET', 'psdi.app.po.virtual.AWReceiveRotAssetSet', 'Asset numbers of received rotating items', NULL, 'SYSTEM', 0, 0, 24012),
  ('ASSETTRANS', 'psdi.mbo.MboSet', 'Asset transactions', 'ASSETTRANS', 'SYSTEM', 1, 1, 24013),
  ('INVRESERVE', 'psdi.mbo.MboSet', 'Inventory reservations', 'INVRESERVE', 'SYSTEM', 1, 1, 24014);
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAINOBJECT, MAXOBJECTID)
  SELECT 'MATUSETRANS', 'psdi.mbo.MboSet', 'Material issues and returns', 'MATUSETRANS', 'SYSTEM', 1, 1, 24015 FROM MAXSERVICE
  WHERE SERVICENAME = 'PO' AND NOT EXISTS (SELECT 1 FROM MAXOBJECT WHERE OBJECTNAME = 'MATUSETRANS');

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, CASE o.ENTITYNAME WHEN 'MULTIASSETLOCCI' THEN 'MULTIID' ELSE o.ENTITYNAME || 'ID' END, o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.MAXOBJECTID BETWEEN 24000 AND 24999 AND o.ENTITYNAME IS NOT NULL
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
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME, 0, c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c JOIN MAXOBJECT o ON o.ENTITYNAME = c.TABLE_NAME
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.MAXOBJECTID BETWEEN 24000 AND 24999
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

-- The unique ids are filled by the framework; the keys are named.
UPDATE MAXATTRIBUTE SET REQUIRED = 0
  WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 24000 AND 24999)
    AND ATTRIBUTENAME = (SELECT t.UNIQUECOLUMNNAME FROM MAXTABLE t JOIN MAXOBJECT o ON o.ENTITYNAME = t.TABLENAME WHERE o.OBJECTNAME = MAXATTRIBUTE.OBJECTNAME);
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('INVUSE', 'INVUSELINE') AND ATTRIBUTENAME = 'INVUSENUM';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('INVUSE', 'INVUSELINE') AND ATTRIBUTENAME = 'SITEID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME = 'INVUSELINE' AND ATTRIBUTENAME = 'INVUSELINENUM';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'MULTIASSETLOCCI' AND ATTRIBUTENAME = 'MULTIID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'WORKLOG' AND ATTRIBUTENAME = 'WORKLOGID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE ATTRIBUTENAME = OBJECTNAME || 'ID' AND OBJECTNAME IN ('ASSETTRANS', 'INVRESERVE', 'MATUSETRANS');
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME IN ('PLUSCWODATASHEET', 'PLUSCWODSINSTR', 'PLUSCWODSPOINT') AND ATTRIBUTENAME = 'WONUM';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME IN ('PLUSCWODATASHEET', 'PLUSCWODSINSTR', 'PLUSCWODSPOINT') AND ATTRIBUTENAME = 'SITEID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 3 WHERE OBJECTNAME IN ('PLUSCWODATASHEET', 'PLUSCWODSINSTR', 'PLUSCWODSPOINT') AND ATTRIBUTENAME = 'DSPLANNUM';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 4 WHERE OBJECTNAME IN ('PLUSCWODSINSTR', 'PLUSCWODSPOINT') AND ATTRIBUTENAME = 'INSTRSEQ';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 5 WHERE OBJECTNAME = 'PLUSCWODSPOINT' AND ATTRIBUTENAME = 'POINT';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER'
  WHERE OBJECTNAME IN ('INVUSE', 'INVUSELINE', 'MULTIASSETLOCCI', 'WORKLOG', 'PLUSCWODATASHEET', 'PLUSCWODSINSTR', 'PLUSCWODSPOINT')
    AND ATTRIBUTENAME IN ('INVUSENUM', 'SITEID', 'ORGID', 'FROMSTORELOC', 'STATUS', 'ITEMNUM', 'ITEMSETID', 'TOSITEID', 'TOSTORELOC',
      'ROTASSETNUM', 'REFWO', 'PONUM', 'RECORDKEY', 'RECORDCLASS', 'WORKSITEID', 'ASSETNUM', 'LOCATION', 'CLASS', 'WONUM', 'DSPLANNUM');
UPDATE MAXATTRIBUTE SET DOMAINID = 'INVUSESTATUS' WHERE OBJECTNAME = 'INVUSE' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'ASSETTRANSTYPE' WHERE OBJECTNAME = 'ASSETTRANS' AND ATTRIBUTENAME = 'TRANSTYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'ISSUETYP' WHERE OBJECTNAME = 'MATUSETRANS' AND ATTRIBUTENAME = 'ISSUETYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.app.inventory.FldMatRecTransReceiptQty'
  WHERE OBJECTNAME = 'MATRECTRANS' AND ATTRIBUTENAME = 'RECEIPTQUANTITY' AND CLASSNAME IS NULL;
-- The receipt processing reads a shipment's line number as text.
UPDATE MAXATTRIBUTE SET MAXTYPE = 'ALN' WHERE OBJECTNAME = 'MATRECTRANS' AND ATTRIBUTENAME = 'SHIPMENTLINENUM';

-- The attributes of the non-persistent objects, and the values an asset move and a labor name take.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('DOWNTIMEREPORT', 'ISDOWNTIMEREPORT', 1, 'ALN', 1, 0, 0, 0, 'Downtime (1) or status change (0)', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'STATUSCHANGECODE', 2, 'UPPER', 8, 0, 0, 0, 'Status change code', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'STATUSCHANGEDATE', 3, 'DATETIME', 0, 0, 0, 0, 'Status change date', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'CODE', 4, 'UPPER', 8, 0, 0, 0, 'Downtime code', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'STARTDATE', 5, 'DATETIME', 0, 0, 0, 0, 'Down from', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'ENDDATE', 6, 'DATETIME', 0, 0, 0, 0, 'Down until', NEXT VALUE FOR MAXSEQ),
  ('DOWNTIMEREPORT', 'ASSETNUM', 7, 'UPPER', 25, 0, 0, 0, 'Asset', NEXT VALUE FOR MAXSEQ),
  ('ASSETMOVEDFLT', 'DFLTNEWSITE', 1, 'UPPER', 8, 0, 0, 0, 'New site', NEXT VALUE FOR MAXSEQ),
  ('ASSETMOVEDFLT', 'DFLTNEWASSETNUM', 2, 'UPPER', 25, 0, 0, 0, 'New asset number', NEXT VALUE FOR MAXSEQ),
  ('ASSETMOVEDFLT', 'DFLTNEWLOCATION', 3, 'UPPER', 12, 0, 0, 0, 'New location', NEXT VALUE FOR MAXSEQ),
  ('ASSETMOVEDFLT', 'DFLTNEWPARENT', 4, 'UPPER', 25, 0, 0, 0, 'New parent', NEXT VALUE FOR MAXSEQ),
  ('ASSETMOVEDFLT', 'DFLTNEWBINNUM', 5, 'UPPER', 8, 0, 0, 0, 'New bin', NEXT VALUE FOR MAXSEQ),
  ('AWINVUSELINESPLIT', 'INVUSELINENUM', 1, 'INTEGER', 12, 0, 0, 0, 'Line to split', NEXT VALUE FOR MAXSEQ),
  ('AWINVUSELINESPLIT', 'QUANTITY', 2, 'FLOAT', 15, 2, 0, 0, 'Quantity of the new line', NEXT VALUE FOR MAXSEQ),
  ('AWINVUSELINESPLIT', 'ROTASSETNUM', 3, 'UPPER', 25, 0, 0, 0, 'Rotating asset', NEXT VALUE FOR MAXSEQ),
  ('AWINVUSELINESPLIT', 'TOBIN', 4, 'UPPER', 8, 0, 0, 0, 'To bin', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'ASSETNUM', 1, 'UPPER', 25, 0, 0, 0, 'Asset', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'LOCATION', 2, 'UPPER', 12, 0, 0, 0, 'Location', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'METERNAME', 3, 'UPPER', 10, 0, 0, 0, 'Meter', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'METERTYPE', 4, 'UPPER', 16, 0, 0, 0, 'Meter type', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'NEWREADING', 5, 'ALN', 40, 0, 0, 0, 'New reading', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'NEWREADINGDATE', 6, 'DATETIME', 0, 0, 0, 0, 'Reading date', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'INSPECTOR', 7, 'UPPER', 30, 0, 0, 0, 'Inspector', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'REMARKS', 8, 'ALN', 100, 0, 0, 0, 'Remarks', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'DOROLLOVER', 9, 'YORN', 1, 0, 0, 0, 'Roll over', NEXT VALUE FOR MAXSEQ),
  ('ASSETLOCMETER', 'ISDELTA', 10, 'YORN', 1, 0, 0, 0, 'Delta', NEXT VALUE FOR MAXSEQ),
  ('ASSET', 'NEWSITE', 201, 'UPPER', 8, 0, 0, 0, 'Move to site', NEXT VALUE FOR MAXSEQ),
  ('ASSET', 'NEWASSETNUM', 202, 'UPPER', 25, 0, 0, 0, 'Move under asset number', NEXT VALUE FOR MAXSEQ),
  ('ASSET', 'NEWLOCATION', 203, 'UPPER', 12, 0, 0, 0, 'Move to location', NEXT VALUE FOR MAXSEQ),
  ('ASSET', 'NEWPARENT', 204, 'UPPER', 25, 0, 0, 0, 'Move under parent', NEXT VALUE FOR MAXSEQ),
  ('ASSET', 'NEWBINNUM', 205, 'UPPER', 8, 0, 0, 0, 'Move to bin', NEXT VALUE FOR MAXSEQ),
  ('AWRECEIVEROTASSET', 'MATRECTRANSID', 1, 'BIGINT', 19, 0, 0, 0, 'Receipt', NEXT VALUE FOR MAXSEQ),
  ('AWRECEIVEROTASSET', 'ASSETNUM', 2, 'UPPER', 25, 0, 0, 0, 'Asset', NEXT VALUE FOR MAXSEQ),
  ('AWRECEIVEROTASSET', 'AUTONUMBER', 3, 'YORN', 1, 0, 0, 0, 'Number the assets', NEXT VALUE FOR MAXSEQ),
  ('ASSIGNMENT', 'LABORNAME', 201, 'ALN', 62, 0, 0, 0, 'Name of the labor', NEXT VALUE FOR MAXSEQ);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('INVUSESTATUS', 'Status of inventory usage', 'SYNONYM', 'UPPER', 16, 0, 1, 24001),
  ('ISSUETYP', 'Types of inventory transactions', 'SYNONYM', 'UPPER', 16, 0, 1, 24002),
  ('RECEIPTSTATUS', 'Status of receipts', 'SYNONYM', 'UPPER', 16, 0, 1, 24003),
  ('POSTATUS', 'Status of purchase orders', 'SYNONYM', 'UPPER', 16, 0, 1, 24004),
  ('LINETYPE', 'Types of purchase lines', 'SYNONYM', 'UPPER', 16, 0, 1, 24005),
  ('ASSETTRANSTYPE', 'Types of asset transactions', 'SYNONYM', 'UPPER', 16, 0, 1, 24006);
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('INVUSESTATUS', 'ENTERED', 'ENTERED', 'Entered', 1, 24001),
  ('INVUSESTATUS', 'SHIPPED', 'SHIPPED', 'Shipped', 1, 24002),
  ('INVUSESTATUS', 'COMPLETE', 'COMPLETE', 'Complete', 1, 24003),
  ('INVUSESTATUS', 'CANCELLED', 'CANCELLED', 'Cancelled', 1, 24004),
  ('ISSUETYP', 'RECEIPT', 'RECEIPT', 'Receipt', 1, 24005),
  ('ISSUETYP', 'ISSUE', 'ISSUE', 'Issue', 1, 24026),
  ('ISSUETYP', 'RETURN', 'RETURN', 'Return', 1, 24006),
  ('ISSUETYP', 'VOIDRECEIPT', 'VOIDRECEIPT', 'Void receipt', 1, 24007),
  ('ISSUETYP', 'SHIPRECEIPT', 'SHIPRECEIPT', 'Shipment receipt', 1, 24008),
  ('ISSUETYP', 'SHIPRETURN', 'SHIPRETURN', 'Shipment return', 1, 24009),
  ('ISSUETYP', 'VOIDSHIPRECEIPT', 'VOIDSHIPRECEIPT', 'Void shipment receipt', 1, 24010),
  ('ISSUETYP', 'TRANSFER', 'TRANSFER', 'Transfer', 1, 24011),
  ('ISSUETYP', 'SHIPTRANSFER', 'SHIPTRANSFER', 'Shipment transfer', 1, 24012),
  ('RECEIPTSTATUS', 'COMP', 'COMP', 'Complete', 1, 24013),
  ('RECEIPTSTATUS', 'WINSP', 'WINSP', 'Waiting for inspection', 1, 24014),
  ('RECEIPTSTATUS', 'WASSET', 'WASSET', 'Waiting for asset numbers', 1, 24015),
  ('RECEIPTSTATUS', 'TRANSFER', 'TRANSFER', 'Transferred', 1, 24016),
  ('POSTATUS', 'WAPPR', 'WAPPR', 'Waiting for approval', 1, 24017),
  ('POSTATUS', 'APPR', 'APPR', 'Approved', 1, 24018),
  ('POSTATUS', 'INPRG', 'INPRG', 'In progress', 1, 24019),
  ('POSTATUS', 'CLOSE', 'CLOSE', 'Closed', 1, 24020),
  ('LINETYPE', 'ITEM', 'ITEM', 'Item', 1, 24021),
  ('LINETYPE', 'MATERIAL', 'MATERIAL', 'Material', 1, 24022),
  ('LINETYPE', 'SERVICE', 'SERVICE', 'Service', 1, 24023),
  ('LINETYPE', 'STDSERVICE', 'STDSERVICE', 'Standard service', 1, 24024),
  ('LINETYPE', 'TOOL', 'TOOL', 'Tool', 1, 24025),
  ('ASSETTRANSTYPE', 'CREATED', 'CREATED', 'Created', 1, 24027),
  ('ASSETTRANSTYPE', 'MOVED', 'MOVED', 'Moved', 1, 24028);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('INVUSELINE', 'INVUSE', 'INVUSELINE', 'invusenum = :invusenum and siteid = :siteid', 'Lines of the usage', 24001),
  ('AWINVUSELINESPLIT', 'INVUSE', 'AWINVUSELINESPLIT', '1=1', 'Splits of the usage''s lines', 24002),
  ('SHIPMENT', 'INVUSE', 'SHIPMENT', 'invusenum = :invusenum and siteid = :siteid', 'Shipment of the usage', 24003),
  ('DOWNTIMEREPORT', 'ASSET', 'DOWNTIMEREPORT', '1=1', 'Downtime reports of the asset', 24004),
  ('ASSETMOVEDFLT', 'ASSET', 'ASSETMOVEDFLT', '1=1', 'Defaults of the asset''s move', 24005),
  ('DOWNTIMEREPORT', 'WORKORDER', 'DOWNTIMEREPORT', '1=1', 'Downtime reports of the work order''s asset', 24006),
  ('DOWNTIMEREPORT', 'MULTIASSETLOCCI', 'DOWNTIMEREPORT', '1=1', 'Downtime reports of the asset', 24007),
  ('MULTIASSETLOCCI', 'WORKORDER', 'MULTIASSETLOCCI', 'recordkey = :wonum and recordclass = :woclass and worksiteid = :siteid', 'Assets and locations of the work order', 24008),
  ('MOBILE_MULTIASSETLOCONLY', 'WORKORDER', 'MULTIASSETLOCCI', 'recordkey = :wonum and recordclass = :woclass and worksiteid = :siteid and isprimary = 0', 'Assets and locations of the work order besides its own', 24009),
  ('WORKLOG', 'WORKORDER', 'WORKLOG', 'recordkey = :wonum and class = :woclass and siteid = :siteid', 'Work log of the work order', 24010),
  ('ASSETLOCMETER', 'WORKORDER', 'ASSETLOCMETER', '1=1', 'Meter readings of the work order''s assets and locations', 24011),
  ('PLUSCWODSINSTR', 'PLUSCWODATASHEET', 'PLUSCWODSINSTR', 'wonum = :wonum and siteid = :siteid and dsplannum = :dsplannum', 'Instructions of the data sheet', 24012),
  ('PLUSCWODSPOINT', 'PLUSCWODATASHEET', 'PLUSCWODSPOINT', 'wonum = :wonum and siteid = :siteid and dsplannum = :dsplannum', 'Points of the data sheet', 24013),
  ('PERSON', 'ASSIGNMENT', 'PERSON', 'personid = (select personid from labor where laborcode = :laborcode and orgid = :orgid)', 'Person of the assigned labor', 24014),
  ('PO', 'MATRECTRANS', 'PO', 'ponum = :ponum and revisionnum = :porevisionnum and siteid = :positeid', 'Purchase order of the receipt', 24015),
  ('POLINE', 'MATRECTRANS', 'POLINE', 'ponum = :ponum and revisionnum = :porevisionnum and polinenum = :polinenum and siteid = :positeid', 'Purchase order line of the receipt', 24016),
  ('INVUSELINE', 'MATRECTRANS', 'INVUSELINE', 'invusenum = (select invusenum from shipment where shipmentnum = :shipmentnum and siteid = :fromsiteid) and invuselinenum = :shipmentlinenum', 'Usage line the shipment receipt comes from', 24017),
  ('ITEM', 'MATRECTRANS', 'ITEM', 'itemnum = :itemnum and itemsetid = :itemsetid', 'Item of the receipt', 24018),
  ('AWRECEIVEROTASSET', 'MATRECTRANS', 'AWRECEIVEROTASSET', '1=1', 'Asset numbers of the received rotating items', 24019),
  ('PARENTMATRECTRANS', 'PO', 'MATRECTRANS', 'ponum = :ponum and porevisionnum = :revisionnum and positeid = :siteid and belongsto is null', 'Receipts of the purchase order', 24020);

-- The application of inventory (the application of the inventory and receipt structures).
INSERT INTO MAXAPPS (APP, DESCRIPTION, MAINTBNAME, MAXAPPSID)
  SELECT 'INVENTOR', 'Inventory', 'INVENTORY', 24001 FROM MAXSERVICE WHERE SERVICENAME = 'ASSETCATALOG'
  AND NOT EXISTS (SELECT 1 FROM MAXAPPS WHERE APP = 'INVENTOR');

-- The mobile object structures: inbound processing classes (PROCESSCLASS) and outbound definition
-- classes (DEFCLASS, with the prepared queries).
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, PROCESSCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('OSLCASSET', 'Mobile assets: moves and downtime', 'OSLC', NULL, 'com.ibm.tivoli.mobile.oslc.OslcAssetProcess', NULL, 0, 24001),
  ('OSLCDATASHEET', 'Mobile data sheets of work orders', 'OSLC', NULL, 'com.ibm.tivoli.mobile.oslc.OslcDataSheetProcess', NULL, 0, 24002),
  ('OSLCINVUSE', 'Mobile inventory usage', 'OSLC', NULL, 'com.ibm.tivoli.mobile.oslc.OslcInvuseProcess', NULL, 0, 24003),
  ('OSLCWODETAIL', 'Mobile work orders with work log and multiple assets', 'OSLC', NULL, 'com.ibm.tivoli.mobile.oslc.OslcWODetailProcess', NULL, 0, 24004),
  ('OSLCINVENTORY', 'Mobile inventory', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileInventory', NULL, 'INVENTOR', 1, 24005),
  ('OSLCASSIGNMENT', 'Mobile labor assignments', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileSetLaborName', NULL, NULL, 1, 24006),
  ('OSLCMATRECTRANS', 'Mobile receipts, returns and voids', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileMatrectrans', 'com.ibm.tivoli.mobile.oslc.OslcMatrectransProcess', 'INVENTOR', 0, 24007),
  ('OSLCASSETTRANS', 'Mobile asset transactions', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileAssettrans', NULL, 'INVENTOR', 1, 24008),
  ('OSLCINVRESERVE', 'Mobile inventory reservations', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileInvreserve', NULL, 'INVENTOR', 1, 24009),
  ('OSLCMATUSETRANS', 'Mobile material issues and returns', 'OSLC', 'com.ibm.tivoli.mobile.oslc.MoutMobileMatusetrans', NULL, 'INVENTOR', 1, 24010);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('OSLCASSET', 'ASSET', 1, 0, NULL, 1, 24001),
  ('OSLCASSET', 'DOWNTIMEREPORT', 2, 1, 'DOWNTIMEREPORT', 2, 24002),
  ('OSLCASSET', 'ASSETMOVEDFLT', 3, 1, 'ASSETMOVEDFLT', 3, 24003),
  ('OSLCDATASHEET', 'PLUSCWODATASHEET', 1, 0, NULL, 1, 24004),
  ('OSLCDATASHEET', 'PLUSCWODSPOINT', 2, 1, 'PLUSCWODSPOINT', 2, 24005),
  ('OSLCINVUSE', 'INVUSE', 1, 0, NULL, 1, 24006),
  ('OSLCINVUSE', 'INVUSELINE', 2, 1, 'INVUSELINE', 2, 24007),
  ('OSLCINVUSE', 'AWINVUSELINESPLIT', 3, 1, 'AWINVUSELINESPLIT', 3, 24008),
  ('OSLCWODETAIL', 'WORKORDER', 1, 0, NULL, 1, 24009),
  ('OSLCWODETAIL', 'WORKLOG', 2, 1, 'WORKLOG', 2, 24010),
  ('OSLCWODETAIL', 'MULTIASSETLOCCI', 3, 1, 'MULTIASSETLOCCI', 3, 24011),
  ('OSLCWODETAIL', 'DOWNTIMEREPORT', 4, 1, 'DOWNTIMEREPORT', 4, 24012),
  ('OSLCINVENTORY', 'INVENTORY', 1, 0, NULL, 1, 24013),
  ('OSLCASSIGNMENT', 'ASSIGNMENT', 1, 0, NULL, 1, 24014),
  ('OSLCMATRECTRANS', 'MATRECTRANS', 1, 0, NULL, 1, 24015),
  ('OSLCASSETTRANS', 'ASSETTRANS', 1, 0, NULL, 1, 24016),
  ('OSLCINVRESERVE', 'INVRESERVE', 1, 0, NULL, 1, 24017),
  ('OSLCMATUSETRANS', 'MATUSETRANS', 1, 0, NULL, 1, 24018);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('MobileAsset', 'OSLCASSET', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'assetnum,description', 0, 24001),
  ('MobileDataSheet', 'OSLCDATASHEET', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'wonum,dsplannum', 0, 24002),
  ('MobileInventoryUsage', 'OSLCINVUSE', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'invusenum,description', 0, 24003),
  ('MobileWorkOrder', 'OSLCWODETAIL', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'wonum,description', 0, 24004),
  ('MobileInventory', 'OSLCINVENTORY', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'itemnum,location', 0, 24005),
  ('MobileAssignment', 'OSLCASSIGNMENT', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'wonum,laborcode', 0, 24006),
  ('MobileReceipt', 'OSLCMATRECTRANS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'ponum,itemnum', 0, 24007),
  ('MobileAssetTransaction', 'OSLCASSETTRANS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'assetnum,ponum', 0, 24008),
  ('MobileReservation', 'OSLCINVRESERVE', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'itemnum,wonum', 0, 24009),
  ('MobileMaterialIssue', 'OSLCMATUSETRANS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'itemnum,refwo', 0, 24010);

-- A prepared query: its usage is the @PreparedQuery of the definition class's method that runs it
-- (GET os/oslcinventory?savedQuery=MOBILEINVBIN&sqp:arg1=<site>&sqp:arg2=<storeroom>&sqp:arg3=<item set>&sqp:arg4=<item>,
-- os/oslcmatrectrans?savedQuery=MOBILEPORECEIPTS&sqp:arg1=<po>&sqp:arg2=<site>,
-- os/oslcassettrans?savedQuery=MOBILEASSETSOFPO&sqp:arg1=<po>&sqp:arg2=<site>,
-- os/oslcinvreserve?savedQuery=http%3A%2F%2Fmaximoanywhere%2FmobileAnywhereWOQuery&sqp:arg1=<work order>&sqp:arg2=<days>
-- (a usage is offered by one row only; a structure whose class shares it takes the usage as the name),
-- os/oslcmatusetrans?savedQuery=MOBILERETURNABLE&sqp:arg1=<item>&sqp:arg2=<storeroom>&sqp:arg3=<site>&sqp:arg4=<work order>).
INSERT INTO OSLCQUERY (INTOBJECTNAME, APP, CLAUSENAME, DESCRIPTION, USAGE, OSLCQUERYID) VALUES
  ('OSLCINVENTORY', NULL, 'MOBILEINVBIN', 'Inventory of an item in a storeroom', 'http://maximoanywhere/mobileAnywhereWOQuery', 24001),
  ('OSLCMATRECTRANS', NULL, 'MOBILEPORECEIPTS', 'Receipts of a purchase order', 'http://maximoanywhere/mobileAnywhereMatrectransListPOReceiptsWithComplexQuery', 24002),
  ('OSLCASSETTRANS', NULL, 'MOBILEASSETSOFPO', 'Assets created by the receipts of a purchase order', 'http://maximoanywhere/mobileAnywhereAssettransWithComplexQuery', 24003),
  ('OSLCMATUSETRANS', NULL, 'MOBILERETURNABLE', 'Issues of an item or work order from a storeroom that can still be returned', 'http://maximoanywhere/mobileAnywhereMatusetransQuery', 24005);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('asset', 'AssetMoveWasSuccess', 'The asset was moved.', 'BMXAA24001I', 1, 24001),
  ('asset', 'invalidasset', 'The asset {0} does not exist.', 'BMXAA24002E', 1, 24002),
  ('asset', 'parentassetsiteexists', '{0} {1} already exists at site {2}: choose another {3}.', 'BMXAA24003E', 1, 24003),
  ('inventory', 'invalidsplitqty', 'Line {0} can not be split by that quantity.', 'BMXAA24004E', 1, 24004),
  ('po', 'invalidpoline', 'Purchase order {0} has no line {1}.', 'BMXAA24005E', 1, 24005),
  ('po', 'InvalidPONum', 'The purchase order is not valid.', 'BMXAA24006E', 1, 24006),
  ('po', 'qtyvoidedmustequalreceipt', 'The quantity voided must equal the quantity received.', 'BMXAA24007E', 1, 24007),
  ('iface', 'originalReceiptNotFound', 'The original receipt is not found.', 'BMXAA24008E', 1, 24008),
  ('inventory', 'invalidshipmentline', 'Shipment {0} has no line {1}.', 'BMXAA24009E', 1, 24009);
