package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;

/**
 * Activity properties for Maximo.
 */
public class MXActivityPropertyInfo extends MXGanttPropertyInfo implements IMXActivityPropertyInfo, Serializable {

}
