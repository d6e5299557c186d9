package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class BusMemberService extends AppService implements
		BusMemberServiceRemote {

	public BusMemberService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	public String getHost() {
		try {
			return MXServer.getMXServer().getServerHost();
		} catch (RemoteException e) {
			// A RemoteException is printed and the host is reported as null.
			e.printStackTrace();
		}
		return null;
	}
	
	public String getMemberId() throws RemoteException, MXException {
		// The id is the server host and server name joined by a slash, then encoded for use as a
		// URI segment.
		return OslcUtils.encodeResourceId(MXServer.getMXServer().getServerHost() + "/" + MXServer.getMXServer().getName());
	}

	public String getMemberName() throws RemoteException {
		return MXServer.getMXServer().getName();
	}

	private String getAdminModeState() throws  RemoteException, MXException {
			if (MXServer.getMXServer().isAdminModeOn(false)) {
				return "On";
			} else if (MXServer.getMXServer().isAdminModePending()) {
				return "Pending";
			} else {
				return "Off";
			}
	}
	
	
	public BusResource getMemberInfo(BusRequest request) throws  RemoteException,MXException {		

		Map<String,BusResourceInfo> mapResourceInfo = BusCache.getInstance().getResourceMap();
		BusResource memberInfo = new BusResource(OslcUtils.getOslcWebAppURL() + "members/" + getMemberId());
		memberInfo.setProperty("spi:serverName", getMemberName());
		memberInfo.setProperty("spi:serverHost", getHost());
		memberInfo.setProperty("spi:adminMode",getAdminModeState());
		memberInfo.setProperty("spi:appServer",MXServer.getMXServer().getAppServerNameandVersion());
		memberInfo.setProperty("spi:useAppServerSecurity",MXServer.getMXServer().getMXServerInfo().useAppServerSecurity());
		memberInfo.setProperty("spi:allowLocalObject",MXServer.getMXServer().getMXServerInfo().allowLocalObjects());
		// Reported as false when the activity dashboard property is not set.
		memberInfo.setProperty("spi:perfMonRunning",MXServer.getMXServer().getProperty("mxe.webclient.activitydashboard") == null ? false : MXFormat.stringToBoolean(MXServer.getMXServer().getProperty("mxe.webclient.activitydashboard")));
		memberInfo.setProperty("spi:loggedInUsers",getCountOfLoggedInUsers(request,getMemberName(),getHost()));
		Set<Map.Entry<String, BusResourceInfo>> set = mapResourceInfo.entrySet();
		// Each top-level definition adds a link property named by its propertyName, pointing at
		// the member URI plus its context.
		for (Map.Entry<String, BusResourceInfo> entry : set) {
			String context = entry.getKey();
			BusResourceInfo resInfo = entry.getValue();
			String predicate =  resInfo.getPropertyName();
			memberInfo.setProperty(predicate, new BusResource(memberInfo.getURI()+"/"+context));
		}

		return memberInfo;
	}

	public int getCountOfLoggedInUsers(BusRequest request,String serverName, String host) throws RemoteException, MXException{
		MboSetRemote mxSessionSet = MXServer.getMXServer().getMboSet("MAXSESSION", MXServer.getMXServer().getSystemUserInfo());
		try {
			// The leading equals sign makes each QBE an exact match rather than a partial one.
			mxSessionSet.setQbe("servername", "=" + serverName);
			mxSessionSet.setQbe("serverhost", "=" + host);
			return mxSessionSet.count();	
		} finally {
			// The set is closed even when counting fails.
			mxSessionSet.close();
		}
	}

	public BusResource getClassInfo(String classURI) throws RemoteException {
		
		if (classURI.startsWith("https")){
			classURI = classURI.substring("https://".length());
		} else if (classURI.startsWith("http")){
			classURI = classURI.substring("http://".length());
		}
		String className = classURI.replace('/', '.');
		BusResource map = new BusResource(classURI);
		boolean classFound = true;
		
		Class clazz = null;
		
		try {
			// Class.forName will throw an exception
			// if this class does not exist in the VMs
			// classpath. We are going to use this to 
			// check to see if the class exist.
			clazz = Class.forName(className);
		} catch (ClassNotFoundException cle){
			classFound = false;
		}
		
		map.setProperty("classFound", classFound);
		// clazz stays null when the class was not found, so no annotation lookup is attempted.
		DebugId d = clazz == null ? null : (DebugId)clazz.getAnnotation(DebugId.class);
		if (d != null)
		{
			map.setProperty("spi:debugId",d.value());
		}
		return map;
	}
	
	
	public static String throwableToString(Throwable t){
		StringWriter sw = new StringWriter();
		PrintWriter p = new PrintWriter(sw,true);
		// printStackTrace also writes any chained causes.
		t.printStackTrace(p);
		p.flush();
		p.close();
		return sw.toString();
	}

	public static String stackTraceToString(StackTraceElement[] stackTrace){
		StringWriter sw = new StringWriter();
		PrintWriter p = new PrintWriter(sw,true);
		for (StackTraceElement ste : stackTrace){
			p.println(ste.toString());
		}
		p.flush();
		p.close();
		return sw.toString();
	}

	
	protected void setMTContext(BusRequest request) throws RemoteException, MXException {
		// if we are running under an mt context or mt is not enabled then 
		// there is nothing to do
		if (MXServer.isMTEnabled() && MXServer.getTenantContext() < 0){
			UserInfo userInfo = request.getUserInfo();
			// Re-authenticates the same login and tenant, so the request runs with user info
			// marked as a local session.
			String[] loginDet = {userInfo.getLoginID(), "" + userInfo.getTenantID()};
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			userInfo = secServ.authenticateUserForLoginIDAndTenantID(loginDet, true);
			userInfo.setLocalSession(true);
			request.setUserInfo(userInfo);
		} 
	}
	
	public BusResource getResourceInfo(List<String>path,BusRequest request) throws RemoteException,MXException {
		
		setMTContext(request);
		
		// Segment 1 is the member id used in the error message, and segment 2 names the resource
		// context.
		if (path.size() == 2){
			return getMemberInfo(request);
		} else if (path.size() > 2){
			String resContext = path.get(2);
			Map<String,BusResourceInfo> mapResourceInfo = BusCache.getInstance().getResourceMap();
			BusResourceInfo busResInfo = mapResourceInfo.get(resContext);
			if (busResInfo == null)
				throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { "members/" + path.get(1), resContext });
			String contextURI = OslcUtils.getOslcWebAppURL() + "members/" + getMemberId();
			ResourceHandler rsh = busResInfo.getResourceHandler(contextURI);
			// The handler receives a view of the path starting at the resource context; this view
			// is backed by the caller's list.
			List<String> clonedPath = path.subList(2, path.size());
			return rsh.handleResourceRequest(new ResourceContext(clonedPath,null), request);
		}
		return null;
	}

	public String createURI (List<String> resPath) throws RemoteException,MXException{
		// Removes the first element from the caller's list, so the handler receives only the
		// segments after the resource context.
		String resContext = resPath.remove(0);
		Map<String,BusResourceInfo> mapResourceInfo = BusCache.getInstance().getResourceMap();
		BusResourceInfo busResInfo = mapResourceInfo.get(resContext);
		if (busResInfo == null)
			throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { "members/" + getMemberId(), resContext });
		String contextURI = OslcUtils.getOslcWebAppURL() + "members/" + getMemberId();
		ResourceHandler rsh = busResInfo.getResourceHandler(contextURI);
		return rsh.createURI(resPath);
	}
	

}
