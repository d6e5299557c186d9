-- integrity seed
-- Texts of the integrity checker's report lines (ValidateLogger: an error or warning line
-- wraps the check's own text; IntegrityChecker: the repair hints).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('configdb', 'valerror', 'Error: {0}', 'BMXZZ1300E', 1, 13000),
  ('configdb', 'warning', 'Warning: {0}', 'BMXZZ1301W', 1, 13001),
  ('configdb', 'UseRepairMode', 'This problem can be repaired: run the checker with -r.', 'BMXZZ1302I', 1, 13002);
