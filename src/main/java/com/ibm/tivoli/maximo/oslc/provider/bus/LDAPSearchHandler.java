/*
 * Runs LDAP directory searches on request and returns each matching entry's attributes as bus
 * resources. handleRequest fills in a default sync task when the request has no filter, then
 * ldapSearchDetail takes connection and search settings either from stored sync task settings,
 * through loadSyncParamters, or straight from the request's filter values. Each search goes
 * through performSearch, which opens a context with createSearchLdapContext, builds controls with
 * getUserSearchControls, turns entries into resources and closes the context before returning.
 * Stored settings drive two searches, users then groups, with the same connection settings;
 * request values drive one.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.sun.jndi.ldap.ctl.PagedResultsControl;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.security.ldap.GroupSettings;
import psdi.security.ldap.LdapContextSettings;
import psdi.security.ldap.LdapSyncException;
import psdi.security.ldap.LoadSyncSettings;
import psdi.security.ldap.LoadSyncSettingsLoader;
import psdi.security.ldap.UserSettings;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class LDAPSearchHandler extends BaseResourceHandler
{

    public LDAPSearchHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }
    
    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException 
    {
        Map<String, String[]> where = request.getWhere();
        // With no filter, the stored-settings path runs for task instance LDAPSYNC01 of task
        // LDAPSYNC; a non-empty filter is passed on unchanged.
        if (where == null || where.isEmpty())
        {
            where = new HashMap<String, String[]>();
            String[] taskInstance = new String[] {"LDAPSYNC01"} ;
            where.put( "spi:taskInstance", taskInstance);
            String[] taskName = new String[] {"LDAPSYNC"} ;
            where.put( "spi:taskName", taskName);
        }
       
        return ldapSearchDetail(where);
    }

    /**
     * Chooses the source of settings by whether spi:taskInstance is in the filter; only the first
     * value of each filter entry is read, except spi:attr, whose whole array becomes the list of
     * attributes to return.
     */
    private BusResource ldapSearchDetail(Map<String, String[]> where) throws MXException, RemoteException
    {
        
        // Default used when a task instance is given without spi:taskName.
        String taskName = "LDAPSYNC";
        LdapContextSettings settings = null;
        String searchBase = null;
        String searchFilter = null;
        String searchScope = null;
        String attrs[] = null;
        
        BusResource map = createThisResource(false);
        if ( where.get( "spi:taskInstance" ) != null)
        {
            String taskInstance = where.get("spi:taskInstance")[0];
            if ( where.get( "spi:taskName" ) != null)
            {
              taskName = where.get("spi:taskName")[0];
            }
            
            // Loads the stored sync configuration; its context settings are shared by the user and
            // group searches below, while base DN, filter, scope and attributes come from the user
            // and group parts separately.
            LoadSyncSettings loadSettings = loadSyncParamters(taskName, taskInstance);
            
            settings = loadSettings.getLdapContextSettings();
            
            UserSettings userSettings = loadSettings.getUserSettings();
            searchBase = userSettings.getBaseDN();
            searchFilter = userSettings.getSearchFilter();
            searchScope = userSettings.getSearchScope();
            attrs = userSettings.getAttributeArray();
            
            // User results go under spi:userSearchresults and group results under
            // spi:groupSearchResults, each as its own collection.
            map.setProperty("spi:userSearchresults",performSearch(settings, searchBase, searchFilter, searchScope, attrs));
            
            GroupSettings groupSettings = loadSettings.getGroupSettings();
            searchBase = groupSettings.getBaseDN();
            searchFilter = groupSettings.getSearchFilter();
            searchScope = groupSettings.getSearchScope();
            attrs = groupSettings.getAttributeArray();
            
            map.setProperty("spi:groupSearchResults",performSearch(settings, searchBase, searchFilter, searchScope, attrs));
            
        }
        else
        {
            settings = new  LdapContextSettings();
            settings.setPrincipal(where.get("spi:principal")[0]);
            settings.setHost(where.get("spi:host")[0]);
            // The port arrives as text and is parsed as a decimal int, so 636 works but a
            // non-numeric value throws NumberFormatException.
            settings.setPort(Integer.parseInt(where.get("spi:port")[0]));
            settings.setCredential(where.get("spi:credential")[0]);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
            // such as "yes", leaves SSL off.
            settings.setSSLEnabled(Boolean.parseBoolean(where.get("spi:sslEnabled")[0]));
            
            searchBase = where.get("spi:baseDN")[0];
            searchFilter = where.get("spi:searchFilter")[0];
            searchScope = where.get("spi:searchScope")[0];
            attrs = where.get("spi:attr");
            
            // Searches built from request values produce a single collection under
            // spi:searchResults.
            map.setProperty("spi:searchResults",performSearch(settings, searchBase, searchFilter, searchScope, attrs));
        }
        
        return map;
    }

    /**
     * Builds one resource per entry that has attributes, holding one string property per
     * attribute; a failure on one entry becomes an error resource in the collection and the search
     * goes on, while naming and I/O failures of the search itself are rethrown as
     * MXSystemException with key abstractldapsynchronizer01.
     */
    private BusResourceCollection performSearch(LdapContextSettings settings, String searchBase, String searchFilter, String searchScope, String attrs[]) throws MXException, RemoteException
    {
        NamingEnumeration<?> results = null;
        LdapContext ctx = null;
        BusResourceCollection searchResults = new BusResourceCollection();
        try
        {
                // The context opened here is closed in the finally block whether the search
                // succeeds or throws.
                ctx = createSearchLdapContext(settings);

                // Set requestParm to ask for paged results control of pagesize
                Control pageControl = new PagedResultsControl(500);

                // Create array of request controls
                Control[] reegParmList = { pageControl };

                // Set the array of request controls
                ctx.setRequestControls(reegParmList);
                
                // Adding the base DN to a CompositeName keeps it as one component, so the whole DN
                // string is passed to the search as a single name.
                Name name = new CompositeName().add(searchBase);
               
                results = ctx.search(name, searchFilter, getUserSearchControls(searchScope, attrs));
                while (results != null && results.hasMore())
                {
                    try {
                                SearchResult si = (SearchResult)results.next();
                                Attributes attrs1 = si.getAttributes();
                                if (attrs1 != null) 
                                {
                                        NamingEnumeration<?> ae = attrs1.getAll();
                                        // The resource is added before its properties are set, so
                                        // an entry that fails partway still appears, partly
                                        // filled, next to the error resource added by the catch
                                        // below.
                                        BusResource user = new BusResource();
                                        searchResults.addResource(user);
                                        
                                        while (ae.hasMoreElements()) 
                                        {
                                                    Attribute attr = (Attribute) ae.next();
                                                    String attrId = attr.getID();
                                                    // Single-valued attributes use their only value;
                                                    // multi-valued ones keep just the first, so an
                                                    // attribute with values a and b is stored as a.
                                                    if ( attr.size() == 1 ) 
                                                    {
                                                        Object obj = attr.get();
                                                        if ( obj instanceof String )
                                                        {
                                                            user.setProperty("spi:"+attrId, (String)attr.get());
                                                        }else{
                                                            
                                                            // Non-string values, such as byte arrays, are not
                                                            // stored; spi:searchError names the attribute
                                                            // instead, and a later non-string attribute in the
                                                            // same entry replaces this message.
                                                            user.setProperty("spi:searchError","Value not instance of String for attribute " + attrId + " " + obj );
                                                        }
                                                        
                                                    }else{
                                                      
                                                        Object obj = attr.get(0);
                                                        if ( obj instanceof String )
                                                        {
                                                            user.setProperty("spi:"+attrId, (String)attr.get(0));
                                                        }else{
                                                            user.setProperty("spi:searchError","Value not instance of String for attribute " + attrId + " " + obj );
                        
                                                       }
                                                    }
                                        }
                                }
                    }catch (Exception e2)
                    {
                        // The message is resolved through key abstractldapsynchronizer07 with the
                        // exception text as its parameter, and the loop moves on to the next
                        // entry.
                        Object[] params_msg = {e2.getMessage()};
                        BusResource result = new BusResource();
                        searchResults.addResource(result);
                        result.setProperty("spi:searchError",new MXSystemException("system", "abstractldapsynchronizer07", params_msg).getMessage());
                    }
                }
    
            return searchResults;
        } catch (NamingException ne) {
            ne.printStackTrace();
            throw new MXSystemException("system", "abstractldapsynchronizer01", ne);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new MXSystemException("system", "abstractldapsynchronizer01", ioe);
        } finally {
            // Close failures are swallowed so they cannot replace the returned result or an
            // exception already being thrown.
            if (results != null) {
                try { results.close(); } catch (NamingException ignore) { }
            }
            if (ctx != null) {
                try { ctx.close(); } catch (NamingException ignore) { }
            }
        }
    }
    

    protected LdapContext createSearchLdapContext(LdapContextSettings settings)
            throws NamingException {

            Hashtable<String, String> env = new Hashtable<String, String>();
            String url = "ldap://" + settings.getHost() + ":" + settings.getPort();
            
            env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, url);
            
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            
            // Hashtable rejects null values, so principal and credential are put only when set.
            if (settings.getPrincipal() != null)
                env.put(Context.SECURITY_PRINCIPAL, settings.getPrincipal());
            if (settings.getCredential() != null)
                env.put(Context.SECURITY_CREDENTIALS, settings.getCredential());

            // Referrals returned by the server are ignored rather than followed.
            env.put(Context.REFERRAL, "ignore");
            // SSL is requested through the security protocol property while the URL keeps the ldap
            // scheme and the configured port.
            if (settings.isSSLEnabled()) {
                    env.put("java.naming.security.protocol", "ssl");
            }

            return new InitialLdapContext(env, null);
    }
        
    

    /**
     * A null scope means subtree; any other value but "subtree" in any letter case means one
     * level, so "base" also becomes ONELEVEL_SCOPE. A null attribute array asks for all
     * attributes.
     */
    protected SearchControls getUserSearchControls(String searchScope, String[] attrs)
     {
         int searchScopeAsInt = SearchControls.SUBTREE_SCOPE;
         if (searchScope != null ) {
             if (searchScope.equalsIgnoreCase("subtree")) {
                 searchScopeAsInt = SearchControls.SUBTREE_SCOPE;
             } else {
                 searchScopeAsInt = SearchControls.ONELEVEL_SCOPE;
             }
         }
         SearchControls constraints = new SearchControls();
         constraints.setSearchScope(searchScopeAsInt);
         constraints.setReturningAttributes(attrs);
 
         return constraints;
    }
    

        
    /**
     * Reads stored sync settings for the given task and instance over a database connection taken
     * under the system user; sync errors are wrapped as MXSystemException with key
     * abstractldapsynchronizer01.
     */
    protected LoadSyncSettings loadSyncParamters( String taskName, String instanceName) throws MXException, RemoteException
    {
        Connection connection = null;
        UserInfo systemUserInfo = null;
        try {
            SecurityService secServ = (SecurityService) MXServer.getMXServer()
                    .lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            connection = MXServer.getMXServer().getDBManager()
                    .getConnection(systemUserInfo.getConnectionKey());
            LoadSyncSettingsLoader loader = new LoadSyncSettingsLoader(
                    connection, systemUserInfo);
            return loader.load(taskName, instanceName);
        } catch (LdapSyncException e) {
            throw new MXSystemException("system", "abstractldapsynchronizer01",
                    e);
        }
        finally {
            // The connection is freed by the system user's connection key, so it is released only
            // when that user info was obtained.
            if (systemUserInfo != null)
               MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
       }
    }
    
}
