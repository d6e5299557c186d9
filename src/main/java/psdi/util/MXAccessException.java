package psdi.util;

/**
 * The user or caller may not do what was asked (no access to an application, option or record).
 */
public class MXAccessException extends MXApplicationException
{
	public MXAccessException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXAccessException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXAccessException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXAccessException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
