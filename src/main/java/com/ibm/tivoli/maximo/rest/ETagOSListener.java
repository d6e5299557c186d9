/*
 * Object-structure listener that runs when an embedded object changes while the root record itself
 * is neither modified nor marked for deletion. It writes the root record's current value of one
 * column straight back to its table through plain JDBC. The column name is fixed at construction,
 * setValue binds the value by its data type, and the root's unique ID completes the where clause.
 * The connection is taken under the root user's connection key and freed in finally; remote errors
 * are printed, and SQL errors become an application exception.
 */
package com.ibm.tivoli.maximo.rest;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.OSEvent;
import psdi.iface.mos.OSListener;
import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * This listener class ensures ETag column is properly updated (eg rowstamp) when embedded objects are updated.
 */
public class ETagOSListener implements OSListener {
    private String colName = null;

    public ETagOSListener(String colName) {
        this.colName = colName;
    }


    @Override
    public void structureChanged(OSEvent osEvent) throws MXException {
        UserInfo userInfo = null;
        Connection conn = null;
        try {
            try {
                userInfo = osEvent.getOsRootMbo().getUserInfo();

                //if root mbo is being modified by the user, let maximo updates the etag
                boolean rootMboModified = osEvent.getOsRootMbo().isModified();
                if (rootMboModified || osEvent.getOsRootMbo().toBeDeleted()) {
                    // Returning here, before any connection is taken, leaves conn null, so the
                    // finally block frees nothing.
                    return;
                }

                conn = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());

                //update the rootMbo's rowstamp (or other etag col)
                updateRowstamp(conn, (Mbo)osEvent.getOsRootMbo());
            } catch (RemoteException re) {
                re.printStackTrace();
            }

        } finally {
            try {
                // Freed under the same connection key used to obtain it; userInfo is always set
                // whenever conn is.
                if (conn != null)
                    MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }

    }

    private void updateRowstamp(Connection conn, Mbo mbo) throws RemoteException, MXException {
        String uniqueIdColName = mbo.getUniqueIDName();
        long id = mbo.getUniqueIDValue();
        String tablename = MicUtil.getEntityName(mbo.getName());
        // The column's data type decides which JDBC setter setValue uses for parameter 1.
        int type = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(colName).getTypeAsInt();
        try {
            // Produces update <table> set <col>=? where <idcol>=?, with every name lower-cased;
            // the value is parameter 1 and the unique ID is parameter 2.
            String stmt = "update " + tablename.toLowerCase() + " set " + colName.toLowerCase() + "=? where " +
                    uniqueIdColName.toLowerCase() + "=?";
            if (OslcUtils.getLogger().isDebugEnabled()) {
                OslcUtils.getLogger().debug("update stmt:: " + stmt);
            }
            try (PreparedStatement ps = conn.prepareStatement(stmt)) {

                setValue(type, mbo,ps);

                //then where clause
                ps.setLong(2, id);

                int updCount = ps.executeUpdate();
                if (OslcUtils.getLogger().isDebugEnabled()) {
                    OslcUtils.getLogger().debug("after ETag updating root mbo " + tablename + " for oslc resource with col " + colName);
                }
                // When no row matches, this is only logged at debug level and the listener still
                // returns normally.
                if (updCount <= 0) {
                    if (OslcUtils.getLogger().isDebugEnabled()) {
                        OslcUtils.getLogger().debug("error ETag updating root mbo" + tablename + " for oslc resource with col " + colName);
                    }
                }
            }

        } catch (SQLException e) {
            // The SQLException itself is not attached, so callers see only the generic application
            // error.
            throw new MXApplicationException ("system", "sql");
        }

    }


    /**
     * Always binds parameter 1 with the column's current value. Codes 3 to 5 are sent as timestamps,
     * with null kept as null, and any code not listed is sent as a string.
     */
    public  void setValue(int type, Mbo mbo,PreparedStatement ps) throws MXException, RemoteException, SQLException {
        Object value = null;
        switch (type) {
            case MaxType.DATE:
            case MaxType.DATETIME:
            case MaxType.TIME:
                // Only the date-like types turn a null column into SQL null; the other types bind
                // whatever their getter returns.
                value = mbo.isNull(colName) ? null : new Timestamp(mbo.getDate(colName).getTime());
                ps.setTimestamp(1, (Timestamp) value);
                break;
            case MaxType.INTEGER:
            case MaxType.BIGINT:
                ps.setLong(1, mbo.getLong(colName));
                break;
            case MaxType.SMALLINT:
                ps.setInt(1, mbo.getInt(colName));
                break;
            case MaxType.FLOAT:
                value = mbo.getFloat(colName);
                ps.setFloat(1, ((Float) value).floatValue());
                break;
            case MaxType.DECIMAL:
            case MaxType.DURATION:
            case MaxType.AMOUNT:
                value = mbo.getDouble(colName);
                ps.setDouble(1, ((Double) value).doubleValue());
                break;
            case MaxType.YORN:
                // Boolean columns are written as 1 or 0.
                ps.setInt(1, mbo.getBoolean(colName) ? 1 : 0);
                break;

            default:
                // Any type not listed, including text, is bound through its string form.
                ps.setString(1, mbo.getString(colName));
                
        }
    }
}
