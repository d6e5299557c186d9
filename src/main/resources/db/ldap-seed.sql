-- The LDAP search of the bus (/oslc/members/{member}/ldapsearch) and the settings it reads: the
-- parameters of the cron task instance LDAPSYNC/LDAPSYNC01 (read by psdi.security.ldap.LoadSyncSettingsLoader).
-- The directory is an outside server: point HOST/PORT/PRINCIPAL/CREDENTIAL at it.

INSERT INTO OSLCBUSRES (RESCONTEXT, PARENTCONTEXT, PROPERTYNAME, CLASSNAME, ISCOLLECTION, OPTIONNAME, OSLCBUSRESID) VALUES
  ('ldapsearch', NULL, 'spi:ldapSearch', 'com.ibm.tivoli.maximo.oslc.provider.bus.LDAPSearchHandler', 0, 'READ', 27000);

INSERT INTO CRONTASKPARAM (CRONTASKNAME, INSTANCENAME, PARAMETER, VALUE, DESCRIPTION, CRONTASKPARAMID) VALUES
  ('LDAPSYNC', 'LDAPSYNC01', 'HOST', 'localhost', 'LDAP server host', 27000),
  ('LDAPSYNC', 'LDAPSYNC01', 'PORT', '389', 'LDAP server port', 27001),
  ('LDAPSYNC', 'LDAPSYNC01', 'PRINCIPAL', 'cn=Directory Manager', 'Bind DN', 27002),
  ('LDAPSYNC', 'LDAPSYNC01', 'CREDENTIAL', NULL, 'Bind password', 27003),
  ('LDAPSYNC', 'LDAPSYNC01', 'SSLENABLED', '0', 'Connect with SSL', 27004),
  ('LDAPSYNC', 'LDAPSYNC01', 'USERBASEDN', 'ou=users,dc=example,dc=com', 'Base DN of the users', 27005),
  ('LDAPSYNC', 'LDAPSYNC01', 'USERFILTER', '(objectClass=inetOrgPerson)', 'Filter of the users', 27006),
  ('LDAPSYNC', 'LDAPSYNC01', 'USERSCOPE', 'subtree', 'Scope of the user search: subtree or onelevel', 27007),
  ('LDAPSYNC', 'LDAPSYNC01', 'USERATTRIBUTES', 'uid,cn,mail', 'Attributes of the users (empty: all)', 27008),
  ('LDAPSYNC', 'LDAPSYNC01', 'GROUPBASEDN', 'ou=groups,dc=example,dc=com', 'Base DN of the groups', 27009),
  ('LDAPSYNC', 'LDAPSYNC01', 'GROUPFILTER', '(objectClass=groupOfNames)', 'Filter of the groups', 27010),
  ('LDAPSYNC', 'LDAPSYNC01', 'GROUPSCOPE', 'subtree', 'Scope of the group search: subtree or onelevel', 27011),
  ('LDAPSYNC', 'LDAPSYNC01', 'GROUPATTRIBUTES', 'cn', 'Attributes of the groups (empty: all)', 27012);
