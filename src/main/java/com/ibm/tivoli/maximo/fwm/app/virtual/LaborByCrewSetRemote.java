/*
 * Remote interface for the labor-by-crew set; it declares no methods of its own.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface LaborByCrewSetRemote extends NonPersistentMboSetRemote {
}
