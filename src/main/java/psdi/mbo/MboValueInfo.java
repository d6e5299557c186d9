package psdi.mbo;

import psdi.util.CachedObjectPointer;
import psdi.util.MaxType;

/**
 * Description of MboValue attributes.
 */
public class MboValueInfo extends CachedObjectPointer
{
	/**
	 * Fixed value so that serialized forms stay compatible with this class; change it only when
	 * the serialized form is meant to break.
	 */
	static final long serialVersionUID = -2448162741820905050L;

	/**
	 * Guards the one-time loading of customClass and mboValueClass. Being transient, it is not
	 * written when this object is serialized.
	 */
	protected transient volatile Object syncLock = new Object();
	
	// code needs to access the cache through this key.
    public static final String CACHE_NAME = "BMX.MAXIMODD.MVI";

	/** domain information for this MboValueInfo  */
	private DomainInfo domainInfo=null;
	
	/** custom class named by the class name, cached for performance */
	private Class customClass = null;

	/** MboValue implementation class, cached for performance. */
	private Class mboValueClass = null;
	
	/** search type constant - match wildcards */
	public static final int WILDCARDSEARCH = 0;

	/** search type constant - exact match */
	public static final int EXACTSEARCH = 1;

	/** search type constant - for text search */
	public static final int TEXTSEARCH = 2;

	/** search type constant - none */
	public static final int NONESEARCH = 3;

	/**
	 * Kept on this object, unlike most attribute properties, which are read and written through
	 * getTypedReference(). Defaults to false.
	 */
	private boolean skipCopyFlag = false;
	
	/**
	 * Also held on this object. Null until setSkipCopyCondition is called.
	 */
	private String skipCopyCondition;
    /**
     * Constructor.
	 * @param id
     */
    public MboValueInfo(long id) 
    {
    	// Only passes the id on. Unlike the no-argument constructor, no MboValueInfoBase is
    	// assigned to ref here.
    	super(id);
    }
    
    public MboValueInfo() 
    {
    	super(0);
    	// Id 0 with a new MboValueInfoBase assigned to ref directly. The base starts from its
    	// field defaults, e.g. length 50 and max type "ALN".
    	ref = new MboValueInfoBase();
    }

	/**
 	* Sets the domain information for this MboValueInfo.
 	* @param di 
 	*/
	public void setDomainInfo(DomainInfo di)
	{
		// Held on this object, not in the MboValueInfoBase. Null until set.
		this.domainInfo = di;
	}
	
	public DomainInfo getDomainInfo()
	{
		return domainInfo;
	}

    /**
	 * Returns true if this attribute represents a number.
	 * 
	 * @return True if this attribute represents a number. 
	  */
	public boolean isNumeric()
	{
		// Cases are codes returned by getTypeAsInt(), which maps the max type through
		// MXFormat.getMaxTypeAsInt. Every other code, including that of an unknown type, counts as
		// non-numeric. Keep this list in step with that mapping.
		switch (getTypeAsInt())
		{
			case MaxType.INTEGER:
			case MaxType.SMALLINT:
			case MaxType.FLOAT:
			case MaxType.DECIMAL:
			case MaxType.DURATION:
			case MaxType.AMOUNT:
			case MaxType.BIGINT:
				return true;
			default:
				return false;		
		}	
	}

	/**
	 * Returns the class named by getClassName(), loading it once.
	 * @return A class object representing the class, or null if no class name is set.
	 * @exception ClassNotFoundException Thrown when the class cannot be loaded.
	 */
	public Class getCustomClass() throws ClassNotFoundException
	{
		// The name is checked before the cached class, so a null or empty name returns null even
		// when a class was loaded earlier.
		String className = getClassName();
		if (className == null || className.length() == 0)
		{
			return null;
		}
		// Unsynchronized fast path once loaded. The cached class is kept even if setClassName
		// later changes the name.
		if (customClass != null)
		{
			return customClass;
		}
		synchronized(syncLock){
			// Re-checked under the lock so concurrent first callers load the class once. If
			// Class.forName throws, customClass stays null and the next call tries again.
			if (customClass == null){
				customClass = Class.forName(className);
			}
		}
		return customClass;
	}
	
    /**
     * Return the MboValue implementation class for this MBO Value,
     * psdi.mbo.Mbo&lt;MaxType&gt;Value.
     * @throws ClassNotFoundException
     */
    public Class getMboValueClass() throws ClassNotFoundException
    {
		// Same pattern as getCustomClass: unsynchronized fast path, then a re-check under
		// syncLock. The class is loaded once and is not reset by a later setMaxType.
		if (mboValueClass != null)
		{
			return mboValueClass;
		}
		
		synchronized(syncLock){
			if (mboValueClass == null){
				// Built from the max type, e.g. max type "ALN" gives "psdi.mbo.MboALNValue".
				// ClassNotFoundException leaves mboValueClass null, so a later call tries again.
				String className = "psdi.mbo.Mbo" + getMaxType() + "Value";
				mboValueClass = Class.forName(className);
			}
		}
		return mboValueClass;	
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		syncLock = new Object();
	}

	public MboValueInfoBase getTypedReference()
	{
		// The cache under CACHE_NAME must hold MboValueInfoBase objects; anything else fails here
		// with ClassCastException.
		return (MboValueInfoBase) super.getReference(CACHE_NAME);
	}

	/**
	 * @return Returns the alias.
	 */
	public String getAlias()
	{
		return getTypedReference().getAlias();
	}

	/**
	 * @param aliasName The alias to set.
	 */
	public void setAlias(String aliasName)
	{
		getTypedReference().setAlias(aliasName);
	}

	/**
	 * @param name The handle column name to set.
	 */
	public void setHandleColumnName(String name)
	{
		getTypedReference().setHandleColumnName(name);
	}

	public String getHandleColumnName()
	{
		return getTypedReference().getHandleColumnName();
	}

	/**
	 * @return Returns the attribute Name.
	 */
	public String getAttributeName()
	{
		return getTypedReference().getAttributeName();
	}

	/**
	 * @param name The attributeName to set.
	 */
	public void setAttributeName(String name)
	{
		getTypedReference().setAttributeName(name);
	}

	/**
	 * @return Returns the attributeNumber.
	 */
	public int getAttributeNumber()
	{
		return getTypedReference().getAttributeNumber();
	}

	/**
	 * @param number The attributeNumber to set.
	 */
	void setAttributeNumber(int number)
	{
		// Package-private, like several setters here, so only code in psdi.mbo can change the
		// attribute number.
		getTypedReference().setAttributeNumber(number);
	}

	public String getAutoKeyName()
	{
		return getTypedReference().getAutoKeyName();
	}

	/**
	* @param autoKeyName The autoKeyName to set.
	*/
	void setAutoKeyName(String autoKeyName)
	{
		getTypedReference().setAutoKeyName(autoKeyName);
	}

	/**
	 * @param type The searchType to set.
	 */
	void setSearchType(String type)
	{
		// type must not be null, because MboValueInfoBase.setSearchType calls equalsIgnoreCase on
		// it. Unrecognised values map to WILDCARDSEARCH in getSearchTypeAsInt().
		getTypedReference().setSearchType(type);
	}

	/**
	 * @return Returns the searchType.
	 */
	public String getSearchType()
	{
		return getTypedReference().getSearchType();
	}

	/** 
	 * @return Returns the fully qualified Java class for the attribute.
	 */
	public String getClassName()
	{
		return getTypedReference().getClassName();
	}
	/**
	 * The fully qualified classname.
	 * @param className The attributeclass to set.
	 */
	void setClassName(String className)
	{
		// Does not clear a class already cached by getCustomClass().
		getTypedReference().setClassName(className);
	}

	/**
	 * 
	 * @return Returns the entityColumnName.
	 */
	public String getEntityColumnName()
	{
		return getTypedReference().getEntityColumnName();		
	}

	/**
	 * @param entityColumnName
	 */
	void setEntityColumnName(String entityColumnName)
	{
		getTypedReference().setEntityColumnName(entityColumnName);		
	}

	/**
	 * Returns the default value for this attribute.
	 * @return String containing the default value for this attribute.
	 */
	public String getDefaultValue()
	{
		return getTypedReference().getDefaultValue();
	}

	/**
	 * Sets the default value for this attribute.
	 * 
	 * @param string containing the default value for this attribute.
	 */
    public void setDefaultValue(String string)
    {
    	getTypedReference().setDefaultValue(string);
	}

	/**
	 * 
	 * @return Returns the domainId.
	 */
	public String getDomainId()
	{
		return getTypedReference().getDomainId();
	}

	/**
	 * @param string
	 */
    void setDomainId(String string)
	{
		getTypedReference().setDomainId(string);
	}
	/**
	 * 
	 * @return Returns the eAuditEnabled.
	 */
	public boolean isEAuditEnabled()
	{
		return getTypedReference().isEAuditEnabled();
	}

	/**
	 * @param enabled
	 */
	void setEAuditEnabled(boolean enabled)
	{
		getTypedReference().setEAuditEnabled(enabled);
	}

	/**
	 * 
	 * @return Returns the entityName.
	 */
	public String getEntityName()
	{
		return getTypedReference().getEntityName();		
	}

	/**
	 * @param entityName
     * Set the name of the Entity that defines this attribute.
	 */
	public void setEntityName(String entityName)
	{
		getTypedReference().setEntityName(entityName);		
	}

    /**
     * 
     * Return whether eSignatures are enabled for this attribute
     * @return Returns the eSigEnabled.
     */
    public boolean isESigEnabled()
    {
		return getTypedReference().isESigEnabled();
    }
     
    /**
     * Set whether eSignatures are enabled for this attribute.
     * 
     * @param enabled value for the enabled attribute
     */
    public void setESigEnabled(boolean enabled)
    {
		getTypedReference().setESigEnabled(enabled);
    }
    
    public boolean isLDOwner()
    {
		return getTypedReference().isLDOwner();
    }
    
    public void setLDOwner(boolean isLDOwner)
    {
		getTypedReference().setLDOwner(isLDOwner);
    }

	public boolean isPositive()
	{
		return getTypedReference().isPositive();
	}

	public void setPositive(boolean isPositive)
	{
		getTypedReference().setPositive(isPositive);
	}

    /**
	 * @return Returns the attribute length.
	 */
	public int getLength()
	{
		return getTypedReference().getLength();
	}

	/**
	 * @param length attribute length.
	 */
	public void setLength(int length)
	{
		getTypedReference().setLength(length);
	}	
	
    /**
     * This method return the attribute maxtype.
     * @return string of attribute maxtype
     */
    public String getMaxType()
    {
		return getTypedReference().getMaxType();
    }
     
    /**
     * Sets the max type of the attribute.
     * @param string
     */
    public void setMaxType(String string)
    {
		// Does not clear a class already cached by getMboValueClass(). getTypeAsInt() and
		// isNumeric() do follow the new value, since they derive it on each call.
		getTypedReference().setMaxType(string);
    }
     
	/**
	 * @return Returns the objectName.
	 */
	public String getObjectName()
	{
		return getTypedReference().getObjectName();
	}

	/**
	 * @param string  The objectName to set.
	 */
	public void setObjectName(String string)
	{
		getTypedReference().setObjectName(string);
	}


	
	/**
	 * Characterize persistence of attribute.
	 * @return true if the attribute is extended or flagged as persistent.
	 */
	public boolean isPersistent()
	{
		// True for an extended attribute even when the persistent flag is false.
		return getTypedReference().isPersistent();
	}

	/**
	 * 
	 * @return true if distinct extended attribute.
	 */
	public boolean isExtended()
	{
		return getTypedReference().isExtended();
	}

	/**
	 * 
	 * @param extended true if distinct extended attribute.
	 */
	public void setExtended(boolean extended)
	{
		getTypedReference().setExtended(extended);
	}

	/**
	 * Return flag indicating whether the attribute can be treated
	 * as an actual mbo attribute.
	 * @return true if flagged persistent or mapped to an entity column.
	 */
	public boolean isFetchAttribute()
	{
		// Reads the raw persistent flag. An extended attribute with no entity column name and the
		// flag unset is therefore not a fetch attribute.
		return getTypedReference().isFetchAttribute();
	}

	/**
	 * Characterize attribute persistence.
	 * @param persistent
	 */
	public void setPersistent(boolean persistent)
	{
		getTypedReference().setPersistent(persistent);
	}

	/**
	 * The numeric sequence of the attribute for primary key. 
	 * Zero value indicates attribute is not part of primary key.
	 * @return int numeric value of sequence of the attribute.
	 */
	public int getPrimaryKeyColSequence()
	{
		// isKey() is true only when this is greater than 0.
		return getTypedReference().getPrimaryKeyColSequence();
	}

	/**
	 *  
	 * @param sequenceNumber
	 */
	public void setPrimaryKeyColSequence(int sequenceNumber)
	{
		getTypedReference().setPrimaryKeyColSequence(sequenceNumber);
	}



	/**
	 * If the attribute is mandatory, true. Otherwise false.
	 * 
	 * @return Returns the required.
	 */
	public boolean isRequired()
	{
		return getTypedReference().isRequired();
	}
	/**
	 * If the attribute is mandatory, true. Otherwise false.
	 * @param required The required to set.
	 */
	public void setRequired(boolean required)
	{
		getTypedReference().setRequired(required);		
	}
	/**
	 * @return Returns the scale.
	 */
	public int getScale()
	{
		return getTypedReference().getScale();
	}
	/**
	 * @param scale The scale to set.
	 */
	public void setScale(int scale)
	{
		getTypedReference().setScale(scale);
	}
	/**
	 * @return Returns the title.
	 */
	public String getTitle()
	{
		return getTypedReference().getTitle();
	}	
	/**
	 * @param string The title to set.
	 */
	public void setTitle(String string)
	{
		getTypedReference().setTitle(string);
	}
	/**
	 * @return Returns the isUserdefined.
	 */
	public boolean isUserdefined()
	{
		return getTypedReference().isUserdefined();
	}
	
	/**
	 * @param value True, if restricted field
	 */
	public void setRestricted(boolean value)
	{
		getTypedReference().setRestricted(value);
	}
	
	/** 
	 * @return true if field is restricted.
	 */
	public boolean isRestricted()
	{
		return getTypedReference().isRestricted();
	}
	
	/**
	 * @param userdefined The userdefined to set.
	 */
	public void setUserdefined(boolean userdefined)
	{
		getTypedReference().setUserdefined(userdefined);		
	}
	/**
	 * @return Returns the sameAsAttribute.
	 */
	public String getSameAsAttribute()
	{
		return getTypedReference().getSameAsAttribute();
	}
	/**
	 * @param sameAsAttribute The sameAsAttribute to set.
	 */
	public void setSameAsAttribute(String sameAsAttribute)
	{
		getTypedReference().setSameAsAttribute(sameAsAttribute);
	}
	/**
	 * @return Returns the sameAsObject.
	 */
	public String getSameAsObject()
	{
		return getTypedReference().getSameAsObject();
	}
	/**
	 * @param sameAsObject The sameAsObject to set.
	 */
	public void setSameAsObject(String sameAsObject)
	{
		getTypedReference().setSameAsObject(sameAsObject);
	}
	/**
	 * @return Returns the persistentAttributeNumber.
	 */
	public int getPersistentAttributeNumber()
	{
		return getTypedReference().getPersistentAttributeNumber();
	}
	/**
	 * @return Returns the extendedAttributeNumber.
	 */
	public int getExtendedAttributeNumber()
	{
		return getTypedReference().getExtendedAttributeNumber();
	}
	/**
	 * @param persistentAttributeNumber The persistentAttributeNumber to set.
	 */
	public void setPersistentAttributeNumber(int persistentAttributeNumber)
	{
		getTypedReference().setPersistentAttributeNumber(persistentAttributeNumber);
	}
	/**
	 * @param extendedAttributeNumber The extendedAttributeNumber to set.
	 */
	public void setExtendedAttributeNumber(int extendedAttributeNumber)
	{
		getTypedReference().setExtendedAttributeNumber(extendedAttributeNumber);		
	}
	/**
	 * @return Returns the fetchAttributeNumber.
	 */
	public int getFetchAttributeNumber()
	{
		return getTypedReference().getFetchAttributeNumber();
	}
	/**
	 * @param fetchAttributeNumber The fetchAttributeNumber to set.
	 */
	public void setFetchAttributeNumber(int fetchAttributeNumber)
	{
		getTypedReference().setFetchAttributeNumber(fetchAttributeNumber);
	}

	public String getName()
	{
		// Same value as getAttributeName().
		return getTypedReference().getName();
	}
	
	public boolean isKey()
	{
		return getTypedReference().isKey();
	}
	
	public boolean hasLongDescription()
	{
		// Same flag as isLDOwner().
		return getTypedReference().hasLongDescription();
	}
	public String getType()
	{
		// Same value as getMaxType().
		return getTypedReference().getType();
	}

	/**
	 * 
	 * @return int value for type
	 */
	public int getTypeAsInt()
	{
		return getTypedReference().getTypeAsInt();
	}

    /**
     * Return the domain name for this MboValue
     * @return String domain name
     */
	public String getDomainName()
	{
		// Returns the domain id; there is no separate domain name field.
		return getTypedReference().getDomainName();
	}
	
	public int getPrimaryKeyColSeq()
	{
		// Same value as getPrimaryKeyColSequence().
		return getTypedReference().getPrimaryKeyColSeq();
	}
	

	
	/**
	 * Sets whether multi-language is in use for this attribute.
	 */
	public void setMLInUse(boolean ml) {
		getTypedReference().setMLInUse(ml);
	}
	/**
	 * Tells whether multi-language is in use for this attribute.
	 */
	public boolean isMLInUse() {
		return getTypedReference().isMLInUse();
	}
	/**
	 * Sets whether the attribute supports multi-language.
	 */
	public void setMLSupported(boolean supported) {
		getTypedReference().setMLSupported(supported);
	}
	
	/**
	 * Tells whether the attribute supports multi-language.
	 */
	public boolean isMLSupported() {
		return getTypedReference().isMLSupported();
	}
	
	/**
	 * Return the search type for this MboValue as int
	 * @return search type as int.
	 */
	public int getSearchTypeAsInt()
	{
		// WILDCARDSEARCH until a search type has been set.
		return getTypedReference().getSearchTypeAsInt();
	}
	
	/**
	 * 
	 * @return Returns true if the Attribute is a Content Attribute.
	 */
	public boolean isContentAttribute()
	{
		return getTypedReference().isContentAttribute();
	}
	
	/**
	 * @param is to tell whether it is content attribute or not.
	 */
	public void setIsContentAttribute(boolean is)
	{
		getTypedReference().setIsContentAttribute(is);
	}
	
	/**
	 * Sets whether this attribute is Localizable or not.
	 * @param f
	 */
	public void setLocalizable(boolean f) {
		getTypedReference().setLocalizable(f);
	}
	
	/**
	 * 
	 * @return True if this attribute is Localizable, false otherwise.
	 */
	public boolean isLocalizable() {
		return getTypedReference().isLocalizable();
	}
	
	/** 
	 * @return String text direction of the attribute
	 */
	public String getTextdirection() {
		return getTypedReference().getTextdirection();
	}
	
	/** 
	 * @param string text direction of the attribute
	 */
	public void setTextdirection(String string) {
		getTypedReference().setTextdirection(string);
	}
	
	/** Boolean expression for complex locale */
	public String getComplexexpression() {
		return getTypedReference().getComplexexpression();
	}
	
	/** Boolean expression for complex locale */
	public void setComplexexpression(String string) {
		getTypedReference().setComplexexpression(string);
	}

	int getBaseTenantId() {
		// Tenant id of the MboValueInfoBase behind getTypedReference().
		return getTypedReference().getTenantId();
	}
	
	public boolean isTenantOwned() {
		// Checks the cached reference itself rather than a field of this object. Tenant-owned
		// means that reference is not the master info.
		return (!super.getReference(CACHE_NAME).isMasterInfo());
	}
	
	public boolean getSkipCopyFlag() {
		return skipCopyFlag;
	}

	public void setSkipCopyFlag(boolean skipCopy) {
		this.skipCopyFlag = skipCopy;
	}

	public String getSkipCopyCondition() {
		return skipCopyCondition;
	}

	public void setSkipCopyCondition(String skipCopyCond) {
		this.skipCopyCondition = skipCopyCond;
	}

	@Override
	public String getCacheName() {
		// Same name as MboValueInfoBase.getCacheName(), so the pointer and the cached base agree
		// on the cache.
		return CACHE_NAME;
	}

}
