package psdi.security.ldap;

import psdi.util.MXException;

/**
 * The LDAP sync settings could not be read.
 */
public class LdapSyncException extends MXException
{
	private static final long serialVersionUID = 1L;

	public LdapSyncException(String errorGroup, String errorKey, Throwable detail)
	{
		super(errorGroup, errorKey, detail);
	}
}
