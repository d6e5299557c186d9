package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface of the crew labor rows of a labor entry by crew (AMCREWWOLAB).
 */
public interface AMCrewWoLabSetRemote extends NonPersistentMboSetRemote
{
}
