-- Seed rows of workflow, actions and the e-mail listener: the WORKFLOW service, the
-- dictionary rows of the workflow, action, e-mail and service request objects with their domains
-- and relationships, the e-mail listener cron task, the object structures MXWFPROCESS, MXSR and
-- MXEMAILLSNR with their OSLC resources, the messages, and the demo processes: SRROUTE (routing of
-- a service request: condition, task, input choice, subprocess SRCLOSE), SRTRIAGE (starts on its
-- own on every new service request) and LSNRSR (the listener's: a mail becomes a service
-- request). Ids 12000-12999.

INSERT INTO MAXSERVICE (SERVICENAME, CLASSNAME, DESCRIPTION, ACTIVE, INITORDER, MAXSERVICEID) VALUES
  ('WORKFLOW', 'psdi.workflow.WorkFlowService', 'Workflow', 1, 12, 12001);

INSERT INTO MAXOBJECT (OBJECTNAME, CLASSNAME, DESCRIPTION, ENTITYNAME, SERVICENAME, MAINOBJECT, MAXOBJECTID) VALUES
  ('WFPROCESS', 'psdi.workflow.WFProcessSet', 'Workflow processes', 'WFPROCESS', 'WORKFLOW', 1, 12001),
  ('WFNODE', 'psdi.workflow.WFNodeSet', 'Nodes of workflow processes', 'WFNODE', 'WORKFLOW', 0, 12002),
  ('WFACTION', 'psdi.workflow.WFActionSet', 'Actions of workflow nodes', 'WFACTION', 'WORKFLOW', 0, 12003),
  ('WFTASK', 'psdi.workflow.WFCompanionSet', 'Task nodes', 'WFTASK', 'WORKFLOW', 0, 12004),
  ('WFCONDITION', 'psdi.workflow.WFCompanionSet', 'Condition nodes', 'WFCONDITION', 'WORKFLOW', 0, 12005),
  ('WFINPUT', 'psdi.workflow.WFCompanionSet', 'Input nodes', 'WFINPUT', 'WORKFLOW', 0, 12006),
  ('WFINTERACTION', 'psdi.workflow.WFCompanionSet', 'Interaction nodes', 'WFINTERACTION', 'WORKFLOW', 0, 12007),
  ('WFSUBPROCESS', 'psdi.workflow.WFCompanionSet', 'Subprocess nodes', 'WFSUBPROCESS', 'WORKFLOW', 0, 12008),
  ('WFSTOP', 'psdi.workflow.WFCompanionSet', 'Stop nodes', 'WFSTOP', 'WORKFLOW', 0, 12009),
  ('WFINSTANCE', 'psdi.workflow.WFInstanceSet', 'Running workflow processes', 'WFINSTANCE', 'WORKFLOW', 0, 12010),
  ('WFCALLSTACK', 'psdi.workflow.WFCallStackSet', 'Call stacks of workflow instances', 'WFCALLSTACK', 'WORKFLOW', 0, 12011),
  ('WFASSIGNMENT', 'psdi.workflow.WFAssignmentSet', 'Workflow assignments', 'WFASSIGNMENT', 'WORKFLOW', 0, 12012),
  ('WFTRANSACTION', 'psdi.mbo.MboSet', 'Steps of workflow instances', 'WFTRANSACTION', 'WORKFLOW', 0, 12013),
  ('ACTION', 'psdi.common.action.ActionSet', 'Actions run on records', 'ACTION', 'SYSTEM', 1, 12014),
  ('EMAILLSNR', 'psdi.mbo.MboSet', 'E-mail listeners', 'EMAILLSNR', 'SYSTEM', 1, 12015),
  ('INBOUNDCOMM', 'psdi.common.emailstner.InboundCommSet', 'Mails read by the e-mail listeners', 'INBOUNDCOMM', 'SYSTEM', 0, 12016),
  ('COMMLOG', 'psdi.common.commlog.CommLogSet', 'Communication log', 'COMMLOG', 'SYSTEM', 0, 12017),
  ('SR', 'psdi.mbo.MboSet', 'Service requests', 'SR', 'SYSTEM', 1, 12018),
  ('WFWAIT', 'psdi.workflow.WFCompanionSet', 'Wait nodes', 'WFWAIT', 'WORKFLOW', 0, 12019),
  ('WFNOTIFICATION', 'psdi.mbo.MboSet', 'Notifications of workflow nodes', 'WFNOTIFICATION', 'WORKFLOW', 0, 12020);

INSERT INTO MAXTABLE (TABLENAME, UNIQUECOLUMNNAME, MAXTABLEID)
  SELECT o.ENTITYNAME, CASE WHEN o.ENTITYNAME = 'SR' THEN 'TICKETUID' ELSE o.ENTITYNAME || 'ID' END, o.MAXOBJECTID FROM MAXOBJECT o
  WHERE o.MAXOBJECTID BETWEEN 12000 AND 12999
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
  WHERE c.TABLE_SCHEMA = CURRENT_SCHEMA AND o.MAXOBJECTID BETWEEN 12000 AND 12999
    AND NOT EXISTS (SELECT 1 FROM MAXATTRIBUTE a WHERE a.OBJECTNAME = o.OBJECTNAME AND a.ATTRIBUTENAME = c.COLUMN_NAME);

-- The unique ids are filled by the framework and are no keys of their own; the keys are named.
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 0, REQUIRED = 0
  WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 12000 AND 12999)
    AND ATTRIBUTENAME = (SELECT t.UNIQUECOLUMNNAME FROM MAXTABLE t WHERE t.TABLENAME = OBJECTNAME);
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1 WHERE OBJECTNAME = 'WFPROCESS' AND ATTRIBUTENAME = 'PROCESSNAME';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 2 WHERE OBJECTNAME = 'WFPROCESS' AND ATTRIBUTENAME = 'PROCESSREV';
UPDATE MAXATTRIBUTE SET PRIMARYKEYCOLSEQ = 1, AUTOKEYNAME = 'TICKETID' WHERE OBJECTNAME = 'SR' AND ATTRIBUTENAME = 'TICKETID';
UPDATE MAXATTRIBUTE SET MAXTYPE = 'UPPER' WHERE OBJECTNAME IN (SELECT OBJECTNAME FROM MAXOBJECT WHERE MAXOBJECTID BETWEEN 12000 AND 12999)
  AND ATTRIBUTENAME IN ('PROCESSNAME', 'SUBPROCESSNAME', 'OBJECTNAME', 'OWNERTABLE', 'ASSIGNCODE', 'PERSONID', 'ORIGINATOR', 'ACTION',
    'APP', 'EMAILLSNRNAME', 'SERVERTYPE', 'TICKETID', 'STATUS', 'NODETYPE', 'ASSIGNSTATUS', 'TRANSTYPE', 'TYPE');
UPDATE MAXATTRIBUTE SET DOMAINID = 'WFNODETYPE' WHERE OBJECTNAME = 'WFNODE' AND ATTRIBUTENAME = 'NODETYPE';
UPDATE MAXATTRIBUTE SET DOMAINID = 'WFASGNSTATUS' WHERE OBJECTNAME = 'WFASSIGNMENT' AND ATTRIBUTENAME = 'ASSIGNSTATUS';
UPDATE MAXATTRIBUTE SET DOMAINID = 'EMAILSTATUS' WHERE OBJECTNAME = 'INBOUNDCOMM' AND ATTRIBUTENAME = 'STATUS';
UPDATE MAXATTRIBUTE SET CLASSNAME = 'psdi.workflow.FldActionCondition' WHERE OBJECTNAME = 'WFACTION' AND ATTRIBUTENAME = 'CONDITION';
UPDATE MAXATTRIBUTE SET DEFAULTVALUE = '&SYSDATE&' WHERE OBJECTNAME IN ('INBOUNDCOMM', 'COMMLOG') AND ATTRIBUTENAME IN ('RECEIVEDDATE', 'CHANGEDATE', 'CREATEDATE');
UPDATE MAXATTRIBUTE SET DEFAULTVALUE = '&USERNAME&' WHERE OBJECTNAME IN ('INBOUNDCOMM', 'COMMLOG') AND ATTRIBUTENAME IN ('CHANGEBY', 'CREATEBY');

-- Whether an action may be taken now; the lock of an assignment's record; the long description.
INSERT INTO MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME, ATTRIBUTENO, MAXTYPE, LENGTH, SCALE, REQUIRED, PERSISTENT, TITLE, CLASSNAME, MAXATTRIBUTEID) VALUES
  ('WFACTION', 'AVAILABLE', 100, 'YORN', 1, 0, 0, 0, 'Available', 'psdi.workflow.FldActionAvailable', 12001),
  ('WFASSIGNMENT', 'OWNERLOCKEDBY', 100, 'ALN', 62, 0, 0, 0, 'Record locked by', NULL, 12002),
  ('WFASSIGNMENT', 'ISOWNERLOCKED', 101, 'YORN', 1, 0, 0, 0, 'Record locked', NULL, 12003),
  ('SR', 'DESCRIPTION_LONGDESCRIPTION', 100, 'LONGALN', 32000, 0, 0, 0, 'Long description', NULL, 12004);

INSERT INTO AUTOKEY (AUTOKEYNAME, SEED, ORGID, SITEID, AUTOKEYID) VALUES ('TICKETID', 1000, NULL, NULL, 12001);

INSERT INTO MAXRELATIONSHIP (NAME, PARENT, CHILD, WHERECLAUSE, REMARKS, MAXRELATIONSHIPID) VALUES
  ('NODES', 'WFPROCESS', 'WFNODE', 'processname = :processname and processrev = :processrev', 'Nodes of the process', 12001),
  ('NODES', 'WFCALLSTACK', 'WFNODE', 'processname = :processname and processrev = :processrev', 'Nodes of the call stack''s process', 12002),
  ('NODEACTIONS', 'WFNODE', 'WFACTION', 'processname = :processname and processrev = :processrev and ownernodeid = :nodeid', 'Actions leaving the node', 12003),
  ('CALLSTACK', 'WFINSTANCE', 'WFCALLSTACK', 'wfid = :wfid', 'Call stacks of the instance', 12004),
  ('ASSIGNMENTS', 'WFINSTANCE', 'WFASSIGNMENT', 'wfid = :wfid', 'Assignments of the instance', 12005),
  ('TRANSACTIONS', 'WFINSTANCE', 'WFTRANSACTION', 'wfid = :wfid', 'Steps of the instance', 12006),
  ('ASSIGNEE', 'WFASSIGNMENT', 'PERSON', 'personid = :assigncode', 'The person assigned', 12007),
  ('EMAILSR', 'INBOUNDCOMM', 'SR', 'ticketid = :objectkey', 'The service request made from the mail', 12008),
  ('DOCLINKS', 'INBOUNDCOMM', 'DOCLINKS', 'ownertable = ''INBOUNDCOMM'' and ownerid = :inboundcommid', 'Attachments of the mail', 12009),
  ('DOCLINKS', 'SR', 'DOCLINKS', 'ownertable = ''SR'' and ownerid = :ticketuid', 'Attachments of the service request', 12010),
  ('COMMLOG', 'SR', 'COMMLOG', 'ownertable = ''SR'' and ownerid = :ticketuid', 'Communication log of the service request', 12011);

INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('WFNODETYPE', 'Types of workflow nodes', 'SYNONYM', 'UPPER', 20, 0, 1, 12001),
  ('WFASGNSTATUS', 'Statuses of workflow assignments', 'SYNONYM', 'UPPER', 20, 0, 1, 12002),
  ('EMAILSTATUS', 'Statuses of mails read by a listener', 'SYNONYM', 'UPPER', 20, 0, 1, 12003);

INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('WFNODETYPE', 'WFSTART', 'START', 'Start node', 1, 12001),
  ('WFNODETYPE', 'WFSTOP', 'STOP', 'Stop node', 1, 12002),
  ('WFNODETYPE', 'WFTASK', 'TASK', 'Task node', 1, 12003),
  ('WFNODETYPE', 'WFCONDITION', 'CONDITION', 'Condition node', 1, 12004),
  ('WFNODETYPE', 'WFINPUT', 'INPUT', 'Input node', 1, 12005),
  ('WFNODETYPE', 'WFINTERACTION', 'INTERACTION', 'Interaction node', 1, 12006),
  ('WFNODETYPE', 'WFSUBPROCESS', 'SUBPROCESS', 'Subprocess node', 1, 12007),
  ('WFNODETYPE', 'WFWAIT', 'WAIT', 'Wait node', 1, 12008),
  ('WFASGNSTATUS', 'ACTIVE', 'ACTIVE', 'To be done', 1, 12009),
  ('WFASGNSTATUS', 'INACTIVE', 'INACTIVE', 'No longer to be done', 1, 12010),
  ('WFASGNSTATUS', 'COMPLETE', 'COMPLETE', 'Done', 1, 12011),
  ('EMAILSTATUS', 'NEW', 'NEW', 'Read, not yet processed', 1, 12012),
  ('EMAILSTATUS', 'COMPLETE', 'COMPLETE', 'Processed', 1, 12013),
  ('EMAILSTATUS', 'ERROR', 'ERROR', 'Processing failed', 1, 12014);

-- Actions: close a service request; make a service request from a mail.
INSERT INTO ACTION (ACTION, DESCRIPTION, OBJECTNAME, TYPE, VALUE, PARAMETER, ACTIONID) VALUES
  ('SRCLOSE', 'Close the service request', 'SR', 'SETVALUE', 'STATUS', 'CLOSED', 12001),
  ('SRREJECT', 'Reject the service request', 'SR', 'SETVALUE', 'STATUS', 'REJECTED', 12002),
  ('LSNRCREATESR', 'Make a service request from the mail', 'INBOUNDCOMM', 'CUSTOM', 'psdi.common.emailstner.LSNRCreateSRAction', NULL, 12003);

-- SRROUTE: priority 1 goes to the review task, others straight to the choice; the choice closes
-- the request through the subprocess SRCLOSE or leaves it open.
INSERT INTO WFPROCESS (PROCESSNAME, PROCESSREV, DESCRIPTION, OBJECTNAME, ACTIVE, AUTOINITIATE, WFPROCESSID) VALUES
  ('SRROUTE', 1, 'Route a service request', 'SR', 1, 0, 12001),
  ('SRCLOSE', 1, 'Close a service request', 'SR', 1, 0, 12002),
  ('SRTRIAGE', 1, 'Triage of every new service request', 'SR', 1, 1, 12003),
  ('LSNRSR', 1, 'A mail becomes a service request', 'INBOUNDCOMM', 1, 0, 12004);

INSERT INTO WFNODE (PROCESSNAME, PROCESSREV, NODEID, NODETYPE, TITLE, XCOORDINATE, YCOORDINATE, WFNODEID) VALUES
  ('SRROUTE', 1, 1, 'START', 'Start', 0, 0, 12001),
  ('SRROUTE', 1, 2, 'CONDITION', 'Priority 1?', 1, 0, 12002),
  ('SRROUTE', 1, 3, 'TASK', 'Review', 2, 0, 12003),
  ('SRROUTE', 1, 4, 'INPUT', 'Close now?', 3, 0, 12004),
  ('SRROUTE', 1, 5, 'SUBPROCESS', 'Close', 4, 0, 12005),
  ('SRROUTE', 1, 6, 'STOP', 'Done', 5, 0, 12006),
  ('SRROUTE', 1, 7, 'STOP', 'Rejected', 3, 1, 12007),
  ('SRCLOSE', 1, 1, 'START', 'Start', 0, 0, 12008),
  ('SRCLOSE', 1, 2, 'STOP', 'Closed', 1, 0, 12009),
  ('SRTRIAGE', 1, 1, 'START', 'Start', 0, 0, 12010),
  ('SRTRIAGE', 1, 2, 'TASK', 'Triage', 1, 0, 12011),
  ('SRTRIAGE', 1, 3, 'STOP', 'Done', 2, 0, 12012),
  ('LSNRSR', 1, 1, 'START', 'Start', 0, 0, 12013),
  ('LSNRSR', 1, 2, 'STOP', 'Done', 1, 0, 12014);

INSERT INTO WFACTION (PROCESSNAME, PROCESSREV, ACTIONID, OWNERNODEID, MEMBERNODEID, ISPOSITIVE, INSTRUCTION, CONDITION, ACTION, WFACTIONID) VALUES
  ('SRROUTE', 1, 1, 1, 2, 1, NULL, NULL, NULL, 12001),
  ('SRROUTE', 1, 2, 2, 3, 1, NULL, NULL, NULL, 12002),
  ('SRROUTE', 1, 3, 2, 4, 0, NULL, NULL, NULL, 12003),
  ('SRROUTE', 1, 4, 3, 4, 1, 'Approve', NULL, NULL, 12004),
  ('SRROUTE', 1, 5, 3, 7, 0, 'Reject', NULL, 'SRREJECT', 12005),
  ('SRROUTE', 1, 6, 4, 5, 1, 'Close it', NULL, NULL, 12006),
  ('SRROUTE', 1, 7, 4, 6, 1, 'Leave it open', 'status <> ''CLOSED''', NULL, 12007),
  ('SRROUTE', 1, 8, 5, 6, 1, NULL, NULL, NULL, 12008),
  ('SRCLOSE', 1, 1, 1, 2, 1, NULL, NULL, 'SRCLOSE', 12009),
  ('SRTRIAGE', 1, 1, 1, 2, 1, NULL, NULL, NULL, 12010),
  ('SRTRIAGE', 1, 2, 2, 3, 1, 'Triaged', NULL, NULL, 12011),
  ('LSNRSR', 1, 1, 1, 2, 1, NULL, NULL, 'LSNRCREATESR', 12012);

INSERT INTO WFCONDITION (PROCESSNAME, PROCESSREV, NODEID, CONDITION, WFCONDITIONID) VALUES
  ('SRROUTE', 1, 2, 'reportedpriority = 1', 12001);
INSERT INTO WFTASK (PROCESSNAME, PROCESSREV, NODEID, WFTASKID) VALUES
  ('SRROUTE', 1, 3, 12001), ('SRTRIAGE', 1, 2, 12002);
INSERT INTO WFINPUT (PROCESSNAME, PROCESSREV, NODEID, DISPLAYONE, WFINPUTID) VALUES
  ('SRROUTE', 1, 4, 0, 12001);
INSERT INTO WFSUBPROCESS (PROCESSNAME, PROCESSREV, NODEID, SUBPROCESSNAME, WFSUBPROCESSID) VALUES
  ('SRROUTE', 1, 5, 'SRCLOSE', 12001);
INSERT INTO WFSTOP (PROCESSNAME, PROCESSREV, NODEID, WFSTOPID) VALUES
  ('SRROUTE', 1, 6, 12001), ('SRROUTE', 1, 7, 12002), ('SRCLOSE', 1, 2, 12003), ('SRTRIAGE', 1, 3, 12004), ('LSNRSR', 1, 2, 12005);
-- Template assignments of the task nodes (WFID 0): to MAXADMIN, due in 8 hours.
INSERT INTO WFASSIGNMENT (ASSIGNID, WFID, PROCESSNAME, PROCESSREV, NODEID, ASSIGNCODE, DESCRIPTION, GROUPNUM, TIMELIMIT, WFASSIGNMENTID) VALUES
  (1, 0, 'SRROUTE', 1, 3, 'MAXADMIN', 'Review the service request', 1, 8, 12001),
  (1, 0, 'SRTRIAGE', 1, 2, 'MAXADMIN', 'Triage the service request', 1, 8, 12002);

-- The e-mail listener: reads the mailbox of the mail server stand-in (mailstub.MailServer) and
-- hands each mail to the process LSNRSR.
INSERT INTO EMAILLSNR (EMAILLSNRNAME, EMAILADDRESS, MAILSERVER, PORT, SERVERTYPE, ACCOUNT, PASSWORD, PROCESSNAME, ACTIVE, EMAILLSNRID) VALUES
  ('SRLSNR', 'sr@localhost', 'localhost', 3110, 'POP3', 'sr@localhost', 'sr', 'LSNRSR', 1, 12001);

INSERT INTO CRONTASKDEF (CRONTASKNAME, CLASSNAME, DESCRIPTION, ACCESSLEVEL, CRONTASKDEFID) VALUES
  ('LSNRCRON', 'psdi.common.emailstner.EmailListnerCron', 'Reads the mailboxes of the e-mail listeners', 'FULL', 12001);
INSERT INTO CRONTASKINSTANCE (CRONTASKNAME, INSTANCENAME, DESCRIPTION, SCHEDULE, ACTIVE, RUNASUSERID, CRONTASKINSTANCEID) VALUES
  ('LSNRCRON', 'LSNRCRON01', 'Reads the mailbox of the listener SRLSNR', '30s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 12001);
INSERT INTO CRONTASKPARAM (CRONTASKNAME, INSTANCENAME, PARAMETER, VALUE, DISPVALUE, DESCRIPTION, CRONTASKPARAMID) VALUES
  ('LSNRCRON', 'LSNRCRON01', 'LSNRNAME', 'SRLSNR', 'SRLSNR', 'The e-mail listener whose mailbox is read', 12001);

-- Object structures and OSLC resources over processes, service requests and listeners.
INSERT INTO MAXINTOBJECT (INTOBJECTNAME, DESCRIPTION, USEWITH, DEFCLASS, AUTHAPP, QUERYONLY, MAXINTOBJECTID) VALUES
  ('MXWFPROCESS', 'Workflow processes with their nodes', 'OSLC', NULL, NULL, 0, 12001),
  ('MXSR', 'Service requests', 'OSLC', NULL, NULL, 0, 12002),
  ('MXEMAILLSNR', 'E-mail listeners', 'OSLC', NULL, NULL, 0, 12003);

INSERT INTO MAXINTOBJDETAIL (INTOBJECTNAME, OBJECTNAME, OBJECTID, PARENTOBJID, RELATION, OBJECTORDER, MAXINTOBJDETAILID) VALUES
  ('MXWFPROCESS', 'WFPROCESS', 1, 0, NULL, 1, 12001),
  ('MXWFPROCESS', 'WFNODE', 2, 1, 'NODES', 2, 12002),
  ('MXSR', 'SR', 1, 0, NULL, 1, 12003),
  ('MXSR', 'DOCLINKS', 2, 1, 'DOCLINKS', 2, 12005),
  ('MXEMAILLSNR', 'EMAILLSNR', 1, 0, NULL, 1, 12004);

INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('WorkflowProcess', 'MXWFPROCESS', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'processname,description', 0, 12001),
  ('ServiceRequest', 'MXSR', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'ticketid,description', 0, 12002),
  ('EmailListener', 'MXEMAILLSNR', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'emaillsnrname,emailaddress', 0, 12003);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('workflow', 'ProcessStopped', 'The workflow process {0} has stopped.', 'BMXAA12001I', 1, 12001),
  ('workflow', 'ProcessTask', 'The workflow process {0} has assigned a task.', 'BMXAA12002I', 1, 12002),
  ('workflow', 'ProcessInteraction', 'The workflow process {0} waits for an interaction.', 'BMXAA12003I', 1, 12003),
  ('workflow', 'ProcessWait', 'The workflow process {0} waits.', 'BMXAA12004I', 1, 12004),
  ('workflow', 'NoAvailableActions', 'No action is available at the input node {0} of the process {1}.', 'BMXAA12005E', 1, 12005),
  ('workflow', 'NoAvailableActionsLog', 'No action is available at the input node {0} of the process {1} (instance {2}).', 'BMXAA12006E', 1, 12006),
  ('workflow', 'NotValidNodeType', 'The node type {0} is not valid here.', 'BMXAA12007E', 1, 12007),
  ('workflow', 'BrokenCallStack', 'The call stack of the workflow instance is broken.', 'BMXAA12008E', 1, 12008),
  ('workflow', 'wfimageerror', 'The diagram of the process could not be drawn.', 'BMXAA12009E', 1, 12009),
  ('workflow', 'invalid_assignment', 'The assignment is not an active assignment of this workflow instance.', 'BMXAA12010E', 1, 12010),
  ('workflow', 'noStartNode', 'The process has no start node.', 'BMXAA12011E', 1, 12011),
  ('workflow', 'noActiveProcess', 'There is no active workflow process {0} for the object {1}.', 'BMXAA12012E', 1, 12012),
  ('workflow', 'alreadyActive', 'The workflow process {0} already runs on this record.', 'BMXAA12013E', 1, 12013),
  ('workflow', 'notActive', 'The workflow instance is not active.', 'BMXAA12014E', 1, 12014),
  ('workflow', 'actionNotAvailable', 'The action {0} is not available at the current node.', 'BMXAA12015E', 1, 12015),
  ('workflow', 'noAssignee', 'The assignment {0} has no person assigned.', 'BMXAA12016E', 1, 12016),
  ('workflow', 'invalidConditionClass', 'The condition class {0} can not be used.', 'BMXAA12017E', 1, 12017),
  ('workflow', 'invalidCondition', 'The condition {0} is not a valid where clause of the process object.', 'BMXAA12018E', 1, 12018),
  ('action', 'invalidclass', 'The class {0} of the action {1} can not be used.', 'BMXAA12019E', 1, 12019),
  ('action', 'invalidtype', 'The type {0} of the action {1} is not known.', 'BMXAA12020E', 1, 12020),
  ('emaillstner', 'createsraction', 'No service request could be made from the mail {0}.', 'BMXAA12021E', 1, 12021),
  ('emaillstner', 'mailboxerror', 'The mailbox of the e-mail listener {0} could not be read.', 'BMXAA12022E', 1, 12022),
  ('emaillstner', 'parsefmtmode', 'The format of the mail {0} could not be read.', 'BMXAA12023E', 1, 12023);

-- Conditions on records: an expression, a custom class of workflow, and the multi-tenant one.
INSERT INTO CONDITION (CONDITIONNUM, DESCRIPTION, TYPE, EXPRESSION, CLASSNAME, NOCACHING, CONDITIONID) VALUES
  ('SRHIGH', 'A service request of priority 1', 'EXPRESSION', 'reportedpriority = 1 and status = :status', NULL, 1, 12001),
  ('NOTMTTENANT0', 'A tenant (not the landlord) of a multi-tenant server', 'CLASS', NULL, 'psdi.common.condition.NotMTTenant0Condition', 1, 12002);
