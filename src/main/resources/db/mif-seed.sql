-- Seed rows of the integration apps: the service MIC, the objects MAXHANDLER,
-- MAXENDPOINT, MAXENDPOINTDTL and the non-persistent MAXENDPOINTTEST with their attributes and
-- relationships (and the objects that may use an end point, which MaxEndPoint.canDelete reads
-- through its relationships), the handlers HTTP and XMLFILE, two end points, an external system with an
-- enterprise service and a publish channel over MXPROP (their exits run the scripts named after
-- them when they exist), the XML namespace of the messages and the messages. Ids 14000-14999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('MIC', 'psdi.iface.mic.MicService', 'Integration framework', 1, 14, 14001);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('MAXHANDLER', 'psdi.iface.app.endpoint.MaxHandlerSet', 'End point handlers', 'MAXHANDLER', 'SYSTEM', 14001),
  ('MAXENDPOINT', 'psdi.iface.app.endpoint.MaxEndPointSet', 'End points', 'MAXENDPOINT', 'SYSTEM', 14002),
  ('MAXENDPOINTDTL', 'psdi.iface.app.endpoint.MaxEndPointDtlSet', 'Properties of end points', 'MAXENDPOINTDTL', 'SYSTEM', 14003),
  ('MAXEXTSYSTEM', 'psdi.mbo.MboSet', 'External systems', 'MAXEXTSYSTEM', 'SYSTEM', 14031),
  ('MAXEXTIFACEOUT', 'psdi.mbo.MboSet', 'Publish channels of external systems', 'MAXEXTIFACEOUT', 'SYSTEM', 14032),
  ('MAXIFACEINVOKE', 'psdi.mbo.MboSet', 'Invocation channels', 'MAXIFACEINVOKE', 'SYSTEM', 14033),
  ('OMPIMLMORLN', 'psdi.mbo.MboSet', 'End points of integration modules', 'OMPIMLMORLN', 'SYSTEM', 14034);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAXOBJECTID) VALUES
  ('MAXENDPOINTTEST', 'psdi.iface.app.endpoint.MaxEndPointTestSet', 'Test of an end point', NULL, 'SYSTEM', 0, 14004);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, o.ENTITYNAME || 'ID', o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.OBJECTNAME IN ('MAXHANDLER', 'MAXENDPOINT', 'MAXENDPOINTDTL', 'MAXEXTSYSTEM', 'MAXEXTIFACEOUT', 'MAXIFACEINVOKE', 'OMPIMLMORLN');

-- Attributes from the columns, as dd-seed.sql makes them.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT o.OBJECTNAME, c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE
           WHEN 'CHARACTER VARYING' THEN 'ALN' WHEN 'CHARACTER' THEN 'ALN'
           WHEN 'SMALLINT' THEN 'YORN' WHEN 'INTEGER' THEN 'INTEGER' WHEN 'BIGINT' THEN 'BIGINT'
           WHEN 'TIMESTAMP' THEN 'DATETIME' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' ELSE 'ALN' END,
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
    AND o.OBJECTNAME IN ('MAXHANDLER', 'MAXENDPOINT', 'MAXENDPOINTDTL', 'MAXEXTSYSTEM', 'MAXEXTIFACEOUT', 'MAXIFACEINVOKE', 'OMPIMLMORLN');

-- The unique ids are filled by the framework; a property is keyed by its end point and name, and
-- takes the name of its end point when it is saved.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN ('MAXHANDLER', 'MAXENDPOINT', 'MAXENDPOINTDTL') AND ATTRIBUTENAME = OBJECTNAME || 'ID';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1, REQUIRED = 0 WHERE OBJECTNAME = 'MAXENDPOINTDTL' AND ATTRIBUTENAME = 'ENDPOINTNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'MAXENDPOINTDTL' AND ATTRIBUTENAME = 'PROPERTY';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN ('MAXHANDLER', 'MAXENDPOINT', 'MAXENDPOINTDTL')
  AND ATTRIBUTENAME IN ('HANDLERNAME', 'ENDPOINTNAME', 'PROPERTY');
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.endpoint.FldHandlerName' WHERE OBJECTNAME = 'MAXENDPOINT' AND ATTRIBUTENAME = 'HANDLERNAME';

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('MAXENDPOINTTEST', 'TESTDATA', 1, 'ALN', 32000, 0, 0, 0, 'Test data', 14001),
  ('MAXENDPOINTTEST', 'RESPONSE', 2, 'ALN', 32000, 0, 0, 0, 'Response', 14002);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAXHANDLER', 'MAXENDPOINT', 'MAXHANDLER', 'handlername = :handlername', 'Handler of the end point', 14001),
  ('MAXENDPOINTDTL', 'MAXENDPOINT', 'MAXENDPOINTDTL', 'endpointname = :endpointname', 'Properties of the end point', 14002),
  ('MAXENDPOINTTEST', 'MAXENDPOINT', 'MAXENDPOINTTEST', '1=1', 'Test of the end point', 14003),
  ('MAXENDPOINT', 'MAXHANDLER', 'MAXENDPOINT', 'handlername = :handlername', 'End points of the handler', 14004),
  ('MAXEXTSYSTEM', 'MAXENDPOINT', 'MAXEXTSYSTEM', 'endpointname = :endpointname', 'External systems of the end point', 14031),
  ('MAXEXTIFACEOUT', 'MAXENDPOINT', 'MAXEXTIFACEOUT', 'endpointname = :endpointname', 'Publish channels to the end point', 14032),
  ('MAXIFACEINVOKE', 'MAXENDPOINT', 'MAXIFACEINVOKE', 'endpointname = :endpointname', 'Invocation channels to the end point', 14033),
  ('OMPIMLMORLN', 'MAXENDPOINT', 'OMPIMLMORLN', 'endpointname = :endpointname', 'Integration modules of the end point', 14034),
  ('OSLCPROVIDER', 'MAXENDPOINT', 'OSLCPROVIDER', 'endpointname = :endpointname', 'OSLC providers of the end point', 14035);

-- Handlers: HTTP posts to a URL, XMLFILE writes files to a folder (SCRIPT comes from the scripts).
INSERT INTO MAXHANDLER (HANDLERNAME, HANDLERCLASSNAME, USEWITH, MAXHANDLERID) VALUES
  ('HTTP', 'psdi.iface.router.HTTPHandler', 'INTEGRATION', 14001),
  ('XMLFILE', 'psdi.iface.router.XMLFileHandler', 'INTEGRATION', 14002);

-- MXXMLFILE writes to ./mifout; MXHTTP posts to the server's own /meaweb/os/MXPROP.
INSERT INTO MAXENDPOINT (ENDPOINTNAME, DESCRIPTION, HANDLERNAME, USEWITH, MAXENDPOINTID) VALUES
  ('MXXMLFILE', 'XML files in ./mifout', 'XMLFILE', 'INTEGRATION', 14001),
  ('MXHTTP', 'HTTP post to this server', 'HTTP', 'INTEGRATION', 14002);

INSERT INTO MAXENDPOINTDTL (ENDPOINTNAME, PROPERTY, VALUE, PASSWORD, ALLOWOVERRIDE, MAXENDPOINTDTLID) VALUES
  ('MXXMLFILE', 'FILEDIR', './mifout', NULL, 1, 14001),
  ('MXXMLFILE', 'PRETTYPRINT', '1', NULL, 0, 14002),
  ('MXHTTP', 'URL', 'http://localhost:9080/meaweb/os/MXPROP', NULL, 1, 14003),
  ('MXHTTP', 'HTTPMETHOD', 'POST', NULL, 0, 14004),
  ('MXHTTP', 'USERNAME', 'maxadmin', NULL, 0, 14005),
  ('MXHTTP', 'PASSWORD', NULL, 'maxadmin', 0, 14006);

-- The external system EXTSYS1 (end point MXXMLFILE) with the enterprise service and the publish
-- channel MXPROPInterface over MXPROP; their exits are the script exits.
INSERT INTO MAXEXTSYSTEM (EXTSYSNAME, DESCRIPTION, ENDPOINTNAME, ENABLED, MX6X, MAXEXTSYSTEMID) VALUES
  ('EXTSYS1', 'External system of the examples', 'MXXMLFILE', 1, 0, 14001);

INSERT INTO MAXIFACEIN (IFACENAME, INTOBJECTNAME, DESCRIPTION, MESSAGETYPE, IFACEEXITCLASS, IFACEUSEREXITCLASS, MAXIFACEINID) VALUES
  ('MXPROPInterface', 'MXPROP', 'Properties in', 'Sync', 'com.ibm.tivoli.maximo.script.ScriptExternalExit',
   'com.ibm.tivoli.maximo.script.ScriptUserExit', 14001);

INSERT INTO MAXIFACEOUT (IFACENAME, INTOBJECTNAME, DESCRIPTION, MESSAGETYPE, IFACEEXITCLASS, IFACEUSEREXITCLASS, MAXIFACEOUTID) VALUES
  ('MXPROPInterface', 'MXPROP', 'Properties out', 'Publish', 'com.ibm.tivoli.maximo.script.ScriptExternalExit',
   'com.ibm.tivoli.maximo.script.ScriptUserExit', 14001);

INSERT INTO MAXEXTIFACEIN (EXTSYSNAME, IFACENAME, ISCONTINUOUSQUEUE, ENABLED, MAXEXTIFACEINID) VALUES
  ('EXTSYS1', 'MXPROPInterface', 0, 1, 14001);

INSERT INTO MAXEXTIFACEOUT (EXTSYSNAME, IFACENAME, ENABLED, ENDPOINTNAME, MAXEXTIFACEOUTID) VALUES
  ('EXTSYS1', 'MXPROPInterface', 1, NULL, 14001);

INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.int.xmlnamespace', 'Namespace of the XML messages of the integration framework', 'ALN', 14001);

INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.int.xmlnamespace', 'COMMON', 'http://www.ibm.com/maximo', 14001);

-- The sender id of 6.x messages.
INSERT INTO MAXVARS (VARNAME, VARVALUE, VARTYPE, MAXVARSID) VALUES
  ('MXSYSID', 'MX', 'SYSTEM', 14001);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('iface', 'extifacenotenabled', 'The enterprise service {0} is not enabled for the external system {1}.', 'BMXAA14001E', 1, 14001),
  ('iface', 'nopublishchannel', 'There is no publish channel {0}.', 'BMXAA14002E', 1, 14002),
  ('iface', 'invalidendpoint', 'There is no end point {0}.', 'BMXAA14003E', 1, 14003),
  ('iface', 'InvalidHandler', 'There is no handler {0}.', 'BMXAA14004E', 1, 14004),
  ('iface', 'changehandler', 'The handler of a saved end point can not change.', 'BMXAA14005E', 1, 14005),
  ('iface', 'valrequired', 'The property {0} needs a value.', 'BMXAA14006E', 1, 14006),
  ('iface', 'deleteendpoint', 'An external system uses the end point; it can not be deleted.', 'BMXAA14031E', 1, 14031),
  ('iface', 'deleteendpointpb', 'A publish channel uses the end point; it can not be deleted.', 'BMXAA14032E', 1, 14032),
  ('iface', 'deleteendpointinv', 'An invocation channel uses the end point; it can not be deleted.', 'BMXAA14033E', 1, 14033),
  ('iface', 'deleteendpointoil', 'An integration module uses the end point; it can not be deleted.', 'BMXAA14034E', 1, 14034),
  ('iface', 'deleteendpointoslc', 'An OSLC provider uses the end point; it can not be deleted.', 'BMXAA14035E', 1, 14035),
  ('iface', 'deleposlcdflt', 'The end point is the default OSLC end point (mxe.oslc.defaultep); it can not be deleted.', 'BMXAA14036E', 1, 14036);

-- Conditions of security roles: LANDLORDNONMT holds unless the server is multi-tenant and out of
-- the landlord's context, LANDLORDONLY only in the landlord's context of a multi-tenant server.
INSERT INTO CONDITION (CONDITIONNUM, DESCRIPTION, TYPE, CLASSNAME, NOCACHING, CONDITIONID) VALUES
  ('LANDLORDNONMT', 'Not a tenant of a multi-tenant server', 'CLASS', 'psdi.iface.mic.LandlordNonMT', 1, 14001),
  ('LANDLORDONLY', 'The landlord of a multi-tenant server', 'CLASS', 'psdi.iface.mic.LandlordOnly', 1, 14002);

-- The web services library: MAXWSREGISTRY with its field checks, and the non-persistent list of
-- its operations MAXWSOPERATION. Web services are deployed into this server's Axis2 engine
-- (mxe.int.useaxisserver 1); WSDL and schema files go to mxe.int.globaldir.
INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAXOBJECTID) VALUES
  ('MAXWSREGISTRY', 'psdi.iface.app.wsregistry.MaxWSRegistrySet', 'Web services library', 'MAXWSREGISTRY', 'SYSTEM', 14005);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, PERSISTENT, MAXOBJECTID) VALUES
  ('MAXWSOPERATION', 'psdi.iface.app.wsregistry.MaxWSOperationSet', 'Operations of a web service', NULL, 'SYSTEM', 0, 14006);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID) VALUES ('MAXWSREGISTRY', 'MAXWSREGISTRYID', 14005);

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT,
    DEFAULTVALUE, TITLE, PRIMARYKEYCOLSEQ, COLUMNNAME, MAXATTRIBUTEID)
  SELECT 'MAXWSREGISTRY', c.COLUMN_NAME, c.ORDINAL_POSITION,
         CASE c.DATA_TYPE WHEN 'SMALLINT' THEN 'YORN' WHEN 'BIGINT' THEN 'BIGINT' WHEN 'TIMESTAMP' THEN 'DATETIME' ELSE 'ALN' END,
         CASE WHEN c.DATA_TYPE = 'CHARACTER VARYING' THEN c.CHARACTER_MAXIMUM_LENGTH WHEN c.DATA_TYPE = 'SMALLINT' THEN 1
              WHEN c.DATA_TYPE = 'BIGINT' THEN 19 ELSE 0 END,
         0, CASE WHEN c.IS_NULLABLE = 'NO' AND c.COLUMN_NAME <> 'MAXWSREGISTRYID' THEN 1 ELSE 0 END, 1,
         REPLACE(c.COLUMN_DEFAULT, '''', ''), c.COLUMN_NAME, CASE WHEN c.COLUMN_NAME = 'WSNAME' THEN 1 ELSE 0 END,
         c.COLUMN_NAME, NEXT VALUE FOR MAXSEQ
  FROM INFORMATION_SCHEMA.COLUMNS c WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND c.TABLE_NAME = 'MAXWSREGISTRY';

UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldWSSource' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'SOURCE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldDeplType' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'DEPLTYPE';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldServiceName' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'SERVICENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldSourceName' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'SOURCENAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldExtSystemName' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'EXTSYSNAME';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldIsWSSync' WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'ISSYNCHRONOUS';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.iface.app.wsregistry.FldSoapVersion', DOMAINID = 'SOAPVERSION'
  WHERE OBJECTNAME = 'MAXWSREGISTRY' AND ATTRIBUTENAME = 'SOAPVERSION';

INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, MAXATTRIBUTEID) VALUES
  ('MAXWSOPERATION', 'MESSAGETYPE', 1, 'ALN', 100, 0, 0, 0, 'Message type', 14003),
  ('MAXWSOPERATION', 'OPERATION', 2, 'ALN', 100, 0, 0, 0, 'Operation', 14004),
  ('MAXWSOPERATION', 'INPUT', 3, 'ALN', 100, 0, 0, 0, 'Request element', 14005),
  ('MAXWSOPERATION', 'OUTPUT', 4, 'ALN', 100, 0, 0, 0, 'Response element', 14006),
  ('MAXWSOPERATION', 'XMLDATA', 5, 'ALN', 32000, 0, 0, 0, 'Sample request', 14007),
  ('MAXWSOPERATION', 'RESPONSEDATA', 6, 'ALN', 32000, 0, 0, 0, 'Sample response', 14008);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('MAXWSOPERATION', 'MAXWSREGISTRY', 'MAXWSOPERATION', '1=1', 'Operations of the web service', 14005);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('SOAPVERSION', 'SOAP versions of web services', 'ALN', 'ALN', 10, 0, 1, 14001);

INSERT INTO ALNDOMAIN (DOMAINID, VALUE, DESCRIPTION, ALNDOMAINID) VALUES
  ('SOAPVERSION', 'SOAP11', 'SOAP 1.1', 14001),
  ('SOAPVERSION', 'SOAP12', 'SOAP 1.2', 14002);

INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.int.globaldir', 'Integration global directory (WSDL and schema files of web services)', 'ALN', 14002),
  ('mxe.int.useaxisserver', '1: web services are deployed into the Axis2 engine of this server', 'ALN', 14003),
  ('mxe.int.containerdeploy', '1: web services are deployed into the application server (JAX-WS)', 'ALN', 14004),
  ('mxe.int.dynamicwsdlandschema', '1: WSDL and schemas are made on request and not written', 'ALN', 14005);

INSERT INTO MAXPROPVALUE (PROPNAME, SERVERNAME, PROPVALUE, MAXPROPVALUEID) VALUES
  ('mxe.int.globaldir', 'COMMON', './mifglobal', 14002),
  ('mxe.int.useaxisserver', 'COMMON', '1', 14003),
  ('mxe.int.containerdeploy', 'COMMON', '0', 14004),
  ('mxe.int.dynamicwsdlandschema', 'COMMON', '0', 14005);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('iface', 'WSAlreadyDeployed', 'The web service {0} is already deployed.', 'BMXAA14007W', 1, 14007),
  ('iface', 'WSNotDeployed', 'The web service {0} is not deployed.', 'BMXAA14008W', 1, 14008),
  ('iface', 'WSCreatedJAXWS', 'The web service {0} is a JAX-WS service and is deployed by the application server.', 'BMXAA14009W', 1, 14009),
  ('iface', 'axisfault', 'The web service engine failed.', 'BMXAA14010E', 1, 14010),
  ('iface', 'noschemaforwsdl', 'There is no schema {0}.', 'BMXAA14011E', 1, 14011),
  ('iface', 'not_axis_deploy', 'Web services are deployed into the application server here, not into Axis2.', 'BMXAA14012E', 1, 14012),
  ('iface', 'not_jaxws_deploy', 'Web services are deployed into Axis2 here, not into the application server.', 'BMXAA14013E', 1, 14013),
  ('iface', 'undeployfirst', 'Undeploy the web service before deleting it.', 'BMXAA14014E', 1, 14014),
  ('iface', 'invalid_interface', 'There is no enterprise service {0}.', 'BMXAA14015E', 1, 14015),
  ('iface', 'invalidstructurename', 'There is no object structure {0}.', 'BMXAA14016E', 1, 14016),
  ('iface', 'InvalidDeplType', 'The deployment type {0} is not the one of this server.', 'BMXAA14017E', 1, 14017),
  ('iface', 'invalidextsystem', 'There is no external system {0}.', 'BMXAA14018E', 1, 14018),
  ('iface', 'nooperation', 'The service {0} has no operation {1}.', 'BMXAA14037E', 1, 14037);

-- The object structure of the enterprise service and publish channel is for integration use.
UPDATE MAXINTOBJECT SET USEWITH = 'INTEGRATION' WHERE INTOBJECTNAME = 'MXPROP';

-- The web services of the library at /oslc/members/<member>/webservices.
INSERT INTO OSLCBUSRES (RESCONTEXT, PARENTCONTEXT, PROPERTYNAME, CLASSNAME, ISCOLLECTION, OPTIONNAME, OSLCBUSRESID) VALUES
  ('webservices', NULL, 'spi:webServices', 'com.ibm.tivoli.maximo.oslc.provider.bus.WebServiceResourceHandler', 1, 'READ', 14001);
