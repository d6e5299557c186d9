/*
 * Remote type for the reassign set; it adds nothing.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboSetRemote;

public interface DailyCrewReassignSetRemote extends MboSetRemote{

}
