package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface for OSLCQuery, a saved query of an OSLC resource. It adds nothing to MboRemote.
 */
public interface OSLCQueryRemote extends MboRemote {
}
