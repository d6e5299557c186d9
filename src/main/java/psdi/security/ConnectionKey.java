/*
 * Identifies a connection environment by a fresh RMI UID, a public secondID and the local host
 * address, and builds equality and hashing from those values. It also carries the user's info and
 * credential, plus a tenant ID and MT database user copied from the user's previous key when there
 * is one. A flag records whether to commit or roll back when the connection is freed.
 * getConKeyLight lazily builds a ConnectionKeyLight that copies these values.
 */
package psdi.security;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

import psdi.util.logging.FixedLoggers;

/**
 * <b>Connection Key</b>. Key uniquely identifies Mbo's coming from the same "environment"<br><br>
 * Similar concept to a sessionID
 */
public class ConnectionKey implements Serializable
{

	static final long serialVersionUID = 3850561701740626423L;
    /**
     * Part of equals but not of hashCode; keys that differ only in secondID are unequal yet share
     * a hash, which the hash contract allows.
     */
    public long     secondID       = 0;
    private UID           uid           = null;
    /**
     * Static, so one address is shared by every key and setInetAddress changes it for all of them;
     * it stays null while the local host cannot be resolved.
     */
    private static InetAddress   inetAddress   = null;
    private UserInfo      userInfo      = null;
    private Object        credential    = null; // credential taken from the user info
    private String        mtDBUser      = null;
    private int           tenantID      = -1;
    private transient volatile ConnectionKeyLight conKeyLight = null;

    public ConnectionKey()
    {

    }

    /**
     * Each key gets a new UID, so two keys built from the same UserInfo are unequal unless a UID
     * is later replaced with setUID.
     */
    public ConnectionKey(UserInfo userInfo)
    {
        super();
        this.userInfo = userInfo;
        this.uid = new UID();
        if (userInfo != null)
        {
            this.credential = userInfo.getCredential();
            // Without a previous key, the tenant ID stays -1 and the MT database user stays null.
            ConnectionKey oldKey = userInfo.getConnectionKey();
            if ( oldKey !=null )
            {
                this.tenantID = oldKey.tenantID;
                this.mtDBUser = oldKey.mtDBUser;
            }
        }
        try
        {
            // The lookup runs only while the shared address is null; an UnknownHostException is
            // ignored and the next constructor tries again.
            if (ConnectionKey.inetAddress == null)
                ConnectionKey.inetAddress = InetAddress.getLocalHost();
        }
        catch (UnknownHostException ex)
        {
        }
    }

    public boolean isPreview()
    {
        if (userInfo == null)
            return false;
        else
            return userInfo.isPreview();
    }

    public UID getUID()
    {
        return uid;
    }

    /**
     * Unlike isPreview, this requires a non-null userInfo, which the no-argument constructor
     * leaves unset.
     */
    public String getLoginUserName()
    {
        return userInfo.getLoginUserName();

    }
    public InetAddress getInetAddress()
    {
        return ConnectionKey.inetAddress;
    }

    @Override
    public int hashCode()
    {

        // With no address the hash is the UID's hash alone; otherwise the two are added, for
        // example UID hash 7 and address hash 3 give 10.
        if (ConnectionKey.inetAddress == null)
            return uid.hashCode() ;

        return uid.hashCode() + ConnectionKey.inetAddress.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // For two ConnectionKeys, getInetAddress returns the same static address on both sides, so
        // the address test always passes and equality comes down to secondID and UID.
        if (obj != null && obj instanceof ConnectionKey)
        {
            ConnectionKey cKey = (ConnectionKey) obj;

            if (secondID != cKey.secondID )
            	return false;
            if (uid.equals(cKey.getUID()))
            {
                if (ConnectionKey.inetAddress == null && cKey.getInetAddress() == null)
                    return true;
                else
                {
                    if (ConnectionKey.inetAddress != null && ConnectionKey.inetAddress.equals(cKey.getInetAddress()))
                        return true;
                }
            }
        }
        return false;
    }

    public Object getCredential()
    {
    	return credential;
    }

    void setCredential(Object cred)
    {
    	credential = cred;
    }

    public void setUID(UID setuid)
    {
        this.uid = setuid;
    }

    public void setInetAddress(InetAddress setinetAddress)
    {
        ConnectionKey.inetAddress = setinetAddress;
    }

    /**
     * Defaults to commit; setRollbackOnConnectionFree and setCommitOnConnectionFree change it, and
     * ConnectionKeyLight copies its value when built.
     */
    private boolean commitOnConnectionFree = true;

    public boolean commitOnConnectionFree() {
        return commitOnConnectionFree;
    }

    public void setRollbackOnConnectionFree() {
        commitOnConnectionFree = false;
    }

    public void setCommitOnConnectionFree(boolean val) {
        commitOnConnectionFree = val;
    }

	public String getMTDBUser()
	{
		return mtDBUser;
	}

	public int getTenantID()
	{
		return tenantID;
	}

	/**
	 * Package-private; sets tenant ID and MT database user together so they stay paired.
	 */
	void setMTDBUser(int id, String user)
	{
		tenantID = id;
		mtDBUser = user;
	}

	/**
	 * Cached after the first successful build. If construction throws, the error is logged, null
	 * is returned and the next call tries again. The field is transient, so a deserialized key
	 * builds a new light key.
	 */
	public ConnectionKeyLight getConKeyLight()
	{
		if (conKeyLight == null)
		{
			synchronized(this)
			{
				try
				{
					conKeyLight = new ConnectionKeyLight(this);
				}
				catch (Exception e)
				{
					FixedLoggers.MAXIMOLOGGER.error(e);
				}
			}
		}
		return conKeyLight;
	}

}
