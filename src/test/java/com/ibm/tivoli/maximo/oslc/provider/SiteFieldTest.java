package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * SITEID attributes are sites (FldSiteID): an unknown site is refused and ORGID follows the site;
 * a tool transaction as maxadmin takes the item set of the user's insert organization.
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
		assertEquals("EAGLENA", TestServer.sql("select orgid from asset where assetnum = 'SFT2'"));

		Http tool = Http.call("POST", "os/MXTOOLTRANS", "{\"spi:itemsetid\":\"SET1\",\"spi:itemnum\":\"DRILL\",\"spi:siteid\":\"BEDFORD\"}", BODY);
		assertEquals(tool.body, 201, tool.status);
		Http saved = Http.get(tool.header("Location").substring(Http.base().length()) + "?oslc.select=spi:orgid", "Accept:application/json");
		assertEquals(saved.body, "EAGLENA", saved.json().get("spi:orgid"));
	}
}
