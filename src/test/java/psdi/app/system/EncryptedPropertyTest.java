/*
 * Adds a MAXPROP row flagged encrypted, saves it and reloads that property into the server cache.
 * It then compares the value the server returns with the raw columns: the clear column must be
 * null, and the binary column, read as UTF-8 text, must not contain the clear text.
 */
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
 * The value of a property marked ENCRYPTED is stored encrypted in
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
		prop.setValue("propname", "mxe.test.secret");
		prop.setValue("description", "Test secret");
		prop.setValue("encrypted", true);
		prop.setValue("disppropvalue", "s3cret-value");
		props.save();
		// Without this reload, getProperty would be read before the cache knows the new property.
		server.reloadMaximoCache("MAXPROP", "mxe.test.secret", true);

		assertEquals("s3cret-value", server.getProperty("mxe.test.secret"));
		assertNull(TestServer.sql("select propvalue from maxpropvalue where propname = 'mxe.test.secret'"));
		// The encrypted column is read as bytes; decoding it as UTF-8 only serves the substring
		// check below.
		String stored = new String((byte[]) TestServer.sql("select encryptedvalue from maxpropvalue where propname = 'mxe.test.secret'"), "UTF-8");
		assertTrue(stored, !stored.contains("s3cret"));
	}
}
