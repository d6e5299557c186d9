package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;

/**
 * The description of a property of a Gantt object (the base of the activity and constraint
 * property descriptions).
 */
public class MXGanttPropertyInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
