/*
 * Loads the maxextifacein table into two lookup maps: systemsIn maps an external system name to
 * its interfaces and their MaxExtIfaceInInfo, and systemsForServices maps an interface name to the
 * systems listed for it. init, reload, reload(key) and refresh all run loadSystemInterfaceIn,
 * which builds both maps locally and assigns the fields only after every row has been read. The
 * query methods read the current maps and return null or false when a system or interface is
 * absent.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

class MaxExtIfaceInImpl implements MaximoCache
{

    static final String NAME = "MAXEXTIFACEIN";

    /**
     * Outer key is the external system name, inner key the interface name.
     */
    private volatile Map<String, HashMap<String, MaxExtIfaceInInfo>> systemsIn;

    /**
     * Interface name to system names, with one entry appended per row in the order the query
     * returns them.
     */
    private volatile HashMap<String, List<String>> systemsForServices;

    private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;

    public MaxExtIfaceInImpl()
    {
        this.systemsIn = new HashMap();

        systemsForServices = new HashMap();
    }

    @Override
    public void init() throws MXException
    {
        loadSystemInterfaceIn();
    }

    @Override
    public void reload() throws MXException
    {
        refresh();
    }

    @Override
    public void reload(String key) throws MXException
    {
        reload();
    }

    @Override
    public String getName()
    {
        return NAME;
    }
    
    private void loadSystemInterfaceIn() throws MXException
    {
        Statement s = null;
        String sqlStmt = null;
        UserInfo systemUserInfo = null;
        Map<String, HashMap<String, MaxExtIfaceInInfo>> systemsIn = new HashMap<String, HashMap<String, MaxExtIfaceInInfo>>();
        HashMap<String, List<String>> systemsForServices = new HashMap<String, List<String>>();
        try
        {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            sqlStmt = "select extsysname, ifacename, iscontinuousqueue, enabled from maxextifacein ";
            s.execute(sqlStmt);
            ResultSet rs = s.getResultSet();

            while (rs.next())
            {
                MaxExtIfaceInInfo es = new MaxExtIfaceInInfo();

                String sysName = rs.getString(1);
                es.setExtSysName(sysName);

                String ifaceName = rs.getString(2);
                // A NULL ifacename aborts the whole load with system/datadictionary; the fields
                // keep their previous maps.
                if (rs.wasNull())
                {
                    throw new MXSystemException("system", "datadictionary");
                } else
                {
                    es.setInterface(ifaceName);
                }

                // JDBC getInt gives 0 for SQL NULL, so a NULL flag column reads as false.
                es.setIsContinuous(rs.getInt(3));
                es.setEnabled(rs.getInt(4));

                // Each row is linked to the enterprise services that EnterpriseServiceDetailCache
                // lists for its interface name.
                List<EnterpriseServiceInfo> ig = EnterpriseServiceDetailCache.getInstance().getEnterpriseServiceList(ifaceName);
                es.setIntegrationService(ig);

                // The inner map is created the first time a system name is seen; for rows (SYS1,
                // A) and (SYS1, B), systemsIn gets SYS1 mapped to {A, B}, while systemsForServices
                // gets A mapped to [SYS1] and B mapped to [SYS1].
                HashMap<String, MaxExtIfaceInInfo> interfaces = systemsIn.get(sysName);
                if (interfaces == null)
                {
                    interfaces = new HashMap<String, MaxExtIfaceInInfo>();
                    systemsIn.put(sysName, interfaces);
                }
                interfaces.put(ifaceName, es);

                //now build a list of systems for each service/interface
                List<String> systems = systemsForServices.get(ifaceName);
                if (systems == null)
                {
                    systems = new ArrayList();
                    systemsForServices.put(ifaceName, systems);
                }
                systems.add(sysName);
            }
            // Assigned only after the loop ends, so readers never see a partly built map.
            this.systemsIn = systemsIn;
            this.systemsForServices = systemsForServices;

        } catch (SQLException e)
        {
            if (integrationLogger.isErrorEnabled())
            {
                integrationLogger.error(e.getMessage(), e);
            }
            // The SQL error code from the exception is passed as the message parameter.
            Object[] params =
            {new Integer(e.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", params, e);
        } catch (RemoteException re)
        {
            if (integrationLogger.isErrorEnabled())
            {
                integrationLogger.error(re.getMessage(), re);
            }
            throw new MXSystemException("system", "remoteexception", re);
        } finally
        {
            // Cleanup failures are logged and not rethrown, so they never replace an exception
            // raised by the load.
            try
            {
                if (s != null)
                {
                    s.close();
                }
                MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
            } catch (Exception e)
            {
                if (integrationLogger.isErrorEnabled())
                {
                    integrationLogger.error(e.getMessage(), e);
                }
            }
        }
    }

    //return a Map of systems and the interfaces that they subscribe to.
    public Map<String, HashMap<String, MaxExtIfaceInInfo>> getMaxExtIfaceInMap()
    {
        // Returns the map currently held; a reload assigns a new map rather than changing this
        // one.
        return systemsIn;
    }

    public MaxExtIfaceInInfo getMaxExtIfaceInInfo(String systemName, String interfaceName)
    {
        // Null when either the system or the interface under it is unknown.
        Map extSysIface = systemsIn.get(systemName);
        if (extSysIface == null)
        {
            return null;
        } else
        {
            return (MaxExtIfaceInInfo) extSysIface.get(interfaceName);
        }
    }

    //retrieve a list of systems associated with a given service.
    public List<String> getSystemsForServices(String serviceName)
    {
        // Null, not an empty list, for an interface that has no rows.
        return systemsForServices.get(serviceName);
    }

    public boolean isInterfaceEnabled(String systemName, String interfaceName)
    {
        HashMap inter = systemsIn.get(systemName);
        if (inter == null)
        {
            return false;
        } else
        {
            // Returns false for an unknown system or an interface missing from that system's map.
            MaxExtIfaceInInfo info = (MaxExtIfaceInInfo) inter.get(interfaceName);
            return info != null && info.isEnabled();
        }
    }

    public boolean isContinuous(String systemName, String interfaceName)
    {
        HashMap inter = systemsIn.get(systemName);
        if (inter == null)
        {
            return false;
        } else
        {
            MaxExtIfaceInInfo info = (MaxExtIfaceInInfo) inter.get(interfaceName);
            // Same lookup as isInterfaceEnabled, reading the continuous-queue flag instead.
            return info != null && info.isContinuous();
        }
    }

    public synchronized void refresh() throws MXException
    {
        // Both maps are rebuilt and swapped in on reload, so rows removed from the table disappear.
        init();
    }
}
