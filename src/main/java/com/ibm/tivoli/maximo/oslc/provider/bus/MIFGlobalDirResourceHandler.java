/*
 * Reports, as a single resource, whether the directory named by server property mxe.int.globaldir
 * exists, can be read and written, how much free space it has and its absolute path.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.io.File;
import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MIFGlobalDirResourceHandler extends BaseResourceHandler
{
    public MIFGlobalDirResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }
    
    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
    {
        String globalDir = MXServer.getMXServer().getProperty("mxe.int.globaldir");
        // With the property unset, only spi:exists, false, is returned, with no path, permission
        // or space fields.
        if (globalDir == null)
        {
            BusResource missing = createThisResource(false);
            missing.setProperty("spi:exists", false);
            return missing;
        }
    	File f = new File(globalDir);
    	
    	BusResource map = createThisResource(false);
    	map.setProperty("spi:exists", f.getAbsoluteFile().exists());
    	map.setProperty("spi:canRead", f.getAbsoluteFile().canRead());
    	map.setProperty("spi:canWrite", f.getAbsoluteFile().canWrite());
    	// getFreeSpace gives bytes, and 0 when the path does not exist; a relative setting is
    	// resolved against the working directory through getAbsoluteFile.
    	map.setProperty("spi:freeSpace", f.getAbsoluteFile().getFreeSpace());
    	map.setProperty("spi:path", f.getAbsolutePath());
    	
        return map;
    }
}
