/*
 * Stores a text attribute whose name contains _LONGDESCRIPTION in rows of the LONGDESCRIPTION
 * object set related to the owning record, matched by owner table, owner column and the record's
 * unique id. construct works out those keys and a where-clause. getTheRightMbos then scans the
 * related set once and caches up to two matching rows in mbo1 and mbo2. Reads, writes, nulling and
 * isNull all work on those cached rows and choose between them by language code. The owning
 * record's HASLD flag gates reads and is updated as rows are added or emptied. When the underlying
 * attribute is not persistent, each override falls back to plain alphanumeric superclass
 * behaviour.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

/**
 * The <CODE>psdi.mbo.MboLONGALNValue</CODE> is an MBO value implementation
 * that keeps the long description of an attribute in LONGDESCRIPTION records.<P>
 */
public class MboLONGALNValue extends MboALNValue
{
	String tableName;
	String columnName;
	String relationship;
	String uniqueColName;
	/**
	 * Set when the value name ends with _BASELANGUAGE; the text is then tied to the base language
	 * code and never copied into currentValue on set or null.
	 */
	boolean isForBaseLang = false;
	String baseLangCode;
	/**
	 * False when the underlying attribute is not persistent; every override then delegates to the
	 * superclass and no LONGDESCRIPTION rows are used.
	 */
	boolean isValidLongDesc = true;
	/**
	 * Cached matching rows, mbo1 filled first; the set and null methods repoint or clear these by
	 * hand because the scan is not repeated.
	 */
	MboRemote mbo1, mbo2;
	/**
	 * Once true, getTheRightMbos returns at once, so the cache is only as fresh as the first scan
	 * plus later manual updates.
	 */
	boolean hasFetched = false;
	/**
	 * Language the text is read and written in: the base language for a base-language value,
	 * otherwise the user's language.
	 */
	String langCodeToCheck = null;
	private boolean isMLInUse = false;
	
    public void construct(Mbo mbo, MboValueInfo mvInfo) throws MXException 
	{
		super.construct(mbo, mvInfo);
		if (getName().endsWith("_BASELANGUAGE")) {
			isForBaseLang = true;
		}
		
		String attributeName = null;
		// The text before the suffix names the attribute whose storage column supplies the owner
		// column, e.g. DESCRIPTION_LONGDESCRIPTION gives DESCRIPTION.
		int index = getAttributeName().indexOf("_LONGDESCRIPTION");
		if (index >= 0) {
			attributeName = getAttributeName().substring(0, index);
		}
		MboSetInfo mboSetInfo = mbo.getMboSetInfo();
		MboValueInfo attributeInfo = mboSetInfo.getMboValueInfo(attributeName);
		isMLInUse = attributeInfo.isMLInUse();
		// With no persistent column there is no table or key to match rows on, so construction
		// stops and tableName, columnName and relationship stay null.
		if (!attributeInfo.isPersistent()) {
			isValidLongDesc = false;
			return;
		}
		String entityColumnName = attributeInfo.getEntityColumnName();
		Entity entity = mboSetInfo.getEntity();
		tableName = entity.getTableName(entityColumnName);
		columnName = entity.getColumnName(entityColumnName, tableName);
		// For a view, the key is the unique-id column of the underlying table, renamed to the
		// view's own attribute name.
		if (!mboSetInfo.isView()) {
			uniqueColName = mboSetInfo.getUniqueIDName();
		}		
		else {
			String tbUniqueCol = getMboServer().getMaximoDD().getUniqueIdColumn(tableName);
			uniqueColName = ((ViewInfo)entity).getViewFetchAttributeName(tableName, tbUniqueCol);
		}
		
		try {
			baseLangCode = getMboServer().getMaxVar().getString("BASELANGUAGE", "");			
			if (isForBaseLang) {
				langCodeToCheck = baseLangCode;
			} 
			else {
				langCodeToCheck = getMbo().getUserInfo().getLangCode();
			}
		} catch (RemoteException e) {
			if (getMbo().getMboLogger().isErrorEnabled()) {
				getMbo().getMboLogger().error(e);
            }
			throw new MXApplicationException("system","remoteexception");
		}
		// Example with multilanguage on, table WORKORDER, key WORKORDERID, user FR and base EN:
		// ldownertable = 'WORKORDER' and ldkey = :WORKORDERID and (langcode='FR' or
		// langcode='EN'). The plain non-multilanguage case drops the language test.
		if ((!isMLInUse) && (!isForBaseLang)) {
			relationship =  "ldownertable = '"+tableName+"' and ldkey = :"+uniqueColName;
		}
		else {
			relationship =  "ldownertable = '"+tableName+"' and ldkey = :"+uniqueColName+" and (langcode='"+langCodeToCheck+"' or langcode='"+baseLangCode+"')";
		}
		try {
			// Copies the stored text into previousValue too, so the value starts unmodified; an
			// MXException here is swallowed and construction still completes.
			currentValue.setValue(_getString());
			previousValue = (MaxType) currentValue.clone();
		} catch (MXException e) {
		}
	}

    public String _getString() throws MXException 
	{
		if (!isValidLongDesc) {
			return super._getString();
		}
		try {					
			// A null or false HASLD means there are no rows, so this returns an empty string
			// without querying the set.
			if (getMbo().isNull(getHasLdFld()) || ! getMbo().getBoolean(getHasLdFld())) {
				return "";
			}
			getTheRightMbos();
			if (mbo1 == null) {
				return "";
			}
			else if (mbo1 != null && mbo2 == null) {
				return mbo1.getString("ldtext");
			}
			else {
				// Without multilanguage, mbo1 wins even when a second row was cached.
				if (!isMLInUse) {
					return mbo1.getString("ldtext");
				}
				else {
					// Example: user FR, mbo1 is EN and mbo2 is FR, so mbo2's text is returned;
					// when mbo1 is already FR it is used.
					if (mbo1.getString("langcode").equals(langCodeToCheck)) {
						return mbo1.getString("ldtext");
					}
					else {
						return mbo2.getString("ldtext");
					}
				}
				
			}
		}
		catch (RemoteException re) {
			throw new MXSystemException("system", "remoteexception",re);
		}
	}
	
	/**
	 * The relationship does not filter by column, so rows are kept only when LDOWNERCOL matches
	 * columnName ignoring case. Rows arrive newest first, from getMboSet's order. With
	 * multilanguage the first two matches are cached; without it, the first match plus the first
	 * later one in the user's language.
	 */
	private synchronized void getTheRightMbos() throws MXException, RemoteException
	{
		if (hasFetched) {
			return;
		}
		hasFetched = true;
		
		MboSetRemote ms = getMboSet();
		if (ms == null) return;
		
		MboRemote longDesc = null;
		for (int i=0; (longDesc = ms.getMbo(i)) != null; i++) {			
			if (longDesc.getString("LDOWNERCOL").equalsIgnoreCase(columnName)) {
				if (mbo1 == null) {
					mbo1 = longDesc;
				}
				else {
					if (isMLInUse) {
						mbo2 = longDesc;
						break;
					}
					else {
						if (longDesc.getString("langcode").equals(getMbo().getUserInfo().getLangCode())) {
							mbo2 = longDesc;
							break;
						}
					}
					
				}
			}
		}
	}
	
    public String _getLocaleString() throws MXException 
	{
		return _getString();
	}

    public void _setValue(String value) throws MXException 
	{
		_setValue(value, 0L);
	}

    /**
     * Writes into the cached row for langCodeToCheck, or into mbo1 when not multilanguage.
     * Otherwise it writes into mbo2, or else adds a new row. It then flags e-signature or e-audit
     * changes, and for non-base-language values updates currentValue and validates.
     */
    public void _setValue(String value, long accessModifier) throws MXException 
	{
		if (!isValidLongDesc) {
			super._setValue(value);
			return;
		}
		try {	
			MboSetRemote ms = getMboSet();			
			getTheRightMbos();
			MboRemote theMbo = null;
			if (mbo1 != null && ( mbo1.getString("langcode").equals(langCodeToCheck) || (! isMLInUse) ) ) {
				// A value already flagged HIDDEN is left untouched; the access bits then decide
				// whether to hide it and whether it needs validation.
				if (isFlagSet(MboConstants.HIDDEN)) {
					return;
				}
				if ((getCurrentFieldAccess() & 0x20L) == 32L) {
					setFlag(MboConstants.HIDDEN, true);
				}
				if ((getCurrentFieldAccess() & 0x24L) == 36L) {
					toBeValidated = true;
				}	
				theMbo = mbo1;
				mbo1.setValue("ldtext", value, accessModifier);
				// The owning record is marked modified only when the row write actually left
				// something to save.
				if (mbo1.toBeSaved()) {
					((Mbo)mbo1.getOwner()).setModified(true);
				}
				if (!theMbo.getString("langcode").equals(langCodeToCheck)) {
					if (!theMbo.getString("ldtext").equals(value)) {
						theMbo.setValue("langcode", langCodeToCheck, 11L);
					}
				}
				// Without multilanguage only one row is kept, so any second cached row is deleted
				// and dropped from the cache.
				if ((! isMLInUse) && mbo2 != null) {
					mbo2.delete(MboConstants.NOACCESSCHECK);
					mbo2 = null;
				}
			}
			else if (mbo2 != null){
				if (isFlagSet(MboConstants.HIDDEN)) {
					return;
				}
				if ((getCurrentFieldAccess() & 0x20L) == 32L) {
					setFlag(MboConstants.HIDDEN, true);
				}
				if ((getCurrentFieldAccess() & 0x24L) == 36L) {
					toBeValidated = true;
				}	
				theMbo = mbo2;		
				mbo2.setValue("ldtext", value, accessModifier);
				if (mbo2.toBeSaved()) {
					((Mbo)mbo2.getOwner()).setModified(true);
				}
				// The written row is relabelled to the target language with modifier 11L.
				if (!theMbo.getString("langcode").equals(langCodeToCheck)) {	
					theMbo.setValue("langcode", langCodeToCheck, 11L);
				}				
			}
			else {	
				// No usable row exists: a new one is added, HASLD is set true and the new row
				// fills the first empty cache slot.
				theMbo = ms.add(accessModifier);
				updateHasLD(true, accessModifier);
				if (mbo1 == null) {
					mbo1 = theMbo;
				}
				else {
					mbo2 = theMbo;
				}
				// Key fields are set with NOVALIDATION_AND_NOACTION so field validation and
				// actions do not run while the row is incomplete; ldkey comes from the owning
				// record's unique id.
				theMbo.setValue("langcode", langCodeToCheck, accessModifier | MboConstants.NOVALIDATION_AND_NOACTION);
				theMbo.setValue("ldownertable", tableName, accessModifier | MboConstants.NOVALIDATION_AND_NOACTION);
				theMbo.setValue("ldownercol", columnName, accessModifier | MboConstants.NOVALIDATION_AND_NOACTION);
				theMbo.setValue("ldkey", getMbo().getLong(uniqueColName), accessModifier | MboConstants.NOVALIDATION_AND_NOACTION);
				theMbo.setValue("ldtext", value, accessModifier | MboConstants.NOVALIDATION_AND_NOACTION);
				((Mbo)theMbo.getOwner()).setModified(true);
				
				// In this branch the HIDDEN check comes after the row is created and filled.
				if (isFlagSet(MboConstants.HIDDEN)) {
					return;
				}
				if ((getCurrentFieldAccess() & 0x20L) == 32L) {
					setFlag(MboConstants.HIDDEN, true);
				}
				if ((getCurrentFieldAccess() & 0x24L) == 36L) {
					toBeValidated = true;
				}	
			}
			
			// Access bit 0x10 together with e-signature or e-audit enabled on the attribute marks
			// the owning record.
			if (((getCurrentFieldAccess() & 0x10L) == 16L) && mbovalueinfo.isESigEnabled()) {
				mbo.setESigFieldModified(true);
            }
			if (((getCurrentFieldAccess() & 0x10L) == 16L) && mbovalueinfo.isEAuditEnabled()) {                
			    mbo.setEAuditFieldModified(true);
            }
		
			// A base-language value leaves currentValue alone. Others record the old value in
			// previousValue and validate unless the record is for DM.
			if (!isForBaseLang) {
				previousValue = (MaxType) currentValue.clone();
				currentValue.setValue(value);
				if (!getMbo().isForDM()) {
					validate();
				}
			}
	
			
		} 
		catch (RemoteException re) {
			throw new MXSystemException("system", "remoteexception",re);
		
		}
	}
	public boolean isValidLongDescription()
	{
		return isValidLongDesc;
	}
	MboSetRemote getMboSet() throws MXException, RemoteException
	{
		// Example: "__LONGDESCRIPTIONMLtrueWORKORDER". Values for different columns of one table
		// share this set, and allLongDescSetEmpty finds such sets by their prefix.
		String relationshipName = "__LONGDESCRIPTIONML"+isMLInUse+tableName;
		MboSetRemote msr = getMbo().getMboSet(relationshipName,"LONGDESCRIPTION",relationship);
		msr.setOrderBy("longdescriptionid desc");
		// With no key column or a null key there is nothing to match, so the set is closed before
		// use.
		if (uniqueColName == null || getMbo().isNull(uniqueColName)) {
		    	msr.close();
		}		
		if (!isValidLongDescription()) {
			// Sets for non-persistent attributes are never saved.
			msr.setFlag(MboConstants.NOSAVE, true);
		}
		return msr;
	}

	public int getType()
	{
		return MaxType.LONGALN;
	}
    
    public synchronized void _setValueNull() throws MXException 
	{
		_setValueNull(0L);
	}

	/**
	 * Deletes the row for langCodeToCheck, or any cached row without multilanguage, and clears
	 * HASLD only when no long-description rows remain.
	 */
	public synchronized void _setValueNull(long accessModifier) throws MXException
	{
		if (!isValidLongDesc) {
			super._setValueNull();
			return;
		}
		try {	 
			if (isFlagSet(MboConstants.HIDDEN)) {
				return;
			}
			if ((getCurrentFieldAccess() & 0x20L) == 32L) {
				setFlag(MboConstants.HIDDEN, true);
			}
			if ((getCurrentFieldAccess() & 0x24L) == 36L) {
				toBeValidated = true;
			}	
			
			getTheRightMbos();
			if (mbo1 != null && ( mbo1.getString("langcode").equals(langCodeToCheck) || ! isMLInUse)) {
				mbo1.setValueNull("ldtext", accessModifier);
				if (mbo1.isModified("LDTEXT")) {
					((Mbo)mbo1.getOwner()).setModified(true);
				}
				mbo1.delete(MboConstants.NOACCESSCHECK);
				if (! isMLInUse) {
					if (mbo2 != null) {
						mbo2.delete(MboConstants.NOACCESSCHECK);
						mbo2 = null;				
					}
				}
				// Promoting mbo2 keeps mbo1 filled whenever any row is still cached, which the
				// read paths rely on.
				if (mbo2 != null) {
					mbo1 = mbo2;
					mbo2 = null;
				}
				else {
					mbo1 = null;
				}
			}
			else if (mbo2 != null) {
				mbo2.setValueNull("ldtext", accessModifier);				
				if (mbo2.isModified("LDTEXT")) {
					((Mbo)mbo2.getOwner()).setModified(true);
				}
				mbo2.delete(MboConstants.NOACCESSCHECK);
				mbo2 = null;
			}
			
					
			if (!isForBaseLang) {
				currentValue.setValueNull();
			}	
			
			if (((getCurrentFieldAccess() & 0x10L) == 16L) && mbovalueinfo.isESigEnabled()) {
				mbo.setESigFieldModified(true);
           	}
			// HASLD is cleared only if every long-description set on the record counts zero after
			// save. In multilanguage or base-language mode, rows in languages other than the two
			// cached ones must also be absent.
			if (allLongDescSetEmpty()) {
				if ((! isMLInUse) && ! isForBaseLang) {
					updateHasLD(false,accessModifier);
				}
				else {
					String otherLang = "ldownertable = '"+tableName+"' and ldkey = :"+uniqueColName+" and (langcode!='"+langCodeToCheck+"' and langcode!='"+baseLangCode+"')";
					MboSetRemote otherLangSet = getMbo().getMboSet("__LONGDESCRIPTIONnothisoneML"+isMLInUse+tableName,"LONGDESCRIPTION",otherLang);
					// This lookup set is only counted, never saved.
					otherLangSet.setFlag(MboConstants.NOSAVE, true);
					if (otherLangSet.isEmpty()) {
						updateHasLD(false,accessModifier);
					}
				}
			}
		
		} catch (RemoteException e) {
			throw new MXSystemException("system","remoteexception",e);
		} 
	}
	/**
	 * Scans every related set on the owning record whose name starts with __LONGDESCRIPTIONML, for
	 * any column or table, and returns false at the first set that would hold rows after save.
	 */
	private boolean allLongDescSetEmpty() throws MXException, RemoteException 
	{
		Hashtable<String, MboSetRemote> ht = getMbo().getRelatedSets();
		Enumeration names = ht.keys();
		String relationship = null;
		while (names.hasMoreElements()) {
			relationship = (String) names.nextElement();
			if (relationship.startsWith("__LONGDESCRIPTIONML")) {
				if (ht.get(relationship).count(MboConstants.COUNT_AFTERSAVE) != 0) {
					return false;
				}
			}
		}		
		return true;
	}

    /**
     * Any exception is printed and the value reported as null.
     */
    public synchronized boolean isNull() {
    	boolean ret = true;
		try {				
			if (!isValidLongDesc) {
				return super.isNull();
			}
			if (getMbo().isNull(getHasLdFld()) || ! getMbo().getBoolean(getHasLdFld())) {
				return true;
			}
			getTheRightMbos();
			if (mbo1 == null && mbo2 == null) {
				return true;
			}
			else if (mbo1 != null && ((mbo2 == null) || (isMLInUse == false))) {
				return mbo1.isNull("ldtext");
			}
			else {
				return mbo1.isNull("ldtext") && mbo2.isNull("ldtext");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
    
    public synchronized boolean isModified() {
		try {				
			if (!isValidLongDesc) {
				return super.isModified();
			}
			// True when the related set has pending changes for any of its rows, including other
			// columns' rows; an exception gives false.
			return ((getMboSet()).toBeSaved());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
  
    /**
     * This and the typed getters and setters below all throw invalidType1 with the type, object
     * name and attribute name, so only string access is supported.
     */
    public boolean _getBoolean() throws MXException {
		throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public byte _getByte() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public int _getInt() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public long _getLong() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public float _getFloat() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public double _getDouble() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public Date _getDate() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public byte[] _getBytes() throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(boolean val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(byte val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(int val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(long val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(float val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(double val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(Date val) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }

    public void _setValue(byte val[]) throws MXException {
    	throw new MXApplicationException("system", "invalidType1", new Object[] {Integer.valueOf(getType()), getMbo().getName(), getAttributeName()}); 
    }
    
    /**
     * Cached name of the HASLD field on the owning record, filled lazily by getHasLdFld.
     */
    String hasLdFldName = null;
    
	private void updateHasLD(boolean hasLD, long accessModifier) throws RemoteException, MXException {
		getHasLdFld();
		// When no flag name is known the flag is left as it is.
		if (hasLdFldName != null) {
			getMbo().setValue(hasLdFldName, hasLD,  accessModifier);
		}
	}
	private String getHasLdFld() {
		if (hasLdFldName == null) {
			MboSetInfo msi = getMbo().getMboSetInfo();
			// For a view, the HASLD column of this table is mapped to the view's attribute name;
			// otherwise the field is HASLD.
			if (msi.isView()){
				hasLdFldName = msi.getEntity().getEntityColumnName("HASLD",tableName);				
			}
			else {
				hasLdFldName = "HASLD";
			}
		}
		return hasLdFldName;
	}
}
