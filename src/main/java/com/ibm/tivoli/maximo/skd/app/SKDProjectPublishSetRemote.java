/*
 * Remote set interface that declares nothing beyond MboSetRemote.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

public interface SKDProjectPublishSetRemote extends MboSetRemote {

}
