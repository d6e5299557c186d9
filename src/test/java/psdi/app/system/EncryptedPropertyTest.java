package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Issue 27 item 10: the value of a property marked ENCRYPTED is stored encrypted in
 * ENCRYPTEDVALUE, and getProperty returns it in clear.
 */
public class EncryptedPropertyTest
{
	@Test
	public void encryptedPropertyIsStoredEncryptedAndRead() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote props = server.getMboSet("MAXPROP", server.getSystemUserInfo());
		MboRemote prop = props.add();
		prop.setValue("propname", "mxe.i27.secret");
		prop.setValue("description", "Issue 27 secret");
		prop.setValue("encrypted", true);
		prop.setValue("disppropvalue", "s3cret-value");
		props.save();
		server.reloadMaximoCache("MAXPROP", "mxe.i27.secret", true);

		assertEquals("s3cret-value", server.getProperty("mxe.i27.secret"));
		assertNull(TestServer.sql("select propvalue from maxpropvalue where propname = 'mxe.i27.secret'"));
		String stored = new String((byte[]) TestServer.sql("select encryptedvalue from maxpropvalue where propname = 'mxe.i27.secret'"), "UTF-8");
		assertTrue(stored, !stored.contains("s3cret"));
	}
}
