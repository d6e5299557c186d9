/*
 * Runs one test that touches four system sets in turn: MAXVARTYPE, MAXSEQUENCE, DBCONNECTIONSTAT
 * and MAXROWSTAMP. It checks the row class where it can and saves one change through each set. The
 * SQL checks for the last three come together at the end, after all four saves.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The plain system sets: variable types, sequences, row stamps and connection statistics are
 * read and written through their own set classes.
 */
public class PlainSystemSetsTest
{
	@Test
	public void readsAndWritesThePlainSets() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote types = server.getMboSet("MAXVARTYPE", server.getSystemUserInfo());
		types.setWhere("varname = 'ADMINGROUP'");
		// The instanceof checks show that these sets build MaxVarType and MaxSequence rows rather
		// than generic ones.
		assertTrue(types.getMbo(0) instanceof MaxVarType);
		types.getMbo(0).setValue("description", "Changed");
		types.save();
		assertEquals("Changed", TestServer.sql("select description from maxvartype where varname = 'ADMINGROUP'"));

		MboSetRemote seqs = server.getMboSet("MAXSEQUENCE", server.getSystemUserInfo());
		MboRemote seq = seqs.add();
		assertTrue(seq instanceof MaxSequence);
		seq.setValue("tbname", "MAXVARTYPE");
		seq.setValue("name", "MAXVARTYPEID");
		seq.setValue("sequencename", "MAXSEQ");
		seqs.save();

		// The cast is needed to reach setTenant, which is called on the set before the row is
		// added.
		DBConnectionStatSet stats = (DBConnectionStatSet) server.getMboSet("DBCONNECTIONSTAT", server.getSystemUserInfo());
		stats.setTenant(0);
		MboRemote stat = stats.add();
		stat.setValue("userid", "MAXADMIN");
		stat.setValue("connections", 2);
		stats.save();

		MboSetRemote stamps = server.getMboSet("MAXROWSTAMP", server.getSystemUserInfo());
		stamps.add().setValue("tbname", "MAXVARTYPE");
		stamps.save();
		// A count of exactly 1 relies on no earlier MAXSEQUENCE row naming MAXVARTYPE.
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from maxsequence where tbname = 'MAXVARTYPE'")).longValue());
		assertEquals(2, ((Number) TestServer.sql("select connections from dbconnectionstat where userid = 'MAXADMIN'")).intValue());
		assertEquals(1L, ((Number) TestServer.sql("select count(*) from maxrowstamp where tbname = 'MAXVARTYPE'")).longValue());
	}
}
