package com.ibm.tivoli.maximo.map.mapman.app.maptips;

import psdi.mbo.MboRemote;

/**
 * Remote interface of a map tip template (MAPTIP).
 */
public interface MapTipRemote extends MboRemote
{
}
