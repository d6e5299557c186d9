package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * <code>MboValueListener</code> is the listener interface for receiving domain
 * events.
 */
public interface MboValueListener {

    /**
     * Unknown type.
     */
    public static final int TYPE_UNKNOWN = 0;

    /**
     * Fieldclass type.
     */
    public static final int TYPE_FIELDCLASS = 1;

    /**
     * Domain type.
     */
    public static final int TYPE_DOMAIN = 2;

    /**
     * Key type.
     */
    public static final int TYPE_KEY = 3;

    /**
     * Sets up the listener.
     * 
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public void init() throws MXException, RemoteException;

    /**
     * Initializes the default or recent value (returned from
     * <code>newObject</code>).
     * 
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public void initValue() throws MXException, RemoteException;

    /**
     * Validates a value. Throws an exception in case of error.
     * 
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public void validate() throws MXException, RemoteException;

    /**
     * Executes any actions. Called from <code>setValue</code>.
     * 
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public void action() throws MXException, RemoteException;

    /**
     * Determines whether a value belongs to a list.
     * 
     * @return False if the value does not belong to any list; true otherwise.
     */
    public boolean hasList();

    /**
     * @return A list of values, or null if none.
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public MboSetRemote getList() throws MXException, RemoteException;

    /**
     * @return An <code>MboSetRemote</code> containing values that match the
     *         given filter criteria.
     * @param key
     *            The partially entered value
     * @param matchTrailing
     *            Whether to match trailing characters
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public MboSetRemote smartFill(String key, boolean matchTrailing) throws MXException, RemoteException;

    /**
     * @return An <code>MboSetRemote</code> object containing values that match
     *         the smartFinder search criteria.
     * @param key
     *            The partially entered value
     * @param matchTrailing
     *            Whether to match trailing characters
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public MboSetRemote smartFind(String key, boolean matchTrailing) throws MXException, RemoteException;

    /**
     * @return An <code>MboSetRemote</code> object containing values that match
     *         the smartFinder search criteria.
     * @param key
     *            The partially entered value
     * @param attr
     *            An attribute name from which values are set
     * @param matchTrailing
     *            Whether to match trailing characters
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public MboSetRemote smartFind(String key, String attr, boolean matchTrailing) throws MXException, RemoteException;

    /**
     * Sets the value of the domain attribute from another MBO or MboSet (for
     * appending auxiliary fields).
     * 
     * @param mboToLinkTo
     *            From which to transfer values
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public void setValueFromLookup(MboRemote mboToLinkTo) throws MXException, RemoteException;

    /**
     * @return The object and attributes to which this domain links.
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public String[] getAppLink() throws MXException, RemoteException;

    /**
     * @return The attribute name of the default lookup on this domain.
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public String getLookupName() throws MXException, RemoteException;

    /**
     * @return The name of the matching attribute from the domain's default
     *         lookup.
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public String getMatchingAttr() throws MXException, RemoteException;

    /**
     * @return The name of the matching attribute from the specified lookup.
     * @param lookup
     *            Name of the lookup object
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */
    public String getMatchingAttr(String lookup) throws MXException, RemoteException;

    /**
     * Sets the type of the value.
     * 
     * @param type
     *            An <code>int</code> indicator.
     * @see #TYPE_FIELDCLASS
     * @see #TYPE_DOMAIN
     * @see #TYPE_KEY
     */
    public void setType(int type);

    /**
     * @return The type of the value.
     * @see #TYPE_FIELDCLASS
     * @see #TYPE_DOMAIN
     * @see #TYPE_KEY
     */
    public int getType();

}
