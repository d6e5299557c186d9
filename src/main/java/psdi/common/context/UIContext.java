package psdi.common.context;

/**
 * The user-interface context of the current request. The web client that would make one is not
 * part of this program, so no thread has a context: callers get null and treat the call as not
 * coming from the user interface.
 */
public class UIContext
{
	private UIContext()
	{
	}

	/** The context of this thread: always null here (no web client). */
	public static UIContext getCurrentContext()
	{
		return null;
	}

	/** The request comes from the list tab of an application. */
	public boolean isFromListTab()
	{
		return false;
	}
}
