/*
 * Remote view of one business object, through which callers and the set that holds it read and
 * change its attribute values and check its save state. Typed getters read attributes by name. The
 * setValue overloads write them, and the overloads taking a long apply bits from MboConstants to
 * skip checks. getMboSet opens a related set reached by a relationship. MboSet's save decides what
 * to write for each mbo from toBeAdded, toBeDeleted and isModified. Every method can throw
 * RemoteException, as java.rmi.Remote requires of a remote interface.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

/**
 * Remote view of one business object (a row of its object's table).
 */
public interface MboRemote extends Remote
{
	public String getName() throws RemoteException;
	public UserInfo getUserInfo() throws RemoteException;
	public ProfileRemote getProfile() throws MXException, RemoteException;
	public MboRemote getOwner() throws RemoteException;
	/**
	 * MboSet.getApp and MboSet.addAt reach the owner's set through this call, for its application
	 * name and its attribute definitions.
	 */
	public MboSetRemote getThisMboSet() throws RemoteException;
	public MboSetInfo getMboSetInfo() throws RemoteException;
	/**
	 * A related MboSet with no transaction of its own returns its owner's transaction through this
	 * call, so the related set is saved in the same transaction as its owner.
	 */
	public MXTransaction getMXTransaction() throws RemoteException;
	public boolean isBasedOn(String objectName) throws RemoteException;

	public String getString(String attributeName) throws MXException, RemoteException;
	public psdi.util.MaxType getMboInitialValue(String attributeName) throws MXException, RemoteException;
	public boolean getBoolean(String attributeName) throws MXException, RemoteException;
	public int getInt(String attributeName) throws MXException, RemoteException;
	public long getLong(String attributeName) throws MXException, RemoteException;
	public float getFloat(String attributeName) throws MXException, RemoteException;
	public double getDouble(String attributeName) throws MXException, RemoteException;
	public Date getDate(String attributeName) throws MXException, RemoteException;
	public byte[] getBytes(String attributeName) throws MXException, RemoteException;
	/**
	 * MboSet.max skips mbos whose attribute is null, and MboSet.addAt copies an owner value into a
	 * new related mbo only when it is not null.
	 */
	public boolean isNull(String attributeName) throws MXException, RemoteException;
	public Object getDatabaseValue(String attributeName) throws MXException, RemoteException;
	public MboValueData getMboValueData(String attributeName) throws MXException, RemoteException;
	public MboValueInfoStatic getMboValueInfoStatic(String attributeName) throws MXException, RemoteException;

	public void setValue(String attributeName, String val) throws MXException, RemoteException;
	/**
	 * The modifier is an OR of MboConstants bits. For example, NOACCESSCHECK (2) |
	 * NOVALIDATION_AND_NOACTION (9) gives 11, which is how MboSet writes owner key values into new
	 * related mbos.
	 */
	public void setValue(String attributeName, String val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, boolean val) throws MXException, RemoteException;
	public void setValue(String attributeName, boolean val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, int val) throws MXException, RemoteException;
	public void setValue(String attributeName, int val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, long val) throws MXException, RemoteException;
	public void setValue(String attributeName, long val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, float val) throws MXException, RemoteException;
	public void setValue(String attributeName, float val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, double val) throws MXException, RemoteException;
	public void setValue(String attributeName, double val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, Date val) throws MXException, RemoteException;
	public void setValue(String attributeName, Date val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, byte[] val) throws MXException, RemoteException;
	public void setValue(String attributeName, byte[] val, long accessModifier) throws MXException, RemoteException;
	public void setValue(String attributeName, Object val) throws MXException, RemoteException;
	public void setValue(String attributeName, Object val, long accessModifier) throws MXException, RemoteException;
	public void setValueNull(String attributeName) throws MXException, RemoteException;
	public void setValueNull(String attributeName, long accessModifier) throws MXException, RemoteException;
	/**
	 * Flag numbers depend on the target: 8 is NOACTION on a field but NOSAVE on a set, and
	 * READONLY is 7, which sets the bits 1, 2 and 4 together.
	 */
	public void setFieldFlag(String attributeName, long flag, boolean state) throws RemoteException;
	public void setFieldFlag(String[] attributeNames, long flag, boolean state) throws RemoteException;
	public void setFlag(long flag, boolean state) throws RemoteException;
	public boolean isFlagSet(long flag) throws RemoteException;
	public void copyValue(MboRemote sourceMbo, String srcAttr, String destAttr, long accessModifier) throws MXException, RemoteException;
	public void copyValue(MboRemote sourceMbo, String[] srcAttrs, String[] destAttrs, long accessModifier) throws MXException, RemoteException;

	/**
	 * MboSet.getRelatedSetsToSave gathers the related sets held in memory by each mbo, so they are
	 * saved with the owner's set. A new mbo of such a set takes the owner's values for each
	 * "attribute = :attribute" term of the relationship, so a term "wonum = :wonum" copies the
	 * owner's WONUM into it.
	 */
	public MboSetRemote getMboSet(String relationName) throws MXException, RemoteException;
	public MboSetRemote getMboSet(String relationName, String objectName) throws MXException, RemoteException;
	public MboSetRemote getMboSet(String relationName, String objectName, String relationship) throws MXException, RemoteException;

	/**
	 * In MboSet.saveTransaction, an mbo that is both added and deleted is skipped entirely. A
	 * deleted mbo is deleted, an added one is inserted, and a modified one has only its changed
	 * columns updated.
	 */
	public boolean toBeAdded() throws RemoteException;
	public boolean toBeDeleted() throws RemoteException;
	public boolean toBeUpdated() throws RemoteException;
	/**
	 * An mbo that is to be saved only because of its related sets runs its save() hook, but no row
	 * of its own is written.
	 */
	public boolean toBeSaved() throws RemoteException;
	/**
	 * MboSet.validate validates only mbos that are added or modified and not deleted.
	 */
	public boolean isModified() throws RemoteException;
	public boolean isModified(String attributeName) throws MXException, RemoteException;
	public void setModified(boolean modified) throws RemoteException;
	public boolean isNew() throws RemoteException;
	public boolean isSelected() throws RemoteException;
	public void select() throws MXException, RemoteException;
	public void unselect() throws MXException, RemoteException;
	public boolean isLocked() throws RemoteException;
	public long getUniqueIDValue() throws MXException, RemoteException;
	public String getUniqueIDName() throws MXException, RemoteException;

	/**
	 * MboSet.deleteAll calls this on every mbo, including added ones. MboSet.commit takes the
	 * deleted mbos out of the set after the commit.
	 */
	public void delete() throws MXException, RemoteException;
	public void delete(long accessModifier) throws MXException, RemoteException;
	public void undelete() throws MXException, RemoteException;
	public void setDeleted(boolean state) throws RemoteException;
	public void validate() throws MXException, RemoteException;
	public MboRemote copy() throws MXException, RemoteException;
	public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException;
	public boolean evaluateCondition(String conditionNum) throws MXException, RemoteException;
	public boolean sigOptionAccessAuthorized(String sigOption) throws MXException, RemoteException;
	public Object[] getCommLogOwnerNameAndUniqueId() throws MXException, RemoteException;
}
