package psdi.util;

/**
 * A warning: the work was done, but the user should be told. Sets collect them with addWarning.
 */
public class MXApplicationWarningException extends MXApplicationException
{
	public MXApplicationWarningException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXApplicationWarningException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXApplicationWarningException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXApplicationWarningException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
