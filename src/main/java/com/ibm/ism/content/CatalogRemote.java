package com.ibm.ism.content;

import psdi.mbo.MboRemote;

/**
 * 
 * A remote interface defining ISM content catalogue.
 * It declares no methods of its own.
 */
public interface CatalogRemote extends MboRemote {
}
