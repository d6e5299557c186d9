-- Every SITEID attribute holds a site (same as SITE.SITEID): psdi.app.site.FldSiteID checks it
-- against SITE and sets ORGID from it. Runs last, when the attributes of all objects exist.
UPDATE MAXATTRIBUTE SET SAMEASOBJECT = 'SITE', SAMEASATTRIBUTE = 'SITEID', CLASSNAME = 'psdi.app.site.FldSiteID'
  WHERE ATTRIBUTENAME = 'SITEID' AND OBJECTNAME <> 'SITE' AND CLASSNAME IS NULL;
