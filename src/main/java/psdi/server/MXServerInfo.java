package psdi.server;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * What a server tells about itself to the other members of its bus.
 */
public class MXServerInfo implements Serializable
{
	static final long serialVersionUID = -6424518620251361475L;

	private final boolean useAppServerSecurity;
	private final boolean allowLocalObjects;

	MXServerInfo(boolean useAppServerSecurity, boolean allowLocalObjects)
	{
		this.useAppServerSecurity = useAppServerSecurity;
		this.allowLocalObjects = allowLocalObjects;
	}

	/**
	 * The info of the server running in this JVM, or null when none is started.
	 */
	public static MXServerInfo getMXServerInfo() throws RemoteException
	{
		MXServer server = MXServer.getMXServer();
		return server == null ? null : server.getMXServerInfo();
	}

	public boolean isRunning() throws RemoteException
	{
		MXServer server = MXServer.getMXServer();
		return server != null && server.isMxserverStarted();
	}

	/**
	 * mxe.useAppServerSecurity: users are signed in by the application server, not by MAXUSER.
	 */
	public boolean useAppServerSecurity()
	{
		return useAppServerSecurity;
	}

	/**
	 * mxe.allowLocalObjects: clients in the same JVM get the objects themselves, not remote stubs.
	 */
	public boolean allowLocalObjects()
	{
		return allowLocalObjects;
	}
}
