package psdi.security;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

import psdi.server.MXServer;
import psdi.util.logging.FixedLoggers;

/**
 * Builds a connection key for system work: each instance gets a fresh UID and the local host
 * address, and in multi-tenant mode the admin login ID and the tenant's database user; otherwise
 * the login name stays empty.
 */
public class SystemConnectionKey extends ConnectionKey implements Serializable
{
  private UID uid = null;
  private static InetAddress inetAddress = null;
  private String loginUser = "";

  public SystemConnectionKey()
  {
    this.uid = new UID();
    super.setUID(this.uid);

    if (MXServer.isMTEnabled())
    {
      try
      {
        int tenantID = MXServer.getTenantContext();

        this.loginUser = MXServer.getMXServer().getProperty("mxe.adminuserid");

        try
        {
          SecurityService secService = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
          setMTDBUser(tenantID, secService.getDBUserNameForTenant(tenantID));
        }
        catch (Exception e)
        {
          // If the DB user lookup throws, the tenant is still recorded, with a null user.
          setMTDBUser(tenantID, null);
        }
      }
      catch (Exception e)
      {
        if (FixedLoggers.MAXIMOLOGGER.isWarnEnabled())
          FixedLoggers.MAXIMOLOGGER.warn(e);
      }
    }

    try
    {
      // The static field caches the host address for all instances; if lookup fails, no address is
      // set.
      if (inetAddress == null)
        inetAddress = InetAddress.getLocalHost();
      super.setInetAddress(inetAddress);
    }
    catch (UnknownHostException uhe)
    {
    }
  }

  @Override
  public String getLoginUserName()
  {
    return this.loginUser;
  }
}
