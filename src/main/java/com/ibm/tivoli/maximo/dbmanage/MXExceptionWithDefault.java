/*
 * An MXException that also carries fallback text, which MaximoMessage formats when no message row
 * exists for its group and key.
 */
package com.ibm.tivoli.maximo.dbmanage;

import psdi.util.MXException;

public class MXExceptionWithDefault extends MXException {

	/**
	 * May be null if a constructor is passed null.
	 */
	protected String defaultMessage = null;
	
	public MXExceptionWithDefault(String errorGroup, String errorKey,
			String defaultMessage) {
		super(errorGroup, errorKey);
		this.defaultMessage = defaultMessage;
	}

	public MXExceptionWithDefault(String errorGroup, String errorKey,
			String defaultMessage, Throwable cause) {
		super(errorGroup, errorKey, cause);
		this.defaultMessage = defaultMessage;
	}

	public MXExceptionWithDefault(String errorGroup, String errorKey,
			String defaultMessage, Object... params) {
		super(errorGroup, errorKey, params);
		this.defaultMessage = defaultMessage;
	}

	public MXExceptionWithDefault(String errorGroup, String errorKey,
			String defaultMessage, Throwable cause, Object... params ) {
		// The parameters go to the superclass before the cause, which is the reverse of this
		// constructor's argument order.
		super(errorGroup, errorKey, params, cause);
		this.defaultMessage = defaultMessage;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}

}
