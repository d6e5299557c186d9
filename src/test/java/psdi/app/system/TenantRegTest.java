package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Tenant registration (TENANTREG): a new tenant whose database user id is already taken is refused
 * before anything is created.
 */
public class TenantRegTest
{
	@Test
	public void takenDbUserIdIsRefused() throws Exception
	{
		MXServer server = TestServer.get();
		SecurityService security = (SecurityService) server.lookup("SECURITY");
		MboSetRemote tenants = server.getMboSet("TENANTREG", security.getSystemUserInfo());
		MboRemote tenant = tenants.add();
		tenant.setValue("tenantid", 5);
		tenant.setValue("tenantcode", "GAMMA");
		tenant.setValue("tenantdbuserid", "icacme");
		tenant.setValue("adminusergroup", "GADMIN");
		tenant.setValue("allusergroup", "GALL");
		tenant.setValue("newusergroup", "GNEW");
		try
		{
			tenants.save();
			fail("a taken database user id must be refused");
		}
		catch (MXApplicationException e)
		{
			assertEquals("tenantDbUserIdUnavailable", e.getErrorKey());
			assertEquals("The database user ID is already taken.", e.getMessage());
		}
		assertEquals(3L, ((Number) TestServer.sql("select count(*) from tenantreg")).longValue());
	}
}
