package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;

/**
 * Constraint properties for Maximo.
 */
public class MXConstraintPropertyInfo extends MXGanttPropertyInfo implements
		IMXConstraintPropertyInfo, Serializable {

}
