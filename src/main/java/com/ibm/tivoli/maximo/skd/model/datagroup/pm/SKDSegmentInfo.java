package com.ibm.tivoli.maximo.skd.model.datagroup.pm;

import java.io.Serializable;

/**
 * One forecast segment of a PM activity (kept by forecast sequence number).
 */
public class SKDSegmentInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
}
