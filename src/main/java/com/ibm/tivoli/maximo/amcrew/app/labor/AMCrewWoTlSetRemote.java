package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface of the crew tool rows of a labor entry by crew (AMCREWWOTL).
 */
public interface AMCrewWoTlSetRemote extends NonPersistentMboSetRemote
{
}
