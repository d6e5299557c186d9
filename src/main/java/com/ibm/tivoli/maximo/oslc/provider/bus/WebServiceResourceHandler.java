/*
 * Lists the web services held in WSRegistryCache as a collection of bus resources. handleRequest
 * turns any spi:serviceName values in the where clause into a filter set, and handleWS copies each
 * matching registry entry's key, implementation class, SOAP version, flags and source details into
 * one resource. Deployed services also get a WSDL URL from getWsdlUrl.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.iface.webservices.WebServicesUtil;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class WebServiceResourceHandler extends BaseResourceHandler
{
	public WebServiceResourceHandler(final BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		Map<String, String[]> where = request.getWhere();

		BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);

		Set<String> set = null;
		// A where clause without spi:serviceName yields an empty set, which handleWS treats like
		// no filter and lists every service.
		if (where != null && where.size()>0)
		{
			String[] qnames = where.get("spi:serviceName");
			set = new HashSet<String>();
			if (qnames != null)
			{
				for (String qName : qnames)
				{
					set.add(qName);
				}
			}

			// Related resources are only attached when a where clause is present.
			addRelatedResources(mapc);			
		}
		handleWS(mapc, request.getUserInfo(), set);
		return mapc;

	}
	
	private void handleWS(BusResourceCollection brc, UserInfo userInfo, Set<String> set) throws MXException, RemoteException
	{
		Map<String,WSRegistryInfo> map = WSRegistryCache.getInstance().getWSRegistryMap();

		if (map==null)
		{
			// With no registry map the collection is returned empty.
			return;
		}
		
		Set<Map.Entry<String, WSRegistryInfo>> wsset = map.entrySet();
		for (Map.Entry<String, WSRegistryInfo> entry : wsset)
		{
			// The filter compares the entry's service name, not its map key.
			if (set != null && !set.isEmpty() && !set.contains(entry.getValue().getServiceName()))
			{
				continue;
			}
			// Entries are created without a URI of their own.
			BusResource br = new BusResource();
			brc.addResource(br);
			
			br.setProperty("spi:wsName", entry.getKey());
			
			br.setProperty("spi:serviceImplClass", entry.getValue().getServiceImplClassName());
			br.setProperty("spi:soapVersion", entry.getValue().getSOAPVersion());
			br.setProperty("spi:deployed", entry.getValue().isDeployed());
			if (entry.getValue().isDeployed())
			{
				br.setProperty("spi:wsdl", getWsdlUrl(entry.getValue().getServiceName()));
			}
			br.setProperty("spi:synchronous", entry.getValue().isSynchronous());
			br.setProperty("spi:externalSystem", entry.getValue().getExtSystem());
			br.setProperty("spi:sourceType", entry.getValue().getSource());
			br.setProperty("spi:sourceName", entry.getValue().getSourceName());
			
		}
	}

	public String getWsdlUrl(String serviceName) throws MXException {
		  // The URL is the web app URL joined with "wsdl/<serviceName>.wsdl"; a service named Foo
		  // gives ".../wsdl/Foo.wsdl".
		  return WebServicesUtil.getResourceURL(WebServicesUtil.getMEAWebAPPURL(), "wsdl/"+serviceName+".wsdl");
	}


}
