/*
 * Remote interface for the namespace prefix set, adding nothing to MboSetRemote.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboSetRemote;

public interface OslcNSPrefixSetRemote extends MboSetRemote
{
}
