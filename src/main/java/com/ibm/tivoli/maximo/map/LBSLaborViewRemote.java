package com.ibm.tivoli.maximo.map;

import com.ibm.tivoli.maximo.map.interfaces.LBS;

import psdi.mbo.MboRemote;

/**
 * Remote interface of the labor GPS view LBSLaborView.
 */
public interface LBSLaborViewRemote extends MboRemote, LBS
{
}
