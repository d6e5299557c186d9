/*
 * Checks crew behaviour in the business objects over one fixture. start seeds calendar work
 * periods, crews, labor, positions, qualifications and tool rows by SQL once for the class. Each
 * test reads CREW5 through crew and picks rows by value with row. Times come from at, so every
 * date is relative to the day the tests run, in the JVM's time zone;
 * aGapBetweenTheLaborOfAPositionLeavesItNotAssigned adds a crew CREW6 with rows of its own.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * Crew CREW5 of organization CRORG5 works the day shift 08:00-16:00 of
 * calendar CRCAL (today and tomorrow). Its labor CRLAB5 holds position P1 from 12:00 today;
 * position P2 is open. Tool sequence T1 (a DRILL) is filled by a crew tool, T2 (a SAW) is not.
 */
public class CrewLaborTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.get();
		// Two work periods, today (id 22950) and tomorrow (22951), each 08:00 to 16:00 with 8
		// hours; the work date is midnight of that day.
		for (int day = 0; day < 2; day++)
			TestServer.sql("insert into workperiod (calnum, shiftnum, orgid, workdate, starttime, endtime, workhours, workperiodid) values ('CRCAL', 'DAY', 'CRORG5', ?, '08:00:00', '16:00:00', 8, ?)",
					new java.sql.Date(at(day, 0).getTime()), 22950 + day);
		// CREW5 works the DAY shift of CRCAL at rate 45, read back by jobPlanCrew as the pay rate.
		TestServer.sql("insert into amcrew (amcrew, orgid, status, calnum, shiftnum, rate, amcrewid) values ('CREW5', 'CRORG5', 'ACTIVE', 'CRCAL', 'DAY', 45, 22950)");
		// CREW5X is inactive and has no calendar; jobPlanCrew expects it refused.
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('CREW5X', 'CRORG5', 'INACTIVE', 22951)");
		TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values ('CRLAB5', 'CRP5', 'CRORG5', 22950)");
		// CRLAB5 holds P1 from noon today with no end date.
		TestServer.sql("insert into amcrewlabor (amcrew, orgid, laborcode, position, effectivedate, amcrewlaborid) values ('CREW5', 'CRORG5', 'CRLAB5', 'P1', ?, 22950)",
				new Timestamp(at(0, 12).getTime()));
		TestServer.sql("insert into amcrewlabpos (amcrew, orgid, position, craft, amcrewlabposid) values ('CREW5', 'CRORG5', 'P1', 'ELEC', 22950)");
		TestServer.sql("insert into amcrewlabpos (amcrew, orgid, position, craft, amcrewlabposid) values ('CREW5', 'CRORG5', 'P2', 'ELEC', 22951)");
		// QA is tied to position P2 with quantity 1; QB, tied to no position, asks for 2.
		TestServer.sql("insert into amcrewqual (amcrew, orgid, qualificationid, position, quantity, amcrewqualid) values ('CREW5', 'CRORG5', 'QA', 'P2', 1, 22950)");
		TestServer.sql("insert into amcrewqual (amcrew, orgid, qualificationid, quantity, amcrewqualid) values ('CREW5', 'CRORG5', 'QB', 2, 22951)");
		TestServer.sql("insert into amcrewtoolsq (amcrew, orgid, toolseq, itemnum, itemsetid, amcrewtoolsqid) values ('CREW5', 'CRORG5', 'T1', 'DRILL', 'SET1', 22950)");
		TestServer.sql("insert into amcrewtoolsq (amcrew, orgid, toolseq, itemnum, itemsetid, amcrewtoolsqid) values ('CREW5', 'CRORG5', 'T2', 'SAW', 'SET1', 22951)");
		// The crew tool fills T1 since 08:00 yesterday, so T1 is covered today; T2 has no crew
		// tool.
		TestServer.sql("insert into amcrewtool (amcrew, orgid, toolseq, itemnum, itemsetid, effectivedate, amcrewtoolid) values ('CREW5', 'CRORG5', 'T1', 'DRILL', 'SET1', ?, 22950)",
				new Timestamp(at(-1, 8).getTime()));
		// DRILL needs the DRLCERT qualification, used when a drill is put on T2.
		TestServer.sql("insert into toolqual (itemnum, itemsetid, qualificationid, toolqualid) values ('DRILL', 'SET1', 'DRLCERT', 22950)");
	}

	/** The day days from today at the hour. */
	private static Date at(int days, int hour)
	{
		// Adds the days first, then sets the time of that day to the hour in the default time
		// zone: at(-1, 8) is 08:00 yesterday, at(0, 0) midnight today.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private static MboRemote crew() throws Exception
	{
		// Fetched through a new server set on each call, with the system user.
		MboSetRemote set = MXServer.getMXServer().getMboSet("AMCREW", TestServer.get().getSystemUserInfo());
		set.setWhere("amcrew = 'CREW5'");
		return set.getMbo(0);
	}

	private static MboRemote row(MboSetRemote set, String attribute, String value) throws Exception
	{
		// Walks the set by index until getMbo returns null past the last row and gives the first
		// row whose attribute equals value, or null; value must not be null.
		for (int i = 0; set.getMbo(i) != null; i++)
		{
			if (value.equals(set.getMbo(i).getString(attribute)))
				return set.getMbo(i);
		}
		return null;
	}

	@Test
	public void crewShiftAndAvailableHours() throws Exception
	{
		AMCrew crew = (AMCrew) crew();
		// At 10:00 today the crew is in today's shift, so its start and end are 08:00 and 16:00.
		assertEquals(at(0, 8), crew.getCurrentShiftStartDate(at(0, 10)));
		assertEquals(at(0, 16), crew.getCurrentShiftEndDate(at(0, 10)));
		// Another day asked of the same crew: tomorrow's shift; none the day after.
		assertEquals(at(1, 8), crew.getCurrentShiftStartDate(at(1, 10)));
		// With no work period the day after tomorrow, the date asked for comes back unchanged as
		// the start.
		assertEquals(at(2, 10), crew.getCurrentShiftStartDate(at(2, 10)));
		// CRLAB5 joined at 12:00: four hours of today's shift.
		assertEquals(4.0, crew.getMboSet("AMCREWLABOR").getMbo(0).getDouble("AVAILHOURS"), 0.001);
	}

	@Test
	public void laborPositions() throws Exception
	{
		MboRemote crew = crew();
		MboSetRemote positions = crew.getMboSet("AMCREWLABPOS");
		MboRemote p2 = row(positions, "POSITION", "P2");
		// P2 has no labor, so its status is NOT ASSIGNED.
		assertEquals("NOT ASSIGNED", p2.getString("REQUIREMENTSTATUS"));
		// The user agrees to delete, as P1 is one of the two positions QB asks for.
		MXApplicationYesNoCancelException.setUserInput("CrewQualCraftDelete", crew.getUserInfo(), MXApplicationYesNoCancelException.YES);
		try
		{
			// The stored yes answers the CrewQualCraftDelete question in advance; the delete of P1
			// is refused anyway, with CRLAB5 holding it.
			row(positions, "POSITION", "P1").delete();
			fail("a position held by labor was deleted");
		}
		catch (MXApplicationException e)
		{
			assertEquals("deletelaborpos_laborassigned", e.getErrorKey());
		}
		// Deleting P2 drops its qualification and asks QB of one position only.
		MXApplicationYesNoCancelException.setUserInput("CrewQualCraftDelete", crew.getUserInfo(), MXApplicationYesNoCancelException.YES);
		// The answer is stored again before this second delete.
		p2.delete();
		MboSetRemote quals = crew.getMboSet("AMCREWQUAL");
		// toBeDeleted shows QA only marked for deletion in the set, not yet removed.
		assertTrue(row(quals, "QUALIFICATIONID", "QA").toBeDeleted());
		assertEquals(1, row(quals, "QUALIFICATIONID", "QB").getInt("QUANTITY"));
	}

	@Test
	public void aGapBetweenTheLaborOfAPositionLeavesItNotAssigned() throws Exception
	{
		// CREW6 has a single position P1, and each of its two labor records' persons works the
		// same DAY shift of CRCAL.
		TestServer.sql("insert into amcrew (amcrew, orgid, status, calnum, shiftnum, amcrewid) values ('CREW6', 'CRORG5', 'ACTIVE', 'CRCAL', 'DAY', 22952)");
		TestServer.sql("insert into amcrewlabpos (amcrew, orgid, position, craft, amcrewlabposid) values ('CREW6', 'CRORG5', 'P1', 'ELEC', 22952)");
		for (int k = 0; k < 2; k++)
		{
			TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values (?, ?, 'CRORG5', ?)", "CRLAB6" + k, "CRP6" + k, 22952 + k);
			TestServer.sql("insert into personcal (personid, calnum, shiftnum, orgid, personcalid) values (?, 'CRCAL', 'DAY', 'CRORG5', ?)", "CRP6" + k, 22952 + k);
		}
		// 08:00-10:00, then from 12:00 on
		TestServer.sql("insert into amcrewlabor (amcrew, orgid, laborcode, position, craft, effectivedate, enddate, amcrewlaborid) values ('CREW6', 'CRORG5', 'CRLAB60', 'P1', 'ELEC', ?, ?, 22952)",
				new Timestamp(at(0, 8).getTime()), new Timestamp(at(0, 10).getTime()));
		TestServer.sql("insert into amcrewlabor (amcrew, orgid, laborcode, position, craft, effectivedate, amcrewlaborid) values ('CREW6', 'CRORG5', 'CRLAB61', 'P1', 'ELEC', ?, 22953)",
				new Timestamp(at(0, 12).getTime()));
		MboSetRemote set = MXServer.getMXServer().getMboSet("AMCREW", TestServer.get().getSystemUserInfo());
		set.setWhere("amcrew = 'CREW6'");
		// The two-hour gap between the two labor records keeps the status NOT ASSIGNED, although
		// someone holds the position from noon on.
		assertEquals("NOT ASSIGNED", set.getMbo(0).getMboSet("AMCREWLABPOS").getMbo(0).getString("REQUIREMENTSTATUS"));
	}

	@Test
	public void toolSequences() throws Exception
	{
		MboRemote crew = crew();
		MboSetRemote sequences = crew.getMboSet("AMCREWTOOLSQ");
		// T1 is filled by the crew tool seeded in start, so it reads OK.
		assertEquals("OK", row(sequences, "TOOLSEQ", "T1").getString("REQUIREMENTSTATUS"));
		MboRemote t2 = row(sequences, "TOOLSEQ", "T2");
		assertEquals("NOT ASSIGNED", t2.getString("REQUIREMENTSTATUS"));
		// A drill on T2 asks the crew for the drill's qualification; back to the saw drops it.
		t2.setValue("ITEMNUM", "DRILL", 1L);
		MboRemote qual = row(crew.getMboSet("AMCREWQUAL"), "QUALIFICATIONID", "DRLCERT");
		assertNotNull(qual);
		// The qualification taken from DRILL's tool qualification records T2 as the sequence it
		// came for.
		assertEquals("T2", qual.getString("TOOLSEQ"));
		t2.setValue("ITEMNUM", "SAW", 1L);
		assertTrue(qual.toBeDeleted());
	}

	@Test
	public void jobPlanCrew() throws Exception
	{
		MboRemote labor = MXServer.getMXServer().getMboSet("JOBLABOR", TestServer.get().getSystemUserInfo()).add();
		labor.setValue("JPNUM", "JP5", 11L);
		labor.setValue("ORGID", "CRORG5", 11L);
		labor.setValue("LABORHRS", 3, 11L);
		try
		{
			// CREW5X is inactive, so it is refused with notvalid.
			labor.setValue("AMCREW", "CREW5X");
			fail("an inactive crew was taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("notvalid", e.getErrorKey());
		}
		labor.setValue("AMCREW", "CREW5");
		// The pay rate is the crew's rate of 45, the quantity one crew, and the craft can no
		// longer be edited.
		assertEquals(45.0, labor.getDouble("PAYRATE"), 0.001);
		assertEquals(1, labor.getInt("QUANTITY"));
		assertTrue(((Mbo) labor).getMboValue("CRAFT").isReadOnly());
		// The crew's two tool sequences come along as job plan tools.
		MboSetRemote tools = labor.getMboSet("JOBTOOL");
		assertNotNull(row(tools, "ITEMNUM", "DRILL"));
		assertNotNull(row(tools, "ITEMNUM", "SAW"));
		// No third row: exactly the two tools DRILL and SAW.
		assertNull(tools.getMbo(2));
	}

	@Test
	public void dailyReassignSelectedDate() throws Exception
	{
		MboRemote dialog = MXServer.getMXServer().getMboSet("DAILYCREWREASSIGN", TestServer.get().getSystemUserInfo()).add();
		dialog.setValue("ORGID", "CRORG5", 11L);
		dialog.setValue("AMCREW", "CREW5", 11L);
		// 10:00 tomorrow falls in tomorrow's work period, 08:00 to 16:00.
		dialog.setValue("SELECTEDDATE", at(1, 10));
		// The current date (and with it the end date) becomes the end of tomorrow's shift.
		assertEquals(at(1, 16), dialog.getDate("CURRENTDATE"));
		assertEquals(at(1, 16), dialog.getDate("ENDDATE"));
	}
}
