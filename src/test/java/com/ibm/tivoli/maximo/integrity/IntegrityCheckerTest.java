/*
 * A single test method runs three phases in order on shared database state. check depends on the
 * gap made just before it, checkTenant adds its own tenant rows, and checkAll plants faults for
 * the full run. Beforehand the test writes maximo.properties into a temporary folder and points
 * integrity.propdir at it. It also routes the checker's .log and .lis output into that folder, so
 * every phase can read IntegCheck.lis. Pending configuration changes are copied into an icpending
 * table and reset to N for the duration. In the finally they are restored row by row and the table
 * is dropped. run sets doRepairs and invokes the private process method by reflection.
 */
package com.ibm.tivoli.maximo.integrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * The integrity checker run against the program's database with planted faults: a gap in the
 * attribute numbers of MAXVARS is reported, and closed with -r; the full run (integrity.all) reports
 * an attribute without a column (dropped with -r), a membership in an undefined group (dropped with
 * -r) and a loop of subprocesses; with MTENABLED 1 a tenant's gap is closed in its own rows only, and
 * the full run checks and repairs tenant by tenant to its end.
 */
public class IntegrityCheckerTest
{
	/**
	 * COUNT and MAX both cover MAXVARS only. Once the highest attribute number is raised by 100,
	 * MAX exceeds COUNT by 100, and repair brings MAX back down to COUNT.
	 */
	private static final String COUNT = "select count(*) from maxattribute where objectname = 'MAXVARS'";
	private static final String MAX = "select max(attributeno) from maxattribute where objectname = 'MAXVARS'";

	@Test
	public void reportsAndRepairsPlantedFaults() throws Exception
	{
		TestServer.get();
		File dir = Files.createTempDirectory("integrity").toFile();
		Properties props = new Properties();
		props.putAll(TestServer.properties());
		FileOutputStream out = new FileOutputStream(new File(dir, "maximo.properties"));
		props.store(out, null);
		out.close();
		System.setProperty("integrity.propdir", dir.getPath());
		ICLogger.setup(dir);
		File lis = new File(dir, "IntegCheck.lis");
		ValidateLogger.setup(new PrintStream(new File(dir, "IntegCheck.log")), new PrintStream(lis));

		// Example: with attribute numbers 1 to 12, the 12 becomes 112, leaving a gap from 12 to
		// 111, while the count stays 12.
		TestServer.sql("update maxattribute set attributeno = attributeno + 100 where objectname = 'MAXVARS' and attributeno = (" + MAX + ")");
		long count = ((Number)TestServer.sql(COUNT)).longValue();
		// configuration changes left pending by other tests would cancel the check: held back
		TestServer.sql("create table icpending as select 'O' kind, objectname, '' attributename, changed from maxobjectcfg where changed <> 'N' union all select 'A', objectname, attributename, changed from maxattributecfg where changed <> 'N'");
		TestServer.sql("update maxobjectcfg set changed = 'N' where objectname in (select objectname from icpending where kind = 'O')");
		TestServer.sql("update maxattributecfg set changed = 'N' where exists (select 1 from icpending p where kind = 'A' and p.objectname = maxattributecfg.objectname and p.attributename = maxattributecfg.attributename)");
		try
		{
			check(count, lis);
			checkTenant();
			checkAll(lis);
		}
		finally
		{
			// max(changed) picks the one saved value per object or attribute. The where clause
			// limits the update to rows that have a saved entry.
			TestServer.sql("update maxobjectcfg set changed = (select max(changed) from icpending p where kind = 'O' and p.objectname = maxobjectcfg.objectname) where objectname in (select objectname from icpending where kind = 'O')");
			TestServer.sql("update maxattributecfg set changed = (select max(changed) from icpending p where kind = 'A' and p.objectname = maxattributecfg.objectname and p.attributename = maxattributecfg.attributename) where exists (select 1 from icpending p where kind = 'A' and p.objectname = maxattributecfg.objectname and p.attributename = maxattributecfg.attributename)");
			TestServer.sql("drop table icpending");
		}
	}

	private static void check(long count, File lis) throws Exception
	{
		run(false);
		// A run without repair reports the gap but leaves it, so MAX is still count + 100.
		assertEquals(count + 100, ((Number)TestServer.sql(MAX)).longValue());
		assertTrue(new String(Files.readAllBytes(lis.toPath())).contains("MAXVARS"));

		run(true);
		// After repair the highest number equals the count, consistent with numbers running from 1
		// to count with no gap.
		assertEquals(count, ((Number)TestServer.sql(MAX)).longValue());
	}

	private static void checkTenant() throws Exception
	{
		TestServer.sql("insert into maxvars (varname, varvalue, vartype, maxvarsid) values ('MTENABLED', '1', 'SYSTEM', 29872)");
		// Tenant 3 has A at 1 and B at 2, with no gap. Tenant 4 has only C at 2, a gap at 1.
		// Repairing within each tenant gives A1,B2,C1.
		TestServer.sql("insert into maxattribute (objectname, attributename, attributeno, maxtype, tenantid, maxattributeid)"
			+ " values ('ICTEN', 'A', 1, 'ALN', 3, 29872), ('ICTEN', 'B', 2, 'ALN', 3, 29873), ('ICTEN', 'C', 2, 'ALN', 4, 29874)");
		try
		{
			run(true);
			// listagg joins each name and number in name order, so A with 1 becomes A1.
			assertEquals("A1,B2,C1", TestServer.sql("select listagg(attributename || attributeno, ',') within group (order by attributename) from maxattribute where objectname = 'ICTEN'"));
		}
		finally
		{
			TestServer.sql("delete from maxattribute where objectname = 'ICTEN'");
			TestServer.sql("delete from maxvars where maxvarsid = 29872");
		}
	}

	private static void checkAll(File lis) throws Exception
	{
		// VFGHOST takes the next attribute number of SR, so the numbering stays without gaps and
		// only the missing column is at fault.
		TestServer.sql("insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent, title, columnname, entityname, maxattributeid)"
			+ " select 'SR', 'VFGHOST', max(attributeno) + 1, 'ALN', 10, 1, 'Ghost', 'VFGHOST', 'SR', 29871 from maxattribute where objectname = 'SR'");
		TestServer.sql("insert into wfprocess (processname, processrev, description, objectname, active, autoinitiate, wfprocessid) values ('ICLOOPA', 1, 'A', 'SR', 1, 0, 29871), ('ICLOOPB', 1, 'B', 'SR', 1, 0, 29872)");
		// Each process names the other as its subprocess, forming a two-step loop.
		TestServer.sql("insert into wfsubprocess (processname, processrev, nodeid, subprocessname, wfsubprocessid) values ('ICLOOPA', 1, 1, 'ICLOOPB', 29871), ('ICLOOPB', 1, 1, 'ICLOOPA', 29872)");
		// The membership points at ICNOGROUP, a group with no definition, giving a fault to report
		// and drop.
		TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('ICNOGROUP', 'ICUSER', 29871)");
		System.setProperty("integrity.all", "true");
		try
		{
			// The report's length before this run marks where the full run's output starts.
			int from = new String(Files.readAllBytes(lis.toPath())).length();
			run(false);
			String report = new String(Files.readAllBytes(lis.toPath()));
			// the pending-changes check runs once, first, so the checks that need it are not cancelled
			String all = report.substring(from);
			// The full run's text is the assertion message, so a failure shows what was written.
			assertTrue(all, all.startsWith("Checking for pending configuration changes.") && all.indexOf("pending configuration") == all.lastIndexOf("pending configuration"));
			assertTrue(report, report.contains("The attribute SR.VFGHOST has no database column."));
			assertTrue(report, report.contains("The workflow process ICLOOPA reaches itself again through ICLOOPA:"));
			assertTrue(report, report.contains("The user ICUSER is a member of the undefined group ICNOGROUP."));
			run(true);
			assertEquals(0L, ((Number) TestServer.sql("select count(*) from maxattribute where attributename = 'VFGHOST'")).longValue());
			assertEquals(0L, ((Number) TestServer.sql("select count(*) from groupuser where groupname = 'ICNOGROUP'")).longValue());
			TestServer.sql("insert into maxvars (varname, varvalue, vartype, maxvarsid) values ('MTENABLED', '1', 'SYSTEM', 29871)");
			// The same membership is planted again so that the repair run with MTENABLED on has to
			// drop it once more.
			TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('ICNOGROUP', 'ICUSER', 29871)");
			run(true);
			assertTrue(new String(Files.readAllBytes(lis.toPath())).contains("Checking multi-tenant extension views."));
			assertEquals(0L, ((Number) TestServer.sql("select count(*) from groupuser where groupname = 'ICNOGROUP'")).longValue());
		}
		finally
		{
			// The finally clears integrity.all so code that runs later sees it unset.
			System.clearProperty("integrity.all");
			TestServer.sql("delete from wfsubprocess where wfsubprocessid in (29871, 29872)");
			TestServer.sql("delete from wfprocess where wfprocessid in (29871, 29872)");
			TestServer.sql("delete from groupuser where groupuserid = 29871");
			TestServer.sql("delete from maxvars where maxvarsid = 29871");
		}
	}

	/** IntegrityChecker.main without its System.exit. */
	private static void run(boolean repair) throws Exception
	{
		IntegrityChecker checker = new IntegrityChecker();
		// doRepairs is set on the field directly before process runs.
		checker.doRepairs = repair;
		Method process = IntegrityChecker.class.getDeclaredMethod("process");
		process.setAccessible(true);
		// An exception thrown inside process reaches the test wrapped in an
		// InvocationTargetException, because the call goes through reflection.
		process.invoke(checker);
	}
}
