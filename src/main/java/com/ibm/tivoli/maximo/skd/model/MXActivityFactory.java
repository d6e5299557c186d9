/*
 * Creates an activity covering a given time interval.
 */
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvTimeInterval;

/**
 * Activity factory for Maximo.
 */

public interface MXActivityFactory {

    public MXActivity createActivity(IlvTimeInterval interval);

}
