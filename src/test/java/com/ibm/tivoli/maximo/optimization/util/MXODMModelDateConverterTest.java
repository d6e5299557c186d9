package com.ibm.tivoli.maximo.optimization.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * A date written for the optimisation model reads back as the same date, milliseconds
 * included (5 ms is written ".5" and read back as 5 ms).
 */
public class MXODMModelDateConverterTest
{
	@Test
	public void roundTripsADate() throws Exception
	{
		for (long ms : new long[] { 1765970000005L, 1765970000450L, System.currentTimeMillis() })
		{
			Date date = new Date(ms);
			String text = MXODMModelDateConverter.convertDateToString(date, Locale.US);
			assertEquals(date, MXODMModelDateConverter.convertStringToDate(text, Locale.US));
		}
		assertEquals("", MXODMModelDateConverter.convertDateToString(null, Locale.US));
		assertNull(MXODMModelDateConverter.convertStringToDate(" ", Locale.US));
	}
}
