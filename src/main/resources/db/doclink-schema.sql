-- Tables of the attachments (doclinks): the document types with the folder of their files
-- (DOCTYPES), the documents (DOCINFO: name, description, type, URL type and the file or web
-- address), their links to the records they are attached to (DOCLINKS: OWNERTABLE and OWNERID,
-- the object and unique id of the record), the media types files are served as by their
-- extension (OSLCEXTMEDIATYPE) and the transaction ids of attachment uploads (OSLCTRANSACTION).
-- YORN columns are SMALLINT 0/1.

-- A null DEFAULTFILEPATH leaves the folder to the property mxe.doclink.doctypes.defpath.
CREATE TABLE DOCTYPES (
  DOCTYPE VARCHAR(16) NOT NULL PRIMARY KEY,
  DESCRIPTION VARCHAR(100),
  DEFAULTFILEPATH VARCHAR(256),
  DOCTYPESID BIGINT NOT NULL
);

-- URLTYPE is a value of the synonym domain URLTYPE: FILE (URLNAME is the path of the file on
-- the server) or WWW (URLNAME is a web address).
CREATE TABLE DOCINFO (
  DOCUMENT VARCHAR(254),
  DESCRIPTION VARCHAR(254),
  DOCTYPE VARCHAR(16),
  URLTYPE VARCHAR(20),
  URLNAME VARCHAR(512),
  SHOW SMALLINT DEFAULT 0 NOT NULL,
  DOCINFOID BIGINT NOT NULL PRIMARY KEY
);

CREATE TABLE DOCLINKS (
  DOCUMENT VARCHAR(254),
  OWNERTABLE VARCHAR(30),
  OWNERID BIGINT,
  DOCTYPE VARCHAR(16),
  DOCINFOID BIGINT,
  CREATEBY VARCHAR(30),
  CREATEDATE TIMESTAMP,
  CHANGEBY VARCHAR(30),
  CHANGEDATE TIMESTAMP,
  DOCLINKSID BIGINT NOT NULL PRIMARY KEY
);

-- EXTENSION in lower case with its leading dot, e.g. '.pdf'.
CREATE TABLE OSLCEXTMEDIATYPE (
  EXTENSION VARCHAR(20) NOT NULL PRIMARY KEY,
  MEDIATYPE VARCHAR(100) NOT NULL,
  OSLCEXTMEDIATYPEID BIGINT NOT NULL
);

-- RESID is the unique id of the record the attachment was added to.
CREATE TABLE OSLCTRANSACTION (
  TXID VARCHAR(100) NOT NULL,
  HTTPMETHOD VARCHAR(10),
  TXSENDER VARCHAR(50),
  TXDATE TIMESTAMP,
  RESID BIGINT,
  OSLCTRANSACTIONID BIGINT NOT NULL PRIMARY KEY
);
