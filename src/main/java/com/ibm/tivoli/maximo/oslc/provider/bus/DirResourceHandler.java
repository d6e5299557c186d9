/*
 * Browses directories below the path held in a parent resource's spi:path. A root request lists
 * the immediate subdirectories, each with existence, permissions, free space and absolute path;
 * each member id is its encoded absolute path. A member request decodes its id back into a path
 * and describes that directory. It does so only when the path lies inside the parent's path, which
 * isWithinDir decides on normalized absolute paths.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.File;
import java.nio.file.Path;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class DirResourceHandler extends BaseResourceHandler {
    
    public DirResourceHandler(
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
    	// The parent resource supplies the base directory through its spi:path property.
    	BusResource parentRes = resCtx.getParentResource();

        if (resCtx.isRootRequest())
        {    
            String parentDir = (String)parentRes.getProperty("spi:path");
            
            File f = new File(parentDir);
             
            // listFiles returns null when the path is not a readable directory; the loop then runs
            // over an empty array and the collection comes back empty.
            File files[] = f.getAbsoluteFile().listFiles();
                        
            BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);
            
            for (File dir : files == null ? new File[0] : files)
            {
                // Plain files are skipped; only directories are listed.
                if (dir.isDirectory())
                {
                    // Using the encoded absolute path as the id lets a member request recover the
                    // full path below.
                    BusResource map = createMemberResource(OslcUtils.encodeResourceId(dir.getAbsolutePath()));
 
                    map.setProperty("spi:exists", dir.getAbsoluteFile().exists()); //NLS

                    map.setProperty("oslc:shortId", dir.getName()); //NLS               

                    map.setProperty("spi:canRead", dir.getAbsoluteFile().canRead()); //NLS
                    map.setProperty("spi:canWrite", dir.getAbsoluteFile().canWrite()); //NLS
                    map.setProperty("spi:freeSpace", dir.getAbsoluteFile().getFreeSpace()); //NLS
                    map.setProperty("spi:path", dir.getAbsolutePath()); //NLS

                    mapC.addResource(map);
                }
            }
            return mapC;
        }
        else
        {        
            BusResource map = createMemberResource(resCtx.getThisContext());

            File dir = new File(OslcUtils.recoverResourceId(resCtx.getThisContext()));
            
            String baseDir = parentRes == null ? null : (String)parentRes.getProperty("spi:path");
            
            // Without a parent path, no containment check is made. A path outside the base reports
            // only spi:exists false and its name. For example, with base /opt/app, an id decoding
            // to /opt/app/../etc normalizes to /opt/etc and is refused.
            if (baseDir != null && !isWithinDir(new File(baseDir), dir))
            {
                map.setProperty("spi:exists", false); //NLS
                map.setProperty("oslc:shortId", dir.getName()); //NLS
                return map;
            }
            
            // Unlike the listing, a single directory is reported without free space.
            map.setProperty("spi:exists", dir.getAbsoluteFile().exists()); //NLS
                    
            map.setProperty("oslc:shortId", dir.getName()); //NLS               

            map.setProperty("spi:canRead", dir.getAbsoluteFile().canRead()); //NLS
            map.setProperty("spi:canWrite", dir.getAbsoluteFile().canWrite()); //NLS
            map.setProperty("spi:path", dir.getAbsolutePath()); //NLS

            return map;
        }
    }

    private static boolean isWithinDir(File base, File dir)
    {
        // normalize drops "." and ".." segments before the comparison. Path.startsWith compares
        // whole name elements, so /opt/app2 is not within /opt/app.
        Path basePath = base.getAbsoluteFile().toPath().normalize();
        Path dirPath = dir.getAbsoluteFile().toPath().normalize();
        return dirPath.startsWith(basePath);
    }

}
