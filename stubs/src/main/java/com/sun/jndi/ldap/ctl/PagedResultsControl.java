package com.sun.jndi.ldap.ctl;

import java.io.IOException;

import javax.naming.ldap.Control;

/**
 * Stand-in for the vendor JDK's LDAP paged-results request control (com.sun.jndi.ldap.ctl, not in
 * OpenJDK): hands on to the standard javax.naming.ldap.PagedResultsControl, as a critical control.
 */
public class PagedResultsControl implements Control
{
	private static final long serialVersionUID = 1L;

	private final javax.naming.ldap.PagedResultsControl control;

	public PagedResultsControl(int pageSize) throws IOException
	{
		control = new javax.naming.ldap.PagedResultsControl(pageSize, CRITICAL);
	}

	public String getID()
	{
		return control.getID();
	}

	public boolean isCritical()
	{
		return control.isCritical();
	}

	public byte[] getEncodedValue()
	{
		return control.getEncodedValue();
	}
}
