package psdi.appng.plussgis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.appng.plussgis.helper.LinkUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXAccessException;

/**
 * With one feature object for GISPOLE, a user without its option
 * PLUSS-GISADMIN-<id> can not link a pole to an asset, neither through a set of application ASSET
 * nor through a set with no application (MXServer.getMboSet).
 */
public class LinkAccessTest
{
	@Test
	public void linkWithoutTheFeatureOptionIsRefused() throws Exception
	{
		TestServer.get();
		UserInfo ui = MXServer.getMXServer().getSystemUserInfo();
		TestServer.sql("insert into plussfeatureobject (objectname, description, plussfeatureobjectid) values ('GISPOLE', 'GIS pole', 27001)");
		try
		{
			MboRemote pole = MXServer.getMXServer().getMboSet("GISPOLE", ui).add();
			MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", ui);
			refused(pole, assets.add());
			assets.setApp("ASSET");
			refused(pole, assets.add());
		}
		finally
		{
			TestServer.sql("delete from plussfeatureobject where plussfeatureobjectid = 27001");
		}
	}

	private static void refused(MboRemote pole, MboRemote asset) throws Exception
	{
		try
		{
			LinkUtil.linkFeature(pole, asset);
			fail("linked without PLUSS-GISADMIN-27001");
		}
		catch (MXAccessException e)
		{
			assertEquals("notauthorized", e.getErrorKey());
		}
	}
}
