/*
 * Signals a failed projection as an MXApplicationException under the "plussgis" group and
 * "projection_error" key.
 */
package psdi.appng.plussgis.exception;

import psdi.util.MXApplicationException;

/**
 * Issues during Coordinate Transformation.
 *
 */
public class ProjectOperationException  extends MXApplicationException {

	private static final long serialVersionUID = -494640293716633477L;

	/**
	 * Every constructor uses that same group and key, so callers vary only the message parameters,
	 * the cause, or both.
	 */
	public ProjectOperationException(final Object[] params) {
		super("plussgis", "projection_error",params);
	}
	
	public ProjectOperationException(Throwable t) {
		super("plussgis", "projection_error",t);
	}
	
	public ProjectOperationException(Object [] p, Throwable t) {
		super("plussgis","projection_error",p,t);
	}
	

}
