/*
 * Builds DBManager instances directly from a few DB2 driver properties over named in-memory H2
 * databases, then checks the detected platform and schema and how the system connection key hands
 * out connections per thread and counts them back.
 */
package psdi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.util.Properties;

import org.junit.Test;

import com.ibm.tivoli.maximo.dbmanage.ServerType;

import psdi.security.ConnectionKey;

public class DBManagerTest
{
	private static DBManager open(String name) throws Exception
	{
		Properties p = new Properties();
		p.setProperty("mxe.db.driver", "com.ibm.db2.jcc.DB2Driver");
		// Each test passes its own name so the in-memory databases stay apart; DB_CLOSE_DELAY=-1
		// keeps one alive after its last connection closes.
		p.setProperty("mxe.db.url", "jdbc:db2:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		p.setProperty("mxe.db.user", "maximo");
		p.setProperty("mxe.db.password", "maximo");
		return new DBManager(p);
	}

	/** The server's connections come from the DB2 stand-in, so the code takes its DB2 paths. */
	@Test
	public void databaseIsDb2WithUserSchema() throws Exception
	{
		DBManager dbm = open("dbmtest1");
		ConnectionKey key = dbm.getSystemConnectionKey();
		Connection con = dbm.getConnection(key);
		try
		{
			assertSame(ServerType.DB2, ServerType.findServerType(con));
			assertEquals(DBManager.DB2, DBManager.getDBPlatform());
			assertEquals("MAXIMO", con.getSchema());
		}
		finally
		{
			dbm.freeConnection(key);
			dbm.close();
		}
	}

	/** Threads doing system work at once get their own connections; nested use in one thread shares one. */
	@Test
	public void systemKeyIsBoundPerThread() throws Exception
	{
		final DBManager dbm = open("dbmtest2");
		final ConnectionKey key = dbm.getSystemConnectionKey();
		Connection mine = dbm.getConnection(key);
		// A second get on the same thread returns the same connection, so the two frees below are
		// both needed to bring the used count to 0.
		assertSame(mine, dbm.getConnection(key));
		final Connection[] other = new Connection[1];
		Thread t = new Thread() {
			public void run()
			{
				other[0] = dbm.getConnection(key);
				dbm.freeConnection(key);
			}
		};
		t.start();
		t.join();
		assertNotSame(mine, other[0]);
		dbm.freeConnection(key);
		dbm.freeConnection(key);
		assertEquals(0, dbm.getDBConnUsed());
		dbm.close();
	}
}
