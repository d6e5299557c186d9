/*
 * Describes the database and its JDBC driver. It borrows a connection under the system user's
 * connection key and copies DatabaseMetaData values into a single resource, with the driver
 * details in a nested spi:driver resource. The connection is freed in a finally block under the
 * same key, whether or not reading succeeds. Any SQLException is rethrown as an MXSystemException.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBMetadataResourceHandler extends BaseResourceHandler {

    public DBMetadataResourceHandler(
        BusResourceInfo resInfo,
        String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource handleRequest(
        ResourceContext resCtx,
        BusRequest request)
        throws MXException, RemoteException
    {
        // The connection is taken under the system user's key, whichever user made the request.
        SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");  //NLS

        UserInfo systemUserInfo = secServ.getSystemUserInfo();

        // Must be freed with the same key, which the finally block does.
        Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());

        // false asks for a single resource rather than a collection.
        BusResource map = createThisResource(false);

        try
        {  
            DatabaseMetaData dbMD = connection.getMetaData();
            
            map.setProperty(
                "oslc:shortTitle", //NLS
                dbMD.getDatabaseProductName());

            map.setProperty(
                "spi:version", //NLS
                dbMD.getDatabaseProductVersion());

            map.setProperty(
                "spi:majorVersion", //NLS
                dbMD.getDatabaseMajorVersion());

            map.setProperty(
                "spi:minorVersion", //NLS
                dbMD.getDatabaseMinorVersion());

            // Under JDBC, 0 for this limit and the next means no limit or an unknown one.
            map.setProperty(
                "spi:maxOpenStatements", //NLS
                dbMD.getMaxStatements());

            map.setProperty(
                "spi:maxConcurrentConnections", //NLS
                dbMD.getMaxConnections());

            // The driver is a nested resource with no URI of its own.
            BusResource driver = new BusResource();

            map.setProperty("spi:driver", driver); //NLS
            
            // The driver class comes from the mxe.db.driver property, not from the metadata, and
            // is linked as a classinfo resource.
            String driverClassName = MXServer.getMXServer().getProperty("mxe.db.driver");
            
            driver.setProperty("oslc:shortTitle", dbMD.getDriverName()); //NLS
            driver.setProperty(
                    "spi:driverClass", //NLS
                    new BusResource(getBusMember().createURI(asPath("classinfo/" + driverClassName)))); //NLS
            driver.setProperty("spi:version", dbMD.getDriverVersion()); //NLS
            driver.setProperty("spi:majorVersion", dbMD.getDriverMajorVersion());  //NLS
            driver.setProperty("spi:minorVersion", dbMD.getDriverMinorVersion()); //NLS
            driver.setProperty("spi:jdbcMajorVersion", dbMD.getJDBCMajorVersion());  //NLS
            driver.setProperty("spi:jdbcMinorVersion", dbMD.getJDBCMinorVersion()); //NLS
        }
        catch(SQLException e)
        {
            // The finally block still runs after this, so the connection is freed on failure too.
            throw new MXSystemException("system", "sql", e);  //NLS
        }
        finally
        {
            MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
        }

        return map;
    }
}
