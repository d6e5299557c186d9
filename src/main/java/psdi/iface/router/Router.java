/*
 * Router.getHandler turns an end point name into a ready handler. A left join of MAXENDPOINT to
 * MAXHANDLER gives the handler's class name, and the MAXENDPOINTDTL rows fill the end point info.
 * The class is then built through its no-argument constructor. Only BaseRouterHandler subclasses
 * receive that info. The system connection borrowed here is freed in the finally block on every
 * path.
 */
package psdi.iface.router;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Makes the router handler of an end point: reads the end point (MAXENDPOINT), the class of its
 * handler (MAXHANDLER) and its properties (MAXENDPOINTDTL), and creates the handler with them.
 */
public class Router
{
    /**
     * A new handler for the named end point. Crypto properties give their PASSWORD column when
     * VALUE is empty.
     */
    public static RouterHandler getHandler(String endPointName) throws MXException
    {
        DBManager dbm = null;
        ConnectionKey key = null;
        PreparedStatement ps = null;
        try
        {
            dbm = MXServer.getMXServer().getDBManager();
            key = dbm.getSystemConnectionKey();
            Connection connection = dbm.getConnection(key);
            // The left join keeps an end point whose handler has no MAXHANDLER row, so that case
            // reaches the InvalidHandler error rather than invalidendpoint.
            ps = connection.prepareStatement("select e.description, e.handlername, h.handlerclassname from maxendpoint e"
                    + " left join maxhandler h on h.handlername = e.handlername where e.endpointname = ?");
            ps.setString(1, endPointName);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
            {
                throw new MXApplicationException("iface", "invalidendpoint", new Object[] { endPointName });
            }
            MaxEndPointInfo info = new MaxEndPointInfo(endPointName, rs.getString(1), rs.getString(2));
            String className = rs.getString(3);
            // The first statement is closed here because ps is reused for the second query, and
            // the finally block closes only the last one.
            ps.close();
            if (className == null)
            {
                throw new MXApplicationException("iface", "InvalidHandler", new Object[] { info.getHandlerName() });
            }
            ps = connection.prepareStatement("select property, value, password, allowoverride from maxendpointdtl where endpointname = ?");
            ps.setString(1, endPointName);
            rs = ps.executeQuery();
            while (rs.next())
            {
                // The PASSWORD column is used only when VALUE is null.
                String value = rs.getString(2) != null ? rs.getString(2) : rs.getString(3);
                info.setProperty(rs.getString(1), value, rs.getInt(4));
            }
            // Trimming stops surrounding spaces in the stored class name from failing the lookup;
            // reflection errors fall to the generic catch as a major system error.
            RouterHandler handler = (RouterHandler) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
            if (handler instanceof BaseRouterHandler)
            {
                ((BaseRouterHandler) handler).setEndPointInfo(info);
            }
            return handler;
        } catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        } catch (MXException e)
        {
            // This rethrows unchanged so the end point and handler errors above are not wrapped by
            // the generic catch.
            throw e;
        } catch (Exception e)
        {
            throw new MXSystemException("system", "major", e);
        } finally
        {
            try
            {
                // A failed close is only logged, so the connection below is still freed.
                if (ps != null)
                {
                    ps.close();
                }
            } catch (SQLException e)
            {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
            if (dbm != null)
            {
                dbm.freeConnection(key);
            }
        }
    }
}
