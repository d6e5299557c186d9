-- Seed rows of the antivirus scan of attachments over ICAP: the two settings naming the scan
-- server (no value: with no host set, attachments are stored unscanned) and the messages of a
-- refused attachment. Ids 6000-6099.

INSERT INTO MAXPROP (PROPNAME, DESCRIPTION, MAXTYPE, MAXPROPID) VALUES
  ('mxe.antivirus.icap.host', 'Host of the ICAP virus-scan server that attachments are scanned on; none: no scan', 'ALN', 6001),
  ('mxe.antivirus.icap.port', 'Port of the ICAP virus-scan server (default 1344)', 'INTEGER', 6002);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('doclink', 'virusfound', 'The file {0} was not attached: the virus scan found {1}.', 'BMXAV0001E', 1, 6001),
  ('doclink', 'virusscanfailed', 'The file {0} was not attached: the virus scan failed ({1}).', 'BMXAV0002E', 1, 6002);
