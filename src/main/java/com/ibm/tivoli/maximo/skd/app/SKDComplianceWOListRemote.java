package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDComplianceWOList.
 */
public interface SKDComplianceWOListRemote extends MboRemote
{
}
