package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class RMIBus implements Bus
{
	public final static String MEMBER_CONTEXT = "members"; //$NON-NLS-1$
	
	 //Get a particular resource from a particular system.
	 @Override
	 public OslcResourceResponse getResource(String requestPath, OslcRequest request) throws RemoteException, MXException
	 {
		 byte[] dresp = null;
		 
		 //crawl down in to the structure to retrieve the provider from which we can ask for the resource.
		 StringTokenizer strtk = new StringTokenizer(requestPath, "/");//$NON-NLS-1$
		 strtk.countTokens();
		 
		 List<String> pathElements = new ArrayList<String>();
		 
		 while (strtk.hasMoreTokens())
		 {
			 pathElements.add(strtk.nextToken());
		 }

		 //point at our web server tier
		String publicURI = OslcUtils.getOslcWebAppURL(); 
		 
		 String provider = pathElements.get(0);
		 
		 OslcResourceResponse oslcResp = null;
		 
		 if (pathElements.size() == 1)
		 {
			 BusResourceCollection dynOL = null;
			 
			 if (pathElements.get(0).equalsIgnoreCase(MEMBER_CONTEXT))
			 {
				 dynOL = getMembers();
			 }
			 else if (pathElements.get(0).equalsIgnoreCase("license"))//$NON-NLS-1$
			 {
				 dynOL = getLicenseKeys();
			 }
			 else if (pathElements.get(0).equalsIgnoreCase("products"))//$NON-NLS-1$
			 {
				 dynOL = getInstalledProducts();
			 }
			 else if (pathElements.get(0).equalsIgnoreCase("version"))//$NON-NLS-1$
			 {
				 dynOL = getVersion();
			 }
			 
			 DynObjectJSONSerializer ser = new DynObjectJSONSerializer();
			 JSONObject jo = ser.serialize(dynOL);
			 dresp = ser.convertJSONObjectToBytes(jo);
			 oslcResp = new OslcResourceResponse(dresp, "application/json", null);//$NON-NLS-1$
		 }
		 else
		 {	 
			 String memberId = pathElements.get(1);
			 
			 String uri = publicURI + MEMBER_CONTEXT + "/" + memberId;//$NON-NLS-1$

			 BusMemberServiceRemote bms = crawlToMember(memberId);
			 
			 BusRequest busReq = new BusRequest(request);
			 
			 BusResource map = bms.getResourceInfo(pathElements, busReq);

			 if (map.isStructured())
			 {
				 DynObjectJSONSerializer ser = new DynObjectJSONSerializer();
				 JSONObject jo = ser.serialize(map);
				 dresp = ser.convertJSONObjectToBytes(jo);
				 oslcResp = new OslcResourceResponse(dresp, "application/json", null);//$NON-NLS-1$
			 }
			 else
			 {
				 //if a null exception is thrown here then the provider was not able to fill in the
				 //the data correctly as it should be able to.
				 dresp = ((UnstructuredBusResource)map).getData();
				 String mimeType = ((UnstructuredBusResource)map).getMimeType();
				 
				 oslcResp = new OslcResourceResponse(dresp, mimeType, null);
			 }
		 }
			 
		return oslcResp;		
	 }
	  
	 
	private BusResourceCollection getInstalledProducts() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
		String prodCollectionURI = publicURI + "products";//$NON-NLS-1$
		
		BusResourceCollection prodKeys = new BusResourceCollection(prodCollectionURI);
		
		//get the list of products
		Set<String> set = MXServer.getMXServer().getProductKeys();
		
		//iterate over them
		for (String key : set)
		{
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty("spi:key", key);//$NON-NLS-1$
			prodKeys.addResource(memberInfo);
		}
		
		return prodKeys;
	}

	private BusResourceCollection getVersion() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
		String prodCollectionURI = publicURI + "version";//$NON-NLS-1$
		
		BusResourceCollection prodKeys = new BusResourceCollection(prodCollectionURI);
		
		//the version comes back as a number of elements
		String[] set = MXServer.getMXServer().getMXServerVersion();
		
		for (String key : set)
		{
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty("spi:versionKey", key);//$NON-NLS-1$
			prodKeys.addResource(memberInfo);
		}
		
		return prodKeys;
	}
	
	private BusResourceCollection getLicenseKeys() throws RemoteException, MXException
	{
		String publicURI = OslcUtils.getOslcWebAppURL();
		String licCollectionURI = publicURI + "license";//$NON-NLS-1$
		
		BusResourceCollection licenseKeys = new BusResourceCollection(licCollectionURI);
		
		//get the installed licence keys
		Set<String> set = MXServer.getMXServer().getLicenseKeys();
		
		//iterate over this list
		for (String key : set)
		{			
			BusResource memberInfo = new BusResource();
			memberInfo.setProperty("spi:key", key);//$NON-NLS-1$
			licenseKeys.addResource(memberInfo);
		}
		
		return licenseKeys;
	}
	
	@Override
	public BusResourceCollection getMembers() throws RemoteException, MXException
	 {
		 SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");		 //$NON-NLS-1$
		 UserInfo systemUserInfo = secServ.getSystemUserInfo();
		 
		 Connection connection = null;		
		 Statement s = null;

		 try
		 {		
			//list the system members
			String publicURI = OslcUtils.getOslcWebAppURL();

			String memCollectionURI = publicURI + MEMBER_CONTEXT; 
			
			//we always return a BusResourceCollection
			BusResourceCollection memberList = new BusResourceCollection( memCollectionURI );			
			
			//get a connection as the system user and read the server sessions
			connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			
			s = connection.createStatement();
			
			if( !MXServer.isMTEnabled() ) 
			{ 
				s.execute("select serverhost, servername, registryport from serversession");//$NON-NLS-1$ 
			} 
			else if (!MXServer.isMasterContext() && MXServer.getTenantContext() != 2) 
			{ 
				s.execute("select serverhost, servername, registryport from serversession");//$NON-NLS-1$ 
			} 
			else 
			{ 
				s.execute("select serverhost, servername, registryport from serversession where tenantid="+MXServer.getTenantContext());//$NON-NLS-1$ 
			}			

			ResultSet rs = s.getResultSet();
			
			while (rs.next())
			{
				String serverHost = rs.getString(1);
				String hostName = serverHost;
				String serverName = rs.getString(2);
				int registryPort = rs.getInt(3);
				
				if( registryPort > 0 ) 
				{
					serverHost += ":"+registryPort; 
				}
				
				String clearTextId = serverHost + "/" + serverName;//$NON-NLS-1$
				
				String memberURI = publicURI + MEMBER_CONTEXT + "/" + OslcUtils.encodeResourceId(clearTextId);//$NON-NLS-1$
				BusResource memberInfo = new BusResource(memberURI);
				memberInfo.setProperty("spi:serverHost", serverHost);//$NON-NLS-1$
				memberInfo.setProperty("spi:serverName", serverName);//$NON-NLS-1$
				memberInfo.setProperty("spi:registryPort", registryPort);//$NON-NLS-1$
				memberInfo.setProperty("spi:thisServer", isThisServer(hostName, serverName));//$NON-NLS-1$
				memberInfo.setProperty("dcterms:identifier", OslcUtils.encodeResourceId(clearTextId));//$NON-NLS-1$
				memberList.addResource(memberInfo);				
			}
			
			return memberList;
		 }		
		 catch (SQLException sqe)
		 {
			 throw new MXApplicationException("system", "sql", sqe);//$NON-NLS-1$ //$NON-NLS-2$
		 }
		 finally
		 {
			 if (s != null)
			 {
				 try { s.close(); } catch (SQLException e) { }
			 }
			 if (connection != null)
			 {
				 MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
			 }
		 }
	 }
	 
	 public boolean isThisServer(String serverHost, String serverName) throws RemoteException
	 {
		 return(MXServer.getMXServer().getServerHost().equals(serverHost) &&
			MXServer.getMXServer().getName().equals(serverName));
	 }
	 
	 @Override
	 public BusMemberServiceRemote crawlToMember(String memberId) throws MXException
	 {
		try
		{
			MXServerRemote mxserver = null;
	
			 String memberRelativeURI = OslcUtils.recoverResourceId(memberId);
			 
			 //work out the relative URI of this server to see whether the member is local
			 String thisMemberRelativeURI = null;
			 
			 //full RMI url is server:port/server_name
			 if (MXServer.getMXServer().getRegistryPort()!=null && !MXServer.getMXServer().getRegistryPort().trim().equals("1099"))//$NON-NLS-1$
			 {
				 thisMemberRelativeURI = MXServer.getMXServer().getServerHost() + ":" + //$NON-NLS-1$
										MXServer.getMXServer().getRegistryPort() + "/" + //$NON-NLS-1$
	   									MXServer.getMXServer().getName();
			 }
			 //short rmi is server/server_name
			 else
			 {
				 thisMemberRelativeURI = MXServer.getMXServer().getServerHost() + "/" + //$NON-NLS-1$
										MXServer.getMXServer().getName();
			 }
			 if (thisMemberRelativeURI.equals(memberRelativeURI))
			 {
				 //use the local server object if the whole host/port matches
				 mxserver = MXServer.getMXServer();				 
			 }
			 else
			 {
				 String rmiurl = "rmi://"+memberRelativeURI;//$NON-NLS-1$
				 mxserver = (MXServerRemote) Naming.lookup(rmiurl);
			 }
			 
			 BusMemberServiceRemote bsm = (BusMemberServiceRemote) mxserver.lookup("BUSMEMBER");//$NON-NLS-1$
			 return bsm;
		}
		catch( Exception e )
		{
			if (e instanceof MXException)
			{
				//rethrow server exceptions as they are
				throw (MXException)e;
			}
			else
			{
				throw new MXApplicationException( "system", "remote",e);//$NON-NLS-1$ //$NON-NLS-2$
			}
		}

	 }
	 
	 
}
