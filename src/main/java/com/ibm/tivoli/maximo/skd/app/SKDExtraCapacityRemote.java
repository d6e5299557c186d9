/*
 * Remote record interface that declares nothing beyond MboRemote.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

public interface SKDExtraCapacityRemote extends MboRemote {
}
