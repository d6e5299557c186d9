package psdi.app.system;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MaxRecordLockService extends AppService implements
		MaxRecordLockServiceRemote

{

	private boolean allowRecordLocking = false;

	public MaxRecordLockService() throws RemoteException
	{
		super();
	}

	public MaxRecordLockService(MXServer server) throws RemoteException
	{

		super(server);
	}

	@Override
	public void init()
	{
		super.init();
		try
		{
			// The flag is set only after the reset succeeds.
			// Every lock row is deleted when the service starts, so no record lock outlives a
			// restart.
			resetRecordLockTable();
			allowRecordLocking = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MXSystemException mex = new MXSystemException("server",
					"CriteriaError", e);
			System.out.println(mex.getMessage());

		}
	}

	public boolean isRecordLockingAllowed() throws MXException, RemoteException
	{
		return allowRecordLocking;
    }


	public void resetRecordLockTable() throws MXException,
			RemoteException
	{
		Connection connection = null;
		DBManager dbManager = this.mxServer.getDBManager();
		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = mxServer.getSystemUserInfo();
		connection = dbManager.getConnection(userInfo.getConnectionKey());

		PreparedStatement stmt = null;
		try
		{
			stmt = connection.prepareStatement(
					"delete from maxrecordlock");
			stmt.executeUpdate();
			connection.commit();
			// The cache is refreshed only after the delete succeeds. On failure a rollback is
			// tried and the exception is passed to the caller.
			refreshRecordLockCache();
			return;
		}
		catch (Exception ex)
		{

			try
			{
				if (connection != null)
				{
					connection.rollback();
				}
			}
			catch (Exception ex1)
			{
			}
			throw new MXSystemException("server", "CriteriaError", ex);
		}
		finally
		{

			try
			{
				if (stmt != null) stmt.close();
			}
			catch (Exception ex1)
			{
			}

			if (connection != null)
			{
				// Released in finally by the system user's connection key, on both success and
				// failure.
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}


	public MaxRecordLockCache getRecordLockCache() throws MXException,
			RemoteException
	{
		return MaxRecordLockCache.getInstance();
	}


	public void refreshRecordLockCache() throws MXException, RemoteException
	{
		MaxRecordLockCache rlc = MaxRecordLockCache.getInstance();
		rlc.reload();

	}

}
