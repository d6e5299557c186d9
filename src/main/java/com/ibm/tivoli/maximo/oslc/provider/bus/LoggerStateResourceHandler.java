/*
 * Reports the state of each logger named in the oslc:shortId filter values as one resource in a
 * collection, with flags showing which levels are enabled. A missing or empty filter gives an
 * empty collection, and names for which the factory returns no logger are left out.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import org.apache.log4j.Level;

import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LoggerStateResourceHandler extends BaseResourceHandler
{
    public LoggerStateResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }
    
    @Override
    public BusResource handleRequest( ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
    {
    	String[] loggers = request.getWhere() == null ? null : request.getWhere().get("oslc:shortId");
    	BusResourceCollection brc = (BusResourceCollection)createThisResource(true);
    	if ( loggers != null && loggers.length > 0 )
    	{
    		for ( String logger : loggers )
    		{
        		MXLogger loggerObj = MXLoggerFactory.getLogger(logger);
        		
    			if ( loggerObj != null )
    			{
    				Level level = loggerObj.getLevel();
    				BusResource map = new BusResource();
    				map.setProperty("oslc:shortId", logger);
    				// spi:active and spi:logLevel depend on whether the logger reports a level;
    				// with no level, spi:logLevel is absent and spi:active is false, while the
    				// enabled flags are read from the logger in both cases.
    				if ( level != null )
    				{
    					map.setProperty("spi:active", true);
    					map.setProperty("spi:logLevel", level.toString());
    					map.setProperty("spi:debugEnabled", loggerObj.isDebugEnabled());
    					map.setProperty("spi:infoEnabled", loggerObj.isInfoEnabled());
    					
    					map.setProperty("spi:errorEnabled", loggerObj.isErrorEnabled());
    					map.setProperty("spi:fatalEnabled", loggerObj.isFatalEnabled());
    					map.setProperty("spi:warnEnabled", loggerObj.isWarnEnabled());
    					
    				}else{
    					map.setProperty("spi:active", false);
    					map.setProperty("spi:debugEnabled", loggerObj.isDebugEnabled());
    					map.setProperty("spi:infoEnabled", loggerObj.isInfoEnabled());
    					
    					map.setProperty("spi:errorEnabled", loggerObj.isErrorEnabled());
    					map.setProperty("spi:fatalEnabled", loggerObj.isFatalEnabled());
    					map.setProperty("spi:warnEnabled", loggerObj.isWarnEnabled());

    				}
    				brc.addResource(map);
    			}
    		}
    	}
    	
        return brc;
    }
}
