/*
 * Enters location meter readings through the business-object layer and checks their copies on the
 * meters of assets at that location. Locations, meters and assets are seeded with SQL. Readings
 * are then added under the location meter, or through its new-reading fields, and saved through
 * the meter set. After each save, the location readings, the asset copies linked by
 * parentreadingid, and the last-reading fields are checked. The tests cover corrections that
 * ripple to later readings, and backdated readings whose delta comes from the reading before them.
 */
package psdi.app.location;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Readings of a location meter: a new one reaches the same meter of the assets at the location.
 */
public class LocMeterReadingTest
{
	@Test
	public void newAndCorrectedReadings() throws Exception
	{
		MXServer server = TestServer.get();
		// Location LM-1 holds asset LM-A, and both have a RUNHOURS meter.
		TestServer.sql("insert into locations (location, siteid, orgid, type, locationsid) values ('LM-1', 'BEDFORD', 'EAGLENA', 'OPERATING', 16901)");
		TestServer.sql("insert into locationmeter (location, metername, siteid, orgid, locationmeterid) values ('LM-1', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 16901)");
		TestServer.sql("insert into asset (assetnum, siteid, orgid, location, assetuid) values ('LM-A', 'BEDFORD', 'EAGLENA', 'LM-1', 16902)");
		TestServer.sql("insert into assetmeter (assetnum, metername, siteid, orgid, assetmeterid) values ('LM-A', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 16902)");

		MboSetRemote meters = server.getMboSet("LOCATIONMETER", server.getSystemUserInfo());
		meters.setWhere("location = 'LM-1'");
		// The reading is added under the location's meter, so it takes its location and meter from
		// that meter record.
		MboRemote reading = meters.getMbo(0).getMboSet("LOCMETERREADING").add();
		reading.setValue("reading", 100.0);
		reading.setValue("delta", 100.0);
		reading.setValue("readingdate", Timestamp.valueOf("2026-01-01 08:00:00"));
		reading.setValue("inspector", "WILSON");
		// Saving the meter set is what writes the reading and its asset copy.
		meters.save();
		// The id is known only after the save and is used to find the asset copy.
		long id = reading.getLong("meterreadingid");
		// The asset's reading points back to the location reading through parentreadingid and
		// carries the same value.
		assertEquals(100.0, ((Number) TestServer.sql("select reading from meterreading where assetnum = 'LM-A' and parentreadingid = ?", id)).doubleValue(), 0.001);
		// The inspector is also copied to the asset meter as its last reading inspector.
		assertEquals("WILSON", TestServer.sql("select lastreadinginspctr from assetmeter where assetnum = 'LM-A'"));

		// a later reading, then the first one corrected: the meter's last reading stays the later
		// one, the later reading is recomputed from the corrected one and the asset's copy follows
		reading = meters.getMbo(0).getMboSet("LOCMETERREADING").add();
		reading.setValue("reading", 150.0);
		reading.setValue("delta", 50.0);
		// A DELTA reading: 50 on top of the previous 100 gives 150.
		reading.setValue("readingtype", "DELTA");
		reading.setValue("readingdate", Timestamp.valueOf("2026-01-02 08:00:00"));
		meters.save();
		MboSetRemote readings = server.getMboSet("LOCMETERREADING", server.getSystemUserInfo());
		readings.setWhere("meterreadingid = " + id);
		// Corrections go through modifiedreading and modifieddelta on a reading loaded by its id,
		// not through reading.
		readings.getMbo(0).setValue("modifiedreading", 110.0);
		readings.getMbo(0).setValue("modifieddelta", 110.0);
		readings.save();
		assertEquals(110.0, ((Number) TestServer.sql("select reading from locmeterreading where meterreadingid = ?", id)).doubleValue(), 0.001);
		// The later reading is recomputed as 110 + 50 = 160.
		assertEquals(160.0, ((Number) TestServer.sql("select reading from locmeterreading where location = 'LM-1' and readingdate > ?", Timestamp.valueOf("2026-01-01 08:00:00"))).doubleValue(), 0.001);
		// The asset copy records the correction as its own modifiedreading.
		assertEquals(110.0, ((Number) TestServer.sql("select modifiedreading from meterreading where parentreadingid = ?", id)).doubleValue(), 0.001);
	}

	/** Readings entered one by one: the meters' last readings follow, a correction reaches the asset copies. */
	@Test
	public void lastReadingsFollowAndCorrectionsReachTheAssetCopies() throws Exception
	{
		MXServer server = TestServer.get();
		// LM-2 and LM-B repeat the LM-1 setup with ids of their own.
		TestServer.sql("insert into locations (location, siteid, orgid, type, locationsid) values ('LM-2', 'BEDFORD', 'EAGLENA', 'OPERATING', 16911)");
		TestServer.sql("insert into locationmeter (location, metername, siteid, orgid, locationmeterid) values ('LM-2', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 16911)");
		TestServer.sql("insert into asset (assetnum, siteid, orgid, location, assetuid) values ('LM-B', 'BEDFORD', 'EAGLENA', 'LM-2', 16912)");
		TestServer.sql("insert into assetmeter (assetnum, metername, siteid, orgid, assetmeterid) values ('LM-B', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 16912)");
		MboSetRemote meters = server.getMboSet("LOCATIONMETER", server.getSystemUserInfo());
		meters.setWhere("location = 'LM-2'");
		// Each pair is reading and delta: 240 actual, then deltas of 60 and 25, giving 300 and
		// then 325.
		double[][] entered = { { 240, 240 }, { 300, 60 }, { 325, 25 } };
		long first = 0;
		// Each reading is saved on its own, one day apart, so every save sees the readings before
		// it.
		for (int day = 0; day < 3; day++)
		{
			MboRemote reading = meters.getMbo(0).getMboSet("LOCMETERREADING").add();
			reading.setValue("reading", entered[day][0]);
			reading.setValue("delta", entered[day][1]);
			reading.setValue("readingtype", day == 0 ? "ACTUAL" : "DELTA");
			// Single-digit days only: day + 1 runs from 1 to 3, giving 2026-02-01 to 2026-02-03.
			reading.setValue("readingdate", Timestamp.valueOf("2026-02-0" + (day + 1) + " 08:00:00"));
			meters.save();
			// Only the first day's id is kept, since that is the reading corrected below.
			first = day == 0 ? reading.getLong("meterreadingid") : first;
		}
		assertEquals("325", TestServer.sql("select lastreading from locationmeter where location = 'LM-2'"));
		assertEquals("325", TestServer.sql("select lastreading from assetmeter where assetnum = 'LM-B'"));

		// the oldest reading corrected: the later ones and their asset copies follow, the last reading stays the latest
		MboSetRemote readings = server.getMboSet("LOCMETERREADING", server.getSystemUserInfo());
		readings.setWhere("meterreadingid = " + first);
		readings.getMbo(0).setValue("modifiedreading", 250.0);
		readings.getMbo(0).setValue("modifieddelta", 250.0);
		readings.save();
		// With the base at 250, the later asset copies become 250 + 60 = 310 and 310 + 25 = 335.
		// The delta < 100 filter leaves out the corrected first copy.
		assertEquals("310.0,335.0", TestServer.sql("select listagg(reading, ',') within group (order by readingdate) from meterreading where assetnum = 'LM-B' and delta < 100"));
		// The last reading date stays on the newest reading, not on the date of the corrected one.
		assertEquals(Timestamp.valueOf("2026-02-03 08:00:00"), TestServer.sql("select lastreadingdate from locationmeter where location = 'LM-2'"));
		assertEquals("335", TestServer.sql("select lastreading from locationmeter where location = 'LM-2'"));
		assertEquals("335", TestServer.sql("select lastreading from assetmeter where assetnum = 'LM-B'"));
	}

	/** A reading entered with a date before the last one: its delta is taken from the reading before it. */
	@Test
	public void backdatedNewReadingTakesItsDeltaFromTheReadingBefore() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into locations (location, siteid, orgid, type, locationsid) values ('LM-3', 'BEDFORD', 'EAGLENA', 'OPERATING', 16921)");
		// LM-3 starts with a last reading of 300 on 3 March, backed by readings of 100 on 1 March
		// and 300 on 3 March.
		TestServer.sql("insert into locationmeter (location, metername, siteid, orgid, lastreading, lastreadingdate, locationmeterid) values ('LM-3', 'RUNHOURS', 'BEDFORD', 'EAGLENA', '300', ?, 16921)", Timestamp.valueOf("2026-03-03 08:00:00"));
		TestServer.sql("insert into locmeterreading (location, metername, siteid, orgid, reading, delta, readingdate, meterreadingid) values "
				+ "('LM-3', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 100, 100, ?, 16921), ('LM-3', 'RUNHOURS', 'BEDFORD', 'EAGLENA', 300, 200, ?, 16922)",
				Timestamp.valueOf("2026-03-01 08:00:00"), Timestamp.valueOf("2026-03-03 08:00:00"));
		MboSetRemote meters = server.getMboSet("LOCATIONMETER", server.getSystemUserInfo());
		meters.setWhere("location = 'LM-3'");
		// The newreading fields on the meter record create the reading when the meter set is
		// saved.
		meters.getMbo(0).setValue("newreading", "150");
		meters.getMbo(0).setValue("newreadingdate", Timestamp.valueOf("2026-03-02 08:00:00"));
		meters.save();
		// The reading dated 2 March falls between the two, so its delta is 150 - 100 = 50 and not
		// 150 - 300.
		assertEquals(50.0, ((Number) TestServer.sql("select delta from locmeterreading where location = 'LM-3' and readingdate = ?", Timestamp.valueOf("2026-03-02 08:00:00"))).doubleValue(), 0.001);
		// a second one on the same record takes its delta from the first
		meters.getMbo(0).setValue("newreading", "200");
		meters.getMbo(0).setValue("newreadingdate", Timestamp.valueOf("2026-03-02 20:00:00"));
		meters.save();
		// 200 - 150 = 50: the closest earlier reading is now the one just added at 08:00 on the
		// same day.
		assertEquals(50.0, ((Number) TestServer.sql("select delta from locmeterreading where location = 'LM-3' and readingdate = ?", Timestamp.valueOf("2026-03-02 20:00:00"))).doubleValue(), 0.001);
	}
}
