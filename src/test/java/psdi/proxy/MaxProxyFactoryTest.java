/*
 * Wraps a remote object with MaxProxyFactory and calls it through the returned proxy.
 * CounterImpl's methods report the thread's tenant context, return an unwrapped new object, and
 * throw an application exception. The test checks that the proxy is a dynamic proxy, that it is
 * reused for the same object, that the tenant is set from the caller, that results are proxied,
 * and that exceptions arrive unchanged. The proxy is unexported in finally.
 */
package psdi.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * MaxProxyFactory wraps a remote object in an exported proxy (one per object) whose calls
 * set the caller's tenant context; results that can be proxied come back proxied, and an
 * exception thrown by the object reaches the caller as it was thrown.
 */
public class MaxProxyFactoryTest
{
	public interface Counter extends Remote
	{
		int tenantOf(UserInfo ui) throws RemoteException;

		Counter child() throws RemoteException;

		void refuse() throws MXException, RemoteException;
	}

	/**
	 * The object keeps whatever proxy was given through setProxy and returns it from getProxy.
	 */
	static class CounterImpl implements Counter, MaxRemoteProxy
	{
		private Remote proxy;

		public int tenantOf(UserInfo ui)
		{
			// The UserInfo argument is ignored, so the result shows only the tenant context the
			// proxy set on the thread before the call.
			return MXServer.getTenantContext();
		}

		public Counter child()
		{
			// The child is returned as a bare object, so a proxied child on the caller's side
			// comes from the wrapping of results.
			return new CounterImpl();
		}

		public void refuse() throws MXException
		{
			// A checked MXException is thrown, and the test expects the same type and key rather
			// than a wrapper.
			throw new MXApplicationException("workflow", "notActive");
		}

		public void setProxy(Remote proxy)
		{
			this.proxy = proxy;
		}

		public Remote getProxy()
		{
			return proxy;
		}
	}

	@Test
	public void proxiedCallsRunInTheCallersContextAndThrowWhatTheObjectThrew() throws Exception
	{
		UserInfo ui = TestServer.get().getSystemUserInfo();
		CounterImpl impl = new CounterImpl();
		Counter proxy = (Counter) MaxProxyFactory.getProxy(impl);
		try
		{
			assertTrue(Proxy.isProxyClass(proxy.getClass()));
			// Asking again for the same object must yield the same proxy.
			assertSame(proxy, MaxProxyFactory.getProxy(impl));
			assertEquals(ui.getTenantID(), proxy.tenantOf(ui));
			Counter child = proxy.child();
			assertTrue(Proxy.isProxyClass(child.getClass()));
			assertNotSame(proxy, child);
			try
			{
				proxy.refuse();
				fail("refuse throws");
			}
			catch (MXApplicationException e)
			{
				assertEquals("notActive", e.getErrorKey());
			}
		}
		finally
		{
			// Forced unexport keeps the exported proxy from outliving the test.
			UnicastRemoteObject.unexportObject(proxy, true);
		}
	}
}
