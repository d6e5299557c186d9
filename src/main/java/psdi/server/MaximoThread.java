package psdi.server;

import java.rmi.RemoteException;

/**
 * A background thread of the server (a daemon): its work asks isMarkedForShutDown() and stops once
 * the server it was started under has shut down.
 */
public class MaximoThread extends Thread
{
	private final MXServer server;

	public MaximoThread(String name)
	{
		super(name);
		setDaemon(true);
		server = current();
	}

	/**
	 * True once the server this thread was started under is no longer the running one.
	 */
	public boolean isMarkedForShutDown()
	{
		return server == null || current() != server;
	}

	private static MXServer current()
	{
		try
		{
			return MXServer.getMXServer();
		}
		catch (RemoteException e)
		{
			return null;
		}
	}
}
