package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for OSLCQuerySet. It adds nothing to MboSetRemote.
 */
public interface OSLCQuerySetRemote extends MboSetRemote {
}
