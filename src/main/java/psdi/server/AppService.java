package psdi.server;

import java.rmi.RemoteException;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Base of the services named in MAXSERVICE. MXServer makes each one with its (MXServer)
 * constructor, then calls init(). A service is also the server of the sets of its own objects,
 * so their Mbos can reach it through getMboServer().
 */
public class AppService implements AppServiceRemote, MboServerInterface
{
	protected MXServer mxServer = null;
	private String name = null;
	private boolean running = false;

	public AppService() throws RemoteException
	{
		mxServer = MXServer.getMXServer();
	}

	public AppService(MXServer mxServer) throws RemoteException
	{
		this.mxServer = mxServer;
	}

	/**
	 * Called once by MXServer after all services are made; subclasses start their work here.
	 */
	public void init()
	{
		running = true;
	}

	public boolean isRunning()
	{
		return running;
	}

	public MXServer getMXServer()
	{
		return mxServer;
	}

	/**
	 * The MAXSERVICE.SERVICENAME this service was started under.
	 */
	public String getName()
	{
		return name;
	}

	void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The logger of this service: maximo.service.NAME.
	 */
	public MXLogger getServiceLogger()
	{
		return MXLoggerFactory.getLogger("maximo.service." + name);
	}

	public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException
	{
		return getMaximoDD().createMboSet(objectName, userInfo, this);
	}

	public MaximoDD getMaximoDD()
	{
		return mxServer.getMaximoDD();
	}

	public MaxVarServiceRemote getMaxVar() throws RemoteException
	{
		return mxServer.getMaxVar();
	}

	public ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException
	{
		return mxServer.getProfile(userInfo);
	}
}
