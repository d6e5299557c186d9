/*
 * Row for a namespace prefix, guarded so that built-in prefixes cannot change and no prefix in use
 * can be deleted. Loading a saved row locks its prefix, and locks the whole row when it is not
 * user-defined. canDelete() searches, in order, the common properties table, the cached domains,
 * and the cached resources with their related resource details and property mappings. It throws at
 * the first place that uses this row's nsuri.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.provider.DomainInfo;
import com.ibm.tivoli.maximo.oslc.provider.OslcDomainCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcPropertyMapInfo;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceDetailInfo;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceInfo;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OslcNSPrefix extends Mbo implements MboRemote
{

	public OslcNSPrefix(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
		if (!toBeAdded())
		{
			// Only the prefix is locked here. For user-defined rows the other fields, nsuri among
			// them, stay editable.
			setFieldFlag("nsprefix", Mbo.READONLY, true);
			try
			{
				if (!getBoolean("userdefined"))
				{
					setFlag(Mbo.READONLY, true);
				}

			}
			catch (RemoteException re)
			{
				throw new MXSystemException("system", "unknownobject");
			}
		}
	}

	@Override
	public void canDelete() throws MXException, RemoteException
	{
		super.canDelete();
		if(!getBoolean("userdefined"))
		{
			throw new MXApplicationException("oslc", "cannotdeletensprefix");
		}
		else//check relations, error out if need be
		{
			// Common properties are checked through a database query, while the checks further
			// down read from in-memory caches.
			MboSetRemote set = getMboServer().getMboSet("OSLCCOMMONPROPS", getUserInfo());
			SqlFormat sqf1 = new SqlFormat(getUserInfo(), "oslcpropns = :1");
			sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNS", getString("nsuri"));
			set.setWhere(sqf1.format());
			MboRemote mbo = set.getMbo(0);
			if (mbo != null)
			{
				// Each in-use error carries three values: the name of the object that holds the
				// reference, which record it is, and the title of the matching field.
				String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCCOMMONPROPS").getName(), mbo.getString("oslcpropname"), getMboServer().getMaximoDD().getMboSetInfo("OSLCCOMMONPROPS").getMboValueInfo("oslcpropns").getTitle()};
				// The lookup set is closed on this error path and again on the normal path just
				// below.
				set.close();
				throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
			}
			set.close();

			//loop through domainCache and make sure that this namespace is not in use
			Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();
			Iterator itr3= domainMap.keySet().iterator();
			while (itr3.hasNext())
			{
				String key = (String) itr3.next();
				DomainInfo dom = domainMap.get(key);
				// A domain matches when its namespace URI equals this row's nsuri as an exact
				// string.
				if (dom.getNsURI().equals(getString("nsuri")))
				{
					String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCDOMAIN").getName(), dom.getName(), getMboServer().getMaximoDD().getMboSetInfo("OSLCDOMAIN").getMboValueInfo("nsuri").getTitle()};
					throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
				}
			}

			//loop through resourceCache, make sure that none of the following are in use
			//check dfltnsuri, oslcnsuri,
			//check  oslcpropns, oslcpropvalns for each property on each resource
			Map<String, OslcResourceInfo> resMap = OslcResourceCache.getInstance().getOslcResourceMap();
			Iterator itr = resMap.keySet().iterator();
			while (itr.hasNext())
			{
				String key = (String) itr.next();
				OslcResourceInfo res = resMap.get(key);
				// The resource's default namespace is checked before its OSLC namespace, and
				// either one is skipped when null.
				if (res.getDefaultNamespace() != null && res.getDefaultNamespace().equals(getString("nsuri")))
				{
					String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCE").getName(), res.getOsName(), getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCE").getMboValueInfo("dfltnsuri").getTitle()};
					throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
				}
				else if (res.getOslcNamespace() != null && res.getOslcNamespace().equals(getString("nsuri")))
				{
					String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCE").getName(), res.getOsName(), getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCE").getMboValueInfo("oslcnsuri").getTitle()};
					throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
				}

				// Each related resource detail is checked for its property namespace and then its
				// property value namespace, followed by each property mapped under it.
				Map<String, OslcResourceDetailInfo> resDetailMap = res.getOslcRelatedResources();
				Iterator itr1 = resDetailMap.keySet().iterator();
				while(itr1.hasNext())
				{
					String detKey = (String) itr1.next();
					OslcResourceDetailInfo resDetail = resDetailMap.get(detKey);

					if (resDetail.getOslcPropNamespace() != null && resDetail.getOslcPropNamespace().equals(getString("nsuri")))
					{
						String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCEDETAIL").getName(), (res.getOsName()+ "/" + resDetail.gethPath()), getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCEDETAIL").getMboValueInfo("oslcpropns").getTitle()};
						throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
					}

					if (resDetail.getOslcPropValueNamespace() != null && resDetail.getOslcPropValueNamespace().equals(getString("nsuri")))
					{
						String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCEDETAIL").getName(), (res.getOsName()+ "/" + resDetail.gethPath()), getMboServer().getMaximoDD().getMboSetInfo("OSLCRESOURCEDETAIL").getMboValueInfo("oslcpropvalns").getTitle()};
						throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
					}

					Map<String, OslcPropertyMapInfo> resPropsMap = resDetail.getOslcProps();
					Iterator itr2 = resPropsMap.keySet().iterator();
					while (itr2.hasNext())
					{
						String propKey = (String) itr2.next();
						OslcPropertyMapInfo resProp = resPropsMap.get(propKey);
						if (resProp.getPropNs() != null && resProp.getPropNs().equals(getString("nsuri")))
						{
							// The record is reported as the structure name, a slash, then the
							// detail's path with the attribute name appended directly to it.
							String [] params = {getMboServer().getMaximoDD().getMboSetInfo("OSOSLCMAP").getName(), (res.getOsName()+ "/" + resDetail.gethPath() + resProp.getAttributeName()), getMboServer().getMaximoDD().getMboSetInfo("OSOSLCMAP").getMboValueInfo("oslcpropns").getTitle()};
							throw new MXApplicationException("oslc", "cannotdeletensinuse", params);
						}

					}
				}
			}
		}

	}


}
