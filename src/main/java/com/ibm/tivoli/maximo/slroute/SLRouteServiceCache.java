package com.ibm.tivoli.maximo.slroute;

/**
 * Data the route service may keep between the calls that build one dispatching model
 * (getModel, getModelForResource, getSKDProjectResources). It holds nothing yet.
 */
public class SLRouteServiceCache
{
}
