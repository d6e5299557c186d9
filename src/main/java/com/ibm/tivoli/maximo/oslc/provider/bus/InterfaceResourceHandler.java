/*
 * Lists the interfaces that a named Java class declares directly. Each becomes a member that links
 * to its own classinfo resource and carries its qualified name in spi:qName. The class name is
 * taken from the parent context segment of the request and decoded by OslcUtils.recoverResourceId.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InterfaceResourceHandler extends BaseResourceHandler
{

	public InterfaceResourceHandler(BusResourceInfo resInfo,
			String contextURI)
	{
		super(resInfo, contextURI);
	}

	public BusResource getInterfaceInfo (String className) throws RemoteException, MXException {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A name that cannot be loaded is reported as an unknownobject application error
			// carrying that name.
			throw new MXApplicationException("system", "unknownobject", new String[]{className});
		}
		// getInterfaces returns only the interfaces the class itself declares, not those of its
		// superclasses. It returns an empty array when there are none, which gives an empty
		// collection.
		Class<?>[] interfaces = clazz.getInterfaces();
		BusResourceCollection ifaceCollection = (BusResourceCollection) createThisResource(true);
		if (interfaces != null && interfaces.length > 0) {
			for (Class<?> ifaceClazz : interfaces) {
				List<String> clazzPath = new ArrayList<String>();
				clazzPath.add("classinfo");
				BusResource ifaceMap = new BusResource(getBusMember().createURI(asPath("classinfo/" + ifaceClazz.getName())));
				ifaceCollection.addResource(ifaceMap);
				ifaceMap.setProperty("spi:qName", ifaceClazz.getName());
			}
		}
		return ifaceCollection;
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx,
			BusRequest request) throws MXException, RemoteException
	{
		String  encodedClassName = resCtx.getParentContext().getThisContext();
		String className = OslcUtils.recoverResourceId(encodedClassName);
		return getInterfaceInfo(className);
	}

}
