/*
 * Remote interface for the extension media type object, declaring no extra methods.
 */
package com.ibm.tivoli.maximo.oslc.provider.app.provider;

import psdi.mbo.MboRemote;

public interface OslcExtensionMediatypeRemote extends MboRemote {
}
