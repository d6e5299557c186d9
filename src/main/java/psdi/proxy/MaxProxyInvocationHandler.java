/*
 * Forwards each proxied call to the wrapped remote object by reflection, after setting the
 * server's tenant context for that call. Results that implement MaxRemoteProxy are swapped for
 * their proxy from MaxProxyFactory, so objects handed back to callers stay wrapped.
 */
package psdi.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

public class MaxProxyInvocationHandler implements InvocationHandler, FixedLoggers
{
	private transient Remote remoteObj = null;

	public MaxProxyInvocationHandler(Remote remoteObj) throws RemoteException
	{
		this.remoteObj = remoteObj;
	}
	
	/**
	 * The tenant comes from the target's own user info for sets and Mbos, and otherwise from the
	 * first UserInfo argument. With neither, the context is cleared. A RemoteException also clears
	 * it and is logged, not thrown.
	 */
	private void setContext(Object[] args) throws MXException
	{
		try
		{
			if(remoteObj instanceof MboSetRemote)
			{
				MXServer.setTenantContext(((MboSetRemote)remoteObj).getUserInfo());
			}
			else if(remoteObj instanceof Mbo )
			{
				MXServer.setTenantContext(((Mbo)remoteObj).getUserInfo());
			}
			else
			{
				for(int i = 0; args != null && i < args.length; ++i)
				{
					if(args[i] instanceof UserInfo)
					{
						MXServer.setTenantContext((UserInfo)args[i]);
						return ;
					}
				}
				
				MXServer.clearTenantContext();
			}
		}
		catch(RemoteException e)
		{
			MXServer.clearTenantContext();
			MAXIMOLOGGER.error("Error: ", e);
		}
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		setContext(args);
		
		Object obj;
		try
		{
			obj = method.invoke(remoteObj, args);
		}
		catch (InvocationTargetException e)
		{
			// The caller gets what the object threw, not the reflection wrapper.
			throw e.getTargetException();
		}
		
		// The returned object's proxy uses its own handler, so later calls on it also set the
		// tenant context.
		if(obj instanceof MaxRemoteProxy)
		{
			return MaxProxyFactory.getProxy((Remote)obj);
		}
		else
		{
			return obj;
		}
	}
}
