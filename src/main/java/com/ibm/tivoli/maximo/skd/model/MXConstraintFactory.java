package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvConstraintType;

/**
 * Constraint factory for Maximo.
 */

public interface MXConstraintFactory {

	/**
	 * Returns a new <code>MXConstraint</code> that holds references to the
	 * given activities, with the given settings.
	 */
	public MXConstraint createConstraint(MXActivity fromActivity,
			MXActivity toActivity, IlvConstraintType type);

}
