package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class OsOslcMap extends Mbo implements MboRemote
{
	public OsOslcMap(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
		try
		{
			//if the linked os is not set, resourceref is editable and linkrelation is not
			if (isNull("linkosname"))
			{
				//make resourceref editable
				setFieldFlag("resourceref", Mbo.READONLY, false);
				//make field linkrelation read-only
				setFieldFlag("linkrelation", Mbo.READONLY, true);
			}
			else //linked os specified
			{
				// With a linked object structure, targetobject is always taken from that
				// structure's primary object, and resourceref stays locked.
				setValue("targetobject", ObjectStructureCache.getInstance().getMosInfo(getString("linkosname")).getPrimaryMosDetailInfo().getObjectName(), 11L);
				setFieldFlag("resourceref", Mbo.READONLY, true);
			}

			// Only saved rows are handled here, because add() fills sourceobject for new ones. The
			// value is the text after the last '/', so "A/B/C" gives "C" and "A" gives "A".
			if (!toBeAdded())
			{
				String path = getString("hierarchypath");
				if (path.indexOf('/') == -1)
					setValue("sourceobject", path, 11L);
				else
					setValue("sourceobject", path.substring(path.lastIndexOf('/')+1), 11L);

			}
		}
		catch (RemoteException re)
		{
			// init() may only throw MXException, so the remote failure is rewrapped.
			throw new MXSystemException("system", "unknownobject");
		}
	}

	@Override
	public void add() throws MXException, RemoteException
	{
		super.add();
		// Needs an owner. The object structure name and hierarchy path are copied from it.
		setValue("intobjectname", getOwner().getString("intobjectname"), 11L);
		String path = getOwner().getString("hierarchypath");
		setValue("hierarchypath", path, 11L);
		if (path.indexOf('/') == -1)
			setValue("sourceobject", path , 11L);
		else
			setValue("sourceobject", path.substring(path.lastIndexOf('/')+1), 11L);
	}

	/**
	 * A change to a map row is reported as a change to its owner.
	 */
	@Override
	public void modify() throws MXException, RemoteException{
		//modify the owner of this object
		if (getOwner() != null)
			 ((Mbo)getOwner()).modify();
		}

}
