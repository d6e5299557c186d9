/*
 * Remote type for the tool set; it adds nothing to MboSetRemote.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboSetRemote;

public interface AMCrewToolUnRestrictedSetRemote extends MboSetRemote{

}
