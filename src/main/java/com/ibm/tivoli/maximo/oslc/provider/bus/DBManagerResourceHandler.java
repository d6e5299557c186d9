/*
 * Reports the database connection pool of this server as one resource at the handler URI. It
 * combines the free, total and used counts from the DBManager with the number of watchdog-tracked
 * connections open longer than a minute. The request context and query are not consulted.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.server.DbConnectionWatchDog;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DBManagerResourceHandler extends BaseResourceHandler {

    public DBManagerResourceHandler(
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
    	// Each count comes from its own call to the DBManager.
    	int dbConnFree  = MXServer.getMXServer().getDBManager().getDBConnFree();
    	int dbConnTotal = MXServer.getMXServer().getDBManager().getDBConnTotal();
    	int dbConnUsed  = MXServer.getMXServer().getDBManager().getDBConnUsed();
    	
        BusResource map = new BusResource(handlerResourceURI);         
        // These property keys are spelled exactly as clients read them.
        map.setProperty("spi:dbConnenctionFree", dbConnFree); //NLS
        map.setProperty("spi:dbConnenctionTotal", dbConnTotal); //NLS
        map.setProperty("spi:dbConnenctionUsed", dbConnUsed); //NLS
        map.setProperty("spi:longRunningConnections", getLongRunningConnectionCount()); //NLS
        
        return map;
    }

    /**
     * Retrieves the total long running connections by inspecting the connection map 
     * @return long running connection count
     */
    private int getLongRunningConnectionCount()
    {    	 
    	 Map<Integer, DbConnectionWatchDog.ConnectionData> connDataMap = DbConnectionWatchDog.getWatchDogConnectionData();
    	 int lrc = 0;
    	 
    	 // A null or empty map yields a count of 0.
    	 if(connDataMap != null && connDataMap.size() > 0)
    	 {        	
        	 Set<Map.Entry<Integer, DbConnectionWatchDog.ConnectionData>> set = connDataMap.entrySet();
        	           	 
        	 for(Map.Entry<Integer, DbConnectionWatchDog.ConnectionData>e : set)
             {
           	     
            	 DbConnectionWatchDog.ConnectionData connData = e.getValue();
            	         	 
                 long ct = connData.getCreateTime();
                 // Age is measured with the JVM clock. For example, a connection created 61000 ms
                 // ago counts, and one created exactly 60000 ms ago does not.
                 long timeOpen = System.currentTimeMillis() - ct;
                 
                 // open for more than a minute
                 if(timeOpen > 60000L)
                 {
                      lrc++;
                 }            	
             }
    	 }
    	 return(lrc);
    }    
}
