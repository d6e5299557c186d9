/*
 * Feeds ICAPResult hand-built responses and checks what it makes of them. Infections come from a
 * 201 violations header or a 403 status and none from 204; an error status, a failed exchange or a
 * non-ICAP status line each end in an exception.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.tivoli.maximo.antivirus.exceptions.ParsingException;
import com.ibm.tivoli.maximo.antivirus.exceptions.ScanningException;
import com.ibm.tivoli.maximo.antivirus.impl.icap.net.GenericClientResponse;
import com.ibm.tivoli.maximo.antivirus.interfaces.Infection;

/**
 * The header block of an ICAP answer read as clean, infected (by either threat header) or failed.
 */
public class ICAPResultTest
{
	private static ICAPResult result(String headers) throws Exception
	{
		// The extra CRLF adds the blank line that ends the header block.
		return new ICAPResult(new GenericClientResponse(GenericClientResponse.STATUS_CODES.SUCCEED, headers + "\r\n", null));
	}

	@Test
	public void threatsFromEitherHeader() throws Exception
	{
		assertTrue(result("ICAP/1.0 204 No Content\r\n").getInfections().isEmpty());
		// The violation block lists each field on a tab-indented line after the count of 1; the
		// test expects the threat name W32.Test and a BLOCKED resolution from it.
		Infection found = result("ICAP/1.0 201 Created\r\nX-Violations-Found: 1\r\n\tfile\r\n\tW32.Test\r\n\t100\r\n\t2\r\n").getInfections().get(0);
		assertEquals("W32.Test", found.getThreat());
		assertEquals(Infection.RESOLUTION.BLOCKED, found.getResolution());
		// A 403 gives one infection named after its reason phrase.
		assertEquals("Forbidden", result("ICAP/1.0 403 Forbidden\r\n").getInfections().get(0).getThreat());
	}

	@Test(expected = ScanningException.class)
	public void errorAnswerFails() throws Exception
	{
		result("ICAP/1.0 500 Server Error\r\n");
	}

	@Test(expected = ScanningException.class)
	public void failedExchangeFails() throws Exception
	{
		new ICAPResult(new GenericClientResponse(GenericClientResponse.STATUS_CODES.WRITE_FAIL, null, null));
	}

	@Test(expected = ParsingException.class)
	public void otherProtocolFails() throws Exception
	{
		result("HTTP/1.1 200 OK\r\n");
	}
}
