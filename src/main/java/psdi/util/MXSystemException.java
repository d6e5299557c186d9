package psdi.util;

/**
 * An error of the system itself: the database, a missing class, a remote call,
 * named by a message group and key (see MXException).
 */
public class MXSystemException extends MXException
{
	public MXSystemException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXSystemException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXSystemException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXSystemException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
