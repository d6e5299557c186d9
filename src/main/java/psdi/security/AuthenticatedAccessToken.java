package psdi.security;

import java.io.Serializable;

/**
 * This class is used to maintain authentication information for a user.
 */

public class AuthenticatedAccessToken implements Serializable {

	/**
	 * Keep this unchanged for as long as previously serialized tokens must still deserialize.
	 */
	static final long serialVersionUID = 448287074881224455L;
    
	/**
	 * The userName property identifies the authenticated user.
	 */
    private String userName = null;

    /**
     * The tenant property identifies the authenticated tenant.
     */
    private String tenant = null;

    /**
     * The binding name of the Maximo deployment.
     */
	private String maximoBindingName = null;
    
    /**
     * The sessionData property contains the signed session data of the application owning the session.
     */
    private byte[] sessionData = null;
    
    /**
     * The sessionCreationTime property contains the session's creation time.
     */
    private long sessionCreationTime = 0L;


    public String getMaximoBindingName()
    {
        return maximoBindingName;
    }

    public void setMaximoBindingName(String string)
    {
        maximoBindingName = string;
    }

    /**
     * Zero until set. Its unit is whatever the caller stores.
     */
    public long getSessionCreationTime() {
        return sessionCreationTime;
    }

    public void setSessionCreationTime(long l) {
        sessionCreationTime = l;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes the token.
     */
    public byte[] getSessionData() {
        return sessionData;
    }

    /**
     * Keeps the caller's array without copying it.
     */
    public void setSessionData(byte[] bs) {
        sessionData = bs;
    }

    /**
     * Gets the userName property
     * @return userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the userName property
     */
    public void setUserName(String string) {
        userName = string;
    }
    
    /**
     * Gets the tenant property
     * @return tenant
     */
    public String getTenant() {
        return tenant;
    }

    /**
     * Sets the tenant property
     * @param tenant the tenant to set
     */
    public void setTenant(String tenant) {
        this.tenant = tenant;
    }
}
