package com.ibm.tivoli.maximo.dbmanage;

/**
 * This interface allows an exception to carry a MAXMESSAGES group and key without
 * extending MXException.  The MaximoMessage class recognizes this exception and looks
 * up the message details as needed.
 */
public interface MaximoSQLException {

	public abstract String getErrorGroup();

	public abstract String getErrorKey();
	
	public abstract Object[] getParameters();

	public abstract String getDefaultMessage();

	/**
	 * MaximoMessage appends this cause's message after the main one.
	 */
	public abstract Throwable getCause();

}
