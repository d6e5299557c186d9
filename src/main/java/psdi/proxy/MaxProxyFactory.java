package psdi.proxy;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import psdi.server.MXServer;

/**
 * A proxy factory which can create proxy for any Java objects.
 * <br><br>
 * An exported class must implement MaxRemoteProxy. A new proxy instance is created if its 
 * setting is null. Otherwise, a cached one is returned. That is, it maintains exactly
 * one proxy instance for each bean instance.
 */
public class MaxProxyFactory 
{
	/**
	 * Get a proxy for the given Java object. If the object has no proxy yet, a new
	 * proxy will be created and stored in the object, and then exported. Otherwise, directly obtain 
	 * a cached proxy and return.
	 * 
	 * @param obj a Java object
	 * @return a proxy for the Java object
	 * @throws IllegalArgumentException
	 * @throws RemoteException
	 */
	public static Remote getProxy(Remote obj) throws IllegalArgumentException, RemoteException 
	{
		// An object that cannot hold a cached proxy is returned as it is, unwrapped and not
		// exported.
		if(!(obj instanceof MaxRemoteProxy) )
		{
			return obj;
		}

		if( ((MaxRemoteProxy)obj).getProxy() != null )
		{
			return ((MaxRemoteProxy)obj).getProxy();
		}
		
		// The proxy exposes only interfaces extending Remote, so callers cannot cast it to the
		// concrete class.
		Class[] interfaces = RemoteInterfaceCache.getAllRemoteInterfaces(obj);
		Remote proxy = (Remote)Proxy.newProxyInstance(
				obj.getClass().getClassLoader(), 
				interfaces, 
				new MaxProxyInvocationHandler(obj));
		((MaxRemoteProxy)obj).setProxy(proxy);

		// The proxy is exported rather than obj, so remote calls pass through
		// MaxProxyInvocationHandler first.
		UnicastRemoteObject.exportObject(proxy, MXServer.RMIPORT);
		
		return proxy;
	}
}
