package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * One row of the non-persistent key map editor (OSLCKEYMAP): a target=source pair of a key map, or
 * a searchable attribute of a resource. OslcKeyMapSet fills and reads the rows.
 */
public class OslcKeyMap extends NonPersistentMbo implements NonPersistentMboRemote
{
	public OslcKeyMap(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
