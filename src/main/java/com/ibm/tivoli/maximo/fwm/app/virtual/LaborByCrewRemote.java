/*
 * Remote interface for the non-persistent labor-by-crew record; it declares no methods of its own.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface LaborByCrewRemote extends NonPersistentMboRemote {
}
