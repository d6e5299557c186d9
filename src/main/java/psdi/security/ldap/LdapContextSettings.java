/*
 * Plain holder that LoadSyncSettingsLoader fills through its setters; any field not set keeps its
 * default, so host, principal and credential stay null.
 */
package psdi.security.ldap;

/**
 * Where and as whom to connect to the LDAP server: host, port, bind principal and credential, SSL.
 */
public class LdapContextSettings
{
	private String host = null;
	/**
	 * Stays 389 when the instance has no PORT parameter, since the loader calls setPort only for a
	 * non-null value.
	 */
	private int port = 389;
	private String principal = null;
	private String credential = null;
	/**
	 * Set true only for an SSLENABLED parameter of 1, true or y.
	 */
	private boolean sslEnabled = false;

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getPrincipal()
	{
		return principal;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public String getCredential()
	{
		return credential;
	}

	public void setCredential(String credential)
	{
		this.credential = credential;
	}

	public boolean isSSLEnabled()
	{
		return sslEnabled;
	}

	public void setSSLEnabled(boolean sslEnabled)
	{
		this.sslEnabled = sslEnabled;
	}
}
