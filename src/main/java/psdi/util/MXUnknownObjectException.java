package psdi.util;

/**
 * An object name is not in the data dictionary (MAXOBJECT), e.g. an optional part that is not installed.
 */
public class MXUnknownObjectException extends MXApplicationException
{
	public MXUnknownObjectException(String errorGroup, String errorKey)
	{
		super(errorGroup, errorKey);
	}

	public MXUnknownObjectException(String errorGroup, String errorKey, Object[] params)
	{
		super(errorGroup, errorKey, params);
	}

	public MXUnknownObjectException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}

	public MXUnknownObjectException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup, errorKey, params, detail);
	}
}
