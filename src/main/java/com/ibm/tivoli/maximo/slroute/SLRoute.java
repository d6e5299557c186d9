package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A route (SLROUTE): the work day of one labor or crew, with its start and end locations.
 */
public class SLRoute extends Mbo implements SLRouteRemote
{
	public SLRoute(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
