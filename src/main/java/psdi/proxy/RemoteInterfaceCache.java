package psdi.proxy;

import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class which maintains all implemented remote interfaces for MAXIMO used to
 * create proxies. A cached copy is returned when a query is requested for a Java
 * object. Otherwise, the object is checked for its all supported remote interfaces.
 * 
 */
public class RemoteInterfaceCache
{
	/**
	 * A cache of RemoteIntf. The key is the name of a Java 
	 * object class as a String, and the value is an Class
	 * array of all implemented remote interfaces of the 
	 * object class.
	 */
	private static Map<String, Class[]> intfCache = new HashMap<String, Class[]>();
	
	/**
	 * Get all interfaces extending java.rmi.Remote which are implemented by a Java object.
	 * The input object is checked if it is existing in the cache. If it is, 
	 * a cached copy will be returned.
	 * Otherwise, it is loaded for all remote interfaces and cached.
	 *  
	 * @param remoteObj a Java object
	 * @return an array of Class which contains all implemented remote interfaces
	 */
	public static Class[] getAllRemoteInterfaces(Remote remoteObj)
	{
		// The cache is keyed by class name, so same-named classes from different class loaders
		// share one entry.
		String className = remoteObj.getClass().getName();
		
		if( intfCache.containsKey(className) )
		{
			return intfCache.get(className);
		}
		else
		{
			List<Class> list = new ArrayList<Class>();

			// Only interfaces that a class names directly are gathered. Their own superinterfaces
			// still apply to the proxy through them.
			loadImplementedInterfaces(remoteObj.getClass(), list);
			
			// make conversion
			Class[] array = new Class[ list.size() ];
			// Given an array of the exact size, toArray fills that array and returns it.
			array = list.toArray(array);
			
			// store to cache
			intfCache.put(className, array);
			
			return array;
		}
	}
	
	/**
	 * Collect the remote interfaces implemented by the given class and its superclasses.
	 * 
	 * @param cls
	 * @param remoteInterfaces
	 */
	private static void loadImplementedInterfaces(Class cls, List<Class> remoteInterfaces)
	{
		Class[] interfaces = cls.getInterfaces();
		
		if( interfaces != null )
		{
			for(Class intf : interfaces)
			{
				if( isRemoteInterface(intf) )
				{
					remoteInterfaces.add(intf);
				}
			}
		}
		
		Class superClass = cls.getSuperclass();

		// The walk stops before Object, which declares no interfaces. A null superclass ends the
		// walk for interfaces and primitives.
		if( superClass != null && !superClass.getName().equals("java.lang.Object") )
		{
			loadImplementedInterfaces(superClass, remoteInterfaces);
		}
	}
	
	/**
	 * Check whether the given class implements java.rmi.Remote
	 * 
	 * @param intf a java class
	 * @return true if the class implements java.rmi.Remote. Otherwise, return false
	 */
	private static boolean isRemoteInterface(Class intf)
	{
		// True for Remote itself and for any interface extending it, directly or indirectly.
		return Remote.class.isAssignableFrom(intf);
	}
}
