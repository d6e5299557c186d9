-- optadapter seed
-- The synonym domains the work-plan adapter translates its parameter record's settings through.
INSERT INTO MAXDOMAIN (DOMAINID, DESCRIPTION, DOMAINTYPE, MAXTYPE, LENGTH, SCALE, INTERNAL, MAXDOMAINID) VALUES
  ('AVAILCONSTRAINT', 'How an availability schedule binds the optimisation', 'SYNONYM', 'UPPER', 10, 0, 1, 25500),
  ('VPRIORITYDIR', 'Direction of work priorities in the optimisation', 'SYNONYM', 'UPPER', 10, 0, 1, 25501);
INSERT INTO SYNONYMDOMAIN (DOMAINID, MAXVALUE, VALUE, DESCRIPTION, DEFAULTS, SYNONYMDOMAINID) VALUES
  ('AVAILCONSTRAINT', 'IGNORE', 'IGNORE', 'Ignore the schedule', 1, 25500),
  ('AVAILCONSTRAINT', 'CONSIDER', 'CONSIDER', 'Consider the schedule', 1, 25501),
  ('AVAILCONSTRAINT', 'ENFORCE', 'ENFORCE', 'Enforce the schedule', 1, 25502),
  ('VPRIORITYDIR', 'ASCENDING', 'ASCENDING', 'Lower numbers first', 1, 25503),
  ('VPRIORITYDIR', 'DESCENDING', 'DESCENDING', 'Higher numbers first', 1, 25504);

-- The work-plan and work-assignment optimisation applications: each names its model adapter; its
-- package (mxodmepackages/<name>.zip, the model's tables) is read into MXODMAPPPKG at start.
INSERT INTO SKDODMAPP (OPTSCENARIO, USEWITH, DESCRIPTION, SKDODMAPPID) VALUES
  ('WORKPLAN', 'SCHEDULER', 'Work plan (capacity planning)', 25500),
  ('WORKASSIGNMENT', 'SCHEDULER', 'Work assignment (labor and crews)', 25501);
INSERT INTO MXODMAPP (ODMAPPNAME, DESCRIPTION, ODMAPPLICATIONID, ADAPTERCLASS, ISDEPLOYED, DEPLOYEDDATE, DEPLOYEDBY, MXODMAPPID) VALUES
  ('WORKPLAN', 'Work plan', 'workplan', 'com.ibm.tivoli.maximo.skd.optimization.workplan.SchedulePlanningAdapter', 1,
   TIMESTAMP '2026-01-01 00:00:00', 'MAXADMIN', 25500),
  ('WORKASSIGNMENT', 'Work assignment', 'workassignment', 'com.ibm.tivoli.maximo.skd.optimization.workassignment.WorkAssignmentAdapter', 1,
   TIMESTAMP '2026-01-01 00:00:00', 'MAXADMIN', 25501);
INSERT INTO MXODMAPPPKG (ODMAPPNAME, MXODMAPPPKGID) VALUES ('WORKPLAN', 25500), ('WORKASSIGNMENT', 25501);
