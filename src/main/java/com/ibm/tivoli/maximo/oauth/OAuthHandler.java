package com.ibm.tivoli.maximo.oauth;

import psdi.iface.router.BaseRouterHandler;

/**
 * Base of the router handlers of end points that sign their requests with OAuth. The OSLC consumer
 * tells OAuth end points by this type.
 */
public abstract class OAuthHandler extends BaseRouterHandler
{
}
