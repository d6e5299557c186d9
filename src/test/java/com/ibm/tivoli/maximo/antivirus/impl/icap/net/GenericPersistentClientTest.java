/*
 * Sends 10,000 bytes through the client to a stub ICAP server on a local port and checks the
 * answer: a SUCCEED status, a 200 header line and a body equal to what was sent.
 */
package com.ibm.tivoli.maximo.antivirus.impl.icap.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import icapstub.IcapServer;

/**
 * The content the ICAP server gives back (chunked after its header block) can be read from the
 * response's body.
 */
public class GenericPersistentClientTest
{
	/**
	 * The timeout fails the test rather than letting a stalled exchange hang.
	 */
	@Test(timeout = 30000)
	public void bodyOfTheAnswerCanBeRead() throws Exception
	{
		try (IcapServer icap = new IcapServer(0))
		{
			GenericPersistentClient client = new GenericPersistentClient();
			client.setServerhostname("127.0.0.1");
			client.setDefaultPort(icap.getPort());
			client.setChunkSize(4096);
			client.setAllowCleanedContent();
			byte[] data = new byte[10000];
			Arrays.fill(data, (byte) 'a');
			GenericClientResponse response = client.askServerPersistent(new ByteArrayInputStream(data));
			assertEquals(GenericClientResponse.STATUS_CODES.SUCCEED, response.getStatusCode());
			assertTrue(response.getHeaders(), response.getHeaders().startsWith("ICAP/1.0 200 OK"));
			assertArrayEquals(data, response.getBody().readAllBytes());
			// The body stream is closed by the caller once read.
			response.getBody().close();
		}
	}
}
