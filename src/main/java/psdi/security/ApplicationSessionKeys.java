/*
 * Holds one process-wide DSA key pair used to sign and verify session data strings. The pair is
 * generated lazily by getDefaultApplicationSessionKeys, and only for a caller whose key is an
 * instance of the nested EJBSessionKey class of AccessTokenProviderBean, which is looked up by
 * name. Until that first generation, isValidSessionData answers false for every input. signData
 * and verifySignedData always use the singleton's keys, whatever instance they are called on.
 */
package psdi.security;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ApplicationSessionKeys implements Serializable
{

	static final long serialVersionUID = 231146234088151442L;

	/**
     * Any object used to lock crititical region using java synchronization
     */
    private final static Object         syncObject           = new Object();
    /**
     * The single shared instance; getDefaultApplicationSessionKeys hands out this object and all
     * signing and verification use its keys.
     */
    private final static ApplicationSessionKeys appSessionKeys   = new ApplicationSessionKeys();
    private PublicKey                         publicKey        = null;
    private PrivateKey                        privateKey       = null;
    /**
     * Set only after both keys are stored; isValidSessionData and the lazy generation both test
     * it.
     */
    private boolean                           initialized      = false;
    private static final MXLogger             maximoLogger     = MXLoggerFactory.getLogger("maximo.security");

    /**
     * Private, so outside code reaches the keys through getDefaultApplicationSessionKeys.
     */
    private ApplicationSessionKeys()
    {

    }

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public void setPrivateKey(PrivateKey key)
    {
        this.privateKey = key;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    public void setPublicKey(PublicKey key)
    {
        this.publicKey = key;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void setInitialized(boolean b)
    {
        this.initialized = b;

    }

    /**
     * Returns the application session keys, generating them on first use.
     * Access is only granted when an EJB session key is passed.
     * @param sessionKey
     * @return ApplicationSessionKeys reference
     * @throws Exception
     */
    public final static ApplicationSessionKeys getDefaultApplicationSessionKeys(Object sessionKey) throws Exception
    {
        ApplicationSessionKeys keys = null;
        try
        {
            // Resolved by name at each call; if the class cannot be loaded, the catch below turns
            // the error into IllegalAccessException.
            Class c = Class.forName("psdi.security.ejb.AccessTokenProviderBean$EJBSessionKey");
            // Any other caller type fails here, including a null key, since isInstance returns
            // false for null.
            if (!c.isInstance(sessionKey))
                throw new java.lang.IllegalAccessException(new MXSystemException("system", "applicationsessionkeys01").getMessage());
            // The unlocked check skips the lock once keys exist. generateApplicationSessionKeys
            // checks the flag again inside the lock, so two first callers cannot create two pairs.
            if (!appSessionKeys.isInitialized())
            {
                synchronized (syncObject)
                {
                    ApplicationSessionKeys.generateApplicationSessionKeys();
                }
            }
            keys = appSessionKeys;
        }
        catch (Exception e)
        {
            // Every failure, whether the wrong key type, a missing class or a key generation
            // error, is logged at warn with its cause. It is then rethrown as
            // IllegalAccessException with the same system message, so the original cause survives
            // only in the log.
            if (maximoLogger.isWarnEnabled())
            {
                maximoLogger.warn(new MXSystemException("system", "applicationsessionkeys01").getMessage(), e);
            }
            throw new java.lang.IllegalAccessException(new MXSystemException("system", "applicationsessionkeys01").getMessage());
        }

        return keys;
    }

    /**
     * Verify the validity of the session data signed by the application
     * @param signedSessionData
     * @param data
     * @return
     */
    public static boolean isValidSessionData(byte [] signedSessionData, String data)
    {

        // A missing signature is rejected before the key state is looked at.
        if (signedSessionData == null)
        {
            if (maximoLogger.isWarnEnabled())
            {
                maximoLogger.warn(new MXSystemException("system", "applicationsessionkeys02").getMessage());
            }
            return false;
        }

        /**
         * If application session keys have not been initialized,
         * there is no signature that can be verified.
         *
         */
        if (!appSessionKeys.isInitialized())
        {
            if (maximoLogger.isWarnEnabled())
            {
                maximoLogger.warn(new MXSystemException("system", "applicationsessionkeys03").getMessage());
            }
            return false;
        }

        // Stays false when verification throws, for example on malformed signature bytes, so any
        // error counts as invalid; both outcomes log the data string in the warning.
        boolean verified = false;
        try
        {
            verified = appSessionKeys.verifySignedData(signedSessionData, data);
            if (!verified && maximoLogger.isWarnEnabled())
            {
                Object [] params_msg = new Object[1];
                params_msg[0] = data;
                maximoLogger.warn(new MXSystemException("system", "applicationsessionkeys04", params_msg).getMessage());
            }
        }
        catch (Exception e)
        {
            if (maximoLogger.isWarnEnabled())
            {
                Object [] params_msg = new Object[1];
                params_msg[0] = data;
                maximoLogger.warn(new MXSystemException("system", "applicationsessionkeys04", params_msg).getMessage(), e);
            }

        }
        return verified;
    }

    private static void generateApplicationSessionKeys() throws Exception
    {
        // Repeats the caller's check while holding syncObject, so a thread that waited for the
        // lock returns without replacing keys another thread just made.
        if (appSessionKeys.isInitialized()) return;
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
        // 1024-bit DSA keys, which signData and verifySignedData use with SHA1withDSA.
        keyGen.initialize(1024);
        KeyPair pair = keyGen.generateKeyPair();
        PublicKey publicKey = pair.getPublic();
        PrivateKey privateKey = pair.getPrivate();
        appSessionKeys.setPublicKey(publicKey);
        appSessionKeys.setPrivateKey(privateKey);
        appSessionKeys.setInitialized(true);
    }

    public byte[] signData(String data) throws Exception
    {
        // getBytes uses the platform default charset, so signer and verifier must run with the
        // same one for a string to verify.
        byte[] dataToBeSigned = data.getBytes();
        byte[] signedData = null;
        Signature dsa = Signature.getInstance("SHA1withDSA");
        // Uses the singleton's private key, which stays null until
        // getDefaultApplicationSessionKeys has generated the pair.
        dsa.initSign(appSessionKeys.getPrivateKey());
        dsa.update(dataToBeSigned,0,dataToBeSigned.length);
        signedData = dsa.sign();
        return signedData;
    }

    public boolean verifySignedData(byte[] signedData, String data) throws Exception
    {

        boolean verified = false;
        byte[] dataToBeVerified = data.getBytes();
        Signature dsa = Signature.getInstance("SHA1withDSA");
        dsa.initVerify(appSessionKeys.getPublicKey());
        dsa.update(dataToBeVerified,0,dataToBeVerified.length);
        // signedData must not be null here; isValidSessionData checks this before calling.
        verified = dsa.verify(signedData,0,signedData.length);
        return verified;
    }
}
