/*
 * Posts two assets to MXASSET, one with a site that does not exist and one at BEDFORD, and checks
 * that the first is refused with 400 while the second is stored with its site's organization.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * SITEID attributes are sites (FldSiteID): an unknown site is refused and ORGID follows the site.
 */
public class SiteFieldTest
{
	private static final String BODY = "Content-Type:application/json";

	@Test
	public void anUnknownSiteIsRefusedAndOrgFollowsTheSite() throws Exception
	{
		Http nowhere = Http.call("POST", "os/MXASSET", "{\"spi:assetnum\":\"SFT1\",\"spi:siteid\":\"NOWHERE\"}", BODY);
		assertEquals(nowhere.body, 400, nowhere.status);
		Http bedford = Http.call("POST", "os/MXASSET", "{\"spi:assetnum\":\"SFT2\",\"spi:siteid\":\"BEDFORD\"}", BODY);
		assertEquals(bedford.body, 201, bedford.status);
		// No ORGID was sent, so EAGLENA was filled in from the BEDFORD site.
		assertEquals("EAGLENA", TestServer.sql("select orgid from asset where assetnum = 'SFT2'"));
	}
}
