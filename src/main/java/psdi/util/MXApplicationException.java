package psdi.util;

/**
 * An error in what a user or a caller asked for: bad input, a rule of the application,
 * named by a message group and key (see MXException).
 */
public class MXApplicationException extends MXException
{
	public MXApplicationException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXApplicationException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXApplicationException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXApplicationException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
