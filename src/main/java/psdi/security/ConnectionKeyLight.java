/*
 * A phantom reference to a ConnectionKey that keeps copies of the key's UID, commit flag, login
 * user name, tenant ID and secondID, so these stay readable after the key is collected. It is
 * registered with the DB manager's reference queue and is enqueued there once its ConnectionKey
 * becomes phantom reachable. hashCode follows ConnectionKey's formula, and equals compares against
 * a ConnectionKey.
 */
package psdi.security;

import java.lang.ref.PhantomReference;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UID;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <b>Connection Key</b> Lightweight key uniquely identifies Mbo's coming from the same "environment"<br><br>
  */
public class ConnectionKeyLight extends PhantomReference<ConnectionKey>
{
    private UID           uid           = null;
    /**
     * Static like ConnectionKey's address, so every light key shares the address copied by the
     * most recent constructor.
     */
    private static InetAddress   inetAddress   = null;
    private UserInfo      userInfo      = null;
    private boolean       commitOnConnectionFree = true;
    private String        loginUserName = null;
    private int tenantID = -1;
    public long secondID = 0;

    /**
     * Same formula as ConnectionKey.hashCode on the copied UID, so a light key and its
     * ConnectionKey hash alike while both see the same address.
     */
    @Override
    public int hashCode() {
        if (ConnectionKeyLight.inetAddress == null)
            return uid.hashCode() ;

        return uid.hashCode() + ConnectionKeyLight.inetAddress.hashCode();
    }

    public UID getUID() {
        return uid;
    }

    /**
    *initialize the light weight Connection Key
    * @param  conkey the ConnectionKey associated with this light weight key
    */
   ConnectionKeyLight(ConnectionKey conkey) throws MXException, RemoteException
   {
        // Any MXException or RemoteException from reaching the server or its DB manager
        // propagates; ConnectionKey.getConKeyLight logs it and returns null.
        super(conkey, MXServer.getMXServer().getDBManager().getReferenceQueue() );
        this.uid = conkey.getUID();
        ConnectionKeyLight.inetAddress = conkey.getInetAddress();
        this.commitOnConnectionFree = conkey.commitOnConnectionFree();
        // Calls ConnectionKey.getLoginUserName, so the key's userInfo must be set before a light
        // key is built.
        this.loginUserName=conkey.getLoginUserName();
        this.tenantID = conkey.getTenantID();
        this.secondID = conkey.secondID;
    }

    public boolean isPreview()
    {
        if (userInfo == null)
            return false;
        else
            return userInfo.isPreview();
    }

    public String getLoginUserName()
    {
        return loginUserName;

    }

    public boolean commitOnConnectionFree() {
        return commitOnConnectionFree;
    }


    public int getTenantID()
    {
        return tenantID;
    }


    /**
     * Equal to a ConnectionKey with the same secondID and UID when the addresses agree as in
     * ConnectionKey.equals; an argument of any other type, including ConnectionKeyLight, gives
     * false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof ConnectionKey)
        {
            ConnectionKey cKey = (ConnectionKey) obj;

            if (secondID != cKey.secondID )
            	return false;
            if (uid.equals(cKey.getUID()))
            {
                if (ConnectionKeyLight.inetAddress == null && cKey.getInetAddress() == null)
                    return true;
                else
                {
                    if (ConnectionKeyLight.inetAddress != null && ConnectionKeyLight.inetAddress.equals(cKey.getInetAddress()))
                        return true;
                }
            }
        }
        return false;
    }
}
