/*
 * Declares the remote contract for a set of business objects of one object. It covers the set's
 * identity and context, the query that defines it (where clause, order by, query by example),
 * navigation over its members by position, aggregates, and adding, deleting and saving members.
 * Because it extends java.rmi.Remote, every method declares RemoteException so it can be called
 * over RMI; many also declare MXException. MboSetEnumeration walks a set through getMbo(int), and
 * getMboSetInfo returns the MboSetInfo that describes the object.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Remote view of a set of business objects of one object (a query over its table).
 */
public interface MboSetRemote extends Remote
{
	public String getName() throws RemoteException;
	public UserInfo getUserInfo() throws RemoteException;
	public String getUserName() throws MXException, RemoteException;
	public ProfileRemote getProfile() throws MXException, RemoteException;
	/**
	 * Returns the dictionary description, the source of attribute, key attribute and relation
	 * lookups for this object.
	 */
	public MboSetInfo getMboSetInfo() throws RemoteException;
	public MboRemote getOwner() throws RemoteException;
	public void setOwner(MboRemote owner) throws MXException, RemoteException;
	public String getRelationName() throws MXException, RemoteException;
	public String getRelationship() throws MXException, RemoteException;
	public String getApp() throws RemoteException;
	public void setApp(String app) throws RemoteException;
	public String getParentApp() throws RemoteException;
	public Locale getClientLocale() throws RemoteException;
	public TimeZone getClientTimeZone() throws RemoteException;
	public String getMessage(String errGrp, String errKey) throws RemoteException;
	public MXTransaction getMXTransaction() throws RemoteException;
	public void setMXTransaction(MXTransaction txn) throws RemoteException;
	public boolean isBasedOn(String objectName) throws RemoteException;

	public void setWhere(String where) throws MXException, RemoteException;
	public String getWhere() throws MXException, RemoteException;
	public void setUserWhere(String where) throws MXException, RemoteException;
	public String getCompleteWhere() throws MXException, RemoteException;
	public void setOrderBy(String orderBy) throws MXException, RemoteException;
	public String getOrderBy() throws RemoteException;
	/**
	 * Four overloads pair one or many attributes with one or many expressions.
	 */
	public void setQbe(String attribute, String expression) throws MXException, RemoteException;
	public void setQbe(String attribute, String[] expressions) throws MXException, RemoteException;
	public void setQbe(String[] attributes, String expression) throws MXException, RemoteException;
	public void setQbe(String[] attributes, String[] expressions) throws MXException, RemoteException;
	public void setQbeExactMatch(boolean exact) throws MXException, RemoteException;
	public void setQbeCaseSensitive(boolean caseSensitive) throws MXException, RemoteException;
	public void setQbeOperatorOr() throws MXException, RemoteException;
	public void resetQbe() throws MXException, RemoteException;
	public boolean hasQbe() throws MXException, RemoteException;
	public String getQbeWhere() throws MXException, RemoteException;
	/**
	 * The flag is a long, like MboValue.setFlag, where flags are bit masks and isFlagSet asks for
	 * all bits of the given mask.
	 */
	public void setFlag(long flag, boolean state) throws RemoteException;
	public boolean isFlagSet(long flag) throws RemoteException;
	public void setLogLargFetchResultDisabled(boolean disabled) throws RemoteException;
	public void setExcludeMeFromPropagation(boolean exclude) throws RemoteException;

	public void reset() throws MXException, RemoteException;
	public void clear() throws MXException, RemoteException;
	public void close() throws MXException, RemoteException;
	public boolean isClosed() throws RemoteException;
	public void cleanup() throws MXException, RemoteException;
	public MboRemote getMbo() throws RemoteException;
	/**
	 * Positions start at zero, as MboSetEnumeration uses them. That walker stops at the first
	 * null, so it ends only when the set answers null past its last member.
	 */
	public MboRemote getMbo(int index) throws MXException, RemoteException;
	public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;
	public MboRemote getZombie() throws MXException, RemoteException;
	public MboRemote moveFirst() throws MXException, RemoteException;
	public MboRemote moveNext() throws MXException, RemoteException;
	public MboRemote moveTo(int index) throws MXException, RemoteException;
	public int getCurrentPosition() throws RemoteException;
	public boolean isEmpty() throws MXException, RemoteException;
	public int count() throws MXException, RemoteException;
	public int count(int mode) throws MXException, RemoteException;
	public int getSize() throws RemoteException;
	public double sum(String attribute) throws MXException, RemoteException;
	public double max(String attribute) throws MXException, RemoteException;
	public String getString(String attribute) throws MXException, RemoteException;
	public int getInt(String attribute) throws MXException, RemoteException;
	/**
	 * accessModifier has the name and type of the modifier MboValue.setValue takes, which there is
	 * a bit mask of MboConstants flags.
	 */
	public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;
	public Vector getSelection() throws MXException, RemoteException;

	public MboRemote add() throws MXException, RemoteException;
	public MboRemote add(long accessModifier) throws MXException, RemoteException;
	public MboRemote addAtEnd() throws MXException, RemoteException;
	public MboRemote addAtEnd(long accessModifier) throws MXException, RemoteException;
	/**
	 * copy has two overloads: this one takes a single mbo and returns an MboRemote, while
	 * copy(MboSetRemote) takes a whole set and returns nothing.
	 */
	public MboRemote copy(MboRemote source) throws MXException, RemoteException;
	public void copy(MboSetRemote target) throws MXException, RemoteException;
	public void deleteAll() throws MXException, RemoteException;
	public void deleteAll(long accessModifier) throws MXException, RemoteException;
	public void deleteAndRemoveAll() throws MXException, RemoteException;
	public void deleteAndRemoveAll(long accessModifier) throws MXException, RemoteException;
	public void undeleteAll() throws MXException, RemoteException;
	/**
	 * remove takes either a position or the mbo itself.
	 */
	public void remove(int index) throws MXException, RemoteException;
	public void remove(MboRemote mbo) throws MXException, RemoteException;
	public boolean toBeSaved() throws RemoteException;
	public void save() throws MXException, RemoteException;
	public void save(long accessModifier) throws MXException, RemoteException;
	public void commit() throws MXException, RemoteException;
	public void validate() throws MXException, RemoteException;
	public boolean processML() throws MXException, RemoteException;
	/**
	 * The parameter is psdi.util.MXException written out in full, the same type imported here as
	 * MXException.
	 */
	public void addWarning(psdi.util.MXException e) throws RemoteException;
	public boolean hasWarnings() throws RemoteException;
}
