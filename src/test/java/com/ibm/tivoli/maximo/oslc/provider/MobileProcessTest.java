/*
 * Runs the mobile object structures end to end over HTTP. Each test seeds rows by SQL with fixed
 * ids, then sends a create (POST) or a merge (POST with the PATCH override) through Http. It then
 * checks the stored rows by SQL or reads a saved query back. uri finds a record's relative URI by
 * an oslc.where, and patch sends a merge to that URI and requires a 2xx reply.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;

import psdi.server.TestServer;

/**
 * The mobile object structures over HTTP, through their processing classes (inbound) and
 * definition classes (outbound rules, prepared queries).
 */
public class MobileProcessTest
{
	/**
	 * Header strings take the Name:value form that Http splits at the first colon; this one asks
	 * for a JSON reply.
	 */
	private static final String JSON = "Accept:application/json";

	private static final String BODY = "Content-Type:application/json";

	/**
	 * Added to a POST, this makes the request a merge into the record at the URI.
	 */
	private static final String PATCH = "X-Method-Override:PATCH";

	/** The URI (after the base) of the one member of the structure the where finds. */
	private static String uri(String os, String where) throws Exception
	{
		// The where is URL-encoded so its quotes and spaces survive the query string;
		// oslc.select=* returns the members with their properties.
		Http found = Http.get("os/" + os + "?oslc.select=*&oslc.where=" + URLEncoder.encode(where, "UTF-8"), JSON);
		assertEquals(found.body, 200, found.status);
		// Takes the first member; a where that finds none fails here with an index error.
		Map member = (Map) ((JSONArray) found.json().get("rdfs:member")).get(0);
		// rdf:about is a full URL; the base is cut off so the path can go back into Http.call.
		return ((String) member.get("rdf:about")).substring(Http.base().length());
	}

	private static void patch(String uri, String body) throws Exception
	{
		Http patched = Http.call("POST", uri, body, BODY, PATCH);
		// status / 100 == 2 accepts any success, e.g. 200, 201 or 204, and the body is shown on
		// failure.
		assertEquals(patched.body, 2, patched.status / 100);
	}

	@Test
	public void assetIsMovedAndItsDowntimeReported() throws Exception
	{
		TestServer.get();
		// The target location must exist for the move to MOB-L2 to be accepted.
		TestServer.sql("insert into locations (location, siteid, orgid, locationsid) values ('MOB-L2', 'BEDFORD', 'EAGLENA', 24901)");
		TestServer.sql("insert into asset (assetnum, siteid, orgid, status, assetuid) values ('MOB-A1', 'BEDFORD', 'EAGLENA', 'OPERATING', 24901)");
		// One merge both moves the asset and reports its downtime from 08:00 to 10:30.
		patch(uri("oslcasset", "spi:assetnum=\"MOB-A1\""), "{\"spi:assetmovedflt\":[{\"spi:dfltnewsite\":\"BEDFORD\",\"spi:dfltnewlocation\":\"MOB-L2\"}],"
			+ "\"spi:downtimereport\":[{\"spi:isdowntimereport\":\"1\",\"spi:code\":\"BRKDWN\","
			+ "\"spi:startdate\":\"2026-12-01T08:00:00+00:00\",\"spi:enddate\":\"2026-12-01T10:30:00+00:00\"}]}");
		assertEquals("MOB-L2", TestServer.sql("select location from asset where assetnum = 'MOB-A1'"));
		// The report makes two status rows with code BRKDWN.
		assertEquals(2L, ((Number) TestServer.sql("select count(*) from assetstatus where assetnum = 'MOB-A1' and code = 'BRKDWN'")).longValue());
		// The row with isrunning 1 carries the downtime: 10:30 minus 08:00 is 2.5 hours.
		assertEquals(2.5, ((Number) TestServer.sql("select downtime from assetstatus where assetnum = 'MOB-A1' and isrunning = 1")).doubleValue(), 0.001);
	}

	@Test
	public void dataSheetPointIsAddedUnderItsWorkOrder() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('MOB-W2', 'BEDFORD', 'EAGLENA', 24902)");
		// The work order, its data sheet DS1 and instruction 1 exist first, so the point can be
		// added under them.
		TestServer.sql("insert into pluscwodatasheet (wonum, siteid, orgid, dsplannum, pluscwodatasheetid) values ('MOB-W2', 'BEDFORD', 'EAGLENA', 'DS1', 24902)");
		TestServer.sql("insert into pluscwodsinstr (wonum, siteid, orgid, dsplannum, instrseq, pluscwodsinstrid) values ('MOB-W2', 'BEDFORD', 'EAGLENA', 'DS1', 1, 24902)");
		// The point names its instruction by instrseq 1, and the merge adds point 1 beneath it.
		patch(uri("oslcdatasheet", "spi:wonum=\"MOB-W2\""), "{\"spi:pluscwodspoint\":[{\"spi:instrseq\":1,\"spi:point\":1,\"spi:asfoundinput\":\"12.5\"}]}");
		assertEquals("12.5", TestServer.sql("select asfoundinput from pluscwodspoint where wonum = 'MOB-W2' and dsplannum = 'DS1' and instrseq = 1 and point = 1"));
	}

	@Test
	public void inventoryUsageLineIsSplitAndStatusChanged() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into invuse (invusenum, siteid, orgid, status, invuseid) values ('MOB-U3', 'BEDFORD', 'EAGLENA', 'ENTERED', 24903)");
		TestServer.sql("insert into invuseline (invusenum, invuselinenum, siteid, itemnum, itemsetid, quantity, invuselineid) values ('MOB-U3', 1, 'BEDFORD', 'FILTER', 'SET1', 5, 24903)");
		patch(uri("oslcinvuse", "spi:invusenum=\"MOB-U3\""), "{\"spi:status\":\"COMPLETE\",\"spi:statusdate\":\"2026-12-02T09:00:00+00:00\","
			+ "\"spi:awinvuselinesplit\":[{\"spi:invuselinenum\":1,\"spi:quantity\":2}]}");
		assertEquals("COMPLETE", TestServer.sql("select status from invuse where invusenum = 'MOB-U3'"));
		assertEquals(3.0, ((Number) TestServer.sql("select quantity from invuseline where invusenum = 'MOB-U3' and invuselinenum = 1")).doubleValue(), 0.001);
		assertEquals(2.0, ((Number) TestServer.sql("select quantity from invuseline where invusenum = 'MOB-U3' and invuselinenum = 2")).doubleValue(), 0.001);
		// a split must leave some of the line
		Http refused = Http.call("POST", uri("oslcinvuse", "spi:invusenum=\"MOB-U3\""), "{\"spi:awinvuselinesplit\":[{\"spi:invuselinenum\":1,\"spi:quantity\":3}]}", BODY, PATCH);
		assertEquals(400, refused.status);
		assertTrue(refused.body, refused.body.contains("Line 1 can not be split by that quantity."));
	}

	@Test
	public void receiptOfAPOLineIsMadeAndVoided() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO4', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24904)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
			+ " values ('MOBPO4', 0, 1, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, 24904)");
		// The fields that name the PO line, shared by every transaction below.
		String line = "\"spi:ponum\":\"MOBPO4\",\"spi:polinenum\":1,\"spi:positeid\":\"BEDFORD\",\"spi:siteid\":\"BEDFORD\"";
		// a receipt's quantity is made positive
		Http received = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"RECEIPT\",\"spi:receiptquantity\":-3}", BODY);
		assertEquals(received.body, 201, received.status);
		// The receipt's id is read back so the void can refer to it by receiptref.
		Object receiptId = TestServer.sql("select matrectransid from matrectrans where ponum = 'MOBPO4' and issuetype = 'RECEIPT'");
		// Sent as -3, stored as 3.
		assertEquals(3.0, ((Number) TestServer.sql("select quantity from matrectrans where matrectransid = ?", receiptId)).doubleValue(), 0.001);
		// at the line's unit cost
		assertEquals(30.0, ((Number) TestServer.sql("select linecost from matrectrans where matrectransid = ?", receiptId)).doubleValue(), 0.001);
		// a void must take back the whole receipt and refers to it
		Http partial = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"VOIDRECEIPT\",\"spi:status\":\"COMP\","
			+ "\"spi:receiptquantity\":-1,\"spi:receiptref\":" + receiptId + "}", BODY);
		// Voiding only 1 of the 3 received is refused.
		assertEquals(400, partial.status);
		assertTrue(partial.body, partial.body.contains("The quantity voided must equal the quantity received."));
		Http voided = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"VOIDRECEIPT\",\"spi:status\":\"COMP\","
			+ "\"spi:receiptquantity\":-3,\"spi:receiptref\":" + receiptId + "}", BODY);
		// Voiding all 3 is accepted.
		assertEquals(voided.body, 201, voided.status);
		// The void is stored with a negative quantity, -3, and refers to the receipt.
		assertEquals(-3.0, ((Number) TestServer.sql("select quantity from matrectrans where ponum = 'MOBPO4' and issuetype = 'VOIDRECEIPT' and receiptref = ?", receiptId)).doubleValue(), 0.001);
		// the prepared query of the structure lists both
		Http listed = Http.get("os/oslcmatrectrans?savedQuery=MOBILEPORECEIPTS&sqp:arg1=MOBPO4&sqp:arg2=BEDFORD&oslc.select=spi:issuetype&oslc.orderBy=%2Bspi:issuetype", JSON);
		// MOBILEPORECEIPTS takes the PO number and the site as arguments; %2B is an encoded plus,
		// sorting by issuetype ascending.
		assertEquals(listed.body, 200, listed.status);
		// Both transactions of MOBPO4, in that order.
		assertEquals(List.of("RECEIPT", "VOIDRECEIPT"), OslcQueryTest.ids(listed.json(), "spi:issuetype"));
	}

	@Test
	public void workOrderDetailLogsWorkAndKeepsOnlyItsOtherAssets() throws Exception
	{
		TestServer.get();
		// MOB-A5 is the work order's own asset.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, assetnum, workorderid) values ('MOB-W5', 'BEDFORD', 'EAGLENA', 'MOB-A5', 24905)");
		// A work log and two assets in one merge; MOB-A5 is sent as primary and MOB-A6 is not.
		patch(uri("oslcwodetail", "spi:wonum=\"MOB-W5\""), "{\"spi:worklog\":[{\"spi:logtype\":\"WORK\",\"spi:description\":\"Belt replaced\"}],"
			+ "\"spi:multiassetlocci\":[{\"spi:assetnum\":\"MOB-A5\",\"spi:isprimary\":true},{\"spi:assetnum\":\"MOB-A6\",\"spi:isprimary\":false}]}");
		assertEquals("Belt replaced", TestServer.sql("select description from worklog where recordkey = 'MOB-W5' and class = 'WORKORDER'"));
		// listagg joins the asset numbers of all rows with commas, so a lone MOB-A6 shows that
		// MOB-A5 was not stored.
		assertEquals("MOB-A6", TestServer.sql("select listagg(assetnum, ',') from multiassetlocci where recordkey = 'MOB-W5'"));
	}

	@Test
	public void workOrderWithoutAssetReportsTheDowntimeOfItsOtherAsset() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into asset (assetnum, siteid, orgid, status, assetuid) values ('MOB-A7', 'BEDFORD', 'EAGLENA', 'OPERATING', 24907)");
		// The work order has no asset of its own; MOB-A7 is linked to it only through
		// multiassetlocci.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('MOB-W7', 'BEDFORD', 'EAGLENA', 24907)");
		TestServer.sql("insert into multiassetlocci (recordkey, recordclass, worksiteid, siteid, orgid, assetnum, isprimary, multiid)"
			+ " values ('MOB-W7', 'WORKORDER', 'BEDFORD', 'BEDFORD', 'EAGLENA', 'MOB-A7', 0, 24907)");
		// A report with isdowntimereport 0, a status change code and a date; the asserts below
		// show that the asset stopped with that code.
		patch(uri("oslcwodetail", "spi:wonum=\"MOB-W7\""), "{\"spi:description\":\"Pump check\",\"spi_wm:assetdowntimereport\":[{\"spi_wm:assetnum\":\"MOB-A7\","
			+ "\"spi_wm:isdowntimereport\":\"0\",\"spi_wm:statuschangecode\":\"BRKDWN\",\"spi_wm:statuschangedate\":\"2026-12-03T08:00:00+00:00\"}]}");
		// The asset itself is marked as not running.
		assertEquals(0, ((Number) TestServer.sql("select isrunning from asset where assetnum = 'MOB-A7'")).intValue());
		assertEquals("BRKDWN", TestServer.sql("select code from assetstatus where assetnum = 'MOB-A7' and isrunning = 0"));
		// an asset that is not among the work order's assets is refused
		Http refused = Http.call("POST", uri("oslcwodetail", "spi:wonum=\"MOB-W7\""), "{\"spi_wm:assetdowntimereport\":[{\"spi_wm:assetnum\":\"MOB-A9\","
			+ "\"spi_wm:isdowntimereport\":\"0\",\"spi_wm:statuschangecode\":\"BRKDWN\",\"spi_wm:statuschangedate\":\"2026-12-03T09:00:00+00:00\"}]}", BODY, PATCH);
		// MOB-A9 is not linked to MOB-W7, so the same kind of report for it is refused.
		assertEquals(refused.body, 400, refused.status);
		assertTrue(refused.body, refused.body.contains("the value MOB-A9 is not valid"));
	}

	@Test
	public void assignmentShowsTheNameOfItsLabor() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into person (personid, displayname, personuid) values ('MOBP6', 'Pat Mobile', 24906)");
		// The labor points at the person, whose display name is what laborname shows.
		TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values ('MOBL6', 'MOBP6', 'EAGLENA', 24906)");
		// The assignment refers to the labor only by laborcode; MOB-W6 has no work order row.
		TestServer.sql("insert into assignment (wonum, siteid, orgid, laborcode, assignmentid) values ('MOB-W6', 'BEDFORD', 'EAGLENA', 'MOBL6', 24906)");
		Http got = Http.get("os/oslcassignment?oslc.select=spi:laborcode,spi:laborname&oslc.where=spi:wonum=%22MOB-W6%22", JSON);
		assertEquals(got.body, 200, got.status);
		// The name reaches the assignment through labor and person, not from the assignment row.
		assertEquals(List.of("Pat Mobile"), OslcQueryTest.ids(got.json(), "spi:laborname"));
	}

	@Test
	public void preparedQueryRunsItsDefinitionMethod() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into inventory (itemnum, itemsetid, location, siteid, orgid, inventoryid) values ('FILTER', 'SET1', 'MOB-S7', 'BEDFORD', 'EAGLENA', 24907)");
		// Two bins of the same item at the same site; only the location differs.
		TestServer.sql("insert into inventory (itemnum, itemsetid, location, siteid, orgid, inventoryid) values ('FILTER', 'SET1', 'MOB-S8', 'BEDFORD', 'EAGLENA', 24908)");
		// MOBILEINVBIN takes site, location, item set and item; arg2 MOB-S8 keeps only the second
		// bin.
		Http got = Http.get("os/oslcinventory?savedQuery=MOBILEINVBIN&sqp:arg1=BEDFORD&sqp:arg2=MOB-S8&sqp:arg3=SET1&sqp:arg4=FILTER"
			+ "&oslc.select=spi:location", JSON);
		assertEquals(got.body, 200, got.status);
		assertEquals(List.of("MOB-S8"), OslcQueryTest.ids(got.json(), "spi:location"));
	}

	@Test
	public void workOrderStatusChangesWithItsHistory() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('MOB-W10', 'BEDFORD', 'EAGLENA', 24910)");
		// The merge sets status INPRG together with its date.
		patch(uri("oslcwodetail", "spi:wonum=\"MOB-W10\""), "{\"spi:status\":\"INPRG\",\"spi:statusdate\":\"2026-12-04T08:00:00+00:00\"}");
		assertEquals("INPRG", TestServer.sql("select status from workorder where wonum = 'MOB-W10'"));
		// The change also leaves a history row with the new status.
		assertEquals("INPRG", TestServer.sql("select status from wostatus where wonum = 'MOB-W10' and siteid = 'BEDFORD'"));
	}

	@Test
	public void receiptWaitingForInspectionIsApproved() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO11', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24911)");
		// A receipt of 4 waiting for inspection, with its quantity still 0.
		TestServer.sql("insert into matrectrans (itemnum, itemsetid, ponum, porevisionnum, polinenum, siteid, positeid, fromsiteid, orgid, issuetype,"
			+ " receiptquantity, quantity, status, matrectransid) values ('FILTER', 'SET1', 'MOBPO11', 0, 1, 'BEDFORD', 'BEDFORD', 'BEDFORD', 'EAGLENA',"
			+ " 'RECEIPT', 4, 0, 'WINSP', 24911)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
			+ " values ('MOBPO11', 0, 1, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, 24911)");
		// The merge names the receipt by PO, line, revision and site, and accepts 3 of the 4.
		patch(uri("oslcmatrectrans", "spi:ponum=\"MOBPO11\""), "{\"spi:ponum\":\"MOBPO11\",\"spi:polinenum\":1,\"spi:porevisionnum\":0,\"spi:positeid\":\"BEDFORD\","
			+ "\"spi:inspected\":true,\"spi:acceptedqty\":3,\"spi:statusdate\":\"2026-12-04T09:00:00+00:00\"}");
		// Inspection completes the receipt.
		assertEquals("COMP", TestServer.sql("select status from matrectrans where matrectransid = 24911"));
		// Only the 3 accepted count as received.
		assertEquals(3.0, ((Number) TestServer.sql("select quantity from matrectrans where matrectransid = 24911")).doubleValue(), 0.001);
	}

	@Test
	public void inspectionTakesTheWaitingReceiptOfItsOwnLine() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO33', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24933)");
		for (int line = 1; line <= 2; line++)
		{
			TestServer.sql("insert into matrectrans (itemnum, itemsetid, ponum, porevisionnum, polinenum, siteid, positeid, fromsiteid, orgid, issuetype,"
				+ " receiptquantity, quantity, status, matrectransid) values ('FILTER', 'SET1', 'MOBPO33', 0, ?, 'BEDFORD', 'BEDFORD', 'BEDFORD', 'EAGLENA',"
				+ " 'RECEIPT', 4, 0, 'WINSP', ?)", line, 24932 + line);
			TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
				+ " values ('MOBPO33', 0, ?, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, ?)", line, 24932 + line);
		}
		patch(uri("oslcmatrectrans", "spi:ponum=\"MOBPO33\" and spi:polinenum=2"), "{\"spi:ponum\":\"MOBPO33\",\"spi:polinenum\":2,\"spi:porevisionnum\":0,\"spi:positeid\":\"BEDFORD\","
			+ "\"spi:inspected\":true,\"spi:acceptedqty\":3,\"spi:statusdate\":\"2026-12-04T09:00:00+00:00\"}");
		assertEquals("WINSP", TestServer.sql("select status from matrectrans where matrectransid = 24933"));
		assertEquals("COMP", TestServer.sql("select status from matrectrans where matrectransid = 24934"));
	}

	/** A void names its receipt by RECEIPTREF (or external reference and source system). */
	@Test
	public void voidWithoutItsReceiptIsRefused() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO35', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24935)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
			+ " values ('MOBPO35', 0, 1, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, 24935)");
		// A void with no receiptref, and no external reference or source system either, names no
		// receipt.
		Http voided = Http.call("POST", "os/oslcmatrectrans", "{\"spi:ponum\":\"MOBPO35\",\"spi:polinenum\":1,\"spi:positeid\":\"BEDFORD\",\"spi:siteid\":\"BEDFORD\","
			+ "\"spi:issuetype\":\"VOIDRECEIPT\",\"spi:status\":\"COMP\",\"spi:receiptquantity\":-3}", BODY);
		assertEquals(400, voided.status);
		assertTrue(voided.body, voided.body.contains("The original receipt is not found."));
	}

	@Test
	public void approvedReceiptKeepsItsConversion() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO15', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24915)");
		// 4 received at a conversion of 6 give a quantity of 24.
		TestServer.sql("insert into matrectrans (itemnum, itemsetid, ponum, porevisionnum, polinenum, siteid, positeid, fromsiteid, orgid, issuetype,"
			+ " receiptquantity, conversion, quantity, status, matrectransid) values ('FILTER', 'SET1', 'MOBPO15', 0, 1, 'BEDFORD', 'BEDFORD', 'BEDFORD',"
			+ " 'EAGLENA', 'RECEIPT', 4, 6, 24, 'WINSP', 24915)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
			+ " values ('MOBPO15', 0, 1, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, 24915)");
		// 3 boxes of 6 accepted
		patch(uri("oslcmatrectrans", "spi:ponum=\"MOBPO15\""), "{\"spi:ponum\":\"MOBPO15\",\"spi:polinenum\":1,\"spi:porevisionnum\":0,\"spi:positeid\":\"BEDFORD\","
			+ "\"spi:inspected\":true,\"spi:acceptedqty\":3,\"spi:statusdate\":\"2026-12-04T09:00:00+00:00\"}");
		// 3 accepted times a conversion of 6 gives 18.
		assertEquals(18.0, ((Number) TestServer.sql("select quantity from matrectrans where matrectransid = 24915")).doubleValue(), 0.001);
	}

	@Test
	public void returnOfAReceivedPOLineIsMade() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('MOBPO12', 0, 'BEDFORD', 'EAGLENA', 'APPR', 24912)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
			+ " values ('MOBPO12', 0, 1, 'BEDFORD', 'EAGLENA', 'FILTER', 'SET1', 4, 10, 24912)");
		String line = "\"spi:ponum\":\"MOBPO12\",\"spi:polinenum\":1,\"spi:positeid\":\"BEDFORD\",\"spi:siteid\":\"BEDFORD\"";
		// All 4 are received first, so there is something to return.
		Http received = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"RECEIPT\",\"spi:receiptquantity\":4}", BODY);
		assertEquals(received.body, 201, received.status);
		Object receiptId = TestServer.sql("select matrectransid from matrectrans where ponum = 'MOBPO12' and issuetype = 'RECEIPT'");
		// a return's quantity is made negative
		Http returned = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"RETURN\",\"spi:status\":\"COMP\","
			+ "\"spi:receiptquantity\":1,\"spi:receiptref\":" + receiptId + "}", BODY);
		assertEquals(returned.body, 201, returned.status);
		// Sent as 1, stored as -1, and it refers to the receipt.
		assertEquals(-1.0, ((Number) TestServer.sql("select quantity from matrectrans where ponum = 'MOBPO12' and issuetype = 'RETURN' and receiptref = ?", receiptId)).doubleValue(), 0.001);
	}

	@Test
	public void assetTransactionsRuleKeepsTheAssetsAPurchaseOrderCreated() throws Exception
	{
		TestServer.get();
		// Three transactions: MOB-T1 was created by MOBPO14, MOB-T2 was only moved under it, and
		// MOB-T3 was created by MOBPO13.
		TestServer.sql("insert into assettrans (assetnum, siteid, ponum, transtype, assettransid) values ('MOB-T1', 'BEDFORD', 'MOBPO14', 'CREATED', 24912),"
			+ " ('MOB-T2', 'BEDFORD', 'MOBPO14', 'MOVED', 24913), ('MOB-T3', 'BEDFORD', 'MOBPO13', 'CREATED', 24914)");
		// MOBILEASSETSOFPO takes the PO number and the site.
		Http got = Http.get("os/oslcassettrans?savedQuery=MOBILEASSETSOFPO&sqp:arg1=MOBPO14&sqp:arg2=BEDFORD&oslc.select=spi:assetnum", JSON);
		assertEquals(got.body, 200, got.status);
		// Only the asset that matches both the PO and CREATED.
		assertEquals(List.of("MOB-T1"), OslcQueryTest.ids(got.json(), "spi:assetnum"));
	}

	/** The usage of the reservations' prepared query, which OSLCINVENTORY's saved query has too: named by itself. */
	private static final String WOQUERY = "http%3A%2F%2Fmaximoanywhere%2FmobileAnywhereWOQuery";

	@Test
	public void reservationsRuleTakesTheWorkOrderWithItsTasksOrTheDaysAhead() throws Exception
	{
		TestServer.get();
		// MOB-W16 is a task whose parent is MOB-W15.
		TestServer.sql("insert into workorder (wonum, parent, istask, siteid, orgid, workorderid) values ('MOB-W15', null, 0, 'BEDFORD', 'EAGLENA', 24915),"
			+ " ('MOB-W16', 'MOB-W15', 1, 'BEDFORD', 'EAGLENA', 24916)");
		// The reservations of W15 and W16 have no required date; the one of MOB-W17, which has no
		// work order row, has a date far in the past.
		TestServer.sql("insert into invreserve (itemnum, wonum, siteid, requireddate, invreserveid) values ('FILTER', 'MOB-W15', 'BEDFORD', null, 24915),"
			+ " ('FILTER', 'MOB-W16', 'BEDFORD', null, 24916), ('FILTER', 'MOB-W17', 'BEDFORD', timestamp '2000-01-01 00:00:00', 24917)");
		// With arg1 set to the work order, its own reservation and its task's reservation come
		// back, sorted by wonum.
		Http got = Http.get("os/oslcinvreserve?savedQuery=" + WOQUERY + "&sqp:arg1=MOB-W15&oslc.select=spi:wonum&oslc.orderBy=%2Bspi:wonum", JSON);
		assertEquals(got.body, 200, got.status);
		assertEquals(List.of("MOB-W15", "MOB-W16"), OslcQueryTest.ids(got.json(), "spi:wonum"));
		// With only arg2 set to 10, just MOB-W17, the one reservation with a required date, is
		// returned; the two with none are not.
		got = Http.get("os/oslcinvreserve?savedQuery=" + WOQUERY + "&sqp:arg2=10&oslc.select=spi:wonum", JSON);
		assertEquals(List.of("MOB-W17"), OslcQueryTest.ids(got.json(), "spi:wonum"));
	}

	@Test
	public void materialIssuesRuleKeepsWhatCanStillBeReturned() throws Exception
	{
		TestServer.get();
		// Three work orders that are open or waiting and one closed, MOB-W20.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, workorderid) values ('MOB-W18', 'BEDFORD', 'EAGLENA', 'INPRG', 24918),"
			+ " ('MOB-W19', 'BEDFORD', 'EAGLENA', 'INPRG', 24919), ('MOB-W20', 'BEDFORD', 'EAGLENA', 'CLOSE', 24920), ('MOB-W21', 'BEDFORD', 'EAGLENA', 'WAPPR', 24921)");
		// Issues are stored with a negative quantity; qtyreturned counts what came back.
		String columns = "insert into matusetrans (itemnum, refwo, storeloc, siteid, quantity, qtyreturned, issuetype, matusetransid) values ";
		// 5 issued and 2 returned leave 3 that can still be returned, so MOB-W18 is kept.
		TestServer.sql(columns + "('MOBFILTER', 'MOB-W18', 'MOB-S9', 'BEDFORD', -5, 2, 'ISSUE', 24918)");
		// 5 issued and 5 returned leave nothing, so MOB-W19 falls out.
		TestServer.sql(columns + "('MOBFILTER', 'MOB-W19', 'MOB-S9', 'BEDFORD', -5, 5, 'ISSUE', 24919)");
		// MOB-W20 is closed and falls out.
		TestServer.sql(columns + "('MOBFILTER', 'MOB-W20', 'MOB-S9', 'BEDFORD', -5, null, 'ISSUE', 24920)");
		// A different item, yet its work order MOB-W21, named by arg4, is in the result.
		TestServer.sql(columns + "('MOBBELT', 'MOB-W21', 'MOB-S9', 'BEDFORD', -1, null, 'ISSUE', 24921)");
		// The arguments are item, storeroom, site and a work order.
		Http got = Http.get("os/oslcmatusetrans?savedQuery=MOBILERETURNABLE&sqp:arg1=MOBFILTER&sqp:arg2=MOB-S9&sqp:arg3=BEDFORD&sqp:arg4=MOB-W21"
			+ "&oslc.select=spi:refwo&oslc.orderBy=%2Bspi:refwo", JSON);
		assertEquals(got.body, 200, got.status);
		assertEquals(List.of("MOB-W18", "MOB-W21"), OslcQueryTest.ids(got.json(), "spi:refwo"));
	}

	@Test
	public void materialIssuesRuleLeavesOutWorkOrdersClosedUnderASynonym() throws Exception
	{
		TestServer.get();
		// MOBCLOSED is a synonym of CLOSE in WOSTATUS, so a work order with that status is closed.
		TestServer.sql("insert into synonymdomain (domainid, maxvalue, value, description, synonymdomainid) values ('WOSTATUS', 'CLOSE', 'MOBCLOSED', 'Closed', 24936)");
		try
		{
			TestServer.sql("insert into workorder (wonum, siteid, orgid, status, workorderid) values ('MOB-W36', 'BEDFORD', 'EAGLENA', 'MOBCLOSED', 24936)");
			TestServer.sql("insert into matusetrans (itemnum, refwo, storeloc, siteid, quantity, qtyreturned, issuetype, matusetransid)"
				+ " values ('MOBGASKET', 'MOB-W36', 'MOB-S36', 'BEDFORD', -5, null, 'ISSUE', 24936)");
			Http got = Http.get("os/oslcmatusetrans?savedQuery=MOBILERETURNABLE&sqp:arg1=MOBGASKET&sqp:arg2=MOB-S36&sqp:arg3=BEDFORD&oslc.select=spi:refwo", JSON);
			assertEquals(got.body, 200, got.status);
			// The only issue of MOBGASKET is on a work order closed through the synonym, so
			// nothing is returned.
			assertEquals(List.of(), OslcQueryTest.ids(got.json(), "spi:refwo"));
		}
		finally
		{
			// The synonym row is removed so it does not outlive the test; the other seeded rows
			// stay.
			TestServer.sql("delete from synonymdomain where synonymdomainid = 24936");
		}
	}

	@Test
	public void shipmentOfAUsageIsReceivedAndReturned() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into invuse (invusenum, siteid, orgid, status, invuseid) values ('MOB-U30', 'BEDFORD', 'EAGLENA', 'ENTERED', 24930)");
		// The line ships 5 to storeroom MOB-S30 at BEDFORD.
		TestServer.sql("insert into invuseline (invusenum, invuselinenum, siteid, itemnum, itemsetid, quantity, tositeid, tostoreloc, invuselineid)"
			+ " values ('MOB-U30', 1, 'BEDFORD', 'FILTER', 'SET1', 5, 'BEDFORD', 'MOB-S30', 24930)");
		// Setting SHIPPED makes a shipment named by the usage number, and the transactions below
		// refer to it.
		patch(uri("oslcinvuse", "spi:invusenum=\"MOB-U30\""), "{\"spi:status\":\"SHIPPED\",\"spi:statusdate\":\"2026-12-05T09:00:00+00:00\"}");
		String line = "\"spi:shipmentnum\":\"MOB-U30\",\"spi:shipmentlinenum\":\"1\",\"spi:fromsiteid\":\"BEDFORD\",\"spi:siteid\":\"BEDFORD\"";
		Http received = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"SHIPRECEIPT\",\"spi:receiptquantity\":4}", BODY);
		assertEquals(received.body, 201, received.status);
		// The receipt takes its storeroom from the usage line, though the request names none.
		assertEquals("MOB-S30", TestServer.sql("select tostoreloc from matrectrans where shipmentnum = 'MOB-U30' and issuetype = 'SHIPRECEIPT'"));
		// The 4 received stay positive.
		assertEquals(4.0, ((Number) TestServer.sql("select quantity from matrectrans where shipmentnum = 'MOB-U30' and issuetype = 'SHIPRECEIPT'")).doubleValue(), 0.001);
		// A return of 1 from the storeroom the receipt went to.
		Http returned = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"SHIPRETURN\",\"spi:status\":\"COMP\",\"spi:receiptquantity\":1,\"spi:tostoreloc\":\"MOB-S30\"}", BODY);
		assertEquals(returned.body, 201, returned.status);
		// Stored as -1.
		assertEquals(-1.0, ((Number) TestServer.sql("select quantity from matrectrans where shipmentnum = 'MOB-U30' and issuetype = 'SHIPRETURN'")).doubleValue(), 0.001);
		// A plain receipt on the same shipment line is accepted too.
		Http receipt = Http.call("POST", "os/oslcmatrectrans", "{" + line + ",\"spi:issuetype\":\"RECEIPT\",\"spi:receiptquantity\":1}", BODY);
		assertEquals(receipt.body, 201, receipt.status);
	}

	@Test
	public void shipmentLineKeepsTheNumberOfItsUsageLine() throws Exception
	{
		// line 1 was deleted before the usage was shipped
		TestServer.get();
		TestServer.sql("insert into invuse (invusenum, siteid, orgid, status, invuseid) values ('MOB-U33', 'BEDFORD', 'EAGLENA', 'ENTERED', 24933)");
		TestServer.sql("insert into invuseline (invusenum, invuselinenum, siteid, itemnum, itemsetid, quantity, tositeid, tostoreloc, invuselineid)"
			+ " values ('MOB-U33', 2, 'BEDFORD', 'FILTER', 'SET1', 5, 'BEDFORD', 'MOB-S30', 24933)");
		patch(uri("oslcinvuse", "spi:invusenum=\"MOB-U33\""), "{\"spi:status\":\"SHIPPED\",\"spi:statusdate\":\"2026-12-05T09:00:00+00:00\"}");
		// The shipment line keeps number 2 from the usage line rather than starting at 1.
		assertEquals(2, ((Number) TestServer.sql("select shipmentlinenum from shipmentline where shipmentnum = 'MOB-U33'")).intValue());
	}

	@Test
	public void addedAssetOfAWorkOrderReportsItsDowntime() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into asset (assetnum, siteid, orgid, status, assetuid) values ('MOB-A32', 'BEDFORD', 'EAGLENA', 'OPERATING', 24932)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('MOB-W31', 'BEDFORD', 'EAGLENA', 24931)");
		String wo = uri("oslcwodetail", "spi:wonum=\"MOB-W31\"");
		// First the asset is linked as non-primary.
		patch(wo, "{\"spi:multiassetlocci\":[{\"spi:assetnum\":\"MOB-A32\",\"spi:isprimary\":false}]}");
		// Then its downtime report is accepted, because the asset is now among the work order's
		// assets.
		patch(wo, "{\"spi_wm:assetdowntimereport\":[{\"spi_wm:assetnum\":\"MOB-A32\",\"spi_wm:isdowntimereport\":\"0\",\"spi_wm:statuschangecode\":\"BRKDWN\","
			+ "\"spi_wm:statuschangedate\":\"2026-12-06T08:00:00+00:00\"}]}");
		// The stop is recorded with code BRKDWN.
		assertEquals("BRKDWN", TestServer.sql("select code from assetstatus where assetnum = 'MOB-A32' and isrunning = 0"));
	}
}
