package psdi.server;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

/**
 * The cron task manager runs the seeded KPIHISTORYCLEANUP instance (every 10 s, KEEPDAYS
 * 365), which deletes the KPI history older than a year and the rows with no date.
 */
public class KPIHistoryCleanupCronTaskTest
{
	@Test
	public void deletesKPIHistoryOlderThanKeepDays() throws Exception
	{
		TestServer.get();
		long day = 24L * 60 * 60 * 1000;
		long now = System.currentTimeMillis();
		TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values (?, ?, ?, ?)", "OLD", 1, new Timestamp(now - 400 * day), 90001);
		TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values (?, ?, ?, ?)", "NODATE", 2, null, 90002);
		TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values (?, ?, ?, ?)", "NEW", 3, new Timestamp(now - day), 90003);

		long until = now + 30000;
		while (count() > 1 && System.currentTimeMillis() < until)
			Thread.sleep(500);
		assertEquals(1, count());
		assertEquals("NEW", TestServer.sql("select kpiname from kpihistory"));
	}

	private static int count() throws Exception
	{
		return ((Number) TestServer.sql("select count(*) from kpihistory")).intValue();
	}
}
