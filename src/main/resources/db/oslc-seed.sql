-- Seed rows of the OSLC provider: the namespace prefixes the code writes, one domain, an OSLC
-- resource over each object structure of iface-seed.sql, the HTTP status of the errors and the
-- messages the OSLC requests show. Ids 4000-4999.

INSERT INTO OSLCNSPREFIX (NSPREFIX, NSURI, USERDEFINED, OSLCNSPREFIXID) VALUES
  ('rdf', 'http://www.w3.org/1999/02/22-rdf-syntax-ns#', 0, 4001),
  ('rdfs', 'http://www.w3.org/2000/01/rdf-schema#', 0, 4002),
  ('oslc', 'http://open-services.net/ns/core#', 0, 4003),
  ('dcterms', 'http://purl.org/dc/terms/', 0, 4004),
  ('foaf', 'http://xmlns.com/foaf/0.1/', 0, 4005),
  ('spi', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 0, 4006),
  ('oslc_cm', 'http://open-services.net/ns/cm#', 0, 4007),
  ('wdrs', 'http://www.w3.org/2007/05/powder-s#', 0, 4008),
  ('rr', 'http://jazz.net/ns/ism/registry#', 0, 4009);

INSERT INTO OSLCDOMAIN (DOMAINNAME, NSURI, OSLCDOMAINID) VALUES
  ('SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 4001);

-- Resource types spi:Domain, ...; attributes are spi:<attribute in lower case> unless mapped below.
INSERT INTO OSLCRESOURCE (OSLCNAME, INTOBJECTNAME, DOMAINNAME, DFLTNSURI, OSLCSEARCHATTRS, ISCACHE, OSLCRESOURCEID) VALUES
  ('Domain', 'MXDOMAIN', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'domainid,description', 1, 4001),
  ('Logger', 'MXLOGGER', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'logger,logkey', 1, 4002),
  ('CronTask', 'MXCRONTASK', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'crontaskname,description', 1, 4003),
  ('Property', 'MXPROP', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'propname,description', 1, 4004),
  ('User', 'MXUSER', 'SYSTEM', 'http://jazz.net/ns/ism/asset/smarter_physical_infrastructure#', 'userid,loginid', 1, 4005);

INSERT INTO OSOSLCMAP (INTOBJECTNAME, HIERARCHYPATH, ATTRIBUTENAME, OSLCPROPNAME, OSLCPROPNS, OSOSLCMAPID) VALUES
  ('MXDOMAIN', 'MAXDOMAIN', 'DESCRIPTION', 'title', 'http://purl.org/dc/terms/', 4001),
  ('MXCRONTASK', 'CRONTASKDEF', 'DESCRIPTION', 'title', 'http://purl.org/dc/terms/', 4002),
  ('MXPROP', 'MAXPROP', 'DESCRIPTION', 'title', 'http://purl.org/dc/terms/', 4003);

-- Not found is 404, a page already handed out of a stable set 410, a changed record 409, a failed
-- sign-in 401; every other error 400.
INSERT INTO OSLCERRORMAP (ERRORGROUP, ERRORKEY, HTTPERRORCODE, OSLCERRORMAPID) VALUES
  ('oslc', 'osresourcenotfound', 404, 4001),
  ('oslc', 'oslcresourcenotfound', 404, 4002),
  ('oslc', 'osresourcetypenotfound', 404, 4003),
  ('oslc', 'pagenotfound', 404, 4004),
  ('oslc', 'pagegone', 410, 4005),
  ('oslc', 'txconflict', 409, 4006),
  ('access', 'invaliduser', 401, 4007);

-- Messages of the OSLC requests (ids 4000-4099).
INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('oslc', 'puburinotspecified', 'The public URI of the OSLC provider is not set. Set the property {0}.', 'BMXOS0001E', 1, 4001),
  ('oslc', 'osresourcenotfound', 'The resource {1} of {0} was not found.', 'BMXOS0002E', 1, 4002),
  ('oslc', 'oslcresourcenotfound', 'The object structure {0} is not an OSLC resource.', 'BMXOS0003E', 1, 4003),
  ('oslc', 'osresourcetypenotfound', 'There is no object structure {0}.', 'BMXOS0004E', 1, 4004),
  ('oslc', 'pagenotfound', 'Page {0} was not found.', 'BMXOS0005E', 1, 4005),
  ('oslc', 'invalidpagesize', 'The page size {0} is not valid.', 'BMXOS0006E', 1, 4006),
  ('oslc', 'invalidpagenum', 'The page number {0} is not valid.', 'BMXOS0007E', 1, 4007),
  ('oslc', 'queryparse', 'The query parameters could not be parsed.', 'BMXOS0008E', 1, 4008),
  ('oslc', 'query_invalidterm', 'The property {0} of namespace {1} is not a property of {2}.', 'BMXOS0009E', 1, 4009),
  ('oslc', 'invalidorderbyattrb', 'The property {0} can not be used to sort.', 'BMXOS0010E', 1, 4010),
  ('oslc', 'nosearchattr', 'The resource has no searchable attributes.', 'BMXOS0011E', 1, 4011),
  ('iface', 'nullpointer', 'An unexpected error occurred on the server.', 'BMXOS0012E', 1, 4012);

INSERT INTO MAXMESSAGES (MSGGROUP, MSGKEY, VALUE, MSGID, PREFIX, MAXMESSAGESID) VALUES
  ('oslc', 'invalidjsontype', 'The value {1} of {2} is not of the JSON type {0}.', 'BMXZZ2711E', 1, 27011),
  ('oslc', 'pagegone', 'Page {0} of the stable result set is no longer available.', 'BMXZZ2712E', 1, 27012),
  ('oslc', 'nomatchkeyvalue', 'The resource id does not give one value for each key of the resource.', 'BMXZZ3101E', 1, 31001);
