/*
 * Remote interface of the assignment set; declares no members of its own.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import psdi.mbo.MboSetRemote;

public interface WMAssignTmpSetRemote extends MboSetRemote
{

}
