/*
 * Builds in-memory lookup maps from the sigoption, sigoptflag, maxapps, maxmodules and maxmenu
 * tables and answers option, flag, license, application, module and menu queries from them.
 * reloadCache takes one system connection from the server's DB manager and runs five loaders in a
 * fixed order, then sets loaded. Each loader builds a base object per row, calls addToRepository
 * on it, and keeps only a wrapper made from the row's unique id in the maps. The map getters other
 * than getSigoCache, isValidOption and isValidLicense are synchronized on this and call
 * reloadCache first while loaded is false, so the data is built on first use; init(MXServer) must
 * have supplied the server before that happens.
 */
package psdi.app.signature;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.MaximoCache;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.CachedObject;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

public class SignatureCache implements MaximoCache, FixedLoggers
{

    /**
     * Server whose DB manager supplies the connection in reloadCache; it stays null until
     * init(MXServer) sets it.
     */
    MXServer mxs = null;

    /**
     * READ options are left out of these inner maps and are stored in sigoAppCache instead.
     */
    protected Map<String, Map<String, SigOptionInfo>> sigoCache;//<appName, Map<optionName, SigOptionInfo>>
    /**
     * Keys are built from the raw column values at load time, but getSigoFlags upper-cases its
     * arguments before it looks a key up.
     */
    protected Map<String, Map<String, String>> sigoFlagCache;//<appName|optionName, Map<flagName, value>>
    /**
     * One entry per app: the wrapper of that app's READ option row.
     */
    protected Map<String, SigOptionInfo> sigoAppCache;
    /**
     * App name to wrapper; if two maxapps rows share an app name, the later row wins.
     */
    protected HashMap<String, MaxAppsInfo> maxappsCache;
    protected Map<String, MaxModuleInfo> maxmoduleCache;
    /**
     * loadMaxModuleInfo seeds an empty TreeMap for every module, and MODULE-type maxmenu rows are
     * then added into those maps.
     */
    protected Map<String, Map<Integer, MaxMenuInfo>> moduleMenuCache;
    protected Map<String, Map<Integer, MaxMenuInfo>> appmenuCache;
    /**
     * Keyed by the keyvalue of MODULE menu rows whose elementtype is APP, not by module name.
     */
    protected HashMap<String, MaxMenuInfo> simpleAppmenuCache;
    protected HashMap<String, Map<Integer, MaxMenuInfo>> apptoolCache;
    protected HashMap<String, Map<Integer, MaxMenuInfo>> appsearchCache;

    /**
     * True only after all five loaders have finished without an exception; any reset or failed
     * reload leaves it false so that the next lazy getter rebuilds.
     */
    private boolean loaded = false;

    /**
     * SignatureCacheFactory creates instances here and then calls init(MXServer) on them.
     */
    SignatureCache()
    {
    }

    /**
     * Swaps every map for an empty one and clears loaded, so the next synchronized getter triggers
     * a full reloadCache; mxs is left untouched.
     */
    public void init() throws MXException
    {
        loaded = false;
        sigoCache = new HashMap<String, Map<String, SigOptionInfo>>();
        sigoFlagCache = new HashMap<String, Map<String, String>>();
        sigoAppCache = new HashMap<String, SigOptionInfo>();
        maxappsCache = new HashMap<String, MaxAppsInfo>();
        maxmoduleCache = new HashMap<String, MaxModuleInfo>();
        moduleMenuCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        appmenuCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        apptoolCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        appsearchCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        simpleAppmenuCache = new HashMap<String, MaxMenuInfo>();
    }

    /**
     * init() does not use mxs, so storing the server after the maps are reset is harmless.
     */
    public void init(MXServer mxs) throws MXException
    {
        init();
        this.mxs = mxs;
    }

    /**
     * Holds the same monitor as the synchronized getters, so those getters never see the maps
     * while they are being rebuilt. On a RemoteException loaded stays false, and the next lazy
     * getter tries again; an MXException propagates to the caller.
     */
    public void reload() throws MXException
    {
        synchronized (this)
        {
            try
            {
                reloadCache();
            }
            catch (RemoteException e)
            {
                loaded = false;
            }
        }
    }

    /**
     * A keyed reload takes no action for any key; only reload() rebuilds the data.
     */
    public void reload(String key) throws MXException
    {
    }

    public String getName()
    {
        return "SIGNATURE";
    }

    /**
     * Callers hold the monitor of this: reload() and the synchronized getters. The maps are
     * replaced before any query runs, so a failure partway through leaves them holding only the
     * loaders that completed, with loaded still false.
     */
    private void reloadCache() throws MXException, RemoteException
    {
        loaded = false;
        sigoCache = new HashMap<String, Map<String, SigOptionInfo>>();
        sigoFlagCache = new HashMap<String, Map<String, String>>();
        sigoAppCache = new HashMap<String, SigOptionInfo>();
        maxappsCache = new HashMap<String, MaxAppsInfo>();
        maxmoduleCache = new HashMap<String, MaxModuleInfo>();
        moduleMenuCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        appmenuCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        apptoolCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        appsearchCache = new HashMap<String, Map<Integer, MaxMenuInfo>>();
        simpleAppmenuCache = new HashMap<String, MaxMenuInfo>();

        // These are the database objects which allocated in this method and
        // they must be freed in the finally block
        Connection con = null;
        ConnectionKey sKey = null;

        try
        {
            // get a system connection for use in this method
            sKey = mxs.getDBManager().getSystemConnectionKey();
            // The connection is released through sKey in the finally block, so the key must be
            // kept alongside it.
            con = mxs.getDBManager().getConnection(sKey);

            // Load the signature option information
            loadSigOptionInfo(con);

            // Load the signature optflag information
            loadSigOptionFlag(con);

            // Load the MAXAPPS information
            loadMaxAppsInfo(con);

            // Load the MAXMODULE information
            loadMaxModuleInfo(con);

            // Load the MAXMENU information
            loadMaxMenuInfo(con);

            // The loader order matters: loadMaxModuleInfo must run before loadMaxMenuInfo, because
            // it puts a fresh empty map per module into moduleMenuCache. Run the other way round,
            // those puts would replace the maps that already hold the MODULE menu rows.
            loaded = true;
        }

        catch (MXException e)
        {
            // MXExceptions from the loaders, including SQL failures already wrapped as
            // MXSystemException, pass through unchanged.
            throw e;
        }
        catch (Exception e)
        {
            // Any other exception is printed and wrapped as a system/major MXSystemException.
            e.printStackTrace();
            if (e instanceof MXException)
            {
                throw (MXException) e;
            }
            else
            {
                throw new MXSystemException("system", "major", e);
            }
        }
        finally
        {
            // close the database connection
            try
            {
                // The connection is freed only if one was obtained. A failure while freeing it is
                // logged and not rethrown, so it does not replace the outcome of the load.
                if (con != null)
                {
                    mxs.getDBManager().freeConnection(sKey);
                    con = null;
                    sKey = null;
                }
            }
            catch (Exception ex)
            {
                MAXIMOLOGGER.error(ex);
            }

        }
    }

    /**
     * Reads sigoption rows sorted by app and groups them into one option map per app. Example: the
     * rows (A,READ), (A,X), (B,Y) give sigoAppCache {A→READ} and sigoCache {A→{X}, B→{Y}}.
     */
    private void loadSigOptionInfo(Connection con) throws MXException, RemoteException
    {
        // With multitenancy off this stays 0 for every row; with it on, each row sets it from its
        // own tenantid column.
        int tenantId = 0;
        Statement stmt = null;
        ResultSet rs = null;
        String sql;
        // The empty string means no group has been started yet, so nothing is flushed on the first
        // row.
        String lastApp = "";
        Map<String, SigOptionInfo> sigoTemp = null;

        try
        {
            stmt = con.createStatement();
            sql = "select * from sigoption order by app";
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String appName = rs.getString("app");
                String optionName = rs.getString("optionname");
                long uniqueId = rs.getLong("sigoptionid");
                if (MXServer.isMTEnabled())
                {
                    tenantId = rs.getInt("tenantid");
                }
                // The full row goes into the repository through addToRepository, while the maps
                // keep only the wrapper that refers to it by uniqueId.
                CachedObject info = new SigOptionInfoBase(appName, rs.getString("optionname"), rs.getString("description"), rs
                        .getBoolean("esigenabled"), rs.getBoolean("visible"), rs.getString("alsogrants"), rs
                        .getString("alsorevokes"), rs.getString("prerequisite"), tenantId, uniqueId);
                info.addToRepository();
                SigOptionInfo wrapperInfo = new SigOptionInfo(uniqueId);

                // Store these records into the cache
                if (!rs.getString("app").equals(lastApp))
                {
                    if (!lastApp.equals(""))
                    {
                        sigoCache.put(lastApp, sigoTemp);
                        new HashSet<String>(sigoTemp.keySet());
                    }
                    sigoTemp = new HashMap<String, SigOptionInfo>();
                    lastApp = appName;
                }
                // READ never enters the per-app map, so an app whose only row is READ still gets
                // an empty map in sigoCache.
                if (optionName.equals("READ"))
                {
                    sigoAppCache.put(appName, wrapperInfo);
                }
                else
                {
                    sigoTemp.put(optionName, wrapperInfo);
                }
            }
            // nothing to store when the table has no rows
            if (!lastApp.equals(""))
            {
                // Flushes the last group, which has no following app change to trigger the flush.
                sigoCache.put(lastApp, sigoTemp);
                new HashSet<String>(sigoTemp.keySet());
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // The SQL error code is passed as the message parameter of the system/sql error.
            Object params[] = {Integer.valueOf(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    /**
     * Groups sigoptflag rows into flag-name→value maps under the key app|optionname. Example: rows
     * (W,APPR,F1,a), (W,APPR,F2,b), (W,REJ,F1,c) give "W|APPR"→{F1:a, F2:b} and "W|REJ"→{F1:c}.
     */
    private void loadSigOptionFlag(Connection con) throws MXException, RemoteException
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql;
        String lastApp = "";
        String lastOption = "";
        String lastFlagKey = "";
        Map<String, String> sigoFlagTemp = null;

        try
        {
            stmt = con.createStatement();
            sql = "select * from sigoptflag order by app, optionname";
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String appName = rs.getString("app");
                String optionName = rs.getString("optionname");

                // A new group starts when either the app or the option changes. This depends on
                // the ORDER BY app, optionname keeping each pair's rows together.
                if (!appName.equals(lastApp) || !optionName.equals(lastOption))
                {
                    if (!lastFlagKey.equals(""))
                    {
                        sigoFlagCache.put(lastFlagKey, sigoFlagTemp);
                    }
                    sigoFlagTemp = new HashMap<String, String>();
                    lastApp = appName;
                    lastOption = optionName;
                    // This key format must match the one that isValidLicense and getSigoFlags
                    // build for lookups.
                    lastFlagKey = lastApp + "|" + lastOption;
                }
                // If one app/option pair has the same flag name twice, the later row's value
                // overwrites the earlier one.
                sigoFlagTemp.put(rs.getString("flagname"), rs.getString("value"));
            }
            if (!lastFlagKey.equals(""))
            {
                // Flushes the final group; an empty table leaves lastFlagKey empty, so nothing is
                // stored.
                sigoFlagCache.put(lastFlagKey, sigoFlagTemp);
            }
        }
        catch (SQLException e)
        {
            Object params[] = {Integer.valueOf(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        }
        finally
        {
            // Free the result set and statement objects
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    /**
     * Stores one wrapper per maxapps row, keyed by app name.
     */
    private void loadMaxAppsInfo(Connection con) throws MXException, RemoteException
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql;
        int tenantId = 0;

        try
        {
            stmt = con.createStatement();
            sql = "select * from maxapps order by app";
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String appName = rs.getString("app");
                long uniqueId = rs.getLong("maxappsid");
                if (MXServer.isMTEnabled())
                {
                    tenantId = rs.getInt("tenantid");
                }
                // lockenabled is the last constructor argument, after tenantId and uniqueId.
                CachedObject info = new MaxAppsInfoBase(appName, rs.getString("apptype"), rs.getString("description"), rs
                        .getString("restrictions"), rs.getString("orderby"), rs.getString("originalapp"), rs
                        .getString("custapptype"), rs.getString("maintbname"), rs.getBoolean("ismobile"), tenantId, uniqueId, rs.getBoolean("lockenabled"));
                info.addToRepository();
                MaxAppsInfo wrapperInfo = new MaxAppsInfo(uniqueId);
                maxappsCache.put(appName, wrapperInfo);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            Object params[] = {Integer.valueOf(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        }
        finally
        {
            // Free the result set and statement objects
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    /**
     * Stores each module's wrapper and seeds an empty TreeMap for it in moduleMenuCache, so a
     * module with no MODULE menu rows still has a map.
     */
    private void loadMaxModuleInfo(Connection con) throws MXException, RemoteException
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql;
        int tenantId = 0;

        try
        {
            stmt = con.createStatement();
            sql = "select * from maxmodules order by module";
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String module = rs.getString("module");
                long uniqueId = rs.getLong("maxmodulesid");
                if (MXServer.isMTEnabled())
                {
                    tenantId = rs.getInt("tenantid");
                }
                CachedObject info = new MaxModuleInfoBase(module, rs.getString("description"), tenantId, uniqueId);
                info.addToRepository();
                MaxModuleInfo wrapperInfo = new MaxModuleInfo(uniqueId);
                maxmoduleCache.put(module, wrapperInfo);
                Map<Integer, MaxMenuInfo> mmCacheTemp = new TreeMap<Integer, MaxMenuInfo>();
                moduleMenuCache.put(module, mmCacheTemp);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            Object params[] = {Integer.valueOf(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        }
        finally
        {
            // Free the result set and statement objects
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    /**
     * Sorts maxmenu rows into app-menu, tool, search and module maps by menutype. Rows with any
     * other menutype are still added to the repository but go into none of the maps.
     */
    private void loadMaxMenuInfo(Connection con) throws MXException, RemoteException
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql;
        int tenantId = 0;
        // Each counter runs across all apps of its menu type and is never reset per app. Example:
        // two APPMENU rows for app A then one for B give A→{0,1} and B→{2}.
        int menuCount = 0;
        int toolCount = 0;
        int searchCount = 0;
        int moduleCount = 0;

        try
        {
            stmt = con.createStatement();
            // The sort order makes each counter rise in position, then subposition order within an
            // app, so iterating the TreeMaps returns the menu in display order.
            sql = "select * from maxmenu order by menutype, moduleapp, position, subposition";
            rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String menuType = rs.getString("menutype");
                String moduleApp = rs.getString("moduleapp");
                long uniqueId = rs.getLong("maxmenuid");
                if (MXServer.isMTEnabled())
                {
                    tenantId = rs.getInt("tenantid");
                }
                CachedObject info = new MaxMenuInfoBase(moduleApp, menuType, rs.getString("elementtype"), rs.getInt("position"),
                        rs.getInt("subposition"), rs.getString("keyvalue"), rs.getString("headerdescription"), rs.getString("url"),
                        rs.getBoolean("visible"), rs.getString("accesskey"), rs.getString("tabdisplay"), rs.getString("image"), tenantId, uniqueId);
                info.addToRepository();
                MaxMenuInfo wrapperInfo = new MaxMenuInfo(uniqueId);

                if (menuType.equals("APPMENU"))
                {
                    Map<Integer, MaxMenuInfo> menuTemp = appmenuCache.get(moduleApp);
                    if (menuTemp == null)
                    {
                        menuTemp = new TreeMap<Integer, MaxMenuInfo>();
                        menuTemp.put(new Integer(menuCount), wrapperInfo);
                        appmenuCache.put(moduleApp, menuTemp);
                    }
                    else
                    {
                        menuTemp.put(new Integer(menuCount), wrapperInfo);
                    }
                    menuCount++;
                }
                else if (menuType.equals("APPTOOL"))
                {
                    Map<Integer, MaxMenuInfo> menuTemp = apptoolCache.get(moduleApp);
                    if (menuTemp == null)
                    {
                        menuTemp = new TreeMap<Integer, MaxMenuInfo>();
                        menuTemp.put(new Integer(toolCount), wrapperInfo);
                        apptoolCache.put(moduleApp, menuTemp);
                    }
                    else
                    {
                        menuTemp.put(new Integer(toolCount), wrapperInfo);
                    }
                    toolCount++;
                }
                else if (menuType.equals("SEARCHMENU"))
                {
                    Map<Integer, MaxMenuInfo> menuTemp = appsearchCache.get(moduleApp);
                    if (menuTemp == null)
                    {
                        menuTemp = new TreeMap<Integer, MaxMenuInfo>();
                        menuTemp.put(new Integer(searchCount), wrapperInfo);
                        appsearchCache.put(moduleApp, menuTemp);
                    }
                    else
                    {
                        menuTemp.put(new Integer(searchCount), wrapperInfo);
                    }
                    searchCount++;
                }
                else if (menuType.equals("MODULE"))
                {
                    Map<Integer, MaxMenuInfo> menuTemp = moduleMenuCache.get(moduleApp);
                    if (menuTemp == null)
                    {
                        menuTemp = new TreeMap<Integer, MaxMenuInfo>();
                        menuTemp.put(new Integer(moduleCount), wrapperInfo);
                        moduleMenuCache.put(moduleApp, menuTemp);
                    }
                    else
                    {
                        menuTemp.put(new Integer(moduleCount), wrapperInfo);
                    }
                    // MODULE rows of elementtype APP with a non-null keyvalue are also indexed by
                    // that keyvalue; a later row with the same keyvalue overwrites the earlier
                    // entry.
                    String keyValue = rs.getString("keyvalue");
                    if (rs.getString("elementtype").equals("APP") && keyValue != null)
                    {
                        simpleAppmenuCache.put(keyValue, wrapperInfo);
                    }
                    moduleCount++;
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            Object params[] = {Integer.valueOf(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        }
        finally
        {
            // Free the result set and statement objects
            try
            {
                if (rs != null)
                {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e1)
            {
            }
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                    stmt = null;
                }
            }
            catch (SQLException e1)
            {
            }
        }
    }

    /**
     * Returns the field as it stands, without the loaded check used by the synchronized getters.
     */
    private Map<String, Map<String, SigOptionInfo>> getSigoCache() throws MXException, RemoteException
    {
        return sigoCache;
    }

    /**
     * For a known app the cached inner map itself is returned, so changes a caller makes to it
     * alter the cache. An unknown app gets a new empty map.
     */
    public Map<String, SigOptionInfo> getSigoCache(String appName) throws MXException, RemoteException
    {
        Map<String, Map<String, SigOptionInfo>> cache = getSigoCache();
        Map<String, SigOptionInfo> returnMap = new HashMap<String, SigOptionInfo>();
        if (cache.containsKey(appName))
        {
            returnMap = cache.get(appName);
        }
        return returnMap;
    }

    /**
     * Checks sigoCache only, so READ is not a valid option here because it is held in
     * sigoAppCache. Example: ("A","READ") returns false, while ("A","X") returns true if that row
     * exists.
     */
    public boolean isValidOption(String appName, String optionName) throws MXException, RemoteException
    {
        Map<String, SigOptionInfo> sigOps = sigoCache.get(appName);
        if ((sigOps != null) && sigOps.containsKey(optionName))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns false when checkSigoption is set and the option is unknown. Otherwise it fails only
     * if the option's LICENSEKEY flag value is missing from the server's license keys; options
     * with no flags or no LICENSEKEY flag pass. The key is matched with the case as given, unlike
     * getSigoFlags.
     */
    public boolean isValidLicense(String appName, String optionName, boolean checkSigoption) throws MXException, RemoteException
    {
        if (checkSigoption && !isValidOption(appName, optionName))
        {
            return false;
        }
        boolean isValid = true;
        Map<String, String> sigoFlagTemp;
        String flagKey = appName + "|" + optionName;
        String key;
        if (sigoFlagCache.containsKey(flagKey))
        {
            sigoFlagTemp = sigoFlagCache.get(flagKey);
            if (sigoFlagTemp.containsKey("LICENSEKEY"))
            {
                key = sigoFlagTemp.get("LICENSEKEY");
                if (!MXServer.getMXServer().getLicenseKeys().contains(key))
                {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Upper-cases both parts before the lookup, so ("wotrack","approve") looks up
     * "WOTRACK|APPROVE". A null argument or an unknown pair returns a new empty map; a hit returns
     * the cached map itself.
     */
    public synchronized Map<String, String> getSigoFlags(String appName, String optionName) throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        Map<String, String> returnMap = new HashMap<String, String>();
        if ((appName != null) && (optionName != null))
        {
            String key = appName.toUpperCase() + "|" + optionName.toUpperCase();
            if (sigoFlagCache.containsKey(key))
            {
                returnMap = sigoFlagCache.get(key);
            }
            return returnMap;
        }
        else
        {
            return returnMap;
        }
    }

    private synchronized Map<String, SigOptionInfo> getSigoAppCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return sigoAppCache;
    }

    /**
     * Returns the app's READ option wrapper, or null when the app has no READ row.
     */
    SigOptionInfo getSigoAppCache(String appName) throws MXException, RemoteException
    {
        Map<String, SigOptionInfo> cache = getSigoAppCache();
        return cache.get(appName);
    }

    public synchronized Map<String, MaxAppsInfo> getMaxAppsCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return maxappsCache;
    }

    /**
     * Returns null for an app with no maxapps row.
     */
    public MaxAppsInfo getMaxAppsCache(String appName) throws MXException, RemoteException
    {
        Map<String, MaxAppsInfo> cache = getMaxAppsCache();
        return cache.get(appName);
    }

    synchronized Map<String, MaxModuleInfo> getMaxModuleCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return maxmoduleCache;
    }

    /**
     * Returns null for a module with no maxmodules row.
     */
    MaxModuleInfo getMaxModuleCache(String moduleName) throws MXException, RemoteException
    {
        Map<String, MaxModuleInfo> cache = getMaxModuleCache();
        return cache.get(moduleName);
    }

    /**
     * Includes an empty map for every module that has no MODULE menu rows, because
     * loadMaxModuleInfo seeds them.
     */
    synchronized Map<String, Map<Integer, MaxMenuInfo>> getModuleMenuCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return moduleMenuCache;
    }

    private synchronized Map<String, Map<Integer, MaxMenuInfo>> getAppMenuCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return appmenuCache;
    }

    /**
     * An unknown app gets a new empty TreeMap. A known app gets the cached map, whose keys come
     * from the shared counter and so need not start at 0.
     */
    Map<Integer, MaxMenuInfo> getAppMenuCache(String appName) throws MXException, RemoteException
    {
        Map<String, Map<Integer, MaxMenuInfo>> cache = getAppMenuCache();
        Map<Integer, MaxMenuInfo> returnMap = new TreeMap<Integer, MaxMenuInfo>();
        if (cache.containsKey(appName))
        {
            returnMap = cache.get(appName);
        }
        return returnMap;
    }

    private synchronized Map<String, Map<Integer, MaxMenuInfo>> getAppToolCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return apptoolCache;
    }

    /**
     * Like getAppMenuCache(String), but for APPTOOL rows.
     */
    Map<Integer, MaxMenuInfo> getAppToolCache(String appName) throws MXException, RemoteException
    {
        Map<String, Map<Integer, MaxMenuInfo>> cache = getAppToolCache();
        Map<Integer, MaxMenuInfo> returnMap = new TreeMap<Integer, MaxMenuInfo>();
        if (cache.containsKey(appName))
        {
            returnMap = cache.get(appName);
        }
        return returnMap;
    }

    private synchronized Map<String, Map<Integer, MaxMenuInfo>> getAppSearchCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return appsearchCache;
    }

    /**
     * Like getAppMenuCache(String), but for SEARCHMENU rows.
     */
    Map<Integer, MaxMenuInfo> getAppSearchCache(String appName) throws MXException, RemoteException
    {
        Map<String, Map<Integer, MaxMenuInfo>> cache = getAppSearchCache();
        Map<Integer, MaxMenuInfo> returnMap = new TreeMap<Integer, MaxMenuInfo>();
        if (cache.containsKey(appName))
        {
            returnMap = cache.get(appName);
        }
        return returnMap;
    }

    private synchronized Map<String, MaxMenuInfo> getSimpleAppMenuCache() throws MXException, RemoteException
    {
        if (!loaded)
        {
            reloadCache();
        }
        return simpleAppmenuCache;
    }

    /**
     * appName is matched against the keyvalue of MODULE rows of elementtype APP; it returns null
     * when there is no match.
     */
    MaxMenuInfo getSimpleAppMenuCache(String appName) throws MXException, RemoteException
    {
        Map<String, MaxMenuInfo> cache = getSimpleAppMenuCache();
        return cache.get(appName);
    }

    /**
     * Reports the flag only and never triggers a load.
     */
    public boolean isLoaded()
    {
        return loaded;
    }
}
