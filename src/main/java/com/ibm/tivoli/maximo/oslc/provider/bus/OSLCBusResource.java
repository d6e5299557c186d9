/*
 * Keeps a record's qualified property name in step with separate namespace and local-name fields.
 * When an existing record is loaded, init splits its "prefix:local" name and resolves the prefix
 * to a namespace through the shared prefix cache; a new record starts with the namespace of the
 * spi prefix. appValidate rebuilds the qualified name from the two fields.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.provider.OslcNsPrefixCache;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OSLCBusResource extends Mbo
{
	public OSLCBusResource(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException {
		super.init();
		// The qualified name is edited only through its two parts; appValidate writes it with
		// NOACCESSCHECK.
		setFieldFlag("propertyname", READONLY, true);
		// Split the stored qualified name into namespace and local name
		try {
			if (!toBeAdded())
			{
				String propQName = getString("propertyname");
				
				// For example, "spi:version" gives tokens "spi" and "version", so propname becomes
				// "version" and propns the namespace mapped to spi.
				String[] tokens = propQName.split(":");
				String ns = OslcNsPrefixCache.getInstance().getNsForPrefix(tokens[0]);
				
				setValue("propname", tokens[1], NOACCESSCHECK);
				setValue("propns", ns, NOACCESSCHECK);
			}
			else
			  setValue("propns", OslcNsPrefixCache.getInstance().getNsForPrefix("spi"), NOACCESSCHECK);
		} catch (RemoteException re)
		{
			// The exception is only printed, so init finishes even when the fields could not be
			// filled.
			re.printStackTrace();
		}
	}
	
	@Override
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();
		
		// When either part is empty, propertyname keeps its stored value.
		if (!isNull("propns") && !isNull("propname"))
		{
			String prefix = OslcNsPrefixCache.getInstance().getPrefixForNs(getString("propns"));
			// A namespace mapped to prefix spi with name "version" rebuilds "spi:version".
			String propName = prefix +":"+getString("propname");
			
			setValue("propertyname", propName, NOACCESSCHECK);
		}
	}
}
