package com.ibm.tivoli.maximo.slroute;

import psdi.mbo.MboRemote;

/**
 * Remote interface of a route (SLROUTE).
 */
public interface SLRouteRemote extends MboRemote
{
}
