/*
 * Tests MAXPROP both over HTTP and through the set that props returns. The main test runs in
 * order: a bad name is refused, a property is created, then it is refreshed live, changed and
 * refreshed, restored to its default and refreshed, and a typed value is refused. Each liveRefresh
 * is what makes MXServer.getProperty return the newly stored value. props is called again after
 * each save, so the next read comes from the database and not from the set just saved.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.app.system.MaxPropSetRemote;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * System properties: a property made over HTTP has its name checked and its global value stored;
 * a live refresh makes MXServer.getProperty return it; typed values are checked; restoring the
 * defaults brings back MAXIMODEFAULT.
 */
public class SystemPropertyTest
{
	private static final String BODY = "Content-Type:application/json";

	private static MaxPropSetRemote props(String name) throws Exception
	{
		MXServer server = TestServer.get();
		MaxPropSetRemote set = (MaxPropSetRemote) server.getMboSet("MAXPROP", server.getSystemUserInfo());
		// setWhere followed by reset runs the query again; getMbo(0) fetches the first row, and
		// the set is returned even when no property has that name, which lets a caller add one.
		set.setWhere("propname = '" + name + "'");
		set.reset();
		set.getMbo(0);
		return set;
	}

	@Test
	public void createsChecksRefreshesAndRestoresProperties() throws Exception
	{
		Http bad = Http.call("POST", "os/mxprop", "{\"spi:propname\":\"1h15\",\"spi:disppropvalue\":\"x\"}", BODY);
		assertEquals(bad.body, 400, bad.status);
		// A name beginning with a digit is refused, since a name must start with a letter.
		assertTrue(bad.body, bad.body.contains("starts with a letter"));

		Http made = Http.call("POST", "os/mxprop", "{\"spi:propname\":\"mxe.h15.color\",\"spi:description\":\"A colour\",\"spi:disppropvalue\":\"blue\"}", BODY);
		assertEquals(made.body, 201, made.status);
		// disppropvalue is stored as the global value under servername COMMON.
		assertEquals("blue", TestServer.sql("select propvalue from maxpropvalue where propname = 'mxe.h15.color' and servername = 'COMMON'"));

		MaxPropSetRemote set = props("mxe.h15.color");
		set.liveRefresh();
		assertEquals("blue", MXServer.getMXServer().getProperty("mxe.h15.color"));

		set.getMbo(0).setValue("disppropvalue", "red");
		set.save();
		set = props("mxe.h15.color");
		assertEquals("red", set.getMbo(0).getString("disppropvalue"));
		set.liveRefresh();
		assertEquals("red", MXServer.getMXServer().getProperty("mxe.h15.color"));

		// The default is written straight to the table, so the restore below has a value to bring
		// back.
		TestServer.sql("update maxprop set maximodefault = 'green' where propname = 'mxe.h15.color'");
		set = props("mxe.h15.color");
		set.restoreMaximoDefaults();
		set.save();
		props("mxe.h15.color").liveRefresh();
		assertEquals("green", MXServer.getMXServer().getProperty("mxe.h15.color"));

		// No mxe.h15.count row exists, so the set is empty and add() makes a new property.
		MboRemote num = props("mxe.h15.count").add();
		num.setValue("propname", "mxe.h15.count");
		num.setValue("maxtype", "INTEGER");
		try
		{
			// Text on an INTEGER property must throw MXException; reaching fail means it was
			// accepted.
			num.setValue("disppropvalue", "many");
			fail("text accepted for an INTEGER property");
		}
		catch (MXException e)
		{
			// the value is checked against the property's type
		}
	}

	@Test
	public void createsPropertyWithItsValueInOnePost() throws Exception
	{
		// The global value is given as a maxpropvalue child in the same POST instead of through
		// disppropvalue.
		Http made = Http.call("POST", "os/mxprop", "{\"spi:propname\":\"mxe.test.flavour\",\"spi:maxpropvalue\":[{\"spi:servername\":\"COMMON\",\"spi:propvalue\":\"mint\"}]}", BODY);
		assertEquals(made.body, 201, made.status);
		assertEquals("mint", TestServer.sql("select propvalue from maxpropvalue where propname = 'mxe.test.flavour' and servername = 'COMMON'"));
	}

	/** An instance-only property has no global value: a change of it is saved all the same. */
	@Test
	public void savesAChangedInstanceOnlyProperty() throws Exception
	{
		// instanceonly is 1 and no maxpropvalue row is inserted, so the property has no global
		// value before the save.
		TestServer.sql("insert into maxprop (propname, description, maxtype, instanceonly, maxpropid) values ('mxe.h15.node', 'Node', 'ALN', 1, 15991)");
		MaxPropSetRemote set = props("mxe.h15.node");
		set.getMbo(0).setValue("description", "Node name");
		set.save();
		assertEquals("Node name", TestServer.sql("select description from maxprop where propname = 'mxe.h15.node'"));
	}
}
