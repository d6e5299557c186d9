package com.ibm.tivoli.maximo.dbmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

import com.ibm.tivoli.maximo.dbmanage.transform.SQLSpecificTransformFactory;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;

import psdi.server.TestServer;

/**
 * The database-type helpers on the tools' connection to the program's database, which names
 * itself DB2: server type, column types both ways, the SQL transform and the index dictionary;
 * and a message found without its id is still found the second time.
 */
public class DatabaseTypeTest
{
	@Test
	public void helpersAnswerForDB2() throws Exception
	{
		TestServer.get();
		Connection con = ScriptDBConnect.getConnection(TestServer.properties());
		try
		{
			assertEquals(ServerType.DB2, ServerType.findServerType(con));
			DatabaseInformation di = new DatabaseInformation(con);
			assertEquals("varchar(20)", DatabaseType.getDatabaseType("aln", 20, 0, di));
			assertEquals("decimal(10,2)", DatabaseType.getDatabaseType("AMOUNT", 10, 2, di));
			assertEquals("ALN", DatabaseType.getMaxDef(di, "VARCHAR", 20, 0).getString("maxtype"));
			assertEquals("insert into t (id, d) values (NEXTVAL FOR MAXSEQ, current timestamp)",
					SQLSpecificTransformFactory.getSQLSpecificTransform(con).transform("insert into t (id, d) values (maxseq.nextval, sysdate)"));

			IndexDefinition ix = new IndexDefinition(con, "ASSET");
			ix.setIndexName("IC_ASSET_NDX1");
			ix.setUnique(true);
			ix.addKey("assetnum");
			ix.addKey("siteid", false);
			ix.insertMetaData(con);
			IndexDefinition read = IndexDefinition.fetchIndexDefinition(con, "name = 'IC_ASSET_NDX1'").get(0);
			assertTrue(read.isUnique());
			assertFalse(read.isClustered());
			assertEquals(Arrays.asList("assetnum", "siteid"), read.getKeys());
			SQLUtility.doSql(con, "delete from maxsyskeys where ixname = 'IC_ASSET_NDX1'");
			SQLUtility.doSql(con, "delete from maxsysindexes where name = 'IC_ASSET_NDX1'");

			// without a connection the default text, also the second time
			MaximoMessage.setDatabaseConnection(null);
			for (int i = 0; i < 2; i++)
				assertEquals("No text", MaximoMessage.getMaximoMessage().getMessageWithDefault("configdb", "DTNOCON", "No text", new Object[0]));
			MaximoMessage.setDatabaseConnection(con);
			String first = MaximoMessage.getMaximoMessage().getMessage("configdb", "CORRUPTANC", new Object[] { "ASSETANCESTOR" });
			assertEquals("The ancestor table ASSETANCESTOR is corrupt: refill it.", first);
			assertEquals(first, MaximoMessage.getMaximoMessage().getMessage("configdb", "CORRUPTANC", new Object[] { "ASSETANCESTOR" }));
		}
		finally
		{
			con.close();
		}
	}
}
