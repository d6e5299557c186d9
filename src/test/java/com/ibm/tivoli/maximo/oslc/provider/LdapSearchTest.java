/*
 * Builds an in-memory directory with two users under ou=users and one group under ou=groups. It
 * points the LDAPSYNC01 cron task parameters at the directory's port and password with SQL, then
 * calls the bus member's ldapsearch resource for that instance. The reply is checked for both
 * users and for the group. The directory is shut down in a finally block whatever the outcome.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.ibm.json.java.JSONArray;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

import psdi.server.TestServer;

/**
 * The LDAP search of the bus, against an in-process directory that the LDAPSYNC01 settings point at.
 */
public class LdapSearchTest
{
	@Test
	public void searchesTheUsersAndGroupsOfTheSyncSettings() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// The bind password must match the CREDENTIAL parameter written below, or the search could
		// not bind.
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
		ldap.add("dn: ou=groups,dc=example,dc=com", "objectClass: organizationalUnit", "ou: groups");
		ldap.add("dn: uid=jdoe,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe",
			"sn: Doe", "mail: jdoe@example.com");
		ldap.add("dn: uid=asmith,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: asmith", "cn: Ann Smith", "sn: Smith");
		ldap.add("dn: cn=planners,ou=groups,dc=example,dc=com", "objectClass: groupOfNames", "cn: planners",
			"member: uid=jdoe,ou=users,dc=example,dc=com");
		// The listener's port is known only once it listens, so the PORT parameter is written
		// after this.
		ldap.startListening();
		try
		{
			// One statement serves both parameters: the first ? is the new value and the second is
			// the parameter name.
			String update = "update crontaskparam set value = ? where crontaskname = 'LDAPSYNC' and instancename = 'LDAPSYNC01' and parameter = ?";
			TestServer.sql(update, String.valueOf(ldap.getListenPort()), "PORT");
			TestServer.sql(update, "secret", "CREDENTIAL");
			String id = "members/" + ((Map) ((JSONArray) Http.get("members").json().get("rdfs:member")).get(0)).get("dcterms:identifier");
			// %22 encodes the quotes, so the where reads spi:taskInstance="LDAPSYNC01" and picks
			// the settings just updated.
			Http h = Http.get(id + "/ldapsearch?oslc.where=spi:taskInstance=%22LDAPSYNC01%22");
			assertEquals(h.body, 200, h.status);
			JSONArray users = (JSONArray) ((Map) h.json().get("spi:userSearchresults")).get("rdfs:member");
			// Exactly the two inetOrgPerson entries; the group and the organizational units are
			// not counted as users.
			assertEquals(h.body, 2, users.size());
			// The mail of one user and the cn of the other show that attributes of both entries
			// come back.
			assertTrue(h.body, users.toString().contains("jdoe@example.com") && users.toString().contains("Ann Smith"));
			JSONArray groups = (JSONArray) ((Map) h.json().get("spi:groupSearchResults")).get("rdfs:member");
			assertEquals("planners", ((Map) groups.get(0)).get("spi:cn"));
		}
		finally
		{
			// true also closes open client connections, so the listener does not outlive the test.
			ldap.shutDown(true);
		}
	}
}
