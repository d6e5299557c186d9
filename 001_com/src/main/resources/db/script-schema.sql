-- Tables of the automation scripts: each script is an AUTOSCRIPT row, read by name by ScriptCache
-- and run by the JSR-223 engine named in SCRIPTLANGUAGE (e.g. javascript).

CREATE TABLE AUTOSCRIPT (
  AUTOSCRIPT VARCHAR(256) NOT NULL PRIMARY KEY,
  SCRIPTLANGUAGE VARCHAR(20) NOT NULL,
  SOURCE CLOB,
  AUTOSCRIPTID BIGINT NOT NULL
);
