package psdi.util;

import psdi.mbo.MaxMessage;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/**
 * Base of the server's checked exceptions. An exception names a message by its group and key
 * (a row of MAXMESSAGES) and may carry parameters for the {0}, {1}... places of the text and
 * the Throwable that caused it (the detail).
 *
 * getMessage() gives the text of the message in the base language through the server's
 * message cache, with the parameters put in. Before the server is up, or when the message
 * is unknown, it gives "group#key".
 */
public class MXException extends Exception
{
	private String errorGroup = null;
	private String errorKey = null;
	private Object[] params = null;
	private Throwable detail = null;

	public MXException(String errorGroup, String errorKey)
	{
		this(errorGroup, errorKey, null, null);
	}

	public MXException(String errorGroup, String errorKey, Object[] params)
	{
		this(errorGroup, errorKey, params, null);
	}

	public MXException(String errorGroup, String errorKey, Throwable detail)
	{
		this(errorGroup, errorKey, null, detail);
	}

	public MXException(String errorGroup, String errorKey, Object[] params, Throwable detail)
	{
		super(errorGroup + "#" + errorKey, detail);
		this.errorGroup = errorGroup;
		this.errorKey = errorKey;
		this.params = params;
		this.detail = detail;
	}

	public String getErrorGroup()
	{
		return errorGroup;
	}

	public String getErrorKey()
	{
		return errorKey;
	}

	public Object[] getParameters()
	{
		return params;
	}

	/** The Throwable this exception was raised for, or null. */
	public Throwable getDetail()
	{
		return detail;
	}

	/**
	 * The message text from MAXMESSAGES with the parameters filled in, or "group#key" when the
	 * server is not running or has no such message.
	 */
	public String getMessage()
	{
		try
		{
			MXServer server = MXServer.getMXServer();
			if (server != null && server.getMaxMessageCache() != null)
			{
				MaxMessage msg = server.getMaxMessageCache().getMaxMessage(errorGroup, errorKey);
				if (msg != null && msg.getValue() != null)
				{
					return params == null ? msg.getMessage() : msg.getMessage(params);
				}
			}
		}
		catch (Throwable t)
		{
			// no text to be had: fall back to the group and key
		}
		return errorGroup + "#" + errorKey;
	}

	public String getLocalizedMessage()
	{
		return getMessage();
	}

	/**
	 * The message text in the language of the user of the set, as getMessage() gives it in the
	 * base language.
	 */
	public String getMessage(MboSetRemote userSet)
	{
		try
		{
			MaxMessage msg = MXServer.getMXServer().getMaxMessageCache().getMaxMessage(errorGroup, errorKey, userSet.getUserInfo());
			if (msg != null && msg.getValue() != null)
			{
				return params == null ? msg.getMessage() : msg.getMessage(params);
			}
		}
		catch (Throwable t)
		{
			// no text in that language: as getMessage()
		}
		return getMessage();
	}
}
