package psdi.refapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import webclientstub.RefAppExample;

/**
 * Each web-UI test control and component fails where its name says when the example
 * registers, renders and drives it on the web UI stand-in.
 */
public class RefAppControlsTest
{
	@Test
	public void eachMisbehavingControlFailsWhereItsNameSays()
	{
		Map<String, String> r = RefAppExample.run();
		assertEquals("breakme (Ha ha I'm a mischievious control)", r.get("misbehavingcontrol"));
		assertTrue(r.get("failininitialize").startsWith("initialize "));
		assertTrue(r.get("failinrender").startsWith("render "));
		assertTrue(r.get("controlsubclassofbaseinstance").startsWith("register "));
		assertTrue(r.get("notasubclassofcontrolinstance").startsWith("register "));
		assertEquals("breakme (Ha ha I'm a mischievious component)", r.get("misbehavingcomponent"));
		assertTrue(r.get("componentsubclassofbaseinstance").startsWith("register "));
		assertTrue(r.get("notasubclassofcomponentinstance").startsWith("register "));
		assertEquals("ok", r.get("plaincontrol"));
	}
}
