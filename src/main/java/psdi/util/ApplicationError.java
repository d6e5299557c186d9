/*
 * Pairs an MXException with a numeric id drawn from a JVM-wide counter, so two wrappers of the
 * same exception still compare unequal.
 */
package psdi.util;

import java.io.Serializable;

/**
 * An object that wraps an MXException and provides a unique identifier for that error
 * 
 */
public class ApplicationError  implements Serializable
{
	private static final long serialVersionUID = 3637449911615514847L;
	private static long lastErrorId=0;
	
	private MXException exception;
	private long errorId;
	
	public ApplicationError(MXException exception) {
		this.exception=exception;
		this.errorId=getNextId();		
	}
	
	public MXException getException() {
		return exception;
	}

	public long getErrorId() {
		return errorId;
	}
	
	private static synchronized long getNextId() {
		// The post-increment returns the old value, so ids start at 0. Being synchronized keeps
		// concurrent constructors from receiving the same id.
		return lastErrorId++;
	}
	
	
	public boolean equals(Object obj) {
		if(obj instanceof ApplicationError) {
			return ((ApplicationError)obj).errorId == this.errorId;
		}
		return false;
	}
}
