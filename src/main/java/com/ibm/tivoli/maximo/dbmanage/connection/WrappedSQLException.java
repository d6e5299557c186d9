/*
 * Wraps any exception as an SQLException that also carries a message group, key and parameters for
 * MaximoSQLException. toString builds its text through MaximoMessage from those values instead of
 * the wrapped exception's message.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.MaximoSQLException;

import java.sql.SQLException;

/**
 * wraps another exception in a "Maximo" wrapped mechanism
 */
public class WrappedSQLException extends SQLException implements MaximoSQLException {

	Exception wrapped;
	String errorGroup;
	String errorKey;
	Object[] params;

	public WrappedSQLException(Exception wrapped) {
		// The single-argument form uses the scriptrun group, the WrappedSQLException key and no
		// parameters.
		this("scriptrun", "WrappedSQLException", null, wrapped);
	}

	public WrappedSQLException(String errorGroup,
			String errorKey,
			Object[] params,
			Exception wrapped) {
		super(wrapped);
		this.wrapped = wrapped;
		this.errorGroup = errorGroup;
		this.errorKey = errorKey;
		this.params = params;
	}

	public int getErrorCode() {
		// Only a wrapped SQLException supplies a vendor error code; any other wrapped exception
		// yields 0.
		if (wrapped instanceof SQLException) {
			return ((SQLException) wrapped).getErrorCode();
		}
		return 0;
	}

	public String toString() {
		return MaximoMessage.getMaximoMessage().getMessage(this);
	}

	public String getDefaultMessage() {
		return "Caught SQL Exception";
	}

	public String getErrorGroup() {
		return errorGroup;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public Object[] getParameters() {
		return params;
	}
}
