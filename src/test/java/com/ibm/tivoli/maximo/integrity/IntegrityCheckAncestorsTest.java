/*
 * The test copies the test server's properties into maximo.properties in a temporary folder. It
 * then plants a duplicate ancestor row and clears the children flag on every asset. The checker
 * runs twice through run: once to report, once with -r to repair. run calls the checker's private
 * steps by reflection in the order giveCommandLine, setLogging, process, and requires each to
 * return 0. Each run gets its own log subfolder through the integrity.logdir system property. Row
 * counts taken before and after show the planted row removed and the children flags restored.
 */
package com.ibm.tivoli.maximo.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.junit.Test;

import psdi.server.TestServer;

/**
 * The ancestor check run from its command line (-k the properties folder) against the program's
 * database with a planted fault: a duplicate row in ASSETANCESTOR is reported, and with -r the
 * table is refilled from the asset tree.
 */
public class IntegrityCheckAncestorsTest
{
	/**
	 * Only IC-A assets are counted, so other test data does not move the expected 7 and 6.
	 */
	private static final String ROWS = "select count(*) from assetancestor where assetnum like 'IC-A%'";

	@Test
	public void reportsAndRefillsAncestorTable() throws Exception
	{
		TestServer.get();
		File dir = Files.createTempDirectory("ancestors").toFile();
		Properties props = new Properties();
		props.putAll(TestServer.properties());
		FileOutputStream out = new FileOutputStream(new File(dir, "maximo.properties"));
		props.store(out, null);
		out.close();

		// The planted row duplicates one the tree already implies, raising the IC-A count from 6
		// to 7.
		TestServer.sql("insert into assetancestor (ancestor, assetnum, hierarchylevels, siteid, orgid, assetancestorid) values ('IC-A1', 'IC-A3', 2, 'BEDFORD', 'EAGLENA', 13999)");
		// Zeroing children on all assets gives the repair something to restore. After -r, two IC-A
		// assets have children = 1 again.
		TestServer.sql("update asset set children = 0");

		File lis = run(new File(dir, "log1"), "-k" + dir.getPath());
		assertTrue(new String(Files.readAllBytes(lis.toPath())).contains("ASSETANCESTOR is corrupt"));
		// A report-only run leaves the planted row in place, so the count is still 7.
		assertEquals(7L, ((Number)TestServer.sql(ROWS)).longValue());

		run(new File(dir, "log2"), "-k" + dir.getPath(), "-r");
		// After -r there are 6 rows, and IC-A1 is the ancestor in 3 of them.
		assertEquals(6L, ((Number)TestServer.sql(ROWS)).longValue());
		assertEquals(3L, ((Number)TestServer.sql("select count(*) from assetancestor where ancestor = 'IC-A1'")).longValue());
		assertEquals(2L, ((Number)TestServer.sql("select count(*) from asset where children = 1 and assetnum like 'IC-A%'")).longValue());
	}

	/** IntegrityCheckAncestors.main without its System.exit; the list file it wrote. */
	private static File run(File logDir, String... args) throws Exception
	{
		// Each run writes to its own folder, so the .lis file found afterwards belongs to that run
		// alone.
		System.setProperty("integrity.logdir", logDir.getPath());
		IntegrityCheckAncestors checker = new IntegrityCheckAncestors();
		for (String step : new String[] { "giveCommandLine", "setLogging", "process" })
		{
			Method m = step.equals("giveCommandLine") ? IntegrityCheckAncestors.class.getDeclaredMethod(step, String[].class)
					: IntegrityCheckAncestors.class.getDeclaredMethod(step);
			m.setAccessible(true);
			Object level = step.equals("giveCommandLine") ? m.invoke(checker, (Object)args) : m.invoke(checker);
			// The step name is the assertion message, so a nonzero return shows which step failed.
			assertEquals(step, 0, level);
		}
		Logger.getLogger("scriptapp.close").info("close");
		System.clearProperty("integrity.logdir");
		// Takes the first .lis file in the folder. If none was written, the array index throws.
		return logDir.listFiles((d, name) -> name.endsWith(".lis"))[0];
	}
}
