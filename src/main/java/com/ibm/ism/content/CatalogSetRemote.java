package com.ibm.ism.content;

import psdi.mbo.MboSetRemote;

/**
 * 
 * A Set of CatalogMbo to hold all Content elements as a container. 
 * No special methods or data members here.
 */
public interface CatalogSetRemote extends MboSetRemote {
}
