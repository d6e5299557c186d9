/*
 * Carries a failure code, plus an optional message group, message key and string parameters, for
 * reporting a failed coordinate read.
 */
package psdi.appng.plussgis.helper;

/*Exception to pass the error information on from the coordinate read function */
public class AutoCreateException extends Exception {
	
	public static enum AutoCreateErrorCode {MISSING_CONFIGURATION,
		UNKNOWNEXCEPTION}

	private static final long serialVersionUID = 1L;
	private AutoCreateErrorCode errorCode;
	private String errorKey;
	private String errorGroup;
	/**
	 * Starts as an empty array, so there are no parameters by default; the four-argument
	 * constructor replaces it with whatever array it is given, null included.
	 */
	private String[] params = new String[0];
	public String[] getParams() {
		return params;
	}
	public void setParams(String[] params) {
		this.params = params;
	}
	public String getErrorKey() {
		return errorKey;
	}
	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}
	public String getErrorGroup() {
		return errorGroup;
	}
	public void setErrorGroup(String errorGroup) {
		this.errorGroup = errorGroup;
	}
	public AutoCreateException(AutoCreateErrorCode errorCode,String errorGroup,String errorKey,String[] params) {
		this.errorCode = errorCode;
		this.errorKey = errorKey;
		this.errorGroup = errorGroup;
		this.params = params;
		
	}

	
	
	/**
	 * Sets only the code, so the group and key stay null and the parameters stay empty.
	 */
	public AutoCreateException(AutoCreateErrorCode errCode) {
		errorCode = errCode;
	}
	
	public AutoCreateErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(AutoCreateErrorCode errorCode) {
		this.errorCode = errorCode;
	}
	
}
