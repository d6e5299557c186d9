/*
 * Lists the connections tracked by DbConnectionWatchDog, one resource per map entry. handleRequest
 * walks the watchdog's map and hands each ConnectionData to getConnectionInfo. That method reports
 * the SPID, the creation time, a long-running flag, the creation stack trace and the close time
 * when one is set. It also links to the creating class, which getLongRunningCreator picks from the
 * creation stack, under this server's bus member.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.server.DbConnectionWatchDog;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DBConnectionResourceHandler extends BaseResourceHandler {

    public DBConnectionResourceHandler(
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
    	 // Map keys are not used; resources follow the map's iteration order.
    	 Map<Integer, DbConnectionWatchDog.ConnectionData> connDataMap = DbConnectionWatchDog.getWatchDogConnectionData();
    	
         BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);
         
         Set<Map.Entry<Integer, DbConnectionWatchDog.ConnectionData>> set = connDataMap.entrySet();
         
          for(Map.Entry<Integer, DbConnectionWatchDog.ConnectionData>e : set)
          {
        	 DbConnectionWatchDog.ConnectionData connData = e.getValue();        	  
        	 mapC.addResource(this.getConnectionInfo(connData));
        	              	  
          }
          return mapC;  
    }
    
    public BusResource getConnectionInfo(DbConnectionWatchDog.ConnectionData connData) 
    		throws RemoteException, MXException
    {
    		// The connection reference id is appended as is, without the encoding other handlers
    		// apply to ids.
    		BusResource res = new BusResource(handlerResourceURI + "/" + connData.getConRefId());
    		res.setProperty("spi:spId", connData.SPID);  //NLS
    		res.setProperty("dcterms:created", ConversionUtil.dateToString(new Date(connData.getCreateTime())) );	//NLS

    		// open for more than a minute
    		if(MXServer.getMXServer().getDate().getTime()-connData.getCreateTime() > 60000L )
    		{
    			// The flag is present only when true and is measured against the server date. For
    			// example, a connection created 90000 ms earlier is flagged, and one created
    			// exactly 60000 ms earlier is not.
    			res.setProperty("spi:longRunning", true);              //NLS
    		}
    		
    		res.setProperty("spi:creationStackTrace",  //NLS
    				BusMemberService.stackTraceToString(connData.getStackTrace()));
    		
    		// A close time of zero or less means no close was recorded, and the property is left
    		// out.
    		if(connData.getCloseTime() > 0)
    		{
    			res.setProperty("spi:closeTime", ConversionUtil.dateToString(new Date(connData.getCloseTime())) );	//NLS
    		}  
    		
    		String clazzId = OslcUtils.encodeResourceId(getLongRunningCreator(connData));
    		
    		// The member id comes from the BUSMEMBER service on every call.
    		String memberId = ((BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER")).getMemberId(); //NLS
    		// The link is assembled by hand as the web app URL followed by
    		// members/<memberId>/classinfo/<encoded class>.
    		res.setProperty("spi:creationClass", new BusResource(OslcUtils.getOslcWebAppURL() + "members" + "/" +memberId +"/classinfo" +"/"+ clazzId));//NLS
    		
    		return res;
    		        	 
    }
    
    public String getLongRunningCreator(DbConnectionWatchDog.ConnectionData connData)
	{
		// The creator is the frame at index 5 of the creation stack, so the five innermost frames
		// are passed over.
		StackTraceElement[] steA = connData.getStackTrace();
		
		return steA[5].getClassName();
	}
}
