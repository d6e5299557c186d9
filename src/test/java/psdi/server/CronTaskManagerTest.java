package psdi.server;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * An instance made active while the server runs is scheduled when the instances are read again
 * (every 2 s in the tests), with its own schedule and parameters.
 */
public class CronTaskManagerTest
{
	@Test
	public void instanceAddedLaterRunsWithItsOwnParameters() throws Exception
	{
		TestServer.get();
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
		TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values (?, ?, ?, ?)", "TENDAYS", 1, new Timestamp(tenDaysAgo), 90101);
		TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values (?, ?, ?, ?, ?)", "KPIHISTORYCLEANUP", "WEEK", "KEEPDAYS", "7", 90101);
		TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid) values (?, ?, ?, ?, ?, ?)", "KPIHISTORYCLEANUP", "WEEK", "1s,*,*,*,*,*,*,*,*,*", 1, "MAXADMIN", 90101);
		try
		{
			long until = System.currentTimeMillis() + 15000;
			while (count() > 0 && System.currentTimeMillis() < until)
				Thread.sleep(250);
			assertEquals(0, count());
		}
		finally
		{
			TestServer.sql("delete from crontaskinstance where instancename = ?", "WEEK");
			TestServer.sql("delete from crontaskparam where instancename = ?", "WEEK");
		}
	}

	private static int count() throws Exception
	{
		return ((Number) TestServer.sql("select count(*) from kpihistory where kpiname = ?", "TENDAYS")).intValue();
	}
}
