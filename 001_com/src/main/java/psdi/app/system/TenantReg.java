package psdi.app.system;

import java.rmi.RemoteException;
import java.util.UUID;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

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
	 * Gives the admin user of a new tenant a first password and mails it to the tenant's
	 * address; a mail failure is the error emailError.
	 */
	public static void setPassword(TenantInfo tenantInfo, UserInfo userInfo) throws MXException, RemoteException
	{
		String password = UUID.randomUUID().toString().substring(0, 12);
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
