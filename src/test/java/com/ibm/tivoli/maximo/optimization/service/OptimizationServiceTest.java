/*
 * Waits for the MXDEMO package to be stored, deploys it with a DB2 scenario repository, runs a
 * solve for one project and then clears the run records. The order matters: the run is started
 * before the solve, so ODMEIsRunning is true, and it is finished before the clearing calls.
 * Results are read through SQL on MXODMAPPPKG, SKDODMERUN and SKDODMEMSG, and through the deployed
 * keys listed by IloOdmServer.
 */
package com.ibm.tivoli.maximo.optimization.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.util.zip.ZipInputStream;

import org.junit.Test;

import ilog.odm.deployment.IloOdmApplicationKey;
import ilog.odm.deployment.IloOdmServer;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The OPTIMIZATION service reads the bundled package of MXDEMO into MXODMAPPPKG at start,
 * deploys it to the engine stand-in (the stored package then names the new scenario repository),
 * and runs a solve, keeping the run in SKDODMERUN and its phase messages in SKDODMEMSG.
 */
public class OptimizationServiceTest
{
	@Test
	public void importsDeploysAndSolves() throws Exception
	{
		MXServer server = TestServer.get();
		// Polls every half second for up to 40 seconds, since the stored row may appear only some
		// time after start. The assert after the loop fails if it never does.
		long until = System.currentTimeMillis() + 40000;
		while (count("select count(*) from mxodmapppkg where odmappname = 'MXDEMO' and apppackage is not null and lastmodified is not null") == 0
			&& System.currentTimeMillis() < until)
			Thread.sleep(500);
		assertEquals(1, count("select count(*) from mxodmapppkg where odmappname = 'MXDEMO' and apppackage is not null and lastmodified is not null"));

		// The service is looked up by name and cast to its remote interface.
		OptimizationServiceRemote service = (OptimizationServiceRemote) server.lookup("OPTIMIZATION");
		UserInfo ui = server.getSystemUserInfo();
		ODMAppDeployInfo info = new ODMAppDeployInfo();
		info.setApplicationId("mxdemo");
		// The same URL is opened through IloOdmServer.Factory below to check the deployment.
		info.setOptimizationServerURL("http://localhost/odm-test");
		ODMScenarioRepositoryInfo repository = new ODMScenarioRepositoryInfo();
		repository.setDatabaseType(ODMScenarioDatabaseType.DB2);
		repository.setDatabaseHostName("dbhost");
		repository.setDatabasePort(50001);
		repository.setDatabaseInstanceName("ODMRUN");
		repository.setSchemaUserName("odmrun");
		repository.setSchemaUserPassword("secret");
		info.setScenarioRepositoryInfo(repository);
		service.deployOptimizationApp("MXDEMO", info, ui);
		assertTrue(IloOdmServer.Factory.open("http://localhost/odm-test").getDeployedApplicationsKeys().contains(new IloOdmApplicationKey("mxdemo")));
		// The package is read back from the table. Its stored application text now carries the
		// repository's type, host, port, instance, the schema name and user, but not the password.
		assertTrue(storedApplication().contains("repository DB2 dbhost 50001 ODMRUN ODMSCHEMA odmrun"));

		// Used as the key of the SKDODMERUN and SKDODMEMSG rows for this run.
		long projectId = 25000;
		service.startSKDODMERUN(projectId, "MAXADMIN", OptimizationServiceRemote.PROCESSING);
		assertTrue(service.ODMEIsRunning(projectId));
		OptimizationInputProcessParameters input = new OptimizationInputProcessParameters();
		input.setProjectId(projectId);
		assertTrue(service.runOptimization(ui, "MXDEMO", input, new OptimizationOutputProcessParameters()));
		// All phase messages sit in one column separated by CRLF. The cast turns the large text
		// value into a string.
		String messages = (String) TestServer.sql("select cast(message as varchar(4000)) from skdodmemsg where skdprojectid = ?", projectId);
		// newest first
		assertTrue(messages, messages.indexOf("Optimization phase solve, completion 1.0.") >= 0);
		// The model message at 0.5 must lie after the first line break, that is, after the newer
		// solve message at 1.0.
		assertTrue(messages, messages.indexOf("Optimization phase model, completion 0.5.") > messages.indexOf("\r\n"));

		service.finishSKDODMERUN(projectId, OptimizationServiceRemote.PROCESSED);
		assertFalse(service.ODMEIsRunning(projectId));
		assertEquals("PROCESSED", TestServer.sql("select status from skdodmerun where skdprojectid = ?", projectId));
		// One call clears the finished run and the other clears its messages. The sum below is 0
		// only if both tables are empty.
		service.ODMEclearCompleted();
		service.ODMEclearRunMsg(projectId);
		assertEquals(0, count("select count(*) from skdodmerun") + count("select count(*) from skdodmemsg"));
	}

	/**
	 * Reads the package column whether the driver returns a Blob or a byte array; Blob positions
	 * start at 1. It then scans the zip entries until mxdemo_prod.odmapp and returns that entry's
	 * text as UTF-8.
	 */
	private static String storedApplication() throws Exception
	{
		Object pkg = TestServer.sql("select apppackage from mxodmapppkg where odmappname = 'MXDEMO'");
		byte[] bytes = pkg instanceof Blob ? ((Blob) pkg).getBytes(1, (int) ((Blob) pkg).length()) : (byte[]) pkg;
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		// The empty loop body only advances through the entries; readAllBytes then reads up to the
		// end of the matched entry.
		while (!zip.getNextEntry().getName().equals("mxdemo_prod.odmapp"))
			;
		return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Each count query returns one numeric value whose Java type depends on the driver, so it is
	 * read through Number.
	 */
	private static int count(String sql) throws Exception
	{
		return ((Number) TestServer.sql(sql)).intValue();
	}
}
