/*
 * Remote type for the labor set; it adds nothing to MboSetRemote.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboSetRemote;

public interface AMCrewLabUnRestrictedSetRemote extends MboSetRemote{

}
