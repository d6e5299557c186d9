package psdi.util;

/**
 * A record or object that was asked for by its key does not exist.
 */
public class MXObjectNotFoundException extends MXApplicationException
{
	public MXObjectNotFoundException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXObjectNotFoundException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXObjectNotFoundException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXObjectNotFoundException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
