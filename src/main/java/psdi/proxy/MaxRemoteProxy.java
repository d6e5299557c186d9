package psdi.proxy;

import java.rmi.Remote;

/**
 * All Remote classes need proxy must implement this interface. The class stores a proxy if it
 * has been created, so the cached proxy can be reused without recreating it.
 */
public interface MaxRemoteProxy 
{
	/**
	 * Set a proxy object for this implementation class.
	 * @param proxy
	 */
	void setProxy(Remote proxy);
	
	/**
	 * Get the proxy object of this implementation class.
	 * 
	 * @return proxy
	 */
	Remote getProxy();
}
