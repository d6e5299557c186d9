/*
 * Site listener for a tool transaction's rotating asset: changing the site clears the rotating
 * asset number, so an asset picked under the previous site is not kept.
 */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboValue;
import psdi.util.MXException;

    /** 
     * Validation Class for field rotassetsite in ToolTrans Mbo
     */

public class FldToolTransRotAssetSite extends FldSiteID
{
	public FldToolTransRotAssetSite(MboValue mbv) 
				throws MXException
	{
		super(mbv);
	}
	
    	public void action() throws MXException, RemoteException
	{    	
        	getMboValue("rotassetnum").setValueNull(11L);
		
              }

}
