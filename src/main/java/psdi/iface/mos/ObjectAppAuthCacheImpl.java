/*
 * Loads every row of the objectappauth table into an in-memory map and answers lookups from it.
 * The key joins context and object name with "~", and the value is the authorizing application.
 * init does the load, and reload clears the map before loading again; reload(String) ignores its
 * argument and reloads everything. The query runs on a connection taken for the system user, which
 * is freed in finally together with the statement.
 */
package psdi.iface.mos;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;

public class ObjectAppAuthCacheImpl implements MaximoCache {
    private static final MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
    /**
     * For example, context A and object B are stored under "A~B"; when two rows share a key, the
     * last row read wins.
     */
    private Map<String, String> objAppMap = new HashMap<String, String>();

    ObjectAppAuthCacheImpl() {
    }

    @Override
    public void init() throws MXException {
        // Adds to whatever the map already holds without clearing it; only reload clears first.
        loadObjectAppAuthInfo();
    }

    /**
     * Reads in objectappauth table and maps the contents
     *
     * @throws MXException
     */
    private void loadObjectAppAuthInfo() throws MXException {
        Statement s = null;
        UserInfo systemUserInfo = null;
        try {
            SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
            // Get the system user and a database connection for it
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager()
                    .getConnection(systemUserInfo.getConnectionKey());
            s = connection.createStatement();
            s.execute("select context, objectname, authapp from objectappauth");

            ResultSet rs = s.getResultSet();
            while (rs.next()) {
                String context = rs.getString(1);
                String objectname = rs.getString(2);
                String authapp = rs.getString(3);

                // String concatenation turns a null column into the text "null", so such a row is
                // keyed like "null~B".
                objAppMap.put(context + "~" + objectname, authapp);
            }
        } catch (Exception e) {
            // MXExceptions pass through unchanged; any other failure, such as a SQL error, is
            // wrapped as an iface/mosloaderr system exception carrying the message and cause.
            if (e instanceof MXException) {
                throw (MXException) e;
            } else {
                Object[] params = { e.getMessage() };
                throw new MXSystemException("iface", "mosloaderr", params, e);
            }
        } finally {
            // disconnect from DB
            if (systemUserInfo != null) {
                try {
                    // A failure here is only logged, so an exception already thrown by the load
                    // still reaches the caller.
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    integrationLogger.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
                integrationLogger.error(e);
            }
        }
    }

    /**
     * returns lowest level application user has access to view the given mos
     *
     * @param context - mos name
     * @param objectName - database object
     * @return - authorizing application, or null if none is mapped
     */
    public String getAuthApp(String context, String objectName) {

        // Built the same way as the load keys, so a null argument matches a row stored under
        // "null".
        return objAppMap.get(context + "~" + objectName);

    }

    @Override
    public void reload() throws MXException {
        // Clearing first drops rows removed from the table since the last load; if init then
        // fails, only the rows read before the failure remain.
        objAppMap.clear();
        init();
    }

    @Override
    public void reload(String s) throws MXException {
        // The argument is not used; the whole table is read again.
        reload();
    }

    @Override
    public String getName() {
        return "OBJECTAPPAUTH";
    }
}
