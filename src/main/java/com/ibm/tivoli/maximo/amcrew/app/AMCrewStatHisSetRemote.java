package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for the AMCrew status history set.
 */
public interface AMCrewStatHisSetRemote extends MboSetRemote
{

}
