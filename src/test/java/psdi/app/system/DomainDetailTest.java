/*
 * Checks the child rows of domains through MAXDOMAIN relationships in a single test. It inserts a
 * table domain and a crossover domain with SQL, adds a table row to each, tries to add copy rows
 * under both, and then adds a value condition to the table domain. SQL reads after each save
 * confirm what was stored.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Domain detail rows: a crossover domain's copy rows (CrossoverDomainSet) hang under its table
 * row and take the domain's id; a value condition names an existing object (FldObjectName).
 */
public class DomainDetailTest
{
	/**
	 * Opens a new MAXDOMAIN set on every call, so rows returned by earlier calls are not replaced
	 * by a later query.
	 */
	private static MboRemote domain(String id) throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		domains.setWhere("domainid = '" + id + "'");
		return domains.getMbo(0);
	}

	@Test
	public void addsTableCrossoverAndConditionRows() throws Exception
	{
		TestServer.sql("insert into maxdomain (domainid, description, domaintype, maxtype, length, scale, internal, maxdomainid) values "
			+ "('H15USERS', 'Users', 'MAXTABLE', 'UPPER', 30, 0, 0, 10901), ('H15PERSON', 'Person of a user', 'CROSSOVER', 'UPPER', 30, 0, 0, 10902)");
		MboRemote users = domain("H15USERS");
		MboSetRemote rows = users.getMboSet("MAXTABLEDOMAIN");
		MboRemote row = rows.add();
		// The new table row takes its domain id from the parent domain before any field is set.
		assertEquals("H15USERS", row.getString("domainid"));
		row.setValue("objectname", "MAXUSER");
		row.setValue("validtnwhereclause", "userid = :userid");
		rows.save();
		try
		{
			// Under a MAXTABLE domain, adding a copy row is refused with notauthorized.
			row.getMboSet("CROSSOVERDOMAIN").add();
			fail("copy row added under a table domain");
		}
		catch (MXApplicationException e)
		{
			assertEquals("notauthorized", e.getErrorKey());
		}

		MboRemote person = domain("H15PERSON");
		// The crossover domain reaches its table row through a relationship of its own, and copy
		// rows added under that row take the crossover domain's id.
		MboSetRemote prow = person.getMboSet("MAXTABLEDOMAINFORCROSSOVER");
		MboRemote table = prow.add();
		table.setValue("objectname", "MAXUSER");
		table.setValue("validtnwhereclause", "userid = :userid");
		MboSetRemote copies = table.getMboSet("CROSSOVERDOMAIN");
		MboRemote copy = copies.add();
		assertEquals("H15PERSON", copy.getString("domainid"));
		copy.setValue("sourcefield", "PERSONID");
		copy.setValue("destfield", "PERSONID");
		// A single save on the table-row set also stores the copy row added under it, as the SQL
		// read of destfield shows.
		prow.save();
		assertEquals("PERSONID", TestServer.sql("select destfield from crossoverdomain where domainid = 'H15PERSON'"));

		MboSetRemote conds = users.getMboSet("MAXDOMVALCOND");
		MboRemote cond = conds.add();
		cond.setValue("valueid", "MAXADMIN");
		try
		{
			cond.setValue("objectname", "NOSUCHOBJECT");
			fail("unknown object accepted");
		}
		catch (MXApplicationException e)
		{
			// FldObjectName: the object must exist
		}
		// After the refused object name the condition row is still usable and takes an object that
		// exists.
		cond.setValue("objectname", "MAXUSER");
		conds.save();
		assertEquals("MAXUSER", TestServer.sql("select objectname from maxdomvalcond where domainid = 'H15USERS'"));
	}
}
