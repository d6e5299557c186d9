/*
 * Declares the remote contract for a user's security profile: password timing, application and
 * option authorization, site and organization access, GL, labor, location and repair-facility
 * authorization, report limits, and insert and default values. It extends java.rmi.Remote, so
 * every method declares RemoteException and can be called on a stub in another JVM; most also
 * declare MXException. Methods that take a UserInfo mostly return TreeMaps for menus, tools,
 * searches, modules and queries.
 */
package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.util.MXException;

public interface ProfileRemote extends Remote
{
  /**
   * As an interface field this is implicitly public, static and final, and as a compile-time
   * String constant it is copied into each class that references it, so changing the value
   * requires recompiling those callers.
   */
  public static final String ALL = "&ALL&";

  /**
   * Every method here is implicitly public and abstract; through RMI its arguments and results are
   * serialized, so a caller that changes a returned collection changes only its own copy.
   */
  public abstract int getPwDuration()
    throws MXException, RemoteException;

  public abstract int getPwWarning()
    throws MXException, RemoteException;

  /**
   * The three level tests each answer a single boolean for one application name; getAppLevel
   * returns the level as an int, and getApps and getAppSiteOrgs have overloads taking an int
   * appLevel.
   */
  public abstract boolean sysLevelApp(String app)
    throws MXException, RemoteException;

  public abstract boolean orgLevelApp(String app)
    throws MXException, RemoteException;

  public abstract boolean siteLevelApp(String app)
    throws MXException, RemoteException;

  /**
   * Raw HashSet leaves the element type unchecked, so callers must cast each element and get a
   * ClassCastException at that point if it differs; HashSet iteration order is unspecified.
   */
  public abstract HashSet getApps()
    throws MXException, RemoteException;

  public abstract HashSet getApps(int appLevel)
    throws MXException, RemoteException;

  public abstract HashMap getNonStandardApps()
    throws MXException, RemoteException;

  public abstract boolean getAppAuth(String app)
    throws MXException, RemoteException;

  /**
   * hasAppOption takes no site, while getAppOptionAuth adds a site argument, so the same app and
   * option can be checked per site.
   */
  public abstract boolean hasAppOption(String app, String option)
    throws MXException, RemoteException;

  public abstract boolean getAppOptionAuth(String app, String option, String site)
    throws MXException, RemoteException;

  /**
   * Generic HashSet<String> results need no casts, unlike the raw collections elsewhere in this
   * interface.
   */
  public abstract HashSet<String> getConditions(String app, String option, String site)
    throws MXException, RemoteException;

  public abstract String getEveryoneCondition(String app, String option)
    throws MXException, RemoteException;

  public abstract HashSet<String> getAppOptions(String app)
    throws MXException, RemoteException;

  public abstract HashSet<String> getAppSiteOrgs(String app)
    throws MXException, RemoteException;

  public abstract HashSet<String> getAppSiteOrgs(String app, int appLevel)
    throws MXException, RemoteException;

  /**
   * These TreeMap results iterate in key order, natural or by the map's comparator, which callers
   * can rely on when walking them in sequence; the raw type leaves key and value types unchecked.
   */
  public abstract TreeMap getAppMenu(String app, UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract TreeMap getAppTools(String app, UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract TreeMap getAppSearch(String app, UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract TreeMap getSystemOptionMap(UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract TreeMap getModules(UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract TreeMap getQueryMap(String app, UserInfo userInfo)
    throws MXException, RemoteException;

  /**
   * Hashtable rejects null keys and values, so every entry in this map has a non-null key and
   * value.
   */
  public abstract Hashtable<String, String> getAppInfo(String app, UserInfo userInfo)
    throws MXException, RemoteException;

  /**
   * getGLAuth is overloaded by parameter types: (String, String) takes an account and org, (int,
   * String) an index and value; a call with an int first argument binds to the second form.
   */
  public abstract boolean getGLAuth(String glAccount, String orgId)
    throws MXException, RemoteException;

  public abstract boolean getGLAuthForUserApp(int index)
    throws MXException, RemoteException;

  public abstract boolean getGLAuth(int index, String value)
    throws MXException, RemoteException;

  public abstract boolean hasAllGLAuth(String orgId)
    throws MXException, RemoteException;

  public abstract boolean hasAnyGLAuth(String orgId)
    throws MXException, RemoteException;

  /**
   * Returned as a primitive double, so the result can never be null.
   */
  public abstract double getTolerance(String toleranceName, String orgId)
    throws MXException, RemoteException;

  public abstract HashSet getGroupNames()
    throws MXException, RemoteException;

  public abstract String getGroupsString()
    throws MXException, RemoteException;

  public abstract boolean getSite(String siteId)
    throws MXException, RemoteException;

  public abstract boolean getOrg(String orgId)
    throws MXException, RemoteException;

  /**
   * Several lookups come in pairs, a TreeSet form iterating in sorted order and a String form with
   * the same name plus String, such as getSites and getSitesString; each pair member is a separate
   * remote call.
   */
  public abstract TreeSet getSites()
    throws MXException, RemoteException;

  public abstract String getSitesString()
    throws MXException, RemoteException;

  public abstract boolean oneGroupHasAllSites()
    throws MXException, RemoteException;

  public abstract TreeSet getOrgs()
    throws MXException, RemoteException;

  public abstract String getOrgsString()
    throws MXException, RemoteException;

  public abstract TreeSet getReadableSites(String app)
    throws MXException, RemoteException;

  public abstract String getReadableSitesString(String app)
    throws MXException, RemoteException;

  public abstract TreeSet getReadableOrgs(String app)
    throws MXException, RemoteException;

  public abstract String getReadableOrgsString(String app)
    throws MXException, RemoteException;

  public abstract boolean getLaborAuth(String laborCode, String orgId)
    throws MXException, RemoteException;

  public abstract String getLaborCodes(String orgId)
    throws MXException, RemoteException;

  /**
   * getRoleRestrictions is overloaded with different return types: the form taking an app returns
   * a String, the no-argument form a raw HashMap.
   */
  public abstract String getRoleRestrictions(String app)
    throws MXException, RemoteException;

  public abstract HashMap getRoleRestrictions()
    throws MXException, RemoteException;

  /**
   * Takes the same TreeMap type that getQueryMap returns for an app and UserInfo.
   */
  public abstract void setQueryMap(String app, TreeMap queryMap, UserInfo userInfo)
    throws MXException, RemoteException;

  /**
   * The dump methods all return raw ArrayLists and, except dumpLaborAuth, take no arguments.
   */
  public abstract ArrayList dumpSites()
    throws MXException, RemoteException;

  public abstract ArrayList dumpPwDays()
    throws MXException, RemoteException;

  public abstract ArrayList dumpAppAuth()
    throws MXException, RemoteException;

  public abstract ArrayList dumpGLAuth()
    throws MXException, RemoteException;

  public abstract ArrayList dumpTolerances()
    throws MXException, RemoteException;

  public abstract ArrayList dumpLocAuth()
    throws MXException, RemoteException;

  public abstract ArrayList dumpLaborAuth(String orgId)
    throws MXException, RemoteException;

  public abstract ArrayList dumpRoleRestrictions()
    throws MXException, RemoteException;

  public abstract ArrayList dumpNonStandardApps()
    throws MXException, RemoteException;

  /**
   * isLocAuthAll is overloaded: one form takes a site ID, the other takes none.
   */
  public abstract boolean isLocAuthAll(String siteId)
    throws MXException, RemoteException;

  public abstract boolean isLocAuthAll()
    throws MXException, RemoteException;

  public abstract String getStorerooms(String siteId)
    throws MXException, RemoteException;

  public abstract boolean getLocAuth(String location, String siteId)
    throws MXException, RemoteException;

  public abstract boolean isAllCombineableGLSegments()
    throws MXException, RemoteException;

  public abstract boolean isAllIndependentGLSegments()
    throws MXException, RemoteException;

  public abstract boolean isLaborAuthAll()
    throws MXException, RemoteException;

  public abstract boolean isAuthLaborGroup(String laborCode, String orgId)
    throws MXException, RemoteException;

  public abstract boolean isAuthLaborCrew(String laborCode, String orgId)
    throws MXException, RemoteException;

  public abstract boolean isAuthLaborSuper(String laborCode, String orgId)
    throws MXException, RemoteException;

  public abstract boolean isAuthLaborSelf(String laborCode, String orgId)
    throws MXException, RemoteException;

  public abstract HashMap<String, Boolean> getLaborAuthFlags(String orgId)
    throws MXException, RemoteException;

  public abstract int getAppLevel(String app)
    throws MXException, RemoteException;

  public abstract HashMap<String, HashSet<String>> getLaborAuthorities()
    throws MXException, RemoteException;

  /**
   * Nested three maps deep with String keys, ending in HashSet<String> values; a lookup must check
   * for null at each level because HashMap.get returns null for a missing key.
   */
  public abstract HashMap<String, HashMap<String, HashMap<String, HashSet<String>>>> getAppsStructure()
    throws MXException, RemoteException;

  public abstract HashSet<String> getNonStandardSiteOrgs(String app, boolean site)
    throws MXException, RemoteException;

  public abstract boolean getNonStandardAppOptionAuth(String app, String option, String site, String org)
    throws MXException, RemoteException;

  public abstract String getDefaultSite()
    throws MXException, RemoteException;

  public abstract String getDefaultOrg()
    throws MXException, RemoteException;

  public abstract String getInsertSite()
    throws MXException, RemoteException;

  public abstract String getInsertOrg()
    throws MXException, RemoteException;

  /**
   * setInsertSite, setInsertItemSet and setInsertCompanySet return nothing; each has a getInsert
   * counterpart with the same value type.
   */
  public abstract void setInsertSite(String siteId)
    throws MXException, RemoteException;

  public abstract void setInsertItemSet(String itemSet)
    throws MXException, RemoteException;

  public abstract String getInsertItemSet()
    throws MXException, RemoteException;

  public abstract void setInsertCompanySet(String companySet)
    throws MXException, RemoteException;

  public abstract String getInsertCompanySet()
    throws MXException, RemoteException;

  public abstract boolean getQueryWithSite()
    throws MXException, RemoteException;

  public abstract String getDefaultStoreroom()
    throws MXException, RemoteException;

  public abstract String getDefaultStoreroomSite()
    throws MXException, RemoteException;

  public abstract String getDefaultRepairFacility()
    throws MXException, RemoteException;

  public abstract String getDefaultRepairFacilitySite()
    throws MXException, RemoteException;

  public abstract String getUserStatus()
    throws MXException, RemoteException;

  public abstract boolean useDataRestriction(String app, String objectName, String attributeName)
    throws MXException, RemoteException;

  /**
   * getLogout, allCollectionsAllowed and getCollections declare only RemoteException, so callers
   * need not handle MXException for them.
   */
  public abstract boolean getLogout()
    throws RemoteException;

  public abstract boolean allCollectionsAllowed()
    throws RemoteException;

  public abstract HashSet<String> getCollections()
    throws RemoteException;

  public abstract boolean hasCombinableAllRepairFacilities()
    throws MXException, RemoteException;

  public abstract boolean hasCombinableNullRepairFacilities()
    throws MXException, RemoteException;

  /**
   * Each value is a Boolean array whose elements are objects, so any element may be null as well
   * as true or false.
   */
  public abstract HashMap<String, Boolean[]> getDiscreteRepFacAuthSites()
    throws MXException, RemoteException;

  public abstract HashSet<String> getCombinableSites()
    throws MXException, RemoteException;

  public abstract HashSet getGroupStartApps()
    throws MXException, RemoteException;

  public abstract boolean getLeftNav()
    throws MXException, RemoteException;

  /**
   * Integer rather than int lets the result be null; ReportSecurityLimits.getReportLimit, with the
   * same signature, returns null when none of the user's groups sets the attribute.
   */
  public abstract Integer getReportLimit(String attributeName) throws MXException,
     RemoteException;

  public abstract HashSet<String> getSiteCache(UserInfo userInfo)
    throws MXException, RemoteException;

  /**
   * Declares RemoteException before MXException, the reverse of most methods here; the order of a
   * throws clause has no effect.
   */
  public abstract String getPrerequisite(String app, String option)
    throws RemoteException, MXException;
}
