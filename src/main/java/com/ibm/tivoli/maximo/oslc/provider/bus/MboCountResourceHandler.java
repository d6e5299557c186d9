/*
 * Lists the server's set counts as a collection, one resource per row the server returns, each
 * with the set name, two counts and links to classinfo resources for the set class and for the
 * class of its zombie object. A null or empty list gives an empty collection.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MboCountResourceHandler extends BaseResourceHandler
{
    public MboCountResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }
    
    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
    {
        List<String[]> mboCounts = MXServer.getMXServer().getMboCounts();
    	
    	BusResourceCollection brc = (BusResourceCollection)createThisResource(true);
    	if ( mboCounts != null && mboCounts.size() > 0 )
    	{
    		for ( String[] mboCount : mboCounts )
    		{
    			BusResource br = getMboCountInfo(mboCount, request);
    			brc.addResource(br);
    		}
    	}
    	
        return brc;
    }
    
    /**
     * Reads the row by position: index 1 is the set name, 2 and 3 are the counts, and index 0 is
     * not used here.
     */
    protected BusResource getMboCountInfo(String[] mboCount, BusRequest request ) throws RemoteException, MXException
    {
    	UserInfo userInfo = request.getUserInfo();
    	
    	BusResource br = new BusResource();
    	br.setProperty("spi:mboSetName",mboCount[1]);
    	
        try{
        	// A class lookup failure is printed and leaves only spi:mboSetClass out; the counts
        	// are still set.
        	String className = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mboCount[1]).getMboSetClass().getName();
        	br.setProperty("spi:mboSetClass", new BusResource(getBusMember().createURI(asPath("classinfo/" + className))));
        }
        catch(ClassNotFoundException cnf)
        {
        	cnf.printStackTrace();
        }
    	br.setProperty("spi:mboSetCount", mboCount[2]);
    	br.setProperty("spi:mboCount", mboCount[3]);
    	
    	try
    	{
	    	// The set is opened under the requesting user only to read its zombie's class name;
	    	// any failure here is printed and only spi:mboClass is left out.
	    	MboSetRemote mboSet = MXServer.getMXServer().getMboSet(mboCount[1],userInfo);
	    	String className = mboSet.getZombie().getClass().getName();
	    	
	    	mboSet.close();
	       	br.setProperty("spi:mboClass", new BusResource(getBusMember().createURI(asPath("classinfo/" + className))));
    	}        
        catch(Exception cnf)
        {
        	cnf.printStackTrace();
        }
    	return br;
    }
}
