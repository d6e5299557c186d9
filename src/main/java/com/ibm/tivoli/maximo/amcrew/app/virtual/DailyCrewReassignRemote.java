/*
 * Remote type for the reassign record; it adds nothing.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface DailyCrewReassignRemote extends NonPersistentMboRemote {

}
