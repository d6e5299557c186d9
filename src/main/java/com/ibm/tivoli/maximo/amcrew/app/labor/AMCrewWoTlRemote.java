package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.MboRemote;

/**
 * Remote interface of a crew tool row of a labor entry by crew (AMCREWWOTL).
 */
public interface AMCrewWoTlRemote extends MboRemote
{
}
