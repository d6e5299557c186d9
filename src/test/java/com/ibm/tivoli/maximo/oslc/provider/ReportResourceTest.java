/*
 * Inserts an application row, posts a report for it to the mxreport object structure, and reads
 * the report table to check that the folder is the application's name and the base table is its
 * main table.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * Reports over HTTP: a report created through /oslc/os/mxreport takes its folder and base table
 * from its application (FldAppName).
 */
public class ReportResourceTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void reportTakesFolderAndTableOfItsApplication() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into maxapps (app, description, maintbname, maxappsid) values ('RESTAPP', 'Report REST test', 'KPIHISTORY', 11951)");
		Http created = Http.call("POST", "os/mxreport", "{\"spi:reportname\":\"rest.rptdesign\",\"spi:appname\":\"RESTAPP\",\"spi:description\":\"A report\"}", BODY);
		assertEquals(created.body, 201, created.status);
		// reportfolder equals the app RESTAPP, and basetablename equals that app's maintbname
		// KPIHISTORY.
		assertEquals("RESTAPP", TestServer.sql("select reportfolder from report where reportname = 'rest.rptdesign'"));
		assertEquals("KPIHISTORY", TestServer.sql("select basetablename from report where reportname = 'rest.rptdesign'"));
	}
}
