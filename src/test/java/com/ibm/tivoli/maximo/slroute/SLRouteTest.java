/*
 * Seeds a labor, a crew and a depot location with raw SQL once for the class. The test then asks
 * the SLROUTE set to add one route per day for each resource, and checks the counts both as
 * returned and as saved rows. The set is opened with a filter that matches nothing, so before the
 * save it holds only the routes added here.
 */
package com.ibm.tivoli.maximo.slroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Daily routes of a labor and a crew (SLRouteSet.addRoutes) from the depot
 * location RT-DEPOT, through the route service's object SLROUTE.
 */
public class SLRouteTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.get();
		// Each seeded row reuses the id 22960 in its own table; the codes RTLAB, RTCREW and
		// RT-DEPOT are what the lookups below search for.
		TestServer.sql("insert into labor (laborcode, orgid, laborid) values ('RTLAB', 'EAGLENA', 22960)");
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('RTCREW', 'EAGLENA', 'ACTIVE', 22960)");
		TestServer.sql("insert into locations (location, siteid, orgid, locationsid) values ('RT-DEPOT', 'BEDFORD', 'EAGLENA', 22960)");
	}

	/**
	 * Opens a fresh set of the object as the system user, filters it and returns its first row;
	 * every lookup in this test matches one seeded row.
	 */
	private static MboRemote first(String object, String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, TestServer.get().getSystemUserInfo());
		set.setWhere(where);
		return set.getMbo(0);
	}

	/** The day days from today at the hour. */
	private static Date at(int days, int hour)
	{
		// Example: at(1, 10) is tomorrow at 10:00:00.000. Zeroing minutes, seconds and
		// milliseconds keeps the bounds on whole hours, so the 10:00 and 09:00 ends differ by
		// exactly one hour.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	@Test
	public void routesByDay() throws Exception
	{
		// Checks that the name SLROUTE is registered with the server as the route service before
		// its set is used.
		assertTrue(MXServer.getMXServer().lookup("SLROUTE") instanceof SLRouteServiceRemote);
		LocationRemote depot = (LocationRemote) first("LOCATIONS", "location = 'RT-DEPOT'");
		SLRouteSetRemote routes = (SLRouteSetRemote) MXServer.getMXServer().getMboSet("SLROUTE", TestServer.get().getSystemUserInfo());
		// The where clause 1 = 0 matches no stored row, so the set starts empty and holds only the
		// routes added below.
		routes.setWhere("1 = 0");
		// Three days for the labor; the crew's end at 09:00 leaves out the third day.
		assertEquals(3, routes.addRoutes(first("LABOR", "laborcode = 'RTLAB'"), depot, depot, at(1, 10), at(3, 10)));
		// The crew route passes no end location; the saved-row query below checks that the end
		// location stays null.
		assertEquals(2, routes.addRoutes(first("AMCREW", "amcrew = 'RTCREW'"), depot, null, at(1, 10), at(3, 9)));
		// A start after the end adds no route and returns 0, even with both locations null.
		assertEquals(0, routes.addRoutes(first("AMCREW", "amcrew = 'RTCREW'"), null, null, at(3, 10), at(1, 10)));
		routes.save();
		// Counts only rows with the depot as start and its site BEDFORD as the end site, so the
		// end location's site is stored on each route.
		assertEquals(3, ((Number) TestServer.sql("select count(*) from slroute where laborcode = 'RTLAB' and startlocation = 'RT-DEPOT' and endlocsiteid = 'BEDFORD'")).intValue());
		// Crew routes are stored with no labor code.
		assertEquals(2, ((Number) TestServer.sql("select count(*) from slroute where amcrew = 'RTCREW' and laborcode is null and endlocation is null")).intValue());
	}
}
