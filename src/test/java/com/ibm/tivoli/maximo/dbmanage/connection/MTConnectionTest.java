/*
 * Multi-tenancy is on only while the tools' connection is opened: the MTENABLED row is inserted
 * just before getConnection and deleted in a finally right after it. The connection is then cast
 * to MTConnection. Its target context is switched between tenants and the landlord before each
 * read, because the assets helper reads through whichever context is current. A plain insert
 * counts one row for the single target tenant. A prepared insert counts one row per tenant when
 * every tenant but the landlord is targeted. The outer finally deletes the written rows from each
 * tenant schema by name and closes the connection.
 */
package com.ibm.tivoli.maximo.dbmanage.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.ibm.tivoli.maximo.dbmanage.ScriptDBConnect;

import psdi.server.TestServer;

/**
 * The tools' connection with MTENABLED on: a multi-tenant connection whose statements for a
 * tenant run through that tenant's trusted connection, so that each tenant sees only its assets.
 */
public class MTConnectionTest
{
	@Test
	public void eachTenantSeesOnlyItsData() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into maxvars (varname, varvalue, vartype, maxvarsid) values ('MTENABLED', '1', 'SYSTEM', 13999)");
		Connection con;
		try
		{
			con = ScriptDBConnect.getConnection(TestServer.properties());
		}
		finally
		{
			// The delete sits in a finally so that a failed connect still leaves MTENABLED unset
			// for later tests.
			TestServer.sql("delete from maxvars where maxvarsid = 13999");
		}
		// The cast relies on getConnection having returned a multi-tenant connection while
		// MTENABLED was set.
		MTConnection mt = (MTConnection)con;
		try
		{
			mt.setTargetContextByName("ACME");
			Statement st = mt.createStatement();
			// The count is 1 because ACME alone is the target. ACME-1 must already exist in the
			// test data for the list check that follows.
			assertEquals(1, st.executeUpdate("insert into asset (assetnum, siteid, tenantid, assetuid) values ('ACME-2', 'ACME', 3, 13002)"));
			assertEquals(Arrays.asList("ACME-1", "ACME-2"), assets(mt));
			mt.setTargetContextByName("BETA");
			assertEquals(Arrays.asList("BETA-1"), assets(mt));
			mt.setTargetContextByName("landlord");
			// A row written through the ACME tenant must not show through the landlord context.
			assertFalse(assets(mt).contains("ACME-2"));
			// a reader parameter reaches the statement of every tenant whole
			List<MTContext> tenants = new ArrayList<MTContext>(mt.getTenantContexts());
			// The landlord is removed so that only tenants are targets. The count of 2 asserted
			// below means two tenants, ACME and BETA, remain.
			tenants.remove(MTContext.LANDLORD);
			mt.setTargetContexts(tenants);
			PreparedStatement ps = mt.prepareStatement("insert into asset (assetnum, siteid, assetuid) values (?, 'MT', 13003)");
			ps.setCharacterStream(1, new StringReader("STREAMED"));
			// The count of 2 is one inserted row per target tenant.
			assertEquals(2, ps.executeUpdate());
			ps.close();
			mt.setTargetContextByName("ACME");
			assertTrue(assets(mt).contains("STREAMED"));
			mt.setTargetContextByName("BETA");
			assertTrue(assets(mt).contains("STREAMED"));
		}
		finally
		{
			// Cleanup names each tenant's schema explicitly rather than going through a tenant
			// context.
			TestServer.sql("delete from icacme.asset where assetnum in ('ACME-2', 'STREAMED')");
			TestServer.sql("delete from icbeta.asset where assetnum = 'STREAMED'");
			con.close();
		}
	}

	/**
	 * Lists assetnum through the current target context. The ORDER BY makes list equality
	 * independent of row order, and closing the statement also closes its result set.
	 */
	private static List<String> assets(Connection con) throws Exception
	{
		List<String> ret = new ArrayList<String>();
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select assetnum from asset order by assetnum");
		while (rs.next())
			ret.add(rs.getString(1));
		st.close();
		return ret;
	}
}
