/*
 * Holds what one user may do, for as long as the security service keeps the profile. The
 * constructor runs load(), which reads the user's groups, the all-sites and all-GL flags, the
 * granted application options and the default site on one system connection. Sites and
 * repair-facility authorisations are read on first use by the synchronized sites() and repFac()
 * and then kept. The insert site, item set and company set are state that callers change through
 * the setters. Every other question either returns a fixed answer or throws the exception built by
 * notSupported().
 */
package psdi.security;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.app.signature.SignatureCache;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * What a user may do, read from the database when the profile is made: the user's groups
 * (GROUPUSER), the group settings of MAXGROUP (AUTHALLSITES, AUTHALLGLS), the application options
 * the groups grant (APPLICATIONAUTH) and the user's default site (MAXUSER.DEFSITE).
 * The questions nothing in this server asks yet are answered with no authority (false) or are
 * refused with security#profilenotsupported.
 */
public class Profile implements ProfileRemote, Serializable
{
  static final long serialVersionUID = -1936418264410557203L;

  private final transient MXServer server;
  private final String userId;
  /**
   * A TreeSet, so a group named twice collapses to one entry and getGroupsString lists the names
   * in sorted order.
   */
  private final Set<String> groups = new TreeSet<String>();
  /**
   * Keyed by upper-cased application name; each value is the upper-cased union of the options that
   * all of the user's groups grant for that application.
   */
  private final HashMap<String, Set<String>> appOptions = new HashMap<String, Set<String>>();
  /**
   * Each flag is OR-ed over the user's groups, so it is true as soon as one group has the MAXGROUP
   * column set to 1.
   */
  private boolean authAllSites = false;
  private boolean authAllGLs = false;
  private String defaultSite = null;
  /**
   * Starts as the default site in load() and changes only through setInsertSite; getInsertOrg
   * derives its organization from it on each call.
   */
  private String insertSite = null;
  /**
   * Null means getInsertItemSet falls back to the item set of the insert organization.
   */
  private String insertItemSet = null;
  private String insertCompanySet = null;
  /**
   * Null until sites() first runs; after that the same set is returned for the profile's life.
   */
  private TreeSet<String> sites = null;
  /**
   * Null until repFac() has finished; index 0 is REPFACALL and index 1 is REPFACNULL, each OR-ed
   * over the groups that are not INDEPENDENT.
   */
  private boolean[] combinableRepFac = null;
  private final HashSet<String> combinableRepFacSites = new HashSet<String>();
  /**
   * Maps a site to {REPFACALL, REPFACNULL}, OR-ed over the independent groups that hold that site.
   */
  private final HashMap<String, Boolean[]> discreteRepFac = new HashMap<String, Boolean[]>();

  Profile(MXServer server, UserInfo userInfo) throws MXException, RemoteException
  {
    this.server = server;
    // Every query in this class binds this upper-cased id, not the name as it was typed.
    this.userId = userInfo.getUserName().toUpperCase();
    // Runs in the constructor, so a database failure makes construction throw and no half-filled
    // profile is returned.
    load();
  }

  private void load() throws MXException, RemoteException
  {
    DBManager dbm = server.getDBManager();
    // The three statements below share one connection; the finally at the end frees it even when a
    // query fails.
    ConnectionKey key = dbm.getSystemConnectionKey();
    try
    {
      Connection con = dbm.getConnection(key);
      PreparedStatement ps = con.prepareStatement(
        "select g.groupname, g.authallsites, g.authallgls from groupuser gu, maxgroup g where g.groupname = gu.groupname and gu.userid = ?");
      try
      {
        ps.setString(1, userId);
        ResultSet rs = ps.executeQuery();
        // Example: with group A (AUTHALLSITES 0) and group B (AUTHALLSITES 1), authAllSites ends
        // up true. With no rows, groups stays empty and both flags stay false.
        while (rs.next())
        {
          groups.add(rs.getString(1));
          authAllSites |= rs.getInt(2) == 1;
          authAllGLs |= rs.getInt(3) == 1;
        }
      }
      finally
      {
        // Each statement is closed before ps is pointed at the next one; closing a JDBC statement
        // also closes its result set.
        ps.close();
      }
      // Joins GROUPUSER directly and never touches MAXGROUP; an option granted by two groups is
      // kept once because the options are held in a set.
      ps = con.prepareStatement("select a.app, a.optionname from applicationauth a, groupuser gu where a.groupname = gu.groupname and gu.userid = ?");
      try
      {
        ps.setString(1, userId);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
        {
          // Upper-casing here, and again in appOptions(String) and hasAppOption, makes application
          // and option lookups case-insensitive.
          String app = rs.getString(1).toUpperCase();
          Set<String> options = appOptions.get(app);
          if (options == null)
          {
            options = new HashSet<String>();
            appOptions.put(app, options);
          }
          options.add(rs.getString(2).toUpperCase());
        }
      }
      finally
      {
        ps.close();
      }
      ps = con.prepareStatement("select defsite from maxuser where userid = ?");
      try
      {
        ps.setString(1, userId);
        ResultSet rs = ps.executeQuery();
        if (rs.next())
          defaultSite = rs.getString(1);
        // Assigned even when no row was found, so the insert site is then null too.
        insertSite = defaultSite;
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new MXSystemException("system", "sql", e);
    }
    finally
    {
      dbm.freeConnection(key);
    }
  }

  /**
   * Returns the profile's own set when the application has options, so callers must not change it;
   * getAppOptions hands out a copy instead.
   */
  private Set<String> appOptions(String app)
  {
    // a set with no application (MXServer.getMboSet) has no application options
    Set<String> options = app == null ? null : appOptions.get(app.toUpperCase());
    // A new empty set on each call, so nothing can be added to a shared empty set.
    return options == null ? new HashSet<String>() : options;
  }

  /**
   * The sites of the SITE table when a group has all sites, else those of SITEAUTH for the
   * user's groups; read on first use.
   */
  private synchronized TreeSet<String> sites() throws MXException, RemoteException
  {
    // The method is synchronized, so two first callers cause only one read. The field is assigned
    // only after the query has finished, so a failed read leaves it null and the next call reads
    // again.
    if (sites == null)
    {
      TreeSet<String> found = new TreeSet<String>();
      // With an all-sites group, every row of SITE is used; otherwise the SITEAUTH rows of all of
      // the user's groups are merged, and the TreeSet removes duplicates.
      if (authAllSites)
        query("select siteid from site", null, found);
      else
        query("select s.siteid from siteauth s, groupuser gu where s.groupname = gu.groupname and gu.userid = ?", userId, found);
      sites = found;
    }
    return sites;
  }

  /**
   * The repair-facility authorisations of the user's groups (MAXGROUP REPFACALL: all repair
   * facilities, REPFACNULL: records without one; the others come from REPFACAUTH): the groups that
   * are not INDEPENDENT combine theirs over their sites; each independent group keeps its own per
   * site. Read on first use.
   */
  private synchronized boolean[] repFac() throws MXException, RemoteException
  {
    if (combinableRepFac != null)
      return combinableRepFac;
    boolean[] combinable = new boolean[2];
    DBManager dbm = server.getDBManager();
    ConnectionKey key = dbm.getSystemConnectionKey();
    // Per group: [0] AUTHALLSITES, [1] INDEPENDENT, [2] REPFACALL, [3] REPFACNULL.
    HashMap<String, Boolean[]> groupFlags = new HashMap<String, Boolean[]>();
    try
    {
      PreparedStatement ps = dbm.getConnection(key).prepareStatement(
        "select g.groupname, g.authallsites, g.independent, g.repfacall, g.repfacnull from groupuser gu, maxgroup g where g.groupname = gu.groupname and gu.userid = ?");
      try
      {
        ps.setString(1, userId);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          groupFlags.put(rs.getString(1), new Boolean[] { rs.getInt(2) == 1, rs.getInt(3) == 1, rs.getInt(4) == 1, rs.getInt(5) == 1 });
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new MXSystemException("system", "sql", e);
    }
    finally
    {
      // The connection is freed before the loop, because each query() call below gets and frees
      // the system connection itself.
      dbm.freeConnection(key);
    }
    for (String group : groupFlags.keySet())
    {
      Boolean[] f = groupFlags.get(group);
      TreeSet<String> groupSites = new TreeSet<String>();
      // Each group's own sites: all of SITE when it has all sites, else its SITEAUTH rows.
      if (f[0])
        query("select siteid from site", null, groupSites);
      else
        query("select siteid from siteauth where groupname = ?", group, groupSites);
      for (String site : groupSites)
      {
        // A group that is not independent only marks the site as combinable here; its flags are
        // merged once, after this loop.
        if (!f[1])
        {
          combinableRepFacSites.add(site);
          continue;
        }
        Boolean[] d = discreteRepFac.get(site);
        // Builds a new array rather than changing the stored one. Example: independent G1 {true,
        // false} and G2 {false, true} both on S1 give S1 → {true, true}.
        discreteRepFac.put(site, d == null ? new Boolean[] { f[2], f[3] } : new Boolean[] { d[0] || f[2], d[1] || f[3] });
      }
      // These flags are OR-ed even when the group has no sites, so a non-independent group with no
      // SITEAUTH rows still counts.
      if (!f[1])
      {
        combinable[0] |= f[2];
        combinable[1] |= f[3];
      }
    }
    // Set last, so the early return above is taken only after both maps have been filled.
    combinableRepFac = combinable;
    return combinableRepFac;
  }

  /**
   * A null site returns null without any query; an unknown site also returns null. If there are
   * several rows, the TreeSet makes first() the smallest orgid.
   */
  private String orgOfSite(String siteId) throws MXException, RemoteException
  {
    if (siteId == null)
      return null;
    TreeSet<String> orgs = new TreeSet<String>();
    query("select orgid from site where siteid = ?", siteId, orgs);
    return orgs.isEmpty() ? null : orgs.first();
  }

  /**
   * A null param means the statement has no placeholder. At most one parameter is bound, and rows
   * are added to the caller's set, not put in place of what it holds.
   */
  private void query(String sql, String param, Set<String> into) throws MXException, RemoteException
  {
    DBManager dbm = server.getDBManager();
    ConnectionKey key = dbm.getSystemConnectionKey();
    try
    {
      PreparedStatement ps = dbm.getConnection(key).prepareStatement(sql);
      try
      {
        if (param != null)
          ps.setString(1, param);
        ResultSet rs = ps.executeQuery();
        while (rs.next())
          into.add(rs.getString(1));
      }
      finally
      {
        ps.close();
      }
    }
    catch (SQLException e)
    {
      throw new MXSystemException("system", "sql", e);
    }
    finally
    {
      dbm.freeConnection(key);
    }
  }

  /**
   * Builds a comma-separated list of SQL string literals with inner quotes doubled. Example: {A,
   * O'B} → 'A','O''B'. An empty set gives "". The order is the set's own, and both callers pass
   * TreeSets.
   */
  private static String quoted(Set<String> values)
  {
    StringBuilder sb = new StringBuilder();
    for (String v : values)
    {
      if (sb.length() > 0)
        sb.append(',');
      sb.append('\'').append(v.replace("'", "''")).append('\'');
    }
    return sb.toString();
  }

  private String groupsString()
  {
    return quoted(groups);
  }

  /**
   * Builds a new exception on each call; the caller throws it.
   */
  private MXException notSupported()
  {
    return new MXSystemException("security", "profilenotsupported");
  }

 public int getPwDuration() throws MXException, RemoteException
  {
    return 0;
  }

 public int getPwWarning() throws MXException, RemoteException
  {
    return 0;
  }

 /**
  * This method and the next two answer false for every application.
  */
 public boolean sysLevelApp(String app) throws MXException, RemoteException
  {
    return false;
  }

 public boolean orgLevelApp(String app) throws MXException, RemoteException
  {
    return false;
  }

 public boolean siteLevelApp(String app) throws MXException, RemoteException
  {
    return false;
  }

 public HashSet getApps() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashSet getApps(int appLevel) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashMap getNonStandardApps() throws MXException, RemoteException
  {
    throw notSupported();
  }

 /**
  * Application access means holding the READ option through any group.
  */
 public boolean getAppAuth(String app) throws MXException, RemoteException
  {
    return hasAppOption(app, "READ");
  }

 /**
  * A null application gives false, because appOptions(null) is empty.
  */
 public boolean hasAppOption(String app, String option) throws MXException, RemoteException
  {
    return appOptions(app).contains(option.toUpperCase());
  }

 public boolean getAppOptionAuth(String app, String option, String site) throws MXException, RemoteException
  {
    // The site is not used: an option granted by any group counts at every site.
    if (!hasAppOption(app, option))
      return false;
    // an option flagged LICENSEKEY counts only while its key is installed (getSigoFlags loads the
    // cache, which isValidLicense reads as it is)
    SignatureCache signatures = (SignatureCache) server.getFromMaximoCache("SIGNATURE");
    signatures.getSigoFlags(app, option);
    return signatures.isValidLicense(app.toUpperCase(), option.toUpperCase(), false);
  }

 public HashSet<String> getConditions(String app, String option, String site) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getEveryoneCondition(String app, String option) throws MXException, RemoteException
  {
    throw notSupported();
  }

 /**
  * A copy, so a caller's changes do not reach the profile.
  */
 public HashSet<String> getAppOptions(String app) throws MXException, RemoteException
  {
    return new HashSet<String>(appOptions(app));
  }

 public HashSet<String> getAppSiteOrgs(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashSet<String> getAppSiteOrgs(String app, int appLevel) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getAppMenu(String app, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getAppTools(String app, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getAppSearch(String app, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getSystemOptionMap(UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getModules(UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeMap getQueryMap(String app, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public Hashtable<String, String> getAppInfo(String app, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 /**
  * The account and organization are not looked at; only whether any group has AUTHALLGLS decides.
  */
 public boolean getGLAuth(String glAccount, String orgId) throws MXException, RemoteException
  {
    return authAllGLs;
  }

 public boolean getGLAuthForUserApp(int index) throws MXException, RemoteException
  {
    return false;
  }

 public boolean getGLAuth(int index, String value) throws MXException, RemoteException
  {
    return authAllGLs;
  }

 public boolean hasAllGLAuth(String orgId) throws MXException, RemoteException
  {
    return authAllGLs;
  }

 public boolean hasAnyGLAuth(String orgId) throws MXException, RemoteException
  {
    return authAllGLs;
  }

 public double getTolerance(String toleranceName, String orgId) throws MXException, RemoteException
  {
    return 0;
  }

 /**
  * A HashSet copy, so the sorted order of the groups is not kept.
  */
 public HashSet getGroupNames() throws MXException, RemoteException
  {
    return new HashSet(groups);
  }

 public String getGroupsString() throws MXException, RemoteException
  {
    return groupsString();
  }

 public boolean getSite(String siteId) throws MXException, RemoteException
  {
    // The first call triggers the sites read; the match is exact and case-sensitive.
    return sites().contains(siteId);
  }

 public boolean getOrg(String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public TreeSet getSites() throws MXException, RemoteException
  {
    return new TreeSet(sites());
  }

 public String getSitesString() throws MXException, RemoteException
  {
    return quoted(sites());
  }

 public boolean oneGroupHasAllSites() throws MXException, RemoteException
  {
    // True when at least one group has AUTHALLSITES set to 1.
    return authAllSites;
  }

 public TreeSet getOrgs() throws MXException, RemoteException
  {
    // One orgOfSite query per site. Sites with no organization are skipped, and organizations
    // shared by several sites appear once.
    TreeSet<String> orgs = new TreeSet<String>();
    for (String site : sites())
    {
      String org = orgOfSite(site);
      if (org != null)
        orgs.add(org);
    }
    return orgs;
  }

 public String getOrgsString() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeSet getReadableSites(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getReadableSitesString(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public TreeSet getReadableOrgs(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getReadableOrgsString(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean getLaborAuth(String laborCode, String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public String getLaborCodes(String orgId) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getRoleRestrictions(String app) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashMap getRoleRestrictions() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public void setQueryMap(String app, TreeMap queryMap, UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpSites() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpPwDays() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpAppAuth() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpGLAuth() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpTolerances() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpLocAuth() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpLaborAuth(String orgId) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpRoleRestrictions() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public ArrayList dumpNonStandardApps() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean isLocAuthAll(String siteId) throws MXException, RemoteException
  {
    return false;
  }

 public boolean isLocAuthAll() throws MXException, RemoteException
  {
    return false;
  }

 public String getStorerooms(String siteId) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean getLocAuth(String location, String siteId) throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAllCombineableGLSegments() throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAllIndependentGLSegments() throws MXException, RemoteException
  {
    return false;
  }

 public boolean isLaborAuthAll() throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAuthLaborGroup(String laborCode, String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAuthLaborCrew(String laborCode, String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAuthLaborSuper(String laborCode, String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public boolean isAuthLaborSelf(String laborCode, String orgId) throws MXException, RemoteException
  {
    return false;
  }

 public HashMap<String, Boolean> getLaborAuthFlags(String orgId) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public int getAppLevel(String app) throws MXException, RemoteException
  {
    return 0;
  }

 public HashMap<String, HashSet<String>> getLaborAuthorities() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashMap<String, HashMap<String, HashMap<String, HashSet<String>>>> getAppsStructure() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashSet<String> getNonStandardSiteOrgs(String app, boolean site) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean getNonStandardAppOptionAuth(String app, String option, String site, String org) throws MXException, RemoteException
  {
    return false;
  }

 public String getDefaultSite() throws MXException, RemoteException
  {
    return defaultSite;
  }

 public String getDefaultOrg() throws MXException, RemoteException
  {
    // Not cached: each call queries SITE again for the default site's organization.
    return orgOfSite(defaultSite);
  }

 public String getInsertSite() throws MXException, RemoteException
  {
    return insertSite;
  }

 public String getInsertOrg() throws MXException, RemoteException
  {
    return orgOfSite(insertSite);
  }

 public void setInsertSite(String siteId) throws MXException, RemoteException
  {
    insertSite = siteId;
  }

 public void setInsertItemSet(String itemSet) throws MXException, RemoteException
  {
    insertItemSet = itemSet;
  }

  /** The item set set for inserts, else that of the insert organization. */
 public String getInsertItemSet() throws MXException, RemoteException
  {
    if (insertItemSet != null || getInsertOrg() == null)
      return insertItemSet;
    TreeSet<String> sets = new TreeSet<String>();
    // getInsertOrg is called again here, which queries SITE a second time; organizations with a
    // null ITEMSETID give no row, so the result is null.
    query("select itemsetid from organization where orgid = ? and itemsetid is not null", getInsertOrg(), sets);
    return sets.isEmpty() ? null : sets.first();
  }

 public void setInsertCompanySet(String companySet) throws MXException, RemoteException
  {
    insertCompanySet = companySet;
  }

 public String getInsertCompanySet() throws MXException, RemoteException
  {
    return insertCompanySet;
  }

 public boolean getQueryWithSite() throws MXException, RemoteException
  {
    return false;
  }

 public String getDefaultStoreroom() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getDefaultStoreroomSite() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getDefaultRepairFacility() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getDefaultRepairFacilitySite() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getUserStatus() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean useDataRestriction(String app, String objectName, String attributeName) throws MXException, RemoteException
  {
    // Answers true for every application, object and attribute.
    return true;
  }

 public boolean getLogout() throws RemoteException
  {
    return false;
  }

 public boolean allCollectionsAllowed() throws RemoteException
  {
    return false;
  }

 public HashSet<String> getCollections() throws RemoteException
  {
    // Throws RemoteException, not the MXException that notSupported() gives.
    throw new RemoteException("not available in this profile");
  }

 public boolean hasCombinableAllRepairFacilities() throws MXException, RemoteException
  {
    // Index 0 of repFac(): REPFACALL of a group that is not independent.
    return repFac()[0];
  }

 public boolean hasCombinableNullRepairFacilities() throws MXException, RemoteException
  {
    // Index 1 of repFac(): REPFACNULL of a group that is not independent.
    return repFac()[1];
  }

 public HashMap<String, Boolean[]> getDiscreteRepFacAuthSites() throws MXException, RemoteException
  {
    // Called only so that the map gets filled; the returned map is a copy, but its Boolean arrays
    // are the ones the profile holds.
    repFac();
    return new HashMap<String, Boolean[]>(discreteRepFac);
  }

 public HashSet<String> getCombinableSites() throws MXException, RemoteException
  {
    repFac();
    // Sites held by any group that is not independent, as a copy.
    return new HashSet<String>(combinableRepFacSites);
  }

 public HashSet getGroupStartApps() throws MXException, RemoteException
  {
    throw notSupported();
  }

 public boolean getLeftNav() throws MXException, RemoteException
  {
    return false;
  }

 public Integer getReportLimit(String attributeName) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public HashSet<String> getSiteCache(UserInfo userInfo) throws MXException, RemoteException
  {
    throw notSupported();
  }

 public String getPrerequisite(String app, String option) throws RemoteException, MXException
  {
    throw notSupported();
  }
}
