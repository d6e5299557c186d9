/*
 * An MXException subtype for email parse failures, whose shorter constructors default params and
 * cause to null.
 */
package psdi.common.emailstner;

import psdi.util.MXException;

public class LSNRParseException extends MXException
{
	public LSNRParseException(String errorGroup, String errorKey)
    {
        this(errorGroup, errorKey, null, null);
    }

    public LSNRParseException(String errorGroup, String errorKey, Throwable cause)
    {
        this(errorGroup, errorKey, null, cause);
    }

    public LSNRParseException(String errorGroup, String errorKey, Object params[])
    {
        this(errorGroup, errorKey, params, null);
    }

    public LSNRParseException(String errorGroup, String errorKey, Object params[], Throwable cause)
    {
        super(errorGroup, errorKey, params, cause);
    }
}
