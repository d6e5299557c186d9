-- Tables of the OSLC provider: namespace prefixes, domains, the OSLC resources over object
-- structures (OSLCRESOURCE) with their objects (OSLCRESOURCEDETAIL) and the properties of their
-- attributes (OSOSLCMAP), the saved queries of resources and the HTTP status of errors. Read by
-- direct SQL, with the columns the code selects. YORN columns are SMALLINT 0/1.

-- USERDEFINED is 0 for the prefixes the product itself uses.
CREATE TABLE OSLCNSPREFIX (
  NSPREFIX VARCHAR(20) NOT NULL,
  NSURI VARCHAR(256) NOT NULL,
  USERDEFINED SMALLINT DEFAULT 0 NOT NULL,
  OSLCNSPREFIXID BIGINT NOT NULL PRIMARY KEY
);

-- A domain is a service provider (/oslc/sp/{domainname}) for the resources of its namespace.
CREATE TABLE OSLCDOMAIN (
  DOMAINNAME VARCHAR(30) NOT NULL,
  NSURI VARCHAR(256) NOT NULL,
  OSLCDOMAINID BIGINT NOT NULL PRIMARY KEY
);

-- The resource type is the namespace (OSLCNSURI, or else that of DOMAINNAME) + OSLCNAME; DFLTNSURI
-- is the namespace of attributes not mapped in OSOSLCMAP. OSLCSEARCHATTRS (comma separated) are
-- searched by oslc.searchTerms, OSLCSPATTR is matched by _sp, PAGESIZE applies to oslc.paging
-- without oslc.pageSize, USAGE lists usage URIs (comma separated), ISCACHE lets clients cache
-- members (ETag, 304) and USEIDASURI ends member URIs in the unique id.
CREATE TABLE OSLCRESOURCE (
  OSLCNAME VARCHAR(100) NOT NULL,
  INTOBJECTNAME VARCHAR(20) NOT NULL,
  DOMAINNAME VARCHAR(30),
  OSLCNSURI VARCHAR(256),
  DFLTNSURI VARCHAR(256),
  OSLCSEARCHATTRS VARCHAR(256),
  OSLCSPATTR VARCHAR(50),
  PAGESIZE INTEGER,
  USAGE VARCHAR(1000),
  ISCACHE SMALLINT DEFAULT 0 NOT NULL,
  USEIDASURI SMALLINT DEFAULT 0 NOT NULL,
  OSLCRESOURCEID BIGINT NOT NULL PRIMARY KEY,
  UNIQUE (INTOBJECTNAME)
);

-- An object of the structure at HIERARCHYPATH (object names from the primary object, joined by
-- '/'): the property that holds it in its parent, the type of a local record (OSLCPROPVALUENAME
-- in OSLCPROPVALNS), its CARDINALITY (an oslc occurs URI; null for zero or many), or the object
-- structure it links to (LINKEDOSNAME) with the relationship and key map (target=source&...)
-- that reach the linked record. Objects without a row take defaults.
CREATE TABLE OSLCRESOURCEDETAIL (
  INTOBJECTNAME VARCHAR(20) NOT NULL,
  HIERARCHYPATH VARCHAR(250) NOT NULL,
  OSLCPROPNAME VARCHAR(100),
  OSLCPROPNS VARCHAR(256),
  OSLCPROPVALUENAME VARCHAR(100),
  OSLCPROPVALNS VARCHAR(256),
  CARDINALITY VARCHAR(100),
  LINKEDOSNAME VARCHAR(20),
  TARGETRELATION VARCHAR(50),
  TARGETKEYMAP VARCHAR(256),
  OSLCRESOURCEDETAILID BIGINT NOT NULL PRIMARY KEY,
  UNIQUE (INTOBJECTNAME, HIERARCHYPATH)
);

-- The property of an attribute; RESOURCEREF when its value refers to a resource, of LINKOSNAME
-- through LINKRELATION and KEYMAP (target=source&..., 'literal' values allowed); OVERRIDETYPE is
-- the MAXTYPE number it is written as (null for its own).
CREATE TABLE OSOSLCMAP (
  INTOBJECTNAME VARCHAR(20) NOT NULL,
  HIERARCHYPATH VARCHAR(250) NOT NULL,
  ATTRIBUTENAME VARCHAR(50) NOT NULL,
  OSLCPROPNAME VARCHAR(100),
  OSLCPROPNS VARCHAR(256),
  LINKOSNAME VARCHAR(20),
  LINKRELATION VARCHAR(50),
  KEYMAP VARCHAR(256),
  RESOURCEREF SMALLINT DEFAULT 0 NOT NULL,
  OVERRIDETYPE INTEGER,
  OSOSLCMAPID BIGINT NOT NULL PRIMARY KEY,
  UNIQUE (INTOBJECTNAME, HIERARCHYPATH, ATTRIBUTENAME)
);

-- Saved queries offered on a resource: the public query CLAUSENAME of APP.
CREATE TABLE OSLCQUERY (
  INTOBJECTNAME VARCHAR(20) NOT NULL,
  APP VARCHAR(10),
  CLAUSENAME VARCHAR(40),
  DESCRIPTION VARCHAR(100),
  USAGE VARCHAR(1000),
  OSLCQUERYID BIGINT NOT NULL PRIMARY KEY
);

-- The HTTP status of an error: of its group and key, or with a null key of its whole group.
CREATE TABLE OSLCERRORMAP (
  ERRORGROUP VARCHAR(30) NOT NULL,
  ERRORKEY VARCHAR(40),
  HTTPERRORCODE INTEGER NOT NULL,
  OSLCERRORMAPID BIGINT NOT NULL PRIMARY KEY
);

-- The extended error resource (/oslc/error/messages/{msgid}) shows these with the message.
ALTER TABLE MAXMESSAGES ADD COLUMN ADMINRESPONSE VARCHAR(1000);
ALTER TABLE MAXMESSAGES ADD COLUMN OPERATORRESPONSE VARCHAR(1000);
