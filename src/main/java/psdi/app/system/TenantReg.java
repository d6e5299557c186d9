package psdi.app.system;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.UUID;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.CipherPlusBase64;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A registered tenant (TENANTREG row).
 */
public class TenantReg extends Mbo implements TenantRegRemote
{
	public TenantReg(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Gives the admin user of a new tenant a first password (MAXUSER.PASSWORD, encrypted as the
	 * security service reads it) and mails it to the tenant's address; a mail failure is the error
	 * emailError.
	 */
	public static void setPassword(TenantInfo tenantInfo, UserInfo userInfo) throws MXException, RemoteException
	{
		String password = UUID.randomUUID().toString().substring(0, 12);
		DBManager dbm = MXServer.getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement("update maxuser set password = ? where userid = ? and tenantid = ?");
			try
			{
				ps.setString(1, CipherPlusBase64.encrypt(password, false));
				ps.setString(2, tenantInfo.getUserID());
				ps.setInt(3, tenantInfo.getTenantID());
				ps.executeUpdate();
				con.commit();
			}
			finally
			{
				ps.close();
			}
		}
		catch (Exception e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
		try
		{
			MXServer.sendEMail(tenantInfo.getEmailAddress(), MXServer.getMXServer().getProperty("mxe.adminEmail"),
					"Tenant " + tenantInfo.getTenantCode(),
					"User " + tenantInfo.getLoginID() + ", password " + password);
		}
		catch (Exception e)
		{
			throw new MXApplicationException("tenantreg", "emailError", e);
		}
	}
}
