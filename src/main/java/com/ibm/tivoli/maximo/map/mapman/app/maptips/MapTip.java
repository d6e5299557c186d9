package com.ibm.tivoli.maximo.map.mapman.app.maptips;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A map tip template (MAPTIP): the HTML shown for a record of its object on a map, with ${attribute}
 * place holders.
 */
public class MapTip extends Mbo implements MapTipRemote
{
	public MapTip(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
