/*
 * Runs one SELECT on the system database connection and returns all its rows, each a String array
 * of column text in SELECT order, for the integration caches' init methods. It also reads YORN
 * text as a boolean. The connection is freed in finally whether the query succeeds or fails.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Reads the rows of an integration configuration table for the integration caches, through
 * the system connection: each row as an array of its column values as text.
 */
public class IfaceRows
{
    public static List<String[]> select(String sql) throws MXException
    {
        DBManager dbm = null;
        ConnectionKey key = null;
        try
        {
            dbm = MXServer.getMXServer().getDBManager();
            // The key is set before the connection is taken, and only a non-null key is freed, so
            // a failure in the lookup frees nothing.
            key = dbm.getSystemConnectionKey();
            Connection connection = dbm.getConnection(key);
            PreparedStatement ps = connection.prepareStatement(sql);
            try
            {
                ResultSet rs = ps.executeQuery();
                int n = rs.getMetaData().getColumnCount();
                List<String[]> rows = new ArrayList<String[]>();
                while (rs.next())
                {
                    String[] row = new String[n];
                    for (int i = 0; i < n; i++)
                    {
                        // JDBC columns are 1-based, so row[0] holds the first selected column.
                        row[i] = rs.getString(i + 1);
                    }
                    rows.add(row);
                }
                return rows;
            } finally
            {
                ps.close();
            }
        } catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        } catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception", e);
        } finally
        {
            if (dbm != null && key != null)
            {
                dbm.freeConnection(key);
            }
        }
    }

    /** A YORN column read as text: true for 1. */
    public static boolean yes(String value)
    {
        // Trim lets " 1" count as true; null, "0" and "" give false.
        return value != null && value.trim().equals("1");
    }
}
