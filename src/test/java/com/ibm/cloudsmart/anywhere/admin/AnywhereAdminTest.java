/*
 * Runs the admin business objects against a test server seeded by raw SQL, one test per rule. Each
 * test inserts its own app, resource and property rows and reads them back as the system user
 * through first. It then drives fields, the query dialog's execute or delete, and checks either
 * the stored rows or the error key of the refusal.
 */
package com.ibm.cloudsmart.anywhere.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.ism.content.Catalog;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Anywhere admin through the business-object API: the query dialog of a resource value creates the
 * public QUERY and its OSLCQUERY row and hands the name back; the group rules of property values;
 * the ANYWHERE service; catalogue records are Catalog mbos.
 */
public class AnywhereAdminTest
{
	/**
	 * Returns the first row of the object matching where, read with the system user.
	 */
	private static MboRemote first(String object, String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, ui());
		set.setWhere(where);
		return set.getMbo(0);
	}

	private static UserInfo ui() throws Exception
	{
		return TestServer.get().getSystemUserInfo();
	}

	@Test
	public void theQueryDialogCreatesTheQueryAndItsOslcQuery() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into anywhereapp (appid, anywhereappid) values ('DLGAPP', 23901)");
		TestServer.sql("insert into anywhereresource (appid, resourceid, type, describedby, anywhereresourceid) values ('DLGAPP', 'CAT', 'LOOKUP', 'http://localhost/shapes#Catalog', 23901)");
		TestServer.sql("insert into anywhereresourcevalue (appid, resourceid, type, sequence, anywhereresourcevalueid) values ('DLGAPP', 'CAT', 'LOOKUP', 10, 23901)");
		// The value belongs to a LOOKUP resource described by the Catalog shape; the test expects
		// the new query row to come with CATALOG as both app and object name.
		MboRemote value = first("ANYWHERERESOURCEVALUE", "appid = 'DLGAPP'");
		MboSetRemote dialog = value.getMboSet("ANYWHEREQUERY");
		MboRemote query = dialog.add();
		assertEquals("CATALOG", query.getString("app"));
		assertEquals("CATALOG", query.getString("objectname"));
		query.setValue("clausename", "Recent Content");
		query.setValue("clause", "version is not null");
		query.setValue("description", "Recent content");
		((AnywhereQuerySet) dialog).execute();
		// After execute the name is stored in lower case: Recent Content becomes recent content in
		// the value's queryid and in the QUERY row, and an OSLCQUERY row with MXCATALOG as its
		// intobjectname is added beside it.
		assertEquals("recent content", value.getString("queryid"));
		assertEquals("version is not null", TestServer.sql("select clause from query where app = 'CATALOG' and clausename = 'recent content'"));
		assertEquals("MXCATALOG", TestServer.sql("select intobjectname from oslcquery where clausename = 'recent content'"));

		// a second query of that name is refused
		MboSetRemote again = value.getMboSet("$AGAIN", "ANYWHEREQUERY", "1=1");
		// Each duplicate goes through its own named relationship set, apart from the dialog
		// already executed.
		again.add().setValue("clausename", "recent content");
		try
		{
			((AnywhereQuerySet) again).execute();
			fail("duplicate query");
		}
		catch (MXApplicationException e)
		{
			assertEquals("queryNotUnique", e.getErrorKey());
		}
		// and so is that name typed with capitals
		MboSetRemote upper = value.getMboSet("$UPPER", "ANYWHEREQUERY", "1=1");
		// The capitalised form is refused as well, so the uniqueness check ignores case.
		upper.add().setValue("clausename", "Recent Content");
		try
		{
			((AnywhereQuerySet) upper).execute();
			fail("duplicate query in capitals");
		}
		catch (MXApplicationException e)
		{
			assertEquals("queryNotUnique", e.getErrorKey());
		}
	}

	@Test
	public void theLastValueWithoutGroupKeepsItsPlace() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into anywhereproperty (propid, maxtype, anywherepropertyid) values ('grp.test', 'YORN', 23902)");
		TestServer.sql("insert into anywhereapp (appid, anywhereappid) values ('GRPAPP', 23902)");
		TestServer.sql("insert into anywherepropvalue (appid, propid, propvalue, anywherepropvalueid) values ('GRPAPP', 'grp.test', 'true', 23902)");
		// The app's one value of a YORN property has no group, which makes it the last value
		// without group.
		MboRemote app = first("ANYWHEREAPP", "appid = 'GRPAPP'");
		MboRemote value = app.getMboSet("ANYWHEREPROPVALUE").getMbo(0);
		try
		{
			value.setValue("maxgroupid", "MAXADMIN", 2L);
			fail("group on the last value without group");
		}
		catch (MXApplicationException e)
		{
			assertEquals("lastPropertyWithoutGroup", e.getErrorKey());
		}
		// The refused group leaves the field empty.
		assertEquals("", value.getString("maxgroupid"));
		try
		{
			value.delete(2L);
			fail("delete of the last value");
		}
		catch (MXApplicationException e)
		{
			assertEquals("lastPropertyCannotDeleted", e.getErrorKey());
		}
		try
		{
			// The stored value is true; yes is refused for the YORN type.
			value.setValue("propvalue", "yes");
			fail("not a boolean");
		}
		catch (MXApplicationException e)
		{
			assertEquals("booleanProperty", e.getErrorKey());
		}
	}

	@Test
	public void theServiceRunsAndCatalogRecordsAreCatalogs() throws Exception
	{
		// The ANYWHERE name looked up on the server answers with an AnywhereService.
		assertTrue(TestServer.get().lookup("ANYWHERE") instanceof AnywhereService);
		TestServer.sql("insert into catalog (catalogname, version, catalogid) values ('Job plans', '2.0', 23901)");
		// A plain catalog row is read back as a Catalog mbo.
		assertTrue(first("CATALOG", "catalogname = 'Job plans'") instanceof Catalog);
	}
}
